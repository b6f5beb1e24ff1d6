// Stand-in helper for the Google Mobile Ads stand-ins (no SDK class of this name): what the
// interstitial, rewarded and rewarded interstitial placeholder ads share. load answers with a
// placeholder ad (no network, no revenue); show reports shown, the reward where there is one, then
// dismissed, in that order, on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.rewarded.RewardItem;

public abstract class FullScreenAd {

    private static final RewardItem REWARD = new RewardItem() {
    };

    private FullScreenContentCallback fullScreenContentCallback;

    protected static <T> void load(Context context, String adUnitId, AdRequest adRequest,
                                   AdLoadCallback<T> loadCallback, T ad) {
        if (context == null || adRequest == null || loadCallback == null)
            throw new NullPointerException("Context, AdRequest and load callback cannot be null.");
        // Any non-empty unit ID loads here, while the SDK can also fail for no fill or network
        // errors.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(adUnitId)) // the SDK's "Invalid request: missing ad unit ID."
                loadCallback.onAdFailedToLoad(new LoadAdError());
            else
                loadCallback.onAdLoaded(ad);
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    /**
     * This may run any number of times, while the SDK reports a second show through
     * onAdFailedToShowFullScreenContent.
     */
    protected void show(OnUserEarnedRewardListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            FullScreenContentCallback callback = fullScreenContentCallback;
            if (callback != null)
                callback.onAdShowedFullScreenContent();
            if (listener != null)
                listener.onUserEarnedReward(REWARD);
            if (callback != null)
                callback.onAdDismissedFullScreenContent();
        });
    }
}
