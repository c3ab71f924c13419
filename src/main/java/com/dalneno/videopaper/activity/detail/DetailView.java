/*
 * Callbacks through which DetailPresenter reports results to the video detail page; server actions
 * are delivered on the main thread, local ones on the calling thread.
 */
package com.dalneno.videopaper.activity.detail;

import com.dalneno.corelib.bean.ContentItem;
import com.dalneno.videopaper.activity.model.CommentPermission;
import com.dalneno.videopaper.activity.model.VideoDetailItem;
import com.dalneno.videopaper.bean.Comment;

import java.util.ArrayList;

/**
 * DetailPresenter 回调的视频详情页
 */
public interface DetailView {
    void onInfoListLoaded(ArrayList<ContentItem> list);

    void onVideoDetailListLoaded(ArrayList<VideoDetailItem> list);

    void onDetailLoaded();

    void onInfoUpdated(ContentItem item);

    void onDownloadState(int state, int progress, String identification, String filePath);

    void updateAuthorIdentifier(boolean isSuperVip, boolean isAuthorized);

    void onUnlikeSuccess();

    /**
     * needToast carries the fromTouch flag given to DetailPresenter.like.
     */
    void onLiked(boolean needToast);

    void onUpvoteUpdated(boolean isUpvote);

    void onUnfollowed();

    /**
     * DetailPresenter passes false when restoring a stored follow and true right after the user
     * follows.
     */
    void onFollowed(boolean needTip);

    void setPrivate(boolean value);

    void onSetPublicResult(boolean isOk);

    void onSetPrivateResult(boolean isOk);

    void onDeleteResult(boolean isOk);

    void onCommentUnliked(Comment comment);

    void onCommentLiked(Comment comment);

    /**
     * what is 1 after sending a comment and 2 after deleting one.
     */
    void onCommentRefresh(int what);

    void onCommentPermissionLoaded(CommentPermission permission);

    void updateSoundIcon(boolean soundEnabled);

    /**
     * DetailPresenter always passes cmd 0, with status 0 for successes and notices and -1 for
     * failures.
     */
    void onToastRequested(int cmd, int status, String msg);

    void onStarsEffect(String name, int effect, int type, boolean delayed, int delay);
}
