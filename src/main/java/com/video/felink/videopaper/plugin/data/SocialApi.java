/*
 * Thin wrappers that choose a source name and extra parameters for VideoApi.load, plus a helper
 * that filters a raw list into a video result.
 */
package com.video.felink.videopaper.plugin.data;

import android.content.Context;

import com.dalneno.corelib.bean.ContentItem;
import com.dalneno.corelib.net.model.LoadResult;
import com.dalneno.corelib.net.paging.PageParams;
import com.video.felink.videopaper.plugin.account.LoginManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户相关的视频列表（同一列表接口，source 区分）
 */
public class SocialApi {

    public static LoadResult<ContentItem> loadMyVideos(Context context, PageParams params) {
        // The signed-in user's id is sent as uid, and VideoApi.load also adds it as userId.
        return VideoApi.load("user", params.page, params.pageSize, "uid", LoginManager.getUserId(context));
    }

    public static LoadResult<ContentItem> loadUserVideos(Context context, String uid, PageParams params) {
        return VideoApi.load("user", params.page, params.pageSize, "uid", uid);
    }

    public static LoadResult<ContentItem> loadExpertVideos(Context context, PageParams params) {
        return VideoApi.load("expert", params.page, params.pageSize);
    }

    /**
     * 分享给该用户的视频
     */
    public static LoadResult loadSharedComments(Context context, PageParams params, String uid) {
        return VideoApi.load("shared", params.page, params.pageSize, "uid", uid);
    }

    /**
     * 把分享记录的条目整理为视频列表结果
     */
    public static LoadResult<ContentItem> toVideoResult(Context context, List items) {
        // Keeps only ContentItem entries, in order. Example: three items with one String among
        // them give two items and a PageInfo built from 2. items must not be null.
        LoadResult<ContentItem> result = new LoadResult<>();
        List<ContentItem> list = new ArrayList<>();
        for (Object o : items) {
            if (o instanceof ContentItem) {
                list.add((ContentItem) o);
            }
        }
        result.items = list;
        result.setPageInfo(new LoadResult.PageInfo(list.size()));
        return result;
    }
}
