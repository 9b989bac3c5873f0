/*
 * Plays a looping logo animation on a custom view: the icon zooms, shrinks while sliding left, the
 * text fades in beside it, the pair holds, then both fade out and the loop restarts. Five
 * ValueAnimators are chained by end listeners, and each listener sets mCurState and starts the
 * next stage. onDraw reads mCurState, lets the matching draw method read the running animator's
 * value, and invalidates after every frame. Icon and text sizes are fixed once in init from the
 * screen density, and every stage positions them from those sizes and the measured view size. The
 * hold between text and fade is a posted Runnable rather than an animator, so window attach and
 * detach handle it apart from the animators.
 */
package com.cyrenex.nimbledot2020;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.cyrenex.nimbledot2020.util.BatmobiDrawables;
import com.cyrenex.nimbledot2020.util.DrawUtils;

/**
 * Animated logo that loops through its stages while the view is in a window. onDraw picks the
 * stage from mCurState.
 */
public class GooglePlayAnimView extends View {

    /**
     * Stage order: CIRCLE → ZOOM_IN → MOVE_LEFT → TEXT_SHOW → NORMAL (held TEXT_SHOW_DURATION) →
     * FINAL → back to CIRCLE. Each step is made by the previous animator's end listener.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_CIRCLE = 1;
    private static final int STATE_ZOOM_IN = 0x02;
    private static final int STATE_MOVE_LEFT = 0x03;
    private static final int STATE_TEXT_SHOW = 0x04;
    private static final int STATE_FINAL = 0x05;

    /**
     * Extra enlargement of 1.3 applied to both drawables' intrinsic sizes, on top of the
     * density-based scaleRatio from init.
     */
    private static final float MULTIPLY = 1.3f;
    private static final int CIRCLE_ANIMATION_DURATION = 400;
    /**
     * Scale the icon starts from when the zoom stage begins; it grows from here to
     * ZOOM_IN_MULTIPLE.
     */
    private static final float ZOOM_OUT_MULTIPLE = 1.15f;
    private static final int ZOOMIN_ANIMATION_DURATION = 300;

    /**
     * Peak icon scale: the zoom stage ends at 1.4 and the move-left stage shrinks from it back to
     * 1.
     */
    private static final float ZOOM_IN_MULTIPLE = 1.4f;
    private static final int MOVE_LEFT_ANIMATION_DURATION = 600;
    /**
     * Milliseconds the finished logo holds in STATE_NORMAL before the fade; it delays
     * mFinalStarter and is not an animator duration.
     */
    private static final int TEXT_SHOW_DURATION = 2000;
    private static final int TEXT_SHOW_ANIMATION_DURATION = 800;
    private static final int FINAL_ANIMATION_DURATION = 400;

    private Drawable mPlayIconDrawable;
    private Drawable mPlayFadeOutDrawable;
    private Drawable mPlayTextDrawable;

    /**
     * Current stage: init sets it to CIRCLE, after which only the animator end listeners and
     * mFinalStarter write it, and onDraw reads it every frame.
     */
    private int mCurState;

    private Paint mBitmapPaint;
    private Paint mCirclePaint;

    private Bitmap mPlayIconBitmap;


    private int mPlayIconWidth;
    private int mPlayIconHeight;
    private int mPlayTextWidth;
    private int mPlayTextHeight;

    /**
     * Each animator is built once in init and restarted by its predecessor's end listener, so the
     * loop order lives in those listeners.
     */
    ValueAnimator mCircleAnimator;
    ValueAnimator mZoomInAnimator;
    ValueAnimator mMoveLeftAnimator;
    ValueAnimator mTextShowAnimator;
    ValueAnimator mFinalAnimator;

    /**
     * No-op listener, so each chaining listener overrides only onAnimationEnd.
     */
    public class BaseAnimatorListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {

        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    }

    public GooglePlayAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GooglePlayAnimView(Context context) {
        super(context);
        init();
    }

