/*
 * Robolectric tests of the daily quiz screen: signing in from signed out, answering and
 * continuing, a cancelled sign-in, the already-answered and no-question cases, and leaving while
 * it loads. Each test writes the database tree with QuotesCreditsTest's helpers, keyed by today's
 * date from day(0). It then sets the current user and builds the activity, idling the main looper
 * so database callbacks run. Sign-in is driven by taking the intent the activity started and
 * feeding a result back to it.
 */
package com.ralvinex.apps.abs.screens;

import static com.ralvinex.apps.abs.screens.QuotesCreditsTest.database;
import static com.ralvinex.apps.abs.screens.QuotesCreditsTest.day;
import static com.ralvinex.apps.abs.screens.QuotesCreditsTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.widget.TextView;

import com.firebase.ui.auth.SignInActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;
import com.ralvinex.apps.abs.Activities.FunZone.FunZoneMainActivity;
import com.ralvinex.apps.abs.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FunZoneTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Its uid u1 is the key under which the answer tests read and write quizAnswers.
     */
    static final FirebaseUser ANN = new FirebaseUser("u1", "Ann Lee", "ann@example.com", null, false);

    /** Opens the quiz signed out; the stand-in's sign-in screen is asked for. */
    FunZoneMainActivity openSignedOut() {
        FirebaseAuth.setCurrentUser(null);
        FunZoneMainActivity activity = Robolectric.buildActivity(FunZoneMainActivity.class).setup().get();
        // Idles so the sign-in request has been started before signIn looks for it.
        idle();
        return activity;
    }

    Intent signIn(FunZoneMainActivity activity) {
        // Pops the oldest started intent not yet taken, so call it once per request; it fails
        // unless that intent targets the sign-in activity.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static int colour(TextView view) {
        // Throws ClassCastException if the background is not a GradientDrawable.
        return ((GradientDrawable) view.getBackground()).getColor().getDefaultColor();
    }

    String text(FunZoneMainActivity activity, String tag) {
        // The fragment under tag must have a TextView as its root view; an absent tag gives a
        // NullPointerException.
        return ((TextView) activity.getSupportFragmentManager().findFragmentByTag(tag).getView()).getText().toString();
    }

    @Test
    public void signInAnswerAndContinue() throws Exception {
        // Answer indices count from 1: answer 3 names Blue, and picking Green is stored below as
        // answerInt 2.
        database(tmp, "{\"quizQuestions\":{\"" + day(0) + "\":{\"question\":\"Sky colour?\","
                + "\"options\":[\"Red\",\"Green\",\"Blue\"],\"answer\":3,\"active\":true}}}");
        FirebaseDatabase.getInstance().goOffline(); // opened offline: the no-internet screen until the network is back
        FunZoneMainActivity activity;
        try {
            activity = openSignedOut();
            assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("COMMON_FRAGMENT"));
        } finally {
            FirebaseDatabase.getInstance().goOnline();
        }
        idle();
        Intent intent = signIn(activity);
        FirebaseAuth.setCurrentUser(ANN);
        // The user is set first, so the activity finds someone signed in when the OK result
        // arrives.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("COMMON_FRAGMENT")); // replaced by the question

        assertEquals("Sky colour?", ((TextView) activity.findViewById(R.id.text_view_question)).getText().toString());
        TextView green = activity.findViewById(R.id.text_view_answer2), blue = activity.findViewById(R.id.text_view_answer3);
        assertEquals("Green", green.getText().toString());
        green.performClick();
        TextView submit = activity.findViewById(R.id.button_submit_answer);
        submit.performClick();
        idle();

        assertEquals("Continue", submit.getText().toString());
        // The picked wrong option and the correct option each get a different fixed fill.
        assertEquals(0xFFEF9A9A, colour(green));
        assertEquals(0xFFA5D6A7, colour(blue));
        // Reads back the database file to prove persistence: quizAnswers, today, u1 holds a single
        // child under some generated key, with answerInt 2 and correct text Blue, and u1 is now
        // registered.
        JSONObject db = new JSONObject(new String(Files.readAllBytes(new File(System.getProperty("firebase.database.file")).toPath())));
        JSONObject answers = db.getJSONObject("quizAnswers").getJSONObject(day(0)).getJSONObject("u1");
        JSONObject answer = answers.getJSONObject(answers.keys().next());
        assertEquals(2, answer.getInt("answerInt"));
        assertEquals("Blue", answer.getString("correctAnswerString"));
        assertTrue(db.getJSONObject("registeredUsers").has("u1"));

        // Second click on the same button, now labelled Continue, moves on to the answer-done
        // screen.
        submit.performClick();
        idle();
        assertEquals(activity.getString(R.string.fun_answer_done), text(activity, "ANSWER_SUBMISSION"));
    }

    @Test
    public void cancelledSignInCloses() throws Exception {
        database(tmp, "{}");
        FunZoneMainActivity activity = openSignedOut();
        shadowOf(activity).receiveResult(signIn(activity), Activity.RESULT_CANCELED, null);
        idle();
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.login_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void answeredTodayShowsQuizOverAndNoQuestionShowsItsScreen() throws Exception {
        // u1 has an answer for today, so it gets quiz over. u2 has none and reaches the question,
        // which is inactive, so it gets the no-question screen.
        database(tmp, "{\"quizAnswers\":{\"" + day(0) + "\":{\"u1\":{\"-a\":{\"answerInt\":1}}}},"
                + "\"quizQuestions\":{\"" + day(0) + "\":{\"question\":\"Q\",\"options\":[\"A\"],\"answer\":1,\"active\":false}}}");
        FirebaseAuth.setCurrentUser(ANN);
        FunZoneMainActivity activity = Robolectric.buildActivity(FunZoneMainActivity.class).setup().get();
        idle();
        assertEquals(activity.getString(R.string.fun_quiz_over), text(activity, "COMMON_FRAGMENT"));

        FirebaseAuth.setCurrentUser(new FirebaseUser("u2", "Bo", "bo@example.com", null, false));
        activity = Robolectric.buildActivity(FunZoneMainActivity.class).setup().get();
        idle();
        assertEquals(activity.getString(R.string.fun_no_question), text(activity, "COMMON_FRAGMENT"));
    }

    /** Leaving while the quiz loads, then losing the network, must not touch the gone screen. */
    @Test
    public void leftWhileLoadingThenOfflineDoesNotCrash() throws Exception {
        database(tmp, "{}");
        FirebaseAuth.setCurrentUser(ANN);
        ActivityController<FunZoneMainActivity> c = Robolectric.buildActivity(FunZoneMainActivity.class).create().start().postCreate(null).resume();
        // Runs only the first queued task, so the lookup has started but its answer is still
        // pending when the activity is destroyed.
        shadowOf(Looper.getMainLooper()).runOneTask(); // online: today's answer is looked up
        c.pause().stop().destroy();
        idle(); // it answers after the screen is gone
        // Going offline after destruction fires connectivity changes too. The test passes only if
        // neither they nor the late answer throw.
        FirebaseDatabase.getInstance().goOffline();
        try {
            idle();
        } finally {
            FirebaseDatabase.getInstance().goOnline();
        }
    }
}
