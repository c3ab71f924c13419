package com.ralrazo.scenelib.model;

import java.io.Serializable;

/**
 * 话题。state 1 为进行中；startTime/endTime 为毫秒。
 */
public class TopicInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public long id;
    public long topicId;
    public String title;
    public String name;
    public String description;
    public String picUrl;
    public int state;
    public int sceneNum;
    public long startTime;
    public long endTime;
}
