package com.ralvinex.apps.abs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;
import com.ralvinex.apps.abs.Billing.BillingManager;
import com.ralvinex.apps.abs.Firebase.Authorization;
import com.ralvinex.apps.abs.Firebase.FireStore;
import com.ralvinex.apps.abs.Firebase.FirebaseDB;
import com.ralvinex.apps.abs.Models.SubscriptionDetails;
import com.ralvinex.apps.abs.Utility.AbsAds;
import com.ralvinex.apps.abs.Utility.AbsNetworkConnectivity;
import com.ralvinex.apps.abs.Utility.SharedPreference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    private File dir;
    private AppCompatActivity activity;

    @Before
    public void setUp() throws Exception {
        dir = Files.createTempDirectory("abs").toFile();
        System.setProperty("firebase.database.file", new File(dir, "db.json").getPath());
        FirebaseAuth.setCurrentUser(null);
        BillingClient.reset();
        activity = Robolectric.setupActivity(AppCompatActivity.class);
    }

    @After
    public void tearDown() {
        System.clearProperty("firebase.database.file");
        System.clearProperty("firebase.firestore.file");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A BillingManager set up against the billing stand-in, with its listener's events recorded. */
    private BillingManager billingManager(List<String> events) {
        BillingManager manager = new BillingManager(activity, new BillingManager.BillingUpdatesListener() {
            @Override public void onBillingClientSetupFinished() { events.add("setup"); }
            @Override public void onConsumeFinished(String token, int result) { }
            @Override public void onPurchasesUpdated(List<Purchase> purchases) { }
            @Override public void onPurchaseDone(Purchase purchase) { events.add("done"); }
            @Override public void onPurchaseCancelled() { events.add("cancelled"); }
            @Override public void onPurchaseError() { events.add("error"); }
            @Override public void onQueryPurchasesFinished() { events.add("queried"); }
            @Override public void errorOccurred(int errorCode, BillingResult result) { events.add("error"); }
        });
        idle();
        return manager;
    }

    @Test
    public void billingReportsNoSubscriptionUntilPaidThenThePurchaseIsStored() throws Exception {
        BillingClient.addProduct("monthly", BillingClient.ProductType.SUBS, "Monthly", "$1.99");
        List<String> events = new ArrayList<>();
        BillingManager manager = billingManager(events);
        assertTrue(events.contains("setup"));
        assertNull(manager.queryIsSubscribed());
        manager.initiatePurchaseFlow("monthly", BillingClient.ProductType.SUBS);
        idle();
        assertTrue(events.contains("cancelled"));
        assertFalse(manager.isSkuPurchased("monthly"));

        BillingClient.setPurchased("monthly", true);
        manager = billingManager(events);
        Purchase purchase = manager.queryIsSubscribed();
        assertEquals("monthly", manager.getPurchaseProductId(purchase));
        List<ProductDetails> details = new ArrayList<>();
        manager.queryProductDetails(BillingClient.ProductType.SUBS, Collections.singletonList("monthly"),
                (result, list) -> details.addAll(list));
        idle();
        assertEquals("$1.99", manager.getSubsPrice(details.get(0)));

        FirebaseAuth.getInstance().signInAnonymously();
        idle();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        FirebaseDB.addSubscriptionDetails(details.get(0), purchase, activity);
        idle();
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(purchase.getPurchaseTime()));
        JSONObject stored = new JSONObject(new String(Files.readAllBytes(new File(dir, "db.json").toPath()), StandardCharsets.UTF_8))
                .getJSONObject("subscribedUsers").getJSONObject(day).getJSONObject(uid);
        assertEquals("monthly", stored.getString("productId"));
        assertEquals("$1.99", stored.getString("price"));
        assertEquals(purchase.getPurchaseToken(), stored.getString("purchaseToken"));
    }

    @Test
    public void connectivityIsReportedFromInfoConnected() {
        List<Boolean> states = new ArrayList<>();
        AbsNetworkConnectivity connectivity = new AbsNetworkConnectivity();
        connectivity.registerListener(states::add);
        idle();
        assertEquals(Collections.singletonList(true), states);
        connectivity.removeListener();
    }

    @Test
    public void firestorePlansAreSplitIntoActiveSortedAndInactive() throws Exception {
        File store = new File(dir, "firestore.json");
        Files.write(store.toPath(), ("{\"inAppItems\":{"
                + "\"a\":{\"sku\":\"yearly\",\"title\":\"Yearly\",\"active\":true,\"order\":2},"
                + "\"b\":{\"sku\":\"old\",\"title\":\"Old\",\"active\":false,\"order\":0},"
                + "\"c\":{\"sku\":\"monthly\",\"title\":\"Monthly\",\"active\":true,\"order\":1}}}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("firebase.firestore.file", store.getPath());
        List<List<SubscriptionDetails>> lists = new ArrayList<>();
        new FireStore(activity).fetchSubscriptionDetails((active, inactive) -> {
            lists.add(active);
            lists.add(inactive);
        });
        idle();
        assertEquals("monthly", lists.get(0).get(0).getSku());
        assertEquals("yearly", lists.get(0).get(1).getSku());
        assertEquals(1, lists.get(1).size());
        assertEquals("old", lists.get(1).get(0).getSku());
    }

    @Test
    public void anonymousSignInSucceedsAndKeepsTheUser() {
        List<Boolean> results = new ArrayList<>();
        Authorization.sigInAnonymously(activity, results::add);
        idle();
        assertEquals(Collections.singletonList(true), results);
        assertTrue(Authorization.isAnonymous());
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser().getUid());
    }

    @Test
    public void adsLoadForFreeUsersAndNotForPremiumUsers() {
        AdView free = new AdView(activity);
        free.setAdUnitId("banner");
        free.setVisibility(View.GONE);
        new AbsAds(activity).loadBannerAd(free);
        idle();
        assertEquals(View.VISIBLE, free.getVisibility());

        new SharedPreference(activity).setPremiumUser(true);
        AdView premium = new AdView(activity);
        premium.setAdUnitId("banner");
        premium.setVisibility(View.GONE);
        new AbsAds(activity).loadBannerAd(premium);
        idle();
        assertEquals(View.GONE, premium.getVisibility());
    }
}
