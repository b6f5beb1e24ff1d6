// Stand-in for Google Play Billing (com.android.billingclient:billing; the real library answers
// BILLING_UNAVAILABLE under Robolectric): the billing client. It connects at once and knows no
// products or purchases until a test registers them with addProduct() and setPurchased(). A purchase
// flow succeeds only for a product set purchased; otherwise the user "cancels". Every callback runs on
// the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Only these response codes are declared, whereas the library also defines others such as
 * BILLING_UNAVAILABLE and ERROR that this stub never returns.
 */
public final class BillingClient {

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    // Test registry, shared by every client: products by id, and the purchase owned for each product.
    private static final Map<String, ProductDetails> PRODUCTS = new LinkedHashMap<>();
    private static final Map<String, Purchase> PURCHASES = new LinkedHashMap<>();
    private static int purchaseCount;

    /** Registers a product; the price in micros is read from the digits of formattedPrice. */
    public static synchronized void addProduct(String productId, String productType, String title, String formattedPrice) {
        String digits = formattedPrice.replaceAll("[^0-9.]", "");
        long micros = digits.isEmpty() ? 0 : new BigDecimal(digits).movePointRight(6).longValue();
        // The description is just the title and the currency code is empty, whereas Play returns
        // the store description and an ISO 4217 currency code.
        PRODUCTS.put(productId, new ProductDetails(productId, productType, title, title, formattedPrice, micros, ""));
    }

    /** Gives the user (or takes away) an unacknowledged purchase of a registered product. */
    public static synchronized void setPurchased(String productId, boolean purchased) {
        ProductDetails product = PRODUCTS.get(productId);
        if (product == null) {
            throw new IllegalArgumentException("Unknown product " + productId);
        }
        if (!purchased) {
            PURCHASES.remove(productId);
        } else if (!PURCHASES.containsKey(productId)) {
            purchaseCount++;
            PURCHASES.put(productId, new Purchase(productId, "GPA.0000-" + purchaseCount, "token-" + productId + "-" + purchaseCount,
                    System.currentTimeMillis(), Purchase.PurchaseState.PURCHASED, ProductType.SUBS.equals(product.getProductType()), false));
        }
    }

    public static synchronized void reset() {
        PRODUCTS.clear();
        PURCHASES.clear();
    }

    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean ready;
    private volatile boolean ended;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored, whereas the library uses it to bind to the Play Store billing
     * service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * This does nothing, and build() does not require it to be called, unlike the library,
         * whose build() rejects a client without pending purchases enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    /** Runs a callback on the main looper, unless the connection has been ended by then. */
    private void post(final Runnable callback) {
        mainHandler.post(() -> {
            if (!ended) {
                callback.run();
            }
        });
    }

    /**
     * Setup always ends with OK, and onBillingServiceDisconnected is never called here, whereas
     * the library can report setup errors and calls it when the service drops.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        ended = false;
        post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
        });
    }

    public void endConnection() {
        ready = false;
        ended = true;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener responseListener) {
        final List<ProductDetails> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (QueryProductDetailsParams.Product product : params.productList) {
                ProductDetails details = PRODUCTS.get(product.productId);
                if (details != null && details.getProductType().equals(product.productType)) {
                    found.add(details);
                }
            }
        }
        final int code = ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED;
        post(() -> responseListener.onProductDetailsResponse(result(code), code == BillingResponseCode.OK ? found : new ArrayList<ProductDetails>()));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener responseListener) {
        final List<Purchase> owned = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Map.Entry<String, Purchase> entry : PURCHASES.entrySet()) {
                if (params.productType.equals(PRODUCTS.get(entry.getKey()).getProductType())) {
                    owned.add(entry.getValue().copy());
                }
            }
        }
        final int code = ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED;
        post(() -> responseListener.onQueryPurchasesResponse(result(code), code == BillingResponseCode.OK ? owned : new ArrayList<Purchase>()));
    }

    /**
     * Delivers the purchase of a product set purchased (replacing the subscription named by the
     * update params), or USER_CANCELED, to the PurchasesUpdatedListener.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // The activity is ignored and no purchase screen appears. Only the first product in the
        // list counts, and the offer token and replacement mode play no part.
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        String productId = params.productDetailsParamsList.get(0).productDetails.getProductId();
        final Purchase bought;
        synchronized (BillingClient.class) {
            if (!PRODUCTS.containsKey(productId)) {
                return result(BillingResponseCode.ITEM_UNAVAILABLE);
            }
            Purchase purchase = PURCHASES.get(productId);
            bought = purchase != null ? purchase.copy() : null;
            if (bought != null && params.subscriptionUpdateParams != null) {
                for (Iterator<Purchase> it = PURCHASES.values().iterator(); it.hasNext(); ) {
                    Purchase old = it.next();
                    if (old != purchase && old.getPurchaseToken().equals(params.subscriptionUpdateParams.oldPurchaseToken)) {
                        it.remove();
                    }
                }
            }
        }
        if (bought != null) {
            post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.OK), Collections.singletonList(bought)));
        } else {
            post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null));
        }
        return result(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener responseListener) {
        int code = ready ? BillingResponseCode.ITEM_NOT_OWNED : BillingResponseCode.SERVICE_DISCONNECTED;
        synchronized (BillingClient.class) {
            for (Purchase purchase : PURCHASES.values()) {
                if (ready && purchase.getPurchaseToken().equals(params.purchaseToken)) {
                    purchase.acknowledged = true;
                    code = BillingResponseCode.OK;
                }
            }
        }
        final int responseCode = code;
        post(() -> responseListener.onAcknowledgePurchaseResponse(result(responseCode)));
    }
}
