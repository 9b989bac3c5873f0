/* Stand-in for the Google Mobile Ads SDK (legacy pre-20 API, not served here): banner and interstitial callbacks. */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
