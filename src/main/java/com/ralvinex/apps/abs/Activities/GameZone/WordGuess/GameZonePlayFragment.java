/*
 * Plays one round against the word passed in its arguments. The submit button reads the grid's
 * letters, rejects a guess of the wrong length, and asks the host activity for a spell check. The
 * activity answers through spellCheckResult, which records the guess through WordDao and refreshes
 * the grid. One list instance is shared by WordDao and GridAdapter, so the guess WordDao stores is
 * the row the adapter is told was inserted. The round ends by stopping the timer and reporting
 * either a match with the guess count or the last allowed miss with the answer.
 */
package com.ralvinex.apps.abs.Activities.GameZone.WordGuess;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvinex.apps.abs.Models.WordGuessModel;
import com.ralvinex.apps.abs.R;
import com.ralvinex.apps.abs.Utility.SharedPreference;

import java.util.ArrayList;

/**
 * One round: guesses of exactly numCharacters letters are spell-checked by the activity, then
 * compared by WordDao, up to GUESS_LIMIT accepted guesses.
 */
public class GameZonePlayFragment extends Fragment implements CustomWordGuessEditText.OnBackspaceListener {
    private static final String TAG = "#####GAME FRAGMENT";
    /**
     * Counts only accepted guesses; misspelled or repeated ones are rejected before they reach the
     * list.
     */
    private static final int GUESS_LIMIT = 5;
    TextView hintText;
    RecyclerView recyclerView;

    Button submit;
    WordDao wordDao;
    ArrayList<WordGuessModel> words;
    InputMethodManager imm;
    GridAdapter gridAdapter;
    /**
     * Length of the answer, which fixes how many letters each guess must have, for example 5 for a
     * five-letter answer.
     */
    int numCharacters;
    SharedPreference sharedPreference;
    CallbackFragmentToActivity callbackFragmentToActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be GameZoneMainActivity itself, not just any implementer of the callback,
        // or attaching throws.
        if (!(context instanceof GameZoneMainActivity)) {
            throw new RuntimeException(context.toString() + " must implement FunZoneCallbackFragmentToActivity");
        } else callbackFragmentToActivity = (GameZoneMainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_word_guess, container, false);

        String word = getArguments().getString("WORD");
        numCharacters = word.length();

