/*
 * Fragment that shows the quotes passed in its arguments under "QUOTES" as a horizontal,
 * one-card-at-a-time pager. It keeps the attached Context and a SharedPreference. The
 * SharedPreference is created in onCreateView before the adapter is built, because the share click
 * reads the invite link from it. Tapping a card's image builds share text from the quote and
 * author plus the app's share text, then hands it to ShareApp.
 */
package com.ralvinex.apps.abs.Activities.Quotes;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvinex.apps.abs.Firebase.Tracking;
import com.ralvinex.apps.abs.Models.Quotes;
import com.ralvinex.apps.abs.R;
import com.ralvinex.apps.abs.Utility.LogEvents;
import com.ralvinex.apps.abs.Utility.ShareApp;
import com.ralvinex.apps.abs.Utility.SharedPreference;

import java.util.ArrayList;

public class QuotesPagerFragment extends Fragment {

    private static final String TAG = "#####QUESTION FRAGMENT";
    Context context;
    SharedPreference sharedPreference;


    /**
     * PagerSnapHelper combined with a horizontal LinearLayoutManager makes each fling settle on
     * exactly one card, which gives page-like swiping.
     */
    private void initializePager(View view, ArrayList<Quotes> quotes) {


        RecyclerView quotesPagerView = view.findViewById(R.id.quotesPagerView);
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(quotesPagerView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        quotesPagerView.setLayoutManager(linearLayoutManager);
        QuotesPagerAdapter quotesPagerAdapter = new QuotesPagerAdapter(getActivity(), quotes, new QuotesPagerAdapter.QuoteOnClick() {
            @Override
            public void viewClick(int value, Quotes quote, int position) {

                LogEvents.logEvent("quotes_share_clicked");

                // The resulting text looks like: the quote, a new line, " - " and the author, then
                // a blank line, the app's share text and a final new line.
                String shareText = quote.getQuote() + "\n - " + quote.getAuthor() + "\n";
                shareText += "\n"+ShareApp.getShareText(context)+"\n";
                // context is the one stored in onAttach, which is valid while the fragment is
                // attached.
                ShareApp.shareApp(context, shareText, sharedPreference.getInviteLink());

            }
        });

        quotesPagerView.setAdapter(quotesPagerAdapter);

    }

    private void initializeView(View view) {



    }

    public QuotesPagerFragment() {
        // Required empty public constructor
    }

    /**
     * Sets no arguments. The caller must call setArguments with a "QUOTES" list before the
     * fragment creates its view, because onCreateView reads getArguments() without a null check.
     */
    public static QuotesPagerFragment newInstance() {
        QuotesPagerFragment fragment = new QuotesPagerFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_quotes_pager, container, false);
        Tracking.screenTrack(getActivity(), "all_quotes", "");
        sharedPreference = new SharedPreference(getActivity());

        initializeView(view);

        // The list is the one put in by QuotesMainActivity.initiateDisplayFragment.
        ArrayList<Quotes> list = getArguments().getParcelableArrayList("QUOTES");

        initializePager(view, list);


        return view;

    }


    @Override
    public void onDetach() {
        super.onDetach();

    }

}
