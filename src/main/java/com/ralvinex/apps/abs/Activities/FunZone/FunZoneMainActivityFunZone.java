/*
 * Drives the daily quiz screen by swapping fragments in the single R.id.fragment container as
 * asynchronous checks report back. onCreate starts a connectivity check, and connected() either
 * shows a no-internet message or goes on to sign-in. A signed-in, non-anonymous user leads to the
 * QuizDao submitted-answer check, which calls back into todayAnswerSubmitted, which may fetch the
 * question and land in todayQuestionFetched. Every outcome ends with a question fragment, a
 * message fragment carrying a FunZoneCommonFragment code, or the answer-submission fragment that
 * the question fragment triggers through answerSubmitted.
 */
package com.ralvinex.apps.abs.Activities.FunZone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentTransaction;

import com.ralvinex.apps.abs.Firebase.Authorization;
import com.ralvinex.apps.abs.Firebase.FireStore;
import com.ralvinex.apps.abs.Firebase.FirebaseDB;
import com.ralvinex.apps.abs.Models.QuizQuestion;
import com.ralvinex.apps.abs.R;
import com.ralvinex.apps.abs.Utility.AbsSingleton;
import com.ralvinex.apps.abs.Utility.CheckConnectivity;
import com.ralvinex.apps.abs.Utility.LogEvents;
import com.ralvinex.apps.abs.Utility.SharedPreference;
import com.firebase.ui.auth.AuthUI;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.Collections;
import java.util.List;

/**
 * Receives callbacks from three sources: the connectivity checker, the hosted fragments and
 * QuizDao.
 */
public class FunZoneMainActivityFunZone extends AppCompatActivity implements CheckConnectivity.ConnectivityCallback,
        FunZoneCallbackFragmentToActivity, QuizDaoCallback {

    /**
     * Fragment tags below are passed to each replace, so a shown fragment can be looked up by tag.
     */
    public static final String TAG = "#####FUN ZONE";
    public static final String TAG_QUESTION_FRAGMENT = "QUESTION_FRAGMENT";
    public static final String TAG_ANSWER_SUBMISSION_FRAGMENT = "ANSWER_SUBMISSION";
    public static final String TAG_ANSWER_COMMON_FRAGMENT = "COMMON_FRAGMENT";

    /**
     * Request code that onActivityResult matches to recognise the sign-in result.
     */
    public static int RC_SIGN_IN = 1093;
    public AbsSingleton absSingleton;
    public FireStore fireStore;
    public SharedPreference sp;
    public CheckConnectivity checkConnectivity;
    /**
     * Refreshed from FirebaseAuth both before sign-in is decided and after a successful sign-in.
     */
    public FirebaseUser user;

    private void Initialize() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.funzone_activity);

        Initialize();

        absSingleton = AbsSingleton.getInstance();
        fireStore = new FireStore(this);
        sp = new SharedPreference(this);

        //check for the Internet Connection
        checkConnectivity = new CheckConnectivity(this);
        // The outcome reaches this activity through connected(), which starts the rest of the
        // flow.
        checkConnectivity.check();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the listener started in onCreate so it cannot call into a destroyed
        // activity.
        checkConnectivity.removeListener();
    }

    private void checkLoggedIn() {

        user = FirebaseAuth.getInstance().getCurrentUser();
        // An anonymous session counts as signed out, so such users must sign in with email before
        // taking part.
        if (user == null || Authorization.isAnonymous()) {
            List<AuthUI.IdpConfig> providers = Collections.singletonList(
                    new AuthUI.IdpConfig.EmailBuilder().build());

            startActivityForResult(AuthUI.getInstance().createSignInIntentBuilder()
                            .setAvailableProviders(providers).setLogo(R.mipmap.abs_launcher).build(),
                    RC_SIGN_IN);

        } else {
            // The outcome arrives in todayAnswerSubmitted.
            QuizDao.checkAnswerSubmitted(this);
        }
    }

    private void initiateQuestionFragment(QuizQuestion question) {

        FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
        Fragment fragment = FunZoneQuestionFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putParcelable("QUESTION", question);
        fragment.setArguments(bundle);

        ft.replace(R.id.fragment, fragment, TAG_QUESTION_FRAGMENT);
        // commitAllowingStateLoss does not throw when a late callback arrives after the activity
        // state is saved, though the change may be lost if the activity is recreated.
        ft.commitAllowingStateLoss();
    }

    private void initiateCommonFragment(int check) {
        FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
        Fragment fragment = FunZoneCommonFragment.newInstance();
        Bundle bundle = new Bundle();
        // The CHECK integer tells the common fragment which message to show, for example
        // NO_INTERNET or ERROR_OCCURRED.
        bundle.putInt("CHECK", check);
        fragment.setArguments(bundle);

        ft.replace(R.id.fragment, fragment, TAG_ANSWER_COMMON_FRAGMENT);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void connected(boolean connected) {
        // Offline skips sign-in and shows the common fragment with NO_INTERNET.
        if(connected) checkLoggedIn();
        else
            initiateCommonFragment(FunZoneCommonFragment.NO_INTERNET);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == RC_SIGN_IN) {
            if(resultCode == Activity.RESULT_OK) {
                // After RESULT_OK the current user is read again, because the field still holds
                // the value from before sign-in.
                user = FirebaseAuth.getInstance().getCurrentUser();
                sp.setUserName(user.getDisplayName());
                LogEvents.logEvent("login_success");
                // Records the user under a path keyed by their uid, then continues with the same
                // answer check a returning user gets.
                new FirebaseDB("registeredUsers/"+user.getUid(),this).registerUser(user);
                QuizDao.checkAnswerSubmitted(this);
            } else {
                LogEvents.logEvent("login_failed");
                Toast.makeText(this, R.string.login_failed, Toast.LENGTH_SHORT).show();
                // A cancelled or failed sign-in closes the whole screen instead of showing a
                // message fragment.
                finish();
            }
        }
    }

    @Override
    public void answerSubmitted(boolean answerCorrect) {

        FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
        Fragment fragment = FunZoneAnswerSubmissionFragment.newInstance();
        ft.replace(R.id.fragment, fragment, TAG_ANSWER_SUBMISSION_FRAGMENT);
        // Uses plain commit, unlike the other transactions, so it throws if the activity state has
        // already been saved.
        ft.commit();
    }

    @Override
    public void todayQuestionFetched(QuizQuestion todayQuestion, boolean success) {
        // With no question, the common fragment gets NO_QUESTION_AVAILABLE after a successful
        // read, else ERROR_OCCURRED.
        if (todayQuestion != null) initiateQuestionFragment(todayQuestion);
        else
            initiateCommonFragment(success ? FunZoneCommonFragment.NO_QUESTION_AVAILABLE : FunZoneCommonFragment.ERROR_OCCURRED);
    }

    @Override
    public void todayAnswerSubmitted(boolean submitted, boolean checkSuccess) {
        // The question is fetched only when the check succeeded and no answer is in yet. Otherwise
        // the common fragment gets ANSWER_ALREADY_DONE when an answer exists and the check
        // succeeded, or ERROR_OCCURRED.
        if (!submitted && checkSuccess) QuizDao.fetchTodayQuestion(this);
        else
            initiateCommonFragment(submitted && checkSuccess ? FunZoneCommonFragment.ANSWER_ALREADY_DONE : FunZoneCommonFragment.ERROR_OCCURRED);
    }

    @Override
    public void submitAnswer(boolean submitted) {
    }
}
