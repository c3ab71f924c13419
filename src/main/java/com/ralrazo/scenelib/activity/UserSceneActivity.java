/*
 * Shows a user's scene page: a header with avatar, name, sex and location, an optional draft row
 * for the owner, and a pull-to-refresh list of scenes. loadFromIntent picks between the signed-in
 * user's own page (USER_ID extra absent or 0) and another user's page. On the own page it first
 * fills the adapter with locally stored scenes. A pull refresh (onRefresh) runs LoadScenesTask,
 * which fetches from SceneRepository and swaps in the adapter's list. SceneAdapter lists
 * in-progress uploads ahead of loaded scenes, binds audit state and the like, comment and menu
 * actions, and fetches comment counts on CommentCountLoader's thread pool; RefreshReceiver
 * forwards refresh and delete broadcasts to the UI handler.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vellano.account.login.model.AccountInfo;
import com.vellano.account.login.model.UserProfile;
import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.Control.CalendarController;
import com.ralrazo.Ctrl.ScenePopupMenu;
import com.ralrazo.UI.R;
import com.ralrazo.UI.setting.UISettingAccountMngAty;
import com.ralrazo.UI.setting.UserInfoActivity;
import com.ralrazo.account.LoginHelper;
import com.ralrazo.adapter.BaseListAdapter;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.analytics.Reporter;
import com.ralrazo.common.ConvertUtil;
import com.ralrazo.scenelib.activity.sceneDetail.SceneDetailActivity;
import com.ralrazo.scenelib.activity.sceneDetail.SceneDetailView;
import com.ralrazo.scenelib.cache.SceneLocalStore;
import com.ralrazo.scenelib.data.PrefsHelper;
import com.ralrazo.scenelib.data.SceneRepository;
import com.ralrazo.scenelib.image.SceneImageUrls;
import com.ralrazo.scenelib.model.DraftUploading;
import com.ralrazo.scenelib.model.IntentHelper;
import com.ralrazo.scenelib.model.SceneDetail;
import com.ralrazo.scenelib.model.SceneInfo;
import com.ralrazo.scenelib.model.Uploading;
import com.ralrazo.scenelib.thirdparty.pulltorefresh.PullToRefreshBase;
import com.ralrazo.scenelib.thirdparty.pulltorefresh.PullToRefreshListView;
import com.ralrazo.scenelib.util.DraftStore;
import com.ralrazo.scenelib.util.TimeFormatter;
import com.ralrazo.utils.image.ImageLoader;
import com.commonUi.commonDialog.CommonDialog;
import com.dalneno.common.util.HandlerUtil;
import com.google.gson.Gson;
import com.nd.android.snsshare.ShareContent;
import com.nd.android.snsshare.SharePopupWindow;
import com.nd.calendar.common.net.NetworkUtils;
import com.nd.calendar.common.SettingsStore;
import com.nd.calendar.util.JsonUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UserSceneActivity extends BaseSceneActivity implements
		View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener<ListView> {
	private PullToRefreshListView sceneList;
	private TextView titleView;
	private ImageView avatarView;
	private View myselfView;
	private TextView addressView;
	private TextView nameView;
	private View sexView;
	/**
	 * Read from the USER_ID extra, where 0 selects the own page; on that page it is then replaced
	 * by LoginHelper.getUserId().
	 */
	private long userId;
	private String avatarUrl;

	private boolean loading;
	protected boolean hasMore = true;
	/**
	 * create_time of the last scene returned by the first load in LoadScenesTask.
	 */
	protected long lastSceneTime;
	/**
	 * create_time of the last scene added by the second load, the one for loginUserId.
	 */
	protected long otherLastSceneTime;

	/**
	 * Second account id whose scenes are merged into the list; loadFromIntent resets it to 0 on
	 * every call, and the account info or the fetched profile can set it again.
	 */
	private long loginUserId;

	/**
	 * Adapter index of the last tapped scene, kept across instance-state saves under
	 * "select_position".
	 */
	private int selectedPosition;

	private LoadScenesTask loadTask;
	private SceneAdapter adapter;	
	private RefreshReceiver refreshReceiver;
	private long currentUserId;// 当前显示的用户ID
	/**
	 * Inflated once and kept, so repeated loadFromIntent calls do not add the post header to the
	 * list a second time.
	 */
	private View postHeaderView;

	/**
	 * Built on the thread that creates the activity, so messages from RefreshReceiver are handled
	 * on the UI thread; returning false lets the Handler's own empty handleMessage run as well.
	 */
	public Handler handler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				ArrayList<SceneInfo> scenes = new ArrayList<SceneInfo>();
				// Reloads only userId's local scenes, then setScenes sorts them newest first
				// before the list jumps back to its top.
				SceneRepository.getInstance().loadLocalScenes(sceneContext, userId, scenes);
				adapter.setScenes(scenes);
				((ListView) sceneList.getRefreshableView()).setSelection(0);
				adapter.notifyDataSetChanged();
				break;
			case 1003:
				adapter.removeScene((SceneInfo) msg.obj);
				break;
			}
			return false;
		}
	});

	/**
	 * Filled at most once, by buildLocation, and reused on later calls.
	 */
	CityWeatherInfo cityInfo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initViews must run before loadFromIntent, because it creates the adapter and the header
		// views that loadFromIntent fills.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scene_activity_userscene);
		initViews();
		loadFromIntent(getIntent());
		if (savedInstanceState != null) {
			selectedPosition = savedInstanceState.getInt("select_position");
		}
		
		showMessage("UserSceneActivity");

		showVisitorLoginTip();
		
		Reporter.getInstance().reportAction("P113");
	}
	
	/**
	 * 游客从用户中心进入并且是第一次进入进行登陆提示
	 */
	public void showVisitorLoginTip() {
		// Shown only to users who are not logged in; the flag defaults to true, and both buttons
		// clear it, so the prompt appears on the first visit only.
		if (!LoginHelper.isLoggedIn()) {
			final SettingsStore settings = SettingsStore.getInstance(this);
			
			if (settings.getBoolean("visitor_first_into_user_center", true)) {

				// setCancelable(false) means the dialog closes only through one of its two
				// buttons, each of which clears the flag.
				CommonDialog dialog = new CommonDialog(this).init().setCancelable(false).setTitle(getString(R.string.visiter_update_title)).setMessage(getString(R.string.visiter_update_msg))
						.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								settings.putBoolean("visitor_first_into_user_center", false);
								
							}
						}).setPositiveButton(getString(R.string.visiter_update_pos), new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								settings.putBoolean("visitor_first_into_user_center", false);
								// On success the avatar is redrawn and the whole page reloaded
								// through loadFromIntent; a failed login changes nothing.
								LoginHelper.login(getApplicationContext(), false, new LoginHelper.LoginCallback() {
									@Override
									public void success(AccountInfo accountInfo, boolean isFirstLogin) {
										Toast.makeText(sceneContext, "登录成功", Toast.LENGTH_SHORT).show();
										// 显示用户头像
										LoginHelper.showAvatar(getApplicationContext(), avatarView, avatarOptions);
										loadFromIntent(getIntent());
									}
									
									@Override
									public void fail(int errorCode) {
										
									}
								});
							}
						});
				dialog.getMessageView().setGravity(Gravity.LEFT);
				dialog.getPositiveButton().setTextColor(getResources().getColor(R.color.common_almanac_item_golden));
				dialog.show();
			} 
		}
	}
	
	private void initViews() {
		titleView = (TextView) findViewById(R.id.tvTitleUserName);
		sceneList = (PullToRefreshListView) findViewById(R.id.data_list);
		// The top header is inflated without a parent and added as a non-selectable list header,
		// so taps on it do not reach onItemClick through the selection path.
		View v = LayoutInflater.from(sceneContext).inflate(
				R.layout.scene_item_user_top, null);
		nameView = (TextView) v.findViewById(R.id.tvUserName);
		avatarView = (ImageView) v.findViewById(R.id.ivAvater);
		sexView = v.findViewById(R.id.vSex);
		myselfView = v.findViewById(R.id.vMyself);
		((ListView) sceneList.getRefreshableView()).addHeaderView(v, null,
				false);
		addressView = (TextView) findViewById(R.id.tvAddress);
		sceneList.setOnScrollListener(this);
		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.btnSetting).setOnClickListener(this);
		adapter = new SceneAdapter(this.sceneContext);
		sceneList.setOnRefreshListener(this);
		sceneList.setOnItemClickListener(this);
		// Empty labels leave only the refresh image visible, and the steps below center that image
		// horizontally.
		sceneList.getLoadingLayoutProxy().setPullLabel("");
		sceneList.getLoadingLayoutProxy().setReleaseLabel("");
		sceneList.getLoadingLayoutProxy().setRefreshingLabel("");
		View pullView = sceneList.findViewById(R.id.pull_to_refresh_image);
		if (pullView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) pullView
					.getLayoutParams();
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			pullView.setLayoutParams(lp);
		}
		// The same image id is looked up again inside the list view, and the null check there lets
		// the list lack one.
		View l = sceneList.findViewById(android.R.id.list);
		pullView = l.findViewById(R.id.pull_to_refresh_image);
		if (pullView != null && pullView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) pullView
					.getLayoutParams();
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			pullView.setLayoutParams(lp);
		}

		// Registered here for the delete and refresh actions and unregistered in onDestroy.
		IntentFilter intentFilter = new IntentFilter();
		if (refreshReceiver == null) {
			refreshReceiver = new RefreshReceiver();
		}

		intentFilter.addAction("com.ralrazo.scene.delete");
		intentFilter.addAction("com.ralrazo.scene.refresh");
		registerReceiver(refreshReceiver, intentFilter);
	}

	/**
	 * 加载场景数据
	 */
	private void loadFromIntent(Intent intent) {
		// Called from onCreate, onResume and the login callbacks, so it must tolerate repeats: it
		// empties the adapter, resets loginUserId and adds the post header only once.
		userId = intent.getLongExtra("USER_ID", 0);

		ArrayList<SceneInfo> scenes = new ArrayList<SceneInfo>();// 已经存在本地的场景数据

		// Starts from an empty list so the previous user's scenes are not shown while the new ones
		// load.
		adapter.setScenes(scenes);
		this.loginUserId = 0;

		if (userId == 0) {// 自己的场景
			
			// 上传场景
			if (postHeaderView == null) {
				postHeaderView = LayoutInflater.from(sceneContext).inflate(R.layout.scene_item_post, null);
				((ListView) sceneList.getRefreshableView()).addHeaderView(postHeaderView, null, false);
				draftView = postHeaderView.findViewById(R.id.layoutDraft);
				draftHolder = new SceneAdapter.ViewHolder();
				draftHolder.timeView = (TextView) draftView.findViewById(R.id.tvTime);
				draftHolder.descView = (TextView) draftView.findViewById(R.id.tvDesc);
				draftHolder.locationView = (TextView) draftView.findViewById(R.id.tvLocation);
				draftHolder.imageView = (ImageView) draftView.findViewById(R.id.ivImage);
				draftView.findViewById(R.id.iv_state_setting).setOnClickListener(this);
				draftView.findViewById(R.id.tvPublish).setOnClickListener(this);
				draftView.setTag(draftHolder);
			}
			// Needs draftView and draftHolder, which exist only once the post header block above
			// has run.
			loadDraft();
			
			sceneList.setAdapter(adapter);
			// An absent USER_ID means the signed-in user; if there is no valid id the activity
			// simply closes.
			userId = LoginHelper.getUserId();

			AccountInfo info = LoginHelper.getAccountInfo();
			if (info != null && info.loginUserId > 0) {
				loginUserId = info.loginUserId;
			}

			if (userId <= 0) {// 未知用户，返回
				finish();
				return;
			}

			currentUserId = userId;
			// Local scenes of userId and of loginUserId go into one list; setScenes sorts the
			// merged list by create_time.
			SceneRepository.getInstance().loadLocalScenes(sceneContext, userId, scenes);

			// 同时加入 loginUserId 在本地的场景
			if (loginUserId > 0) {
				ArrayList<SceneInfo> loginScenes = new ArrayList<SceneInfo>();
				SceneRepository.getInstance().loadLocalScenes(sceneContext, loginUserId, loginScenes);
				if (!loginScenes.isEmpty()) {
					scenes.addAll(loginScenes);
				}
			}

			// 有本地数据先显示本地数据
			int size = scenes.size();
			// Owner mode shows the per-row setting button and makes avatar and name taps open the
			// owner's own profile.
			adapter.setOwner(true);
			if (size > 0) {
				adapter.setScenes(scenes);
				adapter.notifyDataSetChanged();
			}

			sceneList.setRefreshing();

			String name = info == null ? null : info.nickName;
			if (TextUtils.isEmpty(name)) {
				name = "游客";
			}
			// Name taps are turned off here; showOwnerControls turns them back on only when the
			// network and login checks in refreshUserControls pass.
			nameView.setOnClickListener(null);
			nameView.setText(name);
			titleView.setText(R.string.scene_my_page);
			avatarView.setOnClickListener(this);
			myselfView.setVisibility(View.VISIBLE);
			setSexIcon(info == null ? 0 : info.sex);
			// If the account has no usable province and city, buildLocation falls back to the
			// current city's weather record.
			String location = info == null ? null : formatLocation(info.province,
					info.city);
			if (TextUtils.isEmpty(location)) {
				location = buildLocation(info);
			}
			setAddress(location);

			// 显示用户头像
			LoginHelper.showAvatar(this, avatarView, avatarOptions);
		} else {// 特定用户的场景
			// Another user's page: the nickname comes from the USER_NICK extra, the setting button
			// is hidden, and sex and location arrive later from loadUserInfoAsync.
			avatarView.setOnClickListener(this);
			sceneList.setAdapter(adapter);
			adapter.setOwner(false);
			adapter.setNoDataHint(false);
			String name = intent.getStringExtra("USER_NICK");
			nameView.setText(name);
			titleView.setText(name);
			findViewById(R.id.btnSetting).setVisibility(View.GONE);
			TimeFormatter.showUserAvatar(avatarView, userId, avatarOptions);
			myselfView.setVisibility(View.GONE);
			loadUserInfoAsync();
		}

		refreshUserControls();
	}

	/**
	 * On the first call it loads the current city's weather record into cityInfo, copies its
	 * province and city into the given AccountInfo, and syncs the account. Later calls reuse the
	 * cached cityInfo and leave info untouched. Returns null only when info is null or
	 * formatLocation yields nothing.
	 */
	private String buildLocation(AccountInfo info) {
		String location = null;
		if (info == null) {
			return null;
		}

		if (cityInfo == null) {
			cityInfo = new CityWeatherInfo();
			CalendarController
					.getInstance(sceneContext)
					.getCityWeatherManager()
					.loadCityWeather(sceneContext,
							CalendarController.getInstance(sceneContext).getCurrentCity().getId(),
							cityInfo);

			info.province = cityInfo.getProvName();
			info.city = cityInfo.getCityName();
			LoginHelper.syncAccountInfo(UserSceneActivity.this, new Handler());
		}

		location = formatLocation(cityInfo.getProvName(),
				cityInfo.getCityName());
		return location;
	}

	/**
	 * 异步加载用户的显示信息
	 */
	private void loadUserInfoAsync() {
		// 先显示默认数据
		setSexIcon(0);
		// Defaults are shown at once, so a stale sex icon or address from an earlier user is not
		// left on screen while the profile loads.
		addressView.setText(null);
		HandlerUtil.runInBackground(new Runnable() {
			@Override
			public void run() {
				// Runs on a background thread; every view change is posted back through
				// runOnUiThread.
				final UserProfile info = LoginHelper.getUserProfile(getApplicationContext(), userId);
				if (info == null) {
					runOnUiThread(new Runnable() {
						public void run() {
							setSexIcon(0);
							setAddress(null);
						}
					});
				} else {
					avatarUrl = info.avatarUrl;
					// Assigned on the worker thread; a LoadScenesTask started after this point
					// also loads this id's scenes.
					loginUserId = info.loginUserId;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							stopRefresh();
							setSexIcon(info.sex);
							String location = formatLocation(info.province, info.city);
							setAddress(location);
						}
					});
				}
			}
		});
	}

	/**
	 * Values made only of digits are dropped. Both parts present give "province | city " with a
	 * trailing space; only a city gives the city; no city gives null even when a province exists.
	 * For example ("123", "Hangzhou") gives "Hangzhou", while ("Zhejiang", "") gives null.
	 */
	private String formatLocation(String province, String city) {
		if (province != null && province.matches("\\d+")) {
			// 纯数字
			province = null;
		}

		if (city != null && city.matches("\\d+")) {
			// 纯数字
			city = null;
		}

		boolean ap = !TextUtils.isEmpty(province);
		boolean ac = !TextUtils.isEmpty(city);
		if (ap && ac) {
			city = String.format("%s | %s ", province, city);
		} else if (!ac) {
			city = null;
		}

		// The literal text "null" is treated as no city as well.
		if ("null".equals(city) || "".equals(city)) {
			city = null;
		}

		return city;
	}

	private void setAddress(String address) {
		addressView.setText(address);
		// An empty address hides the view, so no blank line is left in the header.
		if (TextUtils.isEmpty(address)) {
			addressView.setVisibility(View.GONE);
		} else {
			addressView.setVisibility(View.VISIBLE);
		}
	}

	private void setSexIcon(int sex) {
		// 1：男，2：女，其他：未知
		int iconResId = R.drawable.ic_sex_unknown;
		if (1 == sex) {
			iconResId = R.drawable.login_man_select;
			sexView.setVisibility(View.VISIBLE);
		} else if (2 == sex) {
			iconResId = R.drawable.login_women_select;
			sexView.setVisibility(View.VISIBLE);
		} else {
			sexView.setVisibility(View.GONE);
		}

		// The background is set even when the view is hidden, so a later change to VISIBLE shows
		// the matching icon.
		sexView.setBackgroundResource(iconResId);
	}

	private void stopRefresh() {
		sceneList.setRefreshing();
	}

	private void refreshUserControls() {
		// Owner controls are considered only while online and when the login is verified or there
		// is no user id at all.
		if (NetworkUtils.isNetworkAvailable(sceneContext)) {
			if (LoginHelper.isLoginVerified() || LoginHelper.getUserId() <= 0) {
				showOwnerControls();
			}
		}
	}

	private void showOwnerControls() {
		long uid = LoginHelper.getUserId();
		// Only on the page of the signed-in id are the setting button shown and name taps opened.
		if (uid == userId) {
			// 自己
			View button = findViewById(R.id.btnSetting);
			button.setVisibility(View.VISIBLE);
			nameView.setOnClickListener(this);
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		adapter.setLoading(true);
		// Without a network only a toast is shown; the load task is still started and reports its
		// own result.
		if (!NetworkUtils.isNetworkAvailable(sceneContext)) {
			Toast.makeText(sceneContext, R.string.please_connect_network,
					Toast.LENGTH_LONG).show();
		}
		// A cancelled AsyncTask gets onCancelled, not onPostExecute, so only the newest task's
		// result reaches onResult.
		if (loadTask != null) {
			loadTask.cancel(true);
		}

		loadTask = new LoadScenesTask();
		loadTask.execute(new Void[0]);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		ImageLoader.handleScrollState(view, scrollState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	protected void onResume() {
		super.onResume();
		// Both branches reload the page, and only after currentUserId has been set, which happens
		// only on the own page. This includes the onResume that follows onCreate.
		if (currentUserId > 0 && currentUserId != LoginHelper.getUserId()) {
			// 登陆或登出了
			loadFromIntent(getIntent());
		} else if (currentUserId > 0) {
			// 刷新列表
			loadFromIntent(getIntent());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		Analytics.submitEvent(view.getContext(), 188905);
		Analytics.submitEvent(view.getContext(), 180203);
		if (!NetworkUtils.isNetworkAvailable(sceneContext)) {
			Toast.makeText(sceneContext, R.string.please_connect_network,
					Toast.LENGTH_LONG).show();
			return;
		}

		// Header rows come first in the list. On the own page with two headers, position 2 maps to
		// index 0; position 1 gives index -1, and getScene(-1) returns null, so nothing opens.
		int i = ((ListView) adapterView).getHeaderViewsCount();
		if (position < i - 1 || adapter.getCount() == 0) {
			return;
		} else {
			selectedPosition = position - i;
		}

		SceneInfo scene = (SceneInfo) adapter.getScene(selectedPosition);// position 包含列表头部的行数，需要减去
		if (scene == null)
			return;

		Intent intent = new Intent(this, SceneDetailActivity.class);
		// Rows still uploading are marked as local, and every other scene as coming from the
		// network, before being passed on.
		if (scene instanceof Uploading) {
			scene.from_net = SceneInfo.FROM_LOCAL;
		} else {
			scene.from_net = SceneInfo.FROM_NET;
		}
		IntentHelper.putScene(intent, scene);
		// The detail screen receives the adapter's full list along with the tapped scene.
		IntentHelper.putSceneList(intent, adapter.getScenes());
		intent.putExtra("PARAM_FROM_UID", userId);
		startActivityForResult(intent, 4097);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			this.finish();
			break;
		case R.id.btnSetting:
			Analytics.submitEvent(v.getContext(), 188912);
			// A visitor is sent to log in first: success with an account reloads the page, and
			// failure closes the activity.
			if (!LoginHelper.isLoggedIn()) {
				LoginHelper.startLogin(v.getContext(), new LoginHelper.LoginCallback() {
					@Override
					public void success(AccountInfo accountInfo,
							boolean isFirstLogin) {
						if (accountInfo != null) {
							loadFromIntent(getIntent());
						}
					}

					@Override
					public void fail(int errorCode) {
						finish();
					}
				});
			} else {
				startActivity(new Intent(this, UISettingAccountMngAty.class));
			}
			break;
		case R.id.ivAvater:
		case R.id.tvUserName:
			// 点击昵称只对自己有效
			if (v.getId() == R.id.tvUserName && !adapter.isOwner()) {
				break;
			}
			// Owner taps open the own profile screen; on another user's page the avatar URL
			// fetched by loadUserInfoAsync is passed on, and it is unset until that fetch
			// succeeds.
			if (adapter.isOwner()) {
				Analytics.submitEvent(v.getContext(),
						188911,
						"点击自己头像");
				startActivity(
						new Intent(v.getContext(), UserInfoActivity.class));
			} else {
				Analytics.submitEvent(v.getContext(),
						188911,
						"点击他人头像");
				String url = avatarUrl;
				if (TextUtils.isEmpty(url)) {
				}
				UserAvatarActivity.start(v.getContext(), url);
			}
			break;
		// Only the draft row registers this activity as the button's listener; list rows get their
		// own listeners in bindStateView. After confirmation the signed-in user's draft is deleted
		// and loadDraft hides the row.
		case R.id.iv_state_setting:// 删除
			new CommonDialog(sceneContext).init()
					.setMessage(sceneContext.getString(R.string.scene_delete_warning))
					.setPositiveButton(sceneContext.getString(R.string.ok), new View.OnClickListener() {
						@Override
						public void onClick(View v1) {
							Analytics.submitEvent(v1.getContext(),
									188909);
							DraftStore.deleteDraft(v1.getContext(),
									LoginHelper.getUserId());
							loadDraft();
						}
					})
					.setNegativeButton(sceneContext.getString(R.string.cancel), null)
					.show();
			break;
		case R.id.tvPublish: // 发布场景
			Context context = v.getContext();
			context.startActivity(new Intent(context, ScenePostActivity.class));
			break;
		}
	}
	
	private View draftView; // 草稿视图
	private SceneAdapter.ViewHolder draftHolder; // 草稿视图包含的控件

	// 加载草稿箱中的场景
	private void loadDraft() {
		DraftUploading draft = DraftStore.getDraft(getApplicationContext(),
				LoginHelper.getUserId());
		if (draft == null) {
			draftView.setVisibility(View.GONE);
		} else {
			draftView.setVisibility(View.VISIBLE);
			// create_time is in seconds and is multiplied by 1000 to give milliseconds for
			// formatting.
			draftHolder.timeView.setText(TimeFormatter
					.formatTime(draft.create_time * 1000L));
			String desc = draft.desc;
			if (draft.mTopicInfo != null) {
				// A topic is prefixed in hashes: topic "Rain" and text "hi" give "#Rain#hi", so a
				// draft that has a topic always shows its text row.
				desc = "#" + draft.mTopicInfo.name + "#" + desc;
			}
			draftHolder.descView.setText(JsonUtils.toDisplayText(desc));
			draftHolder.descView
					.setVisibility(TextUtils.isEmpty(desc) ? View.GONE
							: View.VISIBLE);
			draftHolder.locationView.setText(draft.location);

			String cacheIcon = getCoverUrl(getApplicationContext(), draft);
			ImageLoader.with(getApplicationContext())
					.placeholder(R.drawable.scene_default_avater).load(cacheIcon)
					.into(draftHolder.imageView);
		}
	}

	/**
	 * Rows 0 to uploads-1 are the in-progress uploads, and later rows are the loaded scenes; when
	 * both are empty there is one placeholder row. The adapter is also the Comparator used to sort
	 * scenes in setScenes.
	 */
	private static class SceneAdapter extends BaseListAdapter
			implements Comparator {
		/**
		 * Replaced by setScenes; the list is the caller's own object, sorted in place.
		 */
		private ArrayList<SceneInfo> scenes;
		private boolean isOwner;
		LayoutInflater inflater;
		private Context context;
		public CommentCountLoader commentLoader;
		/**
		 * Starts true, so the placeholder row says it is loading until LoadScenesTask reports
		 * back.
		 */
		private boolean loading = true;
		/**
		 * On another user's page the empty-list text stays hidden until a successful load returns
		 * no scenes.
		 */
		private boolean noDataHint;
		private ScenePopupMenu popupMenu;

		private View.OnClickListener moreClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is created once per adapter and then reused, with only its data
				// changing on each tap.
				if (popupMenu == null) {
					popupMenu = new ScenePopupMenu(v.getContext());
					popupMenu.setShareListener(shareClick);
					popupMenu.setDeleteListener(deleteClick);
				}
				// The tag is the row position set in getView.
				popupMenu.setData(v.getTag());
				popupMenu.show(v);
			}
		};

		private View.OnClickListener shareClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag holds the row position; a tag that cannot be converted yields -1 and
				// nothing is shared.
				int position = ConvertUtil.toInt(v.getTag(), -1);
				if (position >= 0) {
					Analytics.submitEvent(v.getContext(), 188910);
					SceneInfo scene = getScene(position);
					String title = "用心与你分享身边的美好，来看看我眼里的世界";
					String desc = scene.desc;
					String shareUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.ralrazo.UI";
					String coverUrl = UserSceneActivity.getCoverUrl(
							v.getContext(), scene);
					ShareContent shareContent = ShareContent.create(title, desc,
							coverUrl, shareUrl);
					SharePopupWindow.showForUrlAndContent(v, null,
							shareContent);
				}
			}
		};
		private View.OnClickListener deleteClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is captured when the button is tapped, and the scene is looked up
				// only when the deletion is confirmed.
				final int position = ConvertUtil.toInt(v.getTag(), -1);
				if (position >= 0) {
					new CommonDialog(context).init()
					.setMessage(context.getString(R.string.scene_delete_warning))
					.setPositiveButton(context.getString(R.string.ok), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							SceneInfo scene = getScene(position);
							Analytics.submitEvent(v.getContext(),
									188909);
							new DeleteTask(scene).execute(new Void[0]);
						}
					})
					.setNegativeButton(context.getString(R.string.cancel), null)
					.show();
				}
			}
		};

		private View.OnClickListener likeClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = ConvertUtil.toInt(v.getTag(), -1);
			
				if (position >= 0) {
					Analytics.submitEvent(v.getContext(),
							188908);
					SceneInfo scene = getScene(position);
					// Always sends a like (true); whether it was new is decided from the returned
					// count in onLikeResult.
					new LikeTask(scene, true).execute(new Void[0]);
				}
			}
		};

		private View.OnClickListener commentClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = ConvertUtil.toInt(v.getTag(), -1);
				if (position >= 0) {
					Analytics.submitEvent(v.getContext(),
							188907);
					SceneInfo scene = getScene(position);
					ArrayList<SceneInfo> list = scenes;
					Intent intent = new Intent(context, SceneDetailActivity.class);
					IntentHelper.putScene(intent, scene);
					IntentHelper.putSceneList(intent, list);
					String num = commentLoader.getComment(scene.id);
					// With no cached count, or a count of "0", the detail screen is asked to open
					// at the comment entry.
					if(TextUtils.isEmpty(num) || "0".equals(num)){
						intent.putExtra("PARAM_TO_COMMENT", true);
					}else{
						intent.putExtra("PARAM_TO_COMMENT", false);
					}
					v.getContext().startActivity(intent);
				}
			}
		};
		
		private View.OnClickListener reportClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog's title and text come from stored settings, so they are whatever
				// those keys currently hold.
				SettingsStore calendarSettings = SettingsStore.getInstance(v.getContext());
				String title = calendarSettings.getString("config_key_off_picture_reason_title");
				String content = calendarSettings.getString("config_key_off_picture_reason_content");
				CommonDialog dialog = new CommonDialog(context).init()
						.setTitle(title).setMessage(content)
						.setPositiveButton("知道了", null);
				dialog.getMessageView().setGravity(19);
				dialog.show();
			}
		};

		public SceneAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			commentLoader = new CommentCountLoader();
		}

		@Override
		public int getCount() {
			int size = 0;
			if (scenes != null) {
				size = scenes.size();
			}
			if (size == 0 && TimeFormatter.getInstance().getUploadings().size() == 0) {
				size = 1;
			} else {
				size += TimeFormatter.getInstance().getUploadings().size();
			}
			return size;
		}

		@Override
		public Object getItem(int position) {
			return getScene(position);
		}

		/**
		 * Uploads come first: with 2 uploads, position 1 gives uploads[1] and position 3 gives
		 * scenes[1]. A negative position gives null, and an index out of range or a null list is
		 * caught and also gives null.
		 */
		public SceneInfo getScene(int position) {
			SceneInfo scene;
			try {
				if (position < 0) {
					scene = null;
				} else {
					List<Uploading> ups = TimeFormatter.getInstance().getUploadings();
					if (position < ups.size()) {
						scene = ups.get(position);
					} else {
						scene = scenes.get(position - ups.size());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				scene = null;
			}
			return scene;
		}
		
		public ArrayList<SceneInfo> getScenes() {
			// Hands out the adapter's own list, so callers see and share later changes to it.
			return this.scenes;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setNoDataHint(boolean noHint) {
			noDataHint = noHint;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			try {
				// 如果没有数据，显示 没有数据。 或者用户未发布场景。
				if ((scenes == null || scenes.size() == 0)
						&& TimeFormatter.getInstance().getUploadings().size() == 0) {
					// The placeholder is inflated fresh without a tag; when this view is later
					// recycled, the tag check below inflates a proper data row instead of reusing
					// it.
					v = inflater.inflate(R.layout.scene_item_user_nodata, null);
					String msg;
					// Once loading ends the text names the owner: "您" on the own page and "TA" for
					// other users.
					if (!loading) {
						msg = String.format(
								context.getString(R.string.scene_no_user_data),
								isOwner ? "您" : "TA");
					} else {
						msg = "正在加载...";
					}

					((TextView) v.findViewById(R.id.tvNoData)).setText(msg);
					if (!isOwner && !noDataHint) {
						v.findViewById(R.id.tvNoData)
								.setVisibility(View.GONE);
					}
					return v;
				}

				ViewHolder holder;
				if (v == null || v.getTag() == null) {
					v = inflater
							.inflate(R.layout.scene_item_user_data, null);
					holder = new ViewHolder();
					holder.timeView = (TextView) v.findViewById(R.id.tvTime);
					holder.stateIconView = (ImageView) v.findViewById(R.id.iv_state);
					holder.likeCountView = (TextView) v
							.findViewById(R.id.tvLikeNum);
					holder.commentCountView = (TextView) v
							.findViewById(R.id.tvCommentNum);
					holder.seeCountView = (TextView) v
							.findViewById(R.id.tvSeeNum);
					holder.descView = (TextView) v
							.findViewById(R.id.tvDesc);
					holder.locationView = (TextView) v
							.findViewById(R.id.tvLocation);
					holder.imageView = (ImageView) v
							.findViewById(R.id.ivImage);
					holder.checkStateLayout = v
							.findViewById(R.id.ll_check_state);
					holder.stateView = (TextView) v
							.findViewById(R.id.tv_state);
					holder.stateDescView = (TextView) v
							.findViewById(R.id.tv_state_des);
					holder.stateSettingView = (ImageView) v
							.findViewById(R.id.iv_state_setting);
					v.setTag(holder);
				} else {
					holder = (ViewHolder) v.getTag();
				}
				SceneInfo scene = getScene(position);
				holder.likeCountView.setText(String.valueOf(scene.favor));

				// Below 10000 the raw count is shown; above it, one decimal in units of ten
				// thousand, so 12345 becomes "1.2万".
				String s = scene.see < 10000 ? String.valueOf(scene.see)
						: String.format("%.1f万", scene.see / 10000f);
				holder.seeCountView.setText(s);
				// Shows the cached comment count or starts a background fetch that fills the view
				// later.
				commentLoader.bindCommentCount(scene, holder.commentCountView);
				String markup = JsonUtils.toDisplayText(scene.desc);
				holder.descView.setText(markup);
				holder.descView
						.setVisibility(TextUtils.isEmpty(markup) ? View.GONE
								: View.VISIBLE);
				// Positions are stored as tags because the shared click listeners read them back
				// to find the scene.
				holder.stateSettingView.setTag(position);
				bindStateView(holder, scene.approve_stat);
				// The location is shown only for approved scenes (state 2) that have one.
				if (scene.approve_stat == 2
						&& !TextUtils.isEmpty(scene.location)) {
					holder.locationView.setText(scene.location);
					holder.locationView.setVisibility(View.VISIBLE);
				} else {
					holder.locationView.setVisibility(View.GONE);
				}
				holder.timeView.setText(TimeFormatter.formatTime(scene.create_time * 1000L));

				String imageUrl = UserSceneActivity.getCoverUrl(context, scene);
				ImageLoader.from(holder.imageView).placeholder(R.color.scene_no_pic)
						.load(imageUrl).into(holder.imageView);

				// INVISIBLE rather than GONE keeps the button's space, so rows line up the same
				// for owners and visitors.
				if (isOwner) {
					holder.stateSettingView.setVisibility(View.VISIBLE);
				} else {
					holder.stateSettingView
							.setVisibility(View.INVISIBLE);
				}
				holder.likeCountView.setTag(position);
				holder.likeCountView.setOnClickListener(likeClick);
				holder.commentCountView.setTag(position);
				holder.commentCountView.setOnClickListener(commentClick);
				
				holder.stateDescView.setTag(position);
				holder.stateDescView.setOnClickListener(reportClick);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return v;
		}

		/**
		 * -1 shows the rejected state with its reason view and a delete button; 0, 1 and -2 show
		 * under review with a delete button; 2 hides the state bar and puts the more menu on the
		 * button. Any other value leaves the views as a recycled row last bound them.
		 */
		public void bindStateView(ViewHolder holder, int isComplement) {
			if (isComplement == -1) {// 审核未通过
				holder.stateView.setText("审核未通过");
				holder.stateDescView.setVisibility(View.VISIBLE);
				holder.checkStateLayout.setVisibility(View.VISIBLE);
				holder.stateIconView.setBackgroundResource(R.drawable.scene_icon_self);
				holder.stateSettingView.setImageResource(R.drawable.scene_icon_list_del);
				holder.stateSettingView.setOnClickListener(deleteClick);
			} else if (isComplement == 0 || isComplement == 1
					|| isComplement == -2) {// 审核中
				holder.stateView.setText("审核中");
				holder.stateDescView.setVisibility(View.GONE);
				holder.stateIconView.setBackgroundResource(R.drawable.icon_scene_checking);
				holder.checkStateLayout.setVisibility(View.VISIBLE);
				holder.stateSettingView.setImageResource(R.drawable.scene_icon_list_del);
				holder.stateSettingView.setOnClickListener(deleteClick);
			} else if (isComplement == 2) {// 审核通过
				holder.stateSettingView.setImageResource(R.drawable.scene_icon_item_more);
				holder.stateSettingView.setOnClickListener(moreClick);
				holder.checkStateLayout.setVisibility(View.GONE);
			}
		}

		static class ViewHolder {
			TextView timeView;
			TextView locationView;
			TextView likeCountView;
			TextView commentCountView;
			TextView seeCountView;
			TextView descView;
			ImageView imageView;
			ImageView stateIconView;
			View checkStateLayout;// 审核中或审核失败
			TextView stateView;// 状态
			TextView stateDescView;// 未通过的原因
			ImageView stateSettingView;// 设置按钮
		}

		@Override
		public int compare(Object object1, Object object2) {
			return compareByTime((SceneInfo) object1, (SceneInfo) object2);
		}

		public void setScenes(ArrayList<SceneInfo> scenes) {
			if (commentLoader != null) {
				commentLoader.release();
			}
			// Clears the comment cache and restarts its thread pool, then sorts the caller's list
			// in place and keeps that reference; scenes must not be null.
			Collections.sort(scenes, this);
			this.scenes = scenes;
		}

		public void removeScene(SceneInfo scene) {
			scenes.remove(scene);
			notifyDataSetChanged();
		}

		private void setOwner(boolean isOwner) {
			this.isOwner = isOwner;
		}

		public boolean isOwner() {
			return isOwner;
		}

		public void setLoading(boolean loading) {
			this.loading = loading;
		}

		/**
		 * Called from onDestroy; unlike release it shuts the pool down without starting a new one.
		 */
		private void releaseComments() {
			if (commentLoader != null) {
				commentLoader.clear();
			}
		}

		/**
		 * 按时间降序排列，即 最近一天的场景将排在最前面
		 */
		public int compareByTime(SceneInfo s1, SceneInfo s2) {
			return -(int) (s1.create_time - s2.create_time);
		}

		/**
		 * Captures the scene id and cover when created; data receives the response body written by
		 * likeScene.
		 */
		private class LikeTask extends AsyncTask {
			private String sceneId;
			private String cover;
			private boolean isLike;
			private SceneInfo scene;
			StringBuilder data;

			public LikeTask(SceneInfo scene, boolean isLke) {
				this.scene = scene;
				this.sceneId = scene.id;
				this.cover = scene.cover;
				isLike = isLke;
				data = new StringBuilder();
			}

			@Override
			protected Object doInBackground(Object[] params) {
				return requestLike((Void[]) params);
			}

			@Override
			protected void onPostExecute(Object result) {
				onLikeResult((Integer) result);
			}

			protected Integer requestLike(Void... voids) {
				int response = SceneRepository.getInstance().likeScene(context, sceneId, cover, isLike, data);
				return response;
			}

			protected void onLikeResult(Integer result) {
				super.onPostExecute(result);
				String json = data.toString();
				// A result of 0 is handled as success and the body is parsed as a LikeResult with
				// Gson.
				if (result.intValue() == 0) {
					Gson gson = new Gson();
					SceneDetailView.LikeResult likeListData = gson
							.fromJson(json, SceneDetailView.LikeResult.class);
					int num;
					/* 返回数据中没有赞数时使用原有的赞数目判断 */
					if (likeListData.favors == null) {
						num = scene.favor;
					} else {
						num = likeListData.favors.num;
					}

					// If the returned count differs from the old one it is stored and the list
					// redrawn (5 becoming 6); an unchanged count means the like was already there,
					// and a toast says so.
					if (num != scene.favor) {
						scene.favor = num;
						notifyDataSetChanged();
					} else {
						Toast.makeText(context, "您已点过赞啦", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					// Any other result is passed with the response body to
					// TimeFormatter.showError.
					TimeFormatter.showError(context, result.intValue(), json);
				}
			}
		}

		private class DeleteTask extends AsyncTask {
			SceneInfo scene;
			StringBuilder response;

			public DeleteTask(SceneInfo scene) {
				this.scene = scene;
				response = new StringBuilder();
			}

			@Override
			protected Object doInBackground(Object[] params) {
				return requestDelete((Void[]) params);
			}

			@Override
			protected void onPostExecute(Object result) {
				onDeleteResult((Integer) result);
			}

			protected Integer requestDelete(Void... voids) {
				if (isCancelled()) {
					return 0;
				} else {
					int res = SceneRepository.getInstance().deleteScene(context, scene.id, response);
					return res;
				}
			}

			protected void onDeleteResult(Integer result) {
				super.onPostExecute(result);
				// On 0 the scene is dropped from the local store and from the adapter; other
				// results change nothing and show nothing.
				if (result.intValue() == 0) {
					SceneLocalStore.removeScene(scene.id);// 删除本地缓存
					Toast.makeText(context, R.string.scene_delete_success,
							Toast.LENGTH_LONG).show();
					removeScene(scene);
					notifyDataSetChanged();
				}
			}

		}
	}

	/**
	 * Loads the page owner's scenes and, when needed, loginUserId's scenes into one list, then
	 * replaces the adapter's list on success.
	 */
	private class LoadScenesTask extends AsyncTask {
		ArrayList<SceneInfo> scenes;
		StringBuilder errorLog = new StringBuilder();
		long startTime;
		boolean isSelf;

		@Override
		protected Object doInBackground(Object[] params) {
			return loadInBackground((Void[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onResult((Integer) result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isSelf = userId == LoginHelper.getUserId();
			loading = true;
			scenes = new ArrayList<SceneInfo>();
		}

		protected Integer loadInBackground(Void... voids) {
			SceneRepository ma = SceneRepository.getInstance();

			startTime = System.currentTimeMillis();

			// For the own page without a login, the stored key for userId is applied before the
			// request.
			if (isSelf && !LoginHelper.isLoggedIn()) {
				String key = PrefsHelper.getInstance(sceneContext).getUserKey(sceneContext, userId);
				ma.applyUserKey(sceneContext, key);
			}

			int response = ma.loadUserScenes(UserSceneActivity.this, scenes, userId, 0, 30, isSelf, true, errorLog);

			int size = scenes.size();

			if (size > 0) {
				lastSceneTime = scenes.get(size - 1).create_time;
			}

			// The second account is loaded into the same list only when its id is known and the
			// first load returned fewer than 30 scenes.
			if (loginUserId > 0 && size < 30) {
				String key = PrefsHelper.getInstance(sceneContext).getUserKey(sceneContext, loginUserId);
				ma.applyUserKey(sceneContext, key);

				int loginResponse = ma.loadUserScenes(UserSceneActivity.this, scenes, loginUserId, 0, 30, isSelf, true, errorLog);

				if (scenes.size() > size) {
					otherLastSceneTime = scenes.get(scenes.size() - 1).create_time;
				}
				// 第一次加载失败时使用第二次的结果
				response = response != 0 ? loginResponse : response;
			}
			return Integer.valueOf(response);
		}

		protected void onResult(Integer result) {
			super.onPostExecute(result);
			// Cleared before the cancellation check, so the placeholder stops saying it is loading
			// in either case.
			adapter.setLoading(false);

			if (isCancelled()) {
				return;
			}

			// For the own page, the time this load started is saved under "user" in the
			// SCENE_UPDATE_TIME preferences.
			if (isSelf) {
				getSharedPreferences(
						"SCENE_UPDATE_TIME",
						Context.MODE_MULTI_PROCESS).edit()
						.putLong("user", startTime)
						.commit();
			}

			sceneList.onRefreshComplete();

			// Only a successful load replaces the list; on failure the scenes already shown stay.
			if (result.intValue() == 0) {
				int size = scenes.size();
				if (size > 0) {
					hasMore = size != 0;
				} else {
					hasMore = false;
					adapter.setNoDataHint(true);
				}
				adapter.setScenes(scenes);
				adapter.notifyDataSetChanged();
			}
			loading = false;
		}
	}

	/**
	 * Caches comment counts by scene id under the object's lock and fetches missing ones on a
	 * fixed pool of three threads, created lazily and replaced by release.
	 */
	public static class CommentCountLoader {
		private HashMap<String, String> comments;// 评论数缓存
		private ExecutorService executor;

		public CommentCountLoader() {
			comments = new HashMap<String, String>();
		}

		public void bindCommentCount(SceneInfo s, TextView textView) {
			if (s != null) {
				String sceneId = s.id;
				String ss = getComment(sceneId);
				if (!TextUtils.isEmpty(ss)) {
					textView.setText(ss);
				} else {
					Context context = textView.getContext();
					// The scene id is stored in the view under the view's own id as key, so
					// CommentTextUpdater can tell later whether the row was rebound.
					textView.setTag(textView.getId(), sceneId);
					fetchComment(context, sceneId, new CommentTextUpdater(
							textView));
				}
			}
		}

		/**
		 * Empties the cache and stops running fetches, then builds a new pool so later binds can
		 * fetch again.
		 */
		public void release() {
			clear();
			getExecutor();
		}

		public synchronized void clear() {
			comments.clear();

			if (executor != null) {
				executor.shutdownNow();
				executor = null;
			}
		}

		public synchronized String getComment(String sceneId) {
			return comments.get(sceneId);
		}

		public synchronized void putComment(String sceneId, String comment) {
			comments.put(sceneId, comment);
		}

		public void fetchComment(final Context context, final String sceneId,
				final CommentCallback callback) {
			getExecutor().execute(new Runnable() {
				public void run() {
					SceneDetail detail = new SceneDetail();
					StringBuilder builder = new StringBuilder();
					SceneRepository
							.getInstance()
							.loadSceneDetail(context, detail,
									sceneId, builder);
					// The count is turned into text and cached, including "0", so it is not
					// fetched again until the cache is cleared.
					String comment = detail.comments + "";
					putComment(sceneId, comment);
					// The callback runs on a pool thread; CommentTextUpdater posts the text change
					// to the view's thread.
					if (callback != null) {
						callback.onCommentLoaded(comment);
					}
				}
			});
		}

		private ExecutorService getExecutor() {
			if (executor == null) {
				executor = Executors.newFixedThreadPool(3);
			}
			return executor;
		}

		static interface CommentCallback {
			void onCommentLoaded(String s);
		}

		/**
		 * Keeps a soft reference to the view and the scene id it was bound to. If the row is
		 * recycled from scene A to scene B, the tag reads B, A's result is dropped, and B keeps
		 * its own count.
		 */
		class CommentTextUpdater implements CommentCallback {
			private SoftReference<TextView> viewRef;
			private Object expectedTag;

			public CommentTextUpdater(TextView tv) {
				viewRef = new SoftReference<TextView>(tv);
				expectedTag = tv.getTag(tv.getId());
			}

			public void onCommentLoaded(final String num) {
				final TextView tv = viewRef.get();
				if (tv != null && tv.getTag(tv.getId()).equals(expectedTag)) {
					tv.post(new Runnable() {
						public void run() {
							tv.setText(num);
						}
					});
				}
			}
		}
	}

	public class RefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Refresh broadcasts reload the local list, and delete broadcasts carry the scene to
			// take out of the adapter.
			String action = intent.getAction();
			if (action.equals("com.ralrazo.scene.refresh")) {
				handler.sendEmptyMessage(1001);
			} else if (action.equals("com.ralrazo.scene.falied")) {
				handler.sendEmptyMessage(1002);
			} else if (action.equals("com.ralrazo.scene.delete")) {
				Message message = new Message();
				message.what = 1003;
				message.obj = IntentHelper.getScene(intent, SceneInfo.class);
				handler.sendMessage(message);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops comment fetches before the receiver registered in initViews is removed.
		adapter.releaseComments();
		if (refreshReceiver != null) {
			unregisterReceiver(refreshReceiver);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("select_position", selectedPosition);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Extras are added only for another user; for the signed-in id USER_ID stays absent, which
	 * opens the own page.
	 */
	public static void start(final Context context, final long uid,
			final String nick, final String city) {
		Intent i = new Intent(context, UserSceneActivity.class);
		if (uid != LoginHelper.getUserId()) {
			i.putExtra("USER_ID", uid);
			i.putExtra("USER_NICK", nick);
			i.putExtra("USER_CITY", city);
		}
		context.startActivity(i);
	}

	private static String getCoverUrl(Context c, SceneInfo scene) {
		String cover;
		if (scene instanceof Uploading) {
			cover = ((Uploading) scene).cover;
			if (!(new File(cover)).exists()) {
				cover = "file://" + ((Uploading) scene).cache_path;
			}
		} else {
			if (scene.cover.startsWith("file://")) {
				cover = scene.cover;
			} else {
				SceneImageUrls.init(c);
				cover = SceneImageUrls.getThumbnailUrl(scene.cover, 200);
			}
		}

		return cover;
	}
}
