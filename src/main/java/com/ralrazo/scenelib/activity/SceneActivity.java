/*
 * Drives the city scene feed screen: buttons lead to the topic, hot and upload-queue screens,
 * broadcasts about scenes are turned into changes on the embedded city grid fragment, and the
 * current topic is fetched off the main thread. RefreshReceiver posts codes 1001 to 1004 to
 * messageHandler, or acts on the grid directly, and the handler refreshes, removes or updates
 * scenes. A static pendingRefresh flag, set from outside through setPendingRefresh, is consumed in
 * onCreate when a cached list exists, or in onResume. It leads either to a delayed post-button
 * start or to a login prompt. The receiver registered in initViews is unregistered in onDestroy,
 * so the two stay paired.
 */
package com.ralrazo.scenelib.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.Control.CalendarController;
import com.ralrazo.UI.R;
import com.ralrazo.account.LoginHelper;
import com.ralrazo.scenelib.util.TimeFormatter;
import com.ralrazo.scenelib.data.PrefsHelper;
import com.ralrazo.scenelib.api.SceneDataApi;
import com.ralrazo.scenelib.data.SceneRepository;
import com.ralrazo.scenelib.fragment.CityGridFragment;
import com.ralrazo.scenelib.fragment.PostButtonFragment;
import com.ralrazo.scenelib.model.HotInfo;
import com.ralrazo.scenelib.model.IntentHelper;
import com.ralrazo.scenelib.model.SceneInfo;
import com.ralrazo.scenelib.model.TopicInfo;
import com.ralrazo.scenelib.thirdparty.pulltorefresh.PullToRefreshBase;
import com.ralrazo.scenelib.image.SceneImageUrls;
import com.ralrazo.utils.image.ImageLoader;

public class SceneActivity extends BaseSceneActivity implements View.OnClickListener {
    /**
     * Set by requestLogin and cleared only in the login success callback.
     */
    private boolean loginPending = false;
    private CityGridFragment cityGridFragment;

    private View failedView;
    private ImageView topicPic;
    private HotInfo hotInfo;
    private TopicInfo topicInfo;
    private LoadTopicTask topicTask;

    /**
     * Public so other code can broadcast it; on receipt the grid scrolls to the top and starts a
     * pull-from-start refresh.
     */
    public static String refreshAction = "ACTION_GET_NEW_DATA";
    /**
     * Static, so a request made through setPendingRefresh before this activity is created, or
     * while it is paused, is still seen by the next onCreate or onResume; every instance shares
     * it.
     */
    private static boolean pendingRefresh = false;

