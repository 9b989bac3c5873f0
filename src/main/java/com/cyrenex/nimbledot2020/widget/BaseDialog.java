/*
 * Template for dialogs: onCreate sets a window with no title, sets the subclass's layout, then
 * calls setupWindow and initViews in that order.
 */
package com.cyrenex.nimbledot2020.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

/**
 * A dialog built from its layout when first shown: the layout is set, then the window is set up
 * and the views are bound.
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView. Requesting a window feature after content is set throws
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId());
        // Runs after the content is set, so window changes apply to the inflated layout.
        setupWindow();
        // Runs last, so findViewById in a subclass can reach the views of getLayoutId.
        initViews();
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void setupWindow();
}
