package com.ralrazo.scenelib.model;

import java.io.Serializable;

/**
 * 一条实景（一组照片）的列表信息。create_time 为秒。
 */
public class SceneInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /** 来自服务器 */
    public static final int FROM_NET = 1;
    /** 本机待上传 */
    public static final int FROM_LOCAL = 2;

    public String id;
    /** 封面照片id */
    public String cover;
    public String desc;
    public String location;
    public long creator;
    public long create_time;
    public int favor;
    public int see;
    /** 审核状态 -2..2：2 通过，-1 未通过，0、1、-2 审核中 */
    public int approve_stat;
    public int hotscore;
    public int photos;
    public int from_net = FROM_NET;
    /** 是否允许评论 1 允许 */
    public int c_comment_on = 1;

    public SceneInfo() {
    }

    /**
     * 由消息（评论或赞）所指的照片生成。
     */
    public SceneInfo(MsgItem item) {
        id = item.scene_id;
        cover = item.photo_id;
        creator = item.scene_creator;
        photos = 1;
        from_net = FROM_NET;
    }

    /** 同一条实景（id 相同）的两份信息相等 */
    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof SceneInfo && id != null && id.equals(((SceneInfo) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
