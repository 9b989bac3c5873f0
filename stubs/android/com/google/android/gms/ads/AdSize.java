/* Stand-in for the Google Mobile Ads SDK (legacy pre-20 API, not served here): banner sizes, by height in dp. */
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize BANNER = new AdSize(50);
    /**
     * This is fixed at 50 dp here, while the SDK's smart banner is 32, 50 or 90 dp tall, depending
     * on the screen height.
     */
    public static final AdSize SMART_BANNER = new AdSize(50);

    final int heightDp;

    private AdSize(int heightDp) {
        this.heightDp = heightDp;
    }
}
