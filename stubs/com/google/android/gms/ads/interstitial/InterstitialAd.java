// Stand-in for the Google Mobile Ads SDK (play-services-ads; the served 19.0.1 lacks this API):
// an interstitial ad. load answers with a placeholder ad (no network, no revenue); show reports
// shown and dismissed, in that order, on the main looper. An ad shows once only.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public final class InterstitialAd {

    private static final String DOMAIN = "com.google.android.gms.ads";

    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown;

    private InterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            InterstitialAdLoadCallback loadCallback) {
        if (context == null || adRequest == null || loadCallback == null)
            throw new NullPointerException("Context, AdRequest and load callback cannot be null.");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(adUnitId))
                loadCallback.onAdFailedToLoad(new LoadAdError(1, "Invalid request: missing ad unit ID.", DOMAIN));
            else
                loadCallback.onAdLoaded(new InterstitialAd());
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void show(Activity activity) {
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
            if (callback != null)
                callback.onAdDismissedFullScreenContent();
        });
    }
}
