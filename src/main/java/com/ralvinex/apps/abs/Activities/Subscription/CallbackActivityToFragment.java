/*
 * Callback through which the activity tells the fragment a purchase completed.
 */
package com.ralvinex.apps.abs.Activities.Subscription;

public interface CallbackActivityToFragment {
    void purchaseDone(String id);
}
