/*
 * Abstract RelativeLayout that shows one video's detail screen: it inflates the layout from
 * getLayoutId, looks up the child views, places a VideoPlayerView in the player container and
 * routes view clicks through onClick. bindInfo fills the views from a ContentItem and, when ready
 * is true, sets up the player. startPlayback then starts the video, asks the DetailPresenter for
 * info, author, like state and a browse record, and registers for download and save-progress
 * events that pausePlayback and onDetachedFromWindow unregister. The presenter answers through the
 * DetailView callbacks, which update the views and the shared ContentItem fields such as liked,
 * likeCount and commentCount. The comment popup, with its adapter, @-mention map and reply target,
 * is built on first use, and subclasses supply presenters, user checks, navigation and ad display
 * through the abstract methods.
 */
package com.dalneno.videopaper.activity.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalneno.corelib.ad.AdManager;
import com.dalneno.corelib.analytics.ActionReporter;
import com.dalneno.corelib.analytics.ActionStatistics;
import com.dalneno.corelib.analytics.EventReporter;
import com.dalneno.corelib.base.AppSettings;
import com.dalneno.corelib.base.CoreConstants;
import com.dalneno.corelib.base.UiThreadPoster;
import com.dalneno.corelib.bean.AdAction;
import com.dalneno.corelib.bean.ContentItem;
import com.dalneno.corelib.bean.DownloadTask;
import com.dalneno.corelib.bean.Topic;
import com.dalneno.corelib.download.VideoDownloadManager;
import com.dalneno.corelib.event.EventCenter;
import com.dalneno.corelib.event.EventReceiver;
import com.dalneno.corelib.rv.ItemClickListener;
import com.dalneno.corelib.rv.ItemLongClickListener;
import com.dalneno.corelib.rv.LoadListener;
import com.dalneno.corelib.rv.LoadMoreListener;
import com.dalneno.corelib.share.model.ShareIdentifier;
import com.dalneno.corelib.share.model.ShareTool;
import com.dalneno.corelib.time.DateUtil;
import com.dalneno.corelib.track.SessionTracker;
import com.dalneno.corelib.usage.DataUsageChecker;
import com.dalneno.corelib.util.BackgroundExecutor;
import com.dalneno.corelib.util.DisplayUtil;
import com.dalneno.corelib.util.DownloadUtil;
import com.dalneno.corelib.util.FileUtil;
import com.dalneno.corelib.util.NetworkStateUtil;
import com.dalneno.corelib.util.PreferenceUtil;
import com.dalneno.corelib.util.ResourceToastUtil;
import com.dalneno.corelib.util.StringUtil;
import com.dalneno.corelib.util.ToastUtil;
import com.dalneno.corelib.util.WifiUtil;
import com.dalneno.corelib.util.image.ImageLoaderOptions;
import com.dalneno.corelib.util.tag.TagStore;
import com.dalneno.corelib.video.VideoPlayerManager;
import com.dalneno.corelib.widget.FollowScribeGuideViewPersonCenter;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.corelib.widget.TaggedEditText;
import com.dalneno.corelib.widget.VideoDetailGuideView;
import com.dalneno.corelib.widget.dialog.ConfirmDialog;
import com.dalneno.corelib.widget.dialog.ListDialog;
import com.dalneno.corelib.widget.dialog.SaveProgressDialog;
import com.dalneno.corelib.widget.popwindow.PopupTips;
import com.dalneno.corelib.widget.presenter.DownloadButtonPresenter;
import com.dalneno.videopaper.activity.comment.CommentAdapter;
import com.dalneno.videopaper.activity.comment.CommentPopup;
import com.dalneno.videopaper.activity.detail.DetailPresenter;
import com.dalneno.videopaper.activity.detail.DetailView;
import com.dalneno.videopaper.activity.model.CommentPermission;
import com.dalneno.videopaper.activity.model.VideoDetailItem;
import com.dalneno.videopaper.activity.share.ShareCallback;
import com.dalneno.videopaper.activity.widget.MultipleTextViewGroup;
import com.dalneno.videopaper.activity.widget.dialog.ShareDialog;
import com.dalneno.videopaper.bean.Comment;
import com.dalneno.videopaper.sdk.R;
import com.dalneno.videopaper.sdk.VideoPaperSdkManager;
import com.dalneno.videopaper.util.VideoCheckUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

/**
 * Handles four kinds of callback: clicks on its own child views, EventCenter events, selections in
 * the more-menu ListDialog, and DetailView results from the presenter.
 */
