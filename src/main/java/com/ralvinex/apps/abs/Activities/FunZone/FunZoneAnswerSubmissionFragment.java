/*
 * Shows the screen that follows a submitted quiz answer: it records a screen view and inflates the
 * fragment_fun_answer layout, with no arguments, state or callbacks.
 */
package com.ralvinex.apps.abs.Activities.FunZone;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ralvinex.apps.abs.Firebase.Tracking;
import com.ralvinex.apps.abs.R;

public class FunZoneAnswerSubmissionFragment extends Fragment {

    public FunZoneAnswerSubmissionFragment() {
        // Required empty public constructor
    }


    public static FunZoneAnswerSubmissionFragment newInstance() {
        return new FunZoneAnswerSubmissionFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The screen is tracked each time the view is created, so recreating the view, for example
        // after a configuration change, logs it again.
        Tracking.screenTrack(getActivity(), "answer_submission_page", "");
        View view =  inflater.inflate(R.layout.fragment_fun_answer, container, false);
        return view;
    }
}
