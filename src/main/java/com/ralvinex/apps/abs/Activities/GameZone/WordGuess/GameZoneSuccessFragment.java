/*
 * Shows the result of a won round from its arguments, the attempt count and the chronometer text,
 * next to the best-time text stored in SharedPreference, and offers a new game. The activity saves
 * a new best before adding this screen, so a record set in this round already shows here. The
 * retry button logs an event and hands control back to the activity.
 */
package com.ralvinex.apps.abs.Activities.GameZone.WordGuess;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralvinex.apps.abs.R;
import com.ralvinex.apps.abs.Utility.LogEvents;
import com.ralvinex.apps.abs.Utility.SharedPreference;

public class GameZoneSuccessFragment extends Fragment {
    private static final String TAG = "#####GAME SUCCESS FRAGMENT";
    TextView attemptsView;
    TextView timeView;
    TextView currentBest;
    Button retry;
    CallbackFragmentToActivity callbackFragmentToActivity;

    private void initializeView(View view) {
        attemptsView = view.findViewById(R.id.attempts);
        timeView = view.findViewById(R.id.time);
        currentBest = view.findViewById(R.id.current_best);
        retry = view.findViewById(R.id.new_game);
        // retryGame pops this screen and starts a fresh theme fetch for the next round.
        retry.setOnClickListener(view1 -> {
            LogEvents.logEvent("new_game_success_click");
            callbackFragmentToActivity.retryGame();
        });
    }

    public static GameZoneSuccessFragment newInstance(int attempts, String time) {
        GameZoneSuccessFragment fragment = new GameZoneSuccessFragment();

        // Supply input is input arguments.
        Bundle args = new Bundle();
        args.putInt("ATTEMPTS", attempts);
        args.putString("TIME", time);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be GameZoneMainActivity itself, otherwise attaching throws.
        if (!(context instanceof GameZoneMainActivity)) {
            throw new RuntimeException(context.toString() + " must implement FunZoneCallbackFragmentToActivity");
        } else callbackFragmentToActivity = (GameZoneMainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_word_guess_success, container, false);

        int attempts = getArguments().getInt("ATTEMPTS");
        String time = getArguments().getString("TIME");
        SharedPreference sharedPreference = new SharedPreference(getActivity());
        initializeView(view);
        // Formats the stored count, for example "Attempts : 3"; TIME is shown as it was passed,
        // for example "Time : 00:47".
        attemptsView.setText(String.format("Attempts : %d", attempts));
        timeView.setText(String.format("Time : %s", time));
        currentBest.setText(String.format("Current Best : %s", sharedPreference.getWORD_GUESS_BEST_SECONDS_TEXT()));

        return view;
    }
}
