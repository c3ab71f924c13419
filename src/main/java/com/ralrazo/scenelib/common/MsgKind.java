package com.ralrazo.scenelib.common;

/**
 * 消息种类与开关取值。
 */
public class MsgKind {

    /** 消息类型；name() 即服务器使用的类型名 */
    public enum MsgType {
        comment, favor, sys, all, allow_comment
    }

    /** 提醒开关 */
    public static class SwitchState {
        public static final int ON = 1;
        public static final int OFF = 0;
    }

    /** 照片的评论开关 */
    public static class CommentSwitch {
        public static final int OPEN = 1;
        public static final int CLOSE = 0;
    }
}
