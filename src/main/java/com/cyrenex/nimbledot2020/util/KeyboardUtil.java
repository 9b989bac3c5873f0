package com.cyrenex.nimbledot2020.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 展示键盘
 */

public class KeyboardUtil {

    /**
     * 让编辑框获取焦点并弹出键盘
     * @param editText 编辑框
     */
    public static void showInputBox(final EditText editText) {

        // The view must be focusable in touch mode for requestFocus to succeed while the device is
        // in touch mode.
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm =(InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 asks for an explicit show; the request can be ignored if the view is not attached
        // or has not gained focus.
        imm.showSoftInput(editText, 0);
    }
}
