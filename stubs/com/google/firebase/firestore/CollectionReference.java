package com.google.firebase.firestore;

import android.app.ActivityThread;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Firestore's CollectionReference: add() appends the line
 * {"id": <new id>, "data": <map as JSON>} to <filesDir>/firestore/<path>.json.
 */
public class CollectionReference {
    private final String path;

    CollectionReference(String path) {
        this.path = path;
    }

    /**
     * The Task is already finished once the local file write ends, where Firestore's task
     * completes only after its backend accepts the write.
     */
    public Task<DocumentReference> add(Map<String, Object> data) {
        String id = UUID.randomUUID().toString().replace("-", "").substring(0, 20);
        try {
            String line = new JSONObject().put("id", id).put("data", new JSONObject(data)) + "\n";
            File f = new File(ActivityThread.currentApplication().getFilesDir(), "firestore/" + path + ".json");
            synchronized (FirebaseFirestore.class) {
                f.getParentFile().mkdirs();
                try (FileWriter w = new FileWriter(f, true)) {
                    w.write(line);
                }
            }
            return Tasks.forResult(new DocumentReference(id));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }
}
