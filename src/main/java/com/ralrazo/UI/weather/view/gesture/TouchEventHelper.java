/*
 * Decides for each touch event whether the wrapped view or its direct parent handles the gesture,
 * through requestDisallowInterceptTouchEvent. Each move is measured against the previous event,
 * not against the down point.
 */
package com.ralrazo.UI.weather.view.gesture;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * 嵌在可滚动容器里的列表的手势：按下时先留住手势；拖动时看主要方向，列表在这个方向还能滚动就继续留住，
 * 滚到头了（例如竖直列表已在顶部又往下拉、横排列表已到末尾又往左拖）就交给外层（下拉刷新、卡片滚动、城市翻页）。
 */
public class TouchEventHelper {
	private final View view;
	private float lastX;
	private float lastY;

	public TouchEventHelper(View view) {
		this.view = view;
	}

	/** 返回列表是否留住了这次手势 */
	public boolean handleTouchEvent(MotionEvent event) {
		ViewParent parent = view.getParent();
		if (parent == null) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastX = event.getX();
				lastY = event.getY();
				parent.requestDisallowInterceptTouchEvent(true);
				return true;
			case MotionEvent.ACTION_MOVE: {
				float dx = event.getX() - lastX;
				float dy = event.getY() - lastY;
				lastX = event.getX();
				lastY = event.getY();
				// 手指往下（dy > 0）时内容往上滚，要看能否向上（-1）滚
				boolean canScroll = Math.abs(dx) > Math.abs(dy)
						? view.canScrollHorizontally(dx > 0 ? -1 : 1)
						: view.canScrollVertically(dy > 0 ? -1 : 1);
				parent.requestDisallowInterceptTouchEvent(canScroll);
				return canScroll;
			}
			// Up, cancel and every other action hand interception back to the parent.
			default:
				parent.requestDisallowInterceptTouchEvent(false);
				return false;
		}
	}
}
