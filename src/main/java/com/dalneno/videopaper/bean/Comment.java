/*
 * Plain data holder for one video comment: its author, text and reply target, plus praise and like
 * counters with the matching flags for the current user. It contains no logic.
 */
package com.dalneno.videopaper.bean;

import java.util.Map;

/**
 * 视频评论
 */
public class Comment {
    public long id;
    /** 回复的评论 id，0 表示不是回复 */
    public long replyId;
    public long userId;
    public String avatarUrl;
    public String nickname;
    public String userName;
    public String time;
    public String content;
    public String replyNickname;
    public int praiseCount;
    public int likeCount;
    public boolean praised;
    public boolean liked;
    /** 内容中 @ 到的用户：用户 id -> 昵称 */
    public Map<String, String> atUsers;
}
