/*
 * Inflates its own layout and, during construction, creates and shows a PrivacyPolicyDialog,
 * passing the dialog's agree tap on to its own ClickListener. Because the dialog is already
 * showing when the constructor returns, setPrivacyPolicyListener must be called before the user
 * taps agree. closeDialog dismisses the dialog.
 */
package com.cyrenex.nimbledot2020.privacy;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.cyrenex.nimbledot2020.R;

public class PrivacyPolicyView extends FrameLayout {

    private PrivacyPolicyDialog dialog;

    public PrivacyPolicyView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_privacy_policy, this);
        init(context);
    }


    private void init(Context context) {
        dialog = new PrivacyPolicyDialog(context);
        dialog.setDialogClickListener(new PrivacyPolicyDialog.DialogClickListener() {
            @Override
            public void onAgreeBtnClick() {
                // Forwards the tap without a null check, so a missing listener fails here.
                privacyPolicyListener.onAgreeBtnClick();
            }
        });
        dialog.show();
    }

    public void closeDialog() {
        // The dialog is assigned in the constructor, so after construction this check always
        // passes.
        if (null != dialog) {
            dialog.dismiss();
        }
    }

    private ClickListener privacyPolicyListener;

    public void setPrivacyPolicyListener(ClickListener privacyPolicyListener) {
        this.privacyPolicyListener = privacyPolicyListener;
    }

    public interface ClickListener {
        void onAgreeBtnClick();
    }
}
