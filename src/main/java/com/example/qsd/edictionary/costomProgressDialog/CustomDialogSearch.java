/*
 * Shows a confirmation dialog built from dialog_custom. The Builder collects a title, a message
 * and two button texts with their listeners, and create wraps a new dialog through fill, which
 * inflates the layout, writes the texts and wires each button to its listener. Subclasses reuse
 * fill through the protected context and the generic dialog type.
 */
package com.example.qsd.edictionary.costomProgressDialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.example.qsd.edictionary.R;

/**
 * 确认是否使用免费学习机会的对话框。标题、内容和两个按钮，由Builder创建。
 */
public class CustomDialogSearch extends Dialog {

    public CustomDialogSearch(Context context) {
        super(context);
    }

    public static class Builder {
        /**
         * Protected so a subclass Builder can pass it to its own dialog constructor in create.
         */
        protected Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public CustomDialogSearch create() {
            return fill(new CustomDialogSearch(context));
        }

        /** Puts the title, message and buttons into the given dialog. */
        protected <D extends Dialog> D fill(final D dialog) {
            // Must run before setContentView, since Android rejects window features requested
            // after content is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View layout = View.inflate(context, R.layout.dialog_custom, null);
            ((TextView) layout.findViewById(R.id.custom_dialog_title)).setText(title);
            ((TextView) layout.findViewById(R.id.custom_dialog_message)).setText(message);
            Button positive = layout.findViewById(R.id.custom_dialog_positive);
            Button negative = layout.findViewById(R.id.custom_dialog_negative);
            positive.setText(positiveButtonText);
            negative.setText(negativeButtonText);
            // A button click only calls the stored listener with the dialog and BUTTON_POSITIVE or
            // BUTTON_NEGATIVE; nothing here dismisses the dialog, so the listener must call
            // dismiss itself.
            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both listeners must be set before create, since a click calls them without a
                    // null check.
                    positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            });
            // The dialog is returned unshown; the caller decides when to call show.
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
