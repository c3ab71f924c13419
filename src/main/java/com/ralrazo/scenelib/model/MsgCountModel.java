package com.ralrazo.scenelib.model;

import java.util.ArrayList;

/**
 * 消息数与消息设置。
 */
public class MsgCountModel {

    /** 未读消息总数 */
    public int count;

    /** 消息提醒设置：1 开，0 关 */
    public static class MsgSetting {
        public int comment;
        public int favor;

        public MsgSetting() {
        }
    }

    /** 一页评论 */
    public static class CommentPage {
        public ArrayList<CommentItem> comments = new ArrayList<CommentItem>();
        public int total;
    }

    /** 评论概况 */
    public static class CommentSummary {
        public int total;
        public int c_comment_on;
    }
}
