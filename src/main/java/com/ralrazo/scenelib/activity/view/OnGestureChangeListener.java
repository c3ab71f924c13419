/*
 * Receives GestureProxy's reports, made only when the direction flips.
 */
package com.ralrazo.scenelib.activity.view;

/**
 * 网页上下滑动的方向改变：向上滑（内容上移）时 up 为true。
 */
public interface OnGestureChangeListener {

    void onGestureChanged(boolean up);
}
