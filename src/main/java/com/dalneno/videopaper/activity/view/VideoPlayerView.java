/*
 * Shows one video item from the widget_video_player layout: a thumbnail, a play button, a loading
 * image, a volume bar and a progress bar sit over a TextureView, and the shared VideoPlayManager
 * renders into that TextureView. Callers first pass a ContentItem through setVideo or
 * setVideoInfo, which loads the thumbnail. Playback then starts through play, autoPlayIfAllowed or
 * a tap on the play button; startPlayback picks a cached file or a network URL, and play sends
 * statistics. The manager calls back into onPrepared, onBuffering, onError, onCompletion and
 * onPlayProgress, which drive setState and pass events on to an optional OnLoadListener.
 * stopPlayback records the played time before it stops the player, and release also cancels the
 * sound-switch event subscription.
 */
package com.dalneno.videopaper.activity.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dalneno.corelib.account.AccountManager;
import com.dalneno.corelib.analytics.ActionReporter;
import com.dalneno.corelib.analytics.ActionStatistics;
import com.dalneno.corelib.analytics.EventReporter;
import com.dalneno.corelib.config.SettingsConfig;
import com.dalneno.corelib.event.EventCenter;
import com.dalneno.corelib.event.EventObserver;
import com.dalneno.corelib.bean.ContentItem;
import com.dalneno.corelib.util.FileUtil;
import com.dalneno.corelib.util.NetworkStateUtil;
import com.dalneno.corelib.util.ToastUtil;
import com.dalneno.corelib.util.image.ImageDisplayOptions;
import com.dalneno.corelib.util.switcher.FeatureSwitch;
import com.dalneno.corelib.util.switcher.SwitchKeys;
import com.dalneno.corelib.video.VideoPlayManager;
import com.dalneno.corelib.video.VideoPlayer;
import com.dalneno.corelib.video.record.PlayRecorder;
import com.dalneno.corelib.widget.RotateImageView;
import com.dalneno.corelib.widget.VolumeLineStatusBar;
import com.dalneno.videopaper.cache.VideoCacheHelper;
import com.dalneno.videopaper.net.VideoUrlBuilder;
import com.dalneno.videopaper.sdk.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * The view implements the click, event, player-state, progress and volume listener interfaces
 * itself, so one instance acts as every listener it registers.
 */
