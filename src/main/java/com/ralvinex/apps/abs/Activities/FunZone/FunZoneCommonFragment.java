/*
 * Shows one of several status screens in the Fun Zone container and records a matching screen
 * view. The screen is chosen by an int passed under the "CHECK" argument, and the public constants
 * are the codes the host activity puts in that argument.
 */
package com.ralvinex.apps.abs.Activities.FunZone;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ralvinex.apps.abs.Firebase.Tracking;
import com.ralvinex.apps.abs.R;

public class FunZoneCommonFragment extends Fragment {

    public final static int ANSWER_ALREADY_DONE = 1;
    public final static int NO_QUESTION_AVAILABLE = 2;
    public final static int NO_INTERNET = 3;
    public final static int ERROR_OCCURRED = 4;

    public FunZoneCommonFragment() {
        // Required empty public constructor
    }

    public static FunZoneCommonFragment newInstance() {
        return new FunZoneCommonFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Requires an arguments bundle. A bundle without "CHECK" yields 0, which falls to the
        // error layout, as ERROR_OCCURRED and any other unknown code do.
        int check = getArguments().getInt("CHECK");
        int id;
        switch(check){
            case ANSWER_ALREADY_DONE:
                Tracking.screenTrack(getActivity(), "answer_already_submitted+page", "");
                id = R.layout.fragment_fun_common_quiz_over;
                break;
            case NO_QUESTION_AVAILABLE:
                Tracking.screenTrack(getActivity(), "no_question_page", "");
                id = R.layout.fragment_fun_common_no_question_today;
                break;
            case NO_INTERNET:
                Tracking.screenTrack(getActivity(), "no_internet+page", "");
                id = R.layout.fragment_fun_common_no_internet;
                break;
            // ERROR_OCCURRED has no case of its own and is handled here; for example, code 4 and
            // code 0 both inflate fragment_fun_common_error.
            default:
                Tracking.screenTrack(getActivity(), "error_occurred_page", "");
                id = R.layout.fragment_fun_common_error;
                break;
        }
        View view =  inflater.inflate(id, container, false);
        return view;
    }

}
