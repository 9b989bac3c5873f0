/*
 * Shows a full-screen dialog that the back key and outside taps cannot close, with text ending in
 * a tappable link that opens a web page. The agree button saves a consent flag, calls
 * MyApplication.initializationUm and then the listener registered with setDialogClickListener.
 * That listener must be set before agree is tapped, because the handler calls it without a null
 * check. The disagree button only calls MyApplication.disAgreeUM and does not dismiss the dialog
 * or tell the listener.
 */
package com.cyrenex.nimbledot2020.privacy;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cyrenex.nimbledot2020.MyApplication;
import com.cyrenex.nimbledot2020.R;
import com.cyrenex.nimbledot2020.util.SharePreferenceUtil;
import com.cyrenex.nimbledot2020.widget.BaseDialog;

public class PrivacyPolicyDialog extends BaseDialog {

    public PrivacyPolicyDialog(Context context) {
        super(context);
    }

    /**
     * Joins the notice string and the link string into one text, with the click span covering only
     * the link part.
     */
    private SpannableString getClickableSpan() {
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Tapping the link sends an ACTION_VIEW intent for the policy URL, so the system
                // picks an app that can open web addresses.
                getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://privacy.example/policy.html")));
            }
        };
        String notice = getContext().getString(R.string.text_privacy_policy1);
        String link = getContext().getString(R.string.text_privacy_policy);
        final String value = notice + link;
        SpannableString spanableInfo = new SpannableString(value);
        // The span starts where notice ends, so only link is clickable. If notice has 10 characters,
        // the span runs from 10 to the full length. INCLUSIVE_EXCLUSIVE means text inserted at the
        // span's start joins it, but text added at its end does not.
        spanableInfo.setSpan(clickableSpan, notice.length(), value.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }

    @Override
    protected void setupWindow() {
        Window window = getWindow();
        // MATCH_PARENT in both directions makes the dialog fill the screen, and a dimAmount of 0
        // leaves whatever is behind it undimmed.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = 0.0f;
        window.setAttributes(lp);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_privacy_policy;
    }

    @Override
    protected void initViews() {
        // Both calls are needed: the first blocks the back key and the second blocks taps outside,
        // so the user has to press one of the buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        TextView tvInfo = findViewById(R.id.mInfo);
        tvInfo.setText(getClickableSpan());
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan, and
        // the link would do nothing.
        tvInfo.setMovementMethod(LinkMovementMethod.getInstance());

        findViewById(R.id.mAgreeBtn).setOnClickListener((v -> {
            // The flag is stored before initializationUm runs and before the listener is called,
            // so any code they trigger can already see that consent was given.
            SharePreferenceUtil.put(MyApplication.getContext(), "SP_AGREE_PRIVACY_POLICY", true);
            MyApplication.initializationUm(MyApplication.getContext());
            dialogClickListener.onAgreeBtnClick();
        }));

        findViewById(R.id.mDisAgreeBtn).setOnClickListener((v -> {
            MyApplication.disAgreeUM();
        }));
    }

    private DialogClickListener dialogClickListener;

    public interface DialogClickListener {
        void onAgreeBtnClick();
    }

    public void setDialogClickListener(DialogClickListener dialogClickListener) {
        this.dialogClickListener = dialogClickListener;
    }
}
