/*
 * Turns a video list response into a LoadResult of ContentItem: code and msg go into the Response,
 * total into PageInfo, and each element of data becomes an item through parseItem. parseItem can
 * also be used on its own for a single video object. failure builds a result with code -1 and the
 * exception message when the request itself failed. Missing fields fall back to org.json defaults
 * instead of throwing.
 */
package com.dalneno.videopaper.net;

import android.text.TextUtils;

import com.dalneno.corelib.bean.ContentItem;
import com.dalneno.corelib.bean.Topic;
import com.dalneno.corelib.net.model.LoadResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析视频列表接口的 JSON：
 * {"code":0,"msg":"","total":N,"data":[{"id":1,"title":"","desc":"","authorId":1,"authorName":"",
 * "authorAvatar":"","thumbUrl":"","previewUrl":"","resKey":"","commentCount":0,"likeCount":0,
 * "hot":"","original":0,"publicState":1,"topics":[{"id":1,"name":""}]}]}
 * 播放地址不在列表中，由 id 得出 /api/video/{id}/play。
 */
public class VideoListParser {

    public static LoadResult<ContentItem> parse(String body) throws Exception {
        JSONObject json = new JSONObject(body);
        LoadResult<ContentItem> result = new LoadResult<>();
        // A missing code becomes -1 rather than the 0 that the format shows.
        result.setResponse(new LoadResult.Response(json.optInt("code", -1), json.optString("msg")));
        result.setPageInfo(new LoadResult.PageInfo(json.optInt("total")));
        List<ContentItem> items = new ArrayList<>();
        JSONArray data = json.optJSONArray("data");
        if (data != null) {
            for (int i = 0; i < data.length(); i++) {
                // getJSONObject throws if an element is not an object, so one bad element fails
                // the whole parse.
                items.add(parseItem(data.getJSONObject(i)));
            }
        }
        result.items = items;
        return result;
    }

    public static ContentItem parseItem(JSONObject obj) {
        ContentItem item = new ContentItem();
        // The numeric id is kept as its decimal string, and a missing id gives "0". resId is the
        // same string, since the play URL is keyed by it.
        item.id = String.valueOf(obj.optLong("id"));
        item.resId = item.id;
        item.resKey = obj.optString("resKey");
        item.title = obj.optString("title");
        item.description = obj.optString("desc");
        item.authorId = obj.optLong("authorId");
        item.authorName = obj.optString("authorName");
        item.authorAvatar = obj.optString("authorAvatar");
        item.thumbUrl = obj.optString("thumbUrl");
        item.previewUrl = obj.optString("previewUrl");
        item.hotValue = obj.optString("hot");
        item.commentCount = obj.optInt("commentCount");
        item.likeCount = obj.optInt("likeCount");
        item.liked = obj.optBoolean("liked");
        item.original = obj.optInt("original");
        // A missing publicState counts as 1; other missing ints become 0 and missing strings
        // become empty.
        item.publicState = obj.optInt("publicState", 1);
        item.type = obj.optInt("type");
        // An empty resKey is passed as null, so the play URL gets no key parameter.
        item.videoUrl = VideoUrlBuilder.buildVideoUrl(item.resId, TextUtils.isEmpty(item.resKey) ? null : item.resKey);
        JSONArray topics = obj.optJSONArray("topics");
        if (topics != null) {
            item.topics = new ArrayList<>();
            for (int i = 0; i < topics.length(); i++) {
                // Entries in topics that are not objects are skipped; when topics is absent,
                // item.topics is not assigned at all.
                JSONObject t = topics.optJSONObject(i);
                if (t != null) {
                    Topic topic = new Topic();
                    topic.id = t.optInt("id");
                    topic.name = t.optString("name");
                    item.topics.add(topic);
                }
            }
        }
        return item;
    }

    /**
     * 请求失败时的结果
     */
    public static LoadResult<ContentItem> failure(Exception e) {
        LoadResult<ContentItem> result = new LoadResult<>();
        result.setResponse(new LoadResult.Response(-1, e.getMessage()));
        return result;
    }
}
