package com.ralrazo.scenelib.model;

import org.json.JSONObject;

/**
 * 实景详情。create_time 为秒。
 */
public class SceneDetail {
    public String id;
    public String desc;
    public long creator;
    public long create_time;
    public int comments;
    public int favor_num;
    public int c_comment_on;
    public int approve_stat;
    public Photo[] photos;
    public Location location = new Location();
    public TopicInfo topicInfo;
    public JSONObject weatherJson;
    public JSONObject watermarkJson;

    public static class Photo {
        public String id;
        public boolean liked;
        public int viewCount;
    }

    public static class Location {
        public String address;
        public String cityCode;
    }
}
