/*
 * Gives its single child a rubber-band stretch. Touch events are intercepted in dispatchTouchEvent
 * before normal scrolling, and every event still reaches the superclass. Moves past an end shift
 * the child's translationY by half the finger travel, and release animates it back to 0.
 * updateLines shows the marker views from the current offset and scroll position.
 */
package com.cyrenex.nimbledot2020;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.widget.NestedScrollView;

/**
 * Scroll view whose content stretches when pulled past either end and springs back on release.
 * Pulled down at the top it shows the top-line view (which lies behind it); at the end, or pulled
 * up there, it shows the end-line view.
 */
public class SpringScrollView extends NestedScrollView {
    private View mTopLineView;
    private View mEndLineView;
    /**
     * Y of the previous event, so each move contributes only its own delta.
     */
    private float mLastY;
    // Translation of the content: above 0 when pulled past the top, below 0 past the end.
    private float mOffset;

    public SpringScrollView(Context context) {
        super(context);
    }

    public SpringScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpringScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTopLineView(View view) {
        mTopLineView = view;
    }

    public void setEndLineView(View view) {
        mEndLineView = view;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The stretch applies to the first child. With no child, events pass straight through.
        final View content = getChildAt(0);
        if (content != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mLastY = ev.getY();
                    // A new touch catches a spring-back still running where it is.
                    content.animate().cancel();
                    mOffset = content.getTranslationY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dy = ev.getY() - mLastY;
                    mLastY = ev.getY();
                    // Once a stretch has begun it continues while mOffset is non-zero. It starts
                    // only for a pull down at the top, where canScrollVertically(-1) is false, or
                    // a pull up at the end, where canScrollVertically(1) is false.
                    if (mOffset != 0 || (dy > 0 && !canScrollVertically(-1)) || (dy < 0 && !canScrollVertically(1))) {
                        // Half the finger's travel; crossing the rest position ends the stretch.
                        float offset = mOffset + dy / 2;
                        // Example: at offset 20 a finger moving 50 up gives dy -50 and offset 20 -
                        // 25 = -5. The product 20 × -5 is negative, so the offset snaps to 0
                        // instead of jumping to an end-side stretch.
                        mOffset = mOffset * offset < 0 ? 0 : offset;
                        content.setTranslationY(mOffset);
                        updateLines();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // mOffset is zeroed at once while the view is still moving. That is why
                    // ACTION_DOWN reads the real translation back from the view.
                    if (mOffset != 0) {
                        mOffset = 0;
                        // A 300 ms return. The lines update when it ends, with mOffset already 0,
                        // so the top line hides then.
                        content.animate().translationY(0).setDuration(300).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                updateLines();
                            }
                        });
                    }
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Normal scrolling also updates the lines, so reaching the end shows the end line.
        updateLines();
    }

    private void updateLines() {
        if (mTopLineView != null) {
            mTopLineView.setVisibility(mOffset > 0 ? View.VISIBLE : View.INVISIBLE);
        }
        // scrollY > 0 rules out content that fits without scrolling. This method only ever makes
        // the end line visible and never hides it.
        if (mEndLineView != null && (mOffset < 0 || (getScrollY() > 0 && !canScrollVertically(1)))) {
            mEndLineView.setVisibility(View.VISIBLE);
        }
    }
}
