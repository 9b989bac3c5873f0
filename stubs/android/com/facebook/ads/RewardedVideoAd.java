/*
 * Stand-in for the Facebook Audience Network SDK (not served here): a rewarded video that plays nothing.
 * loadAd completes on the main looper: onAdLoaded when the device is online, else onError with
 * "Network Error". show() of a loaded video reports impression, completed and closed in that
 * order, and the video is used up.
 */
package com.facebook.ads;

import android.content.Context;

import adstandin.StandInAd;

public class RewardedVideoAd implements Ad {

    private final StandInAd ad;
    private RewardedVideoAdListener listener;

    /**
     * The placementId is ignored here, while the SDK loads videos for that placement.
     */
    public RewardedVideoAd(Context context, String placementId) {
        ad = new StandInAd(context);
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        ad.load(() -> {
            if (listener != null) {
                listener.onAdLoaded(this);
            }
        }, () -> {
            if (listener != null) {
                listener.onError(this, new AdError("Network Error"));
            }
        });
    }

    public boolean isAdLoaded() {
        return ad.isLoaded();
    }

    public boolean show() {
        return ad.show(() -> {
            if (listener != null) {
                listener.onLoggingImpression(this);
                listener.onRewardedVideoCompleted();
                listener.onRewardedVideoClosed();
            }
        });
    }
}
