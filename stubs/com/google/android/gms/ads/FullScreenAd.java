// Stand-in helper for the Google Mobile Ads stand-ins (no SDK class of this name): what the
// interstitial, rewarded and rewarded interstitial placeholder ads share. load answers with a
// placeholder ad (no network, no revenue); show reports shown, the reward where there is one, then
// dismissed, in that order, on the main looper. An ad shows once only.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.rewarded.RewardItem;

public abstract class FullScreenAd {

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

    protected static <T> void load(Context context, String adUnitId, AdRequest adRequest,
                                   AdLoadCallback<T> loadCallback, T ad) {
        if (context == null || adRequest == null || loadCallback == null)
            throw new NullPointerException("Context, AdRequest and load callback cannot be null.");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(adUnitId))
                loadCallback.onAdFailedToLoad(new LoadAdError(1, "Invalid request: missing ad unit ID.", DOMAIN));
            else
                loadCallback.onAdLoaded(ad);
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    protected void show(OnUserEarnedRewardListener listener) {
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
