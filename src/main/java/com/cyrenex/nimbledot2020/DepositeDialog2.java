/*
 * Shows an inflated layout as a cancelable AlertDialog with a transparent window background, and
 * reports a tap on its button to an optional listener before dismissing itself. The view is
 * inflated and wired in onCreate, which runs before onCreateDialog places it in the dialog.
 */
package com.cyrenex.nimbledot2020;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class DepositeDialog2 extends DialogFragment implements View.OnClickListener {
    private View mView;
    private Button mButton;

    private OnButtonClickListener mListener;

    private void initView() {
        mButton = mView.findViewById(R.id.btn);
        mButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the inflated button is handled; the listener runs before dismiss, so it still sees
        // the dialog showing.
        if (v.equals(mButton)) {
            if (null != mListener) {
                mListener.onButtonClick(this);
            }
            dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root is null, so the layout's root attributes are not resolved against a parent.
        LayoutInflater inflater = LayoutInflater.from(getContext().getApplicationContext());
        mView = inflater.inflate(R.layout.layout_desposite_dialog2, null);
        setCancelable(true);
        initView();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        dialog.setView(mView);
        return dialog.create();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // By now onCreateDialog has built the dialog; clearing its window background leaves only
        // the layout visible.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * With no listener set, a button tap only dismisses the dialog.
     */
    public void setOnButtonClickListener(OnButtonClickListener listener) {
        mListener = listener;
    }

    public interface OnButtonClickListener {
        void onButtonClick(DepositeDialog2 dialog);
    }
}
