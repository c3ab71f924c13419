/*
 * Holds the comment state sent to a detail page; a new instance starts at 0.
 */
package com.dalneno.videopaper.activity.model;

/**
 * 评论权限：0 可评论，1 仅互相关注可评论，2 禁言
 */
public class CommentPermission {
    public int commentState;
}
