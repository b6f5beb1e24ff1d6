/*
 * Hosts the subscription screen and drives the billing flow. On create it registers a connectivity
 * listener. Once connected, it signs in anonymously, and a successful sign-in creates a
 * BillingManager. Billing setup then fetches plan lists from FireStore, the product prices are
 * queried, and SubscriptionFragment is added with the priced subscription list. Buy taps from the
 * fragment come back through buyClicked into initiatePurchase, which starts either a new purchase
 * or an upgrade from the stored subscription. onPurchasesUpdated stores the resulting product id,
 * records it in FirebaseDB and tells the fragment. The loader card is shown while work runs and
 * hidden by the completion, error and cancel callbacks.
 */
package com.ralvinex.apps.abs.Activities.Subscription;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ralvinex.apps.abs.Activities.AudioBook.MP3.AbsExoPlayer;
import com.ralvinex.apps.abs.Billing.BillingManager;
import com.ralvinex.apps.abs.Firebase.Authorization;
import com.ralvinex.apps.abs.Firebase.FireStore;
import com.ralvinex.apps.abs.Firebase.FirebaseDB;
import com.ralvinex.apps.abs.Models.SubscriptionDetails;
import com.ralvinex.apps.abs.R;
import com.ralvinex.apps.abs.Utility.AbsNetworkConnectivity;
import com.ralvinex.apps.abs.Utility.AbsSingleton;
import com.ralvinex.apps.abs.Utility.LogEvents;
import com.ralvinex.apps.abs.Utility.SharedPreference;
import com.airbnb.lottie.LottieAnimationView;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SubscriptionMainActivity extends AppCompatActivity implements BillingManager.BillingUpdatesListener, FireStore.SubscriptionCallback,CallbackFragmentToActivity, AbsExoPlayer.AbsExoPlayerCallback, AbsNetworkConnectivity.ConnectivityCallback, Authorization.AuthorizationCallback {

    private static final String TAG_SUBSCRIPTION_FRAGMENT = "SUBSCRIPTION_FRAGMENT";
    private static final String TAG = "#####SUBSCRIPTION";
    BillingManager billingManager;

    AbsNetworkConnectivity checkConnectivity;


    @Override
    public void connected(boolean connected) {
        if(connected && billingManager==null){
            noInternet.setVisibility(View.GONE);

            showLoader();
            Authorization.signInAnonymously(this, this);
        }else if(billingManager==null){
            hideLoader();
            noInternet.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void anonymousLoginResult(boolean success) {
        // On failure billingManager stays null, so a later connected(true) callback starts sign-in
        // again.
        if(success){
            billingManager = new BillingManager(this,this);
        }
    }

    @Override
    public void errorOccurred(int responseCode, BillingResult billingResult) {
        hideLoader();
    }

    public void hideLoader(){
        loader.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPurchasesUpdated(List<Purchase> purchases) {
            // Ignores the passed list and asks billingManager for the current subscription
            // purchase. Its product id, or null when there is none, is stored before the fragment
            // is told, because populateSubscribedView reads that stored value.
            Purchase p = billingManager.queryIsSubscribed();



        sp.setSubscribedUser(p!=null?billingManager.getPurchaseProductId(p):null);

        hideLoader();
        // callbackToFragment is assigned in onAttachFragment once the fragment has been added.
        callbackToFragment.purchaseDone(billingManager.getPurchaseProductId(p));

        FirebaseDB.addSubscriptionDetails(billingManager.getProductDetails(billingManager.getPurchaseProductId(p)),p,this);

             // The success animation is shown for every purchases update handled here.
             successPurchase.setVisibility(View.VISIBLE);

    }

    @Override
    public void onConsumeFinished(String token, int result) {

    }

    @Override
    public void onBillingClientSetupFinished() {
        // Plan lists are fetched only after billing setup, because their callback queries product
        // details through billingManager.
        fireStore.fetchSubscriptionDetails(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(billingManager!=null) {
            // billingManager stays null until anonymous sign-in succeeds, hence the check.
            billingManager.destroy();
        }
        checkConnectivity.removeListener();
    }

    @Override
    public void trackChanged(int index) {

    }

    @Override
    public void subscriptionDetailsFetched(ArrayList<SubscriptionDetails> subList,ArrayList<SubscriptionDetails> inAppList) {

        // Collects product ids from both lists and queries all of them as "subs". Only subList is
        // later priced and passed to the fragment.
        List<String> skuList = new ArrayList<> ();

        for(SubscriptionDetails sd: subList){
            skuList.add(sd.getSku());
        }

        for(SubscriptionDetails sd: inAppList){
            skuList.add(sd.getSku());
        }

        try{
        billingManager.queryProductDetails("subs", skuList, new BillingManager.OnQueryProductDetailsListener() {
            @Override
            public void onProductDetailListListener(BillingResult billingResult, final ArrayList productDetailsList) {
                // The untyped list from the query is handed on as ProductDetails items.
                initiateFragment(subList,productDetailsList);
            }
        });
        }catch (Exception e){
        }
    }

    @Override
    public void onPurchaseDone(Purchase p) {



    }

    @Override
    public void onPurchaseError() {
        hideLoader();
    }

    @Override
    public void onPurchaseCancelled() {
        hideLoader();
    }

    @Override
    public void onQueryPurchasesFinished() {

    }

    /**
     * Copies each product's subscription price onto the plan with the same product id, keeping the
     * plan's own price when getSubsPrice returns null, and then adds the fragment. Example:
     * billing product "x" sets the price of the plan whose sku is "x". Products with no matching
     * plan are ignored.
     */
    public void initiateFragment(ArrayList<SubscriptionDetails> subList,ArrayList<ProductDetails> productDetailsList) {


        hideLoader();

        for(ProductDetails productDetails: productDetailsList){
            for(SubscriptionDetails sd: subList){

                if(sd.getSku().equals(productDetails.getProductId())){

                    if(billingManager.getSubsPrice(productDetails)!=null){
                        sd.setPrice(billingManager.getSubsPrice(productDetails));
                    }

                }

            }
        }


        // Committing a transaction after state is saved throws, so the fragment is not added once
        // the activity has saved its state.
        if (getSupportFragmentManager().isStateSaved()) {
            return;
        }

        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        final Fragment fragment = SubscriptionFragment.newInstance();
        Bundle b = new Bundle();
        // The key "LIST" must match what SubscriptionFragment reads in onCreateView.
        b.putParcelableArrayList("LIST",subList);
        fragment.setArguments(b);

        ft.add(R.id.contentFrame, fragment, TAG_SUBSCRIPTION_FRAGMENT);
        ft.commit();



    }

    LottieAnimationView successPurchase;
    LinearLayout noInternet;


    CallbackActivityToFragment callbackToFragment = null;

    CardView loader;
    AbsSingleton absSingleton;
    FireStore fireStore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_main);
        Initialize();

        absSingleton = AbsSingleton.getInstance() ;
        fireStore = new FireStore(this);
        sp = new SharedPreference(this);

        checkConnectivity = new AbsNetworkConnectivity();
        // Registered after sp, fireStore and the views are set, because the connectivity callback
        // and the billing callbacks that follow use them.
        checkConnectivity.registerListener(this);

    }

    private void Initialize() {
        loader = findViewById(R.id.loader);
        successPurchase = findViewById(R.id.success_purchase);
        noInternet = findViewById(R.id.no_internet);
    }

    public void showLoader(){
        loader.setVisibility(View.VISIBLE);
    }

    SharedPreference sp;

    @Override
    public String getProductTitle(String sku,String subType) {
        // billingManager exists by the time the fragment asks, because the fragment is added only
        // after billing setup.
        return billingManager.getProductTitle(sku,subType);
    }

    /**
     * Opens the terms or privacy page in a browser. Example: tapping tv_tnc opens the stored terms
     * URL when it is non-blank, otherwise a built-in default. Tapping tv_policy does the same with
     * the privacy URL, whose default is url's initial value. Any other view does nothing.
     */
    public void onClick(View view) {

        Intent i = new Intent(Intent.ACTION_VIEW);

        String url = "https://web.audiobooks.example/privacy_policy.html";

        switch (view.getId()) {
            case R.id.tv_tnc:

                url = "https://web.audiobooks.example/tns.html";
                if(sp.getTnC()!=null && sp.getTnC().trim().length()!=0){
                    url = sp.getTnC();
                }
                break;

            case R.id.tv_policy:
                if(sp.getPrivacyPolicy()!=null && sp.getPrivacyPolicy().trim().length()!=0){
                    url = sp.getPrivacyPolicy();
                }
                break;

            default:
                return;
        }
        i.setData(Uri.parse(url));
        startActivity(i);

    }

    /**
     * Starts a purchase with the loader shown. With no stored subscription it runs a fresh "subs"
     * purchase flow. With one, that product must be owned and have a purchase token, and then the
     * upgrade flow replaces it and logs the old and new ids. If either check fails, it logs the
     * case, shows a toast and hides the loader.
     */
    public void initiatePurchase(String product_id) {

        showLoader();

        String old_sku;
        String purchaseToken=null;

        if(sp.isSubscribedUser()!=null){

            old_sku = sp.isSubscribedUser();

            if(!billingManager.isSkuPurchased(old_sku)){
                LogEvents.logEvent("buy_subscription_old_sku_present_but_purchases_null");
                Toast.makeText(this, R.string.subs_purchase_failed_contact_support, Toast.LENGTH_LONG).show();
                hideLoader();
                return;
            }
            purchaseToken = billingManager.purchaseGetPurchaseToken(old_sku);

            if(purchaseToken==null){
                LogEvents.logEvent("buy_subscription_old_sku_present_but_purchase_token_not_present");
                Toast.makeText(this, R.string.subs_purchase_failed_contact_support, Toast.LENGTH_LONG).show();
                hideLoader();
                return;
            }

        }else{
            old_sku = null;
        }


        if(old_sku!=null){

            billingManager.initiatePurchaseFlowUpdateSub(product_id,old_sku,purchaseToken);

            HashMap<String,String> map = new HashMap<>();

            map.put("subscription_new_sku",product_id);
            map.put("subscription_old_sku",old_sku);

            LogEvents.logEvent("subscription_buy_upgraded",map);

        }else{
            billingManager.initiatePurchaseFlow(product_id,"subs");
        }

    }

    @Override
    public boolean isPurchasedSubAutoRenewing(String id) {
        return billingManager.isPurchasedSubsAutoRenewing(id);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Makes the fragment the receiver of purchase results and gives it this activity as its
        // callback. This runs before the fragment's onCreateView, which needs the callback.
        if(fragment instanceof SubscriptionFragment){
            callbackToFragment = (SubscriptionFragment)fragment;
            ((SubscriptionFragment) fragment).setCallbackFragmentToActivity(this);
        }
    }

    @Override
    public void buyClicked(String id) {

        // Logs the tapped product id before starting the purchase.
        HashMap<String,String> map = new HashMap<>();

        map.put("subscription_new_sku",id);

        LogEvents.logEvent("subscription_buy_clicked",map);
        initiatePurchase(id);

    }


}
