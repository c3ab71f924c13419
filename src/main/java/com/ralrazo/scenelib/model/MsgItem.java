package com.ralrazo.scenelib.model;

import com.ralrazo.scenelib.common.MsgKind;

/**
 * 一条消息：别人对我的照片的评论、赞，或系统消息。event_time 为毫秒。
 */
public class MsgItem {
    public long id;
    public long event_time;
    /** 评论消息为评论id，赞消息为赞的id */
    public long comment_id;
    public MsgKind.MsgType mType;
    public String scene_id;
    public String photo_id;
    public long scene_creator;
    public long uid;
    public String nickname;
    public String text;
}