public class VideoPlayerView extends RelativeLayout implements View.OnClickListener,
		EventObserver, VideoPlayManager.OnPlayStateListener, VideoPlayManager.OnProgressListener,
		VolumeLineStatusBar.VolumeChangeListener {

	RotateImageView loadingImage;
	private ProgressBar progressBar;

	ImageView thumbImage;
	ImageView playButton;

	FrameLayout textureContainer;
	VolumeLineStatusBar volumeBar;

	/**
	 * Set to true in startPlayback and back to false in stopPlayback; release stops playback only
	 * while this is true.
	 */
	public boolean isStarted = false;
	private ContentItem metadata;

	private boolean isActive = false;
	private String videoPath;

	private boolean useCustomPath = false;
	private String sourceId;
	/**
	 * setState uses these values: 0 shows only the thumbnail, 1 is starting or buffering with the
	 * thumbnail shown, 2 follows prepare or resume with the thumbnail hidden, and 3 is paused with
	 * the play button shown.
	 */
	private int playState = 0;
	/**
	 * Start offset passed to every play call in startPlayback; it is not reset after use.
	 */
	private int seekPosition = 0;
	/**
	 * X position of the last ACTION_DOWN; onTouchEvent compares it with ACTION_UP to tell a tap
	 * from a swipe.
	 */
	private float touchDownX;
	/**
	 * Returned from onTouchEvent; when false the view does not consume ACTION_DOWN, so Android
	 * sends it no later events of that gesture, including ACTION_UP.
	 */
	private boolean handleTouch = true;


	private PlayCallback playCallback;
	private boolean looping = false;

	TextureView videoSurface;

	public VideoPlayerView(Context context) {
		super(context);
		initViews();
	}

	public VideoPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private Handler handler = new Handler();
	/**
	 * Shows the progress bar again; onVolumeChanged posts this with a delay, so the bar stays
	 * hidden for 2500 ms after each volume change.
	 */
	private Runnable showProgressRunnable = new Runnable() {

		@Override
		public void run() {
			progressBar.setVisibility(VISIBLE);
		}
	};

	/**
	 * 获取View在屏幕中的位置
	 */
	public static RectF getScreenRect(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		// Example: a 50 by 40 px view at screen point (100, 200) gives RectF(100, 200, 150, 240).
		RectF rect = new RectF(location[0], location[1], location[0] + view.getWidth(),
				location[1] + view.getHeight());
		return rect;
	}

	public ContentItem getmMetadata() {
		return metadata;
	}

	/**
	 * 设置视频文件信息
	 */
	public void setVideoInfo(ContentItem metadata, String path) {
		// metadata must be non-null here, because loadThumbnail reads its URLs straight away.
		this.metadata = metadata;
		this.videoPath = path;
		loadThumbnail();
	}

	/**
	 * 设置播放时的初始位置
	 */
	public void setSeekPosition(int seekPosition) {
		this.seekPosition = seekPosition;
	}

	public void setHandleTouch(boolean handleTouch) {
		this.handleTouch = handleTouch;
	}

	/**
	 * 设置是否循环播放
	 */
	public void setLooping(boolean looping) {
		this.looping = looping;
	}

	/**
	 * 设置播放的回调
	 */
	public void setPlayCallback(PlayCallback c) {
		this.playCallback = c;
	}

	private void initViews() {
		View view = LayoutInflater.from(this.getContext()).inflate(R.layout.widget_video_player,
				null);
		addView(view, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));

		playButton = (ImageView) this.findViewById(R.id.iv_videoplayer_btn_play);
		thumbImage = (ImageView) this.findViewById(R.id.iv_videoplayer_video_thumb);

		videoSurface = (TextureView) this.findViewById(R.id.iv_videoplayer_video_surface);

		textureContainer = (FrameLayout) this.findViewById(R.id.layout_texture_container);

		loadingImage = (RotateImageView) this.findViewById(R.id.progress_small_title);

		playButton.setOnClickListener(this);

		volumeBar = (VolumeLineStatusBar) this.findViewById(R.id.view_line_status);
		volumeBar.setVolomnChangeListener(this);
		progressBar = (ProgressBar) findViewById(R.id.player_progress);

		/**
		 * 声音切换事件通知监听
		 */
		EventCenter.getInstance().register("event_sound_switcher_changed", this);
		// The view registers itself with the shared manager when it is built, and startPlayback
		// registers it again before each play.
		VideoPlayManager.getInstance().setPlayStateListener((VideoPlayManager.OnPlayStateListener) this);
		VideoPlayManager.getInstance().setProgressListener((VideoPlayManager.OnProgressListener) this);
	}

	/**
	 * 加载占位的缩略图
	 */
	private void loadThumbnail() {
		// FIT_XY applies until the image arrives; the listener then picks a scale type from the
		// bitmap's shape.
		thumbImage.setScaleType(ImageView.ScaleType.FIT_XY);
		// previewUrl is used whenever it is non-empty; otherwise thumbUrl is used.
		ImageLoader.getInstance()
				.displayImage(!TextUtils.isEmpty(metadata.previewUrl) ? metadata.previewUrl : metadata.thumbUrl, thumbImage,
						ImageDisplayOptions.videoThumbOptions, new SimpleImageLoadingListener() {

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view, loadedImage);
								if (loadedImage != null && view instanceof ImageView) {
									ImageView imageView = (ImageView) view;
									// A wider-than-tall bitmap such as 1280x720 is shown whole; a
									// square or portrait one such as 720x1280 is cropped to fill
									// the view.
									if (loadedImage.getWidth() > loadedImage.getHeight()) {
										imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
									} else {
										imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
									}
								}

							}
						});

	}

	/**
	 * 接收通知
	 */
	@Override
	public void onEvent(String className, Bundle args) {
		// The setting is read when the event arrives and applied to the shared manager, so the
		// change affects the video that is already playing.
		if ("event_sound_switcher_changed".equals(className)) {
			/**
			 * 声音切换后，重新设置播放器的音量
			 */
			boolean enabled = SettingsConfig.getInstance(getContext()).isSoundSwitchOn();
			VideoPlayManager.getInstance().setSoundEnabled(enabled);
		}
	}

	/**
	 * Sets which of the thumbnail, loading image, play button, volume bar and progress bar are
	 * visible, then stores the state in playState; state 2 and unknown values set no flags, so the
	 * thumbnail and play button end up hidden.
	 */
	private void setState(int state) {

		// 分别为playButton，thumb，loading
		boolean[] states = new boolean[] { false, false, false };

		switch (state) {
		case 0:// 缩略图
			states[1] = true;
			states[2] = false;
			states[0] = false;
			volumeBar.hide();
			break;
		case 1:// playing
			states[1] = true;
			states[2] = true;
			volumeBar.show();
			progressBar.setVisibility(GONE);
			break;
		case 2:
			volumeBar.hide();
			progressBar.setVisibility(VISIBLE);
			break;
		case 3:// 暂停后手势播放
			states[0] = true;
			states[1] = false;
			states[2] = false;
			volumeBar.hide();
			break;
		}

		playState = state;

		// The XOR means visibility changes only when the wanted value differs from what isShown
		// reports.
		if (null != thumbImage && states[1] ^ thumbImage.isShown()) {
			thumbImage.setVisibility(states[1] ? VISIBLE : GONE);
		}

		// The play button is hidden first, so isShown is false at the check below and the button
		// becomes visible only when states[0] is set, which happens only in state 3.
		playButton.setVisibility(View.GONE);

		try {
			if (null != loadingImage && states[2] ^ loadingImage.isShown()) {
				loadingImage.setVisibility(states[2] ? View.GONE : View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (null != playButton && states[0] ^ playButton.isShown()) {
			playButton.setVisibility(states[0] ? View.VISIBLE : View.GONE);
		}

	}

	/**
	 * 开始播放
	 */
	public void startPlayback() {
		// Any exception, including one from a null metadata, is printed and swallowed, so callers
		// get no sign of failure, and isStarted is already true by then.
		try {
			isStarted = true;
			VideoPlayManager.getInstance().setPlayStateListener((VideoPlayManager.OnPlayStateListener) this);
			VideoPlayManager.getInstance().setProgressListener((VideoPlayManager.OnProgressListener) this);
			String localPath = VideoCacheHelper.getCachedVideoPath(metadata.resId, metadata.resKey, metadata.cacheTag);
			// The cached copy is used only if the helper returns a path and the file exists.
			// Otherwise, with useCustomPath set, the URL is built from resId and resKey, through
			// sourceId when one is set; without useCustomPath, metadata.videoUrl is used.
			if (TextUtils.isEmpty(localPath) || !FileUtil.exists(localPath)) {
				VideoPlayManager.getInstance().play(
						useCustomPath ? TextUtils.isEmpty(sourceId) ? VideoUrlBuilder.buildVideoUrl(metadata.resId,
								metadata.resKey) : VideoUrlBuilder.buildVideoUrlFromSource(sourceId, metadata.resId,
								metadata.resKey) : metadata.videoUrl, videoSurface, looping,
						SettingsConfig.getInstance(getContext()).getPlayVolume(), seekPosition);
			} else {
				VideoPlayManager.getInstance().play(localPath, videoSurface, looping,
						SettingsConfig.getInstance(getContext()).getPlayVolume(), seekPosition);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// The play button does not start playback itself; it passes the click to
		// onPlayClickListener with fromAuto false.
		if (v.getId() == R.id.iv_videoplayer_btn_play) {

			if (onPlayClickListener != null) {
				onPlayClickListener.onClickPlay(false);
			}

		} else if (v.getId() == R.id.iv_videoplayer_video_thumb
				|| v.getId() == R.id.iv_videoplayer_video_surface) {

			if (playCallback != null)
				playCallback.onVideoClicked();

		}

	}

	/**
	 * 判断触摸点是否在播放按钮上
	 */
	private boolean isTouchOnPlayButton(MotionEvent event) {

		// Adds 20 px on every side and uses raw event coordinates, because the rectangle is in
		// screen coordinates; a button at (100,200)-(150,240) accepts taps from (80,180) to
		// (170,260).
		int extLen = 20;

		RectF rectF = getScreenRect(playButton);

		rectF.left -= extLen;
		rectF.top -= extLen;
		rectF.right += extLen;
		rectF.bottom += extLen;

		return rectF.contains(event.getRawX(), event.getRawY());

	}

	public void reportPlayStats() {
		try {
			// parseInt throws on a non-numeric resId; the exception is caught below, so the second
			// report and the account record are skipped too.
			ActionStatistics.report(getContext(), 98020001, 98020024,
					Integer.parseInt(metadata.resId), 21);
			// The source-page report is sent only when both the page id and the position id are
			// non-zero.
			if (VideoDetailConstants.sourcePageId != 0 && VideoDetailConstants.sourcePositionId != 0) {
				ActionStatistics.report(getContext(), VideoDetailConstants.sourcePageId,
						VideoDetailConstants.sourcePositionId, Integer.parseInt(metadata.resId), 21);
			}
			AccountManager.record("");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Playback starts first; then the play is logged locally and statistics are sent.
	 */
	public void play() {
		startPlayback();
		PlayRecorder.recordPlay(getContext(), metadata.resId, videoPath);
		reportPlayStats();
	}

	public void pausePlay() {
		VideoPlayManager.getInstance().pause();
		setState(3);
	}

	public void resumePlay() {
		VideoPlayManager.getInstance().resume();
		// Resuming returns to state 2, the same state onPrepared sets.
		setState(2);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchDownX = event.getX();
			break;
		case MotionEvent.ACTION_UP:

			// A tap is an ACTION_UP within 5 px horizontally of the ACTION_DOWN point; vertical
			// movement is not checked.
			if (Math.abs(touchDownX - event.getX()) <= 5) {

				// A tap starts playback only in the thumbnail state and only inside the padded
				// play-button area; every other tap goes to playCallback.
				if (playState == 0 && isTouchOnPlayButton(event)) {
					setState(1);
					play();
					break;
				}
				if (playCallback != null)
					playCallback.onVideoClicked();
			}

			break;
		}

		return handleTouch;
	}

	public boolean isShowingPlayButton() {
		// This checks playState, not actual visibility, so it returns false for a play button that
		// autoPlayIfAllowed made visible.
		return playState == 3;
	}

	public void autoPlayIfAllowed() {
		boolean wifiConnected = NetworkStateUtil.isWifiConnected(getContext());
		boolean wifiOnly = SettingsConfig.getInstance(getContext()).isWifiOnlyPlay();

		// Plays at once unless the wifi-only setting is on, wifi is off and
		// VideoDetailView.hasClickedPlay is false; in that case only the play button is shown and
		// playState is left as it is.
		if (!wifiOnly) {// 2/3G也允许播放
			playWithMobileTip();
		} else {
			if (!wifiConnected && !VideoDetailView.hasClickedPlay) {
				playButton.setVisibility(View.VISIBLE);
			} else {
				playWithMobileTip();
			}
		}

	}

	private void playWithMobileTip() {

		// Nothing plays when useCustomPath is set but sourceId is empty.
		if (useCustomPath && TextUtils.isEmpty(sourceId))
			return;

		setState(1);
		play();

		// The mobile-data tip appears only after playback has started, and only when the feature
		// switch is on and a network other than wifi is connected.
		boolean isToastEnabled = FeatureSwitch.isOn(SwitchKeys.MOBILE_NETWORK_TIP);
		if (isToastEnabled && NetworkStateUtil.isNetworkConnected(getContext())
				&& !NetworkStateUtil.isWifiConnected(getContext())) {
			ToastUtil.show(R.string.personal_center_video_list_mobile_network_tips);
		}
	}

	/**
	 * 停止播放
	 */
	public void stopPlayback() {
		// Called before stop() so the played time and duration are read from the player before it
		// is stopped.
		recordPlayTime();
		isStarted = false;
		VideoPlayManager.getInstance().stop();
		setState(0);

	}

	/**
	 * 播放错误处理
	 */
	@Override
	public void onError(MediaPlayer mediaPlayer) {
		Log.i("dbgtag", "VideoPlayerView:onError:");
		EventReporter.report(getContext(), 25000601);
		// After an error the view returns to the thumbnail state; isStarted is not changed.
		VideoPlayManager.getInstance().stop();
		setState(0);
	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		setState(2);

		if (loadListener != null) {
			loadListener.onPrepared();
		}
	}

	@Override
	public void onBuffering(MediaPlayer mediaPlayer) {
		// Buffering shows the loading image again, with the thumbnail visible.
		setState(1);
	}

	@Override
	public void onPlayStalled() {
		if (loadListener != null) {
			loadListener.onStalled();
		}
	}

	public void refreshLoading() {
		if (loadingImage != null)
			loadingImage.refresh();
	}

	public OnLoadListener loadListener;
	/**
	 * Counts progress callbacks that reach the else branch in onPlayProgress; recordPlayTime adds
	 * one whole duration for each count.
	 */
	private int nearEndCount = 0;
	/**
	 * Last progress fraction; recordPlayTime reads it, and resetProgress does not clear it.
	 */
	private float progressRatio = 0;

	public void setOnLoadListener(OnLoadListener listener) {
		loadListener = listener;
	}

	@Override
	public void onPlayProgress(int current, int total) {
		// The progress bar and the counters update only while an OnLoadListener is set.
		if (loadListener != null) {
			loadListener.onProgress(current, total);

			// Float division: 30000 of 60000 gives 0.5, which is drawn as 50. A total of 0 gives
			// Infinity for a positive current value, or NaN when current is 0.
			progressRatio = current / (float) total;

			if (progressRatio > 0 && progressRatio < 1) {
				int ratio = (int) (progressRatio * 100);
				// setProgress with animation exists only from API level 24 (N).
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
					progressBar.setProgress(ratio);
				}else {
					progressBar.setProgress(ratio, true);
				}
			}else if (progressRatio > 0.9) {
				nearEndCount++;
			}

		}
	}

	@Override
	public void onVolumeChanged() {
		progressBar.setVisibility(View.GONE);
		// Removing the pending runnable first restarts the 2500 ms delay on every change, so a run
		// of changes keeps the bar hidden until 2500 ms after the last one.
		handler.removeCallbacks(showProgressRunnable);
		handler.postDelayed(showProgressRunnable, 2500);
	}

	/**
	 * Every method has an empty default body, so implementers override only the callbacks they
	 * need.
	 */
	public interface OnLoadListener {
		default void onPrepared() {
		}

		default void onStalled() {
		}

		default void onProgress(int current, int total) {
		}

		default void onVideoRepeat() {
		}

		default void onLoadStart() {
		}

		default void onLoadEnd() {
		}

		default void onSizeChanged(int videoWidth, int videoHeight) {
		}
	}

	public interface PlayCallback {
		void onVideoClicked();
	}

	/**
	 * 设置要播放的视频（sessionId 为打开详情的会话）
	 */
	public void setVideo(ContentItem item, String sessionId) {
		// Loads the thumbnail and returns to the thumbnail state without stopping any current
		// playback.
		setVideoInfo(item, item.localPath);
		setState(0);
	}

	/**
	 * 一轮播放结束，循环播放时通知 onVideoRepeat
	 */
	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		if (loadListener != null) {
			// Each completion reported by the manager is passed on as onVideoRepeat.
			loadListener.onVideoRepeat();
		}
	}

	/**
	 * 从头重新播放
	 */
	public void restart() {
		VideoPlayManager.getInstance().restart();
	}

	/**
	 * 翻到新的一页时进度条从头开始
	 */
	public void suspend() {
		// Only clears the progress display; playback is not paused here.
		resetProgress();
	}

	/**
	 * 恢复被暂停的播放
	 */
	public void resume() {
		// Unlike resumePlay, this leaves playState and the visible views unchanged.
		VideoPlayManager.getInstance().resume();
	}

	/**
	 * 停止播放，不再接收声音切换通知
	 */
	public void release() {
		// Stops playback only if this view started it; the event subscription is cancelled in
		// either case.
		if (isStarted) {
			stopPlayback();
		}
		EventCenter.getInstance().unregister("event_sound_switcher_changed", this);
	}

	private OnClickPlayListener onPlayClickListener;
	public interface OnClickPlayListener {
		void onClickPlay(boolean fromAuto);
	}
	public void setOnClickPlayListener(OnClickPlayListener listener){
		this.onPlayClickListener = listener;
	}

	public void resetProgress() {
		progressBar.setVisibility(GONE);
		progressBar.setProgress(0);
		// nearEndCount starts again from zero, so a later recordPlayTime does not add whole
		// durations counted earlier.
		nearEndCount = 0;
	}

	/**
	 * 记录播放时长
	 */
	public void recordFullPlay() {
		VideoPlayer player = VideoPlayManager.getInstance().getPlayer();
		if (player != null) {
			int duration = player.getDuration();
			if (duration > 0) {
				Log.i("dbgtag", "recordFullPlay:" + metadata.resId + " has " + duration + " plays " + duration);
				try {
					// The full duration is reported both as the played amount and as the total.
					ActionStatistics.reportWithExtra(getContext(), 98030145, duration, Integer.parseInt(metadata.resId), 21, duration);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * 记录播放时长
	 */
	public void recordPlayTime() {
		VideoPlayer player = VideoPlayManager.getInstance().getPlayer();
		if (player != null) {
			int duration = player.getDuration();
			int playTime = player.getPlayedTime();
			// Time is reported only when both values are positive; the start value below is
			// computed even when they are not.
			if (playTime > 0 && duration > 0) {
				Log.i("dbgtag", "recordPlayTime:" + metadata.resId + " has " + duration + " plays " + playTime);
				try {
					ActionStatistics.reportWithExtra(getContext(), 98030145, playTime, Integer.parseInt(metadata.resId), 21, duration);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}

			if (progressRatio <= 0)
				return;

			// duration/1000 is integer division done before the multiply: a ratio of 0.5 with a
			// duration of 61500 gives 0.5*61, truncated to 30; with nearEndCount 2 the result
			// becomes 30 + 122 = 152.
			int startInt = (int) (progressRatio*(duration/1000));
			if(nearEndCount > 0){
				startInt += nearEndCount*(duration/1000);
			}
			
			String start;
			if(startInt < 10)
				start = ""+startInt;
			else if (startInt >= 10 && startInt < 100) 
				start = ""+startInt;
			else start = startInt + "";
			// The value is sent as its plain decimal string.
			ActionReporter.report(start);
		}
	}

}
