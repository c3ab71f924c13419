/*
 * Supplies the three-column city scene grid, using a SceneListAdapter flagged FROM_CITY. Unlike
 * the base class, the first load does not go through the pull header: with a network it shows the
 * loading view and calls cancelSceneLoad directly. Subclasses extend cancelSceneLoad to start
 * sceneLoadTask, and extend cancelFooterTask to start footerLoadTask for the next page. Outside
 * callers can scroll to the top and reload with refreshScenes, or patch single items with
 * removeScene and updateScene.
 */
package com.ralrazo.scenelib.fragment;

import android.os.AsyncTask;
import android.os.Bundle;

import com.nd.calendar.common.net.NetworkUtils;
import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.UI.R;
import com.ralrazo.scenelib.adapter.SceneListAdapter;
import com.ralrazo.scenelib.customeview.PullToRefreshTimeScrollListView;
import com.ralrazo.scenelib.model.SceneInfo;
import com.ralrazo.utils.image.ImageDisplayOptions;

import java.util.ArrayList;

/**
 * 三列实景宫格的基类（城市实景）：cancelSceneLoad 之后子类启动刷新任务，cancelFooterTask 之后启动加载下一页的任务。
 * 任务声明为 AsyncTask&lt;Void, ?, Integer&gt;，execute() 才以 Void[] 调用 doInBackground。
 */
public abstract class BaseDataCol3ListFragment extends BaseDataListFragment<SceneListAdapter> {

    /** 列表，即基类的 sceneListView */
    protected PullToRefreshTimeScrollListView pullListView;
    protected CityWeatherInfo cityWeather;
    protected AsyncTask<Void, ?, Integer> sceneLoadTask;
    protected AsyncTask<Void, ?, Integer> footerLoadTask;
    /** 下一页的游标 */
    protected long lastRequestTime;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // 基类在 onActivityCreated 中即开始加载，列表须先取到
        pullListView = (PullToRefreshTimeScrollListView) getView().findViewById(R.id.data_grid);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected SceneListAdapter createAdapter() {
        return new SceneListAdapter(context, new ArrayList<SceneInfo>(),
                new ImageDisplayOptions().setDefaultImage(R.drawable.scene_default_pic), 3, SceneListAdapter.FROM_CITY);
    }

    /** 打开时直接启动刷新任务（不经下拉头） */
    @Override
    protected void firstLoad() {
        // Without a network nothing is shown here, unlike the base firstLoad, which shows the
        // connect-network hint.
        if (NetworkUtils.isNetworkAvailable(context)) {
            setLoadingVisible(true);
            cancelSceneLoad();
        }
    }

    /** 取消进行中的任务；子类随后启动新的刷新任务 */
    protected void cancelSceneLoad() {
        // Cancels both tasks so a stale next page cannot land in the reloaded grid. It then clears
        // the no-more footer and re-enables paging.
        cancel(sceneLoadTask, footerLoadTask);
        resetPaging();
    }

    /** 取消进行中的加载；子类随后启动新的加载任务 */
    protected void cancelFooterTask() {
        cancel(footerLoadTask);
    }

    @Override
    protected void startRefresh() {
        cancelSceneLoad();
    }

    @Override
    protected void startLoadMore() {
        cancelFooterTask();
    }

    @Override
    protected int itemCount() {
        return adapter.getSceneCount();
    }

    /** 回到顶部并重新读取第一页 */
    public void refreshScenes() {
        // Jumping to position 0 first means the reloaded first page is seen from its top.
        pullListView.getRefreshableView().setSelection(0);
        cancelSceneLoad();
    }

    public PullToRefreshTimeScrollListView getRefreshListView() {
        return pullListView;
    }

    /** 从列表中去掉已删除的实景 */
    public void removeScene(SceneInfo info) {
        // The null checks let callers use this before onActivityCreated has created the adapter;
        // in that case nothing happens. Otherwise notifyDataSetChanged redraws the grid.
        if (info != null && adapter != null) {
            adapter.removeScene(info);
            adapter.notifyDataSetChanged();
        }
    }

    /** 更新列表中的实景（赞数等） */
    public void updateScene(SceneInfo info) {
        if (info != null && adapter != null) {
            adapter.updateScene(info);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancel(sceneLoadTask, footerLoadTask);
    }
}
