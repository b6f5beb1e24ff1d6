/*
 * Reads the inAppItems collection through a live snapshot listener, turns each document into a
 * SubscriptionDetails, splits them by active state and hands both lists to the caller. Only the
 * active list is sorted, with the comparator SubscriptionDetails supplies. As a snapshot listener,
 * it can call back again whenever the collection changes, not just once.
 */
package com.ralvinex.apps.abs.Firebase;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.QuerySnapshot;

import android.content.Context;

import com.ralvinex.apps.abs.Models.SubscriptionDetails;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

public class FireStore {
    private static final String TAG = "####FIRE STORE";
    Context context;
    private FirebaseFirestore firestore;

    public interface SubscriptionCallback {
        void subscriptionDetailsFetched(ArrayList<SubscriptionDetails> activeItems,
                                        ArrayList<SubscriptionDetails> inactiveItems);
    }

    public FireStore(Context context) {
        this.context = context;
        this.firestore = FirebaseFirestore.getInstance();
    }

    /**
     * Runs the request immediately on the calling thread; results come later through the Firestore
     * listener.
     */
    private void executeServiceRequest(Runnable runnable) {
        runnable.run();
    }

    public void fetchSubscriptionDetails(SubscriptionCallback callback) {
        // Fetch the subscription details from Firestore
        this.executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                // These two lists are created once per fetchSubscriptionDetails call and shared by
                // every event the listener below receives.
                ArrayList<SubscriptionDetails> activeInAppItems = new ArrayList<>();
                ArrayList<SubscriptionDetails> inactiveInAppItems = new ArrayList<>();

                EventListener<QuerySnapshot> eventListener = new EventListener<QuerySnapshot>() {
                    @Override
                    public void onEvent(QuerySnapshot snapshot, FirebaseFirestoreException e) {
                        // On a listener error the callback is not invoked, so the caller gets
                        // nothing for that event.
                        if (e != null) return;

                        // Parse the snapshot and populate the activeInAppItems and inactiveInAppItems lists
                        for (DocumentSnapshot document : snapshot.getDocuments()) {
                            Map<String, Object> data = document.getData();

                            // Parse the data and create a SubscriptionDetail object for each document
                            SubscriptionDetails subscriptionDetail = new SubscriptionDetails(data);

                            // Add the subscriptionDetail object to the corresponding list based on its active state
                            if (subscriptionDetail.isActive()) {
                                activeInAppItems.add(subscriptionDetail);
                            } else {
                                inactiveInAppItems.add(subscriptionDetail);
                            }
                        }

                        // Inactive items keep the order in which Firestore returned them.
                        Collections.sort(activeInAppItems, SubscriptionDetails.SortSubscriptions);

                        callback.subscriptionDetailsFetched(activeInAppItems, inactiveInAppItems);
                    }
                };

                // Returns at once; data arrives later through eventListener.
                firestore.collection("inAppItems").addSnapshotListener(eventListener);
            }
        });
    }
}
