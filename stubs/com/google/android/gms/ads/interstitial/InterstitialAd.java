// Stand-in for the Google Mobile Ads SDK (play-services-ads; the served 19.0.1 lacks this API):
// an interstitial ad, a placeholder that reports shown and dismissed (see FullScreenAd).
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public final class InterstitialAd extends FullScreenAd {

    private InterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            InterstitialAdLoadCallback loadCallback) {
        load(context, adUnitId, adRequest, loadCallback, new InterstitialAd());
    }

    /**
     * Ignores the activity and puts nothing on screen.
     */
    public void show(Activity activity) {
        show((OnUserEarnedRewardListener) null);
    }
}
