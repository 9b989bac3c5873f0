/*
 * Custom View that draws a wheel of mTypeNum slices from a Builder, then draws the fixed pointer
 * on top. startRotate animates mAngle through several full turns with deceleration. Each frame
 * redraws the view and passes the animator to the RotateListener. At the end the angle is reduced
 * mod 360, and the listener gets the position and its label. setConfig must come before
 * startRotate, since startRotate reads mTypeNum from the Builder.
 */
package com.cyrenex.nimbledot2020.widget.luckydraw;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * The lucky-draw wheel, drawn from its Builder, with a pointer at the top. Label i sits i slot
 * angles clockwise from the top, and the wheel turns clockwise, so turning (p - 1) slot angles
 * brings slot p under the pointer: slot 1 shows label 0 and slot p label (n + 1 - p) % n, as
 * JLuckyDrawDialog's getRealWheelPosition numbers them.
 */
public class WheelSurfView extends View {
    /**
     * Full turns added before the stopping angle.
     */
    private static final int TURNS = 5;
    /**
     * Length of the spin in milliseconds.
     */
    private static final long DURATION = 4000;

    private Builder mConfig;
    private RotateListener mRotateListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final RectF mIconRect = new RectF();
    private final Path mPointer = new Path();
    // How far the wheel has turned clockwise, in degrees.
    private float mAngle;

    public WheelSurfView(Context context) {
        super(context);
    }

