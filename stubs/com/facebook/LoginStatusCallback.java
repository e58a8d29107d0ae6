package com.facebook;

/** Stand-in for Facebook's LoginStatusCallback: the outcome of a login status check. */
public interface LoginStatusCallback {
    void onCompleted(AccessToken accessToken);

    void onFailure();

    void onError(Exception exception);
}
