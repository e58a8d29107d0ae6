package com.google.firebase.analytics;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for Firebase Analytics. The client id is a random UUID kept in SharedPreferences
 * "firebase" under "client_id". Each logEvent is appended to LOGGED as {String name, Bundle params}
 * (static: tests read it and may clear it).
 */
public class FirebaseAnalytics {
    public static final List<Object[]> LOGGED = Collections.synchronizedList(new ArrayList<>());
    private static FirebaseAnalytics instance;
    private static Context context;

    public static synchronized FirebaseAnalytics getInstance(Context c) {
        context = c.getApplicationContext();
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public String getFirebaseInstanceId() {
        synchronized (FirebaseAnalytics.class) {
            Context c = ActivityThread.currentApplication();
            SharedPreferences p = (c != null ? c : context).getSharedPreferences("firebase", Context.MODE_PRIVATE);
            String id = p.getString("client_id", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                p.edit().putString("client_id", id).commit();
            }
            return id;
        }
    }

    public void logEvent(String name, Bundle params) {
        Log.i("FirebaseAnalytics", name + " " + params);
        LOGGED.add(new Object[]{name, params});
    }
}
