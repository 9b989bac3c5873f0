/*
 * Stand-in for the Mintegral SDK (not served here): an interstitial that shows nothing.
 * load completes on the main looper: onLoadCampaignSuccess and onResourceLoadSuccess when the
 * device is online, else onResourceLoadFail. show() of a ready ad reports show, complete, end card
 * and close in that order, and the ad is used up.
 */
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;

import com.mbridge.msdk.MBridgeConstans;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import adstandin.StandInAd;

public class MBNewInterstitialHandler {

    private final StandInAd ad;
    private final MBridgeIds ids;
    private NewInterstitialListener listener;

    public MBNewInterstitialHandler(Context context, String placementId, String unitId) {
        this.ad = new StandInAd(context);
        this.ids = new MBridgeIds(placementId, unitId);
    }

    public void setInterstitialVideoListener(NewInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        ad.load(() -> {
            if (listener != null) {
                listener.onLoadCampaignSuccess(ids);
                listener.onResourceLoadSuccess(ids);
            }
        }, () -> {
            if (listener != null) {
                listener.onResourceLoadFail(ids, "network error");
            }
        });
    }

    public boolean isReady() {
        return ad.isLoaded();
    }

    public void show() {
        ad.show(() -> {
            if (listener != null) {
                listener.onAdShow(ids);
                listener.onVideoComplete(ids);
                listener.onEndcardShow(ids);
                // The reward alert is always reported as not shown, and onShowFail is never called
                // here.
                listener.onAdClose(ids, new RewardInfo(MBridgeConstans.IVREWARDALERT_STATUS_NOTSHOWN));
            }
        });
    }
}
