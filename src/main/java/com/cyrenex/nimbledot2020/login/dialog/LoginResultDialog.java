/*
 * Not cancelable dialog that shows one message and one button, built when it is first shown. A
 * click only reaches the listener, so closing the dialog is up to that listener.
 */
package com.cyrenex.nimbledot2020.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyrenex.nimbledot2020.R;

/**
 * Shows the server's answer to a login with one action button. The button only calls the
 * listener; the listener decides whether to dismiss.
 */
public class LoginResultDialog extends Dialog {
    private String msg;
    private OnActionClickListener mListener;

    /**
     * The message is kept here and shown only when onCreate runs.
     */
    public LoginResultDialog(Context context, String msg) {
        super(context);
        this.msg = msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_login_result);
        // The back key and outside touches cannot close it. A listener that never calls dismiss
        // therefore leaves the dialog on screen.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        TextView msgTv = findViewById(R.id.login_result_msg);
        msgTv.setText(msg);
        findViewById(R.id.login_result_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the click happens, so it may be set before or after
                // show. With no listener, the button does nothing.
                if (mListener != null) {
                    mListener.onActionClick();
                }
            }
        });
    }

    public void setOnActionClickListener(OnActionClickListener listener) {
        mListener = listener;
    }

    public interface OnActionClickListener {
        void onActionClick();
    }
}
