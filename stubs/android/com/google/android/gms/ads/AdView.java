/*
 * Stand-in for the Google Mobile Ads SDK (legacy pre-20 API, not served here): a banner is a plain
 * light-grey View of the size's height. loadAd reports onAdLoaded on the main looper when the
 * device is online; offline the banner stays unloaded.
 */
package com.google.android.gms.ads;

import android.content.Context;

import adstandin.StandInAd;
import adstandin.StandInBanner;

public class AdView extends StandInBanner {

    /**
     * It defaults to BANNER here, while the SDK's AdView has no size until setAdSize and its
     * loadAd throws without a size and an ad unit id.
     */
    private AdSize adSize = AdSize.BANNER;
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        // every loadAd is its own request (no pending guard)
        new StandInAd(getContext()).load(() -> {
            if (listener != null) {
                listener.onAdLoaded();
            }
        }, null);
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
        listener = null;
    }

    @Override
    protected int heightDp() {
        return adSize.heightDp;
    }
}