    /**
     * Returns a new bitmap the size of source that keeps source's pixels only inside a circle of
     * the given radius centred on it; everything outside stays transparent. It needs mBitmapPaint
     * and mCirclePaint from init.
     */
    private Bitmap createCircleBitmap(Bitmap source, float radius) {
        Bitmap bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
        // Starts fully transparent so the SRC_IN draw below has only the circle's pixels to keep.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawCircle(source.getWidth() / 2, source.getHeight() / 2, radius, mBitmapPaint);
        // mCirclePaint's SRC_IN mode keeps source pixels only where the circle was already
        // painted.
        canvas.drawBitmap(source, rect, rect, mCirclePaint);
        return bitmap;
    }

    /**
     * Fades icon and text out together in the NORMAL layout; the animated value goes from 1 to 0,
     * so at 0.5 both get alpha 127.
     */
    private void drawFinal(Canvas canvas) {
        if (!mFinalAnimator.isRunning())
            return;

        float alpha = (float) mFinalAnimator.getAnimatedValue();
        // Icon, a 27-unit gap and the text form one row centred horizontally. With view width 500,
        // icon 100 and text 200, the row is 327 wide and starts at 86, because the division is
        // done in int before widening to float.
        int totalWidth = mPlayIconWidth + mPlayTextWidth + 27;
        float totalOffsetX = (getMeasuredWidth() - totalWidth) / 2;
        canvas.save();
        {
            canvas.translate(totalOffsetX, (getMeasuredHeight() - mPlayIconHeight) / 2);
            // The alpha stays set on the drawable after this frame; the final end listener
            // restores 255 before the next loop.
            mPlayIconDrawable.setAlpha((int) (alpha * 255));
            mPlayIconDrawable.draw(canvas);
        }
        canvas.restore();

        canvas.save();
        {
            canvas.translate(totalOffsetX + mPlayIconWidth + 27, (getMeasuredHeight() - mPlayTextHeight) / 2);
            mPlayTextDrawable.setAlpha((int) (alpha * 255));
            mPlayTextDrawable.draw(canvas);
        }
        canvas.restore();
    }

    /**
     * Static end layout used while holding in STATE_NORMAL. It uses the same row placement as
     * drawFinal, centres each drawable vertically on its own height, and draws each at whatever
     * alpha it last got.
     */
    private void drawNormal(Canvas canvas) {
        int totalWidth = mPlayIconWidth + mPlayTextWidth + 27;
        float totalOffsetX = (getMeasuredWidth() - totalWidth) / 2;
        canvas.save();
        {
            canvas.translate(totalOffsetX, (getMeasuredHeight() - mPlayIconHeight) / 2);
            mPlayIconDrawable.draw(canvas);
        }
        canvas.restore();

        canvas.save();
        {
            canvas.translate(totalOffsetX + mPlayIconWidth + 27, (getMeasuredHeight() - mPlayTextHeight) / 2);
            mPlayTextDrawable.draw(canvas);
        }
        canvas.restore();
    }

    /**
     * Shrinks the icon from 1.4 to 1 while sliding it left by maxOffsetX, the first part of its
     * trip from the centre to its place in the final row.
     */
    private void drawStateMoveLeft(Canvas canvas) {
        if (!mMoveLeftAnimator.isRunning())
            return;
        float progress = mMoveLeftAnimator.getAnimatedFraction();
        // Scale falls linearly with the fraction: 1.4 at 0, 1.2 at 0.5, 1 at 1.
        float scale = 1 + (ZOOM_IN_MULTIPLE - 1) * (1 - progress);
        //scale目前的比例

        int totalWidth = mPlayIconWidth + mPlayTextWidth + 27;

        //每个方向最大可以偏移的距离
        int offsetLimitX = totalWidth / 2 - mPlayIconWidth / 2;
        // offsetLimitX is how far the icon's left edge must move from centred to its final row
        // position. This stage covers at most the icon height of it, and drawTextShow covers the
        // rest. Icon 100x100 and text 200 give a row of 327, offsetLimitX 163 - 50 = 113 and
        // maxOffsetX 100, which leaves 13 for the text stage.
        int maxOffsetX = mPlayIconHeight > offsetLimitX ? offsetLimitX : mPlayIconHeight;

        //X方向的偏移量
        float offsetX = (getMeasuredWidth() - mPlayIconWidth * scale) / 2 - maxOffsetX * progress;

        canvas.save();
        {
            canvas.translate(offsetX, (getMeasuredHeight() - mPlayIconHeight * scale) / 2);
            // Scaling after the translate grows the drawable's bounds from that corner, which is
            // why the translate already uses the scaled size.
            canvas.scale(scale, scale);
            mPlayIconDrawable.draw(canvas);
        }
        canvas.restore();
    }

