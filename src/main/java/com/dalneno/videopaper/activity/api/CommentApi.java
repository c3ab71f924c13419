/*
 * Fetches one page of comments for a video and maps the JSON reply into a LoadResult of Comment
 * objects. The URL comes from VideoUrlBuilder with page, size, current user and an optional sort
 * appended, and VideoHttp.get returns the body directly. Any failure from URL building to parsing
 * is caught and becomes a response with code -1 and the exception message, leaving items unset.
 */
package com.dalneno.videopaper.activity.api;

import android.net.Uri;
import android.text.TextUtils;

import com.dalneno.corelib.account.AccountManager;
import com.dalneno.corelib.net.model.LoadResult;
import com.dalneno.videopaper.bean.Comment;
import com.dalneno.videopaper.net.VideoHttp;
import com.dalneno.videopaper.net.VideoUrlBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 评论接口：GET /api/video/{id}/comments?page=&size=&userId=&sort=（liked 是对 userId 而言）
 */
public class CommentApi {

    public static LoadResult<Comment> getCommentList(String resId, int page, int size, String sort) {
        LoadResult<Comment> result = new LoadResult<>();
        try {
            // appendQueryParameter encodes each value; the user id is read from AccountManager at
            // call time.
            Uri.Builder builder = Uri.parse(VideoUrlBuilder.buildCommentUrl(resId)).buildUpon()
                    .appendQueryParameter("page", String.valueOf(page))
                    .appendQueryParameter("size", String.valueOf(size))
                    .appendQueryParameter("userId", AccountManager.getUserId());
            // A null or empty sort leaves the parameter out entirely.
            if (!TextUtils.isEmpty(sort)) {
                builder.appendQueryParameter("sort", sort);
            }
            // A body that is not a JSON object throws here and lands in the catch.
            JSONObject json = new JSONObject(VideoHttp.get(builder.build().toString()));
            // A missing code defaults to -1, the same code used for exceptions below; a missing
            // msg becomes an empty string.
            LoadResult.Response response = new LoadResult.Response(json.optInt("code", -1), json.optString("msg"));
            // optLong gives 0 when nextCursor is absent.
            response.nextCursor = json.optLong("nextCursor");
            result.setResponse(response);
            result.setPageInfo(new LoadResult.PageInfo(json.optInt("total")));
            JSONArray data = json.optJSONArray("data");
            List<Comment> items = new ArrayList<>();
            // A missing or non-array data field gives an empty list, not null; a non-object
            // element makes getJSONObject throw and fails the whole page.
            if (data != null) {
                for (int i = 0; i < data.length(); i++) {
                    items.add(parseComment(data.getJSONObject(i)));
                }
            }
            // items is assigned only after every element has been parsed, so a failure leaves no
            // partial list.
            result.items = items;
        } catch (Exception e) {
            e.printStackTrace();
            result.setResponse(new LoadResult.Response(-1, e.getMessage()));
        }
        return result;
    }

    /**
     * Maps one comment with opt getters, so missing fields become 0, false or an empty string;
     * package-private so other classes in this package can use it.
     */
    static Comment parseComment(JSONObject obj) {
        Comment c = new Comment();
        c.id = obj.optLong("id");
        c.replyId = obj.optLong("replyId");
        c.userId = obj.optLong("userId");
        c.avatarUrl = obj.optString("avatar");
        c.nickname = obj.optString("nickname");
        // userName, praiseCount and praised repeat nickname, likeCount and liked for code that
        // reads those names.
        c.userName = c.nickname;
        c.time = obj.optString("time");
        c.content = obj.optString("content");
        c.replyNickname = obj.optString("replyNickname");
        c.likeCount = obj.optInt("likeCount");
        c.praiseCount = c.likeCount;
        c.liked = obj.optBoolean("liked");
        c.praised = c.liked;
        // atUsers stays null when the field is absent; otherwise each key maps to its value as a
        // string, so {"12":"a"} gives 12 mapped to a.
        JSONObject at = obj.optJSONObject("atUsers");
        if (at != null) {
            c.atUsers = new HashMap<>();
            Iterator<String> keys = at.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                c.atUsers.put(key, at.optString(key));
            }
        }
        return c;
    }
}
