/*
 * Shared by the ad SDK stand-ins (AdMob, Audience Network, Mintegral; not served here): the
 * load/show core of an ad that shows nothing. A load completes on the main looper and succeeds
 * when the device reports a connected network; show() of a loaded ad uses it up and posts the
 * callbacks on the main looper.
 */
package adstandin;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public final class StandInAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private boolean pending;
    private boolean loaded;

    public StandInAd(Context context) {
        this.context = context;
    }

    public boolean isPending() {
        return pending;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Ignored while a load is pending. Online: the ad is loaded, then onLoaded runs. Offline: the ad
     * is not loaded, then onFailed runs; with onFailed null an offline load changes nothing.
     */
    public void load(Runnable onLoaded, Runnable onFailed) {
        if (pending) {
            return;
        }
        pending = true;
        handler.post(() -> {
            pending = false;
            NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (network != null && network.isConnected()) {
                loaded = true;
                onLoaded.run();
            } else if (onFailed != null) {
                loaded = false;
                onFailed.run();
            }
        });
    }

    /** False when nothing is loaded; else the ad is used up and callbacks is posted. */
    public boolean show(Runnable callbacks) {
        if (!loaded) {
            return false;
        }
        loaded = false;
        handler.post(callbacks);
        return true;
    }
}