    /**
     * Built in a field initializer on the thread that constructs the activity, so messages from
     * the receiver reach the fragment through that thread's queue.
     */
    public Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Reloads the scenes, then selects row 0 after 200 ms, so the scroll runs after
                // refreshScenes has returned.
                case 1001: {
                    cityGridFragment.refreshScenes();
                    cityGridFragment.getRefreshListView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((ListView) (cityGridFragment.getRefreshListView().getRefreshableView()))
                                    .setSelection(0);
                        }
                    }, 200);
                    break;
                }
                // Shows the failed-upload bar directly, without the repository check that
                // updateFailedView makes.
                case 1002: {
                    failedView.setVisibility(View.VISIBLE);
                    break;
                }
                // msg.obj holds the SceneInfo that the receiver read from the delete broadcast.
                case 1003: {
                    SceneInfo info = (SceneInfo) msg.obj;
                    cityGridFragment.removeScene(info);
                    break;
                }
                case 1004: {
                    SceneInfo info = (SceneInfo) msg.obj;
                    cityGridFragment.updateScene(info);
                    break;
                }
                default:
                    break;
            }
            // Returning false lets Handler continue to its own handleMessage, which is not
            // overridden here and does nothing.
            return false;
        }
    });

    private RefreshReceiver refreshReceiver;
    /**
     * Looks up the post button fragment on each message and re-sends itself after 200 ms while it
     * is missing. With checkPostButton's 150 ms delay, the lookups run at about 150, 350, 550 and
     * 750 ms. After three retries it stops. retryCount belongs to this handler and counts across
     * all its messages.
     */
    public Handler postButtonHandler = new Handler() {
        int retryCount = 0;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The fragment may not be attached yet, so retry a few times
            PostButtonFragment buttonFragment = (PostButtonFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.fragment_postbtn);
            if (buttonFragment != null) {
                buttonFragment.startPosting(SceneActivity.this);
            } else if (retryCount < 3) {
                ++retryCount;
                postButtonHandler.sendEmptyMessageDelayed(0, 200);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scene_activity_scene);
        // The layout must be set first, because initViews finds its views and the grid fragment in
        // it.
        initViews();
        loadCachedTopic();
        topicTask = new LoadTopicTask();
        // The result fills topicInfo, which the topic button reads.
        topicTask.execute(new Void[0]);
    }

    private void initViews() {
        findViewById(R.id.topic_btn).setOnClickListener(this);
        findViewById(R.id.hot_btn).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        failedView = findViewById(R.id.failedLayout);
        failedView.setOnClickListener(this);
        topicPic = (ImageView) findViewById(R.id.topic_pic);

        IntentFilter filter = new IntentFilter();

        // Keeps a single receiver instance for this activity, so onDestroy unregisters the same
        // object that was registered.
        if (refreshReceiver == null) {
            refreshReceiver = new RefreshReceiver();
        }

        filter.addAction("com.ralrazo.scene.falied");
        filter.addAction("com.ralrazo.scene.refresh");
        filter.addAction("com.ralrazo.scene.delete");
        filter.addAction("com.ralrazo.scene.like");
        filter.addAction("com.ralrazo.scene.refresh.msgcnt");
        filter.addAction(refreshAction);
        filter.addAction("com.ralrazo.action.UPDATE_WEATHER");

        registerReceiver(refreshReceiver, filter);
        // The fragment comes from the layout. onRestoreInstanceState fills it from the saved
        // bundle if this lookup found nothing.
        cityGridFragment = (CityGridFragment) getSupportFragmentManager().findFragmentById(
                R.id.fragment_city_grid);
    }

    /**
     * The bar appears only when the repository reports failed uploads and TimeFormatter's
     * uploading list is empty. While any upload is still in progress, the bar stays hidden.
     */
    private void updateFailedView() {

        if (SceneRepository.getInstance().hasFailedUploads(sceneContext)
                && TimeFormatter.getInstance().getUploadingList().size() == 0) {
            failedView.setVisibility(View.VISIBLE);
        } else {
            failedView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs only for an account with a positive user id. The per-user cache string goes to
     * TimeFormatter, and then a pending refresh is flushed. A null or empty cache skips both
     * steps.
     */
    private void loadCachedTopic() {
        if (LoginHelper.getAccount() != null && LoginHelper.getUserId() > 0) {
            String cache = PrefsHelper.getInstance(sceneContext).getCache(this, LoginHelper.getUserId());
            if (!TextUtils.isEmpty(cache)) {
                TimeFormatter.getInstance().restoreCache(cache);
                runPendingRefresh();
            }
        }
    }

    /**
     * loginPending is set even when the user is already logged in; in that case nothing else
     * happens. The fail callback leaves it true.
     */
    private void requestLogin() {
        loginPending = true;
        boolean isLogined = LoginHelper.isLoggedIn();
        if (!isLogined) {
            LoginHelper.login(sceneContext, new LoginHelper.LoginCallback() {
                @Override
                public void success(com.vellano.account.login.model.AccountInfo info, boolean newUser) {
                    // A non-null account recomputes the failed-upload bar and schedules the post
                    // button lookup.
                    if (info != null) {
                        updateFailedView();
                        checkPostButton();
                    }
                    loginPending = false;
                }

                @Override
                public void fail(int errCode) {
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back: {
                finish();
                break;
            }
            case R.id.failedLayout: {
                startActivity(new Intent(this, SceneUploadingActivity.class));
                break;
            }
            case R.id.topic_btn: {
                // With no topic loaded, the tap starts another fetch instead of navigating; a
                // later tap opens the topic screen if that fetch succeeded.
                if (topicInfo != null) {
                    Intent intent = new Intent(sceneContext, SceneTopicActivity.class);
                    IntentHelper.putToIntent(intent, topicInfo);
                    startActivity(intent);
                } else {
                    new LoadTopicTask().execute(new Void[0]);
                }
                break;
            }
            case R.id.hot_btn: {
                startActivity(new Intent(sceneContext, SceneHotActivity.class));
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        ImageLoader.release(this);
        // Pairs with registerReceiver in initViews; Android throws IllegalArgumentException when
        // unregistering a receiver that is not registered.
        unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    /**
     * Acts only when the selected city's code equals the literal "000000000". The city is
     * refreshed only when the broadcast's "id" extra is positive and matches that city's id; a
     * missing extra defaults to 0 and never matches. Any exception is printed and swallowed.
     */
    private void onWeatherUpdate(Intent intent) {
        try {
            CityWeatherInfo info = CalendarController.getInstance(sceneContext).getSelectedCity();
            if (info != null) {
                if (info.getCityCode().equals("000000000")) {
                    int id = intent.getIntExtra("id", 0);
                    Log.e("id", "id" + id);
                    if (id > 0 && id == info.getId()) {
                        CalendarController.getInstance(sceneContext).getCityManager()
                                .refreshCity(sceneContext, id);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        CityWeatherInfo info = CalendarController.getInstance(sceneContext).getSelectedCity();
        if (null != info) {
            info.getCityName().split("\\.");
        }
        // Recomputed on every return to the screen, for example after leaving the upload screen.
        updateFailedView();
        refreshIfPending();
    }

    /**
     * If the repository reports a login, the pending post-button start runs. Otherwise the user is
     * asked to log in and the flag is cleared, so the prompt is not repeated on the next resume;
     * the login success callback then schedules the post button instead.
     */
    private void refreshIfPending() {
        if (pendingRefresh) {
            if (SceneRepository.getInstance().isLoggedIn()) {
                runPendingRefresh();
            } else {
                requestLogin();
                pendingRefresh = false;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (cityGridFragment != null) {
            // Stores the fragment under "city_fragment" so onRestoreInstanceState can recover the
            // reference.
            getSupportFragmentManager().putFragment(outState, "city_fragment", cityGridFragment);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Only fills the field when the layout lookup in initViews did not find the fragment.
        if (cityGridFragment == null) {
            cityGridFragment = (CityGridFragment) getSupportFragmentManager().getFragment(
                    savedInstanceState, "city_fragment");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public static void setPendingRefresh(boolean pending) {
        pendingRefresh = pending;
    }

    /**
     * The flag is cleared after scheduling, so one request produces one post-button start.
     */
    private void runPendingRefresh() {
        if (pendingRefresh) {
            checkPostButton();
            pendingRefresh = false;
        }
    }

    public void checkPostButton() {
        // The first lookup runs 150 ms later; postButtonHandler retries from there.
        postButtonHandler.sendEmptyMessageDelayed(0, 150);
    }

    /**
     * Registered without a handler, so onReceive runs on the main thread. Delete and like
     * broadcasts carry a SceneInfo, which is unpacked with IntentHelper and sent as msg.obj. A
     * refreshAction broadcast works on the grid directly instead of going through messageHandler.
     */
    public class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals("com.ralrazo.scene.refresh")) {
                messageHandler.sendEmptyMessage(1001);
            } else if (action.equals("com.ralrazo.scene.falied")) {
                messageHandler.sendEmptyMessage(1002);
            } else if (action.equals("com.ralrazo.scene.delete")) {
                Message message = new Message();
                message.what = 1003;
                message.obj = IntentHelper.getFromIntent(intent,
                        SceneInfo.class);
                messageHandler.sendMessage(message);
            } else if (action.equals("com.ralrazo.scene.like")) {
                Message message = new Message();
                message.what = 1004;
                message.obj = IntentHelper.getFromIntent(intent,
                        SceneInfo.class);
                messageHandler.sendMessage(message);
            } else if (action.equals(refreshAction)) {
                ((ListView) cityGridFragment.getRefreshListView().getRefreshableView()).setSelection(0);
                // The mode is set to PULL_FROM_START before setRefreshing, so the refresh runs as
                // a pull-down from the top.
                cityGridFragment.getRefreshListView().setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                cityGridFragment.getRefreshListView().setRefreshing();
            } else if (action.equals("com.ralrazo.action.UPDATE_WEATHER")) {
                onWeatherUpdate(intent);
            }
        }
    }

    /**
     * A null topicInfo, left by a failed fetch, blanks the title.
     */
    private void updateTopicText() {
        if (topicInfo != null) {
            ((TextView) findViewById(R.id.current_topic_txt)).setText(topicInfo.title);
        } else {
            ((TextView) findViewById(R.id.current_topic_txt)).setText("");
        }
    }

    public void loadHotBk() {
        // Each call starts a fresh task that replaces the hotInfo field.
        new LoadHotBkTask().execute(new Void[0]);
    }

    /**
     * onPreExecute creates a new HotInfo on the UI thread, doLoad fills it on a worker thread, and
     * showHotBk reads it after the result code comes back.
     */
    private class LoadHotBkTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            return doLoad((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showHotBk((Integer) result);
        }

        @Override
        protected void onPreExecute() {
            hotInfo = new HotInfo();
        }

        protected Integer doLoad(Void... params) {
            CityWeatherInfo selectCityInfo = CalendarController.getInstance(sceneContext)
                    .getSelectedCity();
            if (selectCityInfo == null) {
                // With no selected city, the no-network string resource id is returned as the
                // code; it is nonzero, so showHotBk does nothing.
                return R.string.no_net_error_tip;
            } else {
                return SceneRepository.getInstance().getCityHotInfo(sceneContext,
                        selectCityInfo.getCityCode(), hotInfo);
            }
        }

        protected void showHotBk(Integer ret) {
            // A code of 0 is success. The background image loads only for a non-empty URL, but the
            // grid receives hotInfo either way.
            if (ret.intValue() == 0) {
                String imgUrl = hotInfo.backgroundUrl;
                if (!TextUtils.isEmpty(imgUrl)) {
                    ImageView pic = (ImageView) findViewById(R.id.hot_bk_pic);
                    ImageLoader.with((View) pic)
                            .placeholder(R.drawable.scene_hot_default).load(imgUrl)
                            .into(pic);
                }
                cityGridFragment.setHotInfo(hotInfo);
            }
        }
    }

    /**
     * Replaces topicInfo with an empty object in onPreExecute; SceneDataApi fills it on the worker
     * thread and returns a result code.
     */
    private class LoadTopicTask extends AsyncTask {
        StringBuilder buffer = new StringBuilder();

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchTopic((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showTopic((Integer) result);
        }

        @Override
        protected void onPreExecute() {
            topicInfo = new TopicInfo();
        }

        protected Integer fetchTopic(Void... params) {
            return SceneDataApi
                    .getInstance()
                    .getCurrentTopic(sceneContext, topicInfo, 0L, 0, buffer);
        }

        protected void showTopic(Integer ret) {
            if (ret.intValue() == 0) {
                SceneImageUrls.init(sceneContext);
                // SceneImageUrls is initialised before it builds a thumbnail URL from the topic's
                // picUrl.
                String imgUrl = SceneImageUrls.getThumbUrl(topicInfo.picUrl, 200);
                ImageLoader.with((View) topicPic)
                        .placeholder(R.drawable.scene_topic_default).load(imgUrl)
                        .into(topicPic);
            } else {
                // Nulling topicInfo makes the topic button start a new fetch instead of opening an
                // empty topic.
                topicInfo = null;
            }
            updateTopicText();
        }
    }

}
