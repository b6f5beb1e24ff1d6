package com.ralvinex.apps.abs.Utility;

import c.f.f.t.a_2;
import c.f.f.t.b_2;
import c.f.f.t.d_2;
import c.f.f.t.p;

import com.ralvinex.apps.abs.Firebase.FirebaseDB;

public class CheckConnectivity {

    public d_2 connectedRef;
    public p valueEventListener;
    private static final String TAG = "Connectivity";

    public CheckConnectivity(final ConnectivityCallback callback) {
        connectedRef = FirebaseDB.getInstance().g(".info/connected");
        valueEventListener = new p() {

            @Override
            public void b(a_2 dataSnapshot) {
                try {
                    // A null value fails unboxing here, and the catch below then reports
                    // connected.
                    boolean connected = dataSnapshot.f(Boolean.class);
                    if (connected) {
                        callback.connected(true);
                    } else {
                        callback.connected(false);
                    }
                } catch (Exception e) {
                    callback.connected(true);
                }
            }

            // Errors also report connected, so only an explicit false reads as offline.
            @Override
            public void a(b_2 databaseError) {
                callback.connected(true);
            }
        };
    }

    /**
     * check() and removeListener() pass the same stored listener instance, so a detach matches the
     * attach.
     */
    public void check() {
        connectedRef.c(valueEventListener);
    }

    public void removeListener() {
        connectedRef.k(valueEventListener);
    }

    public interface ConnectivityCallback {
        void connected(boolean isConnected);
    }
}
