/*
 * Robolectric tests for the TTS activity, run against the local server that SummaryScreenTest
 * starts to serve the books SummaryScreenTest.book builds. They cover spoken playback through the
 * shadow speech engine and the fallback when no speech language is available. For a subscriber,
 * they also cover an mp3 playlist built from files under a temporary storage folder, then rebuilt
 * from the Mp3 table once those files are gone. waitFor polls until a condition holds, because
 * loading is asynchronous.
 */
package com.ralvinex.apps.abs.Activities;

import static com.ralvinex.apps.abs.Activities.SummaryScreenTest.book;
import static com.ralvinex.apps.abs.Activities.SummaryScreenTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.*;

import com.activeandroid.query.Select;
import com.android.billingclient.api.BillingClient;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.ralvinex.apps.abs.Activities.AudioBook.TTSActivity;
import com.ralvinex.apps.abs.Activities.Subscription.SubscriptionMainActivity;
import com.ralvinex.apps.abs.Activities.Summary.*;
import com.ralvinex.apps.abs.Database.*;
import com.ralvinex.apps.abs.Models.*;
import com.ralvinex.apps.abs.R;
import com.ralvinex.apps.abs.Utility.*;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.*;
import java.util.*;

/** Audio book: spoken chapters for free users, the mp3 playlist for subscribers. */
@RunWith(RobolectricTestRunner.class)
public class AudioBookScreenTest {
    /**
     * Holds the storage folder tree for the mp3 test and is removed after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server, stopped with no grace delay in tearDown.
        SummaryScreenTest.startServer();
    }

    @After
    public void tearDown() {
        SummaryScreenTest.server.stop(0);
    }

    /**
     * The list puts the other book first and the opened one second; the activity must still show
     * the opened one, centred, as the first test checks.
     */
    ActivityController<TTSActivity> open(Books book, Books other) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TTSActivity.class).putExtra("book_summary_obj", book)
                .putParcelableArrayListExtra("book_list", new ArrayList<>(Arrays.asList(other, book)));
        return Robolectric.buildActivity(TTSActivity.class, intent).setup();
    }

    static String text(TTSActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The colour that Prev/Next are drawn with in their present state. */
    static int look(TTSActivity a, int id) {
        // Reads the tint for the view's current drawable state, so enabled and disabled buttons
        // compare as different colours.
        ImageView v = a.findViewById(id);
        return v.getImageTintList().getColorForState(v.getDrawableState(), 0);
    }

    /** Flings the picker on to the second book, which then settles in the centre. */
    static void pickNext(TTSActivity a) throws InterruptedException {
        ((RecyclerView) a.findViewById(R.id.imageCarouselRecyclerView)).fling(3000, 0);
        // The fling is strong enough to leave the first book; the wait ends when the title shows
        // the second one.
        waitFor(() -> text(a, R.id.tts_book_title).equals("Book b7"));
    }

    static ShadowTextToSpeech tts() {
        // Always the most recently created engine, so read it only after the activity has built
        // its SpeakText.
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    @Test
    public void chapterIsSpokenAndPlaybackMovesOn() throws Exception {
        // Makes en-IN available, the locale SpeakText derives from the default selected_voice, so
        // setVoice succeeds.
        ShadowTextToSpeech.addLanguageAvailability(new Locale("en", "IN"));
        TTSActivity a = open(book("b6"), book("b7")).get();
        RecyclerView picker = a.findViewById(R.id.imageCarouselRecyclerView);
        assertEquals(2, picker.getAdapter().getItemCount());
        // The buttons appear only after the chapters load, so waiting for them keeps the test from
        // racing the server.
        waitFor(() -> a.findViewById(R.id.buttons_layout).getVisibility() == View.VISIBLE);
        assertEquals("Book b6", text(a, R.id.tts_book_title)); // the chosen book comes first, centred
        assertEquals("en Chapter 1", text(a, R.id.tts_chapter_title));
        // Next and prev start in opposite states, so their colours become the enabled and disabled
        // references for later checks.
        int enabled = look(a, R.id.tts_next), disabled = look(a, R.id.tts_prev); // no chapter before the first
        assertNotEquals(enabled, disabled);
        // Init is delivered by hand; until then SpeakText is not ready and speak would return
        // ERROR.
        tts().getOnInitListener().onInit(TextToSpeech.SUCCESS);

        // Play queues the chapter title, then its first paragraph.
        a.findViewById(R.id.tts_play).performClick();
        assertEquals(Arrays.asList("en Chapter 1", "en first"), tts().getSpokenTextList());
        assertEquals("Stop", text(a, R.id.tts_play_text));
        // Next during playback speaks the following paragraph and enables prev.
        a.findViewById(R.id.tts_next).performClick();
        assertEquals("second", tts().getLastSpokenText());
        assertEquals(enabled, look(a, R.id.tts_prev));
        // SpeakText turns this chapter-end id into onTTSFinish, and the activity then moves to
        // chapter 2 and speaks its text.
        tts().getUtteranceProgressListener().onDone("tts_finish"); // end of chapter
        assertEquals("en Chapter 2", text(a, R.id.tts_chapter_title));
        assertEquals("third", tts().getLastSpokenText());

        // The speed buttons are shown only with the mp3 player, which text mode lacks.
        assertFalse(a.findViewById(R.id.tts_speed_2x).isShown()); // no player, so no speed choices
        a.findViewById(R.id.tts_audio_settings).performClick();
        BottomSheetBehavior<View> settings = BottomSheetBehavior.from(a.findViewById(R.id.tts_bottom_sheet_audio_settings));
        waitFor(() -> settings.getState() == BottomSheetBehavior.STATE_EXPANDED);

        a.findViewById(R.id.tts_summary).performClick();
        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(a.findViewById(R.id.tts_bottom_sheet_summary));
        waitFor(() -> sheet.getState() == BottomSheetBehavior.STATE_EXPANDED);
        // The summary sheet shows the HTML of the chapter now playing.
        assertTrue(shadowOf((android.webkit.WebView) a.findViewById(R.id.tts_webview)).getLastLoadDataWithBaseURL().data.contains("<p>third</p>"));

        a.findViewById(R.id.tts_next).performClick(); // past the last chapter: next goes off
        assertEquals(disabled, look(a, R.id.tts_next));
        pickNext(a); // another book can be stepped through from its first chapter
        assertEquals("en Chapter 1", text(a, R.id.tts_chapter_title));
        assertEquals(enabled, look(a, R.id.tts_next));
        assertEquals(disabled, look(a, R.id.tts_prev));
    }

    @Test
    public void missingSpeechEngineFallsBackToTheSummaryScreen() throws Exception {
        // No locale is made available in this test, so both setLanguage attempts report a missing
        // language.
        TTSActivity a = open(book("b9"), book("b7")).get();
        waitFor(() -> a.findViewById(R.id.buttons_layout).getVisibility() == View.VISIBLE);
        tts().getOnInitListener().onInit(TextToSpeech.SUCCESS); // no language installed
        // The error is posted to the main looper, so the activity finishes only after that task
        // runs; waitFor keeps polling until then.
        waitFor(a::isFinishing);
        // The fallback hands the same book to the summary screen.
        Intent summary = shadowOf(a).getNextStartedActivity();
        assertEquals(SummaryActivity.class.getName(), summary.getComponent().getClassName());
        assertEquals("b9", ((Books) summary.getParcelableExtra("book_summary_obj")).getId());
    }

    static List<String> playlist(TTSActivity a) {
        // With no player, as in text mode, the loop condition yields an empty list.
        Player player = ((PlayerControlView) a.findViewById(R.id.control_player_view)).getPlayer();
        List<String> urls = new ArrayList<>();
        for (int i = 0; player != null && i < player.getMediaItemCount(); i++) {
            urls.add(player.getMediaItemAt(i).localConfiguration.uri.toString());
        }
        return urls;
    }

    @Test
    public void subscriberGetsTheMp3PlaylistFromStorageThenFromTheTable() throws Exception {
        // The folder path matches the one the book's audio map names below.
        File folder = new File(tmp.getRoot(), "audio/b8/en/joanna");
        assertTrue(folder.mkdirs());
        // The names are created out of order, 10 before 2, to check that the playlist sorts by
        // chapter number rather than as text.
        for (String name : new String[]{"10.mp3", "2.mp3", "1.mp3"}) {
            assertTrue(new File(folder, name).createNewFile());
        }
        System.setProperty("firebase.storage.dir", tmp.getRoot().getPath());
        // The base that download URLs are built on; the expected list below uses the same base.
        System.setProperty("firebase.storage.url", "http://127.0.0.1:1/");
        SubscriptionMainActivity plans = SubscriptionScreenTest.openPlans(tmp); // subscribed through the app's own purchase
        // With the monthly product marked purchased, the buy click completes and stores the SKU
        // that isSubscribedUser returns.
        BillingClient.setPurchased("monthly", true);
        plans.findViewById(R.id.buy).performClick();
        waitFor(() -> new SharedPreference(plans).isSubscribedUser() != null);
        Books book = book("b8");
        // A date and an audio map with one language and one voice mark this book as narrated.
        book.setDate("2020-01-01");
        book.setAudio(Collections.singletonMap("en", Collections.singletonMap("joanna", "audio/b8/en/joanna")));
        String url = "http://127.0.0.1:1/audio/b8/en/joanna/";
        List<String> expected = Arrays.asList(url + "1.mp3", url + "2.mp3", url + "10.mp3");

        System.clearProperty("firebase.storage.url"); // no download URL: the chapters are shown as text
        TTSActivity t = open(book, book("b7")).get();
        waitFor(() -> t.findViewById(R.id.buttons_layout).getVisibility() == View.VISIBLE);
        assertTrue(playlist(t).isEmpty());
        // Two steps forward land on chapter 2 even with no player.
        t.findViewById(R.id.tts_next).performClick();
        t.findViewById(R.id.tts_next).performClick();
        assertEquals("en Chapter 2", text(t, R.id.tts_chapter_title));
        pickNext(t); // a book without audio opens at its first chapter
        assertEquals("en Chapter 1", text(t, R.id.tts_chapter_title));
        // Restored so the next launch can build download URLs.
        System.setProperty("firebase.storage.url", "http://127.0.0.1:1/");

        ActivityController<TTSActivity> c = open(book, book("b7"));
        // Waits until all three files are found and queued in the player.
        waitFor(() -> playlist(c.get()).size() == 3);
        assertEquals(expected, playlist(c.get()));
        // The button with id tts_speed_2x sets 1.5; a delta of 0 works because 1.5 is exact in
        // binary.
        c.get().findViewById(R.id.tts_speed_2x).performClick(); // the speed choices sit with the player
        assertEquals(1.5f, ((PlayerControlView) c.get().findViewById(R.id.control_player_view)).getPlayer().getPlaybackParameters().speed, 0);
        // Building the playlist also saved one Mp3 row per file, in playlist order, so the third
        // row holds 10.mp3.
        List<Mp3> rows = new Select().from(Mp3.class).where("book_id=?", "b8").execute();
        assertEquals(url + "10.mp3", rows.get(2).getUrl());
        // Destroying the first screen releases its player before the next launch.
        c.pause().stop().destroy();

        // With the files gone, the same playlist can only come from the Mp3 rows saved above.
        for (File f : folder.listFiles()) {
            assertTrue(f.delete());
        }
        TTSActivity again = open(book, book("b7")).get();
        waitFor(() -> playlist(again).size() == 3);
        assertEquals(expected, playlist(again));
    }
}
