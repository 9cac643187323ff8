/*
 * A dialog that only its Builder creates: the builder collects texts and listeners, then create
 * inflates the layout, fills each part and hides the parts left null. A button click first calls
 * its DialogInterface listener with the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE, then
 * dismisses the dialog, so a listener never has to close it. setCustomView swaps the content
 * container's children once the dialog exists.
 */
package com.drasanex.yeelib.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drasanex.yeelib.R;

/**
 * The library's dialog: a title, a message, an optional text field and up to two buttons, or a custom view
 * in their place. A button's listener runs, then the dialog closes.
 */
public class LoadingDialog extends Dialog {
    /**
     * Private, so only Builder can create the dialog. The title feature must be turned off before
     * setContentView, because the platform rejects requestWindowFeature once the content is set.
     */
    private LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
    }

    public void setOnDialogDismissListener(DialogInterface.OnDismissListener listener) {
        setOnDismissListener(listener);
    }

    /** Shows the view instead of the title, message, field and buttons. */
    public void setCustomView(View view) {
        FrameLayout content = (FrameLayout) findViewById(R.id.dialog_content);
        // Removing all children first means repeated calls leave only the latest view, at full
        // width and content height.
        content.removeAllViews();
        content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String editText;
        /**
         * Defaults to false, so a text field set without changing this stays read-only.
         */
        private boolean editable;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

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

        /** Shows a text field holding the text, which the user may edit when editable. */
        public Builder setEditText(String text, boolean editable) {
            // A null text hides the field completely.
            this.editText = text;
            this.editable = editable;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public LoadingDialog create() {
            // Each call builds a fresh dialog, so one builder can produce several dialogs.
            LoadingDialog dialog = new LoadingDialog(context);
            show((TextView) dialog.findViewById(R.id.dialog_title), title);
            show((TextView) dialog.findViewById(R.id.dialog_message), message);
            EditText field = (EditText) dialog.findViewById(R.id.dialog_edit_text);
            show(field, editText);
            // setEnabled runs whether or not the field is shown; with editable false, the user can
            // see the text but not change it.
            field.setEnabled(editable);
            button(dialog, R.id.dialog_positive, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            button(dialog, R.id.dialog_negative, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            return dialog;
        }

        private static void show(TextView view, String text) {
            view.setText(text);
            // Every part follows one rule: null hides it with GONE, so it takes no space, and any
            // other text shows it.
            view.setVisibility(text == null ? View.GONE : View.VISIBLE);
        }

        private static void button(final LoadingDialog dialog, int id, String text,
                                   final DialogInterface.OnClickListener listener, final int which) {
            TextView button = (TextView) dialog.findViewById(id);
            show(button, text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // which tells a listener shared by both buttons which one fired.
                        listener.onClick(dialog, which);
                    }
                    // Dismissal follows the listener even when there is no listener, so a button
                    // with text but no listener just closes the dialog.
                    dialog.dismiss();
                }
            });
        }
    }
}
