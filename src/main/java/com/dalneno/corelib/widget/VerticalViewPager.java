/*
 * Stacks its children vertically, each one the container's full height, and pages between them by
 * scrolling the container. During a touch, the direction is locked once the finger moves 10dp.
 * Vertical drags scroll with the finger; on release, a Scroller animates to the previous page, the
 * next page or the nearest page. Horizontal flings are reported to PageListener instead.
 * currentScreen changes as soon as an animation starts, and onUpdate reports it when the animation
 * ends. Every event is also passed to TouchGestureHelper.
 */
package com.dalneno.corelib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.dalneno.corelib.util.DisplayUtil;
import com.dalneno.corelib.widget.gesture.TouchGestureHelper;

/**
 * 竖直方向分页滑动的容器，每个子View占一屏
 */
public class VerticalViewPager extends ViewGroup implements View.OnClickListener {
    public interface PageListener {
        void onUpdate(int newPage);
        void onDoubleClick();
        void onSingleClick();
        void onSwipeRight();
        void onSwipeLeft();

    }

    public PageListener pageListener;
    /**
     * Index of the target page; it is updated when a snap or page animation begins, before the
     * scroll reaches it.
     */
    int currentScreen = 0;
    private VelocityTracker velocityTracker;
    private Scroller scroller;
    private float lastX;
    private float lastY;
    private float downX;
    private float downY;
    private int touchSlop = 50;
    /**
     * Page applied once, in the first onLayout that runs after a listener has been set.
     */
    private int startScreen = 0;
    private ViewGroup parentView;
    /**
     * At most one of the two flags is set per gesture; endDrag clears both.
     */
    private boolean isVerticalDragging = false;
    private boolean isHorizontalDragging = false;
    private boolean pagingEnabled = true;
    /**
     * Keeps the start page from being applied more than once.
     */
    private boolean needsStartLayout = true;
    TouchGestureHelper touchHelper;

    public VerticalViewPager(final Context context, AttributeSet attr) {
        super(context, attr);
        initPager(context);
    }

    public void initPager(final Context context) {
        touchHelper = new TouchGestureHelper(getContext());
        scroller = new Scroller(context);
        // fully transparent white
        setBackgroundColor(0x00FFFFFF);
        // Registering a listener makes the view clickable, so super.onTouchEvent returns true and
        // the whole gesture reaches this view.
        setOnClickListener(this);
    }

    /**
     * Child i is placed at height * i, e.g. with a height of 1920, child 2 spans 3840 to 5760; its
     * width is paramInt2 - paramInt1.
     */
    @Override
    protected void onLayout(boolean changed, int paramInt1, int top, int paramInt2, int bottom) {
        int childCount = getChildCount();
        int childHeight = bottom - top;
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            int childTop = childHeight * i;
            childView.layout(0, childTop, paramInt2 - paramInt1, childTop
                    + childHeight);
        }
        // Deferred until a listener exists so that setToScreen's onUpdate reaches it.
        if(needsStartLayout && startScreen >= 0 && pageListener != null){
            needsStartLayout = false;
            setToScreen(startScreen);
            requestLayout();
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        MeasureSpec.getSize(widthMeasureSpec);
        int childCount = getChildCount();
        // Each child gets the container's own measure specs, so each child is sized to the full
        // page.
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            childView.measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The gesture helper sees every event before the paging logic.
        touchHelper.onTouchEvent(event);

        if (parentView != null) {
            parentView.requestDisallowInterceptTouchEvent(true);
        }

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        final int action = event.getAction();
        final float y = event.getY();
        final float x = event.getX();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    // Stopping the animation on down lets the finger catch a moving page.
                    scroller.abortAnimation(); // stop animation if we touch the screen
                }
                lastX = x;
                lastY = y;
                downX = x;
                downY = y;
                break;

            case MotionEvent.ACTION_MOVE:
                // Scrolling uses movement since the previous event, while choosing the direction
                // uses distance from the down point.
                final int deltaY = (int) (lastY - y);   //vertical distance since last move
                final int deltaX = (int) (downX - x);   //horizontal distance since down
                final int yDrift = (int) (downY - y);

                lastX = x;
                lastY = y;

                // Locks the direction once either distance exceeds 10dp; |dx/dy| of 1 or more
                // means horizontal, e.g. dx 30 and dy 20 give 1.5. A zero yDrift gives Infinity in
                // float, so the drag counts as horizontal.
                if(!isHorizontalDragging && !isVerticalDragging &&
                        (Math.abs(deltaX) > DisplayUtil.dipToPx(getContext(), 10f) || Math.abs(yDrift) > DisplayUtil.dipToPx(getContext(), 10f))) {
                    double calcDegrees = Math.abs((float)deltaX / (float)yDrift);
                    if(calcDegrees >=  1.0)
                    {
                        isHorizontalDragging = true;
                        isVerticalDragging = false;
                    }
                    else
                    {
                        isHorizontalDragging = false;
                        isVerticalDragging = true;
                    }
                }

                if(isVerticalDragging) {
                    final int scrollDelta = clampScrollDelta(deltaY);
                    // Blocks pulling down past the first page's top and pulling up past the last
                    // page's offset; clampScrollDelta also bounds the result.
                    if ((scrollDelta <= 0 && getCurrentScreen() == 0 && getScrollY() <= 0) ||
                        (scrollDelta >= 0 && getCurrentScreen() == getChildCount() - 1
                                && getScrollY() >= getHeight() * (getChildCount() - 1))) {
                        break;
                    } else {
                        scrollBy(0, scrollDelta); // scroll smoothly to where your finger is
                    }
                }

