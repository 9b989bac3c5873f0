/*
 * Stand-in for the Facebook Audience Network SDK (not served here): a banner is a plain
 * light-grey View of the size's height. loadAd completes on the main looper: onAdLoaded when the device is online,
 * else onError with "Network Error".
 */
package com.facebook.ads;

import android.content.Context;

import adstandin.StandInAd;
import adstandin.StandInBanner;

public class AdView extends StandInBanner implements Ad {

    private final AdSize adSize;
    private AdListener listener;

    /**
     * The placementId is ignored here, while the SDK requests ads for that placement.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.adSize = adSize;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // every loadAd is its own request (no pending guard)
        new StandInAd(getContext()).load(() -> {
            if (listener != null) {
                listener.onAdLoaded(this);
            }
        }, () -> {
            if (listener != null) {
                listener.onError(this, new AdError("Network Error"));
            }
        });
    }

    /**
     * Only the listener is dropped here, while the SDK's destroy also releases the ad.
     */
    public void destroy() {
        listener = null;
    }

    @Override
    protected int heightDp() {
        return adSize.heightDp;
    }
}
