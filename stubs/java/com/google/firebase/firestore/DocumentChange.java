// Stand-in for Firebase Cloud Firestore (not served here): one change between two query snapshots.
package com.google.firebase.firestore;

public class DocumentChange {
    // The stand-in delivers each result once, as a first snapshot, in which every document is added.
    public enum Type {
        /**
         * The real Type also has MODIFIED and REMOVED.
         */
        ADDED
    }

    private final QueryDocumentSnapshot document;

    DocumentChange(QueryDocumentSnapshot document) {
        this.document = document;
    }

    public QueryDocumentSnapshot getDocument() {
        return document;
    }

    public Type getType() {
        return Type.ADDED;
    }
}
