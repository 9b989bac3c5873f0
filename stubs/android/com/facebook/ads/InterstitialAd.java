/*
 * Stand-in for the Facebook Audience Network SDK (not served here): an interstitial that shows nothing.
 * loadAd completes on the main looper: onAdLoaded when the device is online, else onError with
 * "Network Error". show() of a loaded ad reports displayed, impression and dismissed, and the ad
 * is used up.
 */
package com.facebook.ads;

import android.content.Context;

import adstandin.StandInAd;

public class InterstitialAd implements Ad {

    private final StandInAd ad;
    private InterstitialAdListener listener;

    /**
     * The placementId is ignored here, while the SDK loads ads for that placement.
     */
    public InterstitialAd(Context context, String placementId) {
        ad = new StandInAd(context);
    }

    public void setAdListener(InterstitialAdListener listener) {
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
                listener.onInterstitialDisplayed(this);
                listener.onLoggingImpression(this);
                listener.onInterstitialDismissed(this);
            }
        });
    }

    /**
     * Only the listener is dropped here, while the SDK's destroy also releases the ad.
     */
    public void destroy() {
        listener = null;
    }
}
