/*
 * Lets the fragment ask its activity to buy, or look up product state.
 */
package com.ralvinex.apps.abs.Activities.Subscription;

public interface CallbackFragmentToActivity {
    void buyClicked(String id);
    String getProductTitle(String id,String type);
    boolean isPurchasedSubAutoRenewing(String id);
}
