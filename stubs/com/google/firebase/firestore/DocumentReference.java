package com.google.firebase.firestore;

/** Stand-in for Firestore's DocumentReference: just the document id. */
public class DocumentReference {
    private final String id;

    DocumentReference(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
