// Stand-in for the Firebase Realtime Database SDK (not served by Maven Central): replaces
// com.google.firebase.database.DatabaseException, thrown for bad values and failed reads/writes.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }
}
