/*
 * Fetches the advertising ID on a new background thread, stores it in shared preferences under
 * PREF_GOOLEID_KEY and reports the outcome through GetGaidListener; getAdvId later reads the
 * stored value back. Listener callbacks run on that background thread, not on the caller's thread.
 */
package com.cyrenex.nimbledot2020.util;

import android.content.Context;

import com.cyrenex.nimbledot2020.MyApplication;

public class GoogleUtils {

    private static final String TAG = "GoogleUtils";

    static void saveAdvId(String value) {
        setAdvId(value);
    }

    public static String getAdvId() {
        // Returns null until a fetch has succeeded and been saved.
        return (String) SharePreferenceUtil.get(MyApplication.getContext(), "PREF_GOOLEID_KEY", null);
    }

    /**
     * 获取AdvertisingId的步骤
     */
    public static void getGoogleAdvertisingId(final Context context, final GetGaidListener listener) {
        // Each call starts its own thread, so overlapping calls save and report independently and
        // the last save wins.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String gaid = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                    if (gaid != null) {
                        // Saved before notifying, so a listener that calls getAdvId sees the new
                        // value.
                        saveAdvId(gaid);
                        listener.onSuccess(gaid);
                    } else {
                        listener.onFailure("error null");
                    }
                } catch (Exception e) {
                    // Any exception, including one from a null info object, ends here with the
                    // generic message.
                    listener.onFailure("error");

                    e.printStackTrace();
                }
            }
        }).start();
    }

    public interface GetGaidListener {

        void onSuccess(String gaid);

        void onFailure(String error);
    }


    private static void setAdvId(String value) {
        SharePreferenceUtil.put(MyApplication.getContext(), "PREF_GOOLEID_KEY", value);
    }
}
