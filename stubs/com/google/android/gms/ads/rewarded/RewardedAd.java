// Stand-in for the Google Mobile Ads SDK (play-services-ads; the served 19.0.1 lacks this API):
// a rewarded ad, a placeholder that reports shown, one reward and dismissed (see FullScreenAd).
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public final class RewardedAd extends FullScreenAd {

    private RewardedAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            RewardedAdLoadCallback loadCallback) {
        load(context, adUnitId, adRequest, loadCallback, new RewardedAd());
    }

    /**
     * Ignores the activity and grants the reward without any ad being watched.
     */
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        super.show(listener);
    }
}
