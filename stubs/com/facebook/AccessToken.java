package com.facebook;

/** Stand-in for Facebook's AccessToken: token and user id; the current one is kept in memory. */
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
        return current;
    }

    public static void setCurrentAccessToken(AccessToken t) {
        current = t;
    }
}
