/*
 * Wraps JZVideoPlayer's static controls for one list. Its scroll listener releases videos that
 * scroll out of view, and resume, pause and reset forward to the player library's resume, pause
 * and release-all calls.
 */
package com.ralrazo.UI.vedio.helper;

import android.widget.AbsListView;
import android.widget.ListView;

import cn.jzvd.JZVideoPlayer;

/**
 * 视频列表的滚动与生命周期:正在播放的视频滚出屏幕时停止播放,界面暂停时暂停播放、恢复时继续
 */
public class VideoScrollHelper {

    private ListView listView;

    private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // 列表的头部视图也计入位置,条目里的positionInList是适配器里的位置
            int headers = listView == null ? 0 : listView.getHeaderViewsCount();
            // With one header and firstVisibleItem 3, the library receives 2, which is the adapter
            // position of the first visible video.
            JZVideoPlayer.onScrollReleaseAllVideos(view, firstVisibleItem - headers, visibleItemCount, totalItemCount);
        }
    };

    /**
     * Bind the same list that uses getScrollListener; otherwise header views are not subtracted.
     */
    public void bindListView(ListView listView) {
        this.listView = listView;
    }

    public AbsListView.OnScrollListener getScrollListener() {
        return scrollListener;
    }

    public void resume() {
        JZVideoPlayer.goOnPlayOnResume();
    }

    public void pause() {
        JZVideoPlayer.goOnPlayOnPause();
    }

    /**
     * 列表数据重新加载时停止所有视频
     */
    public void reset() {
        // VideoAdapter calls this when a refresh replaces its list, so no player keeps playing a
        // row whose video is gone.
        JZVideoPlayer.releaseAllVideos();
    }
}
