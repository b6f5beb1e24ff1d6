/*
 * Screen that shows recent quotes as a swipeable pager, with a banner ad and a back-press
 * interstitial. On creation it checks connectivity. When offline it shows a notice and waits for a
 * connectivity callback; when online, or once the connection returns, it loads ads and starts the
 * quote fetch. The fetch result comes back through listFetched, which places a QuotesPagerFragment
 * holding the list into the frame layout. The menu offers a link that opens an external profile
 * page.
 */
package com.ralvinex.apps.abs.Activities.Quotes;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralvinex.apps.abs.Firebase.FireStore;
import com.ralvinex.apps.abs.Models.Quotes;
import com.ralvinex.apps.abs.R;
import com.ralvinex.apps.abs.Utility.AbsAds;
import com.ralvinex.apps.abs.Utility.AbsNetworkConnectivity;
import com.ralvinex.apps.abs.Utility.AbsSingleton;
import com.ralvinex.apps.abs.Utility.LogEvents;
import com.ralvinex.apps.abs.Utility.SharedPreference;

import java.util.ArrayList;

public class QuotesMainActivity extends AppCompatActivity implements QuotesDaoCallback, AbsNetworkConnectivity.ConnectivityCallback {

    private static final String TAG = "#####FUN ZONE";
    private static final String TAG_ANSWER_SUBMISSION_FRAGMENT = "ANSWER_SUBMISSION";
    private static final String TAG_ANSWER_COMMON_FRAGMENT = "COMMON_FRAGMENT";
    private static final String TAG_DISPLAY_FRAGMENT = "QUESTION_FRAGMENT";
    private static int RC_SIGN_IN = 1093;
    AbsSingleton absSingleton;
    LinearLayout noInternet;
    AbsNetworkConnectivity absNetworkConnectivity;
    FireStore fireStore;
    SharedPreference sp;
    AbsAds absAds;



    /**
     * Must run after setContentView, or findViewById returns null.
     */
    private void Initialize() {
        noInternet = findViewById(R.id.no_internet);
    }

    /**
     * The interstitial is loaded here and only shown later in onBackPressed. The adaptive banner
     * is added to the bottom RelativeLayout.
     */
    private void initializeAds() {
        absAds = new AbsAds(this);
        absAds.loadInterstitialAd(getString(R.string.interstitial_quotes));
        RelativeLayout layout = findViewById(R.id.adLayoutBts);

        View adView = absAds.createAdaptiveAdView(this, getString(R.string.tracking_quotes_bottom),
                AbsAds.AbsLayoutParam.RELATIVE);

        layout.addView(adView);
    }

    /**
     * Ads load only when a connection exists, because this is called only from the online paths.
     */
    private void initiate() {

        initializeAds();
        SharedPreference sp = new SharedPreference(this);

        QuotesDao.getQuotes(sp, this);

    }



    /**
     * Uses replace, so a pager fragment restored after a rotation gives way to the new one. A
     * fetch that completes after the state is saved is still shown; one that completes after the
     * activity is destroyed is dropped, as its recreated activity fetches again.
     */
    private void initiateDisplayFragment(ArrayList<Quotes> quotes) {
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            Fragment quotesFragment = QuotesPagerFragment.newInstance();

            Bundle bundle = new Bundle();
            // The key "QUOTES" must match the one QuotesPagerFragment reads in onCreateView.
            bundle.putParcelableArrayList("QUOTES", quotes);
            quotesFragment.setArguments(bundle);

            ft.replace(R.id.qaFrameLayout, quotesFragment, TAG_DISPLAY_FRAGMENT);
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
        }
    }




    /**
     * The listener is removed first, so a later change in connectivity does not trigger a second
     * fetch and a second ad load.
     */
    @Override
    public void connected(boolean status) {
        if (status) {
            absNetworkConnectivity.removeListener();
            noInternet.setVisibility(View.GONE);
            initiate();
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quotes_main);

        Initialize();

        absSingleton = AbsSingleton.getInstance();

        fireStore = new FireStore(this);
        sp = new SharedPreference(this);
        absNetworkConnectivity = new AbsNetworkConnectivity();

        // Offline: the notice stays visible until connected(true) arrives.
        if(!absNetworkConnectivity.checkConnection(this)) {
            LogEvents.logEvent("no_internet_connection");
            noInternet.setVisibility(View.VISIBLE);
            absNetworkConnectivity.registerListener(this);
        }else{
            noInternet.setVisibility(View.GONE);
            initiate();
        }

    }

    @Override
    public void listFetched(ArrayList<Quotes> list, boolean status) {
        // On failure nothing replaces the frame, so the screen stays empty.
        if(status)
            initiateDisplayFragment(list);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.quotes, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId() == R.id.action_insta){
            Intent instaLink = new Intent(Intent.ACTION_VIEW);
            instaLink.setData(Uri.parse("https://www.instagram.com/example_account"));
            startActivity(instaLink);
            LogEvents.logEvent("quotes_instagram_clicked");
            return true;
        }else {
            return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // absAds stays null if the screen never got a connection, because initializeAds runs only
        // from initiate.
        if(absAds != null)
            absAds.showInterstitialAd(this, null);
    }
}
