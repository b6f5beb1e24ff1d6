/*
 * Robolectric tests of the quotes and credits screens, plus static helpers that FunZoneTest
 * imports. Each test writes a JSON tree to a temporary file, builds the activity and idles the
 * main looper so loads finish. It then lays out the recycler so its rows exist before reading
 * them. Quote keys are yyyy-MM-dd dates counted back from the current day, so the data always
 * spans today and earlier days.
 */
package com.ralvinex.apps.abs.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;
import com.ralvinex.apps.abs.Activities.Credits.CreditsMain;
import com.ralvinex.apps.abs.Activities.Quotes.QuotesMainActivity;
import com.ralvinex.apps.abs.Activities.Quotes.QuotesPagerFragment;
import com.ralvinex.apps.abs.R;
import com.ralvinex.apps.abs.Utility.Constants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class QuotesCreditsTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** Writes the Realtime Database stand-in's tree and points the stand-in at it. */
    static void database(TemporaryFolder tmp, String json) throws Exception {
        File file = tmp.newFile();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        // The property is JVM-wide and is not cleared here, so every test must call this before
        // building its activity.
        System.setProperty("firebase.database.file", file.getPath());
    }

    /**
     * day(0) is today's key and day(2) is two days earlier; Calendar.add rolls across month ends.
     */
    static String day(int daysBack) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, -daysBack);
        // Formats with the default locale, so keys must be made before any locale change; the
        // Arabic test calls quotes() first so its keys stay Latin.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(cal.getTime());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays out a recycler so that its rows exist. */
    static RecyclerView list(AppCompatActivity activity, int id) {
        RecyclerView recycler = activity.findViewById(id);
        // An exact 1080x1920 px pass gives the recycler room to bind its first rows; without
        // layout, getChildAt returns null.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        return recycler;
    }

    static String quote(String name) {
        // For example, quote("Today") gives author "By Today" and note "Note Today", which the
        // asserts check. name is inserted unescaped, so it must not contain a double quote.
        return "{\"quote\":\"" + name + "\",\"author\":\"By " + name + "\",\"note\":\"Note " + name + "\"}";
    }

    void quotes() throws Exception {
        // Three quotes, dated five, two and zero days back.
        database(tmp, "{\"quotes\":{\"" + day(5) + "\":" + quote("Old") + ",\"" + day(2) + "\":" + quote("Before")
                + ",\"" + day(0) + "\":" + quote("Today") + "}}");
    }

    @Test
    public void quotesShowNewestFirstShareAndInstagram() throws Exception {
        quotes();
        QuotesMainActivity activity = Robolectric.buildActivity(QuotesMainActivity.class).setup().get();
        idle();
        RecyclerView pager = list(activity, R.id.quotesPagerView);
        // Three stored quotes yield two pager items, and the first card is today's.
        assertEquals(2, pager.getAdapter().getItemCount());
        View card = pager.getChildAt(0);
        assertEquals("Today", ((TextView) card.findViewById(R.id.quotesSingleQuote)).getText().toString());
        assertEquals("Note Today", ((TextView) card.findViewById(R.id.quotesSingleNotice)).getText().toString());

        card.findViewById(R.id.quotesSingleImage).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent. Its text is the quote, a newline, " - ", the author
        // and a newline, and it ends with the invite link.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Today\n - By Today\n") && text.endsWith(Constants.INVITE_LINK));

        // Goes through the activity's options-menu handling, which must open the Instagram profile
        // URL.
        shadowOf(activity).clickMenuItem(R.id.action_insta);
        assertEquals("https://www.instagram.com/example_account",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void quotesFoundUnderArabicDigitsAndShownOnceAfterRotation() throws Exception {
        quotes();
        Locale before = Locale.getDefault();
        Locale.setDefault(new Locale("ar")); // formats dates with Arabic-Indic digits; the keys stay Latin
        try {
            ActivityController<QuotesMainActivity> controller = Robolectric.buildActivity(QuotesMainActivity.class).setup();
            idle();
            assertEquals(2, list(controller.get(), R.id.quotesPagerView).getAdapter().getItemCount());
            // Recreating restores the saved fragments; counting the pager fragments catches one
            // that is restored and then added again.
            controller.recreate();
            idle();
            int pagers = 0;
            for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) if (f instanceof QuotesPagerFragment) pagers++;
            assertEquals(1, pagers);
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void offlineQuotesWaitForConnection() throws Exception {
        quotes();
        Context context = RuntimeEnvironment.getApplication();
        // Both the platform's network info and the database connection are down, so the screen
        // sees no network either way.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        FirebaseDatabase.getInstance().goOffline();
        try {
            QuotesMainActivity activity = Robolectric.buildActivity(QuotesMainActivity.class).setup().get();
            idle();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.no_internet).getVisibility());
            // The pager does not exist until data arrives.
            assertNull(activity.findViewById(R.id.quotesPagerView));

            // Only the database comes back online while ConnectivityManager still reports no
            // network, yet the notice must hide and the quotes must load.
            FirebaseDatabase.getInstance().goOnline();
            idle();
            assertEquals(View.GONE, activity.findViewById(R.id.no_internet).getVisibility());
            assertEquals(2, list(activity, R.id.quotesPagerView).getAdapter().getItemCount());
        } finally {
            // Restores online mode if an assertion fails first.
            FirebaseDatabase.getInstance().goOnline();
        }
    }

    @Test
    public void creditsSortedBySequenceOpenWebsite() throws Exception {
        // The keys k1 and k2 run opposite to sequence, so First showing first proves the sort is
        // by sequence, not by key.
        database(tmp, "{\"credits\":{\"k1\":{\"name\":\"Second\",\"website\":\"https://second.example\",\"sequence\":2},"
                + "\"k2\":{\"name\":\"First\",\"website\":\"https://first.example\",\"sequence\":1}}}");
        CreditsMain activity = Robolectric.buildActivity(CreditsMain.class).setup().get();
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.activity_credits_progress_layout).getVisibility());
        View row = list(activity, R.id.activity_credits_recycler).getChildAt(0);
        assertEquals("First", ((TextView) row.findViewById(R.id.item_credits_user_name)).getText().toString());
        // The row's items_answer_item_listing view is the click target that must open the website
        // with ACTION_VIEW.
        row.findViewById(R.id.items_answer_item_listing).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://first.example", open.getDataString());
    }
}
