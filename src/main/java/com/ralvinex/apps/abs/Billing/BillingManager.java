/*
 * Holds the billing connection and three caches that the public calls read: product details, owned
 * one-time purchases and owned subscriptions. Requests pass through executeServiceRequest, which
 * reconnects first when the service has dropped. Purchases reach the caches by two paths, the
 * startup query in queryPurchases and flow results in onPurchasesUpdated, and both acknowledge
 * what they store. destroy nulls the client, and the async callbacks test for that before touching
 * state or the listener.
 */
package com.ralvinex.apps.abs.Billing;

import android.app.Activity;

import com.ralvinex.apps.abs.Utility.Constants;
import com.ralvinex.apps.abs.Utility.LogEvents;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Wraps the Play Billing client for the subscription and market screens. It connects on
 * construction, caches product details and owned purchases, acknowledges purchases itself and
 * reports back through BillingUpdatesListener. Every callback arrives on the main thread.
 */
public class BillingManager implements PurchasesUpdatedListener {

    private final Activity activity;
    private final BillingUpdatesListener listener;
    private BillingClient billingClient;
    /**
     * Set only by a successful setup and cleared on disconnect or destroy; it decides whether a
     * request runs now or waits for a reconnect.
     */
    private boolean connected;

    // Details by product id, filled by queryProductDetails.
    private final HashMap<String, ProductDetails> productDetailsMap = new HashMap<>();
    // Owned (PURCHASED) purchases by product id, one map per product type.
    private final HashMap<String, Purchase> inAppPurchases = new HashMap<>();
    private final HashMap<String, Purchase> subsPurchases = new HashMap<>();
    // Tokens acknowledged or being acknowledged, so each purchase is acknowledged once.
    private final HashSet<String> acknowledgedTokens = new HashSet<>();
    // Token of the subscription an update flow replaces.
    private String replacedPurchaseToken;

    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();

        void onConsumeFinished(String token, int result);

        void onPurchasesUpdated(List<Purchase> purchases);

        void onPurchaseDone(Purchase purchase);

        void onPurchaseCancelled();

        void onPurchaseError();

        void onQueryPurchasesFinished();

