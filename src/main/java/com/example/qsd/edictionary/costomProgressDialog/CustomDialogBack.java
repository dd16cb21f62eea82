/*
 * Gives the cancel-payment confirmation a type of its own while reusing CustomDialogSearch's
 * layout and builder unchanged.
 */
package com.example.qsd.edictionary.costomProgressDialog;

import android.content.Context;
import android.content.DialogInterface;

/**
 * 确认是否取消支付订单的对话框，与CustomDialogSearch相同：标题、内容和两个按钮，由Builder创建。
 */
public class CustomDialogBack extends CustomDialogSearch {

    public CustomDialogBack(Context context) {
        super(context);
    }

    /**
     * Each setter calls the parent setter and returns this as CustomDialogBack.Builder, so a
     * chained call stays on this builder and its final create yields a CustomDialogBack.
     */
    public static class Builder extends CustomDialogSearch.Builder {

        public Builder(Context context) {
            super(context);
        }

        @Override
        public Builder setTitle(String title) {
            super.setTitle(title);
            return this;
        }

        @Override
        public Builder setMessage(String message) {
            super.setMessage(message);
            return this;
        }

        @Override
        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            super.setPositiveButton(positiveButtonText, listener);
            return this;
        }

        @Override
        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            super.setNegativeButton(negativeButtonText, listener);
            return this;
        }

        @Override
        public CustomDialogBack create() {
            // fill is generic in the dialog type, so it returns the CustomDialogBack that was
            // passed in, with no cast.
            return fill(new CustomDialogBack(context));
        }
    }
}
