/*
 * Single-method contract for objects that take touch events and report whether they handled them.
 */
package com.dalneno.corelib.widget.touch;

import android.view.MotionEvent;

public interface TouchCallback {
    boolean onTouchEvent(MotionEvent event);
}
