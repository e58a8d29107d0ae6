package com.facebook;

import android.content.Context;
import android.util.Log;

/** Stand-in for the Facebook SDK entry point: nothing to set up, so it only logs. */
public class FacebookSdk {
    public static void sdkInitialize(Context c) {
        Log.i("FacebookSdk", "initialized for " + c.getPackageName());
    }
}
