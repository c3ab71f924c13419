/*
 * Receives the outcome of loading videos by id; VideoDetailPresenter calls exactly one of the two
 * methods per load, on the main thread.
 */
package com.dalneno.videopaper.activity.view;

import com.dalneno.corelib.bean.ContentItem;

import java.util.ArrayList;

/**
 * 按视频 id 加载详情的结果
 */
public interface DetailActionListener {
    void onVideoInfoLoadedSuccess(ArrayList<ContentItem> list);

    void onVideoInfoLoadedFail();
}
