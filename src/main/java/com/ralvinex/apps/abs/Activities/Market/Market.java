/*
 * Shows the premium purchase screen and drives a one-time Google Play purchase through
 * BillingManager, whose callbacks arrive through the BillingUpdatesListener methods below.
 * onCreate checks the stored premium flag first: a premium user only sees the purchased label and
 * no BillingManager is built. Otherwise buyPremium either starts the purchase from cached product
 * details or queries them first. onPurchasesUpdated acknowledges new purchases, and onPurchaseDone
 * records premium status in both SharedPreference and AbsSingleton before closing the screen.
 */
package com.ralvinex.apps.abs.Activities.Market;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvinex.apps.abs.Billing.BillingManager;
import com.ralvinex.apps.abs.R;
import com.ralvinex.apps.abs.Utility.AbsSingleton;
import com.ralvinex.apps.abs.Utility.SharedPreference;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

public class Market extends AppCompatActivity implements
        BillingManager.BillingUpdatesListener {
    /**
     * Stays null for users already premium when the screen opened, so every use outside onCreate
     * depends on the purchase button having been hidden in that case.
     */
    BillingManager billingManager;
    SharedPreference sharedPreference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_market_activity);

        sharedPreference = new SharedPreference(this);
        if (sharedPreference.isPremiumUser()) {
            Button purchase_Button = findViewById(R.id.purchase_Button);
            TextView purchased_TextView = findViewById(R.id.purchased_TextView);
            purchase_Button.setVisibility(View.GONE);
            purchased_TextView.setVisibility(View.VISIBLE);
        } else {
            billingManager = new BillingManager(this, this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers the premium path, where no billing connection was ever opened.
        if (billingManager != null) {
            billingManager.destroy();
        }
    }

    /**
     * The View parameter matches the signature Android needs for a layout onClick handler; the
     * view itself is not read.
     */
    public void buyPremium(View view) {
        AbsSingleton singleton = AbsSingleton.getInstance();
        ProductDetails productDetailsList = billingManager.getProductDetails(getString(R.string.buy_premium_product));
        // A null result means the details are not cached yet, so they are fetched first and the
        // purchase starts from the callback instead.
        if(productDetailsList != null) {
            billingManager.initiatePurchase(productDetailsList);
        } else {
            List<String> skuList = new ArrayList<>();
            skuList.add(getString(R.string.buy_premium_product));
            try {
                // "inapp" is the Play Billing product type for one-time products, as opposed to
                // subscriptions.
                billingManager.queryProductDetails("inapp", skuList, new BillingManager.OnQueryProductDetailsListener() {
                    @Override
                    public void onProductDetailListListener(BillingResult billingResult, ArrayList<ProductDetails> productDetailsList) {
                        // An empty result, such as an unknown product id, ends the flow without
                        // starting a purchase or telling the user.
                        if (productDetailsList.size() > 0) {
                            billingManager.initiatePurchase(productDetailsList.get(0));
                        }
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onBillingClientSetupFinished() {

    }

    @Override
    public void onConsumeFinished(String purchaseToken, int result) {

    }

    @Override
    public void onPurchasesUpdated(List<Purchase> purchases) {
        // Google Play refunds purchases that stay unacknowledged, so each new purchase is
        // acknowledged; already acknowledged ones are skipped so they are not acknowledged twice.
        for (Purchase purchase : purchases) {
            if (!purchase.isAcknowledged()) {
                billingManager.acknowledgePurchase(purchase);
            }
        }
    }

    @Override
    public void onPurchaseDone(Purchase purchase) {
        String productId = billingManager.getPurchaseProductId(purchase);
        // Only the premium product unlocks anything; any other product id leaves the screen open
        // and changes no state.
        if (productId.equals(getString(R.string.buy_premium_product))) {
            // The persisted flag keeps premium across restarts, and the singleton flag updates
            // code already running in this process.
            sharedPreference.setPremiumUser(true);
            AbsSingleton singleton = AbsSingleton.getInstance();
            singleton.setPremiumUser(true);
            finish();
        }
    }

    @Override
    public void onPurchaseCancelled() {

    }

    @Override
    public void onQueryPurchasesFinished() {

    }

    @Override
    public void errorOccurred(int errorCode, BillingResult billingResult) {

    }

    @Override
    public void onPurchaseError() {

    }
}