    /**
     * Grows the icon from 1.15 to 1.4 times its size, keeping it centred by offsetting with the
     * scaled width and height.
     */
    private void drawStateZoomIn(Canvas canvas) {
        float scale = (float) mZoomInAnimator.getAnimatedValue();
        if (!mZoomInAnimator.isRunning())
            return;
        canvas.save();
        {
            canvas.translate((getMeasuredWidth() - mPlayIconWidth * scale) / 2, (getMeasuredHeight() - mPlayIconHeight * scale) / 2);
            canvas.scale(scale, scale);
            mPlayIconDrawable.draw(canvas);
        }
        canvas.restore();
    }

    /**
     * Moves the icon the rest of the way, offsetLimitX - maxOffsetX, from where drawStateMoveLeft
     * stopped; the text follows at the 27-unit gap and fades in.
     */
    private void drawTextShow(Canvas canvas) {
        if (!mTextShowAnimator.isRunning())
            return;
        float progress = mTextShowAnimator.getAnimatedFraction();

        int totalWidth = mPlayIconWidth + mPlayTextWidth + 27;

        //每个方向最大可以偏移的距离
        int offsetLimitX = totalWidth / 2 - mPlayIconWidth / 2;
        int maxOffsetX = mPlayIconHeight > offsetLimitX ? offsetLimitX : mPlayIconHeight;

        //X方向的偏移量为头尾偏移量的差值
        float offsetX = (getMeasuredWidth() - mPlayIconWidth) / 2 - maxOffsetX - (offsetLimitX - maxOffsetX) * progress;

        canvas.save();
        {
            canvas.translate(offsetX, (getMeasuredHeight() - mPlayIconHeight) / 2);
            mPlayIconDrawable.draw(canvas);
        }
        canvas.restore();

        canvas.save();
        {
            canvas.translate(offsetX + mPlayIconWidth + 27, (getMeasuredHeight() - mPlayTextHeight) / 2);
            // The fraction has already passed through the decelerate interpolator, so the text
            // gains most of its opacity early.
            mPlayTextDrawable.setAlpha((int) (progress * 255));
            mPlayTextDrawable.draw(canvas);
        }
        canvas.restore();

    }

