/*
 * getContext falls back to MyApplication.getContext() whenever nothing is stored, so it is null
 * only before the application's onCreate.
 */
package com.cyrenex.nimbledot2020.base;

import android.content.Context;

import com.cyrenex.nimbledot2020.MyApplication;

/**
 * The context of the running screen, set by AndroidLauncher; the application's context until then.
 */
public class ComponentContext {

    private static Context context;

    /**
     * Passing null restores the application-context fallback.
     */
    public static void setContext(Context context) {
        ComponentContext.context = context;
    }

    public static Context getContext() {
        return context != null ? context : MyApplication.getContext();
    }
}
