/*
 * Feeds touch events into a GestureDetector and reports single and double taps to the
 * PageListener, while flings go to an overridable onFling that ignores them by default. The owner
 * must route each MotionEvent through onTouchEvent for anything to be detected.
 */
package com.dalneno.corelib.widget.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.dalneno.corelib.widget.VerticalViewPager;
import com.dalneno.corelib.widget.touch.TouchCallback;

/**
 * 识别单击与双击，回调给 PageListener
 */
public class TouchGestureHelper implements TouchCallback {

    protected VerticalViewPager.PageListener listener;
    protected final GestureDetector detector;

    public TouchGestureHelper(Context context) {
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown is required, or GestureDetector drops the rest of the
                // gesture and no tap or fling is seen.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (listener != null) {
                    listener.onSingleClick();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (listener != null) {
                    listener.onDoubleClick();
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Delegates to the instance method so subclasses can add fling handling without
                // touching the detector.
                return TouchGestureHelper.this.onFling(e1, e2, velocityX, velocityY);
            }
        });
    }

    public void setListener(VerticalViewPager.PageListener listener) {
        // With a null listener, taps are still consumed but not reported.
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns the detector's result, which is true for every down event because of onDown.
        return detector.onTouchEvent(event);
    }

    /**
     * Default ignores flings and returns false so they stay unhandled.
     */
    protected boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
