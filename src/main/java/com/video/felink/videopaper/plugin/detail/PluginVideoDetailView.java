/*
 * Adapts the shared video detail view to the plugin. Profile and tag taps only show a toast. Owner
 * and current-user checks compare against the id held by LoginManager, and follow state is read
 * from and written to FollowStore. Both login paths, the comment login built into the presenter
 * and the set-as-wallpaper login, go through the private login method. That method opens the app's
 * login page; on success it syncs the plugin user with the app account, notifies the callback kept
 * by VideoPaperSdkManager, then runs an optional follow-up.
 */
package com.video.felink.videopaper.plugin.detail;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Toast;

import com.dalneno.corelib.bean.ContentItem;
import com.dalneno.corelib.widget.presenter.DownloadButtonPresenter;
import com.dalneno.videopaper.activity.detail.DetailPresenter;
import com.dalneno.videopaper.activity.view.VideoDetailView;
import com.dalneno.videopaper.personalcenter.FollowStore;
import com.dalneno.videopaper.sdk.VideoPaperSdkManager;
import com.ralrazo.account.LoginHelper;
import com.vellano.account.login.LoginDispatcher;
import com.vellano.account.login.model.AccountInfo;
import com.video.felink.videopaper.plugin.account.LoginManager;

/**
 * 插件的单个视频详情页（item_video_detail 布局中的 item_video_detail）
 */
public class PluginVideoDetailView extends VideoDetailView {

    public PluginVideoDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void openUserProfile(long userId, boolean isPreview) {
        Toast.makeText(getContext(), "@" + getInfoBean().authorName, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onTagClick(String name, String tag) {
        Toast.makeText(getContext(), name, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean isCurrentUser(long userId) {
        // Ids are compared as strings, so an empty or missing stored id never matches; for
        // example, userId 42 matches only a stored "42".
        return String.valueOf(userId).equals(LoginManager.getUserId(getContext()));
    }

    @Override
    public void refreshDownloadButton() {
        // Recomputes the button from the current item's download state each time rather than
        // tracking that state here.
        updateDownloadState(getContext(), getInfoBean());
    }

    /**
     * 已登录视频 SDK（菜单在此之内再按作者、评论者区分）
     */
    @Override
    public boolean isOwner() {
        // Any non-empty stored id counts as logged in; the id's value is not checked.
        return !TextUtils.isEmpty(LoginManager.getUserId(getContext()));
    }

    @Override
    public void unfollowAuthor() {
        // The author id is stored as a string, the same form isFollowed uses for lookups, so the
        // two stay consistent.
        FollowStore.unfollow(getContext(), String.valueOf(getInfoBean().authorId));
        onUnfollowed();
    }

    @Override
    public boolean isFollowed(Context context, long id) {
        return FollowStore.isFollowed(context, String.valueOf(id));
    }

    @Override
    public String getSessionId() {
        // Under any other host context an empty id is returned instead of failing on the cast.
        return getContext() instanceof VideoDetailActivity ? ((VideoDetailActivity) getContext()).getSessionId() : "";
    }

    @Override
    public void showInterstitial(ContentItem info) {
    }

    @Override
    public void openCommentUser(Context context, long userId) {
    }

    @Override
    public DownloadButtonPresenter createDownloadPresenter() {
        // Only the completion hook is overridden; all other download button behaviour comes from
        // DownloadButtonPresenter.
        return new DownloadButtonPresenter() {
            @Override
            public void onDownloaded(String id, String path) {
                Toast.makeText(getContext(), "下载完成", Toast.LENGTH_SHORT).show();
            }
        };
    }

    /**
     * 评论处要求的登录：打开应用的登录页，同 onLoginNeeded
     */
    @Override
    public DetailPresenter createPresenter() {
        return new DetailPresenter(getContext(), this) {
            @Override
            public void login(Context context) {
                // Passes null because a comment login has no follow-up; only the account sync and
                // the kept callback run.
                PluginVideoDetailView.this.login(null);
            }
        };
    }

    @Override
    public boolean isShowHotAndOriginal() {
        return true;
    }

    /**
     * 设为壁纸要求的登录：登录后（已登录时立即）使用已下载的视频
     */
    @Override
    public void onLoginNeeded() {
        login(new Runnable() {
            @Override
            public void run() {
                // Runs only after a successful login, so useDownloadedVideo sees the plugin user
                // already synced with the app account.
                getPresenter().useDownloadedVideo(getContext(), PluginVideoDetailView.this, getInfoBean());
            }
        });
    }

    /**
     * 打开应用的登录页（已登录时不打开）；结果交给 VideoPaperSdkManager 保留的登录回调，登录后插件的用户
     * 跟随应用的账号，再运行 then（可为 null）
     */
    private void login(final Runnable then) {
        // Read once before the login page opens, so the callback present at this moment is the one
        // notified, even if the manager's callback changes later.
        final LoginDispatcher.LoginCallback kept = VideoPaperSdkManager.getInstance().getLoginCallBack();
        LoginHelper.login(getActivity(), new LoginHelper.LoginCallback() {
            @Override
            public void success(AccountInfo accountInfo, boolean isLogined) {
                // The sync comes first, so both the kept callback and the follow-up see the plugin
                // user already matching the app account.
                LoginManager.followAppLogin(getContext());
                if (kept != null) {
                    kept.onSuccess();
                }
                if (then != null) {
                    then.run();
                }
            }

            @Override
            public void fail(int failType) {
                // On failure the follow-up never runs; only the kept callback is told.
                if (kept != null) {
                    kept.onFailure();
                }
            }
        });
    }

    /**
     * 顶部的下载图标：同页面的下载按钮
     */
    @Override
    public void onDownloadRequested() {
        // Clicks the page's own download button, so both entry points take exactly the same
        // download path.
        btnDlState.performClick();
    }
}
