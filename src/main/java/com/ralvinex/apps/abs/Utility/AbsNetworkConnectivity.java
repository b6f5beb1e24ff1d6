package com.ralvinex.apps.abs.Utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;

import com.ralvinex.apps.abs.Firebase.FirebaseDB;

import e6.a_2;
import e6.b_2;
import e6.d_2;
import e6.p_2;

public class AbsNetworkConnectivity {
    private static final String TAG = "Connectivity";
    p_2 valueEventListener;
    d_2 connectedRef;

    public AbsNetworkConnectivity() {
        // ".info/connected" is the database client's own connection-state path, not app data.
        connectedRef = FirebaseDB.getInstance().g(".info/connected");
    }

    /**
     * Returns true while a connection is still being set up, not only once it is established.
     */
    public boolean checkConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    /**
     * Errors and unreadable snapshots both report connected(true), so only an explicit false
     * reports offline. A null value fails unboxing and lands in the catch.
     */
    public void registerListener(ConnectivityCallback callback) {
        valueEventListener = new p_2() {

            @Override
            public void a(@NonNull b_2 databaseError) {
                callback.connected(true);
            }

            @Override
            public void b(@NonNull a_2 snapshot) {
                try {
                    boolean connected = snapshot.f(Boolean.class);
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

        // Overwrites the stored listener reference. Call removeListener before registering again,
        // or the earlier listener can no longer be detached.
        connectedRef.c(valueEventListener);
    }

    public void removeListener() {
        if(valueEventListener != null)
            connectedRef.k(valueEventListener);
    }

    public interface ConnectivityCallback {
        void connected(boolean isConnected);
    }
}
