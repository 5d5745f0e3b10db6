// Stand-in for Firebase Cloud Firestore (not served here): the snapshot listener interface.
package com.google.firebase.firestore;

public interface EventListener<T> {

    void onEvent(T value, FirebaseFirestoreException error);
}
