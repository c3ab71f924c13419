/*
 * Builds a comment popup window from values collected on a Builder, which holds every setting
 * until create applies them in one pass to a new CommentPopup. The popup always closes on outside
 * touches and always gets a background drawable. It keeps the platform's default animation and
 * soft-input mode unless a value other than -1 was set for them.
 */
package com.dalneno.videopaper.activity.comment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 评论弹出框
 */
public class CommentPopup extends PopupWindow {

    public CommentPopup(Context context) {
        super(context);
    }

    /**
     * Fields keep Java defaults until set, so an unset size is 0 by 0 and focusable is false; -1
     * in animationStyle and softInputMode means not set.
     */
    public static class Builder {
        private final Context context;
        private View view;
        private int width;
        private int height;
        private boolean focusable;
        private float backgroundAlpha = 1f;
        private int animationStyle = -1;
        private int softInputMode = -1;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        /**
         * 弹出框背景的不透明度（0~1）
         */
        public Builder setBackgroundAlpha(float alpha) {
            this.backgroundAlpha = alpha;
            return this;
        }

        public Builder setAnimationStyle(int style) {
            this.animationStyle = style;
            return this;
        }

        public Builder setSoftInputMode(int mode) {
            this.softInputMode = mode;
            return this;
        }

        /**
         * Each call makes a new popup from the current fields, so one Builder can create several
         * popups with the same settings.
         */
        public CommentPopup create() {
            CommentPopup popup = new CommentPopup(context);
            popup.setContentView(view);
            popup.setWidth(width);
            popup.setHeight(height);
            popup.setFocusable(focusable);
            popup.setOutsideTouchable(true);
            ColorDrawable background = new ColorDrawable(0x00000000);
            // Scales the 0 to 1 opacity to the drawable's 0 to 255 alpha by truncation; for
            // example 0.5 gives 127 and 1 gives 255.
            background.setAlpha((int) (backgroundAlpha * 255));
            popup.setBackgroundDrawable(background);
            if (animationStyle != -1) {
                popup.setAnimationStyle(animationStyle);
            }
            if (softInputMode != -1) {
                popup.setSoftInputMode(softInputMode);
            }
            return popup;
        }
    }
}
