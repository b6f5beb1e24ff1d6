/*
 * Gives a one-time answer on whether the database reports a live connection, read from the
 * ".info/connected" path and passed to the caller's callback. The method is static, and each call
 * builds its own reference and listener, so calls share no state.
 */
package com.ralvinex.apps.abs.Utility;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import com.ralvinex.apps.abs.Firebase.FirebaseDB;

public class FirebaseNetworkConnectivity {

    private static final String TAG = "#####";
    public static void isConnected(final FirbaseNetworkCallback callback){
        DatabaseReference connectedRef = FirebaseDB.getInstance().getReference(".info/connected");
        // Each call reads the state once; the listener is detached after that answer, so repeated
        // calls leave no listeners behind.
        connectedRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if(dataSnapshot.getValue(Boolean.class)){
                    callback.isConnected(true);
                }else{
                    callback.isConnected(false);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {}
        });
    }
    /**
     * Receives the single answer, invoked at most once per isConnected call.
     */
    public interface FirbaseNetworkCallback{
        void isConnected(boolean connected);
    }

}
