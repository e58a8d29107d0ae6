package com.google.firebase.messaging;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Stand-in for Firebase Messaging: topics are remembered in TOPICS; the token is a random UUID
 * kept in SharedPreferences "firebase" under "fcm_token".
 */
public class FirebaseMessaging {
    public static final Set<String> TOPICS = new CopyOnWriteArraySet<>();
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /**
     * Fixed here; Firebase reads setAutoInitEnabled or the manifest flag.
     */
    public boolean isAutoInitEnabled() {
        return true;
    }

    public boolean isNotificationDelegationEnabled() {
        return false;
    }

    /**
     * Any name is kept, where Firebase throws IllegalArgumentException for names with characters
     * outside letters, digits and -_.~%.
     */
    public Task<Void> subscribeToTopic(String topic) {
        TOPICS.add(topic);
        return Tasks.forResult(null);
    }

    public synchronized Task<String> getToken() {
        SharedPreferences p = ActivityThread.currentApplication()
                .getSharedPreferences("firebase", Context.MODE_PRIVATE);
        String t = p.getString("fcm_token", null);
        if (t == null) {
            t = UUID.randomUUID().toString();
            p.edit().putString("fcm_token", t).commit();
        }
        return Tasks.forResult(t);
    }
}
