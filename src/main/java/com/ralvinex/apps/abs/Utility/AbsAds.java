package com.ralvinex.apps.abs.Utility;

import B3.d_2;
import B3.h_2;
import B3.k_2;
import B3.l_2;
import B3.q_2;

import P3.b_2;

import R5.g_2;

import X3.c_2;

import Y3.a_2;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;

public class AbsAds {

    private static final String TAG = "ABS ADS";

    private P3.a_2 mInterstitialAd = null;
    private X3.c_2 mRewardedVideoAd;
    private a_2 mRewardedInterstitialAd;
    private Context context;
    private SharedPreference sharedPreference;

    public enum AbsLayoutParam {
        RELATIVE,LINEAR
    }

    public interface AdsListener {
        void onAdShown();
        void onAdDismissed();
        void onAdFailed();
    }

    /**
     * Width in density-independent pixels: 1080 px at density 2.75 gives 392, because the cast
     * truncates. The constructor context must be an AppCompatActivity, or the cast throws
     * ClassCastException.
     */
    private h_2 getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = ((AppCompatActivity) context).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return h_2.a(context, adWidth);
    }

    public AbsAds(Context context) {
        this.context = context;
        sharedPreference = new SharedPreference(context);
    }

    /**
     * Returns true for premium users. Every loader returns early on true, so premium users never
     * request ads.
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

    public AdView createAdaptiveAdView(Context context, String adUnitId, AbsLayoutParam layoutParams) {

        AdView adView = new AdView(context);

        adView.setAdUnitId(adUnitId);

        loadBannerAd(adView);

        return adView;
    }

    public void loadBannerAd(AdView adView) {

        if(showAd())
            return;

        // The view is made visible only once an ad loads. Until then it keeps whatever visibility
        // the caller gave it.
        adView.setAdListener(new d_2() {
            @Override
            public void onAdFailedToLoad(l_2 loadAdError) {
                // Code to be executed when an ad request fails.
                super.onAdFailedToLoad(loadAdError);
                g_2.a().c("Failed to load ad");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });

        B3.g_2 adRequest = new B3.g_2.a_2().g();

        // The adaptive size is applied before the request goes out.
        adView.setAdSize(getAdSize());
        adView.b(adRequest);

    }

    /**
     * This only loads; the ad is displayed later through showInterstitialAd. The stored click
     * counter decides whether to load at all.
     */
    public void loadInterstitialAd(String adUnitId) {

        if(showAd())
            return;

        int requiredAdShowCount = sharedPreference.getInterstitialCount();

        int adsClickCount = sharedPreference.getAdsClickCount();

        // The count from getInterstitialCount must be positive, since zero throws
        // ArithmeticException. With a count of 3, a stored 0 becomes 1, then 1 becomes 2, and the
        // next call at 2 loads.
        boolean isItTimeToShowAd = (adsClickCount+1)%requiredAdShowCount == 0;

        // On the load branch the counter is not advanced. It stays at count minus one, so every
        // call loads again until showInterstitialAd resets it to 0.
        if(isItTimeToShowAd) {

            B3.g_2 adRequest = new B3.g_2.a_2().g();

            P3.a_2.load(context, adUnitId, adRequest,
                    new b_2() {
                        @Override
                        public void onAdLoaded(P3.a_2 interstitialAd) {
                            // The mInterstitialAd reference will be null until
                            // an ad is loaded.
                            mInterstitialAd = interstitialAd;
                        }

                        @Override
                        public void onAdFailedToLoad(l_2 loadAdError) {
                            mInterstitialAd = null;
                        }
                    });

        } else
            sharedPreference.setAdsClickCount(adsClickCount + 1);

    }

    /**
     * Sets no size, so adView must already carry one, for example from its layout.
     */
    public void loadPreDefinedBannerAd(AdView adView) {

        if(showAd())
            return;

        adView.setAdListener(new d_2() {
            @Override
            public void onAdFailedToLoad(l_2 loadAdError) {
                // Code to be executed when an ad request fails.
                super.onAdFailedToLoad(loadAdError);
                g_2.a().c("Failed to load ad");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });

        B3.g_2 adRequest = new B3.g_2.a_2().g();
        adView.b(adRequest);
    }

    public void loadRewardedInterstitial(AppCompatActivity appCompatActivity,
                                         String adUnitId,
                                         boolean loadAndShow,
                                         AdsListener adsListener) {

        if(showAd())
            return;

        int requiredAdShowCount = sharedPreference.getInterstitialCount();

        int adsClickCount = sharedPreference.getAdsClickCount();

        // Uses the same counter as loadInterstitialAd, but the off-turn branch leaves it
        // unchanged. Only loadInterstitialAd moves it forward.
        boolean isItTimeToShowAd = (adsClickCount+1)%requiredAdShowCount == 0;

        if(isItTimeToShowAd) {

            B3.g_2 adRequest = new B3.g_2.a_2().g();

            a_2.load(appCompatActivity, adUnitId,
                    adRequest, new Y3.b_2() {
                        @Override
                        public void onAdLoaded(a_2 ad) {

                            mRewardedInterstitialAd = ad;

                            // With loadAndShow set, showing follows the load at once. A failed
                            // load reports nothing to adsListener.
                            if (loadAndShow) {
                                showRewardedInterstitialAd(appCompatActivity, adUnitId,adsListener);
                            }

                        }

                        @Override
                        public void onAdFailedToLoad(l_2 loadAdError) {
                        }
                    });


        }

    }

    /**
     * Unlike the other full-screen loaders, this ignores the click counter and always loads for
     * non-premium users.
     */
    public void loadRewardedVideoAd(AppCompatActivity appCompatActivity,
                                    String adUnitId,
                                    boolean loadAndShow,
                                    AdsListener adsListener) {

        if (showAd())
            return;

        B3.g_2 adRequest = new B3.g_2.a_2().g();

        c_2.load(appCompatActivity, adUnitId,
                adRequest, new X3.d_2() {
                    @Override
                    public void onAdLoaded(c_2 rewardedAd) {
                        mRewardedVideoAd = rewardedAd;

                        if (loadAndShow) {
                            showRewardVideo(appCompatActivity, adUnitId, adsListener);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(l_2 loadAdError) {
                        // Code to be executed when an ad request fails.
                        mRewardedVideoAd = null;
                    }
                });
    }

    public void showInterstitialAd(AppCompatActivity appCompatActivity, AdsListener adsListener) {
        // Does nothing if no ad has loaded yet, and the counter is then left unreset.
        if (mInterstitialAd != null) {
            mInterstitialAd.setFullScreenContentCallback(new k_2() {
                @Override
                public void b() {
                    mInterstitialAd = null;
                }

                @Override
                public void c(B3.b_2 adError) {
                    mInterstitialAd = null;
                }

                @Override
                public void e() {
                    // Set mInterstitialAd to null so that the ad cannot be shown
                    // more than once.
                    mInterstitialAd = null;
                    if(adsListener != null)
                        adsListener.onAdShown();
                }
            });
            mInterstitialAd.show(appCompatActivity);
            // Resetting right after show starts a new count toward the next interstitial.
            sharedPreference.setAdsClickCount(0);
        }
    }

    /**
     * With no loaded ad, this loads one with loadAndShow set, which calls back here to show it. If
     * that load fails, adsListener hears nothing.
     */
    public void showRewardVideo(AppCompatActivity appCompatActivity,
                                final String adUnitId,
                                final AdsListener adsListener) {

        if(mRewardedVideoAd != null) {
            mRewardedVideoAd.setFullScreenContentCallback(new k_2() {
                // Called when fullscreen content is dismissed.
                @Override
                public void b() {

                    mRewardedVideoAd = null;
                    if(adsListener != null)
                        adsListener.onAdDismissed();
                }

                @Override
                public void c(B3.b_2 adError) {
                    // Called when fullscreen content failed to show.
                    mRewardedVideoAd = null;
                }

                @Override
                public void e() {
                    // Called when fullscreen content is shown.
                    // Make sure to set your reference to null so you don't
                    // show it a second time.
                    mRewardedVideoAd = null;
                }
            });

            Activity activityContext = appCompatActivity;
            // onAdShown is sent from the reward callback, not when the ad appears. adsListener
            // must be non-null here because this call is unguarded.
            mRewardedVideoAd.show(activityContext, new q_2() {
                @Override
                public void onUserEarnedReward(X3.b_2 rewardItem) {

                    mRewardedVideoAd = null;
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
            mRewardedInterstitialAd.setFullScreenContentCallback(new k_2() {
                // Called when fullscreen content is dismissed.
                @Override
                public void b() {
                }

                @Override
                public void c(B3.b_2 adError) {
                    // Called when fullscreen content failed to show.
                }

                @Override
                public void e() {
                    // Called when fullscreen content is shown.
                }
            });

            // The counter is reset before show is called, whether or not the reward is earned.
            sharedPreference.setAdsClickCount(0);

            mRewardedInterstitialAd.show(appCompatActivity, new q_2() {
                @Override
                public void onUserEarnedReward(X3.b_2 rewardItem) {
                    if(adsListener != null)
                        adsListener.onAdShown();
                }
            });
        } else {
            // loadRewardedInterstitial loads only when the click counter is on turn, so this call
            // may show nothing.
            loadRewardedInterstitial(appCompatActivity, adUnitId, true, adsListener);
        }
    }

}
