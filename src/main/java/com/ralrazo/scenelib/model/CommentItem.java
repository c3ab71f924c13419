package com.ralrazo.scenelib.model;

import java.io.Serializable;

/**
 * 照片的一条评论；reply_* 为被回复的评论。create_time 为秒。
 */
public class CommentItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public long id;
    public long uid;
    public long create_time;
    public String nickname;
    public String text;
    public long reply_id;
    public long reply_uid;
    public String reply_nickname;
}
