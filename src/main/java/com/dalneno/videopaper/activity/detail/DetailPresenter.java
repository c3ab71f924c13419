/*
 * Carries out the detail page's actions and reports each outcome back through DetailView. Follow
 * state and browse records stay on the device. Likes, reports, visibility, deletion and comment
 * actions go through the private post helper, which sends the current user id from a background
 * thread and calls back on the main thread with whether the server answered code 0. Some loads
 * answer at once with fixed values rather than querying anything. Copying a downloaded video into
 * the public movies album runs as its own background task and reports progress only through
 * EventCenter events.
 */
package com.dalneno.videopaper.activity.detail;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.dalneno.corelib.account.AccountManager;
import com.dalneno.corelib.base.AppSettings;
import com.dalneno.corelib.base.CoreConstants;
import com.dalneno.corelib.base.UiThreadPoster;
import com.dalneno.corelib.bean.ContentItem;
import com.dalneno.corelib.event.EventCenter;
import com.dalneno.corelib.util.BackgroundExecutor;
import com.dalneno.corelib.util.DownloadUtil;
import com.dalneno.videopaper.activity.model.CommentPermission;
import com.dalneno.videopaper.activity.view.VideoDetailView;
import com.dalneno.videopaper.bean.Comment;
import com.dalneno.videopaper.net.VideoHttp;
import com.dalneno.videopaper.net.VideoUrlBuilder;
import com.dalneno.videopaper.personalcenter.FollowStore;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 视频详情页的数据与动作。关注（FollowStore）、浏览记录保存在本地；点赞、举报、公开/私密、删除与评论的
 * 发送、删除、点赞经视频服务器（VideoUrlBuilder 的主机，与评论列表相同）。
 */
public class DetailPresenter {

    protected final DetailView view;
    protected final Context context;
    /**
     * Holds one key per viewed video, "browse_" plus the video id, whose value is the time of the
     * last view in milliseconds.
     */
    private final SharedPreferences prefs;

    public DetailPresenter(Context context, DetailView view) {
        // Keeps only the application context, so the presenter does not hold on to the page that
        // created it.
        this.context = context.getApplicationContext();
        this.view = view;
        this.prefs = this.context.getSharedPreferences("video_paper_detail", Context.MODE_PRIVATE);
    }

    // ---- 播放与数据 ----