                break;

            case MotionEvent.ACTION_UP:
                final VelocityTracker tracker = velocityTracker;
                // Velocities are in pixels per second, because of the 1000 ms unit.
                tracker.computeCurrentVelocity(1000); //dragging velocity
                final int initialYVelocity = (int) tracker.getYVelocity();    //vertical velocity
                final int initialXVelocity = (int) tracker.getXVelocity();   //horizontal velocity

                final int downDeltatX = (int) (event.getX() - downX);;

                // Positive total x movement (finger to the right) calls onSwipeLeft. Horizontal
                // releases at or below 600 px/s call neither callback and do not snap.
                if(isHorizontalDragging && pageListener != null) {
                    if(Math.abs(initialXVelocity) > 600) {
                        if (downDeltatX > 0) {
                            pageListener.onSwipeLeft();
                        } else {
                            pageListener.onSwipeRight();
                        }
                        snapToNearestPage();
                    }
                } else {
                    // Positive y velocity means the finger moved down, which shows the previous
                    // page; the index checks keep the target inside the children.
                    if (initialYVelocity > 600 && currentScreen > 0) {
                        scrollToPrevious();
                    }
                    // jump to the next screen
                    else if (initialYVelocity < -600 && currentScreen < getChildCount() - 1) {
                        scrollToNext();
                    } else {
                        // snap back to the current screen
                        snapToNearestPage();
                    }
                }

                endDrag();
                break;

            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture snaps back to the nearest page and drops the drag state.
                snapToNearestPage();
                endDrag();
                break;
        }

        return super.onTouchEvent(event);
    }

    /**
     * The tracker is recycled after each gesture, and the next event obtains a fresh one.
     */
    private void endDrag() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        isVerticalDragging = false;
        isHorizontalDragging = false;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /**
     * Allows half a height of overscroll at each end. With a height of 1000 and 3 children, top is
     * -500 and bottom is 3498, so scrollY stays between -500 and 2498; from 0, a delta of -700
     * becomes -500.
     */
    public int clampScrollDelta(int delta){
        int top=-getHeight()/2;
        int bottom=getChildCount()*getHeight()+getHeight()/2 -2;
        if (getScrollY()+delta < top)
            delta = top - getScrollY();
        else if (getScrollY()+delta+getHeight() > bottom) {
            delta = bottom - (getScrollY()+getHeight());
        }

        return(delta);
    }

    /**
     * Rounds to the nearest page: with a height of 1000, scrollY 1600 gives (1600 + 500) / 1000 =
     * 2, so the target is 2000; -500 rounds to page 0.
     */
    public void snapToNearestPage() {
        int y = getScrollY();
        int spotToSnapTo = (y + (getHeight() / 2)) / getHeight();
        int endScreen = getHeight() * spotToSnapTo;

        currentScreen = spotToSnapTo;

        scroller.startScroll(0, y, 0, endScreen - y);
        invalidate();
    }

    /**
     * The index is clamped to the range from 0 to count - 1. Adding and then subtracting height /
     * 2 leaves index * height, e.g. from page 1 with a height of 1000, the target is 2000.
     */
    public void scrollToNext() {
        int height = getHeight();
        int currentY = currentScreen + 1;
        if (currentY < 0) {
            currentY = 0;
        }
        if (currentY >= getChildCount()) {
            currentY = getChildCount() - 1;
        }
        currentScreen = currentY;
        currentY *= height;
        currentY += height / 2;
        int targetScrollY = currentY - getHeight() / 2;
        scroller.startScroll(0, getScrollY(), 0, -(getScrollY() - targetScrollY));
        invalidate();
    }

    /**
     * Mirror of scrollToNext, one page back, with the same clamping and target arithmetic.
     */
    public void scrollToPrevious() {
        int height = getHeight();
        int currentY = currentScreen - 1;
        if (currentY < 0) {
            currentY = 0;
        }
        if (currentY >= getChildCount()) {
            currentY = getChildCount() - 1;
        }
        currentScreen = currentY;
        currentY *= height;
        currentY += height / 2;
        int targetScrollY = currentY - getHeight() / 2;
        scroller.startScroll(0, getScrollY(), 0, -(getScrollY() - targetScrollY));
        invalidate();
    }

    /**
     * Has effect only before the first layout in which a listener is present.
     */
    public void setStartIndex(int index) {
        this.startScreen = index;
    }

    /**
     * Jumps without animation and notifies at once; before layout, the height is 0, so this
     * scrolls to 0.
     */
    public void setToScreen(int whichScreen) {
        scrollTo(0, getHeight() * whichScreen);
        currentScreen = whichScreen;

        if(this.pageListener != null) {
            pageListener.onUpdate(currentScreen);
        }
    }

    @Override
    public void computeScroll() {
        // if scroller is moving...
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate(); // keep going

            // if the scroller has finished, report the current screen
            if (scroller.isFinished()) {
                if (pageListener != null) {
                    pageListener.onUpdate(currentScreen);
                }
            }
        }
    }

    /**
     * The same listener also goes to the gesture helper, which touchHelper receives as a
     * PageListener.
     */
    public void setPageSelectedListenner(PageListener newListener) {
            this.pageListener = newListener;
            if (touchHelper != null) {
                touchHelper.setListener(pageListener);
            }
    }

    public int getCurrentScreen() {
        return currentScreen;
    }

    /**
     * Empty; the registration in initPager is what matters, because it makes the view clickable.
     */
    @Override
    public void onClick(View v) {
    }
}
