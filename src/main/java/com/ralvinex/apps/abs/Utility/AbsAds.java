/*
 * Loads and shows banner, interstitial, rewarded and rewarded-interstitial ads through Google
 * Mobile Ads for one context, skipping all of them for premium users. Loaded full-screen ads wait
 * in fields until a show method uses them; each field is cleared once its ad is shown or fails.
 * Interstitial and rewarded-interstitial loads are rationed by a stored click counter checked
 * against a stored interval, and showing one of these ads resets the counter to zero. The show
 * methods for the two rewarded kinds load an ad themselves when none is ready and then show it
 * from the load callback.
 */
package com.ralvinex.apps.abs.Utility;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class AbsAds {

    private static final String TAG = "ABS ADS";

    /**
     * Null until a load succeeds and again after the ad is shown, dismissed or fails to show, so
     * showInterstitialAd does nothing unless loadInterstitialAd has completed first.
     */
    private InterstitialAd mInterstitialAd = null;
    private RewardedAd mRewardedVideoAd;
    private RewardedInterstitialAd mRewardedInterstitialAd;
    private Context context;
    private SharedPreference sharedPreference;

    /**
     * Not read by any method shown; createAdaptiveAdView accepts it but sizes the view the same
     * way for either value.
     */
    public enum AbsLayoutParam {
        RELATIVE,LINEAR
    }

    /**
     * onAdShown is fired when an interstitial appears and when a rewarded ad grants its reward;
     * onAdDismissed only when a rewarded video closes; onAdFailed is never called by this class.
     */
    public interface AdsListener {
        void onAdShown();
        void onAdDismissed();
        void onAdFailed();
    }

    /**
     * Uses the constructor's context, which must be an AppCompatActivity or the cast throws
     * ClassCastException.
     */
    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = ((AppCompatActivity) context).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to density-independent width, e.g. 1080 px at density 2.625 gives 411,
        // which the adaptive banner API expects.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }

    public AbsAds(Context context) {
        this.context = context;
        sharedPreference = new SharedPreference(context);
    }

    /**
     * Returns true for premium users; every loader returns early on true, so premium users never
     * get an ad requested, and the skip is logged as an event.
     */
    private boolean showAd() {
        // Show an ad when user is not a premium member
        if(!sharedPreference.isPremiumUser()) {
            return false;
        } else {
            LogEvents.logEvent("premium_user_ad_not_showing");
            return true;
        }
    }

    /**
     * The AdView is created with the context passed here, while its size is measured from the
     * constructor's context.
     */
    public AdView createAdaptiveAdView(Context context, String adUnitId, AbsLayoutParam layoutParams) {

        AdView adView = new AdView(context);

        adView.setAdUnitId(adUnitId);

        loadBannerAd(adView);

        return adView;
    }

    public void loadBannerAd(AdView adView) {

        if(showAd())
            return;

        // The view is made visible only after an ad loads; failures are just logged to Crashlytics
        // and leave the visibility as it was.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Code to be executed when an ad request fails.
                super.onAdFailedToLoad(loadAdError);
                FirebaseCrashlytics.getInstance().log("Failed to load ad");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // Sets the adaptive size before the request, because an AdView needs a size before loadAd.
        adView.setAdSize(getAdSize());
        adView.loadAd(adRequest);

    }

    public void loadInterstitialAd(String adUnitId) {

        if(showAd())
            return;

        // The interval is used as a divisor below, so it must be non-zero or the modulo throws
        // ArithmeticException.
        int requiredAdShowCount = sharedPreference.getInterstitialCount();

        int adsClickCount = sharedPreference.getAdsClickCount();

        // With an interval of 3 and the counter at 0, (0+1)%3 is 1, so the counter becomes 1. The
        // next call moves it to 2. At 2, (2+1)%3 is 0, so an ad is loaded. The counter stays at 2
        // until showInterstitialAd resets it, so later calls keep loading.
        boolean isItTimeToShowAd = (adsClickCount+1)%requiredAdShowCount == 0;

        if(isItTimeToShowAd) {

            AdRequest adRequest = new AdRequest.Builder().build();

            // Loading is asynchronous; the field is filled later in the callback, so a show call
            // made right after this one finds nothing.
            InterstitialAd.load(context, adUnitId, adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            // The mInterstitialAd reference will be null until
                            // an ad is loaded.
                            mInterstitialAd = interstitialAd;
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            mInterstitialAd = null;
                        }
                    });

        } else
            sharedPreference.setAdsClickCount(adsClickCount + 1);

    }

    /**
     * Same as loadBannerAd but keeps whatever ad size the view already has, such as one set in a
     * layout.
     */
    public void loadPreDefinedBannerAd(AdView adView) {

        if(showAd())
            return;

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Code to be executed when an ad request fails.
                super.onAdFailedToLoad(loadAdError);
                FirebaseCrashlytics.getInstance().log("Failed to load ad");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    public void loadRewardedInterstitial(AppCompatActivity appCompatActivity,
                                         String adUnitId,
                                         boolean loadAndShow,
                                         AdsListener adsListener) {

        if(showAd())
            return;

        int requiredAdShowCount = sharedPreference.getInterstitialCount();

        int adsClickCount = sharedPreference.getAdsClickCount();

        // Uses the same counter and interval as interstitials, but this method only reads the
        // counter and never advances it; when it is not yet time, nothing is loaded.
        boolean isItTimeToShowAd = (adsClickCount+1)%requiredAdShowCount == 0;

        if(isItTimeToShowAd) {

            AdRequest adRequest = new AdRequest.Builder().build();

            RewardedInterstitialAd.load(appCompatActivity, adUnitId,
                    adRequest, new RewardedInterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(RewardedInterstitialAd ad) {

                            mRewardedInterstitialAd = ad;

                            // With loadAndShow set, the ad is shown as soon as it arrives, which
                            // is how the show method's fallback completes.
                            if (loadAndShow) {
                                showRewardedInterstitialAd(appCompatActivity, adUnitId,adsListener);
                            }

                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                        }
                    });


        }

    }

    /**
     * Not rationed by the click counter; a rewarded video is requested on every call from a
     * non-premium user.
     */
    public void loadRewardedVideoAd(AppCompatActivity appCompatActivity,
                                    String adUnitId,
                                    boolean loadAndShow,
                                    AdsListener adsListener) {

        if (showAd())
            return;

        AdRequest adRequest = new AdRequest.Builder().build();

        RewardedAd.load(appCompatActivity, adUnitId,
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        mRewardedVideoAd = rewardedAd;

                        if (loadAndShow) {
                            showRewardVideo(appCompatActivity, adUnitId, adsListener);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Code to be executed when an ad request fails.
                        mRewardedVideoAd = null;
                    }
                });
    }

    public void showInterstitialAd(AppCompatActivity appCompatActivity, AdsListener adsListener) {
        // Without a loaded ad the call is a silent no-op and the click counter is left untouched.
        if (mInterstitialAd != null) {
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    mInterstitialAd = null;
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    mInterstitialAd = null;
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Set mInterstitialAd to null so that the ad cannot be shown
                    // more than once.
                    mInterstitialAd = null;
                    if(adsListener != null)
                        adsListener.onAdShown();
                }
            });
            mInterstitialAd.show(appCompatActivity);
            // Resets right after the show request, so the interval starts counting again from
            // zero.
            sharedPreference.setAdsClickCount(0);
        }
    }

    public void showRewardVideo(AppCompatActivity appCompatActivity,
                                final String adUnitId,
                                final AdsListener adsListener) {

        // A missing ad triggers a load with loadAndShow set, whose callback calls back into this
        // method to show it.
        if(mRewardedVideoAd != null) {
            mRewardedVideoAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                // Called when fullscreen content is dismissed.
                @Override
                public void onAdDismissedFullScreenContent() {

                    mRewardedVideoAd = null;
                    if(adsListener != null)
                        adsListener.onAdDismissed();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when fullscreen content failed to show.
                    mRewardedVideoAd = null;
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when fullscreen content is shown.
                    // Make sure to set your reference to null so you don't
                    // show it a second time.
                    mRewardedVideoAd = null;
                }
            });

            mRewardedVideoAd.show(appCompatActivity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {

                    mRewardedVideoAd = null;
                    // Here onAdShown means the reward was earned, not that the ad appeared, and
                    // adsListener is called without a null check.
                    adsListener.onAdShown();
                }
            });

        } else {
            loadRewardedVideoAd(appCompatActivity,adUnitId, true, adsListener);
        }
    }


    public void showRewardedInterstitialAd(AppCompatActivity appCompatActivity,
                                           String adUnitId,
                                           AdsListener adsListener) {

        if(mRewardedInterstitialAd != null) {
            mRewardedInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                // Called when fullscreen content is dismissed.
                @Override
                public void onAdDismissedFullScreenContent() {
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when fullscreen content failed to show.
                    mRewardedInterstitialAd = null;
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when fullscreen content is shown. A shown ad cannot be shown again,
                    // so the next call loads a new one.
                    mRewardedInterstitialAd = null;
                }
            });

            // Resets the counter before the ad is actually shown, so a failed show still restarts
            // the interval.
            sharedPreference.setAdsClickCount(0);

            mRewardedInterstitialAd.show(appCompatActivity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    if(adsListener != null)
                        adsListener.onAdShown();
                }
            });
        } else {
            // If the click interval has not been reached, loadRewardedInterstitial returns without
            // loading, so this fallback shows nothing and calls no listener method.
            loadRewardedInterstitial(appCompatActivity, adUnitId, true, adsListener);
        }
    }

}
