package com.google.android.gms.auth.api.signin;

import android.content.Intent;

/** Stand-in for Google's GoogleSignInClient: gives the sign-in Intent (answered by tests). */
public class GoogleSignInClient {
    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION);
    }
}
