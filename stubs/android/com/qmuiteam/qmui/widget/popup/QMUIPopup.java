/* Stand-in for QMUI 1.x (com.qmuiteam.qmui; the served 2.x lacks these members): a popup window
 * showing a content view below its anchor (DIRECTION_BOTTOM) or centred on the screen. */
package com.qmuiteam.qmui.widget.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

public class QMUIPopup {

    public static final int DIRECTION_TOP = 0;
    public static final int DIRECTION_BOTTOM = 1;
    public static final int DIRECTION_NONE = 2;

    public static final int ANIM_GROW_FROM_CENTER = 3;

    private final PopupWindow mWindow;
    private int mPreferredDirection;

    public QMUIPopup(Context context, int direction) {
        mWindow = new PopupWindow(context);
        mWindow.setFocusable(true);
        mWindow.setOutsideTouchable(true);
        mWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mPreferredDirection = direction;
    }

    public ViewGroup.LayoutParams generateLayoutParam(int width, int height) {
        return new FrameLayout.LayoutParams(width, height);
    }

    public void setContentView(View contentView) {
        mWindow.setContentView(contentView);
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        if (params != null) {
            mWindow.setWidth(params.width);
            mWindow.setHeight(params.height);
        }
    }

    public void setAnimStyle(int animStyle) {
        // Only ANIM_GROW_FROM_CENTER maps to an animation here, the platform dialog one; any other
        // value gives -1, the window's default animation, whereas QMUI has its own grow animation
        // for each style.
        mWindow.setAnimationStyle(animStyle == ANIM_GROW_FROM_CENTER ? android.R.style.Animation_Dialog : -1);
    }

    public void setPreferredDirection(int direction) {
        mPreferredDirection = direction;
    }

    public boolean isShowing() {
        return mWindow.isShowing();
    }

    public void dismiss() {
        mWindow.dismiss();
    }

    public void show(View anchor) {
        if (mPreferredDirection == DIRECTION_BOTTOM) {
            mWindow.showAsDropDown(anchor);
        } else {
            // DIRECTION_TOP also ends up here, so the popup is centred on the screen instead of
            // being shown above the anchor as QMUIPopup does.
            mWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        }
    }
}
