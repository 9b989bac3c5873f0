/*
 * PopupWindow built through a nested Builder. The Builder gathers view, size, animation and
 * outside-touch values and applies them all in create.
 */
package com.cyrenex.nimbledot2020.widget;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A PopupWindow set up through its Builder: content view, size, animation style and whether a
 * touch outside closes it.
 */
public class CommonPopupWindow extends PopupWindow {

    /**
     * Private, so a window can only be made through Builder.create.
     */
    private CommonPopupWindow(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private View view;
        /**
         * PopupWindow reads -1 as its default animation and 0 as none. If the style is never set,
         * the default animation is used.
         */
        private int animationStyle = -1;
        private boolean outsideTouchable;
        /**
         * Width and height stay 0 unless setWidthAndHeight is called. They can also be
         * LayoutParams constants such as WRAP_CONTENT.
         */
        private int width;
        private int height;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setAnimationStyle(int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }

        public Builder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        public Builder setWidthAndHeight(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * Every call makes a new window from the builder's current values, so later setter calls
         * affect only windows created after them.
         */
        public CommonPopupWindow create() {
            CommonPopupWindow popupWindow = new CommonPopupWindow(context);
            popupWindow.setContentView(view);
            popupWindow.setWidth(width);
            popupWindow.setHeight(height);
            popupWindow.setAnimationStyle(animationStyle);
            popupWindow.setOutsideTouchable(outsideTouchable);
            return popupWindow;
        }
    }
}
