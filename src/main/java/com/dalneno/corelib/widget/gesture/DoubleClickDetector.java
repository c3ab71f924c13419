/*
 * Extends TouchGestureHelper's tap handling with a fling check that tells horizontal swipes from
 * other gestures by distance and direction.
 */
package com.dalneno.corelib.widget.gesture;

import android.content.Context;
import android.view.MotionEvent;

/**
 * 在单击、双击之外识别横向快速滑动：向左滑回调 onSwipeLeft，向右滑回调 onSwipeRight
 */
public class DoubleClickDetector extends TouchGestureHelper {

    private final float minDistance;

    public DoubleClickDetector(Context context) {
        super(context);
        // 80 dp in pixels, so 240 px at density 3.0.
        minDistance = 80 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (listener == null || e1 == null || e2 == null) {
            return false;
        }
        float dx = e2.getX() - e1.getX();
        float dy = e2.getY() - e1.getY();
        // Needs horizontal travel beyond minDistance and more than twice the vertical travel; at
        // density 3, dx -300 with dy 100 counts as a left swipe, while dx 250 with dy 150 fails
        // the angle test. Velocity plays no part.
        if (Math.abs(dx) > minDistance && Math.abs(dx) > Math.abs(dy) * 2) {
            if (dx < 0) {
                listener.onSwipeLeft();
            } else {
                listener.onSwipeRight();
            }
            // Returning true consumes the fling; false leaves it unhandled.
            return true;
        }
        return false;
    }
}
