/*
 * Stand-in for the Mintegral SDK (not served here): a rewarded video that plays nothing.
 * load completes on the main looper: onLoadSuccess and onVideoLoadSuccess when the device is
 * online, else onVideoLoadFail. show() of a ready video reports show, complete, end card and close
 * in that order, and the video is used up.
 */
package com.mbridge.msdk.out;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.mbridge.msdk.MBridgeConstans;

public class MBRewardVideoHandler {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final MBridgeIds ids;
    private RewardVideoListener listener;
    private boolean loading;
    private boolean ready;

    public MBRewardVideoHandler(Context context, String placementId, String unitId) {
        this.context = context;
        this.ids = new MBridgeIds(placementId, unitId);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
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
                listener.onLoadSuccess(ids);
                listener.onVideoLoadSuccess(ids);
            } else {
                listener.onVideoLoadFail(ids, "network error");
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
