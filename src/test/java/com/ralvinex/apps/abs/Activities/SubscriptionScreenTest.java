/*
 * Tests the subscription plans screen. openPlans writes an empty database file and a Firestore
 * file with two plans, resets billing with a price for the monthly product only, and opens
 * SubscriptionMainActivity until both plan cards are bound. The tests then choose plans and buy,
 * first without and then with a completed purchase. Finally they read the database file back to
 * see whether the purchase was recorded under subscribedUsers.
 */
package com.ralvinex.apps.abs.Activities;

import static com.ralvinex.apps.abs.Activities.SummaryScreenTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.*;

import com.android.billingclient.api.BillingClient;
import com.google.firebase.auth.FirebaseAuth;
import com.ralvinex.apps.abs.Activities.Subscription.SubscriptionMainActivity;
import com.ralvinex.apps.abs.R;
import com.ralvinex.apps.abs.Utility.*;

import org.json.JSONObject;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.*;
import java.nio.charset.*;
import java.nio.file.*;
import java.text.*;
import java.util.*;

/** Subscription plans: Firestore plans with billing prices, choosing, unpaid and paid purchase. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionScreenTest {
    /**
     * A fresh folder per test, so every test starts from the files openPlans writes.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The database file written by openPlans, read back by readDb.
     */
    File db;
    SubscriptionMainActivity a;

    /** The plans screen over a Firestore file with a monthly (billed) and a yearly plan, shown and ready to buy. */
    static SubscriptionMainActivity openPlans(TemporaryFolder tmp) throws Exception {
        File db = tmp.newFile("db.json");
        // Starts the database empty, so any subscribedUsers entry seen later was written by the
        // screen.
        Files.write(db.toPath(), "{}".getBytes(StandardCharsets.UTF_8));
        System.setProperty("firebase.database.file", db.getPath());
        File store = tmp.newFile("firestore.json");
        // Monthly is pre-checked and tagged Popular with order 1; yearly has order 2 and no tag.
        Files.write(store.toPath(), ("{\"inAppItems\":{"
                + "\"m\":{\"sku\":\"monthly\",\"title\":\"Monthly\",\"price\":\"$3\",\"description\":\"Monthly plan\",\"footnote\":\"Billed monthly.\",\"tag\":\"Popular\",\"active\":true,\"checked\":true,\"order\":1},"
                + "\"y\":{\"sku\":\"yearly\",\"title\":\"Yearly\",\"price\":\"$30\",\"description\":\"Yearly plan\",\"footnote\":\"Billed yearly.\",\"active\":true,\"order\":2}}}")
                .getBytes(StandardCharsets.UTF_8));
        System.setProperty("firebase.firestore.file", store.getPath());
        // Clears what earlier tests left: no signed-in user and billing reset. Only monthly is
        // then given a billing price of $1.99, so yearly keeps its Firestore price.
        FirebaseAuth.setCurrentUser(null);
        BillingClient.reset();
        BillingClient.addProduct("monthly", BillingClient.ProductType.SUBS, "Monthly", "$1.99");
        RuntimeEnvironment.getApplication().getSharedPreferences("abs_shared_preference", 0).edit()
                .putString("subscription_audio", "http://127.0.0.1:1/sample.mp3").commit();
        SubscriptionMainActivity a = Robolectric.buildActivity(SubscriptionMainActivity.class).setup().get();
        // Plans arrive asynchronously, so wait for the fragment and for the second card to be
        // bound before card(1) is read.
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("SUBSCRIPTION_FRAGMENT") != null
                && ((RecyclerView) a.findViewById(R.id.recView)).findViewHolderForAdapterPosition(1) != null);
        return a;
    }

    @Before
    public void setUp() throws Exception {
        a = openPlans(tmp);
        // The same path openPlans used, since openPlans returns only the activity.
        db = new File(tmp.getRoot(), "db.json");
    }

    String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    View card(int position) {
        // Throws if the card at that position is not bound.
        return ((RecyclerView) a.findViewById(R.id.recView)).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void plansShownAndChosenThenUnpaidBuy() throws Exception {
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.recView)).getAdapter().getItemCount());
        // Monthly shows the billing price, not the $3 from Firestore; yearly has no billing
        // product and shows $30.
        assertEquals("$1.99", ((TextView) card(0).findViewById(R.id.price)).getText().toString());
        assertEquals("$30", ((TextView) card(1).findViewById(R.id.price)).getText().toString());
        // The plan marked checked is selected at start, so its description is shown.
        assertEquals("Monthly plan", text(R.id.description));
        assertEquals(View.VISIBLE, a.findViewById(R.id.top_banner).getVisibility());

        card(1).performClick();
        assertEquals("Yearly plan", text(R.id.description));
        // The footnote gets Read more appended.
        assertEquals("Billed yearly. Read more", text(R.id.footnote));
        card(0).performClick();
        assertEquals("Monthly plan", text(R.id.description));

        // No purchase is set, so buying ends with the loader hidden, no subscription saved, no
        // success view and nothing recorded.
        a.findViewById(R.id.buy).performClick();
        waitFor(() -> a.findViewById(R.id.loader).getVisibility() == View.INVISIBLE);
        assertNull(new SharedPreference(a).isSubscribedUser());
        assertEquals(View.GONE, a.findViewById(R.id.success_purchase).getVisibility());
        assertFalse(readDb().contains("subscribedUsers"));

        a.findViewById(R.id.tv_tnc).performClick();
        // The terms link opens a view intent for tns.html.
        Intent terms = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertTrue(terms.getDataString().endsWith("/tns.html"));
    }

    @Test
    public void paidPurchaseMarksUserSubscribedAndIsRecorded() throws Exception {
        // Marks monthly as bought so the purchase flow completes.
        BillingClient.setPurchased("monthly", true);
        a.findViewById(R.id.buy).performClick();
        waitFor(() -> a.findViewById(R.id.success_purchase).getVisibility() == View.VISIBLE);
        assertEquals("monthly", new SharedPreference(a).isSubscribedUser());
        assertEquals(View.VISIBLE, a.findViewById(R.id.top_banner_subscribed).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.top_banner).getVisibility());
        assertEquals("Monthly", text(R.id.plan));
        // The record sits under the current local day, formatted as yyyy-MM-dd, and then under the
        // user id.
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // The write reaches the file asynchronously.
        waitFor(() -> readDb().contains(uid));
        JSONObject row = new JSONObject(readDb())
                .getJSONObject("subscribedUsers").getJSONObject(day).getJSONObject(uid);
        assertEquals("monthly", row.getString("productId"));
    }

    /**
     * Wraps the checked exception so readDb can be called inside waitFor conditions.
     */
    String readDb() {
        try {
            return Files.readString(db.toPath());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
