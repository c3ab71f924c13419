/*
 * Clickable name span inside comment text; setTag and setOnClickListener must be called first,
 * since onClick does nothing without a listener.
 */
package com.dalneno.videopaper.activity.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 评论中可点击的昵称；点击时把带有本 span 标签的 View 交给监听者
 */
public class CommentClickSpan extends ClickableSpan {

    private Object tag;
    private View.OnClickListener onClickListener;

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.onClickListener = listener;
    }

    @Override
    public void onClick(View widget) {
        if (onClickListener != null) {
            Object old = widget.getTag();
            // The listener reads the span's tag through widget.getTag(), and the view's own tag is
            // put back right after the call.
            widget.setTag(tag);
            onClickListener.onClick(widget);
            widget.setTag(old);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(0xff5b8fd6);
        ds.setUnderlineText(false);
    }
}
