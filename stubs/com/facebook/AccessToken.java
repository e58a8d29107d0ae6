package com.facebook;

import android.app.ActivityThread;
import android.content.SharedPreferences;

/**
 * Stand-in for Facebook's AccessToken: token and user id. The current one is kept in memory and in
 * SharedPreferences "facebook_login" (keys "token", "user_id"), so a later launch finds it.
 */
public class AccessToken {
    private static volatile AccessToken current;
    private final String token, userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public static AccessToken getCurrentAccessToken() {
        if (current == null) {
            SharedPreferences p = prefs();
            String token = p.getString("token", null);
            current = token == null ? null : new AccessToken(token, p.getString("user_id", null));
        }
        return current;
    }

    public static void setCurrentAccessToken(AccessToken t) {
        current = t;
        prefs().edit().putString("token", t == null ? null : t.token)
                .putString("user_id", t == null ? null : t.userId).commit();
    }

    private static SharedPreferences prefs() {
        return ActivityThread.currentApplication().getSharedPreferences("facebook_login", 0);
    }
}
