/*
 * Reports connectivity in two ways: a one-off check of the device's active network, and a listener
 * on the Firebase Realtime Database connection flag that pushes each change to a callback.
 * Database errors and unreadable flag values are reported as connected, so the callback only hears
 * false when the database explicitly says it is offline. Only one listener is tracked at a time,
 * and removeListener detaches it.
 */
package com.ralvinex.apps.abs.Utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;

import com.ralvinex.apps.abs.Firebase.FirebaseDB;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

public class AbsNetworkConnectivity {
    private static final String TAG = "Connectivity";
    ValueEventListener valueEventListener;
    DatabaseReference connectedRef;

    public AbsNetworkConnectivity() {
        connectedRef = FirebaseDB.getInstance().getReference(".info/connected");
    }

    public boolean checkConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // Returns false when there is no active network; a network that is still connecting counts
        // as connected.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    public void registerListener(ConnectivityCallback callback) {
        valueEventListener = new ValueEventListener() {

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // A cancelled read is treated as online, not offline.
                callback.connected(true);
            }

            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                try {
                    // A null or non-boolean value throws on unboxing or conversion and lands in
                    // the catch, which reports connected.
                    boolean connected = snapshot.getValue(Boolean.class);
                    if (connected) {
                        callback.connected(true);
                    } else {
                        callback.connected(false);
                    }
                } catch (Exception ex) {
                    callback.connected(true);
                }
            }
        };

        // Each call replaces the stored listener, so call removeListener before registering again
        // or the earlier listener stays attached and can no longer be removed.
        connectedRef.addValueEventListener(valueEventListener);
    }

    public void removeListener() {
        if(valueEventListener != null)
            connectedRef.removeEventListener(valueEventListener);
    }

    public interface ConnectivityCallback {
        void connected(boolean isConnected);
    }
}
