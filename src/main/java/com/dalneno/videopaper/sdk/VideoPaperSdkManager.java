/*
 * Singleton entry point through which a host configures the video plugin, obtains the video list
 * view and forwards lifecycle events. init sets the channel, initialises the plugin application
 * and registers a package-install receiver. getVideoListView builds the list view through
 * ViewReflectTool and stores it with the login callback. The lifecycle forwarders do nothing until
 * a view is stored, and the activity-level ones act only while isShow is true. setIsShow keeps
 * isShow in step with VideoPlayManager visibility.
 */
package com.dalneno.videopaper.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.vellano.account.login.LoginDispatcher.LoginCallback;
import com.dalneno.corelib.analytics.ActionStatistics;
import com.dalneno.corelib.config.SdkConfig;
import com.dalneno.corelib.video.VideoPlayManager;
import com.dalneno.corelib.webview.AppInstallNotifier;
import com.video.felink.videopaper.plugin.application.BasePluginVideoPaperApplication;
import com.video.felink.videopaper.plugin.reflect.VideoPlayerListView;
import com.video.felink.videopaper.plugin.reflect.ViewReflectTool;

public class VideoPaperSdkManager {
    private static final String TAG = VideoPaperSdkManager.class.getSimpleName();
    private LoginCallback loginCallBack;
    private VideoPlayerListView mVideoPlayerListView;
    /**
     * Created lazily by getInstance and cleared by release, after which the next getInstance
     * builds a fresh manager.
     */
    private static VideoPaperSdkManager mVideoPaperSdkManager;
    private boolean isShow = false;

    private VideoPaperSdkManager() {
    }

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static VideoPaperSdkManager getInstance() {
        if (mVideoPaperSdkManager == null) {
            synchronized (VideoPaperSdkManager.class) {
                if (mVideoPaperSdkManager == null) {
                    mVideoPaperSdkManager = new VideoPaperSdkManager();
                }
            }
        }
        return mVideoPaperSdkManager;
    }

    public void init(Context context, int channel) {
        SdkConfig.channel = channel;
        BasePluginVideoPaperApplication.initWithContext(context);
        registerAppInstalledReceiver(context);
    }

    /**
     * setIsShow(true) must come before reportStartup, which reports only while shown. Each call
     * replaces the stored view and callback.
     */
    public View getVideoListView(Context context, final LoginCallback loginCallBack) {
        setIsShow(true);
        reportStartup(context);
        this.loginCallBack = loginCallBack;
        ViewReflectTool viewReflectTool = ViewReflectTool.getInstance();
        mVideoPlayerListView = (VideoPlayerListView) viewReflectTool.getVideoPlayerListViewStartLocal(context.getApplicationContext(), 16, null).resultView;
        return mVideoPlayerListView;
    }

    public LoginCallback getLoginCallBack() {
        return loginCallBack;
    }

    /**
     * Returns the context of the view's parent, so the view must already be attached; a detached
     * view has a null parent and getContext throws.
     */
    public Context getParentActivity() {
        return mVideoPlayerListView != null ? ((View) mVideoPlayerListView.getParent()).getContext() : null;
    }

    /**
     * With no stored view, only the shown flag changes; otherwise the view resumes, a startup
     * report is sent and playback resumes.
     */
    public void onVideoViewResume() {
        setIsShow(true);
        if (mVideoPlayerListView != null) {
            mVideoPlayerListView.onVideoViewResume();
            reportStartup(mVideoPlayerListView.getContext());
            VideoPlayManager.getInstance().resume();
        }
    }

    public void onVideoViewPause() {
        setIsShow(false);
        if (mVideoPlayerListView != null) {
            mVideoPlayerListView.onVideoViewPause();
        }
    }

    /**
     * Skipped while hidden, so an activity resume after onVideoViewPause does not restart the
     * list.
     */
    public void onActivityResume() {
        if (isShow) {
            if (mVideoPlayerListView != null) {
                mVideoPlayerListView.onActivityResume();
                reportStartup(mVideoPlayerListView.getContext());
            }
        }
    }

    public void onActivityPause() {
        if (isShow) {
            if (mVideoPlayerListView != null) {
                mVideoPlayerListView.onActivityPause();
            }
        }
    }

    /**
     * Clears this object's fields as well as the static reference, so holders of the old instance
     * see no view or callback.
     */
    public void release() {
        mVideoPaperSdkManager = null;
        loginCallBack = null;
        mVideoPlayerListView = null;
    }

    private void reportStartup(Context context) {
        if (isShow) {
            BasePluginVideoPaperApplication.reportStartup(context.getApplicationContext());
        }
    }

    public void setIsShow(boolean show) {
        this.isShow = show;
        VideoPlayManager.getInstance().setVisible(show);
    }

    public boolean isShow() {
        return isShow;
    }

    /**
     * The receiver is registered on the context passed to init and stays registered for that
     * context.
     */
    private void registerAppInstalledReceiver(Context context) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // For package broadcasts the data URI's scheme-specific part is the package name.
                String packageName = intent.getData().getSchemeSpecificPart();
                String action = intent.getAction();
                if (packageName == null || action == null)
                    return;

                if (action.equalsIgnoreCase(Intent.ACTION_PACKAGE_ADDED)) {
                    // Only the app or plugin package is reported to statistics, but
                    // AppInstallNotifier is told about every added package.
                    if (SdkConfig.appPackageName.equals(packageName) || SdkConfig.pluginPackageName.equals(packageName)) {
                        ActionStatistics.reportPackageInstalled(context, packageName);
                    }
                }
                AppInstallNotifier.onPackageAdded(context, packageName);
            }
        };

        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // Package broadcasts carry a package: data URI, and a filter without this scheme would not
        // match them.
        filter.addDataScheme("package");
        context.registerReceiver(receiver, filter);
    }
}
