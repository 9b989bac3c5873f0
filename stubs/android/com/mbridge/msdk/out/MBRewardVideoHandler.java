/*
 * Stand-in for the Mintegral SDK (not served here): a rewarded video that plays nothing.
 * load completes on the main looper: onLoadSuccess and onVideoLoadSuccess when the device is
 * online, else onVideoLoadFail. show() of a ready video reports show, complete, end card and close
 * in that order, and the video is used up.
 */
package com.mbridge.msdk.out;

import android.content.Context;

import com.mbridge.msdk.MBridgeConstans;

import adstandin.StandInAd;

public class MBRewardVideoHandler {

    private final StandInAd ad;
    private final MBridgeIds ids;
    private RewardVideoListener listener;

    public MBRewardVideoHandler(Context context, String placementId, String unitId) {
        this.ad = new StandInAd(context);
        this.ids = new MBridgeIds(placementId, unitId);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        ad.load(() -> {
            if (listener != null) {
                listener.onLoadSuccess(ids);
                listener.onVideoLoadSuccess(ids);
            }
        }, () -> {
            if (listener != null) {
                listener.onVideoLoadFail(ids, "network error");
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
