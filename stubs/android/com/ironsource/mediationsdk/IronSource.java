/*
 * Stand-in for the ironSource mediation SDK (not served here): rewarded videos load by themselves,
 * as the SDK does: init, and every close, starts a load that completes on the main looper and makes
 * a video available when the device is online (reported by onRewardedVideoAvailabilityChanged).
 * showRewardedVideo plays nothing: it reports opened, unavailable, started, ended, rewarded and
 * closed in that order.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSource {

    private static Context context;
    private static RewardedVideoListener listener;
    private static boolean available;

    public static void init(Activity activity, String appKey) {
        context = activity.getApplicationContext();
        // The appKey is ignored here, while the SDK initialises for that app.
        loadRewardedVideo();
    }

    private static void loadRewardedVideo() {
        new Handler(Looper.getMainLooper()).post(() -> {
            NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (network != null && network.isConnected() && !available) {
                available = true;
                if (listener != null) {
                    listener.onRewardedVideoAvailabilityChanged(true);
                }
            }
        });
    }

    public static void setRewardedVideoListener(RewardedVideoListener rewardedVideoListener) {
        listener = rewardedVideoListener;
    }

    public static boolean isRewardedVideoAvailable() {
        return available;
    }

    public static void showRewardedVideo() {
        // This returns silently when no video is available, while the SDK reports
        // onRewardedVideoAdShowFailed instead.
        if (!available) {
            return;
        }
        available = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                Placement placement = new Placement();
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoAvailabilityChanged(false);
                listener.onRewardedVideoAdStarted();
                listener.onRewardedVideoAdEnded();
                listener.onRewardedVideoAdRewarded(placement);
                listener.onRewardedVideoAdClosed();
            }
            loadRewardedVideo();
        });
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
