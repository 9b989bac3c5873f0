/* Stand-in for the Mintegral SDK (not served here): a banner's type and size in dp. */
package com.mbridge.msdk.out;

public class BannerSize {

    final int heightDp;

    public BannerSize(int sizeType, int widthDp, int heightDp) {
        this.heightDp = heightDp;
    }
}
