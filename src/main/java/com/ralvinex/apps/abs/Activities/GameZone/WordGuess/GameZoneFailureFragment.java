/*
 * Screen shown after a lost word-guess round, with random headline, subtitle and fun fact texts, a
 * retry button, and an option to watch a rewarded video ad to see the hidden word. newInstance
 * stores the word in the arguments and onCreateView reads it, creates the ad helper and starts
 * loading the video before initializeView wires the buttons. Watching the ad reveals the word; a
 * failed ad brings the button back. Retry hands control to the host activity, which onAttach
 * requires to be GameZoneMainActivity.
 */
package com.ralvinex.apps.abs.Activities.GameZone.WordGuess;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ralvinex.apps.abs.R;
import com.ralvinex.apps.abs.Utility.AbsAds;
import com.ralvinex.apps.abs.Utility.LogEvents;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.Random;

public class GameZoneFailureFragment extends Fragment {

    private static final String TAG = "#####GAME SUCCESS FRAGMENT";
    /**
     * The word the player failed to guess, read from the "WORD" argument; it is shown only after a
     * rewarded ad has been shown.
     */
    String actualWord;

    LinearLayout revealWordButtonLayout;
    TextView actualWordTv, heading, motivational, fun_fact;

    Button retry, revealWordAdButton;
    InputMethodManager imm;

    CallbackFragmentToActivity callbackFragmentToActivity;

    CircularProgressBar progressBar;
    AbsAds absAds;

    /**
     * Each text is drawn uniformly from its string array with a fresh Random; an empty array would
     * make nextInt throw.
     */
    private void initializeView(View view) {
        heading = view.findViewById(R.id.game_failure_title);
        String title[] = getResources().getStringArray(R.array.word_guess_failure_title);
        String s = title[new Random().nextInt(title.length)];
        heading.setText(s);

        motivational = view.findViewById(R.id.game_failure_subtitle);
        String subtitle[] = getResources().getStringArray(R.array.word_guess_failure_subtitle);
         s = subtitle[new Random().nextInt(subtitle.length)];
        motivational.setText(s);

        fun_fact = view.findViewById(R.id.game_failure_funfacts);
        String funFacts[] = getResources().getStringArray(R.array.word_guess_failure_funfacts);
        s = funFacts[new Random().nextInt(funFacts.length)];
        fun_fact.setText(s);

        progressBar = view.findViewById(R.id.reveal_word_circular_progress);

        revealWordAdButton = view.findViewById(R.id.reveal_word_button);
        revealWordButtonLayout = view.findViewById(R.id.reveal_word_button_layout);

        // The click hides the button and shows the spinner until the ad helper answers, so the ad
        // cannot be requested twice while one is pending.
        revealWordAdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogEvents.logEvent("game_reveal_word_click");
                revealWordButtonLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                absAds.showRewardVideo((AppCompatActivity)getActivity(), getString(R.string.reward_game), new AbsAds.AdsListener() {
                    @Override
                    public void onAdShown() {
                        progressBar.setVisibility(View.GONE);
                        revealWordButtonLayout.setVisibility(View.GONE);
                        actualWordTv.setVisibility(View.VISIBLE);
                        String s = "Actual word was \"" + actualWord + "\"";
                        Spannable spannable = new SpannableStringBuilder(s);
                        // The prefix "Actual word was " is 16 characters, so the span starts at
                        // the opening quote and stops before the closing one; for "apple" the
                        // string is 23 characters long and characters 16 to 21, the opening quote
                        // and apple, are bold.
                        spannable.setSpan(new StyleSpan(Typeface.BOLD), 16, s.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        actualWordTv.setText(spannable);
                    }

                    @Override
                    public void onAdFailed() {
                        // Restores the reveal button so the player can try the ad again.
                        progressBar.setVisibility(View.GONE);
                        revealWordButtonLayout.setVisibility(View.VISIBLE);
                        actualWordTv.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdDismissed() {

                    }
                });
            }
        });
        actualWordTv = view.findViewById(R.id.actual_word_tv);
        retry = view.findViewById(R.id.retry_game);

        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {

                LogEvents.logEvent("new_game_failure_click");

                callbackFragmentToActivity.retryGame();

            }
        });
    }

    public GameZoneFailureFragment() {
        // Required empty public constructor
    }


    /**
     * Only instances made here carry the "WORD" argument; onCreateView reads the arguments without
     * a null check.
     */
    public static GameZoneFailureFragment newInstance(String actualWord) {
        GameZoneFailureFragment fragment = new GameZoneFailureFragment();
        Bundle args = new Bundle();
        args.putString("WORD",actualWord);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is stored as the callback, so retry goes straight to GameZoneMainActivity; any
        // other host throws at once instead of failing later on click.
        if (context instanceof GameZoneMainActivity) {
            callbackFragmentToActivity = (GameZoneMainActivity) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement FunZoneCallbackFragmentToActivity");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_game_zone_word_guess_failure, container, false);
        // Read before initializeView so the ad callback has the word to show.
        actualWord = getArguments().getString("WORD");
        absAds = new AbsAds(getActivity());
        // Starts loading the rewarded video when the screen is built, so it may be ready by the
        // time the player taps the reveal button; the same reward_game id is passed again when
        // showing it.
        absAds.loadRewardedVideoAd((AppCompatActivity)getActivity(), getString(R.string.reward_game), false, null);
        initializeView(view);

        if (getActivity() != null) {
            imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        }


        return view;

    }

}
