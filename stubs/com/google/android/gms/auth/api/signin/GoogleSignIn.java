package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashSet;

/**
 * Stand-in for Google Sign-In (no sign-in service; GoogleSignInOptions and GoogleSignInAccount are
 * the real play-services-basement classes). The sign-in Intent has action
 * "com.google.android.gms.auth.GOOGLE_SIGN_IN"; its answer carries String extras "id" (required),
 * "email", "displayName". The accepted account is kept in SharedPreferences "google_signin"
 * (same keys) and returned by getLastSignedInAccount.
 */
public class GoogleSignIn {
    static final String ACTION = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    private static final String[] KEYS = {"id", "email", "displayName"};

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences p = prefs(context);
        return account(p.getString("id", null), p.getString("email", null), p.getString("displayName", null));
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra("id");
        if (id == null)
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        SharedPreferences.Editor e = prefs(ActivityThread.currentApplication()).edit();
        for (String k : KEYS) e.putString(k, data.getStringExtra(k));
        e.commit();
        return Tasks.forResult(account(id, data.getStringExtra("email"), data.getStringExtra("displayName")));
    }

    private static SharedPreferences prefs(Context c) {
        return c.getSharedPreferences("google_signin", Context.MODE_PRIVATE);
    }

    // The real account class's factory: (id, idToken, email, displayName, givenName, familyName,
    // photo, expiry seconds, obfuscated id, scopes)
    private static GoogleSignInAccount account(String id, String email, String name) {
        return id == null ? null : GoogleSignInAccount.zaa(id, null, email, name, null, null, null,
                Long.MAX_VALUE, id, new HashSet<>());
    }
}
