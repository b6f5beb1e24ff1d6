/*
 * Shows the subscription plans passed in its arguments, lets the user pick one, and forwards a buy
 * request for the picked plan to the activity through CallbackFragmentToActivity. onCreateView
 * reads the list, builds the views, and then creates an AbsExoPlayer that plays one sample audio
 * URL from SharedPreference; the player is released in onDestroy. The checked flag on each
 * SubscriptionDetails is the shared selection state: the adapter reads it for card colour, the
 * description and footnote follow it, and the buy button reads it. The activity's callback has to
 * be set before the view is built, because populateSubscribedView may use it.
 */
package com.ralvinex.apps.abs.Activities.Subscription;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvinex.apps.abs.Activities.AudioBook.MP3.AbsExoPlayer;
import com.ralvinex.apps.abs.Models.SubscriptionDetails;
import com.ralvinex.apps.abs.R;
import com.ralvinex.apps.abs.Utility.SharedPreference;
import com.google.android.exoplayer2.ui.PlayerControlView;

import java.util.ArrayList;

public class SubscriptionFragment extends Fragment implements AbsExoPlayer.AbsExoPlayerCallback,CallbackActivityToFragment {

    private static final String TAG = "#####SUBSCRIPTION";

    private RecyclerView recyclerView;
    private TextView description;
    private TextView footnote;
    private TextView features;
    LinearLayout top_banner;
    LinearLayout top_banner_subscribed;
    private TextView plan;
    private CallbackFragmentToActivity callbackFragmentToActivity;

    SharedPreference sharedPreference;

