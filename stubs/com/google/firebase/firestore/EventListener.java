// Stand-in for the Cloud Firestore SDK (not served by Maven Central): snapshot listener.
package com.google.firebase.firestore;

public interface EventListener<T> {
    void onEvent(T value, FirebaseFirestoreException error);
}
