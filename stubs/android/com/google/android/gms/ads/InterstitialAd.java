/*
 * Stand-in for the Google Mobile Ads SDK (legacy pre-20 API, not served here): an interstitial
 * that shows nothing. loadAd completes on the main looper (loaded when the device is online);
 * show() of a loaded ad reports onAdOpened then onAdClosed, and the ad is used up.
 */
package com.google.android.gms.ads;

import android.content.Context;

import adstandin.StandInAd;

public class InterstitialAd {

    private final StandInAd ad;
    private AdListener listener;

    public InterstitialAd(Context context) {
        ad = new StandInAd(context);
    }

    /**
     * The id is ignored here, while the SDK's loadAd throws if no ad unit id was set.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean isLoading() {
        return ad.isPending();
    }

    public boolean isLoaded() {
        return ad.isLoaded();
    }

    public void loadAd(AdRequest request) {
        ad.load(() -> {
            if (listener != null) {
                listener.onAdLoaded();
            }
        }, null);
    }

    public void show() {
        ad.show(() -> {
            if (listener != null) {
                listener.onAdOpened();
                listener.onAdClosed();
            }
        });
    }
}