    /**
     * Sizes the drawables, creates the paints and all five animators, and leaves the loop in
     * STATE_CIRCLE. The drawables must exist before the init methods and draw methods read their
     * sizes.
     */
    private void init() {
        float density = DrawUtils.sDensity;
        // scaleRatio is 2 * density - 2 with a floor of 1: density 1.5 gives 1, density 2 gives 2
        // and density 3 gives 4.
        float multiply = density * 2 - 2;
        float scaleRatio;
        if (multiply < 1)
            scaleRatio = 1;
        else {
            scaleRatio = multiply;
        }

        mPlayIconDrawable = BatmobiDrawables.GOOGLE_PLAY_ICON.decodeImage();
        // Sizes are truncated to int and set as the drawables' bounds; the draw methods only
        // translate and scale the canvas around them.
        mPlayIconWidth = (int) (mPlayIconDrawable.getIntrinsicWidth() * MULTIPLY*scaleRatio);
        mPlayIconHeight = (int) (mPlayIconDrawable.getIntrinsicHeight() * MULTIPLY*scaleRatio);
        mPlayIconDrawable.setBounds(0, 0, mPlayIconWidth, mPlayIconHeight);

        mPlayTextDrawable = BatmobiDrawables.GOOGLE_PLAY_CHARACTER.decodeImage();
        mPlayTextWidth = (int) (mPlayTextDrawable.getIntrinsicWidth() * MULTIPLY*scaleRatio);
        mPlayTextHeight = (int) (mPlayTextDrawable.getIntrinsicHeight() * MULTIPLY*scaleRatio);
        mPlayTextDrawable.setBounds(0, 0, mPlayTextWidth, mPlayTextHeight);


        mBitmapPaint = new Paint();
        mBitmapPaint.setAntiAlias(true);

        mPlayIconBitmap = ImageUtils.getBitmapFromDrawable(mPlayIconDrawable);

        initCircle(scaleRatio);

        initZoomIn();

        initMoveLeft();

        initTextShow();

        initFinal();

        //开始画圆形
        mCurState = STATE_CIRCLE;
    }

