/*
 * Runs the word-guess game. On a fresh start it either shows the first-run tutorial or asks
 * FirebaseDao for themes, and each answer moves the game one step: themesFetched picks a random
 * theme and loads the spell-check dictionary off the main thread before asking for that theme's
 * words, wordsFetched hands the words to WordPickerTask, and initiateFragment adds the play
 * screen. The play screen calls back for spell checks, timer start and stop, and the round's
 * outcome, which replaces it with a success or failure screen. wordsUsed is shared with
 * WordPickerTask so a word is not offered twice while this activity instance lives, and the best
 * time is kept in SharedPreference.
 */
package com.ralvinex.apps.abs.Activities.GameZone.WordGuess;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.textservice.SentenceSuggestionsInfo;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ralvinex.apps.abs.Models.WordThemeModel;
import com.ralvinex.apps.abs.R;
import com.ralvinex.apps.abs.Utility.SharedPreference;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Random;

public class GameZoneMainActivity extends AppCompatActivity implements CallbackFragmentToActivity, CallbackFirebaseDao {
    private final String TAG = "GAME ZONE MAIN ACTIVITY";
    /**
     * These tags name both the fragments and their back-stack entries, and onBackPressed,
     * spellCheck and onGetSentenceSuggestions find the live screens by them.
     */
    private String TAG_WORD_GUESS_FRAGMENT = "WORD_GUESS_FRAGMENT";
    private String TAG_WORD_GUESS_SUCCESS_FRAGMENT = "WORD_GUESS_SUCCESS_FRAGMENT";
    private String TAG_WORD_GUESS_FAILURE_FRAGMENT = "WORD_GUESS_FAILURE_FRAGMENT";
    private String TAG_WORD_GUESS_HOW_TO_PLAY_FRAGMENT = "WORD_GUESS_HOW_TO_PLAY_FRAGMENT";
    TextView title;
    ImageView backButton;
    ImageView help;
    Chronometer timer;
    SharedPreference sharedPreference;
    CircularProgressBar circularProgressBar;
    /**
     * Words already played in this activity instance, read and added to by WordPickerTask on its
     * worker thread; it is created empty in onCreate, so a recreated activity starts with no
     * record of played words.
     */
    HashSet<String> wordsUsed;

    private int convertToSeconds(String time) {
        String[] time_arr = time.split(":");
        return (Integer.parseInt(time_arr[0]) * 60) + Integer.parseInt(time_arr[1]);
    }

