/* Stand-in for the GlMobile statistics SDK (not served here): counts the lucky-wheel reports it is
   given instead of sending them anywhere. */
package com.glmobile.glstatisticslib.manager;

public class GlMobileSdk {
    private static final GlMobileSdk INSTANCE = new GlMobileSdk();

    private int luckWheelCount;

    private GlMobileSdk() {
    }

    public static GlMobileSdk getInstance() {
        return INSTANCE;
    }

    public void updateLuckWheel() {
        luckWheelCount++;
    }
}
