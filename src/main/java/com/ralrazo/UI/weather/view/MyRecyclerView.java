/*
 * A RecyclerView that turns off nested scrolling in each of its three constructors. It hands every
 * touch event it dispatches to a TouchEventHelper built around itself before normal RecyclerView
 * dispatch runs.
 */
package com.ralrazo.UI.weather.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ralrazo.UI.weather.view.gesture.TouchEventHelper;

public class MyRecyclerView extends RecyclerView {
    /**
     * Built in the field initializer, so the helper already exists when any constructor body or
     * the first dispatchTouchEvent runs.
     */
    private TouchEventHelper touchHelper = new TouchEventHelper(this);

    public MyRecyclerView(Context context) {
        super(context);
        // 禁用嵌套滑动
        setNestedScrollingEnabled(false);
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // 禁用嵌套滑动
        setNestedScrollingEnabled(false);
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 禁用嵌套滑动
        setNestedScrollingEnabled(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // The helper sees the event first, but the method's result comes only from the superclass
        // dispatch, so whatever the helper returns does not change event delivery.
        touchHelper.handleTouchEvent(e);
        return super.dispatchTouchEvent(e);
    }

}