        void errorOccurred(int errorCode, BillingResult billingResult);
    }

    public interface OnQueryProductDetailsListener {
        void onProductDetailListListener(BillingResult billingResult, ArrayList<ProductDetails> productDetailsList);
    }

    /**
     * Connects at once. When the client is ready, onBillingClientSetupFinished is called, then the
     * owned purchases are loaded and onQueryPurchasesFinished follows.
     */
    public BillingManager(Activity activity, final BillingUpdatesListener listener) {
        this.activity = activity;
        this.listener = listener;
        // With pending purchases enabled they can be delivered, but only PURCHASED ones enter the
        // caches.
        billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        startServiceConnection(new Runnable() {
            @Override
            public void run() {
                listener.onBillingClientSetupFinished();
                queryPurchases();
            }
        });
    }

    private void startServiceConnection(final Runnable onConnected) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // A destroy during connecting leaves the client null, and the late result is
                // dropped.
                if (billingClient == null) {
                    return;
                }
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    connected = true;
                    // The waiting request runs only on success; on failure it is dropped and the
                    // listener gets the response code.
                    onConnected.run();
                } else {
                    logError(Constants.EVENT_BUY_CLIENT_ERROR, billingResult);
                    listener.errorOccurred(billingResult.getResponseCode(), billingResult);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // The next request reconnects through executeServiceRequest instead of using the
                // lost connection.
                connected = false;
            }
        });
    }

    /** Runs the request now, or after reconnecting when the service was disconnected. */
    private boolean executeServiceRequest(Runnable request) {
        // False only after destroy; the request is then never run.
        if (billingClient == null) {
            LogEvents.logEvent(Constants.EVENT_BILLING_CLIENT_NULL);
            return false;
        }
        if (connected) {
            request.run();
        } else {
            // The request becomes the onConnected step, so it runs once the new connection is
            // ready, or never if setup fails.
            startServiceConnection(request);
        }
        return true;
    }

    public void destroy() {
        if (billingClient != null) {
            // The null client is what every callback tests to ignore late results.
            billingClient.endConnection();
            billingClient = null;
        }
        connected = false;
    }

    /** Reloads the owned one-time products, then the owned subscriptions. */
    private void queryPurchases() {
        // Called only from the constructor's connect step, so it uses the client directly. The
        // SUBS query starts inside the INAPP callback, so onQueryPurchasesFinished comes only
        // after both are stored.
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), (inAppResult, inApp) -> {
            if (billingClient == null) {
                return;
            }
            storeOwned(inAppPurchases, inAppResult, inApp);
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(), (subsResult, subs) -> {
                if (billingClient == null) {
                    return;
                }
                storeOwned(subsPurchases, subsResult, subs);
                listener.onQueryPurchasesFinished();
            });
        });
    }

    private void storeOwned(HashMap<String, Purchase> cache, BillingResult result, List<Purchase> purchases) {
        // On a failed query the previous cache is kept rather than emptied.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            logError(Constants.EVENT_BUY_CLIENT_ERROR, result);
            return;
        }
        cache.clear();
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                for (String productId : purchase.getProducts()) {
                    // A purchase of several products is stored under each of their ids.
                    cache.put(productId, purchase);
                }
                acknowledgePurchase(purchase);
            }
        }
    }

    /** Result of a purchase flow. */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingClient == null) {
            return;
        }
        int code = billingResult.getResponseCode();
        // OK with a null list falls through to the error branch.
        if (code == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                    continue;
                }
                String productId = getPurchaseProductId(purchase);
                ProductDetails details = productDetailsMap.get(productId);
                // The type comes from cached details; a product whose details were never queried
                // is filed as a one-time purchase.
                boolean subs = details != null && BillingClient.ProductType.SUBS.equals(details.getProductType());
                if (subs) {
                    // An upgrade replaces the old subscription.
                    for (String id : new ArrayList<>(subsPurchases.keySet())) {
                        // Drops the cached subscription whose token launch recorded as replaced;
                        // with no update pending the token is null and nothing matches.
                        if (subsPurchases.get(id).getPurchaseToken().equals(replacedPurchaseToken)) {
                            subsPurchases.remove(id);
                        }
                    }
                }
                (subs ? subsPurchases : inAppPurchases).put(productId, purchase);
                acknowledgePurchase(purchase);
            }
            // Cleared once an OK result is handled; launch sets it again for each new flow.
            replacedPurchaseToken = null;
            // The listener gets the whole list, pending purchases included, then onPurchaseDone
            // once for each PURCHASED one.
            listener.onPurchasesUpdated(purchases);
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    listener.onPurchaseDone(purchase);
                }
            }
        } else if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
            LogEvents.logEvent(Constants.EVENT_BUY_USER_CANCELLED);
            listener.onPurchaseCancelled();
        } else {
            logError(Constants.EVENT_BUY_UNKNOWN_ERROR, billingResult);
            listener.onPurchaseError();
        }
    }

    /** The owned subscription, or null. */
    public Purchase queryIsSubscribed() {
        // With more than one subscription owned, which one comes back depends on HashMap order.
        return subsPurchases.isEmpty() ? null : subsPurchases.values().iterator().next();
    }

    public String getPurchaseProductId(Purchase purchase) {
        if (purchase == null || purchase.getProducts().isEmpty()) {
            return null;
        }
        // Only the first product id is used; a purchase with none gives null.
        return purchase.getProducts().get(0);
    }

    /** Details from an earlier queryProductDetails, or null. */
    public ProductDetails getProductDetails(String productId) {
        return productDetailsMap.get(productId);
    }

    /** Caches the details found and hands them to the listener; the list is empty on failure. */
    public void queryProductDetails(String productType, List<String> productIds, final OnQueryProductDetailsListener detailsListener) {
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String id : productIds) {
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(id).setProductType(productType).build());
        }
        final QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(products).build();
        executeServiceRequest(() -> billingClient.queryProductDetailsAsync(params, (billingResult, productDetailsList) -> {
            if (billingClient == null) {
                return;
            }
            ArrayList<ProductDetails> list = new ArrayList<>();
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && productDetailsList != null) {
                // On failure the listener still gets a list, empty, together with the failing
                // result.
                list.addAll(productDetailsList);
            } else {
                logError(Constants.EVENT_BUY_SKU_FETCH_FAIL_1, billingResult);
            }
            for (ProductDetails details : list) {
                // Details are added or overwritten and never removed from the cache.
                productDetailsMap.put(details.getProductId(), details);
            }
            detailsListener.onProductDetailListListener(billingResult, list);
        }));
    }

    /** Formatted price of the first phase of the first offer (or the one-time price), or null. */
    public String getSubsPrice(ProductDetails productDetails) {
        if (productDetails == null) {
            return null;
        }
        List<ProductDetails.SubscriptionOfferDetails> offers = productDetails.getSubscriptionOfferDetails();
        if (offers != null && !offers.isEmpty()) {
            // Only the first offer and its first pricing phase are read; one-time products have no
            // subscription offers and fall back to their one-time price.
            List<ProductDetails.PricingPhase> phases = offers.get(0).getPricingPhases().getPricingPhaseList();
            return phases.isEmpty() ? null : phases.get(0).getFormattedPrice();
        }
        return productDetails.getOneTimePurchaseOfferDetails() != null ? productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice() : null;
    }

    public String getProductTitle(String sku, String type) {
        ProductDetails details = productDetailsMap.get(sku);
        // Null when the details are not cached or are of the other product type.
        return details != null && details.getProductType().equals(type) ? details.getTitle() : null;
    }

    public boolean isSkuPurchased(String sku) {
        return findPurchase(sku) != null;
    }

    public String purchaseGetPurchaseToken(String sku) {
        Purchase purchase = findPurchase(sku);
        return purchase != null ? purchase.getPurchaseToken() : null;
    }

    public boolean isPurchasedSubsAutoRenewing(String sku) {
        Purchase purchase = subsPurchases.get(sku);
        // Only subscriptions are looked at, so a one-time product id always gives false.
        return purchase != null && purchase.isAutoRenewing();
    }

    private Purchase findPurchase(String sku) {
        Purchase purchase = subsPurchases.get(sku);
        // Subscriptions are searched first, so an id present in both maps yields the subscription.
        return purchase != null ? purchase : inAppPurchases.get(sku);
    }

    public void initiatePurchaseFlow(String productId, String type) {
        launchFlow(productId, type, null);
    }

    /** Buys newSku in place of the subscription oldSku, whose purchase token is oldToken. */
    public void initiatePurchaseFlowUpdateSub(String newSku, String oldSku, String oldToken) {
        // The flow carries oldToken so the store replaces that subscription, and launch records it
        // for onPurchasesUpdated.
        launchFlow(newSku, BillingClient.ProductType.SUBS, oldToken);
    }

    /** Uses cached details, or queries them first. */
    private void launchFlow(String productId, String type, final String oldToken) {
        ProductDetails details = productDetailsMap.get(productId);
        if (details != null) {
            launch(details, oldToken);
            return;
        }
        // The type is used only for this query; an empty result ends in onPurchaseError without
        // launching a flow.
        queryProductDetails(type, Collections.singletonList(productId), (billingResult, productDetailsList) -> {
            if (productDetailsList.isEmpty()) {
                LogEvents.logEvent(Constants.EVENT_BUY_SKU_FETCH_FAIL_2);
                listener.onPurchaseError();
            } else {
                launch(productDetailsList.get(0), oldToken);
            }
        });
    }

    public void initiatePurchase(ProductDetails productDetails) {
        launch(productDetails, null);
    }

    private void launch(ProductDetails productDetails, String oldToken) {
        BillingFlowParams.ProductDetailsParams.Builder product = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails);
        List<ProductDetails.SubscriptionOfferDetails> offers = productDetails.getSubscriptionOfferDetails();
        if (offers != null && !offers.isEmpty()) {
            // Subscriptions launch with the first offer's token; one-time products have no offers
            // and need none.
            product.setOfferToken(offers.get(0).getOfferToken());
        }
        BillingFlowParams.Builder flow = BillingFlowParams.newBuilder().setProductDetailsParamsList(Collections.singletonList(product.build()));
        if (oldToken != null) {
            // WITH_TIME_PRORATION makes the replacement take effect at once, with the old plan's
            // remaining time prorated.
            flow.setSubscriptionUpdateParams(BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                    .setOldPurchaseToken(oldToken)
                    .setSubscriptionReplacementMode(BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.WITH_TIME_PRORATION)
                    .build());
        }
        final BillingFlowParams params = flow.build();
        // Recorded before launching so onPurchasesUpdated can drop the replaced subscription from
        // subsPurchases; null for a plain purchase.
        replacedPurchaseToken = oldToken;
        executeServiceRequest(() -> {
            BillingResult result = billingClient.launchBillingFlow(activity, params);
            // Only the launch itself is checked here; the outcome of the flow arrives later in
            // onPurchasesUpdated.
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                logError(Constants.EVENT_BUY_CLIENT_ERROR, result);
                listener.onPurchaseError();
            }
        });
    }

    /** Acknowledges an owned purchase once; a failure is reported through errorOccurred. */
    public void acknowledgePurchase(final Purchase purchase) {
        if (purchase == null || purchase.isAcknowledged() || purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED
                || !acknowledgedTokens.add(purchase.getPurchaseToken())) {
            return;
        }
        final AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        executeServiceRequest(() -> billingClient.acknowledgePurchase(params, billingResult -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                LogEvents.logEvent(Constants.EVENT_BUY_ACKNOWLEDGE_SUCCESS);
                return;
            }
            // Removing the token on failure lets a later call try again.
            acknowledgedTokens.remove(purchase.getPurchaseToken());
            logError(Constants.EVENT_BUY_ACKNOWLEDGE_FAIL, billingResult);
            // Failures that come in after destroy are logged but not passed to the listener.
            if (billingClient != null) {
                listener.errorOccurred(Constants.BILLING_ERROR_ACKNOWLEDGE, billingResult);
            }
        }));
    }

    /** Logs the event with the response code's name (Constants.BILLING_RESULT_CODE_*) as buy_error_type. */
    private static void logError(String event, BillingResult result) {
        String name;
        // Each listed response code maps to its own constant; any other code is logged as its
        // number, so 12 becomes "12".
        switch (result.getResponseCode()) {
            case 8:
                name = Constants.BILLING_RESULT_CODE_8;
                break;
            case 7:
                name = Constants.BILLING_RESULT_CODE_7;
                break;
            case 6:
                name = Constants.BILLING_RESULT_CODE_6;
                break;
            case 5:
                name = Constants.BILLING_RESULT_CODE_5;
                break;
            case 4:
                name = Constants.BILLING_RESULT_CODE_4;
                break;
            case 3:
                name = Constants.BILLING_RESULT_CODE_3;
                break;
            case 2:
                name = Constants.BILLING_RESULT_CODE_2;
                break;
            case 1:
                name = Constants.BILLING_RESULT_CODE_1;
                break;
            case 0:
                name = Constants.BILLING_RESULT_CODE_0;
                break;
            case -1:
                name = Constants.BILLING_RESULT_CODE_NEG_1;
                break;
            case -2:
                name = Constants.BILLING_RESULT_CODE_NEG_2;
                break;
            case -3:
                name = Constants.BILLING_RESULT_CODE_NEG_3;
                break;
            default:
                name = String.valueOf(result.getResponseCode());
                break;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put(Constants.BUY_ERROR_TYPE, name);
        LogEvents.logEvent(event, map);
    }
}
