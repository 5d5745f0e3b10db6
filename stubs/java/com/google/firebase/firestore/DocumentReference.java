// Stand-in for Firebase Cloud Firestore (not served here): a JSON document file stubs/data/firestore/<collection>/<id>.json.
package com.google.firebase.firestore;

public class DocumentReference {

    private final String id;

    DocumentReference(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
