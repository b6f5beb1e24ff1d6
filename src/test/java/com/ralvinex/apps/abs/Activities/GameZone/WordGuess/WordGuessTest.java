/*
 * Drives the Word Guess game under Robolectric, with every test starting from a round already on
 * screen. The @Before method writes a one-theme JSON database, launches GameZoneMainActivity,
 * dismisses the first-run how-to-play fragment and waits for the play fragment. The helpers look
 * fragments up by tag, count play fragments, read text views, and type a guess letter by letter
 * into the grid before clicking submit. The tests check winning, rejected guesses, losing and
 * retrying, a single round across help and recreation, and the spell checker session request.
 */
package com.ralvinex.apps.abs.Activities.GameZone.WordGuess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.textservice.SentenceSuggestionsInfo;
import android.view.textservice.SpellCheckerSession;
import android.view.textservice.SuggestionsInfo;
import android.view.textservice.TextServicesManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralvinex.apps.abs.R;
import com.ralvinex.apps.abs.Utility.SharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Locale;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class WordGuessTest {
    private ActivityController<GameZoneMainActivity> controller;
    private GameZoneMainActivity activity;
    /**
     * The round's answer, read from the play fragment's WORD argument; with the database written
     * below it is jaguar or badger.
     */
    private String word;

    /**
     * Advances the main looper 10 ms and also sleeps 10 ms of real time per round, so work
     * finishing on other threads can post back. It runs at most 500 rounds (about five seconds)
     * and stops early once done holds. It never fails on its own: a timeout just returns and the
     * caller's assertion decides.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment fragment(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Counts every GameZonePlayFragment, not only the tagged one, so a second round added by
     * mistake would show as 2.
     */
    private int plays() {
        int n = 0;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (f instanceof GameZonePlayFragment) n++;
        return n;
    }

    /**
     * Null until the round's fragment has been added, which is why the waits check it before its
     * view.
     */
    private GameZonePlayFragment play() {
        return (GameZonePlayFragment) fragment("WORD_GUESS_FRAGMENT");
    }

    private String text(String tag, int id) {
        return ((TextView) fragment(tag).getView().findViewById(id)).getText().toString();
    }

    /**
     * Puts one letter in each box from the first, so the guess must be non-empty and no longer
     * than the grid; an empty guess would ask for focus on index -1 and throw. Idling after the
     * click lets the error text or the next fragment appear before the caller asserts.
     */
    private void guess(String guess) {
        CustomWordGuessEditText[] boxes = play().gridAdapter.editTextVH.inputViewList;
        for (int i = 0; i < guess.length(); i++) boxes[i].setText(guess.substring(i, i + 1));
        shadowOf(activity).setCurrentFocus(boxes[guess.length() - 1]); // Robolectric keeps the focus the shadow is told
        play().submit.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void firstRunShowsHowToPlayThenARound() throws Exception {
        // One easy theme named animals with the hint Wild animal and two six-letter words, so the
        // round's word is one of them and the other is a valid wrong guess.
        File db = File.createTempFile("word-guess", ".json");
        Files.write(db.toPath(), ("{\"games\":{\"word_guess\":{\"easy\":{\"t1\":{\"name\":\"animals\",\"hint\":\"Wild animal\"}},"
                + "\"words\":{\"animals\":{\"easy\":[\"jaguar\",\"badger\"]}}}}}").getBytes());
        // Set before the activity is built so the launch that follows sees this file.
        System.setProperty("firebase.database.file", db.getPath());
        controller = Robolectric.buildActivity(GameZoneMainActivity.class).setup();
        activity = controller.get();
        // On a first run the how-to-play fragment shows a START button; help opened mid-round
        // shows CONTINUE instead.
        assertEquals("START", text("WORD_GUESS_HOW_TO_PLAY_FRAGMENT", R.id.home_button));
        activity.findViewById(R.id.home_button).performClick();
        // The round is built asynchronously after START, so wait for the play fragment and its
        // view.
        idleUntil(() -> play() != null && play().getView() != null);
        word = play().getArguments().getString("WORD");
        assertEquals("Wild animal", ((TextView) play().getView().findViewById(R.id.hint_text)).getText().toString());
    }

    /** The round's word has six letters, so a six-box grid and the dictionary's longer words are played. */
    @Test
    public void roundWonKeepsGuessesThroughHelp() throws Exception {
        // Guessing the other dictionary word is accepted but wrong, making it attempt one.
        guess(word.equals("jaguar") ? "badger" : "jaguar");
        activity.findViewById(R.id.help).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("CONTINUE", text("WORD_GUESS_HOW_TO_PLAY_FRAGMENT", R.id.home_button));
        fragment("WORD_GUESS_HOW_TO_PLAY_FRAGMENT").getView().findViewById(R.id.home_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The wrong guess survived the trip through help: there is still one guessed word.
        assertEquals(1, play().words.size());
        guess(word);
        String tag = "WORD_GUESS_SUCCESS_FRAGMENT";
        // Two attempts: the wrong word and then the answer.
        assertEquals("Attempts : 2", text(tag, R.id.attempts));
        // The stored best text is compared with both lines; this is the only win recorded, so time
        // and current best read the same.
        String best = new SharedPreference(activity).getWORD_GUESS_BEST_SECONDS_TEXT();
        assertEquals("Time : " + best, text(tag, R.id.time));
        assertEquals("Current Best : " + best, text(tag, R.id.current_best));
    }

    @Test
    public void repeatedAndUnknownGuessesAreRejected() {
        // Not a word, so it is rejected with an error and not counted.
        guess("zzzzzz");
        TextView error = play().gridAdapter.editTextVH.errorMsg;
        assertEquals("Incorrect Word", error.getText().toString());
        guess("orange");
        // A real word clears the earlier error.
        assertEquals(View.GONE, error.getVisibility());
        guess("orange");
        assertEquals("Word already guessed", error.getText().toString());
        // The repeat is refused and the list still holds only orange.
        assertEquals(1, play().words.size());
    }

    @Test
    public void roundLostRevealsWordThenNewGame() throws Exception {
        // Five accepted wrong words end the round and bring up the failure fragment.
        for (String g : new String[]{"orange", "castle", "bridge", "garden", "pencil"}) guess(g);
        String tag = "WORD_GUESS_FAILURE_FRAGMENT";
        fragment(tag).getView().findViewById(R.id.reveal_word_button).performClick();
        // The word is revealed after a delay, so wait until its text view is visible.
        idleUntil(() -> fragment(tag).getView().findViewById(R.id.actual_word_tv).getVisibility() == View.VISIBLE);
        assertEquals("Actual word was \"" + word.toUpperCase() + "\"", text(tag, R.id.actual_word_tv));
        fragment(tag).getView().findViewById(R.id.retry_game).performClick();
        idleUntil(() -> play() != null && play().getView() != null);
        // Retry starts a fresh round with another word; with only two words in the database, that
        // is the other one.
        assertNotEquals(word, play().getArguments().getString("WORD"));
    }

    /** A later launch: help opened and closed while the theme loads starts no second round; rotations keep one. */
    @Test
    public void helpWhileLoadingAndRecreateShowOneRound() throws Exception {
        // not yet visible, so the main looper has not run and the theme has not arrived
        activity = Robolectric.buildActivity(GameZoneMainActivity.class).create().start().postCreate(null).resume().get();
        activity.findViewById(R.id.help).performClick();
        // Commits the help fragment without idling the main looper, since idling would let the
        // theme arrive and a round start before help is closed.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertEquals("CONTINUE", text("WORD_GUESS_HOW_TO_PLAY_FRAGMENT", R.id.home_button));
        activity.findViewById(R.id.home_button).performClick();
        // Waits for a second play fragment; normally this times out, and the assert then confirms
        // that exactly one round started.
        idleUntil(() -> plays() > 1);
        assertEquals(1, plays());

        controller.recreate(); // a rotation during the first round keeps that round alone
        activity = controller.get();
        idleUntil(() -> plays() > 1);
        assertEquals(1, plays());
        // The recreated screen still plays the round from the @Before method, with the same word.
        assertEquals(word, play().getArguments().getString("WORD"));

        // A fresh launch again kept invisible, so its theme is still loading when it is recreated.
        controller = Robolectric.buildActivity(GameZoneMainActivity.class).create().start().postCreate(null).resume();
        controller.recreate(); // a rotation while the theme loads: the old screen's answer must not crash
        activity = controller.get();
        idleUntil(() -> plays() > 1);
        assertEquals(1, plays());
    }

    /**
     * Replaces TextServicesManager.newSpellCheckerSession for the test that installs it: it
     * records the listener in a static field and returns no session.
     */
    @Implements(TextServicesManager.class)
    public static class ShadowTextServices {
        static SpellCheckerSession.SpellCheckerSessionListener asked;

        @Implementation
        protected SpellCheckerSession newSpellCheckerSession(Bundle bundle, Locale locale,
                SpellCheckerSession.SpellCheckerSessionListener listener, boolean referToSettings) {
            asked = listener;
            return null;
        }
    }

    @Test
    @Config(shadows = ShadowTextServices.class)
    public void spellCheckerHelperAsksForASession() {
        // Empty callbacks, since only the listener's identity is checked.
        SpellCheckerSession.SpellCheckerSessionListener listener = new SpellCheckerSession.SpellCheckerSessionListener() {
            @Override public void onGetSuggestions(SuggestionsInfo[] results) { }
            @Override public void onGetSentenceSuggestions(SentenceSuggestionsInfo[] results) { }
        };
        new SpellCheckerHelper(activity).startSpellCheck(listener);
        // SpellCheckerHelper must hand over the very listener it was given.
        assertSame(listener, ShadowTextServices.asked);
    }
}
