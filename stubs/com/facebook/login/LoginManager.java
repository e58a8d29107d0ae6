package com.facebook.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.LoginStatusCallback;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;

/**
 * Stand-in for Facebook's LoginManager (no Facebook service). logIn starts, for result with
 * request code 64206 (CallbackManagerImpl.RequestCodeOffset.Login), an Intent with action
 * "com.facebook.LOGIN" and String-list extra "permissions". Its answer: RESULT_OK with String
 * extras "access_token" and "user_id" = success (token becomes current); RESULT_CANCELED = cancel;
 * RESULT_OK without them = error.
 */
public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * A manager not made by CallbackManager.Factory fails at this cast with ClassCastException,
     * where the SDK throws FacebookException.
     */
    public void registerCallback(CallbackManager manager, FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) manager).registerCallback(
                CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(), (resultCode, data) -> {
                    if (resultCode == Activity.RESULT_CANCELED) {
                        callback.onCancel();
                        return true;
                    }
                    String token = data == null ? null : data.getStringExtra("access_token");
                    String user = data == null ? null : data.getStringExtra("user_id");
                    if (resultCode != Activity.RESULT_OK || token == null || user == null) {
                        callback.onError(new FacebookException("Facebook login failed: " + resultCode));
                    } else {
                        AccessToken t = new AccessToken(token, user);
                        AccessToken.setCurrentAccessToken(t);
                        callback.onSuccess(new LoginResult(t));
                    }
                    return true;
                });
    }

    public void logIn(Activity activity, LoginConfiguration configuration) {
        Intent i = new Intent("com.facebook.LOGIN")
                .putStringArrayListExtra("permissions", new ArrayList<>(configuration.permissions));
        activity.startActivityForResult(i, CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode());
    }

    public boolean isFamilyLogin() {
        return false;
    }

    /**
     * This reads only the stored current token, where the SDK's method asks Facebook's servers
     * whether the device has a logged-in account.
     */
    public void retrieveLoginStatus(Context context, LoginStatusCallback callback) {
        AccessToken t = AccessToken.getCurrentAccessToken();
        if (t != null) callback.onCompleted(t);
        else callback.onFailure();
    }
}
