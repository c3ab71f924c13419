/*
 * A FrameLayout that hosts a vertically paged list of video detail pages and drives their playback
 * from page, gesture and activity events. The caller sets the parameters with setData, optionally
 * sets the activity, then calls initView. initView inflates the layout and either asks a
 * VideoDetailPresenter for the items, which come back through onVideoInfoLoadedSuccess or
 * onVideoInfoLoadedFail, or lets the adapter load its own first page and report through the
 * LoadListener callbacks. selectIndex is the shared notion of the current page that clicks,
 * results and lifecycle calls act on. The host activity must forward its pause, resume,
 * new-intent, result and destroy events to the matching onActivity methods.
 */
package com.dalneno.videopaper.activity.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.dalneno.corelib.account.AccountManager;
import com.dalneno.corelib.bean.ContentItem;
import com.dalneno.corelib.config.ConfigManager;
import com.dalneno.corelib.event.EventCenter;
import com.dalneno.corelib.rv.LoadListener;
import com.dalneno.corelib.rv.LoadMoreListener;
import com.dalneno.corelib.share.model.ShareTool;
import com.dalneno.corelib.util.NetworkStateUtil;
import com.dalneno.corelib.util.ToastUtil;
import com.dalneno.corelib.video.VideoHelper;
import com.dalneno.corelib.video.VideoManager;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.corelib.widget.SwipeBackLayout;
import com.dalneno.corelib.widget.VerticalViewPager;
import com.dalneno.corelib.widget.gesture.DoubleClickDetector;
import com.dalneno.videopaper.activity.adapter.BaseVideoDetailAdapter;
import com.dalneno.videopaper.activity.presenter.VideoDetailPresenter;
import com.dalneno.videopaper.activity.widget.VideoDetailRecyclerView;
import com.dalneno.videopaper.sdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply the adapter, the share tool, the session id and right-swipe handling. The
 * class implements the load, retry, swipe-back, paging and gesture callbacks itself, so it can
 * register itself as each of those listeners.
 */
