/*
 * Lazily created singleton that builds plugin views for the host and wraps each one in a
 * ViewResult; getInstance is synchronized, so concurrent first calls share one instance.
 */
package com.video.felink.videopaper.plugin.reflect;

import android.content.Context;
import android.view.View;

/**
 * 为宿主创建插件的视图
 */
public class ViewReflectTool {

    private static ViewReflectTool instance;

    public static synchronized ViewReflectTool getInstance() {
        if (instance == null) {
            instance = new ViewReflectTool();
        }
        return instance;
    }

    /**
     * 创建视频列表视图
     *
     * @param typeId 列表的分类 id
     * @param extra  未用
     */
    public ViewResult getVideoPlayerListViewStartLocal(Context context, int typeId, Object extra) {
        ViewResult result = new ViewResult();
        // Every call creates a new list view, and that view begins loading its first page from its
        // constructor.
        result.resultView = new VideoPlayerListView(context, typeId);
        return result;
    }

    public static class ViewResult {
        public View resultView;
    }
}
