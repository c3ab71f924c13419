/*
 * Detail pager container for the plugin: it supplies its own adapter and share tool, ignores right
 * swipes and reports the session id it was built with.
 */
package com.video.felink.videopaper.plugin.detail;

import android.content.Context;

import com.dalneno.corelib.share.model.ShareTool;
import com.dalneno.videopaper.activity.adapter.BaseVideoDetailAdapter;
import com.dalneno.videopaper.activity.view.AbsVideoDetailActivityContainer;
import com.dalneno.videopaper.sdk.R;
import com.video.felink.videopaper.plugin.adapter.PluginVideoDetailAdapter;

/**
 * 插件的视频详情分页容器
 */
public class PluginVideoDetailContainer extends AbsVideoDetailActivityContainer {

    private final String sessionId;

    public PluginVideoDetailContainer(Context context, String sessionId) {
        super(context);
        this.sessionId = sessionId;
    }

    @Override
    protected BaseVideoDetailAdapter getVideoDetailDataAdapter() {
        // Created on the first call and kept in the inherited field, so later calls return the
        // same adapter.
        if (videoDetailAdapter == null) {
            videoDetailAdapter = new PluginVideoDetailAdapter(getContext(), R.layout.item_video_detail);
        }
        return videoDetailAdapter;
    }

    @Override
    public ShareTool createShareTool() {
        // Each call makes a new ShareTool.
        return new ShareTool();
    }

    /**
     * 右滑不做处理（左滑关闭）
     */
    @Override
    public void onSwipeRight() {
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }
}
