/*
 * The constructor sets FrameLayout params for full width, its own height and the bottom edge,
 * which take effect when the parent is a FrameLayout.
 */
package com.cyrenex.nimbledot2020.bannerview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holder for the ad banner along the bottom of the screen. It shows whatever banner view the ad
 * callbacks hand it; a banner that already sits in another parent is moved here. A null banner
 * (the Mintegral one of an AdManager after its onDestroy) shows nothing.
 */
public class BannerView extends FrameLayout {

    public BannerView(Context context) {
        super(context);
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setBannerView(View bannerView) {
        // A banner already in this view is left alone rather than added a second time.
        if (bannerView == null || bannerView.getParent() == this) {
            return;
        }
        // It is detached first because addView throws IllegalStateException for a child that still
        // has a parent.
        if (bannerView.getParent() != null) {
            ((ViewGroup) bannerView.getParent()).removeView(bannerView);
        }
        addView(bannerView);
    }

    public void removeBannerView(View bannerView) {
        removeView(bannerView);
    }
}
