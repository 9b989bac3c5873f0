/*
 * Turns a held finger on a button into a stream of onRepeat() calls. A press schedules a
 * one-second check on the view; if that press is still the latest one, unmoved and unreleased by
 * then, a loop on a shared Handler calls onRepeat() and reposts itself until a release or a move
 * beyond 20 pixels stops it.
 */
package com.cyrenex.nimbledot2020;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

// After a 1 s press without moving, calls onRepeat() every 50 ms until the view is released.
public abstract class QuantityTouchListener implements View.OnTouchListener {

    private int mLastMotionX;
    private int mLastMotionY;
    /**
     * Counts pending one-second checks: two presses within a second raise it to 2, the first check
     * lowers it to 1 and does nothing, and only the second starts the loop.
     */
    private int mCounter;
    private boolean mIsReleased;
    private boolean mIsMoved;
    private boolean isPreformedLongClick;
    private static Handler mHandler = new Handler();
    private static final int TOUCH_SLOP = 20;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = x;
                mLastMotionY = y;
                mCounter++;
                mIsReleased = false;
                mIsMoved = false;
                isPreformedLongClick = false;
                v.postDelayed(mLongPressRunnable, 1000);
                break;
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mIsReleased = true;
                // Drops the next step of a repeat run, so a quick new press does not resume it.
                mHandler.removeCallbacks(mLoopAction);
                if (isPreformedLongClick) {
                    // After a repeat run the release is consumed, so the view's own click does not
                    // add one more step; a short tap returns false and clicks as usual.
                    return true;
                } else {
                    break;
                }
            case MotionEvent.ACTION_MOVE:
                if (!mIsMoved) {
                    boolean moved = Math.abs(mLastMotionX - x) > TOUCH_SLOP
                            || Math.abs(mLastMotionY - y) > TOUCH_SLOP;
                    if (moved) {
                        mIsMoved = true;
                    }
                }
                break;
        }
        return false;
    }

    abstract void onRepeat();

    private Runnable mLongPressRunnable = new Runnable() {

        @Override
        public void run() {
            mCounter--;
            if (mCounter <= 0 && !mIsMoved && !mIsReleased) {
                mHandler.post(mLoopAction);
                isPreformedLongClick = true;
            }
        }
    };

    private Runnable mLoopAction = new Runnable() {
        @Override
        public void run() {
            if (!mIsMoved && !mIsReleased) {
                onRepeat();
                mHandler.postDelayed(this, 50);
            }
        }
    };
}
