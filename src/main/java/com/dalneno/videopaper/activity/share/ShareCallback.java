/*
 * Handles a completed share: turns on share mode in the ShareTool when one was given, then reports
 * an analytics event carrying the shared item's id.
 */
package com.dalneno.videopaper.activity.share;

import android.content.Context;

import com.dalneno.corelib.analytics.EventReporter;
import com.dalneno.corelib.bean.ContentItem;
import com.dalneno.corelib.share.model.ShareTool;
import com.dalneno.videopaper.activity.detail.DetailPresenter;
import com.dalneno.videopaper.activity.view.VideoDetailView;

/**
 * 分享结果的处理：分享发出后进入分享模式，从分享返回时详情页不重新加载
 */
public class ShareCallback<T> {

    private final Context context;
    private final ShareTool shareTool;
    private final VideoDetailView detailView;
    private final DetailPresenter presenter;

    public ShareCallback(Context context, ShareTool shareTool, VideoDetailView detailView, DetailPresenter presenter) {
        this.context = context;
        this.shareTool = shareTool;
        this.detailView = detailView;
        this.presenter = presenter;
    }

    public void onShared(ContentItem item) {
        if (shareTool != null) {
            shareTool.setShareMode(true);
        }
        // Reported even when shareTool is null; item must not be null, since its id is read here.
        EventReporter.report(context, 20001013, item.id);
    }
}
