package com.cyrenex.nimbledot2020.base;

import android.content.Context;

/**
 * The context of the running screen, set by AndroidLauncher.
 */
public class ComponentContext {

    private static Context context;

    public static void setContext(Context context) {
        ComponentContext.context = context;
    }

    public static Context getContext() {
        return context;
    }
}
