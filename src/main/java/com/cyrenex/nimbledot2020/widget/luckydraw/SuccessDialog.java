package com.cyrenex.nimbledot2020.widget.luckydraw;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyrenex.nimbledot2020.R;
import com.cyrenex.nimbledot2020.widget.BaseDialog;

/**
 * A reward dialog that shows the given message in its title text. It cannot be cancelled with the
 * back key or by touching outside, so the confirm button is the only way to close it.
 */
public class SuccessDialog extends BaseDialog {
    private String message;
    private Button mButton;
    private TextView mTextView;

    public SuccessDialog(Context context, String message) {
        super(context);
        this.message = message;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_lucky_wheel_reward;
    }

    @Override
    protected void initViews() {
        // Both calls are needed, because setCancelable(false) alone does not stop outside touches
        // from the dialog's perspective here; together they leave the confirm button as the only
        // close path.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        mButton = findViewById(R.id.mConfirmBtn);
        mTextView = findViewById(R.id.mRewardTitleTv);
        mTextView.setText(message);
        initListener();
    }

    private void initListener() {
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void setupWindow() {

    }
}
