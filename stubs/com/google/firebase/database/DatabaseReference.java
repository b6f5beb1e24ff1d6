// Stand-in for the Firebase Realtime Database SDK (not served by Maven Central): replaces
// com.google.firebase.database.DatabaseReference, a location in the in-memory tree.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

public class DatabaseReference extends Query {
    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path, null, null);
    }

    /**
     * There is no path check here, while the SDK's child throws DatabaseException for characters
     * such as '.', '#', '$', '[' or ']'.
     */
    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, FirebaseDatabase.normalize(path + "/" + pathString));
    }

    /** A child with a new unique key; keys made later sort after earlier ones. */
    public DatabaseReference push() {
        return child(FirebaseDatabase.pushKey());
    }

    /** Replaces the data here (null deletes it); the task completes once the file is written. */
    public Task<Void> setValue(Object value) {
        return database.write(path, CustomClassMapper.toNode(value));
    }
}
