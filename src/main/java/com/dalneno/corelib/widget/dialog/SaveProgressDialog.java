/*
 * A dialog built in code, with a message line above a horizontal progress bar and padding on all
 * sides; updateProgress and updateMessage change them while shown.
 */
package com.dalneno.corelib.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 保存到相册的进度
 */
public class SaveProgressDialog extends Dialog {

    private final ProgressBar progressBar;
    private final TextView messageView;

    public SaveProgressDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // 16 dp converted to pixels, so 32 px at density 2.0.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        messageView = new TextView(context);
        layout.addView(messageView);
        // The horizontal style attribute gives a determinate bar; without it ProgressBar is an
        // indeterminate spinner.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // A maximum of 100 makes the value passed to updateProgress read as a percentage;
        // ProgressBar clamps values outside 0 to 100.
        progressBar.setMax(100);
        layout.addView(progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
    }

    public void updateProgress(int percent) {
        progressBar.setProgress(percent);
    }

    public void updateMessage(String message) {
        messageView.setText(message);
    }
}
