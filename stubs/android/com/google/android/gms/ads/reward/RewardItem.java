/* Stand-in for the Google Mobile Ads SDK (legacy pre-20 API, not served here): the reward passed to onRewarded. */
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
