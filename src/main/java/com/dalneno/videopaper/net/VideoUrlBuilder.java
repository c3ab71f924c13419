package com.dalneno.videopaper.net;

import android.net.Uri;
import android.text.TextUtils;

import com.dalneno.common.ServerConfig;

/**
 * 视频接口地址：http://video.{域名}/api/video/...
 */
public class VideoUrlBuilder {

    public static String getHost() {
        return "http://video." + ServerConfig.getDomain();
    }

    /**
     * 播放地址：/api/video/{id}/play，有 resKey 时带上 key 参数
     */
    public static String buildVideoUrl(String resId, String resKey) {
        Uri.Builder builder = Uri.parse(getHost() + "/api/video/" + resId + "/play").buildUpon();
        if (!TextUtils.isEmpty(resKey)) {
            builder.appendQueryParameter("key", resKey);
        }
        return builder.build().toString();
    }

    /**
     * 指定来源的播放地址：在 buildVideoUrl 的基础上带 source 参数
     */
    public static String buildVideoUrlFromSource(String source, String resId, String resKey) {
        // Example: resId 42 with key k and source s gives {host}/api/video/42/play?key=k&source=s;
        // without a key, only source is appended.
        return Uri.parse(buildVideoUrl(resId, resKey)).buildUpon().appendQueryParameter("source", source).build().toString();
    }

    public static String buildListUrl() {
        return getHost() + "/api/video/list";
    }

    public static String buildCommentUrl(String resId) {
        return getHost() + "/api/video/" + resId + "/comments";
    }
}
