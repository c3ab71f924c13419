package com.ralrazo.scenelib.model;

/**
 * 赞过照片的用户。create_time 为秒。
 */
public class LikeItem {
    public long id;
    public long uid;
    public long create_time;
    public String nickname;
    public String city;
}
