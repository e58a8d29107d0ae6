package com.facebook.appevents;

import android.app.Application;
import android.util.Log;

/** Stand-in for Facebook's AppEventsLogger: app activation is only logged. */
public class AppEventsLogger {
    public static void activateApp(Application app) {
        Log.i("AppEventsLogger", "activateApp " + app.getPackageName());
    }
}
