/*
 * Reports single taps on a horizontal RecyclerView's items to the abstract onItemClick, and
 * decides on each event whether the RecyclerView's parent may intercept the gesture. Every event
 * seen in onInterceptTouchEvent first blocks parent interception; the block is lifted only when
 * the list sits at an end and the finger keeps moving that way. One GestureDetectorCompat receives
 * events from both touch callbacks, and its listener maps taps to adapter positions.
 */
package com.ralrazo.UI.customview.CircleRecyclerView;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public abstract class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private RecyclerView recyclerView;
    private GestureDetectorCompat gestureDetector;

    public RecyclerItemClickListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.gestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new TapScrollListener());

    }

    private float lastX;
    /**
     * Outcome of the last horizontal step: -1 after a down event, 0 after handing over to the
     * parent, otherwise the latest step.
     */
    float pendingOffset = -1;

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        recyclerView.requestDisallowInterceptTouchEvent(true);
        if (e.getAction() != MotionEvent.ACTION_DOWN) {
            // Step since the previous event on the x axis; lastX is updated at the end of this
            // method, so the first move is measured from the down point.
            float curVertDist = e.getX() - lastX;
            if (curVertDist == 0) {
                if (pendingOffset == 0) {
                    pendingOffset = -1;
                    recyclerView.requestDisallowInterceptTouchEvent(false);
                }
                pendingOffset = curVertDist;
            } else if (curVertDist < 0 && canScrollForward(recyclerView)) {
                pendingOffset = 0;
                recyclerView.requestDisallowInterceptTouchEvent(false);
            } else if (curVertDist > 0 && canScrollBack(recyclerView, (int) curVertDist)) {
                pendingOffset = 0;
                recyclerView.requestDisallowInterceptTouchEvent(false);
            } else {
                pendingOffset = curVertDist;
            }
        } else {
            pendingOffset = -1;
        }
        gestureDetector.onTouchEvent(e);
        lastX = e.getX();
        // Never intercepts, so the RecyclerView keeps dispatching events to its children.
        return false;
    }

    protected boolean canScrollBack(RecyclerView rv, int dy) {
        // True for a positive step only when the scroll offset is zero or less; a null view or a
        // non-positive step gives false.
        return !(rv == null || dy <= 0) && rv.computeHorizontalScrollOffset() <= 0;
    }

    protected boolean canScrollForward(RecyclerView rv) {
        // True only when extent plus offset reaches the range, meaning the list is scrolled to its
        // end.
        return !(rv == null) && rv.computeHorizontalScrollExtent() + rv.computeHorizontalScrollOffset() >= rv.computeHorizontalScrollRange();
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    public abstract void onItemClick(View view, int position);

    private class TapScrollListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (childView != null) {
                // Taps between children are ignored; the position passed on is whatever the
                // RecyclerView reports for that child.
                int position = recyclerView.getChildAdapterPosition(childView);
                onItemClick(childView, position);
            }
            return true;
        }

        public boolean onScroll(MotionEvent e1, MotionEvent e2, final float distanceX, final float distanceY) {
            if (Math.abs(distanceX) > Math.abs(distanceY)) {
                recyclerView.scrollTo((int) e2.getX(), (int) e2.getY());
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        public boolean onFling(MotionEvent e1, MotionEvent e2, final float velocityX, final float velocityY) {
            recyclerView.scrollTo((int) e2.getX(), (int) e2.getY());
            return false;
        }
    }

}
