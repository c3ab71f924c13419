package com.dalneno.videopaper.activity.detail;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.dalneno.corelib.account.AccountManager;
import com.dalneno.corelib.base.AppSettings;
import com.dalneno.corelib.base.CoreConstants;
import com.dalneno.corelib.bean.ContentItem;
import com.dalneno.corelib.event.EventCenter;
import com.dalneno.corelib.util.BackgroundExecutor;
import com.dalneno.corelib.util.DownloadUtil;
import com.dalneno.videopaper.activity.model.CommentPermission;
import com.dalneno.videopaper.activity.view.VideoDetailView;
import com.dalneno.videopaper.bean.Comment;
import com.dalneno.videopaper.personalcenter.FollowStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 视频详情页的数据与动作。点赞、关注（FollowStore）、浏览记录保存在本地；视频服务没有的操作（删除、公开/私密、发评论）回报失败。
 */
public class DetailPresenter {

    protected final DetailView view;
    protected final Context context;
    private final SharedPreferences prefs;

    public DetailPresenter(Context context, DetailView view) {
        this.context = context.getApplicationContext();
        this.view = view;
        this.prefs = this.context.getSharedPreferences("video_paper_detail", Context.MODE_PRIVATE);
    }

    // ---- 播放与数据 ----

    /**
     * 把已下载的视频复制到相册目录，进度通过事件 event_add_mask_progress / event_add_mask_finish 通知
     */
    public void useDownloadedVideo(Context ctx, Object detailView, final ContentItem info) {
        final String source = DownloadUtil.getFileName(info.id, info.type);
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                        CoreConstants.ALBUM_NAME);
                dir.mkdirs();
                File src = new File(source);
                File dst = new File(dir, src.getName());
                try {
                    InputStream in = new FileInputStream(src);
                    OutputStream out = new FileOutputStream(dst);
                    long total = Math.max(1, src.length());
                    long done = 0;
                    byte[] buf = new byte[64 * 1024];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                        done += n;
                        Bundle progress = new Bundle();
                        progress.putFloat("progress", done / (float) total);
                        EventCenter.getInstance().post("event_add_mask_progress", progress);
                    }
                    in.close();
                    out.close();
                    EventCenter.getInstance().post("event_add_mask_finish", new Bundle());
                } catch (Exception e) {
                    e.printStackTrace();
                    EventCenter.getInstance().post("event_cancel_mask", new Bundle());
                }
            }
        });
    }

    public void loadVideoInfo(long videoId, long authorId) {
        view.onDetailLoaded();
    }

    public void loadAuthorInfo(long videoId, long authorId) {
        view.updateAuthorIdentifier(false, false);
        if (FollowStore.isFollowed(context, String.valueOf(authorId))) {
            view.onFollowed(false);
        }
    }

    /**
     * 本地的点赞状态；同时给出评论权限（可评论）
     */
    public void loadLikeState(long videoId) {
        view.onCommentPermissionLoaded(new CommentPermission());
        view.onUpvoteUpdated(prefs.getBoolean("like_" + videoId, false));
    }

    public void addBrowseRecord(long videoId) {
        prefs.edit().putLong("browse_" + videoId, System.currentTimeMillis()).apply();
    }

    public void refreshInfo(ContentItem item) {
        view.onInfoUpdated(item);
    }

    public void onDownloadStateChanged(int state, int progress, String identification, String filePath) {
        view.onDownloadState(state, progress, identification, filePath);
    }

    /**
     * 切换声音开关并通知各页面（event_sound_switcher_changed）
     */
    public void toggleSound() {
        AppSettings settings = AppSettings.getInstance(context);
        settings.setSoundEnabled(!settings.isSoundEnabled());
        EventCenter.getInstance().sendEvent("event_sound_switcher_changed", new Bundle());
    }

    // ---- 点赞与关注 ----

    public void like(String videoId, boolean fromTouch) {
        prefs.edit().putBoolean("like_" + videoId, true).apply();
        view.onLiked(fromTouch);
    }

    public void unlike(String videoId) {
        prefs.edit().putBoolean("like_" + videoId, false).apply();
        view.onUnlikeSuccess();
    }

    /**
     * 关注当前视频的作者（昵称取自详情页的视频信息）
     */
    public void follow(String authorId) {
        String name = null;
        if (view instanceof VideoDetailView && ((VideoDetailView) view).getInfoBean() != null) {
            name = ((VideoDetailView) view).getInfoBean().authorName;
        }
        FollowStore.follow(context, authorId, name);
        view.onFollowed(true);
    }

    // ---- 视频管理 ----

    public void reportVideo(long videoId) {
        view.onToastRequested(0, 0, "已收到举报");
    }

    public void setPrivate(String videoId) {
        view.onSetPrivateResult(false);
    }

    public void setPublic(String videoId) {
        view.onSetPublicResult(false);
    }

    public void deleteVideo(String videoId) {
        view.onDeleteResult(false);
    }

    // ---- 评论 ----

    public void reportComment(long commentId) {
        view.onToastRequested(0, 0, "已收到举报");
    }

    public void deleteComment(String videoId, long commentId) {
        view.onToastRequested(0, -1, "删除失败");
    }

    public void likeComment(String videoId, Comment comment) {
        comment.praised = true;
        comment.praiseCount = comment.likeCount + 1;
        view.onCommentLiked(comment);
    }

    public void unlikeComment(String videoId, Comment comment) {
        comment.praised = false;
        comment.praiseCount = Math.max(0, comment.likeCount - 1);
        view.onCommentUnliked(comment);
    }

    public void checkCommentPermission(long videoId) {
        view.onCommentPermissionLoaded(new CommentPermission());
    }

    public void sendComment(String videoId, String content, String atIds, long relate, long replyUserId) {
        view.onToastRequested(0, -1, "评论发送失败");
    }

    // ---- 登录 ----

    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(AccountManager.getUserId());
    }

    public void login(Context context) {
        view.onToastRequested(0, 0, "请先登录");
    }
}
