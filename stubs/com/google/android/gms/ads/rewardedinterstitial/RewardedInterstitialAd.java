// Stand-in for the Google Mobile Ads SDK (play-services-ads; the served 19.0.1 lacks this API):
// a rewarded interstitial ad. load answers with a placeholder ad (no network, no revenue); show
// reports shown, one reward (1 "reward") and dismissed, in that order, on the main looper. An ad
// shows once only.
package com.google.android.gms.ads.rewardedinterstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

public final class RewardedInterstitialAd {

    private static final String DOMAIN = "com.google.android.gms.ads";

    private static final RewardItem REWARD = new RewardItem() {
        @Override
        public int getAmount() {
            return 1;
        }

        @Override
        public String getType() {
            return "reward";
        }
    };

    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown;

    private RewardedInterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            RewardedInterstitialAdLoadCallback loadCallback) {
        if (context == null || adRequest == null || loadCallback == null)
            throw new NullPointerException("Context, AdRequest and load callback cannot be null.");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(adUnitId))
                loadCallback.onAdFailedToLoad(new LoadAdError(1, "Invalid request: missing ad unit ID.", DOMAIN));
            else
                loadCallback.onAdLoaded(new RewardedInterstitialAd());
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        final boolean reused = shown;
        shown = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            FullScreenContentCallback callback = fullScreenContentCallback;
            if (reused) {
                if (callback != null)
                    callback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown.", DOMAIN));
                return;
            }
            if (callback != null)
                callback.onAdShowedFullScreenContent();
            if (listener != null)
                listener.onUserEarnedReward(REWARD);
            if (callback != null)
                callback.onAdDismissedFullScreenContent();
        });
    }
}
