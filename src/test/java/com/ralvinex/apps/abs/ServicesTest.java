/*
 * Robolectric tests of the app's service wrappers: the Firestore plan fetch, anonymous sign-in,
 * the connectivity check, the banner ad and rewarded interstitial turns. Each test gets its own
 * temporary directory for database files, no signed-in user, a reset billing client and a fresh
 * activity, which the services take as their context. Callback answers are collected in lists. The
 * main looper is drained before each assertion so that callbacks queued on it have run.
 */
package com.ralvinex.apps.abs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.ralvinex.apps.abs.Firebase.Authorization;
import com.ralvinex.apps.abs.Firebase.FireStore;
import com.ralvinex.apps.abs.Models.SubscriptionDetails;
import com.ralvinex.apps.abs.Utility.AbsAds;
import com.ralvinex.apps.abs.Utility.FirebaseNetworkConnectivity;
import com.ralvinex.apps.abs.Utility.SharedPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    private File dir;
    private AppCompatActivity activity;

    @Before
    public void setUp() throws Exception {
        dir = Files.createTempDirectory("abs").toFile();
        // Points the database at a file inside this test's own directory, so no test reads
        // another's data.
        System.setProperty("firebase.database.file", new File(dir, "db.json").getPath());
        FirebaseAuth.setCurrentUser(null);
        BillingClient.reset();
        activity = Robolectric.setupActivity(AppCompatActivity.class);
    }

    @After
    public void tearDown() {
        System.clearProperty("firebase.database.file");
        // Only the Firestore test sets this, but system properties are JVM-wide, so it is cleared
        // every time to keep one test's file out of the next.
        System.clearProperty("firebase.firestore.file");
    }

    /**
     * Runs every task due on the paused main looper, including tasks those tasks post, so
     * asynchronous answers have arrived before the asserts.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firestorePlansAreSplitIntoActiveSortedAndInactive() throws Exception {
        // The plans are keyed a, b, c, but the active list must follow order (monthly 1 before
        // yearly 2), not key order, and inactive b must land in the second list despite its lower
        // order 0.
        File store = new File(dir, "firestore.json");
        Files.write(store.toPath(), ("{\"inAppItems\":{"
                + "\"a\":{\"sku\":\"yearly\",\"title\":\"Yearly\",\"active\":true,\"order\":2},"
                + "\"b\":{\"sku\":\"old\",\"title\":\"Old\",\"active\":false,\"order\":0},"
                + "\"c\":{\"sku\":\"monthly\",\"title\":\"Monthly\",\"active\":true,\"order\":1}}}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("firebase.firestore.file", store.getPath());
        List<List<SubscriptionDetails>> lists = new ArrayList<>();
        // The callback gives the active list and then the inactive one, so index 0 holds the
        // active plans and index 1 the inactive ones.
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
        Authorization.signInAnonymously(activity, results::add);
        idle();
        // Exactly one answer, and it is true; a missing or repeated callback fails the equality.
        assertEquals(Collections.singletonList(true), results);
        assertTrue(Authorization.isAnonymous());
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser().getUid());
    }

    @Test
    public void connectivityCheckAnswersOncePerCall() {
        List<Boolean> answers = new ArrayList<>();
        FirebaseNetworkConnectivity.isConnected(answers::add);
        FirebaseNetworkConnectivity.isConnected(answers::add);
        idle();
        FirebaseDatabase.getInstance().goOffline();
        idle();
        FirebaseDatabase.getInstance().goOnline();
        idle();
        assertEquals(Arrays.asList(true, true), answers);
    }

    @Test
    public void adsLoadForFreeUsers() {
        AdView free = new AdView(activity);
        free.setAdUnitId("banner");
        // Starts GONE so that VISIBLE afterwards proves the load path ran.
        free.setVisibility(View.GONE);
        new AbsAds(activity).loadBannerAd(free);
        idle();
        assertEquals(View.VISIBLE, free.getVisibility());
    }

    @Test
    public void rewardedInterstitialIsShownOnceThenLoadedAnew() {
        AbsAds ads = new AbsAds(activity);
        // An array so the anonymous listener can increment it.
        int[] shown = {0};
        AbsAds.AdsListener listener = new AbsAds.AdsListener() {
            public void onAdShown() { shown[0]++; }
            public void onAdDismissed() { }
            public void onAdFailed() { }
        };
        SharedPreference sp = new SharedPreference(activity);
        // Setting the click count one below the interstitial count makes the next call the one
        // that shows an ad.
        sp.setAdsClickCount(sp.getInterstitialCount() - 1); // on turn
        ads.showRewardedInterstitialAd(activity, "reward", listener);
        idle();
        assertEquals(1, shown[0]);
        ads.showRewardedInterstitialAd(activity, "reward", listener); // the shown ad is not shown again; off turn, no load
        idle();
        assertEquals(1, shown[0]);
        // Back on turn; the count reaching 2 shows that a new ad was loaded after the first one
        // was used.
        sp.setAdsClickCount(sp.getInterstitialCount() - 1);
        ads.showRewardedInterstitialAd(activity, "reward", listener); // a new ad is loaded and shown
        idle();
        assertEquals(2, shown[0]);
    }
}
