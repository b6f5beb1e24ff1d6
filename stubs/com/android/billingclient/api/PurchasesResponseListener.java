// Stand-in for Google Play Billing (com.android.billingclient:billing; the real library answers
// BILLING_UNAVAILABLE under Robolectric): receives the owned purchases of one product type.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
