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
import com.ralrazo.scenelib.adapter.SceneListAdapter;
import com.ralrazo.scenelib.common.LikeFooterView;
import com.ralrazo.scenelib.customeview.PullToRefreshTimeScrollListView;
import com.ralrazo.scenelib.model.HotInfo;
import com.ralrazo.scenelib.model.SceneInfo;
import com.ralrazo.scenelib.thirdparty.pulltorefresh.PullToRefreshBase;
import com.ralrazo.utils.image.ImageDisplayOptions;
import com.ralrazo.utils.image.ImageLoader;

import java.util.ArrayList;

/**
 * 两列实景列表的基类：下拉刷新（cancelRefreshTask 启动刷新任务），上拉或滚到底加载下一页（cancelLoadMoreTask 启动加载任务）。
 * 布局中须有 data_grid（PullToRefreshTimeScrollListView）、tvNoData 与 loading_layout。
 */
public abstract class BaseDataCol2ListFragment extends Fragment
        implements PullToRefreshBase.OnRefreshListener<ListView>, AbsListView.OnScrollListener {

    protected Context context;
    protected SceneListAdapter adapter;
    protected PullToRefreshTimeScrollListView sceneListView;
    protected AsyncTask refreshTask;
    protected AsyncTask loadMoreTask;
    protected boolean isLoading;
    /** 上一页不为空，还可能有下一页 */
    protected boolean refreshFromTop = true;
    /** 下一页的游标 */
    protected long loadTimestamp;
    protected TextView noDataHint;
    protected HotInfo hotInfo;
    private View noMoreFooter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        View root = getView();
        sceneListView = (PullToRefreshTimeScrollListView) root.findViewById(R.id.data_grid);
        noDataHint = (TextView) root.findViewById(R.id.tvNoData);
        adapter = createAdapter(context, new ArrayList<SceneInfo>(),
                new ImageDisplayOptions().setDefaultImage(R.drawable.scene_default_pic));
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

    protected SceneListAdapter createAdapter(Context context, ArrayList<SceneInfo> scenes, ImageDisplayOptions options) {
        return new SceneListAdapter(context, scenes, options, 2, 0);
    }

    /** 取消进行中的任务；子类随后启动新的刷新任务 */
    protected void cancelRefreshTask() {
        cancel(refreshTask);
        cancel(loadMoreTask);
        removeNoMoreFooter();
        refreshFromTop = true;
    }

    /** 取消进行中的加载；子类随后启动新的加载任务 */
    protected void cancelLoadMoreTask() {
        cancel(loadMoreTask);
    }

    protected abstract String getUpdateTimeKey();

    public void setHotInfo(HotInfo info) {
        hotInfo = info;
    }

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
    protected void setContentVisible(boolean hasData) {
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
                cancelLoadMoreTask();
            } else {
                refreshView.onRefreshComplete();
            }
        } else {
            cancelRefreshTask();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        ImageLoader.handleScrollState(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!isLoading && refreshFromTop && adapter != null && adapter.getSceneCount() > 0
                && visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            cancelLoadMoreTask();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancel(refreshTask);
        cancel(loadMoreTask);
    }

    private static void cancel(AsyncTask task) {
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
    }
}
