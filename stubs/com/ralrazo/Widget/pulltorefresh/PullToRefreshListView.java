// Stand-in for Li Hong's Android PullToRefresh (vendored in the app as com.ralrazo.Widget.pulltorefresh),
// which no Maven registry serves. Only the members that the app calls.
package com.ralrazo.Widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Pull-to-refresh around a ListView. With scroll-loading enabled, reaching the last item while more data exists asks
 * for a pull-up load; the footer then shows "loading" or, once nothing more is left, "no more".
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

    private AbsListView.OnScrollListener scrollListener;

    /** With scroll-loading, a pull-up load starts once the last visible item is this close to the end (0: at the end). */
    private int readyPullUpCount = 0;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        listView.setOnScrollListener(this);
        return listView;
    }

    @Override
    protected boolean isReadyForPullDown() {
        ListView list = getRefreshableView();
        View first = list.getChildAt(0);
        return list.getCount() == 0 || (list.getFirstVisiblePosition() == 0 && (first == null || first.getTop() >= 0));
    }

    @Override
    protected boolean isReadyForPullUp() {
        ListView list = getRefreshableView();
        int count = list.getCount();
        View last = list.getChildAt(list.getChildCount() - 1);
        return count == 0 || (list.getLastVisiblePosition() == count - 1
                && (last == null || last.getBottom() <= list.getHeight()));
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    public void setHasMoreData(boolean hasMoreData) {
        super.setHasMoreData(hasMoreData);
        updateLoadMoreState(hasMoreData);
    }

    /**
     * Footer state after a load: hidden while more data may come, "没有更多了" once the list has ended.
     */
    public void updateLoadMoreState(boolean hasMore) {
        if (!isScrollLoadEnabled() || isPullLoading()) {
            return;
        }
        if (hasMore || getRefreshableView().getCount() == 0) {
            footerView.setVisibility(GONE);
        } else {
            footerView.setText("没有更多了");
            footerView.setVisibility(VISIBLE);
        }
    }

    public void setReadyPullUpCount(int count) {
        readyPullUpCount = count;
    }

    /** Footer state once a load has finished: the same as updateLoadMoreState. */
    public void setLoadMoreFinished(boolean hasMore) {
        updateLoadMoreState(hasMore);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (isScrollLoadEnabled() && hasMoreData() && scrollState == SCROLL_STATE_IDLE && isReadyForPullUp()
                && view.getCount() > 0) {
            startPullUp();
        }
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (readyPullUpCount > 0 && isScrollLoadEnabled() && hasMoreData() && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount - readyPullUpCount) {
            startPullUp();
        }
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
