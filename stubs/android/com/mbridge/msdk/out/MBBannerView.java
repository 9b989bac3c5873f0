/*
 * Stand-in for the Mintegral SDK (not served here): a banner is a plain light-grey View of
 * the BannerSize height. load completes on the main looper: onLoadSuccessed when the device is
 * online, else onLoadFailed with "network error". Auto-refresh and the close button are not
 * simulated.
 */
package com.mbridge.msdk.out;

import android.content.Context;

import adstandin.StandInAd;
import adstandin.StandInBanner;

public class MBBannerView extends StandInBanner {

    private final StandInAd ad;
    private BannerSize bannerSize;
    private MBridgeIds ids;
    private BannerAdListener listener;

    public MBBannerView(Context context) {
        super(context);
        ad = new StandInAd(context);
    }

    public void init(BannerSize bannerSize, String placementId, String unitId) {
        this.bannerSize = bannerSize;
        this.ids = new MBridgeIds(placementId, unitId);
    }

    public void setAllowShowCloseBtn(boolean allow) {
    }

    public void setRefreshTime(int seconds) {
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    /**
     * Apart from load success and failure, no impression, click or close callbacks are ever made
     * here.
     */
    public void load() {
        ad.load(() -> {
            if (listener != null) {
                listener.onLoadSuccessed(ids);
            }
        }, () -> {
            if (listener != null) {
                listener.onLoadFailed(ids, "network error");
            }
        });
    }

    @Override
    protected int heightDp() {
        return bannerSize.heightDp;
    }
}
