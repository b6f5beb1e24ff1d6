/*
 * Screen with the word-guess instructions and a single button that hands control back to the host
 * activity through howToPlayContinueClicked. The "FRESH" argument set in newInstance is read in
 * onCreateView before the button is set up, and it only chooses the button label: START for a new
 * game, CONTINUE otherwise. onAttach requires the host to be GameZoneMainActivity, which receives
 * the click.
 */
package com.ralvinex.apps.abs.Activities.GameZone.WordGuess;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.ralvinex.apps.abs.R;
import com.ralvinex.apps.abs.Utility.SharedPreference;

public class GameZoneHowToPlayFragment extends Fragment {

    private static final String TAG = "#####GAME HOW TO PLAY FRAGMENT";

    CallbackFragmentToActivity callbackFragmentToActivity;

    Button continueButton;

    /**
     * True when the screen opens before a game has started; it only changes the button text, not
     * what the click does.
     */
    boolean fresh;

    private void initializeView(View view) {
        continueButton = view.findViewById(R.id.home_button);
        // The click does no work here; the activity decides what follows, whether starting a game
        // or resuming one.
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbackFragmentToActivity.howToPlayContinueClicked();
            }
        });
        if(fresh)
            continueButton.setText("START");
        else
            continueButton.setText("CONTINUE");
    }

    public GameZoneHowToPlayFragment() {
        // Required empty public constructor
    }

    /**
     * Create the fragment through this method, because onCreateView reads the "FRESH" argument
     * without checking that arguments exist.
     */
    public static GameZoneHowToPlayFragment newInstance(boolean isFresh) {
        GameZoneHowToPlayFragment fragment = new GameZoneHowToPlayFragment();
        Bundle args = new Bundle();
        args.putBoolean("FRESH",isFresh);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other host throws immediately, since the continue button needs GameZoneMainActivity
        // as its callback.
        if (context instanceof GameZoneMainActivity) {
            callbackFragmentToActivity = (GameZoneMainActivity) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement FunZoneCallbackFragmentToActivity");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_game_zone_word_guess_how_to_use, container, false);

        // Read before initializeView because the button label depends on it; a missing key reads
        // as false and gives CONTINUE.
        fresh = getArguments().getBoolean("FRESH");
        SharedPreference sharedPreference = new SharedPreference(getActivity());
        initializeView(view);

        return view;

    }

}
