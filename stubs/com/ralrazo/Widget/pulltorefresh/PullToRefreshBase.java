// Stand-in for Li Hong's Android PullToRefresh (vendored in the app as com.ralrazo.Widget.pulltorefresh),
// which no Maven registry serves. Only the members that the app calls.
package com.ralrazo.Widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical layout of header, refreshable view and footer. Dragging down at the top by more than the header's height
 * and releasing asks the listener for a pull-down refresh; when pull-loading is enabled, dragging up at the bottom asks
 * for a pull-up load.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    protected final TextView headerView;
    protected final TextView footerView;
    private OnRefreshListener<T> refreshListener;
    private boolean pullLoadEnabled;
    private boolean scrollLoadEnabled;
    private boolean hasMoreData = true;
    private boolean pullingDown;
    private boolean pullingUp;

    private final int touchSlop;
    private float downY;
    private int dragDirection;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        int pad = touchSlop * 2;
        // The header and footer are plain TextViews that this stub only shows or hides. In the
        // library they are loading layouts that slide into view, because the whole layout scrolls
        // with the drag. Nothing here moves with the finger.
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setPadding(pad, pad, pad, pad);
        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setPadding(pad, pad, pad, pad);
        refreshableView = createRefreshableView(context, attrs);
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        headerView.setVisibility(GONE);
        footerView.setVisibility(GONE);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullDown();

    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        refreshListener = listener;
    }

    public void setPullLoadEnabled(boolean enabled) {
        pullLoadEnabled = enabled;
    }

    public boolean isPullLoadEnabled() {
        return pullLoadEnabled;
    }

    public void setScrollLoadEnabled(boolean enabled) {
        scrollLoadEnabled = enabled;
    }

    public boolean isScrollLoadEnabled() {
        return scrollLoadEnabled;
    }

    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
    }

    public boolean hasMoreData() {
        return hasMoreData;
    }

    public boolean isPullRefreshing() {
        return pullingDown;
    }

    public boolean isPullLoading() {
        return pullingUp;
    }

    protected void startPullDown() {
        if (pullingDown || pullingUp) {
            return;
        }
        pullingDown = true;
        headerView.setText("正在刷新...");
        headerView.setVisibility(VISIBLE);
        if (refreshListener != null) {
            refreshListener.onPullDownToRefresh(this);
        }
    }

    protected void startPullUp() {
        if (pullingDown || pullingUp || !hasMoreData) {
            return;
        }
        pullingUp = true;
        footerView.setText("正在加载...");
        footerView.setVisibility(VISIBLE);
        if (refreshListener != null) {
            refreshListener.onPullUpToRefresh(this);
        }
    }

    /**
     * This stub clears the flag and hides the header at once, even when no refresh is running. The
     * library acts only while a refresh is running, and scrolls the header back out of view.
     */
    public void onPullDownRefreshComplete() {
        pullingDown = false;
        headerView.setVisibility(GONE);
    }

    public void onPullUpRefreshComplete() {
        pullingUp = false;
        footerView.setVisibility(GONE);
    }

    /** Ends a pull-up load; the list may load more only while hasMoreData. */
    public void onPullUpRefreshComplete(boolean hasMoreData) {
        onPullUpRefreshComplete();
        setHasMoreData(hasMoreData);
    }

    /** Ends either kind of refresh. */
    public void onRefreshComplete() {
        onPullDownRefreshComplete();
        onPullUpRefreshComplete();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (pullingDown || pullingUp) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if (dy > touchSlop && isReadyForPullDown()) {
                    dragDirection = 1;
                } else if (dy < -touchSlop && pullLoadEnabled && hasMoreData && isReadyForPullUp()) {
                    dragDirection = -1;
                }
                break;
            default:
                break;
        }
        return dragDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragDirection == 0) {
            return super.onTouchEvent(event);
        }
        TextView view = dragDirection > 0 ? headerView : footerView;
        float distance = Math.abs(event.getY() - downY);
        // A release counts as a refresh once the finger is more than six touch slops from where it
        // went down. For example, an 8 px slop gives a 48 px threshold. The library compares the
        // pulled offset with the height of the header or footer instead.
        int threshold = touchSlop * 6;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                view.setVisibility(VISIBLE);
                view.setText(distance > threshold ? "松开刷新" : (dragDirection > 0 ? "下拉刷新" : "上拉加载"));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int direction = dragDirection;
                dragDirection = 0;
                view.setVisibility(GONE);
                if (distance > threshold && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (direction > 0) {
                        startPullDown();
                    } else {
                        startPullUp();
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
