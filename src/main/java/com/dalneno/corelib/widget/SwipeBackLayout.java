/*
 * Lets the user drag the single child off an edge to dismiss it, fading the layout's alpha as it
 * moves horizontally. A ViewDragHelper does the dragging through DragCallback.
 * onInterceptTouchEvent turns pull-back on only when the finger moves mainly along the edge's
 * axis, and tryCaptureView captures the child only while that flag is set. The clamp callbacks pin
 * the child at 0 while the scroll child can still scroll toward the edge. onViewPositionChanged
 * records dragOffset and reports ratios to the SwipeListener. On release the child settles either
 * fully off-screen or back to 0, and FinishCallback fires when it comes to rest at the full drag
 * range.
 */
package com.dalneno.corelib.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.OverScroller;
import android.widget.ScrollView;

import com.dalneno.corelib.reflect.FieldReader;

/**
 * 支持拖动返回的布局
 * <p>
 * 拖动时增加了Alpha渐变的功能
 */
public class SwipeBackLayout extends FrameLayout {

    /**
     * Raw screen coordinates from onInterceptTouchEvent; absDy is the vertical distance between
     * the latest move and the down point.
     */
    float downY = 0;
    float moveY = 0;
    float absDy = 0;

    /**
     * Horizontal counterparts of the fields above; absDx is compared with absDy to decide whether
     * pull-back is enabled.
     */
    float downX = 0;
    float moveX = 0;
    float absDx = 0;

    private ViewDragHelper dragHelper;
    /**
     * Read from the drag helper by reflection; stays null if that fails, and computeScroll then
     * skips the alpha fade while settling.
     */
    private OverScroller scroller;
    private View contentView;
    private SwipeListener swipeListener;
    private FinishCallback finishCallback;

    /**
     * With EDGE, dragEdge stays as set; with VERTICAL or HORIZONTAL, the clamp callbacks switch
     * dragEdge by the sign of the drag.
     */
    private DragDirection dragDirectMode = DragDirection.EDGE;
    private DragEdge dragEdge = DragEdge.LEFT;

    /**
     * View whose ability to scroll blocks the swipe; if none is set, ensureScrollChild picks one
     * from the child tree.
     */
    private View scrollChild;

    /**
     * Absolute distance of the child from its origin along the edge's axis; equal to
     * getDragRange() only when the child is fully off-screen.
     */
    private int dragOffset;
    private int viewHeight = 0;
    private int viewWidth = 0;

    /**
     * Previous ViewDragHelper state, kept so that the transition into STATE_IDLE can be detected.
     */
    private int lastDragState = ViewDragHelper.STATE_IDLE;
    /**
     * Recomputed on every ACTION_MOVE seen by onInterceptTouchEvent, and forced to false while
     * disablePullback is set.
     */
    private boolean pullBackEnabled = false;
    private boolean disablePullback = false;

