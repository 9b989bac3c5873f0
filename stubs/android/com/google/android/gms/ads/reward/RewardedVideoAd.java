/*
 * Stand-in for the Google Mobile Ads SDK (legacy pre-20 API, not served here): a rewarded video
 * that plays nothing. loadAd completes on the main looper: loaded when the device is online, else
 * onRewardedVideoAdFailedToLoad(ERROR_CODE_NETWORK_ERROR = 2). show() of a loaded video reports
 * opened, started, completed, rewarded and closed in that order, and the video is used up.
 */
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

import adstandin.StandInAd;

public class RewardedVideoAd {

    private final StandInAd ad;
    private RewardedVideoAdListener listener;

    public RewardedVideoAd(Context context) {
        ad = new StandInAd(context);
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * The adUnitId is ignored here, while the SDK loads the video for that unit.
     */
    public void loadAd(String adUnitId, AdRequest request) {
        ad.load(() -> {
            if (listener != null) {
                listener.onRewardedVideoAdLoaded();
            }
        }, () -> {
            if (listener != null) {
                listener.onRewardedVideoAdFailedToLoad(2);
            }
        });
    }

    public boolean isLoaded() {
        return ad.isLoaded();
    }

    public void show() {
        ad.show(() -> {
            if (listener != null) {
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoStarted();
                listener.onRewardedVideoCompleted();
                // This reward has no type or amount, which the SDK's RewardItem reports.
                listener.onRewarded(new RewardItem() {
                });
                listener.onRewardedVideoAdClosed();
            }
        });
    }

    public void resume(Context context) {
    }

    public void pause(Context context) {
    }
}
