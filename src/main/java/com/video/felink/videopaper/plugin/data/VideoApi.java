/*
 * Builds list request URLs and parses the responses. Every public method passes a source name and
 * name/value pairs to load, which adds paging, the user id and the region, sends a GET and parses
 * the body. Any error becomes a failure result instead of an exception.
 */
package com.video.felink.videopaper.plugin.data;

import android.net.Uri;

import com.dalneno.corelib.account.AccountManager;
import com.dalneno.corelib.bean.ContentItem;
import com.dalneno.corelib.net.model.LoadResult;
import com.dalneno.videopaper.net.VideoHttp;
import com.dalneno.videopaper.net.VideoListParser;
import com.dalneno.videopaper.net.VideoUrlBuilder;

/**
 * 视频列表接口：GET /api/video/list?page=&size=&source=&userId=...（各来源的其余参数见各方法；liked 与
 * 私密视频是对 userId 而言）
 */
public class VideoApi {

    /**
     * @param params 依次为参数名和值
     */
    static LoadResult<ContentItem> load(String source, int page, int size, String... params) {
        // Example: loadVideoList(2, 20, 1, 5, 0) yields source=list, page=2, size=20, userId, then
        // type=1, typeId=5, order=0, with region added only outside mainland China.
        try {
            Uri.Builder builder = Uri.parse(VideoUrlBuilder.buildListUrl()).buildUpon()
                    .appendQueryParameter("source", source)
                    .appendQueryParameter("page", String.valueOf(page))
                    .appendQueryParameter("size", String.valueOf(size))
                    .appendQueryParameter("userId", AccountManager.getUserId());
            // Reads names and values in pairs: a trailing name without a value is ignored, and a
            // pair whose value is null is skipped, so loadFineChoice(null, ...) sends no title.
            for (int i = 0; i + 1 < params.length; i += 2) {
                if (params[i + 1] != null) {
                    builder.appendQueryParameter(params[i], params[i + 1]);
                }
            }
            String region = RegionConfig.getRegion();
            // RegionConfig returns an empty string for mainland China, and then no region
            // parameter is added.
            if (!"".equals(region)) {
                builder.appendQueryParameter("region", region);
            }
            return VideoListParser.parse(VideoHttp.get(builder.build().toString()));
        } catch (Exception e) {
            e.printStackTrace();
            return VideoListParser.failure(e);
        }
    }

    /** 分类列表：type 类型，typeId 分类 id，order 排序（1 最热，0 最新） */
    public static LoadResult<ContentItem> loadVideoList(int page, int size, int type, int typeId, int order) {
        return load("list", page, size, "type", String.valueOf(type), "typeId", String.valueOf(typeId),
                "order", String.valueOf(order));
    }

    public static LoadResult<ContentItem> loadStarWallpapers(int page, int size, int type, int order) {
        return load("star", page, size, "type", String.valueOf(type), "order", String.valueOf(order));
    }

    public static LoadResult<ContentItem> loadFineChoice(String title, int page, int size) {
        return load("fine", page, size, "title", title);
    }

    public static LoadResult<ContentItem> loadFunnyPictures(int page, int size) {
        return load("funny", page, size);
    }

    public static LoadResult<ContentItem> loadLikedVideos(String uid, int page, int size) {
        return load("liked", page, size, "uid", uid);
    }

    public static LoadResult<ContentItem> searchVideos(String keyword, int page, int size) {
        return load("search", page, size, "keyword", keyword);
    }

    public static LoadResult<ContentItem> loadKeywordPictures(String keyword, int page, int size) {
        return load("keyword", page, size, "keyword", keyword);
    }

    public static LoadResult<ContentItem> loadHomeVideos(int page, int size, int order) {
        return load("home", page, size, "order", String.valueOf(order));
    }

    /** sort 1 最热，0 最新；tag 为分类 */
    public static LoadResult<ContentItem> loadSortedVideos(int sort, String tag, int page, int size) {
        // sort is sent under the name order, the same name the other methods use.
        return load("sorted", page, size, "order", String.valueOf(sort), "tag", tag);
    }
}
