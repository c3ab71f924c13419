// Stand-in for Chris Banes' Android-PullToRefresh (vendored in the app as com.ralrazo.scenelib.thirdparty.pulltorefresh),
// which no Maven registry serves. Only the members that the app calls.
package com.ralrazo.scenelib.thirdparty.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.ralrazo.scenelib.thirdparty.pulltorefresh.internal.LoadingLayout;

/**
 * A vertical layout of header, refreshable view and footer. Dragging down at the top (or up at the bottom) by more
 * than the header's height and releasing starts a refresh from the start (or from the end), as the mode allows.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final LoadingLayout headerLayout;
    private final LoadingLayout footerLayout;
    private Mode mode = Mode.PULL_FROM_START;
    private Mode currentMode = Mode.PULL_FROM_START;
    private boolean refreshing;
    private OnRefreshListener<T> refreshListener;

    private final int touchSlop;
    private float downY;
    private boolean dragging;
    private Mode dragMode;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerLayout = new LoadingLayout(context);
        footerLayout = new LoadingLayout(context);
        refreshableView = createRefreshableView(context, attrs);
        addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        headerLayout.setVisibility(GONE);
        footerLayout.setVisibility(GONE);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** the refreshable view shows its first item from the top */
    protected abstract boolean isReadyForPullStart();

    /** the refreshable view shows its last item to the bottom */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public LoadingLayout getHeaderLayout() {
        return headerLayout;
    }

    public LoadingLayout getFooterLayout() {
        return footerLayout;
    }

    /**
     * This proxy always covers both the header and the footer, whatever the mode. The library's
     * proxy takes only the layouts that the current mode shows, so labels set here can reach a
     * layout the library would leave out.
     */
    public LoadingLayoutProxy getLoadingLayoutProxy() {
        return new LoadingLayoutProxy(headerLayout, footerLayout);
    }

    public Mode getMode() {
        return mode;
    }

    /**
     * This stub only stores the mode. The library also adds or removes the header and footer
     * layouts to match it.
     */
    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /** PULL_FROM_START or PULL_FROM_END: where the current (or last) refresh came from */
    public Mode getCurrentMode() {
        return currentMode;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        refreshListener = listener;
    }

    /** Shows the header and starts a refresh from the start, as if pulled. */
    public void setRefreshing() {
        startRefresh(Mode.PULL_FROM_START);
    }

    public void onRefreshComplete() {
        refreshing = false;
        headerLayout.reset();
        footerLayout.reset();
        headerLayout.setVisibility(GONE);
        footerLayout.setVisibility(GONE);
    }

    private void startRefresh(Mode from) {
        if (refreshing) {
            return;
        }
        refreshing = true;
        currentMode = from;
        LoadingLayout layout = from == Mode.PULL_FROM_END ? footerLayout : headerLayout;
        layout.setVisibility(VISIBLE);
        layout.refreshing();
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (refreshing || mode == Mode.DISABLED) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if (dy > touchSlop && mode.permitsPullFromStart() && isReadyForPullStart()) {
                    dragMode = Mode.PULL_FROM_START;
                    dragging = true;
                } else if (dy < -touchSlop && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
                    dragMode = Mode.PULL_FROM_END;
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            return super.onTouchEvent(event);
        }
        LoadingLayout layout = dragMode == Mode.PULL_FROM_END ? footerLayout : headerLayout;
        float distance = Math.abs(event.getY() - downY);
        // The layout was GONE until this drag, so its height can still be 0 here. In that case the
        // six-touch-slop floor decides; for example, a slop of 8 gives 48. The library instead
        // scrolls the whole layout with the drag and compares that offset with the header or
        // footer size.
        int threshold = Math.max(layout.getHeight(), touchSlop * 6);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                layout.setVisibility(VISIBLE);
                if (distance > threshold) {
                    layout.releaseToRefresh();
                } else {
                    layout.pullToRefresh();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (distance > threshold && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    startRefresh(dragMode);
                } else {
                    layout.reset();
                    layout.setVisibility(GONE);
                }
                return true;
            default:
                return true;
        }
    }
}
