/*
 * Lets the parent take over a horizontal drag once this scroller's content is already at its left
 * or right edge. dispatchTouchEvent runs the superclass dispatch and then passes the same event to
 * onTouchEvent again. onTouchEvent first re-allows parent interception on every event and records
 * the down position. If a drag of at least 10 pixels pushes past the start or end, it clears
 * scrollEnabled. While the flag is set and horizontal travel is at least vertical travel, it
 * blocks parent interception before handing the event to the superclass.
 */
package com.ralrazo.Ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ralrazo.UI.customview.HorizonScrollView;

public class MyHorizontalScrollView extends HorizonScrollView {
    // 为true时由自身处理滚动，滑到首尾后置为false
    private boolean scrollEnabled = true;
    private float downX = 0, downY = 0;

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyHorizontalScrollView(Context context) {
        super(context);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean val=false;
        // 默认允许父View拦截事件
        getParent().requestDisallowInterceptTouchEvent(false);
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN: // 按下时记录位置，每次按下为起点重新可以滑动
                downX = event.getX();
                downY = event.getY();
                scrollEnabled = true;
                break;
            case MotionEvent.ACTION_MOVE: // 滑动时判断当前滑动到了首尾
                int scroll = getScrollX();
                // First test: at scroll 0, the finger has moved right by at least 10 pixels.
                // Second test: the content is scrolled to its end and the finger has moved left by
                // at least 10. For example, a 1000-wide child in a 400-wide view at scroll 600
                // gives 1000 <= 1000.
                if ((scroll == 0 && downX - event.getX() <= -10) ||
                        ((getChildAt(0).getMeasuredWidth() <= (scroll + getMeasuredWidth())) && downX - event.getX() >= 10) )
                    scrollEnabled = false;
                break;
            case MotionEvent.ACTION_UP:
                scrollEnabled = true;
                break;
            case MotionEvent.ACTION_CANCEL:
                scrollEnabled = true;
                return super.onTouchEvent(event);  // 取消时直接交给父类处理
        }

        float xDiatance = Math.abs(event.getX() - downX);
        float yDiatance = Math.abs(event.getY() - downY);
        // Once scrollEnabled is false, val stays false and the superclass never sees the event, so
        // the parent can intercept.
        if (scrollEnabled) {
            if (xDiatance >= yDiatance) { // x轴滑动大于等于y轴滑动时
                getParent().requestDisallowInterceptTouchEvent(true); // 父View不拦截
                val=super.onTouchEvent(event); // 交给父类处理滚动
            }
            else {
                val=super.onTouchEvent(event);
            }
        }
        return val;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean dispatchTouchEvent = super.dispatchTouchEvent(ev);
        // Runs onTouchEvent a second time with the same event, whatever the superclass dispatch
        // returned.
        onTouchEvent(ev);
        return dispatchTouchEvent;
    }
}
