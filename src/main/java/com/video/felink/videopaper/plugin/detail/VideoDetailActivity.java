/*
 * Hosts a PluginVideoDetailContainer as the whole screen and forwards every lifecycle, new-intent,
 * result and back event to it. start packs the list's video ids, the chosen index, the loaded page
 * count and the type id into extras. onCreate reads them back into a VideoDetailParams, derives
 * the selected id, and gives the container a handler it can use to close the activity. The session
 * id is fixed when the activity object is created, and the detail views read it through
 * getSessionId.
 */
package com.video.felink.videopaper.plugin.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dalneno.corelib.video.VideoPlayManager;
import com.dalneno.videopaper.activity.view.VideoDetailParams;
import com.video.felink.videopaper.plugin.account.LoginManager;
import com.video.felink.videopaper.plugin.application.BasePluginVideoPaperApplication;

/**
 * 视频详情页：上下翻页播放列表中的视频。
 * Extras：video_ids（long[]，按 id 加载的视频）、select_index、page_index（列表已加载的页数）、type_id。
 */
public class VideoDetailActivity extends Activity {

    public static final String EXTRA_VIDEO_IDS = "video_ids";
    public static final String EXTRA_SELECT_INDEX = "select_index";
    public static final String EXTRA_PAGE_INDEX = "page_index";
    public static final String EXTRA_TYPE_ID = "type_id";

    private PluginVideoDetailContainer container;
    /**
     * Millisecond timestamp taken at construction; it stays the same for this activity's whole
     * lifetime, including across new intents.
     */
    private final String sessionId = String.valueOf(System.currentTimeMillis());

    public static void start(Context context, long[] ids, int selectIndex, int pageIndex, int typeId) {
        Intent intent = new Intent(context, VideoDetailActivity.class);
        intent.putExtra(EXTRA_VIDEO_IDS, ids);
        intent.putExtra(EXTRA_SELECT_INDEX, selectIndex);
        intent.putExtra(EXTRA_PAGE_INDEX, pageIndex);
        intent.putExtra(EXTRA_TYPE_ID, typeId);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-activity
        // context such as the application; an Activity context starts it in the caller's task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Created on the main thread with the activity, so it uses the main looper; it finishes the
     * activity only for message code 10000 and ignores every other code.
     */
    private final Handler closeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 10000) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both calls run before the container is built, so the container starts with the plugin
        // initialized and the user synced with the app.
        BasePluginVideoPaperApplication.initWithContext(getApplicationContext());
        LoginManager.followAppLogin(this);
        Intent intent = getIntent();
        VideoDetailParams params = new VideoDetailParams();
        params.videoIds = intent.getLongArrayExtra(EXTRA_VIDEO_IDS);
        params.selectIndex = intent.getIntExtra(EXTRA_SELECT_INDEX, 0);
        params.pageIndex = intent.getIntExtra(EXTRA_PAGE_INDEX, 0);
        params.typeId = intent.getIntExtra(EXTRA_TYPE_ID, 0);
        // With no ids, or with select_index past the end (for example index 20 of 20 ids),
        // selectId stays unset instead of throwing.
        if (params.videoIds != null && params.selectIndex < params.videoIds.length) {
            params.selectId = String.valueOf(params.videoIds[params.selectIndex]);
        }
        params.handler = closeHandler;
        params.loadable = false;
        container = new PluginVideoDetailContainer(this, sessionId);
        // The activity and params are handed over before initView, and the container becomes the
        // content view only after that.
        container.setAttachedActivity(this);
        container.setData(params);
        container.initView();
        setContentView(container);
    }

    public String getSessionId() {
        return sessionId;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-syncs on every resume, so a login or logout made in the app while this screen was in
        // the background is picked up.
        LoginManager.followAppLogin(this);
        VideoPlayManager.getInstance().setVisible(true);
        container.onActivityResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        container.onActivityPause();
    }

    @Override
    protected void onDestroy() {
        // The container is torn down before super.onDestroy, while the activity is still intact.
        container.onActivityDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        container.onActivityNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        container.onActivityResule(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the container alone decides whether and how the activity closes.
        container.onActivityBack();
    }
}
