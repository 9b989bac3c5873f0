/*
 * Static helpers for screen geometry and unit conversion on Android. The conversion methods read
 * density or scaledDensity from Resources.getSystem(), so they need no Context but reflect
 * system-wide display metrics. The int variants round to nearest by adding 0.5 before truncating,
 * while the F variants add the same 0.5 and keep the fraction. Screen size and status bar height
 * go through a Context, and navigation bar detection combines a framework resource with a system
 * property.
 */
package com.cyrenex.nimbledot2020.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DeviceUtils {
    private static volatile boolean mHasCheckAllScreen;
    private static volatile boolean mIsAllScreenDevice;
    private static volatile boolean notNavigationBarExist;

    /**
     * Throws so the class cannot be instantiated, even by reflection on the private constructor.
     */
    private DeviceUtils() {
        throw new UnsupportedOperationException("u can't instantiate me");
    }

    public static boolean checkDeviceHasNavigationBar(Context context) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the framework resource does not exist, which falls through
        // to false.
        int resId = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNavigationBar;
        if (resId > 0)
            hasNavigationBar = resources.getBoolean(resId);
        else
            hasNavigationBar = false;
        try {
            // qemu.hw.mainkeys overrides the resource value: "1" means hardware keys, "0" means a navigation bar
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            // SystemProperties is a hidden class reached by reflection; any failure, such as the
            // class or method being absent, is swallowed and the resource value is used.
            String mainKeys = (String) systemProperties.getMethod("get", String.class).invoke(systemProperties, "qemu.hw.mainkeys");
            if ("1".equals(mainKeys))
                return false;
            if ("0".equals(mainKeys))
                return true;
        } catch (Exception e) {
        }
        // Reached when the property is empty, holds any value other than 1 or 0, or could not be
        // read.
        return hasNavigationBar;
    }

    public static int dp2px(float dp) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        // Example: density 2.75 and 10 dp give 27.5 + 0.5 = 28.0, cast to 28; the cast truncates
        // toward zero, so -10 dp gives -27.5 + 0.5 = -27.0, that is -27.
        return (int) (dp * scale + 0.5f);
    }

    public static float dp2pxF(float dp) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        // Keeps the fraction, so the added 0.5 stays in the result: density 2.0 and 10 dp give
        // 20.5, not 20.
        return dp * scale + 0.5f;
    }


    /**
     * 返回当前屏幕高度
     *
     * @return 屏幕高度, 单位: 像素
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // -1 is a sentinel for an unavailable window service; callers must check for it before
        // using the value as a size.
        if (wm == null)
            return -1;
        DisplayMetrics dm = new DisplayMetrics();
        // getMetrics reports the app's usable display area, which can exclude system decorations
        // such as the navigation bar, so the value may be smaller than the physical screen.
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * 返回当前屏幕宽度
     *
     * @return 屏幕宽度, 单位: 像素
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        if (wm == null)
            return -1;
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resId = resources.getIdentifier("status_bar_height", "dimen", "android");
        // getDimensionPixelOffset truncates the converted dimension; 0 is returned when the
        // framework dimension is not found.
        if (resId > 0)
            return resources.getDimensionPixelOffset(resId);
        return 0;
    }

    public static int px2dp(float px) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        // Example: 28 px at density 2.75 gives 10.18 + 0.5 = 10.68, truncated to 10.
        return (int) (px / scale + 0.5f);
    }

    public static float px2dpF(float px) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        // Like px2dp but untruncated, so the result is 0.5 larger than the exact quotient.
        return  px / scale + 0.5f;
    }

    public static int px2sp(float px) {
        final float fontScale = Resources.getSystem().getDisplayMetrics().scaledDensity;
        // scaledDensity includes the user's font size setting, so the same px converts to a
        // different sp after that setting changes.
        return (int) (px / fontScale + 0.5f);
    }

    public static float px2spF(float px) {
        final float fontScale = Resources.getSystem().getDisplayMetrics().scaledDensity;
        return px / fontScale + 0.5f;
    }

    public static int sp2px(float sp) {
        final float fontScale = Resources.getSystem().getDisplayMetrics().scaledDensity;
        return (int) (sp * fontScale + 0.5f);
    }

    public static float sp2pxF(float sp) {
        final float fontScale = Resources.getSystem().getDisplayMetrics().scaledDensity;
        return sp * fontScale + 0.5f;
    }
}
