/*
 * A plain Dialog with a builder that inflates a caller-chosen layout into a new dialog, with a
 * transparent window background and the chosen cancel behaviour. By default the builder makes the
 * dialog not cancelable and not cancelled by outside touches.
 */
package com.cyrenex.nimbledot2020;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

public class LoadingDialog extends Dialog {

    public LoadingDialog(@NonNull Context context) {
        super(context);
    }

    public LoadingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder{

        private boolean isShowMessage = true;
        private String message;

        private boolean isCancelable = false;
        private boolean isCancelOutside = false;

        /**
         * Starts at 0; setLayout must supply a real layout before build.
         */
        private int layoutId;

        private Context context;


        public Builder(Context context){
            this.context = context;
        }

        public Builder setMessage(String message){
            this.message = message;
            return this;
        }

        public Builder showMessage(boolean isShow){
            isShowMessage = isShow;
            return this;
        }

        public Builder isCancelable(boolean isCancelable){
            this.isCancelable = isCancelable;
            return this;
        }

        public Builder isCancelOutSide(boolean isCancelOutside){
            this.isCancelOutside = isCancelOutside;
            return this;
        }

        public Builder setLayout(int layoutId){
            this.layoutId = layoutId;
            return this;
        }

        /**
         * Each call inflates a fresh view into a new dialog using the default theme, so one
         * builder can make several dialogs.
         */
        public LoadingDialog build(){
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(layoutId,null);
            LoadingDialog dialog = new LoadingDialog(context);
            dialog.setContentView(view);
            dialog.setCancelable(isCancelable);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // Passing true here also makes the dialog cancelable, even when isCancelable was
            // false.
            dialog.setCanceledOnTouchOutside(isCancelOutside);
            return dialog;
        }

    }

}
