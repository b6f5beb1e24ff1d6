/*
 * Reports the connection state from the database's ".info/connected" path to a caller's callback
 * each time that value changes. The constructor only builds the listener. check() attaches it, and
 * removeListener() detaches that same instance.
 */
package com.ralvinex.apps.abs.Utility;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import com.ralvinex.apps.abs.Firebase.FirebaseDB;

public class CheckConnectivity {

    public DatabaseReference connectedRef;
    public ValueEventListener valueEventListener;
    private static final String TAG = "Connectivity";

    public CheckConnectivity(final ConnectivityCallback callback) {
        connectedRef = FirebaseDB.getInstance().getReference(".info/connected");
        valueEventListener = new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    // A missing value unboxes from null and throws, which lands in the catch
                    // below.
                    boolean connected = dataSnapshot.getValue(Boolean.class);
                    if (connected) {
                        callback.connected(true);
                    } else {
                        callback.connected(false);
                    }
                } catch (Exception e) {
                    // A read failure is reported as connected, not disconnected.
                    callback.connected(true);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Cancellation also reports connected, matching the failure path above.
                callback.connected(true);
            }
        };
    }

    public void check() {
        connectedRef.addValueEventListener(valueEventListener);
    }

    public void removeListener() {
        connectedRef.removeEventListener(valueEventListener);
    }

    public interface ConnectivityCallback {
        void connected(boolean isConnected);
    }
}