    /**
     * Looks up the views and fills the description and footnote from the first checked plan. It
     * then wires the buy button and the plan grid, renders the HTML features text, and picks the
     * subscribed or unsubscribed banner. If no plan is checked, the description and footnote keep
     * their layout text.
     */
    private void initializeView(View view){
        controlView = view.findViewById(R.id.exo_controlview);
        recyclerView = view.findViewById(R.id.recView);
        description = view.findViewById(R.id.description);
        footnote = view.findViewById(R.id.footnote);
        top_banner = view.findViewById(R.id.top_banner);
        top_banner_subscribed = view.findViewById(R.id.top_banner_subscribed);
        plan = view.findViewById(R.id.plan);


        for(SubscriptionDetails sd: subscriptionDetailsArrayList){
            if(sd.isChecked()){
                description.setText(sd.getDescription());
                setSpanSubs(footnote,sd.getFootnote());
                break;
            }
        }

        buy = view.findViewById(R.id.buy);
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls buyClicked once for each plan whose checked flag is set, and does nothing
                // when none is. After any card tap, only the tapped plan is checked.
                for(SubscriptionDetails sd: subscriptionDetailsArrayList){
                    if(sd.isChecked()){
                        callbackFragmentToActivity.buyClicked(sd.getSku());
                    }
                }
            }
        });

        SubscriptionAdapter subscriptionAdapter = new SubscriptionAdapter(getActivity(), subscriptionDetailsArrayList, new SubscriptionAdapter.OnClick() {
            @Override
            public void viewClick(int source, SubscriptionDetails subscriptionDetails, int position) {
                if(source==0){
                    // Select the clicked plan and deselect any other checked one
                    for(int i=0;i<subscriptionDetailsArrayList.size();i++){

                        SubscriptionDetails sd = subscriptionDetailsArrayList.get(i);
                        boolean wasChecked = sd.isChecked();

                        // Tapping the plan that is already checked keeps it checked and only
                        // rebinds it. Tapping another plan checks it, updates the texts, and
                        // unchecks the previous one. Example: with plan 0 checked and a tap at
                        // position 2, index 0 is unchecked and rebound, index 2 is checked and
                        // rebound, and index 1 is untouched.
                        if(position==i){
                            if(!wasChecked){
                                sd.setChecked(true);
                                description.setText(sd.getDescription());
                                // The footnote comes from the tapped item passed in. It is the
                                // same element as sd, because the adapter passes get(position)
                                // from this same list.
                                setSpanSubs(footnote,subscriptionDetails.getFootnote());
                            }
                            if(recyclerView.getAdapter()!=null) {
                                recyclerView.getAdapter().notifyItemChanged(i);
                            }
                        }else{
                            if(wasChecked){
                                sd.setChecked(false);
                                if(recyclerView.getAdapter()!=null) {
                                    recyclerView.getAdapter().notifyItemChanged(i);
                                }
                            }
                        }
                    }
                }
            }
        });
        // Three plan cards per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),3));
        recyclerView.setAdapter(subscriptionAdapter);

        features = view.findViewById(R.id.feature);


        // FROM_HTML_MODE_COMPACT needs API 24 (N), so older versions use the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            features.setText(Html.fromHtml(sharedPreference.getSubscriptionFeaturesText(), Html.FROM_HTML_MODE_COMPACT));
        } else {
            features.setText(Html.fromHtml(sharedPreference.getSubscriptionFeaturesText()));
        }


        populateSubscribedView();
    }

    public static SubscriptionFragment newInstance() {
        return new SubscriptionFragment();
    }
    private ArrayList<SubscriptionDetails> subscriptionDetailsArrayList;
    Button buy;

    /**
     * Appends " Read more" to the text and links only the words after the space. footnoteText must
     * not be null, because length() is called on it.
     */
    private void setSpanSubs(TextView tv,String footnoteText){

        // len is the length before the suffix is added, so the span offsets below start just past
        // the inserted space. Example: a 15-character footnote becomes 25 characters, and the span
        // covers indices 16 to 25, which is exactly "Read more".
        int len = footnoteText.length();

        String text = footnoteText;

        text+=" Read more";

        SpannableString spannableString = new SpannableString(text);
        ClickableSpan readMoreSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://app.audiobooks.example/subscription_modification.html"));

                startActivity(intent);
            }
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Removes the underline while super keeps the default link colour.
                ds.setUnderlineText(false);
            }
        };
        // Only the "Read more" part of the appended text is clickable
        spannableString.setSpan(readMoreSpan, len+1, len+10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(spannableString);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the press highlight when the link is tapped.
        tv.setHighlightColor(ContextCompat.getColor(getActivity(), R.color.transparent));
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subscription, container, false);

        sharedPreference = new SharedPreference(getActivity());

        // Requires arguments holding a parcelable list under "LIST", as the activity sets them.
        // The list must be read before initializeView, which iterates over it.
        subscriptionDetailsArrayList = this.getArguments().getParcelableArrayList("LIST");
        initializeView(view);

        //Exo
        absExoPlayer = new AbsExoPlayer(getActivity(),this);
        // controlView is assigned in initializeView, so the player is set up after that call.
        absExoPlayer.initializePlayer(controlView);

        urls = new ArrayList<>();
        urls.add(sharedPreference.getSubscriptionSampleAudio());
        // The player gets a one-item playlist holding the sample audio URL.
        absExoPlayer.prepareMediaSource(urls);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player created in onCreateView.
        absExoPlayer.release();
    }

    public void populateSubscribedView(){

        // A non-null stored product id switches to the subscribed banner and shows that product's
        // title, which the activity looks up as type "subs". Null shows the purchase banner.
        if(sharedPreference.isSubscribedUser() != null){
            top_banner.setVisibility(View.GONE);
            top_banner_subscribed.setVisibility(View.VISIBLE);

            String sku = sharedPreference.isSubscribedUser();
            String title = callbackFragmentToActivity.getProductTitle(sku,"subs");
            plan.setText(title);
        }else{
            top_banner_subscribed.setVisibility(View.GONE);
            top_banner.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Refreshes the banner from the stored id rather than from the id argument. The activity
     * stores the id before calling this.
     */
    @Override
    public void purchaseDone(String id) {
        populateSubscribedView();
    }

    PlayerControlView controlView;
    ArrayList<String> urls;
    AbsExoPlayer absExoPlayer;

    @Override
    public void trackChanged(int index) {

    }

    /**
     * Set from the activity's onAttachFragment, before this fragment's onCreateView runs.
     */
    public void setCallbackFragmentToActivity(CallbackFragmentToActivity callbackFragmentToActivity) {
        this.callbackFragmentToActivity = callbackFragmentToActivity;

    }
}
