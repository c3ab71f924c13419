// Stand-in for Li Hong's Android PullToRefresh (vendored in the app as com.ralrazo.Widget.pulltorefresh),
// which no Maven registry serves. Only the members that the app calls.
package com.ralrazo.Widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import com.huewu.pla.lib.internal.PLA_ListView;

/**
 * Pull-to-refresh around a waterfall list. With scroll-loading enabled, reaching the last item while more data
 * exists asks for a pull-up load.
 */
public class PullToRefreshPinterestView extends PullToRefreshBase<PLA_ListView> implements AbsListView.OnScrollListener {

    public PullToRefreshPinterestView(Context context) {
        super(context);
    }

    public PullToRefreshPinterestView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected PLA_ListView createRefreshableView(Context context, AttributeSet attrs) {
        PLA_ListView listView = new PLA_ListView(context);
        listView.setOnScrollListener(this);
        return listView;
    }

    @Override
    protected boolean isReadyForPullDown() {
        PLA_ListView list = getRefreshableView();
        View first = list.getChildAt(0);
        return list.getCount() == 0 || (list.getFirstVisiblePosition() == 0 && (first == null || first.getTop() >= 0));
    }

    @Override
    protected boolean isReadyForPullUp() {
        PLA_ListView list = getRefreshableView();
        return list.getCount() > 0 && list.getLastVisiblePosition() == list.getCount() - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (isScrollLoadEnabled() && hasMoreData() && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            startPullUp();
        }
    }
}
