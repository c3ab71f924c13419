/*
 * Builds its children in code: a centred spinner and a centred error column holding an image, a
 * text and a retry button. setState switches visibility among them; values other than 0, 1 or 2
 * show the view with both children hidden. reset restores the default error text, clears the image
 * and hides everything, and it runs at construction so the view starts gone.
 */
package com.dalneno.corelib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载状态：0 隐藏，1 加载中，2 出错（图片、原因与重试按钮）
 */
public class LoadStateView extends FrameLayout {

    private final ProgressBar progressBar;
    private final LinearLayout errorLayout;
    private final ImageView errorImage;
    private final TextView errorText;
    private final Button retryButton;
    private OnRetryListener onRetryListener;
    private int errorCode = 0;
    /**
     * Last value given to setState, starting at 0; getState returns it unchanged.
     */
    private int state = 0;

    public LoadStateView(Context context) {
        this(context, null);
    }

    public LoadStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        errorLayout = new LinearLayout(context);
        errorLayout.setOrientation(LinearLayout.VERTICAL);
        errorLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        errorImage = new ImageView(context);
        errorLayout.addView(errorImage);
        errorText = new TextView(context);
        errorText.setTextColor(0xff999999);
        errorText.setGravity(Gravity.CENTER);
        errorLayout.addView(errorText);
        retryButton = new Button(context);
        retryButton.setText("重试");
        // Clicks reach only onReload, and with no listener the button does nothing.
        retryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRetryListener != null) {
                    onRetryListener.onReload();
                }
            }
        });
        errorLayout.addView(retryButton);
        addView(errorLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Leaves the view gone until a caller sets a visible state.
        reset();
    }

    public void setState(int state) {
        this.state = state;
        // Any state other than 0 keeps the container visible, so 3 shows an empty box.
        setVisibility(state == 0 ? GONE : VISIBLE);
        progressBar.setVisibility(state == 1 ? VISIBLE : GONE);
        errorLayout.setVisibility(state == 2 ? VISIBLE : GONE);
    }

    public int getState() {
        return state;
    }

    public void setErrorCode(int code) {
        this.errorCode = code;
        // Codes 0 and -10 keep the current text, so a cause set with setErrorCause stays; any
        // other code replaces it, so 404 shows "加载失败(404)" until reset or a new cause.
        if (code != 0 && code != -10) {
            errorText.setText("加载失败(" + code + ")");
        }
    }

    public void setRetryButtonVisibility(int visibility) {
        // Takes a View visibility constant such as VISIBLE or GONE; reset does not restore it.
        retryButton.setVisibility(visibility);
    }

    /**
     * 恢复默认的出错提示
     */
    public void reset() {
        // reset restores code, image and text, but leaves the retry button visibility and the
        // listener as they are.
        errorCode = 0;
        errorImage.setImageDrawable(null);
        errorText.setText("加载失败");
        // Hides the whole view, the spinner and the error column.
        setState(0);
    }

    public void setErrorImage(int resId) {
        errorImage.setImageResource(resId);
    }

    public void setErrorCause(String cause) {
        // Overwrites any text from setErrorCode; reset brings back the default.
        errorText.setText(cause);
    }

    public void setOnRetryListener(OnRetryListener listener) {
        this.onRetryListener = listener;
    }

    /**
     * The retry button calls onReload only; implementers must still supply onNothingReload.
     */
    public interface OnRetryListener {
        void onReload();

        void onNothingReload();
    }
}
