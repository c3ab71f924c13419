/*
 * Extends a wrap-content-height pager so that a mostly horizontal drag keeps its parent from
 * intercepting the touch stream when the pager has more than one child view. dispatchTouchEvent
 * records where a gesture starts and compares horizontal and vertical travel on each move. The
 * base pager still handles every event.
 */
package com.ralrazo.Ctrl;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class BannerViewPager extends WrapContentHeightViewPager {

    PointF downPoint = new PointF();
    PointF currentPoint = new PointF();
    int touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(getContext()));

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        currentPoint.x = ev.getX();
        currentPoint.y = ev.getY();
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downPoint.x = ev.getX();
            downPoint.y = ev.getY();
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Distances are measured from the down point, not the previous move, so the comparison
            // covers the whole drag so far.
            int moveX = (int) Math.abs(downPoint.x - currentPoint.x);
            int moveY = (int) Math.abs(downPoint.y - currentPoint.y);
            if (moveX > moveY) {
                if (getChildCount() > 1) {
                    // Once requested, the parent stops intercepting for the rest of this gesture,
                    // so an enclosing vertical scroller cannot take over the swipe.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }

            }
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {

        }

        return super.dispatchTouchEvent(ev);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }
}
