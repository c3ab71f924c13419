/*
 * Extends EditText so that its hint color can change on touch down and up when hasClickState is
 * set, and forwards every selection change to an optional SelectionListener.
 */
package com.dalneno.corelib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.dalneno.videopaper.sdk.R;

/**
 * EditText whose selection changes can be listened to.
 */
public class TaggedEditText extends EditText {

    public TaggedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * Off by default, so touches leave the hint color unchanged until setHasClickState(true) is
     * called.
     */
    private boolean hasClickState = false;

    /**
     * 按下和抬起时改变提示文字颜色
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (hasClickState) {
            // Only ACTION_DOWN and ACTION_UP recolor the hint; the event still goes to EditText
            // for normal editing.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setHintTextColor(getContext().getResources().getColor(R.color.download_red));
                    break;
                case MotionEvent.ACTION_UP:
                    setHintTextColor(getContext().getResources().getColor(R.color.common_title_light));
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 设置是否需要增加点击效果
     *
     * @param hasClickState 是否需要增加点击效果
     */
    public void setHasClickState(boolean hasClickState) {
        this.hasClickState = hasClickState;
    }

    private SelectionListener selectionListener;

    /**
     * When the selection changes
     */
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // The superclass runs first, then the listener is told; a cursor move arrives with
        // selStart equal to selEnd.
        super.onSelectionChanged(selStart, selEnd);
        if (selectionListener != null) {
            selectionListener.onSelectionChanged2(selStart, selEnd);
        }
    }

    public void setOnSelectionChangedListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public interface SelectionListener {
        void onSelectionChanged2(int selStart, int selEnd);
    }
}
