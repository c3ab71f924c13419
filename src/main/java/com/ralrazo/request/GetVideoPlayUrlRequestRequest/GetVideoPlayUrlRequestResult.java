/*
 * Maps the play reply: errno and errmsg for status, a version string, and a Data block describing
 * one playable file.
 */
package com.ralrazo.request.GetVideoPlayUrlRequestRequest;

import com.ralrazo.request.RequestResult;

public class GetVideoPlayUrlRequestResult extends RequestResult {
    public Response response;

    public static class Response {

        /**
         * errno and errmsg sit beside data, so callers read the status and the payload from the
         * same Response.
         */
        public int errno;
        public String errmsg;
        public Data data;
        public String ver;

        /**
         * size, duration, bitrate and expire are Java ints, so any reply value above 2147483647
         * does not fit these fields.
         */
        public static class Data {

            /*
            视频的后缀名
             */
            public String extension;
            /*
            视频的大小
             */
            public int size;
            /*
            视频的宽
             */
            public int width;
            /*
            视频的实际播放地址
             */
            public String cdn_url;
            /*
            视频的比特率
             */
            public int bitrate;
            /*
            视频的时长
             */
            public int duration;
            /*
            主机id
             */
            public int mid;
            /*
            视频的高
             */
            public int height;
            /*
            视频地址的hash值
             */
            public String cdn_url_hash;
            /*
            视频的分辨率
             */
            public String definition;
            /*
            播放地址失效时间点（时间戳）
             */
            public int expire;
        }
    }
}
