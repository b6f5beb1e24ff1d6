// Stand-in for Google Play Billing (com.android.billingclient:billing; the real library answers
// BILLING_UNAVAILABLE under Robolectric): receives the outcome of an acknowledgement.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
