package com.ralrazo.scenelib.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.calendar.common.net.NetworkUtils;
import com.ralrazo.UI.R;
import com.ralrazo.scenelib.adapter.TopicListAdapter;
import com.ralrazo.scenelib.common.LikeFooterView;
import com.ralrazo.scenelib.customeview.PullToRefreshTimeScrollListView;
import com.ralrazo.scenelib.thirdparty.pulltorefresh.PullToRefreshBase;
import com.ralrazo.utils.image.ImageLoader;

/**
 * 话题列表的基类：下拉刷新（cancelSceneLoad 启动刷新任务），上拉或滚到底加载下一页（cancelFooterTask 启动加载任务）。
 * 布局中须有 data_grid（PullToRefreshTimeScrollListView）、tvNoData 与 loading_layout。
 */
public abstract class BaseDataTopicListFragment extends Fragment
        implements PullToRefreshBase.OnRefreshListener<ListView>, AbsListView.OnScrollListener {

    protected Context context;
    protected TopicListAdapter adapter;
    protected PullToRefreshTimeScrollListView sceneListView;
    protected AsyncTask loadTask;
    protected AsyncTask footerLoadTask;
    protected boolean isLoading;
    /** 上一页不为空，还可能有下一页 */
    protected boolean refreshFromTop = true;
    /** 下一页的游标 */
    protected long loadTimestamp;
    protected TextView noDataHint;
    private View noMoreFooter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        View root = getView();
        sceneListView = (PullToRefreshTimeScrollListView) root.findViewById(R.id.data_grid);
        noDataHint = (TextView) root.findViewById(R.id.tvNoData);
        adapter = new TopicListAdapter(context);
        sceneListView.setAdapter(adapter);
        sceneListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        sceneListView.setOnRefreshListener(this);
        sceneListView.setOnScrollListener(this);
        long updateTime = context.getSharedPreferences("SCENE_UPDATE_TIME", Context.MODE_MULTI_PROCESS)
                .getLong(getUpdateTimeKey(), 0);
        if (updateTime > 0) {
            sceneListView.getHeaderLayout().setLastUpdatedLabel(com.ralrazo.scenelib.util.TimeFormatter.formatUpdateTime(updateTime));
        }
        if (NetworkUtils.isNetworkAvailable(context)) {
            setLoadingVisible(true);
            sceneListView.setRefreshing();
        } else {
            noDataHint.setText(R.string.please_connect_network);
            noDataHint.setVisibility(View.VISIBLE);
        }
    }

    /** 取消进行中的任务；子类随后启动新的刷新任务 */
    protected void cancelSceneLoad() {
        cancel(loadTask);
        cancel(footerLoadTask);
        removeNoMoreFooter();
        refreshFromTop = true;
    }

    /** 取消进行中的加载；子类随后启动新的加载任务 */
    protected void cancelFooterTask() {
        cancel(footerLoadTask);
    }

    protected abstract String getUpdateTimeKey();

    /** 列表末尾显示“没有更多了” */
    protected void showNoMoreFooter() {
        if (noMoreFooter == null && sceneListView != null) {
            noMoreFooter = LikeFooterView.create(context, getString(R.string.scene_no_more));
            sceneListView.getRefreshableView().addFooterView(noMoreFooter, null, false);
        }
    }

    private void removeNoMoreFooter() {
        if (noMoreFooter != null) {
            sceneListView.getRefreshableView().removeFooterView(noMoreFooter);
            noMoreFooter = null;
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
        View loading = getView() == null ? null : getView().findViewById(R.id.loading_layout);
        if (loading != null) {
            loading.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
            if (!isLoading && refreshFromTop) {
                cancelFooterTask();
            } else {
                refreshView.onRefreshComplete();
            }
        } else {
            cancelSceneLoad();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        ImageLoader.handleScrollState(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!isLoading && refreshFromTop && adapter != null && adapter.getCount() > 0
                && visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            cancelFooterTask();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancel(loadTask);
        cancel(footerLoadTask);
    }

    private static void cancel(AsyncTask task) {
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
    }
}
