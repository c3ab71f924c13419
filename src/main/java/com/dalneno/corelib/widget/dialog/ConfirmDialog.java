/*
 * Wraps an AlertDialog with a message, an optional title and two buttons whose clicks go to one
 * ButtonListener. Click handlers are installed in show, after the dialog is on screen, and replace
 * the builder's defaults so each button dismisses first and then reports.
 */
package com.dalneno.corelib.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 确认对话框：消息、可选标题、取消与确认按钮
 */
public class ConfirmDialog {

    private final AlertDialog dialog;
    private ButtonListener buttonListener;

    public ConfirmDialog(Context context, String message, String title, String negative, String positive) {
        // The null handlers are placeholders; real handlers are set in show, because the buttons
        // are only available once the dialog is shown.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message)
                .setNegativeButton(negative, null).setPositiveButton(positive, null);
        // A null title leaves the dialog without a title area.
        if (title != null) {
            builder.setTitle(title);
        }
        dialog = builder.create();
    }

    public void show() {
        dialog.show();
        // show has to come first, since getButton gives null before that.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before the callback, so the listener can open another dialog right
                // away.
                dialog.dismiss();
                if (buttonListener != null) {
                    buttonListener.onConfirm(v);
                }
            }
        });
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (buttonListener != null) {
                    buttonListener.onCancel(v);
                }
            }
        });
    }

    public void setButtonListener(ButtonListener listener) {
        // May be set before or after show, because clicks read the field at click time.
        this.buttonListener = listener;
    }

    /**
     * onCancel comes only from the negative button; a back press or outside tap closes the dialog
     * without calling it.
     */
    public interface ButtonListener {
        void onConfirm(View view);

        void onCancel(View view);
    }
}