public abstract class VideoDetailView extends RelativeLayout implements OnClickListener,
	EventReceiver, ListDialog.ItemSelectListener, DetailView {
    /**
     * 打开@好友列表的请求码
     */
    public final int requestCodeAtUser = 1000;
    public static boolean previewFlag = false;
    /**
     * Static, so it is shared by every instance: once any instance has played through playVideo,
     * later instances start unpaused in initViews and skip the mobile-data dialog in onPlayClick.
     */
    public static boolean hasClickedPlay = false; // 是否已经点击播放过一次视频

    protected boolean isPreviewMode = false;
    /**
     * Static and shared across instances; set by setIsShowWifiTip and by the download confirmation
     * dialog, and while true a download off Wi-Fi starts without asking.
     */
    private static boolean showWifiTip = false; // 非WIFI下是否已确认下载
    /**
     * Maps "@" + user id to "@" + user name; filled in onActivityResult, pruned in
     * afterTextChanged when a name leaves the text, turned into ids in sendComment, and capped at
     * 10 entries by openAtUserList.
     */
    protected HashMap<String, String> atUserMap = new HashMap<String, String>();// 评论@好友表

    /**
     * Only applied to the player in startPlayback, so a value set later takes effect at the next
     * start.
     */
    private int seekPosition = 0; // 开始播放时的seek位置
    /**
     * Written only through setPrivate, which stores its argument unchanged; bindInfo passes
     * publicState == 1, and showMoreMenu reads it to offer the set-private or the set-public
     * entry.
     */
    private boolean isPublic = false; // 是否公开
    /**
     * Changed only by onFollowed and onUnfollowed; onFollowClick uses it to choose unfollowAuthor
     * or presenter.follow, and showMoreMenu to decide whether to offer follow.
     */
    private boolean followed = false; // 是否关注
    private boolean openCommentInAdvance = false; // 是否直接打开评论列表
    private int brightness = 255;
    /**
     * Derived in the popup's layout listener from height changes of at least 200 pixels, not from
     * the input method itself.
     */
    private boolean keyboardShown = false; // 输入键盘是否弹出
    /**
     * Gates toggleLike and onFollowClick; it becomes true on the first onCommentPermissionLoaded
     * call even when the permission passed is null.
     */
    private boolean commentPermissionLoaded = false; // 是否检查过是否可以评论
    private Callback callback;
    public ImageView btnCommentAt;   // @好友图标
    public TaggedEditText etCommentInput;  // 编辑评论框
    private LoadStateView commentLoadStateView;  // 加载评论列表提示图标
    private CommentPopup commentPopup;  // 评论内容布局
    private TextView tvCommentTotal;       // 评论数量文本
    protected CommentAdapter commentAdapter;  // 评论列表adapter
    ImageView ivUserIcon;             // 头像
    RelativeLayout userIconLayout;
    LinearLayout detailLayout;
    protected ImageView ivMore;  // 更多图标
    ImageView ivFollow;             // 关注图标（加号）
    ImageView ivShare;             // 分享图标
    RelativeLayout shareLayout;
    ImageView ivDownload;             // 下载图标
    RelativeLayout downloadLayout;
    ImageView ivCommentStatistics;               // 评论图标（气泡）
    ImageView ivUpvoteStatistics;               // 点赞图标
    ImageView ivSound;               // 视频声音图标
    TextView tvPublisher;                // 视频作者（+昵称）
    TextView tvAdMark;
    TextView tvCircle;                // 圈子
    ImageView ivPublisherIdentifier;               // 视频作者标示（VIP，认证）
    protected VideoPlayerView videoPlayer; // 视频播放View
    TextView tvVideoDesc;                  // 视频描述文本
    MultipleTextViewGroup topicGroup;     // 话题Group
    LinearLayout hotOriginalLayout;
    TextView tvOriginal;                  // 原创
    TextView tvHot;                  // 热度
    ImageView ivUpvoteAnimated;                 // 动态点赞效果
    TextView tvCommentCount;                  // 评论文本
    RelativeLayout commentLayout;            // 评论图标的布局
    RelativeLayout upvoteLayout;
    TextView tvUpvoteCount;                  // 点赞文本
    TextView tvTitleBarStub;
    public DownloadVideoStateButton btnDlState;    // 下载View
    RelativeLayout rightLayout;
    LinearLayout topLayout;              // 评论等布局
    RelativeLayout bottomLayout;
    FollowScribeGuideViewPersonCenter followGuideView; // 关注的引导
    VideoDetailGuideView touchGuideView;              // 触摸引导
    ShareTool shareParams;               // 分享需要的参数
    /**
     * Read in onVideoRepeat, where a value of 15 skips the first guide branch.
     */
    private int fromType; // 进入页面的来源类型
    private Context activityContext;

    protected ContentItem info; // 视频信息
    protected DetailPresenter presenter;
    protected Comment replyComment; // 正在回复的评论
    protected CommentPermission commentPermission; // 当前用户获取和发评论的权限

    private Context viewContext;
    private Handler handler = new Handler();
    /**
     * Replaced by onVideoDetailListLoaded; its size decides in showStarsToast when the collected
     * star names are cleared.
     */
    private List<VideoDetailItem> videoDetailList = new ArrayList<VideoDetailItem>();
    /**
     * Set by loadDetail and cleared by restartPlayback; while true, the player's onPrepared pauses
     * playback instead of counting a play.
     */
    private boolean loadDetailOnly = false;
    /**
     * Names gathered by onStarsEffect until showStarsToast joins them into one message.
     */
    private List<String> starNames = new ArrayList<String>(); //用于合成等级Toast的名字
    /**
     * Holds a message that showStarsToast did not show at once, for showStarsToastDelayed to show
     * and clear later.
     */
    private String starsToast = "";    //待显示的等级Toast
    
    /**
     * Handed to startDownload when the download button starts a new download; set by setDataType.
     */
    private int dataType = 0; //下载的数据类型
    private boolean autoPlayHandled = false;
    /**
     * Initial value comes from initViews, after which onPlayClick flips it on each tap;
     * pausePlayback resets it to false.
     */
    private boolean playPaused = false; //是否暂停播放
    /**
     * Lets only the first bindInfo call write the like count and icon, because updateLikeState
     * clears it on every call.
     */
    private boolean firstLikeUpdate = true;   //是否首次更新点赞状态
    private List<String> reservedNames = new ArrayList<String>();
    /**
     * setTopics stores each topic's id as the chip tag, so onTagClick receives the chip text with
     * its leading '#' and the id as a string, not the topic name.
     */
    private OnClickListener topicClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v instanceof TextView){
				String tag = ((TextView)v).getText().toString();
				String topic = ((TextView)v).getTag().toString();
				onTagClick(tag, topic);
			}
		}
	};
    private boolean commentBarHidden = false; //评论等布局是否已隐藏
    /**
     * Consumed on the next keyboard hide in the popup layout listener, so the reply target and its
     * hint survive the trip to the follower list and back.
     */
    private boolean openingAtList = false; //从评论列表跳出@关注人列表，返回后不恢复键盘
    /**
     * Set when the saved file is used or an interstitial is shown, and reset in pausePlayback;
     * while true checkVideoState does not check for an interstitial again.
     */
    private boolean savedFileHandled = false; //是否已处理已保存的文件
    
    // Download progress dialog.
    private SaveProgressDialog progressDialog = null;
    private boolean maskCancelled = false;
    
    /**
     * Static, so the flag applies to every instance, not just this one.
     */
    public static void setIsShowWifiTip(boolean value) {
    	VideoDetailView.showWifiTip = value;
    }
    /**
     * Each constructor calls initLayout, so subclass overrides of getLayoutId, createVideoPlayer,
     * createDownloadPresenter and createPresenter run before the subclass's own fields are
     * initialized and must not depend on them.
     */
    public VideoDetailView(Context context) {
	super(context);
	initLayout();
    }

    public VideoDetailView(Context context, AttributeSet attrs) {
	super(context, attrs);
	initLayout();
    }

    public VideoDetailView(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
	initLayout();
    }

    /**
     * 获取进入页面的来源类型
     * @return
     */
    public int getFromType() {
		return fromType;
	}
    
    /**
     * 设置进入页面的来源类型
     * @param fromType
     */
	public void setFromType(int fromType) {
		this.fromType = fromType;
	}
	 /**
     * 设置seek播放进度。
     * 
     * @param positionMs 进度毫秒值。
     */
    public void setSeekDuration(int positionMs) {
    	// Stored only; the player receives it at the next startPlayback.
    	seekPosition = positionMs;
    }
	public Context getActivityContext() {
		return activityContext;
	}
	public void setActivityContext(Context context) {
		// Used for dialogs, sharing, the save progress dialog and startActivityForResult;
		// openAtUserList does nothing unless this is an Activity.
		this.activityContext = context;
	}
    public ContentItem getInfoBean() {
        return info;
    }

	public DetailPresenter getPresenter() {
			return presenter;
		}
	 /**
     * 给引导页宿主Activity返回value列表。
     */
		public List<VideoDetailItem> getVideoDetailList() {
			return videoDetailList;
		}
		
	public DownloadVideoStateButton getBtnDlState(){
		return btnDlState;
	}
		
    /**
     * 设置显示时是否直接打开评论列表。
     */
    public void setOpenCommentInAdvance(boolean value) {
    	// Read only in onAttachedToWindow, so it has to be set before the view is attached to take
    	// effect.
    	openCommentInAdvance = value;
    }

	public void setShareParams(ShareTool p) {
		this.shareParams = p;
	}

    @Override
    protected void onAttachedToWindow() {
	super.onAttachedToWindow();
	
	// 直接打开评论列表
	if (openCommentInAdvance) {
	    // showCommentPopup returns at once while info is null, so bindInfo must already have run
	    // for the list to open here.
	    showCommentPopup();
	}
	
    }

    /**
     * 初始化播放器view。
     * 
     * @return 播放器view。
     */
    public VideoPlayerView createVideoPlayer() {
	// Called once from initViews while the view is being built; override it to place a different
	// player in the container.
	return new VideoPlayerView(getContext());
    }

    /**
     * 初始化view。
     */
    private void initViews() {
	// Each lookup assumes the layout from getLayoutId contains these ids; a missing id returns
	// null and the following setOnClickListener throws a NullPointerException.
	ivUserIcon = (ImageView) findViewById(R.id.iv_user_icon);
	userIconLayout = (RelativeLayout) findViewById(R.id.iv_user_icon_rl);
	ivUserIcon.setOnClickListener(this);
	detailLayout = (LinearLayout) findViewById(R.id.layout_video_detail_ll);
	ivMore = (ImageView) findViewById(R.id.iv_more);
	ivMore.setOnClickListener(this);
	
	ivFollow = (ImageView) findViewById(R.id.iv_follow);
	ivFollow.setOnClickListener(this);

	ivShare = (ImageView) findViewById(R.id.iv_share);
	shareLayout = (RelativeLayout) findViewById(R.id.iv_share_rl);
	shareLayout.setOnClickListener(this);
	ivDownload = (ImageView) findViewById(R.id.iv_download);
	downloadLayout = (RelativeLayout) findViewById(R.id.iv_download_rl);
	downloadLayout.setOnClickListener(this);
	ivCommentStatistics = (ImageView) findViewById(R.id.box_comment_statistics);
	ivUpvoteStatistics = (ImageView) findViewById(R.id.box_upvote_statistics);
	ivSound = (ImageView) findViewById(R.id.iv_sound);
	ivSound.setOnClickListener(this);
	tvPublisher = (TextView) findViewById(R.id.tv_video_publisher);
	tvAdMark = (TextView) findViewById(R.id.tv_video_ad_mark);
	ivPublisherIdentifier = (ImageView) findViewById(R.id.iv_video_publisher_identifier);
	tvCircle = (TextView) findViewById(R.id.iv_quanzi);
	tvCircle.setOnClickListener(this);

	// The player fills the container on both axes.
	videoPlayer = createVideoPlayer();
	FrameLayout container = (FrameLayout) findViewById(R.id.layout_video_player_container);
	container.addView(videoPlayer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
		ViewGroup.LayoutParams.MATCH_PARENT));
	tvVideoDesc = (TextView) findViewById(R.id.tv_video_desc);
	topicGroup = (MultipleTextViewGroup) findViewById(R.id.tv_video_topic_ll);
	hotOriginalLayout = (LinearLayout) findViewById(R.id.tv_video_hot_original_ll);
	tvOriginal = (TextView) findViewById(R.id.tv_video_topic_original);
	tvHot = (TextView) findViewById(R.id.tv_video_topic_hot);

	ivUpvoteAnimated = (ImageView) findViewById(R.id.iv_upvote_animated);
	tvCommentCount = (TextView) findViewById(R.id.tv_comment_statistics);
	commentLayout = (RelativeLayout) findViewById(R.id.box_comment_statistics_rl);
	commentLayout.setOnClickListener(this);
	upvoteLayout = (RelativeLayout) findViewById(R.id.box_upvote_statistics_rl);
	upvoteLayout.setOnClickListener(this);
	tvUpvoteCount = (TextView) findViewById(R.id.tv_upvote_statistics);
	tvTitleBarStub = (TextView) findViewById(R.id.tv_title_bar_stub);
	
	btnDlState = (DownloadVideoStateButton) findViewById(R.id.btn_dl_state);
	// The download presenter is set before initLayout attaches the button's state listeners.
	btnDlState.setmPresenter(createDownloadPresenter());
	rightLayout = (RelativeLayout) findViewById(R.id.layout_video_unit_detail_right_rl);
	topLayout = (LinearLayout) findViewById(R.id.layout_video_unit_detail_top);
	bottomLayout = (RelativeLayout) findViewById(R.id.layout_video_unit_detail_bottom_rl);
	followGuideView = (FollowScribeGuideViewPersonCenter)findViewById(R.id.FollowScribeGuideViewVideoDetail);
	touchGuideView = (VideoDetailGuideView)findViewById(R.id.videodetailguideView);
	
	//引导的全透明Mask效果
	setTouchGuideShow(false);
	
	findViewById(R.id.goBack).setOnClickListener(this);
	
    boolean wifiFlag = NetworkStateUtil.isWifi(getContext());
	// The view starts paused only when the mobile-data tip is enabled, the device is not on Wi-Fi
	// and no instance has played yet; every other case starts unpaused.
	if (!AppSettings.getInstance(getContext()).isMobileDataTipEnabled()) {
		playPaused = false;
	} else {
		if (wifiFlag) {
			playPaused = false;
		} else {
			if (hasClickedPlay) {
				playPaused = false;
			} else {
				playPaused = true;
			}
		}
	}
    }
    
    /**
     * 隐藏评论，赞，分享等信息
     */
    public void hideCommentBar() {
    	// Hides only topLayout; the flag is recorded, but nothing shown here brings the bar back.
    	commentBarHidden = true;
    	topLayout.setVisibility(View.GONE);
    }
    
    public void setCallback(Callback callback) {
	this.callback = callback;
    }

    /**
     * 获取播放器Layout ID。
     * 
     * @return layout id.
     */
    public int getLayoutId() {
       	// Called from initLayout during construction; override it to inflate a different layout
       	// that keeps the same child ids.
       	return R.layout.layout_video_unit_detail;
    }

    public void initLayout() {
	// The layout has to be inflated before initViews looks up its children, and the presenter is
	// created only after every view exists.
	viewContext = getContext();

	// 重写getLayoutId指定播放器Layout ID。
	LayoutInflater.from(getContext()).inflate(getLayoutId(), this);

	initViews();
	presenter = createPresenter();

	// 初始化系统事件监听。
	EventCenter.getInstance().register("event_sound_switcher_changed", this);

	//下载按钮的点击状态
	DownloadVideoStateButton.OnDownloadStateClickListener clickListener = new DownloadVideoStateButton.OnDownloadStateClickListener() {		
		@Override
		public boolean onStateClick(int state) {
			// The button hands every click to onDownloadStateClick, whose return value says
			// whether the click was handled here.
			return onDownloadStateClick(state);
		}
	};
	btnDlState.setOnDownloadStateClickListener(clickListener);
	btnDlState.setOnDownloadStateChangedListener(new DownloadVideoStateButton.OnDownloadStateChangedListener() {
		
		@Override
		public boolean onStateChanged(String identification, String filePath, int state) {
			// Returns true for states 3, -5 and 4, where -5 sets the button to 7 and 4 sets it to
			// 4 again; any other state, 7 and 8 included, returns false.
			boolean result = false;
			Log.d("", "state:" + state);
			if (state != 8 && state != 7) {
				if (state == 3) {
					result = true;
				} else if (state == -5) {
					btnDlState.setState(7);
					result = true;
				} else if (state == 7) {
					btnDlState.setState(7);
					result = true;
				} else if (state == 4) {
					btnDlState.setState(4);
					result = true;
				}
			}
			return result;
		}
	});
    }
    
    @Override
    public void onInfoListLoaded(ArrayList<ContentItem> list) {
    	// Only the first item's topics are used; a null or empty list or a null first item leaves
    	// the chips as they are.
    	if (null != list && list.size() > 0 && null != list.get(0)) {
    		// 设置话题列表。
    		setTopics(list.get(0).topics, topicClickListener);
    	}
    }


    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
	super.onWindowFocusChanged(hasWindowFocus);
	// When the window regains focus after DOWNLOAD_PREF_KEY has been set, the download entry is
	// hidden without another bindInfo call.
	if (hasWindowFocus && null != downloadLayout && View.VISIBLE == downloadLayout.getVisibility() 
			&& PreferenceUtil.getBoolean(getContext(), CoreConstants.DOWNLOAD_PREF_KEY)) {
		downloadLayout.setVisibility(View.GONE);
	}
    }

    /**
     * Stores info, which must not be null, and resets the views from it. The ready flag gates the
     * player setup and the visibility overrides that follow it; with ready false only text,
     * counters, topics, avatar and icon states are refreshed.
     */
    public void bindInfo(ContentItem info, boolean ready) {
	this.info = info;
	// updateAuthorIdentifier reads this mark's visibility, so it must be set here before that
	// callback runs for ads to hide the badge.
	if (info.isAd()) {
		// 在视频预览页面标注为“广告”
		tvAdMark.setVisibility(View.VISIBLE);
	} else {
		tvAdMark.setVisibility(View.GONE);
	}
	detailLayout.setVisibility(View.VISIBLE);
	upvoteLayout.setVisibility(View.VISIBLE);
	downloadLayout.setVisibility(View.VISIBLE);
	commentLayout.setVisibility(View.VISIBLE);
	ivSound.setVisibility(View.VISIBLE);
	ivMore.setVisibility(View.VISIBLE);
	
	if(TextUtils.isEmpty(info.description)){
		tvVideoDesc.setVisibility(View.GONE);
	}else{
		tvVideoDesc.setVisibility(View.VISIBLE);
		tvVideoDesc.setText(info.description);
	}

	// A count of zero or below shows the label string instead, so 0 shows the label and 1234 shows
	// StringUtil.formatCount(1234).
	tvCommentCount.setText(info.commentCount <= 0 ? getContext().getString(R.string.video_detail_commont) : ""
		+ StringUtil.formatCount(info.commentCount));
	tvUpvoteCount.setText(info.likeCount <= 0 ? getContext().getString(R.string.video_detail_like) : StringUtil.formatCount(info.likeCount));
	// 设置话题列表。
	setTopics(info.topics, topicClickListener);
	if (TextUtils.isEmpty(info.authorName)) {
		tvPublisher.setVisibility(View.GONE);
	} else {
		String author = "@" + info.authorName;
		tvPublisher.setVisibility(View.VISIBLE);
		tvPublisher.setText(author);
	}
	
	// The hot label shows only when hotValue is non-empty and not "0", as the hot string followed
	// by the value; original shows only when original == 1; the wrapper hides when neither shows.
	// With the check false, only tvOriginal is hidden here.
	if (isShowHotAndOriginal())  // 是否显示 原创、热度
	{
		tvOriginal.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(info.hotValue) && !"0".equals(info.hotValue)) {
			tvHot.setVisibility(View.VISIBLE);
			String hotStr = getContext().getString(R.string.hot) + info.hotValue;
			tvHot.setText(hotStr);
		} else {
			tvHot.setVisibility(View.GONE);
		}
		if (info.original == 1) {
			tvOriginal.setVisibility(View.VISIBLE);
			tvOriginal.setText(getContext().getString(R.string.activit_video_detail_orginal));
		} else {
			tvOriginal.setVisibility(View.GONE);
		}
		if ((tvOriginal.getVisibility() == View.VISIBLE) || (tvHot.getVisibility() == View.VISIBLE)){
			hotOriginalLayout.setVisibility(View.VISIBLE);
		} else {
			hotOriginalLayout.setVisibility(View.GONE);
		}
	} else {
		tvOriginal.setVisibility(View.GONE);
	}

	ImageLoader.getInstance()
		.displayImage(info.authorAvatar, ivUserIcon, ImageLoaderOptions.AVATAR);

	// Passes true for publicState 1, which setPrivate stores directly as isPublic.
	setPrivate(info.publicState == 1);
	updateSoundIcon(AppSettings.getInstance(viewContext).isSoundEnabled());
	// Only the first call passes true, so later rebinds keep the count set by the like and unlike
	// callbacks.
	updateLikeState(firstLikeUpdate);
	updateFollowButton();
	// 作者本人才显示更多图标
	if (isCurrentUser(info.authorId))
		ivMore.setVisibility(View.VISIBLE);
	else
		ivMore.setVisibility(View.GONE);
	
	// The player is configured only when ready: touch handling off, looping on, and the video
	// bound with this screen's session id.
	if (ready) {
	    videoPlayer.setHandleTouch(false);
	    videoPlayer.setLooping(true);
	    videoPlayer.setVideo(info, getSessionId());
	    
	    // In preview mode the player is INVISIBLE, so it keeps its place in the layout while
	    // hidden.
	    if (isPreviewMode) {
	    	videoPlayer.setVisibility(View.INVISIBLE);
			tvTitleBarStub.setVisibility(View.GONE);
	    } else {
	    	videoPlayer.setVisibility(View.VISIBLE);
	    	// The title bar stub is hidden on API 20 and below and shown from API 21.
	    	if(Build.VERSION.SDK_INT <=20 ){
				tvTitleBarStub.setVisibility(View.GONE);
			}else{
				tvTitleBarStub.setVisibility(View.VISIBLE);
			}
	    }
	    
	    // Native ads hide like, comment and download as INVISIBLE, keeping their space.
	    if (info.isNativeAd()) {
	    	//	隐藏点赞评论下载
	    	upvoteLayout.setVisibility(View.INVISIBLE);
	    	upvoteLayout.setVisibility(View.INVISIBLE);
	    	
	    	commentLayout.setVisibility(View.INVISIBLE);
	    	downloadLayout.setVisibility(View.INVISIBLE);
	    }else {
	    	upvoteLayout.setVisibility(View.VISIBLE);
	    	upvoteLayout.setVisibility(View.VISIBLE);
	    	
	    	commentLayout.setVisibility(View.VISIBLE);
	    	downloadLayout.setVisibility(View.VISIBLE);
	    }
	    
	    // The preference is checked after the native-ad branch, so it hides download for every
	    // kind of item.
	    if (PreferenceUtil.getBoolean(getContext(), CoreConstants.DOWNLOAD_PREF_KEY)) {
	    	downloadLayout.setVisibility(View.GONE);
	    }
	
	    if (info.isAd()) {
	    	userIconLayout.setVisibility(View.INVISIBLE);
	    } else {
	    	userIconLayout.setVisibility(View.VISIBLE);		
	    }
	
	    // Runs only on the ready path; startPlayback runs it again.
	    checkDownloadState(getContext(), info, btnDlState);
	}
    }
    

    /**
     * Update download button state.
     * @param context
     * @param info
     */
    public void updateDownloadState(Context context, ContentItem info) {
		// Ads get button state 9, which onDownloadStateClick sends to handleAdClick; other items
		// get states that DownloadUtil reads by a file name built from id and type.
		if (info.isAd()) {
			btnDlState.updateState(9, 0);
		} else {
			btnDlState.applyStates(DownloadUtil.getStates(DownloadUtil.getFileName("" + info.id, info.type), "" + info.id));
		}
	}

	/**
	 * Check and update download state.
	 * @param context
	 * @param info
	 */
	public void checkDownloadState(Context context, ContentItem info, DownloadVideoStateButton db) {
		// A task whose saved file passes VideoCheckUtil.isFileValid puts the passed button in
		// state -6 and calls onVideoDownloaded; no task or an invalid file falls back to
		// updateDownloadState, which updates btnDlState. Exceptions are printed and swallowed.
		if (info == null)
			return;
		try {
			DownloadTask task = VideoDownloadManager.getInstance().getTask("" + info.id);
			if(task == null){
				updateDownloadState(context, info);
			}else{
				if(VideoCheckUtil.isFileValid(task.savePath, "" + info.id, info.type)){
					// 已下载完成
					db.updateState(-6, 0);
					onVideoDownloaded(info);
				}else{
					updateDownloadState(context, info);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
    /**
     * 设置话题列表。
     * @param topics 话题列表。
     */
	private void setTopics(List<Topic> topics, OnClickListener listener) {
		try {
			// All chips are removed and rebuilt on each call, so repeated calls do not pile up; a
			// null or empty list hides the group.
			if (topics != null && topics.size() > 0) {
				topicGroup.setVisibility(View.VISIBLE);
				topicGroup.removeAllViews();
				for (int i = 0; i < topics.size(); i++) {
					final int id = topics.get(i).id;
					String topic = topics.get(i).name;
					
					topicGroup.setVisibility(View.VISIBLE);
					TextView t = new TextView(getContext());
					t.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.search_hotword_gray_bg));
					// Each chip shows "#" + name with the id as tag, 10dp right margin, 10dp by
					// 4dp padding, 11sp text and a 45dp minimum width.
					t.setText("#" + topic);
					t.setShadowLayer(2f, 2f, 2f, R.color.common_text_shadow_color);
					t.setTag(id);
					t.setTextColor(getContext().getResources().getColor(R.color.white));
					t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f);
					t.setGravity(Gravity.CENTER);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					params.rightMargin = DisplayUtil.dip2px(getContext(), 10f);
					t.setLayoutParams(params);
					t.setPadding(DisplayUtil.dip2px(getContext(), 10f), DisplayUtil.dip2px(getContext(), 4f), DisplayUtil.dip2px(getContext(), 10f), DisplayUtil.dip2px(getContext(), 4f));
					t.setOnClickListener(listener);
					
					t.setMinWidth(DisplayUtil.dip2px(getContext(), 45f));
					topicGroup.addView(t);
				}
			} else {
				topicGroup.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    /**
     * 处理广告点击事件。
     */
    public void handleAdClick() {
    	// Reports the click to AdManager when adInfo is present and logs an action with the parsed
    	// id, where a non-numeric id is caught. Native ads then build an AdAction from
    	// adInfo.actionType, which runs only if canHandle; other items run adHandler when one is
    	// set.
    	if (info.adInfo != null) {
    		AdManager.getInstance().reportClick(UiThreadPoster.getContext(), info.adInfo);
		}
    	if(!TextUtils.isEmpty(info.id)){
			try {
				ActionStatistics.reportAction(UiThreadPoster.getContext(), 98030083, Integer.parseInt(info.id), 1, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (info.isNativeAd()) {
			AdAction adAction = new AdAction(info.adInfo.actionType);
			adAction.setAdInfo(info.adInfo);
			if (adAction.canHandle()) {
				adAction.handle();
			}
		} else if (info.adHandler != null) {
			info.adHandler.setAdInfo(info.adInfo);
			info.adHandler.handle();
		}
	}
    
	private boolean onDownloadStateClick(int state) {
		// Routes by state: 9 goes to the ad handler and -6 and 3 go to the last two branches.
		// Other states resume from 0 when the button allows it, toggle from 4, ask first when off
		// Wi-Fi without earlier consent, and otherwise start a new download.
		boolean result;
		if (state == 9) {
			handleAdClick();
			result = true;
		} else if (state != -6 && state != 3) {
			if (state == 0 && btnDlState.canResume(getContext())) {
				btnDlState.toggleDownload();
				result = true;
			} else if (state == 4) {
				btnDlState.toggleDownload();
				result = true;
			} else if (!NetworkStateUtil.isWifi(getContext()) && !VideoDetailView.showWifiTip) {
				try {
					// The dialog prefers the parent activity from the SDK manager and falls back
					// to activityContext when there is none.
					Context ctx = VideoPaperSdkManager.getInstance().getParentActivity();
					if (ctx == null) {
						ctx = activityContext;
					}
					ConfirmDialog dialog = new ConfirmDialog(ctx, getContext().getResources().getString(R.string.video_detail_download_tip), null,
							getContext().getResources().getString(R.string.video_detail_circle_play_dialog_not), getContext().getResources().getString(R.string.video_detail_circle_play_dialog_putin));
					dialog.show();
					dialog.setButtonListener(new ConfirmDialog.ButtonListener() {
						@Override
						public void onConfirm(View view) {
							// Records consent for all instances and clicks the download button
							// again, so the click is processed again with showWifiTip true.
							VideoDetailView.showWifiTip = true;
							btnDlState.performClick();
						}

						@Override
						public void onCancel(View view) {
							VideoDetailView.showWifiTip = false;
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					VideoDetailView.showWifiTip = true;
					btnDlState.performClick();
				}
				result = true;
			} else {
				// The result of startDownload is returned, so this path reports the click as not
				// handled.
				result = startDownload(info, dataType);
			}
		} else if (!PreferenceUtil.getBoolean(getContext(), CoreConstants.DOWNLOAD_PREF_KEY)) {
			onLoginNeeded();
			result = true;
		} else {
			try {
				reportPlayDuration(Integer.valueOf(info.id).intValue());
			} catch (Exception e) {
				e.printStackTrace();
			}
			savedFileHandled = true;
			presenter.useDownloadedVideo(getContext(), this, info);
			result = true;
		}
		return result;
	}	
	
	/**
	 * Steps in order: report, bind info and type to the button, start its download from
	 * DownloadUtil's download info, save the task in VideoDownloadManager, refresh the button, and
	 * post event_download_add. Exceptions are printed, and false is returned on every path.
	 */
	public boolean startDownload(ContentItem info, int type){
		try {
			EventReporter.report(getContext(), 23080003);
			ActionReporter.mark("");

			btnDlState.bindInfo(info, type);
			btnDlState.startDownload(DownloadUtil.buildDownloadInfo(DownloadUtil.getFileName("" + info.id, info.type), "" + info.id, type));
			saveDownloadTask();
			refreshDownloadButton();
			EventCenter.getInstance().post("event_download_add", (Bundle) null);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return false;
	}

	
	public void saveDownloadTask() {
		try {
			// Ids are turned into strings so the task matches the key that checkDownloadState and
			// checkVideoState use for lookups.
			DownloadTask task = DownloadTask.create("" + info.id, "" + info.authorId, info.title, 
					info.localPath, info.type, info.thumbUrl, info.videoUrl, info.extra); 
			VideoDownloadManager.getInstance().addTask(task);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

    /**
     * 更新关注按钮显示。
     */
    private void updateFollowButton() {
	// This only hides the follow icon; onUnfollowed is what shows it again.
	if (isFollowed(getContext(), info.authorId)) {
	    ivFollow.setVisibility(View.GONE);
	}
    }

    /**
     * 更新点赞按钮显示。
     */
    private void updateLikeState(boolean needToast) {
    	// Clears the first-update flag on every call; the count and icon are written only when
    	// needToast is true, and onUpvoteUpdated also sets info.liked.
    	firstLikeUpdate = false;
	if (needToast) {
	    tvUpvoteCount.setText(info.likeCount <= 0 ? getContext().getString(
		    R.string.video_detail_like) : StringUtil.formatCount(info.likeCount));
	    onUpvoteUpdated(info.liked);
	}
    }

    /**
     * 开始播放视频。
     */
	public void startPlayback() {
		// Needs bindInfo first: info must be set with a numeric id, because
		// Long.parseLong(info.id) below throws NumberFormatException otherwise. After starting the
		// player it loads data through the presenter, rechecks download and saved-file state, and
		// registers the five download and save events.
		ActionStatistics.onPageStart(UiThreadPoster.getContext(), 98030013);
		EventReporter.report(UiThreadPoster.getContext(), 25000903);
		ActionReporter.mark("");
		if (null != videoPlayer) {
			// In preview mode the player stays hidden and is not started, but the load listener
			// and presenter loads below still run.
			if (isPreviewMode) {
				videoPlayer.setVisibility(View.INVISIBLE);
			} else {
				videoPlayer.setVisibility(View.VISIBLE);
				videoPlayer.setSeekPosition(seekPosition);
				videoPlayer.setOnClickPlayListener(new VideoPlayerView.OnClickPlayListener() {	
					@Override
					public void onClickPlay(boolean isClick) {
						onPlayClick();
					}
				});
				videoPlayer.startPlayback();
			}	
		}
		videoPlayer.setOnLoadListener(new VideoPlayerView.OnLoadListener() {

			@Override
			public void onPrepared() {
				// During loadDetail the prepared player is paused at once through
				// VideoPlayerManager; otherwise the stored play count goes up by one, so 4 becomes
				// 5.
				if (loadDetailOnly) {
					VideoPlayerManager.getInstance().pause();
				} else {
					int pc = AppSettings.getInstance(viewContext).getPlayCount();
					AppSettings.getInstance(viewContext).setPlayCount(pc + 1);
					
					if (info != null) {
						EventReporter.report(viewContext, 23180006);
						EventReporter.report(viewContext, 23180007);
					}
				}
			}

			@Override
			public void onProgress(int seekPos, int duration) {
            
			}

			@Override
			public void onVideoRepeat() {
			    Log.e("======", "======viewVideoPlayer-onVideoRepeat");
			    boolean isFirstUseGudie = AppSettings.getInstance(
				    getContext()).isTouchGuideShown();
			    boolean isFirstPreviewUseGudie = AppSettings.getInstance(
				    getContext()).isPreviewGuideShown();
			    if (!isFirstUseGudie && fromType != 15) {
					AppSettings.getInstance(getContext()).setTouchGuideShown(true);
					showTouchGuide(VideoDetailGuideView.MODE_UP_GUIDE);
			    } else if (!isFirstPreviewUseGudie) {
					AppSettings.getInstance(getContext()).setPreviewGuideShown(true);
					showTouchGuide(VideoDetailGuideView.MODE_DOUBLE_CLICK);
			    }

			    if (null != videoPlayer) {
					videoPlayer.restart();
			    }
			    if (null != info) {
					try {
						ActionStatistics.reportVideo(getContext(),
								98020001,
								98020024, Integer.parseInt(info.id),
								21);
						// The second loop report goes out only when both VideoDetailConstants ids
						// are non-zero.
						if (VideoDetailConstants.statPageId != 0 && VideoDetailConstants.statLoopId != 0) {
							ActionStatistics.reportVideo(getContext(), VideoDetailConstants.statPageId,
									VideoDetailConstants.statLoopId, Integer.parseInt(getInfoBean().id), 21);
						}
						SessionTracker.track("");
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				EventReporter.report(viewContext, 23180007);
			}

		});

	// Each presenter call parses info.id again, so the id must be numeric.
	presenter.loadVideoInfo(Long.parseLong(info.id), info.authorId);
	presenter.loadAuthorInfo(Long.parseLong(info.id), info.authorId);
	presenter.loadLikeState(Long.parseLong(info.id));

	// The browse record is requested only while info.browseRecorded is false.
	if (!info.browseRecorded) // 浏览记录
	    presenter.addBrowseRecord(Long.parseLong(info.id));

	//更新下载按钮的状态
	checkDownloadState(getContext(), info, btnDlState);
	checkVideoState(info);


	// When the popup is already open, its list is reloaded with the adapter's last request.
	if (commentPopup != null && commentPopup.isShowing() && commentAdapter != null) {
	    commentAdapter.refresh(commentAdapter.getLastBundle());
	}

	// Clears any like animation left from the previous playback.
	if (ivUpvoteAnimated != null) {
	    ivUpvoteAnimated.clearAnimation();
	    ivUpvoteAnimated.setVisibility(View.INVISIBLE);
	}
	// These registrations are undone in pausePlayback and onDetachedFromWindow, so start and pause
	// should come in pairs.
	EventCenter.getInstance().register("event_download_progress", this);
	EventCenter.getInstance().register("event_download_finish", this);
	EventCenter.getInstance().register("event_add_mask_progress", this);
	EventCenter.getInstance().register("event_add_mask_finish", this);
	EventCenter.getInstance().register("event_cancel_mask", this);
	
	maskCancelled = false;
    }

    public void onActivityResult(int requestCode, int responseCode, Intent data) {
	// Adds a mention only for an OK result with this request code, a non-empty id and name, and an
	// open popup. For example, id 42 and name Ann map "@42" to "@Ann" and insert "@Ann " at the
	// cursor.
	if (Activity.RESULT_OK == responseCode && requestCodeAtUser == requestCode && data != null) {
	    String id = data.getStringExtra("user_id");
	    String name = data.getStringExtra("user_name");
	    if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(name)
		    && commentPopup != null && commentPopup.isShowing()) {
		atUserMap.put("@" + id, "@" + name);
		int index = etCommentInput.getSelectionStart();
		etCommentInput.getText().insert(index, "@" + name + " ");
	    }
	}
    }

    /**
     * 暂停播放视频。
     */
    public void pausePlayback() {
    // Resetting playPaused and savedFileHandled lets the next startPlayback start unpaused and
    // check again for an interstitial.
    playPaused = false;
	savedFileHandled = false;
    if (null != videoPlayer) {
    	videoPlayer.stopPlayback();
    }
    // Hides a visible touch guide without marking it shown, unlike hideGuide.
    if (touchGuideView != null && touchGuideView.getVisibility() == View.VISIBLE){
    	setTouchGuideShow(false);
    }
    if (ivUpvoteAnimated != null) {
    	ivUpvoteAnimated.clearAnimation();
    	ivUpvoteAnimated.setVisibility(View.INVISIBLE);
    }
    // Ends the page statistic that startPlayback began and drops the five event registrations.
    ActionStatistics.onPageEnd(UiThreadPoster.getContext(), 98030013);
    ActionReporter.clear();
    EventCenter.getInstance().unregister("event_download_progress");
    EventCenter.getInstance().unregister("event_download_finish");
    EventCenter.getInstance().unregister("event_add_mask_progress");
    EventCenter.getInstance().unregister("event_add_mask_finish");
    EventCenter.getInstance().unregister("event_cancel_mask");
    }

    @Override
    protected void onDetachedFromWindow() {
	// Drops the same five registrations, so detaching without pausePlayback leaves none behind;
	// the sound switcher stays registered until release().
	super.onDetachedFromWindow();
	EventCenter.getInstance().unregister("event_download_progress");
	EventCenter.getInstance().unregister("event_download_finish");
	EventCenter.getInstance().unregister("event_add_mask_progress");
	EventCenter.getInstance().unregister("event_add_mask_finish");
	EventCenter.getInstance().unregister("event_cancel_mask");
    }

    /**
     * 打开详情头像代表的用户详情。
     * 
     * @param userId　用户id。
     * @param isPreview 是否预览模式。
     */
    public abstract void openUserProfile(long userId, boolean isPreview);
    
    public abstract void onTagClick(String name, String tag);

    /**
     * 判断是否是当前用户。
     * 
     * @param userId 用户Id。
     * @return 结果。
     */
    public abstract boolean isCurrentUser(long userId);

    /**
     * 显示更多选项菜单。
     */
    protected void showMoreMenu() {
	// A non-owner sees only report. An owner viewing their own video sees set-private or
	// set-public, depending on isPublic, plus delete; on someone else's video they see follow and
	// report, or report alone once following. onItemSelected matches the chosen label text.
	String[] moreset;

	if (!isOwner()) {
		moreset = new String[1];
		moreset[0] = getContext().getResources().getString(R.string.video_detail_report);
	} else {
	    // 公开，私密
	    if (isCurrentUser(info.authorId)) {
		if (isPublic) {
		    moreset = new String[2];
		    moreset[0] = getContext().getResources().getString(
			    R.string.video_detail_set_private);
		    moreset[1] = getContext().getResources().getString(
			    R.string.video_detail_delete);
		} else {
		    moreset = new String[2];
		    moreset[0] = getContext().getResources().getString(
			    R.string.video_detail_set_public);
		    moreset[1] = getContext().getResources().getString(
			    R.string.video_detail_delete);
		}
	    } else {
		if (followed) {
		    moreset = new String[1];
		    moreset[0] = getContext().getResources().getString(
			    R.string.video_detail_report);
		} else {
		    moreset = new String[2];
		    moreset[0] = getContext().getResources().getString(
			    R.string.video_detail_follow);
		    moreset[1] = getContext().getResources().getString(
			    R.string.video_detail_report);
		}
	    }
	}
	new ListDialog(activityContext != null ? activityContext : getContext(), moreset,
		this, true).show();
    }

    /**
     * 显示评论的更多操作，举报和删除(如果是视频作者或者评论内容是自己发的)
     */
    private void showCommentMenu(final Comment cmt) {
	// A non-owner sees report; an owner sees delete when the commenter or the video author is the
	// current user, and report otherwise.
	if (cmt == null) {
	    return;
	}
	String[] moreset;
	if (!isOwner()) {
	    moreset = new String[1];
	    moreset[0] = getContext().getResources().getString(
		    R.string.video_detail_report);
	} else {
	    if (isCurrentUser(cmt.userId) || isCurrentUser(info.authorId)) {
		moreset = new String[1];
		moreset[0] = getContext().getResources().getString(
			R.string.video_detail_delete);
	    } else {
		moreset = new String[1];
		moreset[0] = getContext().getResources().getString(
			R.string.video_detail_report);
	    }
	}
	
	new ListDialog(activityContext != null ? activityContext : getContext(), moreset,
		new ListDialog.ItemSelectListener() {
		    @Override
		    public void onItemSelected(int position, String content) {
			// The chosen label is compared with the resource strings, so the menu labels and these
			// checks must use the same strings.
			if (getContext().getResources().getString(
				R.string.video_detail_report).equals(content)) {
			    EventReporter.report(getContext(),
				    11001010, "report");
			    EventReporter.report(getContext(),
				    20001012, "");
			    presenter.reportComment(cmt.id);
			} else if (getContext().getResources().getString(
				R.string.video_detail_delete).equals(content)) {
			    EventReporter.report(getContext(),
				    11001010, "del");
			    presenter.deleteComment(info.id + "", cmt.id);
			}
		    }
		}, true).show();
    }

    /**
     * 点播放按钮的处理，非WIFI下提示流量
     */
    public void onPlayClick() {
    	// With the mobile-data tip enabled, a first tap off Wi-Fi before any play opens a dialog,
    	// and confirming plays with playPaused false. In every other case each tap flips
    	// playPaused: true pauses the player and false plays or resumes.
    	boolean wifiFlag = NetworkStateUtil.isWifi(getContext());
    	if (AppSettings.getInstance(getContext()).isMobileDataTipEnabled()) {
    		if (hasClickedPlay || wifiFlag) {
    			playPaused = !playPaused;
    			if (playPaused) {
    				videoPlayer.pausePlay();
    			} else {
    				playVideo();
    			}
    		} else {
    			EventReporter.report(getContext(), 25000905, "");
    			ConfirmDialog dialog = new ConfirmDialog(getActivity(), getContext()
    	    			.getString(R.string.video_detail_donsum_flow_dialog), null,
    	    			getContext().getString(R.string.video_detail_circle_play_dialog_cancle), getContext()
    	    			.getString(R.string.video_detail_donsum_flow_dialog_submit));
    			
    			dialog.show();
    			dialog.setButtonListener(new ConfirmDialog.ButtonListener() {
    				@Override
    				public void onConfirm(View v) {
    					EventReporter.report(getContext(), 25000905, "");
    					playPaused = false;
    					playVideo();
    				}

    				@Override
    				public void onCancel(View v) {
    					EventReporter.report(getContext(), 25000905, "");
    				}
    			});
    		}
    		
    	} else {
    		playPaused = !playPaused;
    		if (playPaused) {
    			videoPlayer.pausePlay();
    		} else {
    			playVideo();
    		}
    	}
    }
    
    /**
     * 开始播放视频.
     */
    private void playVideo() {
		// Marks the static flag for all instances, then plays a player that has not started yet or
		// resumes a started one.
		hasClickedPlay = true;
		if (!videoPlayer.isStarted) {
			videoPlayer.play();
		} else {
			videoPlayer.resumePlay();
		}
	}
    
    @Override
    public void onItemSelected(int position, String content) {
	// Report, follow, set-private, set-public and delete are told apart by label text; the last
	// three also post the video id with statusType 6, 1 or -1 to both status events.
	if (getResources().getString(R.string.video_detail_report).equals(
		content)) {
		presenter.reportVideo(Long.parseLong(info.id));
	} 
	else if (getResources().getString(R.string.video_detail_follow)
		.equals(content)) {
	    presenter.follow(info.authorId + "");
	} else if (getResources().getString(R.string.video_detail_set_private)
		.equals(content)) {
	    presenter.setPrivate(info.id + "");
	    Bundle args = new Bundle();
	    args.putLong("videoId", Long.parseLong(info.id));
	    args.putInt("statusType", 6);
	    EventCenter.getInstance().post("event_set_video_status", args);
	    EventCenter.getInstance().post("event_selvideo_change", args);
	} else if (getResources().getString(R.string.video_detail_set_public)
		.equals(content)) {
	    presenter.setPublic(info.id + "");
	    Bundle args = new Bundle();
	    args.putLong("videoId", Long.parseLong(info.id));
	    args.putInt("statusType", 1);
	    EventCenter.getInstance().post("event_set_video_status", args);
	    EventCenter.getInstance().post("event_selvideo_change", args);
	} else if (getResources().getString(R.string.video_detail_delete)
		.equals(content)) {
	    presenter.deleteVideo(info.id + "");
	    Bundle args = new Bundle();
	    args.putLong("videoId", Long.parseLong(info.id));
	    args.putInt("statusType", -1);
	    EventCenter.getInstance().post("event_set_video_status", args);
	    EventCenter.getInstance().post("event_selvideo_change", args);
	}
    }

    /**
     * 取消点赞成功，更新点赞数
     */
    @Override
    public void onUnlikeSuccess() {
		// Decrements and clamps at zero, so a count of 0 goes to -1 and back to 0 before the count
		// and icon are rewritten.
		info.liked = false;
		info.likeCount -= 1;
		if (info.likeCount < 0) {
			info.likeCount = 0;
		}
		updateLikeState(true);
	}
    @Override
	public void onLiked(boolean needToast) {
		info.liked = true;
		info.likeCount += 1;
		updateLikeState(true);
		if (needToast) {
			showUpvoteAnimation();
		}
	}
	@Override
	public void onCommentUnliked(Comment comment) {
		// The count is clamped at zero as for the video; commentAdapter must already exist, which
		// holds once the popup has been built.
		if (comment != null) {
			comment.liked = false;
			comment.likeCount = comment.likeCount - 1;
			if (comment.likeCount < 0) {
				comment.likeCount = 0;
			}
			commentAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onCommentLiked(Comment comment) {
		if (comment != null) {
			comment.liked = true;
			comment.likeCount = comment.likeCount + 1;
			commentAdapter.notifyDataSetChanged();
		}
	}


    @Override
    public void onUpvoteUpdated(boolean isUpvote) {
	// Besides switching the icon, it writes info.liked, so toggleLike reads this state next, and
	// it reports an event when liked.
	if (isUpvote) {
		EventReporter.report(getContext(),
			20001012, "");
	    ivUpvoteStatistics.setImageDrawable(getResources().getDrawable(
		    R.drawable.view_video_like_selected));
	    info.liked = true;
	} else {
	    ivUpvoteStatistics.setImageDrawable(getResources().getDrawable(
		    R.drawable.view_video_like_unselect));
	    info.liked = false;
	}
    }

    /**
     * 刷新下载按钮
     */
    public abstract void refreshDownloadButton();

    public abstract boolean isOwner();

    /**
     * 取消关注作者
     */
    public abstract void unfollowAuthor();

    @Override
    public void onUnfollowed() {
	// Clearing followed makes onFollowClick call presenter.follow next time and adds follow back
	// to the more menu.
	followed = false;
	ivFollow.setVisibility(View.VISIBLE);
    }
 
    public abstract boolean isFollowed(Context context, long id);
 
    @Override
    public void onFollowed(boolean needTip) {
	followed = true;
	ivFollow.setVisibility(View.GONE);
	if (needTip) {
	PopupTips
		.show(VideoDetailView.this, 
		getResources().getString(R.string.personal_center_follow_with_interest_success_tips));
	}
    }

    @Override
    public void setPrivate(boolean value) {
	isPublic = value;
    }

    @Override
    public void onSetPublicResult(boolean isOk) {
	if (isOk) {
	    setPrivate(true);
	    ToastUtil.show(R.string.video_detail_set_public_suc);
	} else {
	    setPrivate(false);
	    ToastUtil.show(R.string.video_detail_set_public_fail);
	}
    }

    @Override
    public void onSetPrivateResult(boolean isOk) {
	if (isOk) {
	    setPrivate(false);
	    ToastUtil.show(R.string.video_detail_set_private_suc);
	} else {
	    setPrivate(true);
	    ToastUtil.show(R.string.video_detail_set_private_fail);
	}
    }

    @Override
    public void onDeleteResult(boolean isOk) {
		if (isOk) {
			if (callback != null) {
				callback.onDeleteSuccess();
			}
		} else {
			ToastUtil.show(R.string.video_detail_set_delete_fail);
		}
    }

    @Override
    public void updateSoundIcon(boolean soundEnabled) {
	if (soundEnabled) {
	    ivSound.setImageDrawable(getResources().getDrawable(
		    R.drawable.ic_sound_on_white));
	} else {
	    ivSound.setImageDrawable(getResources().getDrawable(
		    R.drawable.ic_sound_off_white));
	}
    }

    abstract public String getSessionId();

    /**
     * 刷新评论列表。
     */
    @Override
    public void onCommentRefresh(int what) {
	// Refreshes only for what values 1, 2 and 3, and only after the popup has built
	// commentAdapter.
	if ((what == 1 || what == 2 || what == 3) && commentAdapter != null) {
	    commentAdapter.refresh(commentAdapter.getLastBundle());
	}
    }

    @Override
    public void onToastRequested(int cmd, int status, String msg) {
	if (!TextUtils.isEmpty(msg)) {
	    ToastUtil.show(msg);
	}
    }

    @Override
    public void onCommentPermissionLoaded(CommentPermission permission) {
	// A null permission keeps the previous one but still sets the loaded flag; sendComment then
	// checks the permission again because it is still null.
	commentPermissionLoaded = true;
	if (permission != null) {
	    this.commentPermission = permission;
	}
    }

    @Override
    public void onStarsEffect(String name, final int effect, int type, boolean delayed, int delay) {
	// Effects of zero or below are ignored. Type 1 shows a toast at once; named effects are
	// collected and shown later, after the given delay or after 500ms when delayed is false.
	if (effect > 0) {
	    if (type == 1) {
		ToastUtil.show(getContext().getString(R.string.stars_effect_up, "" + effect));
	    } else if (!TextUtils.isEmpty(name)) {
		if (delayed) {
		    starNames.add(name);
		    handler.postDelayed(new Runnable() {
			@Override
			public void run() {
			    showStarsToast(effect);
			}
		    }, delay);
		} else {
		    starNames.add(name);
		    handler.postDelayed(new Runnable() {
			@Override
			public void run() {
			    showStarsToast(effect);
			}
		    }, 500L);
		}
	    }
	}
    }

    /**
     * 合成名字并显示等级Toast
     */
    private void showStarsToast(int effect) {
	// Joins the collected names with a trailing space each, so ["A", "B"] gives "A B ". The text
	// is shown at once unless shouldShowStarsToast holds, in which case it is kept in starsToast.
	String names = "";
	if (starNames != null && starNames.size() > 0) {
	    for (int i = 0; i < starNames.size(); i++) {
		names = names + starNames.get(i) + " ";
	    }
	}
	if (!TextUtils.isEmpty(names)) {
	    starsToast = getContext().getString(R.string.stars_list_name_and_effect, names, "" + effect);
	    if (!shouldShowStarsToast()) {
		ToastUtil.show(starsToast);
		starsToast = "";
	    }
	}
	// Names are cleared only when their count equals the detail list size, for example 3 names
	// with 3 items; otherwise they carry over into the next toast.
	if (starNames != null && starNames.size() == videoDetailList.size()) {
	    starNames.clear();
	}
    }

    @Override
    public void onVideoDetailListLoaded(ArrayList<VideoDetailItem> list) {
	// A null or empty list leaves the previous contents in place.
	if (list != null && list.size() > 0) {
	    videoDetailList.clear();
	    videoDetailList.addAll(list);
	}
    }

    @Override
    public void onDetailLoaded() {
    }

    /**
     * Hook called from checkDownloadState once a valid saved file is found.
     */
    public void onVideoDownloaded(ContentItem info) {
    }

    /**
     * 点赞动画
     */
    private void showUpvoteAnimation() {
	// The animated image is visible only between the animation's start and end.
	Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_upvote);
	animation.setAnimationListener(new Animation.AnimationListener() {
	    @Override
	    public void onAnimationStart(Animation animation) {
		ivUpvoteAnimated.setVisibility(View.VISIBLE);
	    }

	    @Override
	    public void onAnimationEnd(Animation animation) {
		ivUpvoteAnimated.setVisibility(View.INVISIBLE);
	    }

	    @Override
	    public void onAnimationRepeat(Animation animation) {
	    }
	});
	ivUpvoteAnimated.startAnimation(animation);
    }

    /**
     * 右侧图标点击动画
     */
    private void playIconAnimation(ImageView view) {
	// A missing animation resource is caught and printed instead of breaking the click.
	try {
	    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_view_video_detail_right);
	    animation.setAnimationListener(new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	    });
	    view.startAnimation(animation);
	} catch (Resources.NotFoundException e) {
	    e.printStackTrace();
	}
    }

    /**
     * 恢复视频回放
     */
    public void restartPlayback() {
		// Clearing the flag first makes onPrepared count a play instead of pausing.
		loadDetailOnly = false;
		startPlayback();
	}

    public void onShow() {
    }

    public void onHide() {
    }

    /**
     * 点赞或取消点赞
     */
    public void toggleLike(boolean fromTouch) {
	// Needs permission loaded and a network. A touch on an already liked video only replays the
	// animation; the button unlikes a liked video; otherwise like is sent with the touch flag.
	if (commentPermissionLoaded && NetworkStateUtil.isAvailable(getContext())) {
	    if (info.liked && fromTouch) {
		showUpvoteAnimation();
	    } else if (info.liked) {
		presenter.unlike("" + info.id);
	    } else {
		presenter.like("" + info.id, fromTouch);
	    }
	}
    }

    /**
     * 关注或取消关注作者
     */
    public void onFollowClick() {
	// Does nothing until comment permission has loaded, which is the same gate toggleLike uses.
	if (commentPermissionLoaded) {
	    if (followed) {
		unfollowAuthor();
	    } else {
		presenter.follow("" + info.authorId);
	    }
	}
    }
    
    
    @Override
    public void updateAuthorIdentifier(boolean isSuperVip, boolean isAuthorized) {
	// The ad mark takes priority and hides the badge; super VIP is checked before authorized.
	if (tvAdMark.getVisibility()==View.VISIBLE) {
		ivPublisherIdentifier.setVisibility(View.GONE);
	} else {
		if (isSuperVip) {
		    ivPublisherIdentifier.setVisibility(View.VISIBLE);
		    ivPublisherIdentifier.setImageResource(R.drawable.ic_super_user);
		} else if (isAuthorized) {
		    ivPublisherIdentifier.setVisibility(View.VISIBLE);
		    ivPublisherIdentifier.setImageResource(R.drawable.ic_authen_user);
		} else {
		    ivPublisherIdentifier.setVisibility(View.GONE);
		}
	}
    }

    /**
     * 打开评论列表。
     */
    protected void showCommentPopup() {
	// Builds the popup on first use, then clears the list and requests comments with "resId" set
	// to the video id. It anchors to the parent view, so the view must be attached when this runs.
	if (info != null) {
	    if (commentPopup == null) {
		initCommentPopup();
	    }
	    EventReporter.report(getContext(),
		    11001010, "open");
		if (commentAdapter != null) {
			commentAdapter.clearItems();
			commentAdapter.notifyDataSetChanged();
			Bundle bundle = new Bundle();
			bundle.putString("resId", "" + info.id);
			commentAdapter.refresh(bundle);
		}
	    commentPopup.showAtLocation((View)getParent(), Gravity.BOTTOM, 0, 0);
	}
    }
    
    /**
     * 跳转到@好友界面
     */
    public void openAtUserList() {	
    // Allows up to 10 mentions, so an 11th attempt shows the exceed toast. The follower list opens
    // by class name with open_type 2, and only when activityContext is an Activity.
    if (atUserMap == null || atUserMap.size() < 10) { 
    	// openingAtList is set only while replying, to keep the reply target when the keyboard
    	// hides on leaving.
    	if (null != replyComment) {
    		openingAtList = true;
    	}
    	Intent intent = new Intent();
    	intent.setClassName(getContext().getPackageName(), "com.dalneno.videopaper.personalcenter.FollowerListActivity"); 
    	
    	intent.putExtra("open_type", 2);
    	if (activityContext != null) {
    		if(activityContext instanceof Activity) {
    				((Activity)activityContext).startActivityForResult(intent, requestCodeAtUser);
    				EventReporter.report(activityContext, 25000011);
    		}
    	}
    } else {
    	ToastUtil.show(R.string.detail_comment_at_user_exceed);
    }
}

    /**
     * 设置评论输入框的提示文字.
     * @param hint.
     */
    public void setCommentEditHint(String hint) {
    	// etCommentInput exists only after initCommentPopup, so calling this earlier throws.
    	etCommentInput.setHint(hint);
    }

    /**
     * 初始化评论弹出框。
     */
    public void initCommentPopup() {

			// Builds the popup view, input, list and adapter listeners, then creates the popup
			// last; the click handlers that use commentPopup run only after it exists.
			ViewGroup parent = (ViewGroup) LayoutInflater.from(getContext()).inflate(
					R.layout.sub_popup_comment, null);
			final View btnSend = parent.findViewById(R.id.btn_comment_send);
			btnCommentAt = (ImageView) parent.findViewById(R.id.btn_comment_at);
			final View btnClose = parent.findViewById(R.id.btn_comment_close);
			tvCommentTotal = (TextView) parent.findViewById(R.id.tv_comment_total);
			etCommentInput = (TaggedEditText) parent
					.findViewById(R.id.et_comment_input);
			commentLoadStateView = (LoadStateView) parent.findViewById(R.id.load_state_view_comment);
			commentLoadStateView.setRetryButtonVisibility(View.GONE);
			commentLoadStateView.reset();
			commentLoadStateView.setErrorImage(R.drawable.ic_nothing_comment);
			commentLoadStateView.setErrorCause(getContext().getString(R.string.detail_no_comment));
			commentLoadStateView.setState(2);
			
			//调整评论弹出框的高度
			View preTime = parent.findViewById(R.id.box_comment_list);
			// The list height is the screen height divided by 1.7648, so a 1920-pixel screen gives
			// 1087 pixels.
			int needHeight = (int)((DisplayUtil.getScreenHeight(getContext()))/1.7648f);
			ViewGroup.LayoutParams layoutParams = preTime.getLayoutParams();
			layoutParams.height = needHeight;
			preTime.setLayoutParams(layoutParams);
			
			// 通过布局高度变化判断键盘的显示和隐藏
			parent.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
				
				@Override
				public void onLayoutChange(View v, int left, int top, int right,
						int bottom, int oldLeft, int oldTop, int oldRight,
						int oldBottom) {
					// A bottom edge that grows by 200 pixels or more counts as keyboard hidden,
					// and one that shrinks by as much counts as shown; smaller changes are
					// ignored. This relies on SOFT_INPUT_ADJUST_RESIZE being set when the popup is
					// created.
					int diff = bottom - oldBottom;
					if (Math.abs(diff) >= 200) {
						if (diff > 0) {
							// 键盘隐藏
							keyboardShown = false;
							// Hiding the keyboard drops the reply target and resets the hint,
							// except right after opening the follower list.
							if (openingAtList) {
								openingAtList = false;
							} else {
								replyComment = null;
								setCommentEditHint(getContext().getString(R.string.detail_say_something));
							}
						} else {
							// 键盘显示
							keyboardShown = true;
							if (null != replyComment) {
								setCommentEditHint(getResources().getString(R.string.video_detail_comment_reply) + replyComment.userName);
							}
						}
					}
				}
			});
			
			// 编辑框监听事件：输入有内容时发送按钮可点击，否则不可点击
			etCommentInput.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Send is enabled for any text of one character or more.
					if (s != null && s.length() >= 1) {
						btnSend.setEnabled(true);
					} else {
						btnSend.setEnabled(false);
					}
					// 当输入框内容发生变化时， 清除Map中已经不存在的@内容
					if (atUserMap != null && !atUserMap.isEmpty()) {
						Iterator<Entry<String, String>> iterator = atUserMap.entrySet().iterator();
						while (iterator.hasNext()) {
							String name = iterator.next().getValue();
							if (!s.toString().contains(name)) {
								iterator.remove();
							}
						}
					}

				}
			});

			// 关闭按钮的点击监听事件
			btnClose.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					commentPopup.dismiss();
				}
			});
			
			btnCommentAt.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					openAtUserList();
				}
			});

			// 发送按钮的点击监听事件
			btnSend.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					sendComment();
				}
			});
			
			// Tapping this area closes the popup in the same way as the close button.
			View view = parent.findViewById(R.id.comment_float_mark);
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					commentPopup.dismiss();
				}
			});

			RecyclerView rv = (RecyclerView) parent.findViewById(R.id.recycler_view);
			LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
			rv.setLayoutManager(layoutManager);
			commentAdapter = new CommentAdapter(getContext(), R.layout.item_comment);
			commentAdapter.setSortType(getSessionId());
			commentAdapter.setClickListener(new CommentAdapter.OnCommentClickListener() {
				@Override
				public void onCommentClick(long userId) {
					openCommentUser(getContext(), userId);
				}
			});
			commentAdapter.setLoadMoreListener(new LoadMoreListener() {
				@Override
				public void onLoadMore() {
					if (commentAdapter != null) {
						// Load-more repeats the adapter's last request bundle.
						commentAdapter.loadMore(commentAdapter.getLastBundle());
					}
				}
			});
			commentAdapter.setLoadListener(new LoadListener() {
				@Override
				public void onLoadStart(boolean more) {

				}

				@Override
				public void onLoadError(boolean more, boolean refresh, int errCode,
						String msg) {
					// A failed refresh clears the total and resets the count label, while a failed
					// load-more shows the message; both show load state 2, set up above with the
					// no-comment image and text.
					if (refresh) {
						tvCommentTotal.setText("");
						tvCommentCount.setText(getContext().getString(R.string.video_detail_commont));
					} else if (!TextUtils.isEmpty(msg)) {
						ToastUtil.show(msg);
					}
					commentLoadStateView.setState(2);
				}

				@Override
				public void onLoadCompleted(boolean more, int count) {
					// The adapter total is copied into info.commentCount, which
					// refreshCommentCount and bindInfo also display.
					commentLoadStateView.setState(0);
					tvCommentTotal.setText("" + commentAdapter.getTotal());
					info.commentCount = commentAdapter.getTotal();
					tvCommentCount.setText(info.commentCount <= 0 ? getContext().getString(
							R.string.video_detail_commont) : StringUtil.formatCount(info.commentCount));
				}
			});
			commentAdapter.setItemClickListener(new ItemClickListener() {
				@Override
				public void onItemClick(ViewGroup parent, View view, int position, int subPosition) {
					// Logged-out users are sent to login. With the keyboard open a tap only hides
					// it, and the layout listener then clears the reply target; with it closed the
					// tapped comment becomes the reply target.
					if (!presenter.isLoggedIn()) {
						presenter.login(getContext());
					} else {
						if (keyboardShown) {
							ResourceToastUtil.hideSoftInput(etCommentInput);
						} else {
							ResourceToastUtil.showSoftInput(etCommentInput);
							Comment comment = commentAdapter.getItem(position);
							if (comment != null) {
								replyComment = comment;
								setCommentEditHint(getResources().getString(R.string.video_detail_comment_reply) + comment.userName);
							}
						}
					}
				}
			});
			commentAdapter.setChildClickListener(R.id.iv_comment_avator, new ItemClickListener() {
				@Override
				public void onItemClick(ViewGroup parent, View childView, int itemPosition, int childPosition) {
					Comment comment = commentAdapter.getItem(itemPosition);
					if (comment != null) {
						openCommentUser(getContext(), comment.userId);
					}
				}
			});
			commentAdapter.setChildClickListener(R.id.layout_comment_upvote, new ItemClickListener() {
				@Override
				public void onItemClick(ViewGroup parent, View childView, int itemPosition, int childPosition) {
					Comment comment = commentAdapter.getItem(itemPosition);
					if (comment != null) {
						// The comment's current liked flag picks unlike or like; the results come
						// back through onCommentLiked and onCommentUnliked.
						if (comment.liked) {
							presenter.unlikeComment(info.id + "", comment);
						} else {
							presenter.likeComment(info.id + "", comment);
						}
					}
				}
			});

			commentAdapter.setItemLongClickListener(new ItemLongClickListener() {
				@Override
				public boolean onItemLongClick(ViewGroup parent, View view, int position, long id) {
					return onCommentLongClick(position);
				}
			});
			rv.setAdapter(commentAdapter);
			commentPopup = new CommentPopup.Builder(getContext())
					.setView(parent).setSize(LinearLayout.LayoutParams.MATCH_PARENT,
					 	LinearLayout.LayoutParams.MATCH_PARENT)
					.setFocusable(true).setBackgroundAlpha(1.0f)
					.setAnimationStyle(R.style.VideoPaper_Animation_DropDownUp)
					.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE).create();
	}

    public boolean onCommentLongClick(int position) {
    	// Shows the comment menu for a valid position and returns false, which goes back to the
    	// adapter's long-click listener.
    	Comment comment = commentAdapter.getItem(position);
    	if (comment != null) {
    		showCommentMenu(comment);
    	}
    	return false;
    }

	public void sendComment() {
	// Does nothing when logged out. With no permission yet it only requests a check and keeps the
	// text, so the user has to send again. Comment states 1 and 2 show a toast and keep the text.
	if (presenter.isLoggedIn()) {
	    if (null == commentPermission) {
		presenter.checkCommentPermission(Long.parseLong(info.id));
	    } else {
		long replyId = -1;
		if (commentPermission.commentState == 1) {
		    ToastUtil.show(getContext().getString(
			    R.string.detail_only_follow_each_other_can_comment));
		} else if (commentPermission.commentState == 2) {
		    ToastUtil.show(getContext().getString(
			    R.string.detail_forbidden_speak));
		} else {
		    String content = etCommentInput.getText().toString();
		    if (!TextUtils.isEmpty(content)) {
			// With no reply target, relate and replyId stay -1.
			long relate = -1;
			if (replyComment != null) {
			    relate = replyComment.id;
			    replyId = replyComment.userId;
			    EventReporter.report(getContext(),
				    11001010, "reply");
			} else {
			    EventReporter.report(getContext(),
				    11001010, "add");
			}
			EventReporter.report(getContext(),
				20001012, "");
			// Each "@name" in the text is replaced by its "@id" key and every remaining id joins
			// atIDs. For example, "@42"→"@Ann" and "hi @Ann" send "hi @42" with atIDs "42"; with
			// several entries the HashMap decides their order.
			Iterator<Entry<String, String>> iterator = atUserMap
				.entrySet().iterator();
			String atIDs = "";
			while (iterator.hasNext()) {
			    Entry<String, String> entry = iterator.next();
			    String key = entry.getKey();
			    String value = entry.getValue();
			    if (content.contains(value)) {
				content = content.replace(value, key);
			    }
			    if (TextUtils.isEmpty(atIDs)) {
				atIDs = atIDs + key.replace("@", "");
			    } else {
				atIDs = atIDs + "," + key.replace("@", "");
			    }
			}
			// Input, mentions, hint and reply target are all reset before the presenter call.
			atUserMap.clear();
			etCommentInput.setText("");
			setCommentEditHint(getContext().getString(R.string.detail_say_something));
			replyComment = null;
			presenter.sendComment(info.id + "", content, atIDs, relate,
				replyId);
		    }
		}
	    }
	}
    }

    private void showStarsToastDelayed() {
	// Shows a kept stars message 500ms later and clears it, but only when shouldShowStarsToast
	// holds and a message is waiting.
	if (shouldShowStarsToast() && !TextUtils.isEmpty(starsToast)) {
	    handler.postDelayed(new Runnable() {
		@Override
		public void run() {
		    ToastUtil.show(starsToast);
		    starsToast = "";
		}
	    }, 500);
	}
    }

    /**
     * 等级Toast是否需要延迟显示
     * 
     * @return
     */
    private boolean shouldShowStarsToast() {
	// Decides whether showStarsToast keeps its text for later; it can hold only while
	// loadDetailOnly is true.
	return loadDetailOnly && Build.MODEL.equals("");
    }

    /**
     * 
     * @param videoDetailInfo
     */
    public void checkVideoState(ContentItem videoDetailInfo) {
		// 等级Toast显示
		showStarsToastDelayed();

		// Acts only for a video with a download task whose local file is valid and not yet
		// handled. On Wi-Fi it goes straight to checkAdDisplay; otherwise it does so when no check
		// time is stored, or when the absolute DateUtil.between difference exceeds 10, which also
		// resets the stored time to 0.
		if (VideoDownloadManager.getInstance().hasTask("" + videoDetailInfo.id)) {
			if (VideoCheckUtil.isFileValid(videoDetailInfo.localPath, "" + videoDetailInfo.id, videoDetailInfo.type) && !savedFileHandled) {
				if (WifiUtil.isEnabled(getContext())) {
					checkAdDisplay();
				} else {
					// 判断是否超过10天
					AppSettings.getInstance(getContext());
					long checkTime = AppSettings.getCheckTime();
					if (checkTime == 0) {
						checkAdDisplay();
					} else {
						try {
							long day = Math.abs(DateUtil.between(System.currentTimeMillis(), checkTime, 3));
							if (day > 10) {
								Log.e("======", "======day:" + day);
								AppSettings.getInstance(getContext());
								AppSettings.setCheckTime(0);
								checkAdDisplay();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}	
					}
				}
			}
		}
	}

    /**
     * 展示插屏。
     * 
     * @param info 
     */
    public abstract void showInterstitial(ContentItem info);
    
	/**
	 * 有下载任务时展示插屏。
	 */
	private void checkAdDisplay() {
		// Runs only while DataUsageChecker has not checked and at least one download task exists;
		// savedFileHandled then blocks repeats until pausePlayback.
		if (!DataUsageChecker.hasChecked(getContext())) {
			List<DownloadTask> results = VideoDownloadManager.getInstance().getTasks();
			if (results != null && results.size() > 0) {
				savedFileHandled = true;
				showInterstitial(info);
			}
		}
	}

    /**
     * 释放播放器使用的资源，不再接收声音切换通知。
     */
    public void release() {
    // Releases the player and the sound-switcher registration and clears the collected lists.
    if (null != videoPlayer) {
    	videoPlayer.release(); 
    }
    EventCenter.getInstance().unregister("event_sound_switcher_changed", this);
	videoDetailList.clear();
	starNames.clear();
    }

    @Override
    public void onEvent(String event, final Bundle extras) {
	// Sound changes refresh the icon. A download state change whose identification matches this
	// video is forwarded to the presenter, with state defaulting to 6 when missing.
	if ("event_sound_switcher_changed".equals(event)) {
	    updateSoundIcon(AppSettings.getInstance(viewContext)
		    .isSoundEnabled());
	} else if ("event_download_state_changed".equals(event)) {
	    if (extras != null) {
		final String identification = extras
			.getString("identification");

		if (StringUtil.isEqual(identification,
			ShareIdentifier.build(Long.parseLong(info.id), info.type))) {
		    final int state = extras.getInt("state", 6);
		    final int progress = extras.getInt("progress");
		    final String filePath = extras.getString("filepath");
		    getPresenter().onDownloadStateChanged(state, progress, identification,
			    filePath);
		}
	    }
	} else if ("event_download_progress".equals(event)) {
            // The progress update is posted to the UI thread before the dialog is touched, and the
            // dialog is created on the first update with activityContext.
            UiThreadPoster.post(new Runnable() {
				@Override
				public void run() {
					try {
						if (null == progressDialog) {
							progressDialog = new SaveProgressDialog(activityContext);
							progressDialog.setCancelable(false);
							Log.d("", "EVENT_DOWNLOAD_PROGRESS activityContext:" + String.valueOf(activityContext));
							progressDialog.show();
						}
						// Download progress fills the first 15 percent of the bar, so a progress
						// of 0.5 shows 7.
						int percent = (int) (extras.getFloat("progress", 0.f) * 0.15f * 100f);
						progressDialog.updateProgress(percent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
	} else if ("event_download_finish".equals(event)) {
	} else if ("event_add_mask_progress".equals(event)) {
        UiThreadPoster.post(new Runnable() {
			@Override
	        public void run() {
				try {
					if (null == progressDialog) {
						progressDialog = new SaveProgressDialog(activityContext);
						progressDialog.setCancelable(false);
						Log.d("", "EVENT_ADD_MASK_PROGRESS activityContext:" + String.valueOf(activityContext));
						progressDialog.show();
					}
					progressDialog.updateMessage(viewContext.getString(R.string.saving_to_album));
					// Save progress fills the rest, from 15 at progress 0 to about 100 at progress
					// 1, with the message switched to the saving text.
					int count = (int) ((extras.getFloat("progress", 0.f) * 0.85f + 0.15f) * 100f);
					progressDialog.updateProgress(count);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	} else if ("event_add_mask_finish".equals(event)) {
        UiThreadPoster.post(new Runnable() {
			@Override
			public void run() {
				// Dismisses and drops the dialog, deletes the file named by "download_url" when it
				// exists, and shows the save toast with the album name.
				if (null != progressDialog) {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					progressDialog = null;
				}
				try {
					String filePath = extras.getString("download_url");
					if (!TextUtils.isEmpty(filePath)) {
						File file = new File(filePath);
						if (file.exists()) {
							file.delete();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				String msg = viewContext.getString(R.string.save_success_tips, CoreConstants.ALBUM_NAME);
                ToastUtil.show(msg);
			}
		});
	} else if ("event_cancel_mask".equals(event)) {
		// Runs directly on the calling thread, not through UiThreadPoster like the progress and
		// finish handlers.
		maskCancelled = true;
        if (null != progressDialog) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
	}
    }

    /**
     * 加载详情数据。
     * 
     */
    public void loadDetail() {
	// Sets loadDetailOnly so a player that becomes prepared is paused, then asks the presenter to
	// refresh info; restartPlayback clears the flag again.
	loadDetailOnly = true;
	DetailPresenter presenter = getPresenter();
	if (presenter != null) {
	    presenter.refreshInfo(info);
	}
    }

    /**
     * 刷新评论数显示。
     */
    public void refreshCommentCount() {
	// Uses the same zero-or-below label rule as bindInfo.
	tvCommentCount.setText(info.commentCount <= 0 ? getContext().getString(R.string.video_detail_commont) : "" + StringUtil.formatCount(info.commentCount));
    }

    /**
     * @param isOverlayFragment 为true时开始播放
     */
    public void setOnNewIntent(boolean isOverlayFragment) {
	// Starts playback only for true; false leaves the player as it is.
	if (isOverlayFragment)
	    startPlayback();
    }

    /**
     * 设置下载的数据类型
     */
	public void setDataType(int type) {
		dataType = type;
	}

	@Override
	public void onInfoUpdated(ContentItem item) {
	}

	@Override
	public void onDownloadState(int state, int progress, String identification, String filePath) {
	}

	@Override
	public void onClick(View view) {
		// Routes clicks by view id; the like, comment, share and download branches mark the
		// reporter and, except for like, play the icon animation first.
		if (view.getId() == R.id.iv_more) {
			showMoreMenu();
		} else if (view.getId() == R.id.iv_follow) {
			EventReporter.report(getContext(), 20001012, "");
			EventReporter.report(getContext(), 20001014, "");
			onFollowClick();
		} else if (view.getId() == R.id.goBack) {
			if (callback != null) {
				callback.onBack();
			}
		} else if (view.getId() == R.id.iv_sound) {
			presenter.toggleSound();
		} else if (view.getId() == R.id.box_upvote_statistics_rl) {
			ActionReporter.mark("");
			toggleLike(false);
		} else if (view.getId() == R.id.iv_user_icon) {
			if (!NetworkStateUtil.isAvailable(getContext())) {
				ToastUtil.show(getContext().getString(R.string.video_detail_no_network));
			} else {
				ActionReporter.mark("");
				EventReporter.report(getContext(), 23080005);
				// Opens the profile only for a positive author id, and only with a network.
				if (info.authorId > 0L) {
					openUserProfile(info.authorId, isPreviewMode);
				}
			}
		} else if (view.getId() == R.id.box_comment_statistics_rl) {
			ActionReporter.mark("");
			playIconAnimation(ivCommentStatistics);
			EventReporter.report(getContext(), 20001012, "");
			showCommentPopup();
		} else if (view.getId() == R.id.iv_share_rl) {
			EventReporter.report(getContext(), 20001012, "");
			ActionReporter.mark("");
			playIconAnimation(ivShare);
			// The share cache is deleted on a background thread while the share dialog opens right
			// away.
			BackgroundExecutor.execute(new Runnable() {
				@Override
				public void run() {
					if (new File(CoreConstants.SHARE_CACHE_PATH).exists()) {
						FileUtil.delete(CoreConstants.SHARE_CACHE_PATH);
					}
				}
			});
			ShareCallback shareCallback = new ShareCallback<>(activityContext, shareParams, this,
					getPresenter());
			new ShareDialog(activityContext, info, shareCallback).show();
			maskCancelled = false;
		} else if (view.getId() == R.id.iv_download_rl) {
			ActionReporter.mark("");
			playIconAnimation(ivDownload);
			EventReporter.report(getContext(), 20001012, "");
			onDownloadRequested();
		}
	}

	public interface Callback {

	    public void onDeleteSuccess();

	    public void onBack();
	}
		
	private void showTouchGuide(int type){
		setTouchGuideShow(true);
		touchGuideView.setType(type);
	}
	
	/**
	 * 显示关注引导
	 */
	public void showFollowGuide() {
		// Runs once per TagStore tag. It waits for layout so the sizes and window positions of the
		// avatar and the download button can be read; on API levels below 19 the status bar height
		// is subtracted from both y values.
		if (!TagStore.contains("tag_is_show_follow_scribe_spxq")) {
			//画引导线
			userIconLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				
				@Override
				public void onGlobalLayout() {
					ivUserIcon.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					int headIconWidth = userIconLayout.getWidth();
					int buttonWidth = btnDlState.getWidth();
					int[] tempArr = new int[2];
					ivUserIcon.getLocationInWindow(tempArr);
					int[] tempArr2 = new int[2];
					btnDlState.getLocationInWindow(tempArr2);
					int headIconY = tempArr[1];
					int buttonY = tempArr2[1];
					if (android.os.Build.VERSION.SDK_INT < 19) {
						headIconY -= DisplayUtil.getStatusBarHeight(getContext());
						buttonY -= DisplayUtil.getStatusBarHeight(getContext());
					}
					// The tag is stored inside the layout callback, so the guide stays pending
					// until layout has actually run.
					TagStore.put("tag_is_show_follow_scribe_spxq");
					followGuideView.setVisibility(View.VISIBLE);
					followGuideView.setGuideState(FollowScribeGuideViewPersonCenter.STATE_FOLLOW_TIP, headIconWidth, headIconY, buttonWidth, buttonY);
				}
			});
		} else {
			followGuideView.setVisibility(View.GONE);
		}
	}
	
	public void hideGuide(){
		//隐藏蒙层和动画
		if (touchGuideView != null && touchGuideView.getVisibility() == View.VISIBLE){
			setTouchGuideShow(false);
			AppSettings.getInstance(getContext()).setTouchGuideShown(true);
		}
		if (ivUpvoteAnimated != null && ivUpvoteAnimated.getVisibility() == View.VISIBLE) {
			ivUpvoteAnimated.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 引导画面的显示状态设置
	 * @param show
	 */
	private void setTouchGuideShow(boolean show){
		// Visibility and drawing change together, so a hidden guide does no drawing.
		if (show) {
			touchGuideView.setVisibility(View.VISIBLE);
			touchGuideView.setDoDraw(true);
		}else{
			touchGuideView.setVisibility(View.GONE);
			touchGuideView.setDoDraw(false);
		}
	}
	
	public void suspendPlayer(){
		videoPlayer.suspend();
	}
	
	/**
	 * 恢复播放器
	 */
	public void resumePlayer(){
		videoPlayer.resume();
	}
	
    /**
     * 上报播放时长
     */
    private void reportPlayDuration(int playPos) {
    	// A position of 0 is reported as 100.
    	if (0 == playPos) {
    		playPos = 100;
    	}
    	ActionStatistics.reportPlayTime(UiThreadPoster.getContext(), VideoDetailConstants.statPageId, VideoDetailConstants.statDurationId, playPos, 21);
    }
    
    /**
     * Override to respond to login state changed event.
     */
    public void onLoginNeeded(){
    	
    }
    
    /**
     * Hook called when the download icon area is clicked; empty here.
     */
    public void onDownloadRequested(){
    	
    }
    
    /**
     * Returns the view's own context; onPlayClick uses it for the mobile-data dialog.
     */
    public Context getActivity(){
    	return getContext();
    }

    /**
     * 打开评论者的用户详情。
     */
    public abstract void openCommentUser(Context context, long userId);

    public abstract DownloadButtonPresenter createDownloadPresenter();

    public abstract DetailPresenter createPresenter();

    /**
     * 是否显示原创、热度
     */
    public abstract boolean isShowHotAndOriginal();
}