    /**
     * Distance needed to finish on release; a value of 0 or less is replaced with half the view
     * size in onSizeChanged.
     */
    private float finishAnchor = 0;
    private boolean enableFlingBack = true;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDragHelper();
    }

    public SwipeBackLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDragHelper();
    }

    public void setDisablePullback(boolean disablePullback) {
        this.disablePullback = disablePullback;
    }

    private void initDragHelper() {
        dragHelper = ViewDragHelper.create(this, 1f, new DragCallback());

        try {
            // the drag helper's internal scroller, read by reflection to follow the settle animation
            scroller = (OverScroller) FieldReader.of(dragHelper).field("mScroller").get();
        } catch (Throwable e) {
            // Only the stack trace is printed; the layout still drags, just without the fade
            // during settling.
            e.printStackTrace();
        }
    }

    public void setFinishCallback(FinishCallback callback) {
        finishCallback = callback;
    }

    public void setDragEdge(DragEdge mode) {
        this.dragEdge = mode;
    }

    /**
     * Also resets the edge, to TOP for VERTICAL and to LEFT for HORIZONTAL; EDGE leaves the
     * current edge as it is.
     */
    public void setDragDirectMode(DragDirection mode) {
        this.dragDirectMode = mode;
        if (mode == DragDirection.VERTICAL) {
            this.dragEdge = DragEdge.TOP;
        } else if (mode == DragDirection.HORIZONTAL) {
            this.dragEdge = DragEdge.LEFT;
        }
    }

    /**
     * drag distance needed to finish; when not positive, half of the view size is used
     */
    public void setFinishAnchor(float finishAnchor) {
        this.finishAnchor = finishAnchor;
    }

    public void setEnableFlingBack(boolean enable) {
        this.enableFlingBack = enable;
    }

    @Deprecated
    public void setOnPullToBackListener(SwipeListener listener) {
        this.swipeListener = listener;
    }

    public void setOnSwipeBackListener(SwipeListener listener) {
        this.swipeListener = listener;
    }

    /**
     * A view set here is used directly; the automatic search in ensureScrollChild runs only while
     * this is still null.
     */
    public void setScrollChild(View scrollChild) {
        this.scrollChild = scrollChild;
    }

    /**
     * Called from onInterceptTouchEvent on each move, so a value set from outside lasts only until
     * the next ACTION_MOVE.
     */
    public void setEnablePullToBack(boolean enablePullToBack) {
        if (disablePullback) {
            this.pullBackEnabled = false;
        } else {
            this.pullBackEnabled = enablePullToBack;
            Log.i("SwipeBackLayout", "enablePullToBack:" + pullBackEnabled);
        }
    }

    /**
     * Runs its body only until contentView is found; with no child, getChildAt(0) gives null and
     * the lookup is retried on the next event. More than one child throws.
     */
    private void ensureScrollChild() {
        if (contentView == null) {
            if (getChildCount() > 1) {
                throw new IllegalStateException("SwipeBackLayout must contains only one direct child");
            }

            contentView = getChildAt(0);
            if (scrollChild == null && contentView != null) {
                if (contentView instanceof ViewGroup) {
                    findScrollChild((ViewGroup) contentView);
                } else {
                    scrollChild = contentView;
                }
            }
        }

    }

    /**
     * Defaults to the content group itself, then takes the first direct child that is an
     * AbsListView, ScrollView, ViewPager or WebView; deeper descendants are not searched.
     */
    private void findScrollChild(ViewGroup contentView) {
        this.scrollChild = contentView;

        if (contentView.getChildCount() > 0) {
            final int count = contentView.getChildCount();
            View child;
            for (int i = 0; i < count; i++) {
                child = contentView.getChildAt(i);
                if (child instanceof AbsListView || child instanceof ScrollView || child instanceof ViewPager
                        || child instanceof WebView) {
                    scrollChild = child;
                    return;
                }
            }
        }
    }

    /**
     * The anchor's axis follows the edge at the time of the size change, e.g. LEFT with a width of
     * 1080 gives 540. Once set it is positive, so later size changes keep it.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewHeight = h;
        viewWidth = w;

        switch (dragEdge) {
            case LEFT:
            case RIGHT:
                finishAnchor = finishAnchor > 0 ? finishAnchor : viewWidth * 0.5f;
                break;
            case TOP:
            case BOTTOM:
                finishAnchor = finishAnchor > 0 ? finishAnchor : viewHeight * 0.5f;
                break;
        }
    }

    /**
     * Width for LEFT and RIGHT, height for TOP and BOTTOM; this is the offset at which the child
     * counts as fully dismissed.
     */
    private int getDragRange() {
        int dragRange = viewHeight;
        switch (dragEdge) {
            case LEFT:
            case RIGHT:
                dragRange = viewWidth;
                break;
            case TOP:
            case BOTTOM:
                dragRange = viewHeight;
                break;
        }
        return dragRange;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        ensureScrollChild();

        // Down coordinates are kept so that each later move is measured against the gesture's
        // start.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getRawY();
            downX = ev.getRawX();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {

            moveY = ev.getRawY();
            moveX = ev.getRawX();
            absDy = Math.abs(moveY - downY);
            absDx = Math.abs(moveX - downX);


            // Pull-back is allowed only when motion along the edge's axis dominates; e.g. for
            // LEFT, dx 40 and dy 10 enable it, and equal distances disable it for every edge.
            switch (dragEdge) {
                case LEFT:
                case RIGHT:
                    setEnablePullToBack(absDy < absDx);
                    break;
                case TOP:
                case BOTTOM:
                    setEnablePullToBack(absDy > absDx);
                    break;
            }

        }
        boolean handled;
        if (isEnabled()) {
            handled = dragHelper.shouldInterceptTouchEvent(ev);
        } else {
            // When the layout is disabled, any drag in progress is cancelled so that no capture
            // carries over.
            dragHelper.cancel();
            handled = false;
        }

        if (!handled) {
            return super.onInterceptTouchEvent(ev);
        }

        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        return true;

    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
    }

    @Override
    public void computeScroll() {
        // Steps the settle animation. Only the horizontal position feeds the fade, e.g. currX 250
        // at width 1000 gives alpha 0.75; vertical settles keep x at 0.
        if (dragHelper.continueSettling(true)) {

            if (scroller != null && !disablePullback) {
                setAlpha(1.0f - scroller.getCurrX() * 1.0f / getWidth());
            }

            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * Direction -1 asks whether the scroll child can still scroll up (left, for canScrollLeft);
     * the next three methods mirror this.
     */
    public boolean canScrollUp() {
        return ViewCompat.canScrollVertically(scrollChild, -1);
    }

    public boolean canScrollDown() {
        return ViewCompat.canScrollVertically(scrollChild, 1);
    }

    private boolean canScrollLeft() {
        return ViewCompat.canScrollHorizontally(scrollChild, -1);
    }

    private boolean canScrollRight() {
        return ViewCompat.canScrollHorizontally(scrollChild, 1);
    }

    private void finishActivity() {
        if (finishCallback != null) {
            finishCallback.onActivityFinish();
        }
    }

    /**
     * Velocities are in pixels per second. A fling counts only if it is on the edge's axis,
     * dominates the other axis and exceeds 2000, and the scroll child cannot scroll toward the
     * edge; e.g. LEFT with xvel 2500 and yvel 300 returns !canScrollLeft().
     */
    private boolean shouldFinishOnFling(float xvel, float yvel) {

        switch (dragEdge) {
            case LEFT:
            case RIGHT:
                if (Math.abs(xvel) > Math.abs(yvel) && Math.abs(xvel) > 2000) {
                    if (dragEdge == DragEdge.LEFT) {
                        return !canScrollLeft();
                    } else {
                        return !canScrollRight();
                    }
                }
                break;
            case TOP:
            case BOTTOM:
                if (Math.abs(yvel) > Math.abs(xvel) && Math.abs(yvel) > 2000) {
                    if (dragEdge == DragEdge.TOP) {
                        return !canScrollUp();
                    } else {
                        return !canScrollDown();
                    }
                }
                break;
        }

        return false;
    }

    /**
     * settleCapturedViewAt returns true when an animation is needed; the invalidation drives
     * computeScroll, which continues it.
     */
    private void settleHorizontal(int defFinal) {
        if (dragHelper.settleCapturedViewAt(defFinal, 0)) {
            ViewCompat.postInvalidateOnAnimation(SwipeBackLayout.this);
        }
    }

    private void settleVertical(int defFinal) {
        if (dragHelper.settleCapturedViewAt(0, defFinal)) {
            ViewCompat.postInvalidateOnAnimation(SwipeBackLayout.this);
        }
    }

    //拖动判断
    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == contentView && pullBackEnabled;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return viewHeight;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return viewWidth;
        }

        /**
         * Returns 0, pinning the child, unless the edge is TOP or BOTTOM and the scroll child
         * cannot scroll that way. TOP allows paddingTop to viewHeight, so with height 800 a
         * proposed 900 becomes 800; BOTTOM allows -viewHeight to paddingTop.
         */
        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            int ret = 0;

            if (dragDirectMode == DragDirection.VERTICAL) {
                if (!canScrollUp() && top > 0) {
                    dragEdge = DragEdge.TOP;
                } else if (!canScrollDown() && top < 0) {
                    dragEdge = DragEdge.BOTTOM;
                }
            }

            if (dragEdge == DragEdge.TOP && !canScrollUp() && top > 0) {
                ret = Math.min(Math.max(top, getPaddingTop()), viewHeight);
            } else if (dragEdge == DragEdge.BOTTOM && !canScrollDown() && top < 0) {
                ret = Math.min(Math.max(top, -viewHeight), getPaddingTop());
            }

            return ret;
        }

        /**
         * Same rules on the x axis with LEFT and RIGHT. The alpha uses the proposed left before
         * clamping, e.g. 300 at width 1000 gives 0.7.
         */
        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            int ret = 0;

            if (dragDirectMode == DragDirection.HORIZONTAL) {
                if (!canScrollLeft() && left > 0) {
                    dragEdge = DragEdge.LEFT;
                } else if (!canScrollRight() && left < 0) {
                    dragEdge = DragEdge.RIGHT;
                }
            }

            if (dragEdge == DragEdge.LEFT && !canScrollLeft() && left > 0) {
                ret = Math.min(Math.max(left, getPaddingLeft()), viewWidth);
            } else if (dragEdge == DragEdge.RIGHT && !canScrollRight() && left < 0) {
                ret = Math.min(Math.max(left, -viewWidth), getPaddingLeft());
            }
            if (!disablePullback && pullBackEnabled) {
                setAlpha(1.0f - left * 1.0f / getWidth());
            }

            return ret;
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state != lastDragState) {
                if ((lastDragState == ViewDragHelper.STATE_DRAGGING || lastDragState == ViewDragHelper.STATE_SETTLING)
                        && state == ViewDragHelper.STATE_IDLE
                        && dragOffset == getDragRange()) {
                    finishActivity();
                }

                lastDragState = state;
            }
        }

        /**
         * Both ratios are capped at 1; e.g. with anchor 540, width 1080 and a left of 270,
         * finishRatio is 0.5 and dragRatio is 0.25.
         */
        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            switch (dragEdge) {
                case LEFT:
                case RIGHT:
                    dragOffset = Math.abs(left);
                    break;
                case TOP:
                case BOTTOM:
                    dragOffset = Math.abs(top);
                    break;
            }


            float finishRatio = dragOffset / finishAnchor;
            if (finishRatio >= 1) {
                finishRatio = 1;
            }

            float dragRatio = (float) dragOffset / getDragRange();
            if (dragRatio >= 1) {
                dragRatio = 1;
            }

            if (null != swipeListener) {
                swipeListener.onSwipe(finishRatio, dragRatio);
            }
        }

        /**
         * Nothing to settle when the child is at rest or already fully off. A qualifying fling
         * finishes only when the scroll child cannot scroll up; otherwise reaching finishAnchor
         * decides.
         */
        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            if (dragOffset == 0 || dragOffset == getDragRange()) {
                return;
            }

            boolean finish = false;
            if (enableFlingBack && shouldFinishOnFling(xvel, yvel)) {
                finish = !canScrollUp();
            } else if (dragOffset >= finishAnchor) {
                finish = true;
            } else if (dragOffset < finishAnchor) {
                finish = false;
            }

            // Finishing settles to the full width or height in the edge's direction; otherwise the
            // child returns to 0.
            switch (dragEdge) {
                case LEFT:
                    int left = finish ? viewWidth : 0;
                    settleHorizontal(left);
                    break;

                case RIGHT:
                    left = finish ? -viewWidth : 0;
                    settleHorizontal(left);
                    break;

                case TOP:
                    int top = finish ? viewHeight : 0;
                    settleVertical(top);
                    break;

                case BOTTOM:
                    top = finish ? -viewHeight : 0;
                    settleVertical(top);
                    break;
            }
        }
    }

    //拖动完成监听
    public interface FinishCallback {
        /**
         * Invoked after the child has settled at the full drag range.
         */
        void onActivityFinish();
    }

    //拖动进度监听
    public interface SwipeListener {

        /**
         * @param finishRatio the percent to scroll exit
         * @param dragRatio   the percent of view to scroll x or y
         */
        void onSwipe(float finishRatio, float dragRatio);
    }

    //拖动边距
    public enum DragEdge {
        /**
         * The edge the content leaves from; LEFT moves it toward positive x and BOTTOM toward
         * negative y.
         */
        LEFT, TOP, RIGHT, BOTTOM
    }

    //拖动方向
    public enum DragDirection {
        /**
         * How dragEdge is chosen: fixed for EDGE, switched by drag sign within the named axis
         * otherwise.
         */
        EDGE, VERTICAL, HORIZONTAL
    }
}
