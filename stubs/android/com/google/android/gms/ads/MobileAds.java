/* Stand-in for the Google Mobile Ads SDK (legacy pre-20 API, not served here): SDK entry; nothing to set up. */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        // Each call makes a new object here, while the SDK returns a singleton.
        return new RewardedVideoAd(context);
    }
}
