/*
 * Carries the settings for opening the detail page as public fields, with needsRequest telling
 * whether the videos must be fetched by id.
 */
package com.dalneno.videopaper.activity.view;

import android.os.Bundle;
import android.os.Handler;

/**
 * 打开视频详情页的参数
 */
public class VideoDetailParams {
    /** 打开时选中的位置 */
    public int selectIndex;
    public int dataType;
    public int fromType;
    /** 起始页码，大于 0 时从该页加载 */
    public int pageIndex;
    public int typeId;
    /** 列表来源（DetailSource） */
    public int sourceType;
    public int source;
    /** 为 false 时显示加载状态 */
    public boolean loadable = true;
    public boolean emptyOnFail;
    public boolean loadDefault;
    public boolean openComment;
    public boolean skipLoad;
    /** 按 id 加载详情时的视频 id */
    public long[] videoIds;
    public String extra;
    public String selectId;
    public Bundle shareParams;
    /** 关闭详情时收到 what=10000 */
    public Handler handler;

    public boolean needsRequest() {
        // True only for a non-null, non-empty array: null or {} gives false, {5} gives true.
        return videoIds != null && videoIds.length > 0;
    }
}
