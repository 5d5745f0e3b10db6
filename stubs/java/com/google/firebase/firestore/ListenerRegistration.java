// Stand-in for Firebase Cloud Firestore (not served here): handle to stop a snapshot listener.
package com.google.firebase.firestore;

public interface ListenerRegistration {

    void remove();
}
