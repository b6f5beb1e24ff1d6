// Stand-in for the Firebase Storage SDK (not served by Maven Central): the bucket is the folder
// named by the system property "firebase.storage.dir"; download URLs start with the system
// property "firebase.storage.url".
package com.google.firebase.storage;

public class FirebaseStorage {
    private static FirebaseStorage instance;

    private FirebaseStorage() {
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) instance = new FirebaseStorage();
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }
}
