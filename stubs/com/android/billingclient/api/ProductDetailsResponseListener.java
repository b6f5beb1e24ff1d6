// Stand-in for Google Play Billing (com.android.billingclient:billing; the real library answers
// BILLING_UNAVAILABLE under Robolectric): receives queried product details.
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
