package com.ralrazo.UI;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.vellano.account.login.model.AccountInfo;
import com.ralrazo.UI.holder.AdHolder;
import com.ralrazo.UI.holder.FindHolder;
import com.ralrazo.UI.holder.HotHolder;
import com.ralrazo.UI.holder.LiveHolder;
import com.ralrazo.UI.holder.SceneHolder;
import com.ralrazo.UI.tools.ScreenUtils;
import com.ralrazo.UI.weather.bean.AdEntity;
import com.ralrazo.UI.weather.view.PullRefreshSceneListView;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.helper.PermissionHelper;
import com.ralrazo.common.PreferenceHelper;
import com.ralrazo.util.ToastUtil;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.analytics.Reporter;
import com.ralrazo.common.AppStartupHelper;
import com.ralrazo.account.LoginHelper;
import com.ralrazo.request.Scene.SceneConfigRequest;
import com.ralrazo.request.Scene.SceneConfigRequestParams;
import com.ralrazo.request.Scene.SceneConfigResult;
import com.ralrazo.scenelib.activity.SceneMsgActivity;
import com.ralrazo.scenelib.activity.UserSceneActivity;
import com.ralrazo.scenelib.data.PrefsHelper;
import com.ralrazo.scenelib.manager.SceneCountLoader;
import com.ralrazo.scenelib.util.TimeFormatter;
import com.ralrazo.utils.image.ImageLoader;
import com.commonUi.commonDialog.CommonDialog;
import com.nd.calendar.common.AdBannerConfig;
import com.nd.calendar.common.AppConstants;
import com.nd.calendar.common.AppUtils;
import com.nd.calendar.common.SettingsStore;
import com.nd.calendar.common.net.NetworkUtils;
import com.nd.calendar.util.DensityUtils;
import com.lornenor.lib.PullRefreshBase.PullRefreshBase;
import com.lornenor.lib.Widget.PullRefreshLibListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子界面，包括生活圈和热点资讯
 */
