/*
 * Shows a text label in a popup centred in the anchor's window and closes it after 2 seconds; each
 * call builds its own popup.
 */
package com.dalneno.corelib.widget.popwindow;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 在视图上方短暂显示的提示
 */
public class PopupTips {

    public static void show(View anchor, String text) {
        TextView tv = new TextView(anchor.getContext());
        tv.setText(text);
        tv.setTextColor(0xffffffff);
        tv.setBackgroundColor(0xcc000000);
        // 10 dp horizontal and 5 dp vertical padding, so 30 and 15 px at density 3.0.
        int pad = (int) (10 * anchor.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad / 2, pad, pad / 2);
        final PopupWindow window = new PopupWindow(tv, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Gravity.CENTER places the popup relative to the anchor's window rather than the anchor
        // itself, so the anchor has to be attached to a window.
        window.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        // The timer runs through the anchor's message queue; the isShowing check skips a popup
        // already closed elsewhere.
        anchor.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (window.isShowing()) {
                    window.dismiss();
                }
            }
        }, 2000);
    }
}
