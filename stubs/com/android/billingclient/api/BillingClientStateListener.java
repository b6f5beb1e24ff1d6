// Stand-in for Google Play Billing (com.android.billingclient:billing; the real library answers
// BILLING_UNAVAILABLE under Robolectric): connection callbacks.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
