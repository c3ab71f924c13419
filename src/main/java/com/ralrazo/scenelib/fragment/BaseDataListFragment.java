/*
 * Drives a paged list shown in a pull-to-refresh list view. onActivityCreated wires up the views,
 * gets the adapter from the subclass, labels the header with a saved update time and then calls
 * firstLoad. Pulling from the start calls startRefresh. Pulling from the end, or scrolling to the
 * bottom, calls startLoadMore, but only while isLoading is false and refreshFromTop is true.
 * resetPaging and showNoMoreFooter switch paging and the end-of-list footer on and off, and the
 * static cancel helper stops unfinished tasks.
 */
package com.ralrazo.scenelib.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.calendar.common.net.NetworkUtils;
import com.ralrazo.UI.R;
import com.ralrazo.scenelib.common.LikeFooterView;
import com.ralrazo.scenelib.customeview.PullToRefreshTimeScrollListView;
import com.ralrazo.scenelib.model.HotInfo;
import com.ralrazo.scenelib.thirdparty.pulltorefresh.PullToRefreshBase;
import com.ralrazo.utils.image.ImageLoader;

/**
 * 分页列表（实景两列、三列宫格与话题）的基类：下拉刷新（startRefresh），上拉或滚到底加载下一页（startLoadMore），
 * 列表末尾的“没有更多了”与加载、无数据提示。布局中须有 data_grid（PullToRefreshTimeScrollListView）、tvNoData 与 loading_layout。
 */
public abstract class BaseDataListFragment<A extends BaseAdapter> extends Fragment
        implements PullToRefreshBase.OnRefreshListener<ListView>, AbsListView.OnScrollListener {

    protected Context context;
    protected A adapter;
    protected PullToRefreshTimeScrollListView sceneListView;
    /**
     * Checked by onScroll and onRefresh: while this is true, neither starts a load-more.
     */
    protected boolean isLoading;
    /** 上一页不为空，还可能有下一页 */
    protected boolean refreshFromTop = true;
    protected TextView noDataHint;
    protected HotInfo hotInfo;
    /**
     * Null when no footer is attached, so showNoMoreFooter adds the footer at most once and
     * resetPaging removes it only when present.
     */
    private View noMoreFooter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        View root = getView();
        sceneListView = (PullToRefreshTimeScrollListView) root.findViewById(R.id.data_grid);
        noDataHint = (TextView) root.findViewById(R.id.tvNoData);
        adapter = createAdapter();
        sceneListView.setAdapter(adapter);
        sceneListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        sceneListView.setOnRefreshListener(this);
        sceneListView.setOnScrollListener(this);
        // Reads the last update time stored under the subclass's key; a missing key gives 0, which
        // leaves the header label unchanged.
        long updateTime = context.getSharedPreferences("SCENE_UPDATE_TIME", Context.MODE_MULTI_PROCESS)
                .getLong(getUpdateTimeKey(), 0);
        if (updateTime > 0) {
            sceneListView.getHeaderLayout().setLastUpdatedLabel(com.ralrazo.scenelib.util.TimeFormatter.formatUpdateTime(updateTime));
        }
        // firstLoad must come last, because it uses the adapter, the listeners and noDataHint set
        // up above.
        firstLoad();
    }

    protected abstract A createAdapter();

    protected abstract String getUpdateTimeKey();

    /** 取消进行中的任务，启动刷新任务 */
    protected abstract void startRefresh();

    /** 取消进行中的加载，启动加载下一页的任务 */
    protected abstract void startLoadMore();

    /** 已有的条数：为0时滚到底不加载下一页 */
    protected int itemCount() {
        return adapter.getCount();
    }

    /** 打开时的第一次加载：有网络时下拉刷新，否则提示连接网络 */
    protected void firstLoad() {
        if (NetworkUtils.isNetworkAvailable(context)) {
            setLoadingVisible(true);
            sceneListView.setRefreshing();
        } else {
            noDataHint.setText(R.string.please_connect_network);
            noDataHint.setVisibility(View.VISIBLE);
        }
    }

    /** 重新读取第一页之前：去掉“没有更多了”，允许再加载下一页 */
    protected void resetPaging() {
        if (noMoreFooter != null) {
            sceneListView.getRefreshableView().removeFooterView(noMoreFooter);
            noMoreFooter = null;
        }
        refreshFromTop = true;
    }

    public void setHotInfo(HotInfo info) {
        hotInfo = info;
    }

    /** 列表末尾显示“没有更多了” */
    protected void showNoMoreFooter() {
        if (noMoreFooter == null && sceneListView != null) {
            noMoreFooter = LikeFooterView.create(context, getString(R.string.scene_no_more));
            // Passing false for isSelectable keeps the footer from being clicked as a list item.
            sceneListView.getRefreshableView().addFooterView(noMoreFooter, null, false);
        }
    }

    /** 刷新结束：hasData 为false时显示无数据提示 */
    protected void showContent(boolean hasData) {
        setLoadingVisible(false);
        noDataHint.setVisibility(hasData ? View.GONE : View.VISIBLE);
        if (hasData) {
            sceneListView.getRefreshableView().setSelection(0);
        }
    }

    protected void setLoadingVisible(boolean visible) {
        // getView is null once the fragment's view is gone, so a call that arrives after that does
        // nothing.
        View loading = getView() == null ? null : getView().findViewById(R.id.loading_layout);
        if (loading != null) {
            loading.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // The mode is set to PULL_FROM_START in onActivityCreated, so this branch runs only if the
        // mode is changed elsewhere to include pulling from the end.
        if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
            if (!isLoading && refreshFromTop) {
                startLoadMore();
            } else {
                // When paging is blocked the pull is completed at once, since no task will run to
                // end it.
                refreshView.onRefreshComplete();
            }
        } else {
            startRefresh();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        ImageLoader.handleScrollState(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: with 20 rows, firstVisibleItem 14 and 6 rows visible, 14 + 6 = 20 reaches
        // totalItemCount, so the next page starts. onScroll keeps firing, and until isLoading
        // becomes true each callback calls startLoadMore again, which cancels and restarts the
        // footer load.
        if (!isLoading && refreshFromTop && adapter != null && itemCount() > 0
                && visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            startLoadMore();
        }
    }

    protected static void cancel(AsyncTask<?, ?, ?>... tasks) {
        for (AsyncTask<?, ?, ?> task : tasks) {
            // Finished tasks are skipped. cancel(true) may interrupt a running doInBackground, and
            // a cancelled task gets onCancelled instead of onPostExecute.
            if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
                task.cancel(true);
            }
        }
    }
}
