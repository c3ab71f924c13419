/*
 * Supplies the two-column scene list: it builds a SceneListAdapter with two columns. Its refresh
 * and load-more hooks only cancel pending tasks. Subclasses override those hooks, call super, then
 * start new tasks and store them in refreshTask and loadMoreTask. A refresh also resets paging
 * through the base class, so later pages can load again. onDestroy cancels both tasks.
 */
package com.ralrazo.scenelib.fragment;

import android.content.Context;
import android.os.AsyncTask;

import com.ralrazo.UI.R;
import com.ralrazo.scenelib.adapter.SceneListAdapter;
import com.ralrazo.scenelib.model.SceneInfo;
import com.ralrazo.utils.image.ImageDisplayOptions;

import java.util.ArrayList;

/**
 * 两列实景列表的基类：cancelRefreshTask 之后子类启动刷新任务，cancelLoadMoreTask 之后启动加载下一页的任务。
 * 任务声明为 AsyncTask&lt;Void, ?, Integer&gt;，execute() 才以 Void[] 调用 doInBackground。
 */
public abstract class BaseDataCol2ListFragment extends BaseDataListFragment<SceneListAdapter> {

    protected AsyncTask<Void, ?, Integer> refreshTask;
    protected AsyncTask<Void, ?, Integer> loadMoreTask;
    /** 下一页的游标 */
    protected long loadTimestamp;

    @Override
    protected SceneListAdapter createAdapter() {
        return createAdapter(context, new ArrayList<SceneInfo>(),
                new ImageDisplayOptions().setDefaultImage(R.drawable.scene_default_pic));
    }

    protected SceneListAdapter createAdapter(Context context, ArrayList<SceneInfo> scenes, ImageDisplayOptions options) {
        return new SceneListAdapter(context, scenes, options, 2, 0);
    }

    /** 取消进行中的任务；子类随后启动新的刷新任务 */
    protected void cancelRefreshTask() {
        // Cancelling the load-more task too keeps a page from the old listing from being appended
        // after the list restarts from the first page.
        cancel(refreshTask, loadMoreTask);
        resetPaging();
    }

    /** 取消进行中的加载；子类随后启动新的加载任务 */
    protected void cancelLoadMoreTask() {
        cancel(loadMoreTask);
    }

    @Override
    protected void startRefresh() {
        cancelRefreshTask();
    }

    @Override
    protected void startLoadMore() {
        cancelLoadMoreTask();
    }

    @Override
    protected int itemCount() {
        // Counts through getSceneCount; the base class's onScroll starts paging only when this is
        // above zero.
        return adapter.getSceneCount();
    }

    /** 刷新结束：hasData 为false时显示无数据提示 */
    protected void setContentVisible(boolean hasData) {
        showContent(hasData);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancel(refreshTask, loadMoreTask);
    }
}
