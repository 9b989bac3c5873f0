/*
 * Holds the system display density, read once when the class loads, in a public static field that
 * is not final.
 */
package com.cyrenex.nimbledot2020.util;

import android.content.res.Resources;

public class DrawUtils {

    /**
     * The display density (1 for mdpi, 2 for xhdpi, ...).
     */
    public static float sDensity = Resources.getSystem().getDisplayMetrics().density;
}
