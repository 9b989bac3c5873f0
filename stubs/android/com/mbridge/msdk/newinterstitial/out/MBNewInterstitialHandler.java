/*
 * Stand-in for the Mintegral SDK (not served here): an interstitial that shows nothing.
 * load completes on the main looper: onLoadCampaignSuccess and onResourceLoadSuccess when the
 * device is online, else onResourceLoadFail. show() of a ready ad reports show, complete, end card
 * and close in that order, and the ad is used up.
 */
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.mbridge.msdk.MBridgeConstans;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

public class MBNewInterstitialHandler {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final MBridgeIds ids;
    private NewInterstitialListener listener;
    private boolean loading;
    private boolean ready;

    public MBNewInterstitialHandler(Context context, String placementId, String unitId) {
        this.context = context;
        this.ids = new MBridgeIds(placementId, unitId);
    }

    public void setInterstitialVideoListener(NewInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        if (loading) {
            return;
        }
        loading = true;
        handler.post(() -> {
            loading = false;
            NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            ready = network != null && network.isConnected();
            if (listener == null) {
                return;
            }
            if (ready) {
                listener.onLoadCampaignSuccess(ids);
                listener.onResourceLoadSuccess(ids);
            } else {
                listener.onResourceLoadFail(ids, "network error");
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        handler.post(() -> {
            if (listener != null) {
                listener.onAdShow(ids);
                listener.onVideoComplete(ids);
                listener.onEndcardShow(ids);
                listener.onAdClose(ids, new RewardInfo(MBridgeConstans.IVREWARDALERT_STATUS_NOTSHOWN));
            }
        });
    }
}
