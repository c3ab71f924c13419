/*
 * Turns scroll offsets into up/down direction changes. onScroll accumulates vertical movement, and
 * handleTouchEvent restarts the count on each new touch.
 */
package com.ralrazo.scenelib.activity.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 从滚动判断上下滑动方向，方向改变时通知监听者。
 */
public class GestureProxy {

    private final int touchSlop;
    private OnGestureChangeListener listener;
    private int distance;
    /**
     * Null until the first decision, so the first direction that passes the slop is always
     * reported.
     */
    private Boolean lastUp;

    public GestureProxy(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setListener(OnGestureChangeListener listener) {
        this.listener = listener;
    }

    public void onScroll(int l, int t, int oldl, int oldt) {
        int dy = t - oldt;
        // A step against the current run discards that run, so only same-direction movement
        // accumulates.
        if ((dy > 0) != (distance > 0)) {
            distance = 0;
        }
        distance += dy;
        // Example with slop 8: steps of +5 and +5 give 10, so up is reported if it differs from
        // the last direction, and the run restarts at 0.
        if (Math.abs(distance) > touchSlop) {
            boolean up = distance > 0;
            if (lastUp == null || lastUp != up) {
                lastUp = up;
                if (listener != null) {
                    listener.onGestureChanged(up);
                }
            }
            distance = 0;
        }
    }

    /** 按下时重新累计；不消费事件 */
    public boolean handleTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            distance = 0;
        }
        return false;
    }
}