    /**
     * 把已下载的视频复制到相册目录，进度通过事件 event_add_mask_progress / event_add_mask_finish 通知
     */
    public void useDownloadedVideo(Context ctx, Object detailView, final ContentItem info) {
        // The source path comes from DownloadUtil for the item's id and type, and the copy keeps
        // that file's name inside the album folder.
        final String source = DownloadUtil.getFileName(info.id, info.type);
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                        CoreConstants.ALBUM_NAME);
                // The mkdirs result is ignored; if the folder cannot be made, opening the output
                // stream fails and the catch posts event_cancel_mask.
                dir.mkdirs();
                File src = new File(source);
                File dst = new File(dir, src.getName());
                try {
                    InputStream in = new FileInputStream(src);
                    OutputStream out = new FileOutputStream(dst);
                    // At least 1 so an empty file cannot divide by zero; for a 128 KB file the
                    // first 64 KB chunk posts progress 0.5 and the second posts 1.0.
                    long total = Math.max(1, src.length());
                    long done = 0;
                    byte[] buf = new byte[64 * 1024];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                        done += n;
                        Bundle progress = new Bundle();
                        progress.putFloat("progress", done / (float) total);
                        // One progress event is posted per 64 KB chunk, so a 10 MB file sends 160
                        // events before the finish event.
                        EventCenter.getInstance().post("event_add_mask_progress", progress);
                    }
                    in.close();
                    out.close();
                    EventCenter.getInstance().post("event_add_mask_finish", new Bundle());
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure to open, read or write ends the copy with event_cancel_mask
                    // instead of the finish event.
                    EventCenter.getInstance().post("event_cancel_mask", new Bundle());
                }
            }
        });
    }

    public void loadVideoInfo(long videoId, long authorId) {
        // Only signals that the detail is loaded; neither id is used to fetch anything.
        view.onDetailLoaded();
    }

    public void loadAuthorInfo(long videoId, long authorId) {
        // Author badges are always reported as off; the follow state comes from the local
        // FollowStore, and onFollowed(false) asks for no tip since nothing new was followed.
        view.updateAuthorIdentifier(false, false);
        if (FollowStore.isFollowed(context, String.valueOf(authorId))) {
            view.onFollowed(false);
        }
    }

    /**
     * 点赞状态（视频列表应答中当前用户的 liked）；同时给出评论权限（可评论）
     */
    public void loadLikeState(long videoId) {
        // Sends a default CommentPermission, whose commentState starts at 0, then reads liked from
        // the page's info bean; the result is false when the view is not a VideoDetailView.
        view.onCommentPermissionLoaded(new CommentPermission());
        view.onUpvoteUpdated(view instanceof VideoDetailView && ((VideoDetailView) view).getInfoBean().liked);
    }

    public void addBrowseRecord(long videoId) {
        // apply writes in the background, and a later view of the same video overwrites the
        // earlier time.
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
        // The setting is flipped before the event goes out, so pages handling the event read the
        // new value.
        settings.setSoundEnabled(!settings.isSoundEnabled());
        EventCenter.getInstance().sendEvent("event_sound_switcher_changed", new Bundle());
    }

    // ---- 点赞与关注 ----

    public void like(String videoId, final boolean fromTouch) {
        // Same endpoint as unlike, told apart only by like=1 or like=0; a failed request notifies
        // nothing, so the view keeps its current state.
        post("/api/video/" + videoId + "/like", new Uri.Builder().appendQueryParameter("like", "1"), new ActionResult() {
            @Override
            public void onResult(boolean ok) {
                if (ok) {
                    view.onLiked(fromTouch);
                }
            }
        });
    }

    public void unlike(String videoId) {
        post("/api/video/" + videoId + "/like", new Uri.Builder().appendQueryParameter("like", "0"), new ActionResult() {
            @Override
            public void onResult(boolean ok) {
                if (ok) {
                    view.onUnlikeSuccess();
                }
            }
        });
    }

    /**
     * 关注当前视频的作者（昵称取自详情页的视频信息）
     */
    public void follow(String authorId) {
        // The name stays null when the page is not a VideoDetailView or has no info bean yet, and
        // the follow is still stored with that null name.
        String name = null;
        if (view instanceof VideoDetailView && ((VideoDetailView) view).getInfoBean() != null) {
            name = ((VideoDetailView) view).getInfoBean().authorName;
        }
        // Stored only on the device, so onFollowed(true) follows right away with no server call.
        FollowStore.follow(context, authorId, name);
        view.onFollowed(true);
    }

    // ---- 视频服务器上的动作 ----

    /** 动作的结果，在主线程回调 */
    private interface ActionResult {
        void onResult(boolean ok);
    }

    /**
     * 以当前用户在后台线程向视频服务器 POST 一个动作（path 为 /api/... ，form 为其参数），
     * 应答 code 为 0 时以 true 回调 result。
     */
    private void post(final String path, final Uri.Builder form, final ActionResult result) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    // Adds userId to the caller's builder, so each action passes a fresh
                    // Uri.Builder; the encoded query is then passed with the full URL to
                    // VideoHttp.post.
                    String query = form.appendQueryParameter("userId", AccountManager.getUserId()).build().getEncodedQuery();
                    // A missing code reads as -1, so only an explicit 0 counts as success;
                    // {"code":0} gives true, while {"code":5}, {} or a reply that is not JSON
                    // gives false.
                    ok = new JSONObject(VideoHttp.post(VideoUrlBuilder.getHost() + path, query)).optInt("code", -1) == 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // ok is copied into a final local so the main-thread Runnable can capture it; the
                // result is handed to the main thread once per call, whether the request succeeded
                // or not.
                final boolean done = ok;
                UiThreadPoster.post(new Runnable() {
                    @Override
                    public void run() {
                        result.onResult(done);
                    }
                });
            }
        });
    }

    // ---- 视频管理 ----

    public void reportVideo(long videoId) {
        post("/api/video/" + videoId + "/report", new Uri.Builder(), new ActionResult() {
            @Override
            public void onResult(boolean ok) {
                // Reports answer with a toast either way: status 0 with a report-received message
                // on success, -1 with a failure message otherwise; cmd is always 0.
                view.onToastRequested(0, ok ? 0 : -1, ok ? "已收到举报" : "举报失败");
            }
        });
    }

    public void setPrivate(String videoId) {
        // setPrivate and setPublic share one endpoint and differ only in publicState 0 or 1; the
        // result goes to the view whether or not the request succeeded.
        post("/api/video/" + videoId + "/public", new Uri.Builder().appendQueryParameter("publicState", "0"), new ActionResult() {
            @Override
            public void onResult(boolean ok) {
                view.onSetPrivateResult(ok);
            }
        });
    }

    public void setPublic(String videoId) {
        post("/api/video/" + videoId + "/public", new Uri.Builder().appendQueryParameter("publicState", "1"), new ActionResult() {
            @Override
            public void onResult(boolean ok) {
                view.onSetPublicResult(ok);
            }
        });
    }

    public void deleteVideo(String videoId) {
        // The view receives the outcome in both cases and decides what to show.
        post("/api/video/" + videoId + "/delete", new Uri.Builder(), new ActionResult() {
            @Override
            public void onResult(boolean ok) {
                view.onDeleteResult(ok);
            }
        });
    }

    // ---- 评论 ----

    public void reportComment(long commentId) {
        post("/api/comment/" + commentId + "/report", new Uri.Builder(), new ActionResult() {
            @Override
            public void onResult(boolean ok) {
                view.onToastRequested(0, ok ? 0 : -1, ok ? "已收到举报" : "举报失败");
            }
        });
    }

    /**
     * 删除成功后刷新评论列表
     */
    public void deleteComment(String videoId, long commentId) {
        post("/api/video/" + videoId + "/comments/" + commentId + "/delete", new Uri.Builder(), new ActionResult() {
            @Override
            public void onResult(boolean ok) {
                if (ok) {
                    // 2 marks a refresh after a delete, while sendComment passes 1 after a send.
                    view.onCommentRefresh(2);
                } else {
                    view.onToastRequested(0, -1, "删除失败");
                }
            }
        });
    }

    public void likeComment(String videoId, final Comment comment) {
        post("/api/video/" + videoId + "/comments/" + comment.id + "/like", new Uri.Builder().appendQueryParameter("like", "1"), new ActionResult() {
            @Override
            public void onResult(boolean ok) {
                if (ok) {
                    comment.praised = true;
                    // The new count is built from likeCount, and the Comment is changed in place
                    // on the main thread before the view is told; for likeCount 4 the count
                    // becomes 5.
                    comment.praiseCount = comment.likeCount + 1;
                    view.onCommentLiked(comment);
                }
            }
        });
    }

    public void unlikeComment(String videoId, final Comment comment) {
        post("/api/video/" + videoId + "/comments/" + comment.id + "/like", new Uri.Builder().appendQueryParameter("like", "0"), new ActionResult() {
            @Override
            public void onResult(boolean ok) {
                if (ok) {
                    comment.praised = false;
                    // Clamped at 0, so likeCount 0 gives 0 rather than -1.
                    comment.praiseCount = Math.max(0, comment.likeCount - 1);
                    view.onCommentUnliked(comment);
                }
            }
        });
    }

    public void checkCommentPermission(long videoId) {
        // Like loadLikeState, always answers with a default permission without asking the server.
        view.onCommentPermissionLoaded(new CommentPermission());
    }

    /**
     * relate 为回复的评论 id（-1 表示不是回复）；发送成功后刷新评论列表
     */
    public void sendComment(String videoId, String content, String atIds, long relate, long replyUserId) {
        // A relate below 0 is sent as replyId 0, so -1 becomes 0 while 42 stays 42.
        Uri.Builder form = new Uri.Builder().appendQueryParameter("content", content).appendQueryParameter("atIds", atIds)
                .appendQueryParameter("replyId", String.valueOf(Math.max(0, relate)));
        post("/api/video/" + videoId + "/comments", form, new ActionResult() {
            @Override
            public void onResult(boolean ok) {
                if (ok) {
                    view.onCommentRefresh(1);
                } else {
                    view.onToastRequested(0, -1, "评论发送失败");
                }
            }
        });
    }

    // ---- 登录 ----

    public boolean isLoggedIn() {
        // A null or empty user id counts as logged out.
        return !TextUtils.isEmpty(AccountManager.getUserId());
    }

    public void login(Context context) {
        // Only asks the user to log in through a toast with status 0.
        view.onToastRequested(0, 0, "请先登录");
    }
}