public abstract class AbsVideoDetailActivityContainer extends FrameLayout
        implements LoadListener, LoadStateView.OnRetryListener, SwipeBackLayout.FinishCallback, VerticalViewPager.PageListener, VideoDetailView.Callback, DetailActionListener {
    /**
     * When playHandler receives this code, it starts playback of the VideoDetailView carried in
     * msg.obj. Within this class the message is only removed, on pause and on destroy.
     */
    public static final int MSG_ENTER_PAGE = 100;
    public static final int PLAY_DELAY = 500;
    /**
     * Posted once by initView when params.loadable is false. If loading has not completed by the
     * time it fires and the network is available, the load-state view is set to state 1.
     */
    public static final int MSG_PLAY_LOADING = 101;
    private static final int LOADING_DELAY_TIME = 1300;

    public boolean hideVideo = false;
    public boolean isShowEmpty = false;

    protected BaseVideoDetailAdapter videoDetailAdapter;
    public VideoDetailParams params = null;

    private VideoDetailRecyclerView mRecyclerView;
    /**
     * Adapter position of the page that clicks, results and lifecycle calls target. It starts as
     * params.selectIndex, follows page selection, can be overridden by a selectId match after a
     * load, and is reset to 0 on a new intent.
     */
    int selectIndex = 0;
    VideoDetailPresenter presenter;
    private ViewPagerLayoutManager mLayoutManager;
    /**
     * Last position given to onUpdate. Starting at -1 makes the first update always count as a
     * change.
     */
    private int currentSelected = -1;
    /**
     * Set by the first showFinish call so the finish message is sent at most once per container.
     */
    private boolean isFinishing = false;
    private boolean doubleClick = false;
    /**
     * Lets onActivityResume restart playback only when an onActivityPause came before it.
     */
    private boolean hasOnPause = false;
    private boolean onNewIntent = false;
    private int currentPagePos = 0;
    ShareTool shareToolWrapper;
    private boolean swipeLeftBack = true;
    SwipeBackLayout swipeBackLayout;
    ArrayList<ContentItem> videoDetailList;

    LoadStateView viewLoadState;
    RelativeLayout layoutContent;

    DoubleClickDetector doubleClickDetector;
    /**
     * Makes onLoadCompleted scroll to selectIndex only once, on the first completed load whose
     * item count covers that index.
     */
    protected boolean firstLoadSuccess;

    public AbsVideoDetailActivityContainer(Context context) {
        super(context);
    }

    public AbsVideoDetailActivityContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsVideoDetailActivityContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    protected abstract BaseVideoDetailAdapter getVideoDetailDataAdapter();

    public BaseVideoDetailAdapter getVideoDetailAdapter() {
        return videoDetailAdapter;
    }

    public void setSwipeLeftBack(boolean swipeLeftBack) {
        this.swipeLeftBack = swipeLeftBack;
    }

    private Activity attachedActivity;

    public Activity getAttachedActivity() {
        return attachedActivity;
    }

    public void setAttachedActivity(Activity attachedActivity) {
        this.attachedActivity = attachedActivity;
    }

    /**
     * Must be called before initView, which reads params directly, for example in
     * params.needsRequest(). It also creates the share tool that the result, intent and share-mode
     * methods use.
     */
    public void setData(VideoDetailParams params) {
        this.params = params;
        this.selectIndex = params.selectIndex;
        shareToolWrapper = createShareTool();
    }

    public int getLayoutId() {
        return R.layout.activity_video_detail;
    }

    public void setOnNewIntent(boolean onNewIntent) {
        this.onNewIntent = onNewIntent;
    }

    /**
     * Looks views up in the inflated layout, so it must run after the layout has been added;
     * initView does this.
     */
    public void bindViews() {
        doubleClickDetector = new DoubleClickDetector(getContext());
        mRecyclerView = (VideoDetailRecyclerView) findViewById(R.id.view_video_rv);
        viewLoadState = (LoadStateView) findViewById(R.id.view_load_state);
        layoutContent = (RelativeLayout) findViewById(R.id.layout_content);

        // 1: vertical orientation
        mLayoutManager = new ViewPagerLayoutManager(getContext(), 1);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mRecyclerView.setAdapter(getVideoDetailDataAdapter());

        // Each callback finds the page by adapter position. A page is a RelativeLayout whose first
        // child may be a VideoDetailView; pages without one are skipped.
        mLayoutManager.setPageChangeListener(new PageChangeListener() {
            @Override
            public void onPageInit() {
                // The first page to appear is the one the list was scrolled to, so selectIndex
                // identifies it here.
                RelativeLayout contentView = (RelativeLayout) mLayoutManager.findViewByPosition(selectIndex);
                if (contentView != null) {
                    View view = contentView.getChildAt(0);
                    if (view != null && view instanceof VideoDetailView) {
                        sendPlayMsg(view);
                    }
                }
            }

            @Override
            public void onPageReleased(boolean isNext, int position) {
                RelativeLayout contentView = (RelativeLayout) mLayoutManager.findViewByPosition(position);
                if (contentView != null) {
                    View view = contentView.getChildAt(0);
                    if (view != null && view instanceof VideoDetailView) {
                        ((VideoDetailView) view).pausePlayback();
                    }
                }
            }

            @Override
            public void onPageSelected(int position, boolean isNext) {
                // Updated before anything else so that later clicks, results and lifecycle calls
                // act on the newly selected page.
                selectIndex = position;
                RelativeLayout contentView = (RelativeLayout) mLayoutManager.findViewByPosition(position);
                if (contentView != null) {
                    View view = contentView.getChildAt(0);
                    if (view != null && view instanceof VideoDetailView) {
                        sendPlayMsg(view);
                        if (position == 5) {// 第5条视频显示一键关注
                            ((VideoDetailView) view).showFollowGuide();
                        }
                        ((VideoDetailView) view).suspendPlayer();
                    }
                }
            }

            @Override
            public void onPageSettled(int index, boolean isNext) {
                // Settling on any page records in ConfigManager that the guide has been shown,
                // then hides the guide on that page.
                final ConfigManager manager = ConfigManager.getInstance(getContext());
                manager.setGuideShown(true);
                RelativeLayout contentView = (RelativeLayout) mLayoutManager.findViewByPosition(index);
                if (contentView != null) {
                    View view = contentView.getChildAt(0);
                    if (view != null && view instanceof VideoDetailView) {
                        ((VideoDetailView) view).hideGuide();
                    }
                }
            }
        });
    }

    public abstract ShareTool createShareTool();

    @Override
    public abstract void onSwipeRight();

    /**
     * Order matters: the layout is inflated, views are bound, the load-state view is set up, the
     * adapter receives params, then loading starts and the listeners are attached. Requires
     * setData first.
     */
    public void initView() {
        View view = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
        // -1 is MATCH_PARENT for both width and height, so the inflated layout fills the
        // container.
        addView(view, new FrameLayout.LayoutParams(-1, -1));
        bindViews();
        // For non-loadable params, the load-state view is shown, this container listens to the
        // adapter's loads, and the delayed loading check is scheduled.
        if (params != null && (!params.loadable)) {
            viewLoadState.setOnRetryListener(this);
            viewLoadState.setVisibility(View.VISIBLE);
            getVideoDetailDataAdapter().setLoadListener(this);
            playHandler.sendEmptyMessageDelayed(MSG_PLAY_LOADING,
                    LOADING_DELAY_TIME);
        } else {
            viewLoadState.setVisibility(View.GONE);
        }
        getVideoDetailDataAdapter().setParams(params, onNewIntent, shareToolWrapper, this);

        AccountManager.init("");
        // The presenter path fetches items by params.videoIds and answers through
        // onVideoInfoLoadedSuccess or onVideoInfoLoadedFail. The other path lets the adapter load
        // its first page itself, using the loadDefault flag.
        if (params.needsRequest()) {
            presenter = new VideoDetailPresenter(this);
            presenter.loadVideoDetail(getContext(), params.videoIds,
                    params.source, params.extra, getSessionId());
        } else {
            getVideoDetailDataAdapter().loadPage((Bundle) null, params.loadDefault);
        }

        getVideoDetailDataAdapter().setLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                getVideoDetailDataAdapter().loadMore(null);
            }
        });

        doubleClickDetector.setListener(this);
        // Touches on the list go through the detector, which reports gestures back to this
        // container.
        mRecyclerView.setTouchCallback(params.emptyOnFail, doubleClickDetector);

        findViewById(R.id.layout_content).setBackgroundColor(Color.parseColor("#000000"));

        swipeBackLayout = (SwipeBackLayout) findViewById(R.id.layout_detail);
        if (swipeBackLayout != null) {
            swipeBackLayout.setFinishCallback(this);
        }

        // Only a subclass-assigned adapter field receives the activity, so setAttachedActivity
        // must be called before initView for the adapter to get a non-null one.
        if (videoDetailAdapter != null) {
            videoDetailAdapter.setActivityContext(attachedActivity);
        }
    }

    public void disableSwipeBack() {
        if (swipeBackLayout != null) {
            swipeBackLayout.setDisablePullback(true);
        }
    }

    /**
     * Swipe-back finish callback. It resumes the current page's player, then, only if params has a
     * handler, sends it message 10000 with arg1 set to 1.
     */
    @Override
    public void onActivityFinish() {
        VideoDetailView detailView = getCurrentDetailView(selectIndex);
        if (detailView != null) {
            detailView.resumePlayer();
        }

        if (params == null || params.handler == null) {
            return;
        }

        Message msg = params.handler.obtainMessage();
        msg.what = 10000;
        msg.arg1 = 1;
        params.handler.sendMessage(msg);
    }

    /**
     * Does nothing until a presenter exists, which happens when initView took the request path or
     * onReload created one.
     */
    public void loadVideoDetail(long[] videoIds) {
        if (presenter != null) {
            presenter.loadVideoDetail(getContext(), videoIds,
                    params.source, params.extra, getSessionId());
        }
    }

    public abstract String getSessionId();

    public String getCurrentWallpaperPlay() {
        return ConfigManager.getInstance(getContext()).getPlayingWallpaperId();
    }

    @Override
    public void onVideoInfoLoadedSuccess(ArrayList<ContentItem> list) {
        // A null or empty result sets state 1 and falls back to the adapter loading its own page.
        if (list == null || list.size() == 0) {
            viewLoadState.setState(1);
            getVideoDetailDataAdapter().loadPage((Bundle) null, params.loadDefault);
            return;
        }

        AccountManager.init("");

        isShowEmpty = false;

        // The first item whose id equals params.selectId decides selectIndex. With no match, the
        // previous index is kept.
        if (!TextUtils.isEmpty(params.selectId)) {
            for (int i = 0; i < list.size(); i++) {
                if (params.selectId.equals(list.get(i).id)) {
                    selectIndex = i;
                    break;
                }
            }
        }
        this.videoDetailList = list;
        cleanViewLoadState();
        List<ContentItem> tempList = new ArrayList<>();
        String currentWallpaperPlay = getCurrentWallpaperPlay();
        // Every item is marked detailVisible. Only the item whose id equals the wallpaper id
        // currently playing gets params.shareParams. For example, with the playing id "a" and item
        // ids a and b, only the first item gets it.
        for (int i = 0; i < list.size(); i++) {
            ContentItem bean = list.get(i);
            bean.detailVisible = true;
            if (!TextUtils.isEmpty(currentWallpaperPlay) && currentWallpaperPlay.equals(bean.id)) {
                bean.shareParams = params.shareParams;
            }
            tempList.add(bean);
        }

        // Old items are cleared before the new list is delivered, so a reload replaces the pages
        // instead of appending to them.
        getVideoDetailAdapter().clearItems();
        getVideoDetailDataAdapter().onDataReady(tempList);

        // The scroll happens only when the index fits the new list. For example, selectIndex 3
        // with 2 items gives no scroll.
        if (selectIndex >= 0 && selectIndex < videoDetailList.size()) {
            mRecyclerView.scrollToPosition(selectIndex);
        }
    }

    /**
     * Marks the empty state, hides the load-state view and forgets the list.
     */
    private void initEmptyDataView() {
        isShowEmpty = true;
        cleanViewLoadState();
        videoDetailList = null;
    }

    @Override
    public void onVideoInfoLoadedFail() {
        // With emptyOnFail the empty state is used. Otherwise the pending loading check is
        // cancelled so it cannot later replace state 2 with state 1.
        if (params.emptyOnFail) {
            initEmptyDataView();
        } else {
            playHandler.removeMessages(MSG_PLAY_LOADING);
            viewLoadState.setState(2);
        }
    }

    /**
     * Retry from the load-state view. Without a network connection it shows a toast and stops. The
     * presenter is created on demand so a retry also works when initView took the adapter path.
     */
    @Override
    public void onReload() {
        if (!NetworkStateUtil.isNetworkAvailable(this.getContext())) {
            ToastUtil.show(R.string.frame_viewfacotry_net_break_text, 1);
            return;
        }

        if (params != null) {
            if (presenter == null) {
                presenter = new VideoDetailPresenter(this);
            }
            presenter.loadVideoDetail(getContext(), params.videoIds,
                    params.source, params.extra,
                    getSessionId());
        }
    }

    @Override
    public void onNothingReload() {
    }

    /**
     * A no-argument Handler binds to the looper of the thread constructing the container, so the
     * messages run on that thread.
     */
    protected Handler playHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_ENTER_PAGE) {
                Object obj = msg.obj;
                if (obj instanceof VideoDetailView) {
                    VideoDetailView videoDetailView = (VideoDetailView) obj;
                    videoDetailView.startPlayback();
                }
            } else if (msg.what == MSG_PLAY_LOADING) {
                // loadCompleted is set by cleanViewLoadState, so a load that has already finished
                // makes this delayed check do nothing.
                if (!loadCompleted) {
                    // 网络不可用时，直接退出。
                    if (NetworkStateUtil.isNetworkAvailable(AbsVideoDetailActivityContainer.this
                            .getContext())) {
                        viewLoadState.setState(1);
                    }
                }
            }
        }
    };

    /**
     * Ignores repeated reports of the same position and hands the previous and new positions to
     * handlePageChanged.
     */
    @Override
    public void onUpdate(int position) {
        if (currentSelected != position) {
            handlePageChanged(currentSelected, position);
            currentSelected = position;
        }
    }

    @Override
    public void onSwipeLeft() {
        Log.i("llbeing", "onSwipeLeft");
        // Left swipe closes the screen only while swipeLeftBack is true, which is the default.
        if (swipeLeftBack) {
            onBack();
        }
    }

    public boolean isDoubleClick() {
        return doubleClick;
    }

    /**
     * Records in ConfigManager that double-click has been used, raises the doubleClick flag, and
     * likes the current page's video.
     */
    @Override
    public void onDoubleClick() {
        Log.i("llbeing", "onDoubleClick");
        ConfigManager configManager = ConfigManager.getInstance(getContext());
        configManager.setDoubleClickUsed(true);
        doubleClick = true;

        VideoDetailView detailView = getCurrentDetailView(selectIndex);
        if (detailView != null) {
            detailView.toggleLike(true);
        }
    }

    @Override
    public void onSingleClick() {
        VideoDetailView detailView = getCurrentDetailView(selectIndex);
        if (detailView != null) {
            detailView.onPlayClick();
        }
    }

    public VideoDetailView getCurrentDetailView() {
        return getCurrentDetailView(selectIndex);
    }

    /**
     * Returns null when the adapter field is null, the page at that adapter position is not laid
     * out, or its first child is not a VideoDetailView. Any exception is printed and also yields
     * null.
     */
    private VideoDetailView getCurrentDetailView(int index) {
        try {
            if (videoDetailAdapter == null) {
                return null;
            }

            RelativeLayout contentView = (RelativeLayout) mLayoutManager.findViewByPosition(index);
            if (contentView == null) {
                return null;
            }

            if (contentView.getChildAt(0) instanceof VideoDetailView) {
                return (VideoDetailView) contentView.getChildAt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends message 10000 to params.handler once, and only when params and its handler exist.
     */
    private void showFinish() {
        if (isFinishing) {
            return;
        }

        isFinishing = true;

        if (hideVideo && params != null && params.handler != null) {
            params.handler.sendEmptyMessage(10000);
        } else if (params != null && params.handler != null) {
            params.handler.sendEmptyMessage(10000);
        }
    }

    /**
     * The result goes to the share tool first, then to the current page, if that page is laid out.
     */
    public void onActivityResule(int requestCode, int resultCode, Intent data) {
        shareToolWrapper.onActivityResult(requestCode, resultCode, data);
        VideoDetailView view = getCurrentDetailView(selectIndex);
        if (view != null) {
            view.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Both positions are used as child indices of the list. If either is past the child count,
     * nothing happens; for example, with 3 children onUpdate(4) does nothing. getChildAt(-1)
     * returns null, so on the first update only the new page starts.
     */
    private void handlePageChanged(int position, int nowPosition) {
        int childCount = mRecyclerView.getChildCount();
        if (position >= childCount || nowPosition >= childCount) {
            return;
        }

        View lastView = mRecyclerView.getChildAt(position);
        View nowView = mRecyclerView.getChildAt(nowPosition);
        if (lastView != null && lastView instanceof VideoDetailView) {
            ((VideoDetailView) lastView).pausePlayback();
        }

        if (nowView != null && nowView instanceof VideoDetailView) {
            sendPlayMsg(nowView);
        }
    }

    public void onActivityBack() {
        onBack();
    }

    @Override
    public void onBack() {
        showFinish();
    }

    /**
     * Broadcasts a refresh event. When only one page is attached, it also sends message 10000 to
     * params.handler.
     */
    @Override
    public void onDeleteSuccess() {
        EventCenter.getInstance().sendEvent("event_set_video_anthor_refresh", new Bundle());

        if (mRecyclerView.getChildCount() == 1 && params.handler != null) {
            params.handler.sendEmptyMessage(10000);
        }
    }

    /**
     * The share tool consumes the intent first. Outside share mode, the view returns to the first
     * page and reloads the same videoIds through the presenter. In share mode, the flag is cleared
     * so the next intent reloads.
     */
    public void onActivityNewIntent(Intent intent) {
        shareToolWrapper.handleIntent(intent);
        if (!shareToolWrapper.isShareMode()) {
            selectIndex = 0;
            this.loadVideoDetail(params.videoIds);
            setOnNewIntent(true);
        } else {
            shareToolWrapper.setShareMode(false);
        }
    }

    /**
     * Cancels pending start messages, releases every attached VideoDetailView after pausing the
     * one whose child index equals currentSelected, then releases all players in VideoManager.
     */
    public void onActivityDestroy() {
        if (playHandler != null) {
            playHandler.removeMessages(100);
        }

        if (mRecyclerView != null) {
            for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
                // Each list child is cast to ViewGroup, so every page view must be a ViewGroup.
                View view = ((ViewGroup) mRecyclerView.getChildAt(i)).getChildAt(0);
                if (view == null || !(view instanceof VideoDetailView)) {
                    continue;
                }

                if (currentSelected == i) {
                    ((VideoDetailView) view).pausePlayback();
                }
                ((VideoDetailView) view).release();
            }

            VideoManager.getInstance().releaseAll();
        }
    }

    public boolean isFromShare() {
        return shareToolWrapper.isShareMode();
    }

    private void sendPlayMsg(View view) {
        if (view instanceof VideoDetailView) {
            ((VideoDetailView) view).startPlayback();
        }
    }

    /**
     * Releases every player, marks the pause for onActivityResume, cancels pending start messages,
     * and asks the current page to loadDetail.
     */
    public void onActivityPause() {
        VideoManager.getInstance().releaseAll();

        hasOnPause = true;
        playHandler.removeMessages(MSG_ENTER_PAGE);

        VideoDetailView currentDetail = getCurrentDetailView(selectIndex);
        if (currentDetail != null) {
            currentDetail.loadDetail();
        }
    }

    /**
     * VideoHelper is initialised again on each resume. Playback restarts only after a pause, and
     * the comment counts of all attached pages are refreshed.
     */
    public void onActivityResume() {
        VideoHelper.init(this.getContext());

        VideoDetailView view = getCurrentDetailView(selectIndex);
        if (hasOnPause && view != null) {
            if (view != null) {
                view.restartPlayback();
            }
            hasOnPause = false;
        }
        initAllSubscribeState();
    }

    public void onVideoViewResume() {
    }

    public void onVideoViewPause() {
    }

    /**
     * Returns null before the list exists; after that it reads the item at selectIndex from the
     * adapter field.
     */
    public ContentItem getCurrentDetailBean() {
        if (mRecyclerView == null) {
            return null;
        }

        return videoDetailAdapter.getItemAt(selectIndex);
    }

    private void initAllSubscribeState() {
        if (mRecyclerView != null) {
            for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
                View view = ((ViewGroup) mRecyclerView.getChildAt(i)).getChildAt(0);
                if (view == null || !(view instanceof VideoDetailView)) {
                    continue;
                }

                ((VideoDetailView) view).refreshCommentCount();
            }
        }
    }

    @Override
    public void onLoadStart(boolean isRefresh) {

    }

    /**
     * The load-state view shows state 2 only while the adapter field holds no items; the error
     * code is set only when showRefresh is true. In every other case the load-state view is
     * cleared.
     */
    @Override
    public void onLoadError(boolean showRefresh, boolean isEmptyDataLoadResult, int type, String msg) {
        if (showRefresh && videoDetailAdapter != null && videoDetailAdapter.getItemCount() == 0) {
            viewLoadState.setErrorCode(type);
            viewLoadState.setState(2);
        } else if (isEmptyDataLoadResult && videoDetailAdapter != null && videoDetailAdapter.getItemCount() == 0) {
            viewLoadState.setState(2);
        } else {
            cleanViewLoadState();
        }
    }

    /**
     * Any completed load clears the load-state view. The first one that covers selectIndex also
     * scrolls to it.
     */
    @Override
    public void onLoadCompleted(boolean isLoadOrRefresh, int type) {
        cleanViewLoadState();
        if (this.selectIndex >= 0
                && selectIndex < getVideoDetailDataAdapter().getItems().size() && !firstLoadSuccess) {
            firstLoadSuccess = true;
            mRecyclerView.scrollToPosition(selectIndex);
        }
    }

    protected boolean loadCompleted = false;

    /**
     * Sets loadCompleted even when the view is null, so the delayed loading check is suppressed in
     * either case.
     */
    private void cleanViewLoadState() {
        loadCompleted = true;
        if (viewLoadState != null) {
            viewLoadState.setState(0);
        }
    }

}