    public WheelSurfView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WheelSurfView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Turns icon i by i slot angles, so that it stands upright from the centre in its slot.
     */
    public static List<Bitmap> rotateBitmaps(List<Bitmap> bitmaps) {
        List<Bitmap> rotated = new ArrayList<>();
        // With 6 icons the step is 60 degrees, so icon 2 is turned 120 degrees. An empty list
        // gives an empty result.
        float sweep = 360f / bitmaps.size();
        for (int i = 0; i < bitmaps.size(); i++) {
            Bitmap bitmap = bitmaps.get(i);
            Matrix matrix = new Matrix();
            matrix.postRotate(i * sweep);
            // A turn that is not a multiple of 90 degrees makes a bigger bitmap that holds the
            // rotated corners. onDraw then scales it into a square box.
            rotated.add(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
        }
        return rotated;
    }

    /**
     * The Builder is kept by reference, so its later setter calls show up at the next redraw.
     */
    public void setConfig(Builder builder) {
        mConfig = builder;
        invalidate();
    }

    public void setRotateListener(RotateListener listener) {
        mRotateListener = listener;
    }

    /**
     * Spins several turns and stops with the 1-based slot position under the pointer.
     */
    public void startRotate(final int position) {
        // mTypeNum must be above 0, and position from 1 to num, or the label index goes wrong or
        // divides by zero.
        final int num = mConfig.mTypeNum;
        // With num 8 and position 3: end = 5 * 360 + 2 * 45 = 1890 degrees.
        final float end = TURNS * 360 + (position - 1) * 360f / num;
        // Starts from the current angle within 0 to 360, so a second spin starts from what is on
        // screen and still covers at least four full turns.
        ValueAnimator anim = ValueAnimator.ofFloat(mAngle % 360, end);
        anim.setDuration(DURATION);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAngle = (float) animation.getAnimatedValue();
                invalidate();
                if (mRotateListener != null) {
                    mRotateListener.rotating(animation);
                }
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Keeps mAngle small and matching the final pose: 1890 becomes 90.
                mAngle = end % 360;
                invalidate();
                if (mRotateListener != null) {
                    // For num 8 and position 3 the label index is (8 + 1 - 3) % 8 = 6. Label 6
                    // sits at 270 degrees, and after the 90-degree turn it is under the pointer.
                    mRotateListener.rotateEnd(position, mConfig.mDeses[(num + 1 - position) % num]);
                }
            }
        });
        // The pointer is drawn here, there is no separate go image to hand over.
        if (mRotateListener != null) {
            // Called before start, so the listener hears of the spin before the first update.
            mRotateListener.rotateBefore(null);
        }
        anim.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before setConfig.
        if (mConfig == null) {
            return;
        }
        int num = mConfig.mTypeNum;
        float sweep = 360f / num;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // 90% of the half-size leaves a margin around the wheel.
        float radius = Math.min(cx, cy) * 0.9f;
        mRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(radius / 7);
        canvas.save();
        // Every slice, label and icon is drawn on a canvas turned by mAngle. The restore after the
        // loop keeps the pointer still.
        canvas.rotate(mAngle, cx, cy);
        for (int i = 0; i < num; i++) {
            // Slot i is centred i slot angles clockwise from the top (-90 degrees on the canvas).
            mPaint.setColor(mConfig.mColors[i % mConfig.mColors.length]);
            // Colours repeat when there are fewer than slots. Starting half a slot early centres
            // each slice on its label: with 4 slots, slot 0 spans -135 to -45 degrees.
            canvas.drawArc(mRect, -90 + i * sweep - sweep / 2, sweep, true, mPaint);
            canvas.save();
            // Turning the canvas lets the label be drawn upright above the centre, then carried
            // round to its slot. mDeses needs at least num entries.
            canvas.rotate(i * sweep, cx, cy);
            mPaint.setColor(mConfig.mTextColor);
            canvas.drawText(mConfig.mDeses[i], cx, cy - radius * 0.7f, mPaint);
            canvas.restore();
            // Icons are optional, and a shorter list leaves the later slots without one.
            if (mConfig.mIcons != null && i < mConfig.mIcons.size()) {
                // The icons come already turned by rotateBitmaps.
                double a = Math.toRadians(-90 + i * sweep);
                // The icon centre lies at 40% of the radius along the slot's centre line.
                float ix = cx + (float) Math.cos(a) * radius * 0.4f;
                float iy = cy + (float) Math.sin(a) * radius * 0.4f;
                // Icon box of side radius/3, into which the bitmap is scaled.
                float half = radius / 6;
                mIconRect.set(ix - half, iy - half, ix + half, iy + half);
                canvas.drawBitmap(mConfig.mIcons.get(i), null, mIconRect, null);
            }
        }
        canvas.restore();
        // The pointer at the top, pointing into the wheel.
        float top = cy - Math.min(cx, cy);
        // The pointer base is on the outer edge of the square area, and its tip at 0.88 of the
        // radius from the centre, just inside the rim at 1.0.
        mPointer.reset();
        mPointer.moveTo(cx - radius / 10, top);
        mPointer.lineTo(cx + radius / 10, top);
        mPointer.lineTo(cx, cy - radius * 0.88f);
        mPointer.close();
        // Set after the slices, so the pointer colour does not leak into the wheel.
        mPaint.setColor(Color.rgb(0xC6, 0x28, 0x28));
        canvas.drawPath(mPointer, mPaint);
    }

    /**
     * The wheel's settings. Only one kind of wheel (slices with labels and icons) is drawn, so
     * the type is kept but not read.
     */
    public static class Builder {
        private Integer[] mColors;
        private String[] mDeses;
        private List<Bitmap> mIcons;
        /**
         * Stored by setmType but not read by the view.
         */
        private int mType;
        private int mTextColor;
        /**
         * Number of slots. It sets the slice angle and the spin's end angle, and must not exceed
         * the length of mDeses.
         */
        private int mTypeNum;

        public Builder setmColors(Integer[] colors) {
            mColors = colors;
            return this;
        }

        public Builder setmDeses(String[] deses) {
            mDeses = deses;
            return this;
        }

        public Builder setmIcons(List<Bitmap> icons) {
            mIcons = icons;
            return this;
        }

        public Builder setmType(int type) {
            mType = type;
            return this;
        }

        public Builder setmTextColor(int textColor) {
            mTextColor = textColor;
            return this;
        }

        public Builder setmTypeNum(int typeNum) {
            mTypeNum = typeNum;
            return this;
        }

        /**
         * Returns the same instance, not a copy, so the view and any later setter calls share one
         * object.
         */
        public Builder build() {
            return this;
        }
    }
}
