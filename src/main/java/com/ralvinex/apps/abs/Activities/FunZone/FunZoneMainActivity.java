/*
 * Hosts the daily quiz and swaps one fragment at a time into container_question_fragment as the
 * flow advances. Control runs from the connectivity listener to a sign-in check and then through
 * QuizDao callbacks: first whether today's answer exists, then today's question, then the question
 * fragment. That fragment reports back through answerSubmitted, which shows the submission screen.
 * Every other outcome (offline, already answered, no question, read failure) replaces the
 * container with FunZoneCommonFragment carrying the matching code. Each replace uses the same
 * container, so only the latest screen is shown.
 */
package com.ralvinex.apps.abs.Activities.FunZone;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralvinex.apps.abs.Firebase.Authorization;
import com.ralvinex.apps.abs.Firebase.FireStore;
import com.ralvinex.apps.abs.Firebase.FirebaseDB;
import com.ralvinex.apps.abs.Models.QuizQuestion;
import com.ralvinex.apps.abs.R;
import com.ralvinex.apps.abs.Utility.AbsNetworkConnectivity;
import com.ralvinex.apps.abs.Utility.AbsSingleton;
import com.ralvinex.apps.abs.Utility.LogEvents;
import com.ralvinex.apps.abs.Utility.SharedPreference;
import com.firebase.ui.auth.AuthUI;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.Collections;
import java.util.List;

public class FunZoneMainActivity extends AppCompatActivity implements AbsNetworkConnectivity.ConnectivityCallback, QuizDaoCallback, FunZoneCallbackFragmentToActivity {

    private static final String TAG = "#####FUN ZONE";
    AbsSingleton absSingleton;

    AbsNetworkConnectivity checkConnectivity;
    private final static String TAG_ANSWER_SUBMISSION_FRAGMENT = "ANSWER_SUBMISSION";
    private final static String TAG_QUESTION_FRAGMENT  = "QUESTION_FRAGMENT";
    private final static String TAG_ANSWER_COMMON_FRAGMENT  = "COMMON_FRAGMENT";
    /**
     * Request code that links startActivityForResult in checkLoggedIn to the matching branch in
     * onActivityResult. Any value works as long as both sides use this field.
     */
    private static int RC_SIGN_IN = 1093;
    SharedPreference sp;
    FirebaseUser user;
    FireStore fireStore;
    /**
     * A signed-in user who is not anonymous goes straight to the answer check. A null or anonymous
     * user is sent through the FirebaseUI email sign-in screen, whose result arrives in
     * onActivityResult.
     */
    private void checkLoggedIn(){
        user = FirebaseAuth.getInstance().getCurrentUser();

        if (user != null &&
                !Authorization.isAnonymous()){
            QuizDao.checkAnswerSubmitted(this);
        } else {
            List<AuthUI.IdpConfig> providers = Collections.singletonList(new AuthUI.IdpConfig.EmailBuilder().build());
            // Create and launch sign-in intent
            startActivityForResult(
                    AuthUI.getInstance()
                            .createSignInIntentBuilder()
                            .setAvailableProviders(providers)
                            .setTheme(R.style.QuizTheme)
                            .build(),
                    RC_SIGN_IN);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            // On success the display name is saved to preferences and the user is registered under
            // registeredUsers/<uid> before the same answer check runs. On any other result,
            // including the user backing out, the activity closes.
            if (resultCode == RESULT_OK) {
                // Successfully signed in
                user = FirebaseAuth.getInstance().getCurrentUser();
                sp.setUserName((user.getDisplayName()));
                LogEvents.logEvent("login_success");
                new FirebaseDB("registeredUsers/" + user.getUid(), this).registerUser(user);
                QuizDao.checkAnswerSubmitted(this);
            } else {
                LogEvents.logEvent("login_failed");
                Toast.makeText(this, R.string.login_fail, Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }


    /**
     * Replaces whatever is in the container (a no-internet or status screen), as the submission
     * and status screens do. A question arriving after the state was saved is still shown; after
     * the activity is destroyed (left or rotated while loading) it is dropped instead of throwing.
     */
    private void initiateQuestionFragment(QuizQuestion quizQuestion){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        FunZoneQuestionFragment f = FunZoneQuestionFragment.newInstance();
        Bundle b = new Bundle();
        b.putParcelable("QUESTION", quizQuestion);
        f.setArguments(b);
        ft.replace(R.id.container_question_fragment, f, TAG_QUESTION_FRAGMENT);
        ft.commitAllowingStateLoss();
    }

    private void Initialize(){


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fun_zone_main);
        Initialize();
        absSingleton = AbsSingleton.getInstance();
        fireStore = new FireStore(this);
        sp = new SharedPreference(this);
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        checkConnectivity = new AbsNetworkConnectivity();
        // Because the listener is registered here, the flow starts from the first connected
        // callback rather than directly from onCreate; onDestroy removes the listener.
        checkConnectivity.registerListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        checkConnectivity.removeListener();
    }

    @Override
    public void connected(boolean connected) {
        // The listener stays until onDestroy, so any later connected(true) call runs the login
        // check again.
        if (connected) {
            checkLoggedIn();
        } else {
            initiateCommonFragment(FunZoneCommonFragment.NO_INTERNET);
        }
    }

    @Override
    public void todayAnswerSubmitted(boolean submitted, boolean checkSuccess) {
        // Three outcomes are possible. (false, true) means no answer yet, so today's question is
        // fetched; (true, true) shows the already-answered screen; a failed check arrives as
        // (false, false) and shows the error screen.
        if (!submitted && checkSuccess){
            QuizDao.fetchTodayQuestion(this);
        } else
            initiateCommonFragment(submitted && checkSuccess ? FunZoneCommonFragment.ANSWER_ALREADY_DONE : FunZoneCommonFragment.ERROR_OCCURRED);
    }

    @Override
    public void todayQuestionFetched(QuizQuestion quizQuestion, boolean success) {
        // A null question with success true means there is no active question today; with success
        // false it means the read failed.
        if (quizQuestion != null){
            //display question
            initiateQuestionFragment(quizQuestion);
        } else {
            initiateCommonFragment(success ? FunZoneCommonFragment.NO_QUESTION_AVAILABLE : FunZoneCommonFragment.ERROR_OCCURRED);
        }
    }

    @Override
    public void submitAnswer(boolean submitted) {

    }

    @Override
    public void answerSubmitted(boolean answerCorrect) {
        // Only the fact that an answer was submitted changes the screen here; answerCorrect does
        // not affect which fragment is shown.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        FunZoneAnswerSubmissionFragment f = FunZoneAnswerSubmissionFragment.newInstance();
        ft.replace(R.id.container_question_fragment, f, TAG_ANSWER_SUBMISSION_FRAGMENT);
        ft.commit();
    }

    /**
     * Like initiateQuestionFragment, this commits with commitAllowingStateLoss. A status screen
     * requested from a database or connectivity callback after the state is saved therefore still
     * replaces the container instead of throwing.
     */
    private void initiateCommonFragment(int errorCode){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        FunZoneCommonFragment f = FunZoneCommonFragment.newInstance();
        Bundle b = new Bundle();
        b.putInt("CHECK", errorCode);
        f.setArguments(b);
        ft.replace(R.id.container_question_fragment, f, TAG_ANSWER_COMMON_FRAGMENT);
        ft.commitAllowingStateLoss();
    }
}
