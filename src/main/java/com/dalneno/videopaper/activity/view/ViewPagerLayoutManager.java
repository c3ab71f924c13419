/*
 * Lays out RecyclerView items one page at a time, because a PagerSnapHelper attached with the
 * RecyclerView snaps each drag or fling to a single item. Three things work together to turn
 * scrolling into PageChangeListener calls: the scroll deltas saved in scrollHorizontallyBy and
 * scrollVerticallyBy, the snapped position saved when the scroll state changes, and a child attach
 * listener. onPageInit fires when a lone child attaches, onPageSettled when a drag starts,
 * onPageSelected when scrolling stops on a different page, and onPageReleased when a page leaves
 * the window. Scrolling on either axis can be turned off without changing the orientation.
 */
package com.dalneno.videopaper.activity.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 横向/竖向的ViewPager形式的LayoutManager，通过PagerSnapHelper实现按页滚动
 */

public class ViewPagerLayoutManager extends LinearLayoutManager {

    private boolean horizontalScrollEnabled = true;

    private boolean verticalScrollEnabled = true;

    /**
     * The snapped page when the last drag began; onPageSelected fires only when the page at idle
     * differs from it.
     */
    private int dragStartPosition = 0;

    /**
     * The snapped page at the last idle state; in vertical mode the detach listener reports only
     * this page.
     */
    private int currentPosition = 0;

    private PagerSnapHelper snapHelper;

    private PageChangeListener pageChangeListener;

    /**
     * Sign of the last scroll step; a positive value means moving toward later items, so a page
     * that detaches after such a step is reported as left for the next page.
     */
    private int lastDx, lastDy;

    private RecyclerView recyclerView;

    private RecyclerView.OnChildAttachStateChangeListener childAttachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View v) {
            // Fires when a child attaches while exactly one child is present, which covers the
            // first page laid out.
            if (pageChangeListener != null && getChildCount() == 1) {
                pageChangeListener.onPageInit();
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View v) {
            int orientation = getOrientation();
            // Horizontal mode reports every detached child; vertical mode reports only the current
            // page.
            if (orientation == LinearLayoutManager.HORIZONTAL) {// 横向的
                if (lastDx >= 0) {// 将要到下一个页面
                    if (pageChangeListener != null) {
                        pageChangeListener.onPageReleased(true, getPosition(v));
                    }
                } else {
                    if (pageChangeListener != null) {
                        pageChangeListener.onPageReleased(false, getPosition(v));
                    }
                }
            } else if (orientation == LinearLayoutManager.VERTICAL) {// 竖向的
                // Example: paging down from 3 to 4 with dy > 0 detaches page 3 while
                // currentPosition is still 3, which gives onPageReleased(true, 3).
                if (getPosition(v) == currentPosition) {
                    if (lastDy >= 0) {// 将要到下一个页面
                        if (pageChangeListener != null) {
                            pageChangeListener.onPageReleased(true, getPosition(v));
                        }
                    } else {
                        if (pageChangeListener != null) {
                            pageChangeListener.onPageReleased(false, getPosition(v));
                        }
                    }

                }

            }

        }
    };

    public ViewPagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
        initSnapHelper();
    }

    private void initSnapHelper() {
        snapHelper = new PagerSnapHelper();
    }

    public void setHorizontalScrollEnabled(boolean horizontalScrollEnabled) {
        this.horizontalScrollEnabled = horizontalScrollEnabled;
    }

    public void setVerticalScrollEnabled(boolean enable) { this.verticalScrollEnabled = enable; }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        if (snapHelper != null) {
            // Attached here rather than in the constructor, because the RecyclerView is known only
            // once the manager is attached to it.
            snapHelper.attachToRecyclerView(view);
        }

        recyclerView = view;
        recyclerView.addOnChildAttachStateChangeListener(childAttachListener);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
    }

    @Override
    public void onScrollStateChanged(int state) {
        switch (state) {
            case RecyclerView.SCROLL_STATE_IDLE:
                // 找到当前的View，并且如果位置有变化，就回调selected方法
                if (snapHelper != null) {
                    View snapView = snapHelper.findSnapView(this);
                    if (snapView != null) {
                        int position = getPosition(snapView);
                        currentPosition = position;
                        // getChildCount() == 1 requires the page to be fully settled, with no
                        // neighbour still on screen. With 5 items, a drag from 2 that ends on 4
                        // gives onPageSelected(4, true).
                        if (position != dragStartPosition && pageChangeListener != null
                                && getChildCount() == 1) {
                            pageChangeListener.onPageSelected(position, position == getItemCount() - 1);
                        }
                    }
                }
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                // 拖拽开始
                if (snapHelper != null) {
                    View snapView = snapHelper.findSnapView(this);
                    if (snapView != null) {
                        int position = getPosition(snapView);
                        // Records the starting page and reports it through onPageSettled before
                        // the drag moves it.
                        dragStartPosition = getPosition(snapView);
                        if (pageChangeListener != null && getChildCount() == 1) {
                            pageChangeListener.onPageSettled(position, position == getItemCount() - 1);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Saved before delegating so that the detach listener, which can run during this scroll,
        // sees the current direction.
        this.lastDy = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler,
            RecyclerView.State state) {
        this.lastDx = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    public void setPageChangeListener(PageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    @Override
    public boolean canScrollHorizontally() {
        // Both the flag and the orientation must allow scrolling, so a vertical manager never
        // scrolls horizontally.
        return horizontalScrollEnabled && super.canScrollHorizontally();
    }

    @Override
    public boolean canScrollVertically() {
        return verticalScrollEnabled && super.canScrollVertically();
    }

}
