package com.google.firebase.firestore;

/** Stand-in for Firestore: collections are JSON-lines files under <filesDir>/firestore/. */
public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(path);
    }
}