        words = new ArrayList<>();
        // words is created before WordDao and the adapter so that both receive the same list.
        wordDao = new WordDao(getActivity(), word, words);
        if (getActivity() != null)
            imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        // initializeView must run before initializeGrid, which uses the RecyclerView found there;
        // the grid step also starts the activity's timer.
        initializeView(view);
        initializeGrid();
        initializeListeners();

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no reference to the activity once it is detached.
        callbackFragmentToActivity = null;
    }

    @Override
    public void onKeyboardBackPressed(int position) {
        gridAdapter.onBackPressed(position);
    }

    private String getInputString(int position, CustomWordGuessEditText[] customEdtArray) {
        StringBuilder inputString = new StringBuilder();
        for (int i = 0; i < numCharacters; i++) {
            if (customEdtArray[i].getText().toString().trim().isEmpty()) return null;
            inputString.append(customEdtArray[i].getText().toString().charAt(0));
        }
        return inputString.toString();
    }

    private void initializeListeners() {
        submit.setOnClickListener(view -> {
            String inputString = gridAdapter.getInputString();
            // Either case shows a message such as "Enter 4 letter word" when numCharacters is 4,
            // and nothing reaches the spell check.
            if (inputString == null || inputString.length() != numCharacters) {
                String error = "Enter " + numCharacters + " letter word";
                gridAdapter.showError(error);
                return;
            }
            else {
                // The activity's spellCheck answers by calling spellCheckResult on this fragment
                // before returning.
                callbackFragmentToActivity.spellCheck(inputString);
            }
        });
    }

    private void initializeView(View view) {
        recyclerView = view.findViewById(R.id.word_guess_recycler_view);
        submit = view.findViewById(R.id.submit);
        hintText = view.findViewById(R.id.hint_text);
        String hint = getArguments().getString("HINT");
        RelativeLayout relativeLayout = view.findViewById(R.id.hint_text_container);
        hintText.setText(hint);
        hintText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.hint_anim, 0, 0, 0);


        relativeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on the first layout so the slide-in runs only once and not on every
                // later layout pass.
                relativeLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                float centerY = relativeLayout.getHeight()/2f;
                // The laid-out position is read before the hint is moved, so the animation can
                // return it there.
                final float originalHintY = hintText.getY();

                // The hint starts at the container's vertical middle, for example 40 for a height
                // of 80, and then moves to its laid-out place over one second.
                hintText.setY(centerY);
                hintText.setVisibility(View.VISIBLE);

                hintText.animate()
                        .y(originalHintY)
                        .setDuration(1000)
                        .setInterpolator(new AccelerateDecelerateInterpolator())
                        .start();

            }
        });
    }

    public static GameZonePlayFragment newInstance(String word, String hint) {
        GameZonePlayFragment fragment = new GameZonePlayFragment();

        // Supply input is input arguments.
        Bundle args = new Bundle();
        args.putString("WORD", word);
        args.putString("HINT", hint);
        fragment.setArguments(args);

        return fragment;
    }

    private void shrinkInCircle(final View target, boolean shrinked) {

        AnimatorSet shrinkSet =  new AnimatorSet();
        shrinkSet.setDuration(1000);
        if(shrinked) {
            recyclerView.setVisibility(View.VISIBLE);
            shrinkSet.playTogether(
                    ObjectAnimator.ofFloat(target, "scaleX", 1f, 0f),
                    ObjectAnimator.ofFloat(target, "scaleY", 1f, 0f),
                    ObjectAnimator.ofFloat(target, "alpha", 1f, 0f));
        }
        else {
            target.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            shrinkSet.playTogether(
                    ObjectAnimator.ofFloat(target, "scaleX", 0f, 1f),
                    ObjectAnimator.ofFloat(target, "scaleY", 0f, 1f),
                    ObjectAnimator.ofFloat(target, "alpha", 0f, 1f));
        }

        shrinkSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if(shrinked){
                    target.setVisibility(View.GONE);
                }
                callbackFragmentToActivity.helpClicked(false);
            }
        });

        shrinkSet.start();
    }

    public void initializeGrid(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        gridAdapter = new GridAdapter(words, getActivity(), numCharacters, this);
        recyclerView.setAdapter(gridAdapter);
        // Starting the timer here means the clock runs from the moment the play view is built, not
        // from the first letter typed.
        callbackFragmentToActivity.startTimer();
    }



    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Called by the activity with the spell-check verdict. The grid's current text is read again
     * here, so it must not change between submit and this call.
     */
    public void spellCheckResult(boolean isSpellChecked) {
        if (isSpellChecked) {

            // Every outcome other than WORD_ALREADY_EXIST is treated as having appended the guess,
            // hence the insert notice at the last index.
            WordDao.CheckResult result = wordDao.checkAndAddWord(gridAdapter.getInputString());

            if (result != WordDao.CheckResult.WORD_ALREADY_EXIST) {
                gridAdapter.clearError();
                gridAdapter.notifyItemInserted(words.size() - 1);
                gridAdapter.clearAllText();

                // A match ends the round at once, and words.size() includes this guess, so a hit
                // on the third try reports 3 attempts.
                if(result == WordDao.CheckResult.WORD_FOUND){
                    if(imm != null) {
                        View view = getActivity().getCurrentFocus();
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    callbackFragmentToActivity.stopTimer();
                    callbackFragmentToActivity.wordGuessedSuccess(words.size());
                    return;
                }
                else if(words.size() == GUESS_LIMIT){
                    if(imm != null){
                        View view = getActivity().getCurrentFocus();
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    callbackFragmentToActivity.stopTimer();
                    callbackFragmentToActivity.wordGuessedLimitReached(wordDao.getWord());
                }

            } else {
                String error = "Word already guessed";
                gridAdapter.showError(error);
            }
        } else {
            String error = "Incorrect Word";
            gridAdapter.showError(error);
        }
    }
}
