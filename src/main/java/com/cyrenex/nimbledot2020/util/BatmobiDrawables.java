/*
 * Three fixed images, each described by size, colour and shape. decodeImage builds a fresh
 * ShapeDrawable from those values on each call.
 */
package com.cyrenex.nimbledot2020.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.Shape;

/**
 * The art of GooglePlayAnimView. Each image is a plain placeholder: one solid shape with its own
 * colour and intrinsic size in pixels.
 */
public enum BatmobiDrawables {
    /**
     * Width and height are in raw pixels, not density-independent units.
     */
    GOOGLE_PLAY_ICON(40, 40, 0xFF34A853, true),
    GOOGLE_PLAY_CHARACTER(100, 30, 0xFF5F6368, false),
    GOOGLE_PLAY_ICON_MASK(40, 40, 0xFF4285F4, true);

    private final int width;
    private final int height;
    private final int color;
    /**
     * true picks an OvalShape, and false picks a RectShape that fills its bounds.
     */
    private final boolean oval;

    BatmobiDrawables(int width, int height, int color, boolean oval) {
        this.width = width;
        this.height = height;
        this.color = color;
        this.oval = oval;
    }

    /**
     * A new drawable on each call, so alpha and bounds set by one user do not reach another.
     */
    public Drawable decodeImage() {
        Shape shape = oval ? new OvalShape() : new RectShape();
        ShapeDrawable drawable = new ShapeDrawable(shape);
        drawable.getPaint().setColor(color);
        // The intrinsic size is what a wrap_content view measures. Without it, a ShapeDrawable
        // reports -1 and takes only the size of its bounds.
        drawable.setIntrinsicWidth(width);
        drawable.setIntrinsicHeight(height);
        return drawable;
    }
}
