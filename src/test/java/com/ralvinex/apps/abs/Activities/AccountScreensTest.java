/*
 * Robolectric tests that drive the settings, feedback, support and market activities end to end
 * and check what they show. Each test gets a fresh JSON file, named through the
 * firebase.database.file property, that the database layer reads and writes; each also starts with
 * no signed-in user and a reset billing client. idle() runs queued main-looper work, so assertions
 * after a click see its effects. Feedback writes are checked by reading that file back under the
 * current date.
 */
package com.ralvinex.apps.abs.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;

import com.android.billingclient.api.BillingClient;
import com.firebase.ui.auth.SignInActivity;
import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.ralvinex.apps.abs.Activities.Market.Market;
import com.ralvinex.apps.abs.Activities.Settings.UserSettingsActivity;
import com.ralvinex.apps.abs.Activities.SupportUs.SupportUsActivity;
import com.ralvinex.apps.abs.Activities.UserFeedBack.UserFeedbackActivity;
import com.ralvinex.apps.abs.Database.RecentBook;
import com.ralvinex.apps.abs.R;
import com.ralvinex.apps.abs.Utility.AbsAds;
import com.ralvinex.apps.abs.Utility.AbsSingleton;
import com.ralvinex.apps.abs.Utility.SharedPreference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Settings, Feedback, Support us and Market screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /**
     * Deleted after each test, so database contents never carry over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    File db;

    @Before
    public void setUp() throws Exception {
        // Starts as an empty JSON object, so a read before any write finds no requestsOrFeedback
        // node.
        db = tmp.newFile("db.json");
        Files.write(db.toPath(), "{}".getBytes(StandardCharsets.UTF_8));
        System.setProperty("firebase.database.file", db.getPath());
        FirebaseAuth.setCurrentUser(null);
        BillingClient.reset();
    }

    static void idle() {
        // Runs every task queued on the main looper, so posted callbacks such as toasts have run
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Returns today's entries under the yyyy-MM-dd key, or an empty object when no feedback node
     * exists; getJSONObject throws if the node exists but today's key does not.
     */
    JSONObject feedbackOfToday() throws Exception {
        JSONObject root = new JSONObject(new String(Files.readAllBytes(db.toPath()), StandardCharsets.UTF_8));
        JSONObject all = root.optJSONObject("requestsOrFeedback");
        return all == null ? new JSONObject() : all.getJSONObject(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
    }

    @Test
    public void settingsListsLoadedLanguagesAndReaderKeys() {
        // The languages are registered before the activity starts, so the settings screen builds
        // its language list from them.
        AbsSingleton.getInstance().addLanguage("en", "English");
        AbsSingleton.getInstance().addLanguage("hi", "Hindi");
        new RecentBook("b1", "A book", 1L).save();
        UserSettingsActivity activity = Robolectric.buildActivity(UserSettingsActivity.class).setup().get();
        idle();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) activity.getSupportFragmentManager().getFragments().get(0);
        PreferenceCategory language = fragment.findPreference("language");
        // Both languages share one ListPreference keyed selected_language rather than one
        // preference each.
        assertEquals(1, language.getPreferenceCount());
        ListPreference lp = (ListPreference) language.getPreference(0);
        assertEquals("selected_language", lp.getKey());
        // findIndexOfValue maps the stored value "hi" back to its displayed entry.
        assertEquals("Hindi", lp.getEntries()[lp.findIndexOfValue("hi")]);
        ListPreference theme = fragment.findPreference("selected_theme");
        // The theme defaults to darcula and offers deus, the two values ThemeSetter distinguishes.
        assertEquals("darcula", theme.getValue());
        assertTrue(theme.findIndexOfValue("deus") >= 0);
        // The reader settings only need to exist; their values are not checked.
        for (String key : new String[]{"selected_alignment", "selected_font_size", "selected_margins", "selected_voice"})
            assertNotNull(key, fragment.findPreference(key));
    }

    @Test
    public void feedbackSignsInGreetsWritesAndShowsRewardedAd() throws Exception {
        UserFeedbackActivity activity = Robolectric.buildActivity(UserFeedbackActivity.class,
                new Intent().putExtra("book_name_summary", "Deep Work")).setup().get();
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());
        // The user is set before the result is delivered, so the screen finds a signed-in user
        // when it handles it.
        FirebaseAuth.setCurrentUser(new FirebaseUser("u1", "alex kim", "alex@example.com", null, false));
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, null);
        idle();
        // The greeting uses the capitalised first word of the display name, then the support text.
        assertEquals("Alex, " + str(R.string.support_us_text), ((TextView) activity.findViewById(R.id.text_for_support)).getText().toString());

        ((EditText) activity.findViewById(R.id.request_entered)).setText("  More business books  ");
        // The typed text has surrounding spaces, so the stored value must come back trimmed.
        activity.findViewById(R.id.submit).performClick();
        idle();
        assertEquals(str(R.string.success), ShadowToast.getTextOfLatestToast());
        JSONObject day = feedbackOfToday();
        // Exactly one entry is written for the day; its key is generated, so the test takes the
        // first key.
        assertEquals(1, day.length());
        JSONObject fb = day.getJSONObject(day.keys().next());
        assertEquals("More business books", fb.getString("requestFeedback"));
        assertEquals("alex kim", fb.getString("userName"));
        assertEquals("alex@example.com", fb.getString("userEmail"));
        assertEquals("Deep Work", fb.getString("bookName"));
        // An unset FCM token is stored as an empty string rather than omitted.
        assertEquals("", fb.getString("firebaseTokenId"));
        // These fields depend on the device and the clock, so only their presence is checked.
        for (String key : new String[]{"date", "appVersion", "userLanguage", "userCountry"})
            assertTrue(key, fb.has(key));

        // The please-wait toast is the visible sign that the rewarded-ad path started.
        activity.onClick(activity.findViewById(R.id.support_btn));
        idle();
        assertEquals(str(R.string.please_wait), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyFeedbackShowsErrorAndWritesNothing() throws Exception {
        // Signed in before launch, so no sign-in screen is started.
        FirebaseAuth.setCurrentUser(new FirebaseUser("u2", "sam", "sam@example.com", null, false));
        UserFeedbackActivity activity = Robolectric.buildActivity(UserFeedbackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.request_entered)).setText("   ");
        // Text of only spaces counts as empty once trimmed.
        activity.findViewById(R.id.submit).performClick();
        idle();
        assertEquals(str(R.string.add_comments), ShadowToast.getTextOfLatestToast());
        // Empty because no requestsOrFeedback node was ever created.
        assertEquals(0, feedbackOfToday().length());
    }

    @Test
    public void supportUsShowsRewardedAdThenCloses() {
        // No click is needed: opening the screen starts the rewarded-ad flow and finishes the
        // activity.
        SupportUsActivity activity = Robolectric.buildActivity(SupportUsActivity.class).setup().get();
        idle();
        assertEquals(str(R.string.please_wait), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void marketPurchaseMakesUserPremiumWithoutAds() {
        // The product id comes from the app's resources, so the test and the app agree on it.
        String product = str(R.string.buy_premium_product);
        BillingClient.addProduct(product, "inapp", "Premium", "$1.99");
        Market market = Robolectric.buildActivity(Market.class).setup().get();
        idle();
        // idle lets the product query complete before the button's visibility is checked.
        assertEquals(View.VISIBLE, market.findViewById(R.id.purchase_Button).getVisibility());
        // The product is marked purchased before the click, so the purchase flow reports success.
        BillingClient.setPurchased(product, true);
        market.findViewById(R.id.purchase_Button).performClick();
        idle();
        // A new SharedPreference on the same context reads the premium flag the purchase stored.
        assertTrue(new SharedPreference(market).isPremiumUser());
        assertTrue(market.isFinishing());

        // A banner that starts hidden must stay hidden, because premium users get no ad.
        AdView ad = new AdView(market);
        ad.setVisibility(View.GONE);
        new AbsAds(market).loadBannerAd(ad);
        idle();
        assertEquals(View.GONE, ad.getVisibility());

        // A second launch reads the stored state and shows the purchased label instead of the buy
        // button.
        Market again = Robolectric.buildActivity(Market.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.purchase_Button).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.purchased_TextView).getVisibility());
    }
}
