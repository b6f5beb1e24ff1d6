// Stand-in for the Firebase Realtime Database SDK (not served by Maven Central): the listener
// interface of com.google.firebase.database.ValueEventListener.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
