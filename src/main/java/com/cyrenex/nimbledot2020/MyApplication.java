/*
 * Keeps a static application context for code that has no Context of its own. It also gates Umeng
 * analytics on the stored consent flag. preInit always runs at start-up, while the full init runs
 * only when SP_AGREE_PRIVACY_POLICY is true at launch, or when initializationUm is called
 * directly.
 */
package com.cyrenex.nimbledot2020;

import android.app.Application;
import android.content.Context;

import com.cyrenex.nimbledot2020.util.SharePreferenceUtil;
import com.umeng.commonsdk.UMConfigure;

/**
 * Holds the application context and starts Umeng analytics once the privacy policy is agreed.
 */
public class MyApplication extends Application {

    // The Umeng app key is not in the sources: this placeholder stands for it.
    private static final String UM_APP_KEY = "000000000000000000000000";
    private static final String UM_CHANNEL = "Google Play";

    /**
     * Null until onCreate runs, so getContext answers null before that.
     */
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // Pre-initialising collects nothing; the full start waits for the user's consent.
        UMConfigure.preInit(context, UM_APP_KEY, UM_CHANNEL);
        // The default of false means the first launch, before any choice is stored, stops at
        // pre-initialisation.
        if ((Boolean) SharePreferenceUtil.get(context, "SP_AGREE_PRIVACY_POLICY", false)) {
            initializationUm(context);
        }
    }

    public static Context getContext() {
        return context;
    }

    public static void initializationUm(Context context) {
        // The grant is reported before init is called.
        UMConfigure.submitPolicyGrantResult(context, true);
        UMConfigure.init(context, UM_APP_KEY, UM_CHANNEL, UMConfigure.DEVICE_TYPE_PHONE, "");
    }

    /**
     * Reports the withdrawn consent through the stored application context, so onCreate must have
     * run first.
     */
    public static void disAgreeUM() {
        UMConfigure.submitPolicyGrantResult(context, false);
    }
}
