package com.ralrazo.scenelib.model;

/**
 * 草稿：未发布的实景，连同所选话题。
 */
public class DraftUploading extends Uploading {
    private static final long serialVersionUID = 1L;

    public TopicInfo mTopicInfo;
}
