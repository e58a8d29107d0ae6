package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Firebase's RemoteMessage: the data payload of a notification's extras. */
public class RemoteMessage {
    private final Map<String, String> data = new HashMap<>();

    public RemoteMessage(Bundle bundle) {
        for (String k : bundle.keySet()) {
            Object v = bundle.get(k);
            // Firebase's own keys are not data
            if (v instanceof String && !k.startsWith("google.") && !k.startsWith("gcm.")
                    && !k.equals("from") && !k.equals("message_type") && !k.equals("collapse_key"))
                data.put(k, (String) v);
        }
    }

    public Map<String, String> getData() {
        return data;
    }
}
