/*
 * Shows a list of strings in an AlertDialog and reports the tapped index with its text; cancelable
 * decides whether a back press closes it.
 */
package com.dalneno.corelib.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 选项列表对话框
 */
public class ListDialog {

    private final AlertDialog dialog;

    public ListDialog(Context context, final String[] items, final ItemSelectListener listener, boolean cancelable) {
        dialog = new AlertDialog.Builder(context).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (listener != null) {
                    // which indexes the same array given to setItems, so items[which] is the
                    // tapped text; the dialog closes itself after a list tap.
                    listener.onItemSelected(which, items[which]);
                }
            }
        }).setCancelable(cancelable).create();
    }

    public void show() {
        dialog.show();
    }

    public interface ItemSelectListener {
        void onItemSelected(int position, String content);
    }
}
