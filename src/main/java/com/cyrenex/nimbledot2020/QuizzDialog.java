/*
 * newInstance stores the content, and onCreate inflates the layout and pushes every stored value
 * into its views. onCreateDialog wraps that view in an AlertDialog, and onCreateView clears the
 * window background. Each setter stores its value and also updates the view when one exists. OK
 * runs the listener and then dismisses, while the dismiss button only dismisses.
 */
package com.cyrenex.nimbledot2020;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Message dialog with a title, a content text and an OK button, plus a dismiss button shown only
 * after showDismissBtn(). Title and content may be set before or after it is shown, so one
 * instance can be shown again and again.
 */
public class QuizzDialog extends DialogFragment implements View.OnClickListener {
    private View mView;
    private TextView mTitleText;
    private TextView mContentText;
    private Button mOkBtn;
    private Button mDismissBtn;
    private String mTitle;
    private String mContent;
    private boolean mShowDismissBtn;

    private OnButtonClickListener mListener;

    /**
     * Only the content is set here, so the title shows empty text until setTitle is called.
     */
    public static QuizzDialog newInstance(String content) {
        QuizzDialog dialog = new QuizzDialog();
        dialog.setContent(content);
        return dialog;
    }

    /**
     * Runs from onCreate once mView exists. It copies in the title, content and dismiss-button
     * flag set before showing, and GONE leaves the hidden button no space in the layout.
     */
    private void initView() {
        mTitleText = mView.findViewById(R.id.dialog_title);
        mContentText = mView.findViewById(R.id.dialog_content);
        mOkBtn = mView.findViewById(R.id.dialog_ok_btn);
        mDismissBtn = mView.findViewById(R.id.dialog_dismiss_btn);
        mTitleText.setText(mTitle);
        mContentText.setText(mContent);
        mDismissBtn.setVisibility(mShowDismissBtn ? View.VISIBLE : View.GONE);
        mOkBtn.setOnClickListener(this);
        mDismissBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The listener runs before dismiss(), as in DepositeDialog2.
        if (v.equals(mOkBtn)) {
            // Without a listener, OK simply closes the dialog.
            if (null != mListener) {
                mListener.onButtonClick(this);
            }
            dismiss();
        } else if (v.equals(mDismissBtn)) {
            dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(getContext().getApplicationContext());
        mView = inflater.inflate(R.layout.layout_quizz_dialog, null);
        // A back press closes the dialog without calling the listener.
        setCancelable(true);
        initView();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(mView);
        return builder.create();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // DialogFragment creates the dialog before onCreateView, so getDialog() is already set
        // here. The transparent window lets the layout's own background and shape show.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Works before or after the dialog is shown: until the views exist, the value waits in mTitle
     * for initView.
     */
    public void setTitle(String title) {
        mTitle = title;
        if (mTitleText != null) {
            mTitleText.setText(title);
        }
    }

    public void setContent(String content) {
        mContent = content;
        if (mContentText != null) {
            mContentText.setText(content);
        }
    }

    /**
     * There is no matching call to hide the button again once it has been shown.
     */
    public void showDismissBtn() {
        mShowDismissBtn = true;
        if (mDismissBtn != null) {
            mDismissBtn.setVisibility(View.VISIBLE);
        }
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        mListener = listener;
    }

    /**
     * The dialog is passed back so the handler can read from it or act on it.
     */
    public interface OnButtonClickListener {
        void onButtonClick(QuizzDialog dialog);
    }
}
