/*
 * A single hook that receives touch events; the boolean return is the implementer's own result.
 */
package com.ralrazo.UI.weather.view.listener;

import android.view.MotionEvent;

/**
 * 观察列表的触摸事件（不拦截）
 */
public interface TouchEventObserver {
	boolean onTouchEvent(MotionEvent event);
}
