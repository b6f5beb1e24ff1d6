/*
 * Shows one rewarded video ad as a way for the user to support the app, then closes. onCreate
 * checks connectivity first. When offline, it shows the network error view and registers itself as
 * the connectivity callback; connected(true) later unregisters it and starts the load.
 * loadRewardedVideoAd requests an ad, and once it arrives showRewardVideo hides the progress view
 * and plays it. Dismissing the ad, or a failed load, finishes the activity. mRewardedVideoAd holds
 * the loaded ad only between loading and showing, and each ad callback clears it.
 */
package com.ralvinex.apps.abs.Activities.SupportUs;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvinex.apps.abs.R;
import com.ralvinex.apps.abs.Utility.AbsNetworkConnectivity;
import com.ralvinex.apps.abs.Utility.LogEvents;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

/**
 * Connectivity changes reach this class through connected(boolean), and only while it is
 * registered in the offline branch of onCreate.
 */
public class SupportUsActivity extends AppCompatActivity implements AbsNetworkConnectivity.ConnectivityCallback {
    
    private static final String TAG = "Supprt Us";
    private RewardedAd mRewardedVideoAd;
    LinearLayout progressLayout, noInternet;
    AbsNetworkConnectivity absNetworkConnectivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support_us);
        progressLayout = findViewById(R.id.progressLayout);
        noInternet = findViewById(R.id.network_error);
        absNetworkConnectivity = new AbsNetworkConnectivity();
        // When offline, no ad request is made here; loading waits until connected reports a
        // connection.
        if (!absNetworkConnectivity.checkConnection(this)) {
            LogEvents.logEvent("no_internet_connection");
            progressLayout.setVisibility(View.GONE);
            noInternet.setVisibility(View.VISIBLE);
            absNetworkConnectivity.registerListener(this);
        } else {
            noInternet.setVisibility(View.GONE);
            loadRewardedVideoAd();
        }

    }


    private void loadRewardedVideoAd() {

            // Use an activity context to get the rewarded video instance.

            AdRequest adRequest = new AdRequest.Builder().build();
            // The load completes asynchronously, so onCreate returns with the progress view still
            // visible until a callback runs.
            RewardedAd.load(this, getString(R.string.admob_reward_video_ad_unit), adRequest, new RewardedAdLoadCallback() {

                @Override
                public void onAdLoaded(RewardedAd rewardedVideoAd) {

                    mRewardedVideoAd = rewardedVideoAd;
                    // The ad is shown as soon as it loads, with no user action between loading and
                    // playing.
                    showRewardVideo();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    // Clearing the reference means a failed load leaves no ad to show, so the
                    // screen says so and closes.
                    mRewardedVideoAd = null;
                    Toast.makeText(SupportUsActivity.this, getString(R.string.error_message), Toast.LENGTH_LONG).show();
                    finish();
                }
            });


    }

    private void showRewardVideo() {

        progressLayout.setVisibility(View.GONE);
        // The callback is set before show() so that dismissal is seen. Dismissal finishes the
        // activity, while a failure to show only clears the reference and leaves the activity
        // open.
        mRewardedVideoAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                mRewardedVideoAd = null;
                finish();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                mRewardedVideoAd = null;
            }

            @Override
            public void onAdShowedFullScreenContent() {
                mRewardedVideoAd = null;
            }

        });
        // The reward listener only shows a toast; nothing about the reward is stored.
        mRewardedVideoAd.show(SupportUsActivity.this, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                mRewardedVideoAd = null;
                Toast.makeText(SupportUsActivity.this, getString(R.string.please_wait), Toast.LENGTH_LONG).show();
            }
        });

    }

    @Override
    public void connected(boolean isConnected) {
        // Disconnected events are ignored, and the listener stays registered until a connected
        // event arrives.
        if (isConnected) {
            absNetworkConnectivity.removeListener();
            noInternet.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
            loadRewardedVideoAd();
        }
    }
}
