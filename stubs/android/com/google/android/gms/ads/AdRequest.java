/* Stand-in for the Google Mobile Ads SDK (legacy pre-20 API, not served here): an ad request; it carries nothing. */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
