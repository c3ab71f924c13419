/*
 * Supplies the topic list with a TopicListAdapter. As in the scene lists, startRefresh and
 * startLoadMore only cancel tasks; subclasses call them before starting loadTask or
 * footerLoadTask. A refresh cancels both tasks and resets paging, a load-more cancels only the
 * footer task, and onDestroy cancels both.
 */
package com.ralrazo.scenelib.fragment;

import android.os.AsyncTask;

import com.ralrazo.scenelib.adapter.TopicListAdapter;

/**
 * 话题列表的基类：cancelSceneLoad 之后子类启动刷新任务，cancelFooterTask 之后启动加载下一页的任务。
 * 任务声明为 AsyncTask&lt;Void, ?, Integer&gt;，execute() 才以 Void[] 调用 doInBackground。
 */
public abstract class BaseDataTopicListFragment extends BaseDataListFragment<TopicListAdapter> {

    protected AsyncTask<Void, ?, Integer> loadTask;
    protected AsyncTask<Void, ?, Integer> footerLoadTask;
    /** 下一页的游标 */
    protected long loadTimestamp;

    @Override
    protected TopicListAdapter createAdapter() {
        return new TopicListAdapter(context);
    }

    /** 取消进行中的任务；子类随后启动新的刷新任务 */
    protected void cancelSceneLoad() {
        cancel(loadTask, footerLoadTask);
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
    public void onDestroy() {
        super.onDestroy();
        cancel(loadTask, footerLoadTask);
    }
}
