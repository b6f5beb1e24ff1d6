// Stand-in for the Google Mobile Ads SDK (play-services-ads; the served 19.0.1 lacks this API):
// the reward a rewarded ad grants.
package com.google.android.gms.ads.rewarded;

/**
 * Has no getType or getAmount, unlike the SDK's RewardItem.
 */
public interface RewardItem {
}