    private void initialize() {
        title = findViewById(R.id.title);
        backButton = findViewById(R.id.back_button);
        help = findViewById(R.id.help);
        timer = findViewById(R.id.timer);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap while the how-to-play screen is showing is ignored, so repeated taps do
                // not stack copies of it on the back stack.
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_WORD_GUESS_HOW_TO_PLAY_FRAGMENT);
                if(fragment != null && fragment.isVisible()){
                    return;
                }
                // false marks this as help rather than the first-run tutorial, so closing it does
                // not start a theme fetch.
                helpClicked(false);
            }
        });

    }

    /**
     * Runs on the main thread once a word is picked. The play screen is added under its tag
     * because spell-check results look it up by that tag. The word may arrive after the state was
     * saved or the activity was destroyed (e.g. rotated while loading); the commit then does not
     * throw, and a recreated activity fetches its own word.
     */
    final void initiateFragment(String word, String hint){
        hideProgressBar();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.game_zone_main_container, GameZonePlayFragment.newInstance(word, hint), TAG_WORD_GUESS_FRAGMENT);
        transaction.addToBackStack(TAG_WORD_GUESS_FRAGMENT);
        transaction.commitAllowingStateLoss();
    }


    @Override
    public void helpClicked(boolean tutorial) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The same pair is used for entering and for popping, so the screen slides in when shown
        // and slides out when it leaves through back.
        transaction.setCustomAnimations(R.anim.slide_up, R.anim.exit_to_top, R.anim.slide_up, R.anim.exit_to_top);
        transaction.add(R.id.game_zone_main_container, GameZoneHowToPlayFragment.newInstance(tutorial), TAG_WORD_GUESS_HOW_TO_PLAY_FRAGMENT);
        transaction.addToBackStack(TAG_WORD_GUESS_HOW_TO_PLAY_FRAGMENT);
        transaction.commit();
    }

    public void hideProgressBar(){
        circularProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void howToPlayContinueClicked() {
        onBackPressed();
    }

    /**
     * A back stack holding only the how-to-play screen means it closes with no game behind it.
     * For the first-run tutorial onCreate skipped the theme fetch, so the fetch starts here; help
     * opened while the first theme is still loading just closes, as that fetch is running.
     * Otherwise one screen is popped, and the activity finishes once nothing is left. Help opened
     * during play gives a count of 2, so it just returns to the game.
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() == 1 && getSupportFragmentManager().findFragmentByTag(TAG_WORD_GUESS_HOW_TO_PLAY_FRAGMENT) != null) {
            boolean tutorial = getSupportFragmentManager().findFragmentByTag(TAG_WORD_GUESS_HOW_TO_PLAY_FRAGMENT).getArguments().getBoolean("FRESH");
            super.onBackPressed();
            if (tutorial) {
                showProgressBar();
                FirebaseDao.GetThemes(this, sharedPreference.getWORD_GUESS_LEVEL(), sharedPreference);
            }
        } else {
            super.onBackPressed();
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_zone_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        circularProgressBar = findViewById(R.id.view_circular_progress_bar);
        setSupportActionBar(toolbar);
        sharedPreference = new SharedPreference(this);
        wordsUsed = new HashSet<>();
        initialize();
        // A recreated activity, e.g. after a rotation, gets its screens back from the saved state,
        // so the tutorial and the theme fetch below are only for a start with none.
        if(getSupportFragmentManager().getBackStackEntryCount() > 0){
            return;
        }
        // The flag is saved before the screen is shown, so the tutorial appears only on the first
        // start even if the user leaves while it is open.
        if(!sharedPreference.wordGuessHowToPlayShown()){
            sharedPreference.setWordGuessHowToPlayShown(true);
            helpClicked(true);
        }
        else {
            showProgressBar();
            FirebaseDao.GetThemes(this, sharedPreference.getWORD_GUESS_LEVEL(), sharedPreference);
        }
    }

    /**
     * Turns an Android spell-checker reply into one verdict for the play screen. A null or empty
     * reply, or any sentence with no suggestion entries, counts as correct and returns at once;
     * otherwise the word is judged wrong if any entry carries at least one suggestion. For
     * example, one sentence whose single entry holds three suggestions gives false, while the same
     * entry with zero suggestions gives true.
     */
    public void onGetSentenceSuggestions(SentenceSuggestionsInfo[] results) {
        boolean isSpellChecked = true;
        // Looked up by tag, this is null when no round is showing, and each delivery of the result
        // below is then skipped.
        GameZonePlayFragment gameZonePlayFragment = (GameZonePlayFragment) getSupportFragmentManager().findFragmentByTag(TAG_WORD_GUESS_FRAGMENT);
        if(results != null && results.length > 0) {
            for (SentenceSuggestionsInfo result : results) {
                if (result.getSuggestionsCount() > 0) {
                    for (int j = 0; j < result.getSuggestionsCount(); j++) {
                        int length = result.getSuggestionsInfoAt(j).getSuggestionsCount();
                        if (length > 0) {
                            isSpellChecked = false;
                        }
                    }
                }
                else{
                    if(gameZonePlayFragment != null)
                    gameZonePlayFragment.spellCheckResult(true);
                    return;
                }
            }
        }
        else{
            if(gameZonePlayFragment != null)
            gameZonePlayFragment.spellCheckResult(true);
            return;
        }

        if(gameZonePlayFragment != null)
        gameZonePlayFragment.spellCheckResult(isSpellChecked);
    }

    @Override
    public void retryGame() {
        // Pops the success or failure screen the retry came from before the new fetch, so the next
        // play screen does not sit on top of it.
        getSupportFragmentManager().popBackStack();
        showProgressBar();
        FirebaseDao.GetThemes(this, sharedPreference.getWORD_GUESS_LEVEL(), sharedPreference);
    }

    public void showProgressBar(){
        circularProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void spellCheck(String inputString) {
        // The verdict comes back synchronously, and the dictionary it checks against was loaded in
        // themesFetched before the word list was requested.
        boolean res = SpellCheckerHelper.isValidWord(inputString);
        GameZonePlayFragment gameZonePlayFragment = (GameZonePlayFragment) getSupportFragmentManager().findFragmentByTag(TAG_WORD_GUESS_FRAGMENT);
        if(gameZonePlayFragment != null) gameZonePlayFragment.spellCheckResult(res);
    }

    @Override
    public void startTimer() {
        // Resetting the base makes the chronometer count from zero, and wordGuessedSuccess
        // measures the round as the current time minus this base.
        timer.setBase(SystemClock.elapsedRealtime());
        timer.start();
    }

    @Override
    public void stopTimer() {
        timer.stop();
    }

    @Override
    public void themesFetched(ArrayList<WordThemeModel> themes, boolean success) {
        // On failure or an empty list nothing further is done here, so no word is picked.
        if (success) {
            if(!themes.isEmpty()){
                // A main-looper handler, so the next FirebaseDao call is made on the main thread
                // after the worker finishes.
                Handler handler = new Handler(Looper.getMainLooper());

                // The theme pick and the dictionary load run on a worker thread. nextInt needs a
                // non-empty list, which the check above guarantees.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        Random random = new Random();
                        int idx = random.nextInt(themes.size());
                        // getting theme for word
                        WordThemeModel model = themes.get(idx);
                        // loading dictionary for spell checker
                        SpellCheckerHelper.loadDictionary(GameZoneMainActivity.this);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                FirebaseDao.GetWords(model, GameZoneMainActivity.this);
                            }
                        });

                    }
                }).start();
            }
        }
    }

    @Override
    public void wordGuessedLimitReached(String word) {
        // Pops the play screen. The pop is queued before the commit below, so it runs first and
        // the failure screen takes the play screen's place on the back stack.
        getSupportFragmentManager().popBackStack();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.game_zone_main_container, GameZoneFailureFragment.newInstance(word), TAG_WORD_GUESS_FAILURE_FRAGMENT);
        transaction.addToBackStack(TAG_WORD_GUESS_FAILURE_FRAGMENT);
        transaction.commit();
    }

    @Override
    public void wordGuessedSuccess(int attempts) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Whole seconds since startTimer set the base. For example, a base of 500000 ms and a
        // current time of 547900 ms gives 47.
        long timeTaken = (SystemClock.elapsedRealtime() - timer.getBase())/1000;
        // Stores both the number, which is used for this comparison, and the chronometer text as
        // shown, such as "00:47", which the success screen displays as the current best.
        if(timeTaken < sharedPreference.getWORD_GUESS_BEST_SECONDS()){
            sharedPreference.setWORD_GUESS_BEST_SECONDS(timeTaken);
            sharedPreference.setWORD_GUESS_BEST_SECONDS_TEXT(timer.getText().toString());
        }
        // The transaction was begun above but is only queued at commit, so this pop still runs
        // before the success screen is added.
        getSupportFragmentManager().popBackStack();
        transaction.add(R.id.game_zone_main_container, GameZoneSuccessFragment.newInstance(attempts, timer.getText().toString()), TAG_WORD_GUESS_SUCCESS_FRAGMENT);
        transaction.addToBackStack(TAG_WORD_GUESS_SUCCESS_FRAGMENT);
        transaction.commit();
    }

    @Override
    public void wordsFetched(ArrayList<String> words, WordThemeModel model, boolean success) {
        if (success) {
            // A failed or empty word list stops the flow here, and WordPickerTask relies on having
            // at least one word for its random pick.
            if(!words.isEmpty()){
                Handler handler = new Handler(Looper.getMainLooper());
                new Thread(new WordPickerTask(GameZoneMainActivity.this, words, handler, model)).start();
            }
        }
    }

}
