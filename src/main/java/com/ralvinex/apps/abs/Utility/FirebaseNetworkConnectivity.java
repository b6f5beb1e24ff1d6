package com.ralvinex.apps.abs.Utility;

import c.f.f.t.a_2;
import c.f.f.t.b_2;
import c.f.f.t.d_2;
import c.f.f.t.p;

import com.ralvinex.apps.abs.Firebase.FirebaseDB;

public class FirebaseNetworkConnectivity {

    private static final String TAG = "#####";
    public static void isConnected(final FirbaseNetworkCallback callback){
        d_2 connectedRef = FirebaseDB.getInstance().g(".info/connected");
        // Each call attaches a new anonymous listener that is not kept, so it cannot be detached
        // here.
        connectedRef.c(new p() {
            @Override
            public void b(a_2 dataSnapshot) {
                if(dataSnapshot.f(Boolean.class)){
                    callback.isConnected(true);
                }else{
                    callback.isConnected(false);
                }
            }

            // Errors are ignored; the callback is not invoked for them.
            @Override
            public void a(b_2 databaseError) {}
        });
    }
    public interface FirbaseNetworkCallback{
        void isConnected(boolean connected);
    }

}