    private void initCircle(final float scaleRatio) {
        mCircleAnimator = ValueAnimator.ofFloat(0, 1);
        mCircleAnimator.setDuration(CIRCLE_ANIMATION_DURATION);
        // The circle stage starts here, so the loop runs from construction rather than from the
        // first attach.
        mCircleAnimator.start();
        mCircleAnimator.addListener(new BaseAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                mCurState = STATE_ZOOM_IN;
                mZoomInAnimator.start();
            }
        });
        mCirclePaint = new Paint();
        mCirclePaint.setColor(0xFF00FFFF);
        mCirclePaint.setAntiAlias(true);
        // SRC_IN is what lets createCircleBitmap cut the source down to the circle.
        mCirclePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        mPlayFadeOutDrawable = BatmobiDrawables.GOOGLE_PLAY_ICON_MASK.decodeImage();
        // The mask is scaled by scaleRatio alone, without MULTIPLY.
        mPlayFadeOutDrawable.setBounds(0, 0, (int) (mPlayFadeOutDrawable.getIntrinsicWidth() * scaleRatio), (int) (mPlayFadeOutDrawable.getIntrinsicHeight() * scaleRatio));
    }

    private void initFinal() {
        // Counts alpha down from 1 to 0; the accelerate interpolator makes the fade start slowly
        // and finish fast.
        mFinalAnimator = ValueAnimator.ofFloat(1, 0);
        mFinalAnimator.setDuration(FINAL_ANIMATION_DURATION);
        mFinalAnimator.setInterpolator(new AccelerateInterpolator());

        mFinalAnimator.addListener(new BaseAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                mCurState = STATE_CIRCLE;
                // drawFinal leaves both drawables nearly transparent, so full opacity is restored
                // before the circle stage restarts the loop.
                mPlayIconDrawable.setAlpha(255);
                mPlayTextDrawable.setAlpha(255);
                mCircleAnimator.start();
            }
        });

    }

    private void initMoveLeft() {
        mMoveLeftAnimator = ValueAnimator.ofFloat(0, 1);
        mMoveLeftAnimator.setDuration(MOVE_LEFT_ANIMATION_DURATION);
        mMoveLeftAnimator.addListener(new BaseAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                mCurState = STATE_TEXT_SHOW;
                mTextShowAnimator.start();
            }
        });
    }

    private void initTextShow() {

        mTextShowAnimator = ValueAnimator.ofFloat(0, 1);
        mTextShowAnimator.setDuration(TEXT_SHOW_ANIMATION_DURATION);
        mTextShowAnimator.setInterpolator(new DecelerateInterpolator());
        mTextShowAnimator.addListener(new BaseAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                mCurState = STATE_NORMAL;
                // The hold in NORMAL uses a posted Runnable instead of an animator, so no animator
                // runs during it.
                postDelayed(mFinalStarter, TEXT_SHOW_DURATION);
            }
        });
    }

    /**
     * Kept as a single instance so removeCallbacks can cancel the posted hold.
     */
    private final Runnable mFinalStarter = new Runnable() {
        @Override
        public void run() {
            mCurState = STATE_FINAL;
            mFinalAnimator.start();
        }
    };

    /**
     * Off its window the loop stops: the running stage is paused and a pending fade-out dropped.
     * onAttachedToWindow picks the loop up again where it stood.
     */
    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mFinalStarter);
        for (ValueAnimator animator : stages()) {
            // pause() is ignored for animators that are not running, so only the current stage
            // stops.
            animator.pause();
        }
        super.onDetachedFromWindow();
    }

    private ValueAnimator[] stages() {
        // Builds a new array on each call, in loop order.
        return new ValueAnimator[]{mCircleAnimator, mZoomInAnimator, mMoveLeftAnimator, mTextShowAnimator, mFinalAnimator};
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        for (ValueAnimator animator : stages()) {
            // resume() affects only an animator that was paused, so the stage interrupted by
            // detach carries on.
            animator.resume();
        }
        // No animator runs in NORMAL, so the hold dropped on detach is re-posted for a full
        // TEXT_SHOW_DURATION. Removing it first avoids two pending posts if attach repeats.
        if (mCurState == STATE_NORMAL) {
            removeCallbacks(mFinalStarter);
            postDelayed(mFinalStarter, TEXT_SHOW_DURATION);
        }
    }

    private void initZoomIn() {
        // The animated value is the icon scale itself, which drawStateZoomIn reads.
        mZoomInAnimator = ValueAnimator.ofFloat(ZOOM_OUT_MULTIPLE, ZOOM_IN_MULTIPLE);
        mZoomInAnimator.setDuration(ZOOMIN_ANIMATION_DURATION);
        mZoomInAnimator.addListener(new BaseAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                mCurState = STATE_MOVE_LEFT;
                mMoveLeftAnimator.start();
            }

        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Every stage draw method except drawNormal returns without drawing unless its own
        // animator is running.
        switch (mCurState) {
            case STATE_NORMAL:
                drawNormal(canvas);
                break;
            case STATE_CIRCLE:
                // nothing is drawn during the circle stage
                break;
            case STATE_ZOOM_IN:
                drawStateZoomIn(canvas);
                break;
            case STATE_MOVE_LEFT:
                drawStateMoveLeft(canvas);
                break;
            case STATE_TEXT_SHOW:
                drawTextShow(canvas);
                break;
            case STATE_FINAL:
                drawFinal(canvas);
                break;
            default:
                drawNormal(canvas);
                break;
        }
        // Requesting another frame after every draw keeps the picture following the animators,
        // since none of them has an update listener. It also keeps redrawing while idle in CIRCLE
        // or NORMAL.
        invalidate();
    }

    public static class ImageUtils {
        /**
         * Uses the intrinsic size, so a drawable that reports no intrinsic width or height (-1)
         * yields null unless it is a BitmapDrawable.
         */
        public static Bitmap getBitmapFromDrawable(Drawable drawable) {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            return getBitmapFromDrawable(drawable, width, height);
        }

        public static Bitmap getBitmapFromDrawable(Drawable drawable, int width, int height) {
            if (drawable == null)
                return null;
            Bitmap bitmap = null;
            // A BitmapDrawable's own bitmap is returned directly, and width and height are
            // ignored.
            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                return bitmapDrawable.getBitmap();
            }
            Canvas canvas = new Canvas();

            // Non-positive sizes skip rendering and return null.
            if (width > 0 && height > 0) {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                canvas.setBitmap(bitmap);
                // The drawable keeps these new bounds after the call returns.
                drawable.setBounds(0, 0, width, height);
                drawable.draw(canvas);
            }
            return bitmap;
        }
    }
}