public class UICircleActivity extends UIBaseAty implements ViewPager.OnPageChangeListener,
        View.OnClickListener, View.OnTouchListener {

	private static boolean sceneConfigRequested = false;//是否已请求过圈子配置

	protected Context context;//上下文

    //Header
    private View headerView;//圈子Header
    private FindHolder findHolder;//发现动态
    private AdHolder adHolder;//圈子广告
    private SceneHolder sceneHolder;//圈子动态
    private LiveHolder liveHolder;//超强声音
    private HotHolder hotHolder; //热点资讯

    private ViewPager viewPager;//视屏/圈子切换ViewPager
    private View networkErrorLayout;//网络错误界面
    private PullRefreshSceneListView refreshView;//圈子自定义控件(包含圈子列表和网络错误界面)
    private PullRefreshLibListView pullListView;//圈子列表控件
    private ListView listView;//普通圈子列表
    private View topButton;//返回顶部按钮
    private PagesAdapter pagesAdapter;//视屏/圈子切换ViewPager适配器

    private ImageView avatarImage;//头像
    private ImageView msgCountIcon;//消息图标
    private TextView msgCountText;//消息数量
    private ViewGroup videoLayout;//视屏布局
    private TextView[] tabViews = new TextView[2];//视屏和圈子切换Tab
    private ViewGroup circleLayout;//圈子布局
    private View postButton;//发布按钮
    private Fragment postFragment;//发布Fragment

    private boolean needRefresh = false;//是否需要刷新
    private boolean loginInProgress = false;//登陆加载中
    private boolean lastNetworkConnected = true;//上次网络是否联通
    private boolean lastLoginState;//上次登陆状态

    private boolean circleHidden = false;   //是否隐藏圈子
    private boolean videoHidden = false;   //是否隐藏视频
    private boolean videoFirst = false;     //视频是否第一位

    private boolean permissionDialogShown = false;   //是否弹过权限对话框

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		setContentView(R.layout.activity_circle);

		initViews();
		checkLoginState();
		setupTabs();
        ((UIMainActivity) getParent()).removeNewSceneFlag();
        showVisitorDialog();

	}

	public void showVisitorDialog() {
		if (!LoginHelper.hasAccount(this)) {
			final SettingsStore settings = SettingsStore.getInstance(this);
			// The prompt shows once: either button clears the flag, and the dialog cannot be
			// cancelled any other way.
			if (settings.getBoolean("visitor_first_into_circle", true)) {
				CommonDialog dialog = new CommonDialog(this)
						.builder()
						.setCancelable(false)
						.setTitle(getString(R.string.visiter_update_title))
						.setMsg(getString(R.string.visiter_update_msg))
						.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						settings.putBoolean("visitor_first_into_circle", false);
					}
				})
						.setPositiveButton(getString(R.string.visiter_update_pos), new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								settings.putBoolean("visitor_first_into_circle", false);
								// The false flag means UserSceneActivity is opened after a
								// successful login.
								loginAndOpen(false);
							}
						});
				dialog.getMsgView().setGravity(Gravity.LEFT);
				dialog.getPositiveButton().setTextColor(getResources().getColor(R.color.common_almanac_item_golden));
				dialog.show();
			}
		}
	}

    /**
     * 初始化控件
     */
    private void initViews() {

        postFragment = getFragmentManager().findFragmentById(R.id.btnPost);
        //视屏/圈子切换ViewPager
        viewPager = (ViewPager) findViewById(R.id.vp);
        viewPager.setOnPageChangeListener(this);

        circleLayout = (ViewGroup) findViewById(R.id.layoutCircle);
        videoLayout = (ViewGroup) findViewById(R.id.layoutVideo);

        //发送按钮
        postButton = findViewById(R.id.btnPost);
        //状态栏
        applyStatusBarPadding();
        //网络错误界面
        networkErrorLayout = findViewById(R.id.layout_network_error);
        //TabView
        TextView videoTab = (TextView) findViewById(R.id.tv_video);
        TextView circleTab = (TextView) findViewById(R.id.tv_title);
        networkErrorLayout.setOnClickListener(this);
        //返回顶部按钮
        topButton = findViewById(R.id.btnTop);
        topButton.setOnClickListener(this);
        //圈子自定义View（包含网络错误界面和圈子列表）
        refreshView = (PullRefreshSceneListView) findViewById(R.id.mRefreshView);
        //圈子自定义View的pullListView
        pullListView = refreshView.getPullListView();
        listView = (ListView) pullListView.getRefreshableView();
        //圈子header
        headerView = createHeaderView();
        //将header添加到refreshView中
        refreshView.addExtraView(headerView);
        //设置ListView滚动监听
        pullListView.setOnScrollChangedListener(scrollListener);
        listView.setOnTouchListener(this);

        avatarImage = (ImageView) findViewById(R.id.ivAvater1);
        avatarImage.setOnClickListener(this);
        msgCountText = (TextView) findViewById(R.id.tv_msg_count);
        msgCountIcon = (ImageView) findViewById(R.id.iv_msg_count);
        msgCountText.setOnClickListener(this);
        videoTab.setOnClickListener(this);
        circleTab.setOnClickListener(this);
        tabViews[0] = videoTab;
        tabViews[1] = circleTab;

        refreshView.getPullListView().setOnRefreshListener(new PullRefreshBase.RefreshListener<ListView>() {

            Handler handler = new Handler();

            @Override
            public void onPullDownToRefresh(PullRefreshBase<ListView> refreshView) {
                // 从上往下拉
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reloadContent();
                    }
                }, 100);
            }

            @Override
            public void onPullUpToRefresh(PullRefreshBase<ListView> refreshView) {
                // 从下往上拉
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
					if (NetworkUtils.isNetworkAvailable(context)) {
						Analytics.submitEvent(context, 180002);
						hotHolder.loadMore();
					} else {
						ToastUtil.show(UICircleActivity.this, R.string.please_connect_network);
						// Without a network, load-more is ended and the list is marked as having a
						// network error, so the footer does not keep spinning.
						pullListView.onPullUpRefreshComplete();
						pullListView.setNetError(true);
					}
                    }
                }, 100);
            }
        });

	}

    /**
     * 创建圈子Header
     */

    private View createHeaderView() {
        View adView = null;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        LayoutInflater inflater = LayoutInflater.from(this);
        adView = inflater.inflate(R.layout.activity_circle_item, null);

        adView.setLayoutParams(params);

        // ---发现 Holder----
        findHolder = new FindHolder(adView.findViewById(R.id.layout_find));
        // ---广告 Holder----
        adHolder = new AdHolder(adView.findViewById(R.id.layout_ad));
        // ---生活圈 Holder----
        sceneHolder = new SceneHolder(adView.findViewById(R.id.layout_scene));
        sceneHolder.setListener(new SceneHolder.SceneListener() {

            @Override
            public void onChanged() {
                // 圈子信息有改动时回调
                needRefresh = true;
            }
        });
        // ---超强声音
        liveHolder = new LiveHolder(adView.findViewById(R.id.layout_live));
        // ---热点
        hotHolder = new HotHolder(adView.findViewById(R.id.layout_hot), pullListView);

        return adView;
    }

    /**
     * 设置类别
     */
    private void setupTabs() {
        // Both layouts are detached from the inflated hierarchy first so the ViewPager adapter can
        // add them as pages without a "child already has a parent" failure.
        for (View dupView : new View[] {videoLayout, circleLayout}) {
            ViewParent parent = dupView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(dupView);
            }
        }
        SettingsStore topic = SettingsStore.getInstance(this.getApplicationContext());
        circleHidden = SettingsStore.isCircleHidden(topic);
        videoHidden = SettingsStore.isVideoHidden(topic);
        videoFirst = SettingsStore.isVideoFirst(topic);

        // Tab labels follow the same order that PagesAdapter.rebuildPages uses. When one page is
        // hidden, only tab 0 is left visible, and its label must name the single remaining page.
        if (!videoHidden && !circleHidden) {//都显示
            if (videoFirst) {
                tabViews[0].setText("圈景");
                tabViews[1].setText("微视频");
            } else {
                tabViews[0].setText("微视频");
                tabViews[1].setText("圈景");
            }
        } else {
            if (videoHidden) {
                tabViews[0].setText("微视频");
                tabViews[1].setText("圈景");
            } else {
                tabViews[0].setText("圈景");
                tabViews[1].setText("微视频");

            }
        }
        //刷新控件
        pagesAdapter = new PagesAdapter();
        viewPager.setAdapter(pagesAdapter);
        // Every pass sets tab 1 only. After the loop, tab 1 is hidden exactly when the adapter has
        // fewer than two pages; tab 0 is never hidden.
        for (int i = 0; i < tabViews.length; i++) {
            if (i >= pagesAdapter.getCount()) {
                tabViews[1].setVisibility(View.GONE);
            } else {
                tabViews[1].setVisibility(View.VISIBLE);
            }
        }
        if (!videoHidden) {
            reloadContent();
        }
        if (!circleHidden) {
            // The permission view is created once and reused. The parent check stops it from being
            // added to videoLayout twice when tabs are set up again.
            if (permissionView == null) {
                permissionView = AppStartupHelper.createVideoView(this, loginListener);
            }
            if (permissionView.getParent() == null) {
                videoLayout.addView(permissionView);
            }
        }
        // Must run after the adapter is set, because onPageChanged reads pagesAdapter and
        // currentPage is still -1 at this point.
        onPageChanged(0);

    }

	@Override
	protected void onPause() {
		// Recorded here so that onResume can tell whether the network came back while the activity
		// was paused.
		lastNetworkConnected = NetworkUtils.isNetworkAvailable(this);
        AppStartupHelper.pause();
        // The image memory cache is dropped on every pause and the loader is released, so images
        // reload after resuming.
        ImageLoader.getInstance(this).clearMemoryCache();
        ImageLoader.release(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only the page at the adapter's video position resumes startup work here; other pages
		// leave it stopped, matching onPageChanged.
		if (currentPage == pagesAdapter.getVideoPosition()) {
			checkPermissions(true);
		}

		boolean logined = LoginHelper.isLoggedIn();
		refreshLoginAvatar();
		loginInProgress = false;

		// A login change that happens while away, such as in another activity, forces the message
		// count to be reloaded instead of using the cached value.
		if (logined != lastLoginState) {
			lastLoginState = logined;
			needRefresh = true;
		}

		if (NetworkUtils.isNetworkAvailable(this)) {

			// If the network was down at the last onPause and is up now, everything is reloaded.
			// Otherwise only the scene list is resumed.
			if (!lastNetworkConnected) {
				reloadContent();
			} else {
				sceneHolder.resume();
			}
			if (needRefresh) {
				refreshMessageCount();
			} else {
				showCachedMessageCount();
			}
		} else {

			sceneHolder.resume();
		}

	}

	private void refreshLoginAvatar() {
        LoginHelper.loadAvatar(getApplicationContext(), avatarImage);
	}

	private void checkLoginState() {
		if (LoginHelper.isLoginValid()) {
			refreshLoginAvatar();
			// 显示消息条数之前，校准基准时间
			String serverTime = PrefsHelper.getInstance(context).getServerTime(this, LoginHelper.getUid());
			if (!TextUtils.isEmpty(serverTime)) {
				TimeFormatter.getInstance().setServerTime(serverTime);
			}
		} else {
			// A saved account with a positive uid but an invalid login is logged in again in the
			// background. The true flag means no screen is opened afterward.
			if (LoginHelper.getAccount() != null && LoginHelper.getUid() > 0) {
				if (NetworkUtils.isNetworkAvailable(this)) {
					loginAndOpen(true);
				}
			}
		}
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.ivAvater1:
			onAvatarClick();
			break;
		case R.id.tv_msg_count:
			// A user without an account goes through the message login flow. A user with an
			// account opens the message screen directly.
			if (!LoginHelper.hasAccount(view.getContext())) {
				openMessages();
			} else {
				Intent intent = new Intent(context, SceneMsgActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.tv_video:
			viewPager.setCurrentItem(0);
			break;
		case R.id.tv_title:
			viewPager.setCurrentItem(1);
			break;
		case R.id.btnTop:
			scrollToTop();
			view.setVisibility(View.GONE);
			break;
		default:
			refreshView.refresh();
			break;
		}
	}

	private LoginHelper.LoginCallback loginListener = new LoginHelper.LoginCallback() {

		@Override
		public void success(AccountInfo accountInfo, boolean isLogined) {
			Log.d("xxxx", "登录成功");
			needRefresh = true;
			if(!isLogined)
			{
				LoginHelper.loadAvatar(context, avatarImage);
				refreshMessageCount();
			}
		}

		@Override
		public void fail(int err_code) {
			Log.d("xxxx", "登录失败");
		}
	};


	private void onAvatarClick()
	{
		if (!LoginHelper.hasAccount(getApplicationContext())) {
			loginAndOpen(false);
		} else {
			// This reuses the login flag as a guard against a double tap starting
			// UserSceneActivity twice. onResume clears it.
			if (!loginInProgress) {
				loginInProgress = true;
				Intent intent = new Intent(context, UserSceneActivity.class);
				startActivity(intent);
			}
		}
	}

	/**
	 * loginInProgress blocks overlapping logins. It is cleared in both callbacks and also in
	 * onResume, so a login flow abandoned without a callback does not lock the button.
	 */
	private synchronized void loginAndOpen(final boolean unopen) {
		if (!loginInProgress) {
			loginInProgress = true;
			LoginHelper.login(context, unopen, new LoginHelper.LoginCallback() {

				@Override
				public void success(AccountInfo accountInfo, boolean isLogined) {
					loginInProgress = false;

					needRefresh = true;
					if (!isLogined) {
						LoginHelper.loadAvatar(context, avatarImage);
						refreshMessageCount();
					}
					// The success and failure handling differ by mode: with unopen true, nothing
					// is opened afterward and a failure shows no toast.
					if (!unopen) {
						startActivity(new Intent(UICircleActivity.this.context, UserSceneActivity.class));
					}
				}

				@Override
				public void fail(int err_code) {
					loginInProgress = false;
					if (!unopen) {
						Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	private synchronized void openMessages() {
		if (!loginInProgress) {
            Analytics.submitEvent(getApplicationContext(), 188886);
			loginInProgress = true;
			LoginHelper.loginForMessage(context, new LoginHelper.LoginCallback() {

				@Override
				public void success(AccountInfo accountInfo, boolean isLogined) {
					loginInProgress = false;
					// isLogined true opens messages, but only when the network is available.
					// Otherwise a new account opens the user's scene page instead.
					if (isLogined) {
						needRefresh = true;

						if (!NetworkUtils.isNetworkAvailable(context)) {
							Toast.makeText(context, R.string.please_connect_network, Toast.LENGTH_SHORT).show();
							return;
						}
						Intent intent = new Intent(UICircleActivity.this, SceneMsgActivity.class);
						startActivity(intent);
                    } else if (accountInfo != null) {
                        LoginHelper.loadAvatar(context, avatarImage);
                        needRefresh = true;
                        startActivity(new Intent(context, UserSceneActivity.class));

					}
				}

				@Override
				public void fail(int err_code) {
					loginInProgress = false;
					Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

    /**
     * 刷新消息数量
     */

    private void refreshMessageCount() {
        if (LoginHelper.getAccount() != null) {
            SceneCountLoader loader = new SceneCountLoader(context);
            loader.setCallback(new SceneCountLoader.SceneCountCallback() {

                @Override
                public void onCountLoaded(int unread) {
                    setMessageCount(unread);
                }
            });
            loader.load();
        } else {
            setMessageCount(0);
        }
        // Cleared even when the load is asynchronous, so onResume shows the cached count until
        // something sets needRefresh again.
        needRefresh = false;
    }

    /**
     * 展示缓存的消息数量
     */
	private void showCachedMessageCount() {
		if (LoginHelper.getAccount() != null) {
			setMessageCount(TimeFormatter.getInstance().getUnreadCount());
		} else {
			setMessageCount(0);
		}
	}

	private void setMessageCount(int unread) {
		if (unread <= 0) {
			msgCountText.setText("");
			msgCountIcon.setImageResource(R.drawable.ic_circle_msg_no);
		} else {
			// Counts of 100 or more are shown as "99+". Zero or negative counts clear the text and
			// switch to the empty icon.
			if (unread < 100) {
				msgCountText.setText(unread + "");
			} else {
				msgCountText.setText("99+");
			}
			msgCountIcon.setImageResource(R.drawable.ic_circle_msg_yes);
        }
    }

    /**
     * 重新加载内容(网络连接并刷新)
     */
    protected void reloadContent() {
        // Without a network, the header and post button are hidden, and the refresh spinner is
        // ended so the pull gesture does not hang.
        if (NetworkUtils.isNetworkAvailable(context)) {
            headerView.setVisibility(View.VISIBLE);
            networkErrorLayout.setVisibility(View.GONE);
            postButton.setVisibility(View.VISIBLE);
            findHolder.load();
            liveHolder.load();
            sceneHolder.load();
            //广告
            adHolder.load();
            hotHolder.load();
            refreshMessageCount();
            pullListView.resetLoadState(false);
            // Resetting these lets the P101 scroll report and the P115 ad report fire again for
            // the newly loaded content.
            adShown = false;
            reportedScroll = false;
            requestSceneConfig();
        } else {
            headerView.setVisibility(View.GONE);
            postButton.setVisibility(View.INVISIBLE);
            networkErrorLayout.setVisibility(View.VISIBLE);
            ToastUtil.show(context, R.string.please_connect_network);
            pullListView.onRefreshComplete();
        }
    }

    /**
     * 请求圈子配置
     */
    private void requestSceneConfig() {
        // The flag is static, so the config request is sent once per process, not once per
        // activity instance. It is set before the request, so a failed request is not retried.
        if (!sceneConfigRequested) {
            sceneConfigRequested = true;
            SceneConfigRequest request = new SceneConfigRequest();
            request.requestBackground(new SceneConfigRequestParams(),
                    new SceneConfigRequest.SceneConfigRequestOnResponseListener() {
                        @Override
                        public void onRequestSuccess(SceneConfigResult result) {
                            if (result != null && result.response != null && result.response.result != null) {
                                SceneConfigResult.Response.Result info = result.response.result;
                                AdEntity sceneBannerAd = info.sceneBannerAd;
                                if (sceneBannerAd != null) {
                                    // The banner URL is stored in shared static config before
                                    // adHolder.load() runs, so the reload picks up the new URL.
                                    AdBannerConfig.AdBannerUrls.sceneBannerUrl = sceneBannerAd.fetchUrl;
                                    if (adHolder != null) {
										adHolder.load();
                                    }
                                }
                                AdEntity detailBannerAd = info.detailBannerAd;
                                if (detailBannerAd != null) {
                                    AdBannerConfig.AdBannerUrls.detailBannerUrl = detailBannerAd.fetchUrl;
                                }
                            }
                        }

                        @Override
                        public void onRequestFail(SceneConfigResult result) {}
                    });
        }
    }

    @Override
    protected void onDestroy() {
        sceneHolder.destroy();
        // The permission or video view is detached before AppStartupHelper.destroy().
        videoLayout.removeAllViews();
        AppStartupHelper.destroy();
        super.onDestroy();
    }

    private void applyStatusBarPadding() {
        if (SettingsStore.isTranslucentStatus()) {
            for (View v : new View[] {findViewById(R.id.rl_title), findViewById(R.id.layoutTitle)}) {
                ViewGroup.LayoutParams params = v.getLayoutParams();
                // With a translucent status bar, both title bars grow by the status bar height and
                // are padded by the same amount, so their content keeps its size below the bar.
                params.height += AppConstants.statusBarHeight;
                v.setLayoutParams(params);
                v.setPadding(v.getPaddingLeft(), v.getPaddingTop() + AppConstants.statusBarHeight, v.getPaddingRight(),
                        v.getPaddingBottom());
            }
        }
    }

    /**
     * 滑动到顶部
     */
    private void scrollToTop() {
        final ListView listView = (ListView) pullListView.getRefreshableView();
        final int first = listView.getFirstVisiblePosition();
        new CountDownTimer(500, 100) {//滑动效果

            @Override
            public void onTick(long millisUntilFinished) {
                // The 500ms timer ticks about every 100ms. While more than 200ms remain, the
                // selection moves linearly toward 0; for example, with first = 40 and 400ms left,
                // it selects 32. The last ticks and onFinish jump straight to 0.
                if (millisUntilFinished > 200) {
                    listView.setSelection((int) (first * millisUntilFinished / 500));
                } else {
                    listView.setSelection(0);
                }
            }

            @Override
            public void onFinish() {
                listView.setSelection(0);
            }
        } .start();
    }

    private int lastTouchY;
    private Runnable hideTopRunnable = new Runnable() {

        @Override
        public void run() {
            topButton.setVisibility(View.GONE);
        }
    };

    /**
     * 监听ListView事件
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int y = (int) event.getY();
        switch (event.getAction()) {
        case MotionEvent.ACTION_UP:
            if (topButton.getVisibility() == View.VISIBLE) {
            if (listView.getFirstVisiblePosition() == 0) {
                    topButton.setVisibility(View.GONE);
                } else {
                    // If the list is not at the top, the button stays for 2 seconds after the
                    // finger lifts. Any later move cancels that pending hide.
                    topButton.postDelayed(hideTopRunnable, 2000);
                }
            }
            break;
        case MotionEvent.ACTION_MOVE:
            topButton.removeCallbacks(hideTopRunnable);
            // Only moves of more than 25px between events count. A downward move shows the button
            // when the list is not at the top, and an upward move hides it.
            if (y - lastTouchY > 25) {
                // 手指向下滑动超过25再显示
                if (listView.getFirstVisiblePosition() != 0) {
                    if (topButton.getVisibility() == View.GONE) {
                        topButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    topButton.setVisibility(View.GONE);
                }

            } else if (y - lastTouchY < -25) {
                // 手指向上滑动超过25才隐藏
                if (topButton.getVisibility() == View.VISIBLE) {
                    topButton.setVisibility(View.GONE);
                }
            }
            lastTouchY = y;
            break;
        case MotionEvent.ACTION_DOWN:
            lastTouchY = y;
            break;
        }
        // Returning false lets the ListView still handle scrolling and clicks.
        return false;
    }

    /**
     *     监听 ListView 滚动事件
     */
    private PullRefreshLibListView.ScrollChangedListener scrollListener = new PullRefreshLibListView.ScrollChangedListener() {
        int lastTop = 0;
        View lastChild = null;
        int threshold = DensityUtils.dip2px(100.0F);

        @Override
        public void onScrollChanged(int x, int y) {
            if (refreshView.getListView().getChildCount() == 0) {
                return;
            }
            View view = refreshView.getListView().getChildAt(0);
            int top = view.getTop();
            // Double-checked on a Boolean field. reloadContent assigns a new Boolean object to
            // this field, so the lock object changes whenever the field is reassigned.
            if (!reportedScroll) {
                synchronized (reportedScroll) {
                    if (!reportedScroll) {
                        reportedScroll = true;
					/** P101 生活圈滚动次数 */
                        Reporter.getInstance().reportAction("P101");
                    }
                }
            }
            // lastTop is then overwritten with top, so the branch only serves to track which child
            // is first.
            if (lastChild == null || lastChild != view) {
                lastChild = view;
                lastTop = lastChild.getTop();
            }
            lastTop = top;

            // While the same first child is still within 100dp above the top, ad handling is
            // skipped.
            if(lastChild == view && top > -threshold){
                return;
            }
            if  (adHolder != null) {
                adHolder.onScrolled();
                synchronized (adShown) {
                    if (adShown) {
                        return;
                    }
                    View adLayoutView = headerView.findViewById(R.id.layout_ad);
                    // The ad counts as shown only if the layout is visible, more than 10px tall,
                    // and its top is above the bottom of the screen. P115 is reported once until
                    // reloadContent clears adShown.
                    if (adLayoutView != null && adLayoutView.getVisibility() == View.VISIBLE
                            && adLayoutView.getHeight() > 10) {
                        int[] location = {
                                0, 0
                        };
                        adLayoutView.getLocationOnScreen(location);
                        if (location[1] < ScreenUtils.getInstance().getScreenHeight()) {
                            Reporter.getInstance().reportAction("P115");
                            adShown = true;
                        }
                    }
				}
            }
        }
    };

    /**
     * These are boxed so that the scroll listener can synchronize on them. They are declared after
     * the listener but initialized before any scroll event can run.
     */
    private Boolean adShown = Boolean.valueOf(false);
    public Boolean reportedScroll = Boolean.valueOf(false);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded by hand to the post fragment, but only while it is still attached
        // and not being removed.
        if (postFragment != null && !postFragment.isDetached() && !postFragment.isRemoving()) {
            postFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void onPageChanged(int page) {
        // currentPage starts at -1, so the first call from setupTabs with page 0 always applies
        // tab styling and starts or stops startup work; later repeats of the same page do nothing.
        if (page != currentPage) {
            currentPage = page;
            if (page == pagesAdapter.getVideoPosition()) {
                checkPermissions(false);
            } else {
                AppStartupHelper.stop();
            }
            styleSelectedTab(tabViews[page]);
            // With two tabs, (page + 1) % 2 picks the other tab, e.g. page 0 gives tab 1 and page
            // 1 gives tab 0.
            styleUnselectedTab(tabViews[(page + 1) % tabViews.length]);
            if (networkErrorLayout != null && networkErrorLayout.getVisibility() == View.VISIBLE
                    && NetworkUtils.isNetworkAvailable(context)) {
                // Clicking the error layout goes through the default branch of onClick and
                // triggers refreshView.refresh(), so changing pages retries a failed load once the
                // network is back.
                networkErrorLayout.performClick();
            }
        }
    }

    private int currentPage = -1;
    private View permissionView = null;

    private void checkPermissions(final boolean needResume) {
        boolean ok = true;
        // The message lists each missing permission and is completed with a closing phrase only
        // when the dialog is shown.
        StringBuilder messageBuilder = new StringBuilder(PermissionHelper.getInstance().getAppName(this) + "未被授予");
        if (!com.yanzhenjie.permission.AndPermission.hasPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})) {
            messageBuilder.append("写入存储卡权限，");
            ok = false;
        }
        if (!com.yanzhenjie.permission.AndPermission.hasPermissions(this, new String[]{"android.permission.READ_PHONE_STATE"})) {
            messageBuilder.append("读取手机状态权限，");
            ok = false;
        }
        if (ok) {
            if (needResume) {
                AppStartupHelper.resume();
            } else {
                AppStartupHelper.start();
            }
        } else if (!permissionDialogShown) {
            // The permission dialog is shown at most once per activity instance, whether
            // permissions are checked on resume or on page change.
            permissionDialogShown = true;
            CommonDialog dialog = new CommonDialog(this).builder();
            dialog.setTitle("权限提醒").setMsg(messageBuilder.append("当前功能不能正常使用").toString()).setPositiveButton("去开启", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final long currentTimeMillis = System.currentTimeMillis();//跳转界面的时间
                    if (AppUtils.supportsRuntimePermission() && !PreferenceHelper.getBoolean("PERMISSION_REQUEST_IN_SETTING", false)) {
                        com.yanzhenjie.permission.AndPermission.with(v.getContext()).runtime()
                                .permission("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE")
                                .onGranted(new com.yanzhenjie.permission.Action<List<String>>() {
                            @Override
                            public void onAction(List<String> list) {
                                if (needResume) {
                                    AppStartupHelper.resume();
                                } else {
                                    AppStartupHelper.start();
                                }
                            }
                        }).onDenied(new com.yanzhenjie.permission.Action<List<String>>() {
                            @Override
                            public void onAction(List<String> list) {
                                // A denial arriving within 800ms of the tap is treated as an
                                // instant system refusal. The flag is saved so later taps open the
                                // app's permission settings directly.
                                long timeCost = System.currentTimeMillis() - currentTimeMillis;
                                if (timeCost < 800) {
                                    PreferenceHelper.putBoolean("PERMISSION_REQUEST_IN_SETTING", true);
                                    PermissionHelper.getInstance().openPermissionSetting(UICircleActivity.this);
                                }
                            }
                        }).start();
                    } else {
                        PermissionHelper.getInstance().openPermissionSetting(UICircleActivity.this);
                    }
                }
            }).setNegativeButton("拒绝", null);
            dialog.show();
        }
    }

    private void styleSelectedTab(TextView tab) {
        tab.setTextSize(16);
        // With a single page, the lone tab is styled as a plain title with no tab background.
        if (pagesAdapter != null && pagesAdapter.getCount() > 1) {
            tab.setTextColor(getResources().getColor(R.color.white));
            tab.setBackgroundResource(R.drawable.bg_circle_tab);
        } else {
            tab.setTextColor(getResources().getColor(R.color.title_txt_color));
            tab.setBackgroundResource(R.color.transparent);
        }
    }

    private void styleUnselectedTab(TextView tab) {
        tab.setTextSize(14);
        if (pagesAdapter != null && pagesAdapter.getCount() > 1) {
            tab.setTextColor(getResources().getColor(R.color.circle_title_unselector_txt_color));
        }
        tab.setBackgroundResource(R.color.transparent);
    }

    // ---------------------viewpager 监听-------------------------

    @Override
    public void onPageScrolled(int page, float offset, int offPx) {}

    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public void onPageSelected(int page) {
        onPageChanged(page);
    }

    class PagesAdapter extends PagerAdapter {

        private int videoPosition = -1;
        private int circlePosition = -1;

        public PagesAdapter() {
            rebuildPages();
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        /**
         * Page order follows videoFirst. videoLayout is added when circleHidden is false and
         * circleLayout when videoHidden is false. Positions are -1 for pages that are not added,
         * so getVideoPosition() can be -1 and never equals a real page.
         */
        public void rebuildPages() {
            pageViews.clear();
            int i = 0;
            if (!videoFirst) {
                if (!circleHidden) {
                    pageViews.add(videoLayout);
                    videoPosition = i++;
                } else {
                    videoPosition = -1;
                }

                if (!videoHidden) {
                    pageViews.add(circleLayout);
                    circlePosition = i++;
                } else {
                    circlePosition = -1;
                }

            } else {
                if (!videoHidden) {
                    pageViews.add(circleLayout);
                    circlePosition = i++;
                } else {
                    circlePosition = -1;
                }
                if (!circleHidden) {
                    pageViews.add(videoLayout);
                    videoPosition = i++;
                } else {
                    videoPosition = -1;
                }
            }
            // Setting the adapter again makes the ViewPager rebuild its pages from the new
            // pageViews list.
            viewPager.setAdapter(this);
        }

        public int getVideoPosition() {
            return videoPosition;
        }

        private ArrayList<View> pageViews = new ArrayList<View>();

        @Override
        public int getItemPosition(Object object) {
            for (int i = 0; i < pageViews.size(); i++) {
                if (object == pageViews.get(i)) {
                    return i;
                }
            }
            return super.getItemPosition(object);
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = pageViews.get(position);
            // A page view may still be attached to another parent from an earlier adapter or from
            // setupTabs, and addView would fail on a view that already has a parent.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object obj) {
            View view = (View) obj;
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
    }
}
