/*
 * Screen showing a pull-to-refresh page of server-driven entries. A MyPageAdRequest fills topItems
 * from type 5000 entries and moreItems from type 5400. The first drives a four-column grid in the
 * header, the second the more row. Requests run at creation, on pull-down when online, and on
 * resume if connectivity returned since the last pause. Per-item badge counts live in the
 * SETTING_GROUP_UI_LIVE_ACTIVITY preference group and drop by one on each tap.
 */
package com.ralrazo.UI.more;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.baidu.crabsdk.CrabSDK;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.Control.LiveAdAdapter;
import com.ralrazo.UI.R;
import com.ralrazo.UI.setting.UISettingAty;
import com.ralrazo.Widget.pulltorefresh.PullToRefreshBase;
import com.ralrazo.Widget.pulltorefresh.PullToRefreshScrollView;
import com.ralrazo.Widget.recycler.MyItemDecoration;
import com.ralrazo.Widget.recycler.RecyclerItemClickListener;
import com.ralrazo.common.PreferenceHelper;
import com.ralrazo.util.ToastUtil;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.request.MyPageAdRequest.MyPageAdRequest;
import com.ralrazo.request.MyPageAdRequest.MyPageAdRequestParams;
import com.ralrazo.request.MyPageAdRequest.MyPageAdResult;
import com.ralrazo.scenelib.activity.BaseSceneActivity;
import com.google.gson.Gson;
import com.nd.calendar.common.AppConstants;
import com.nd.calendar.common.SettingsStore;
import com.nd.calendar.common.net.NetworkUtils;
import com.nd.calendar.net.http.UrlBuilder;

public class UILiveActivity extends BaseSceneActivity implements View.OnClickListener {

    private LinearLayout moreContainer;
    private LinearLayout viewPagerContainer;
    private ScrollView scrollView;
    private PullToRefreshScrollView refreshScrollView;
    private RecyclerView homeRecycler;
    private LiveAdAdapter adAdapter;
    /**
     * The latest successful response, kept so that a missing more entry can be reported with the
     * full payload.
     */
    private MyPageAdResult adResult;

    /**
     * Each is overwritten only when a response contains that type; a response lacking it leaves
     * the earlier value in place.
     */
    private MyPageAdResult.Response.Items_Type_5000 topItems;
    private MyPageAdResult.Response.Items_Type_5400 moreItems;

    private boolean initialized = false;
    /**
     * Starts true so the first onResume after onCreate sends no second request; onPause records
     * the real state.
     */
    private boolean wasConnected = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);
        applyStatusBarPadding();
        initViews();
        startLoad();
    }

    private void initViews() {
        refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.mScrollView);
        // Only pull-down refresh is used; pull-up is disabled and its callback is empty.
        refreshScrollView.setPullLoadEnabled(false);
        scrollView = refreshScrollView.getRefreshableView();
        // createHeaderView assigns viewPagerContainer and homeRecycler, which the request callback
        // relies on.
        scrollView.addView(createHeaderView());
        findViewById(R.id.iv_settings).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(UILiveActivity.this, UISettingAty.class));
            }
        });
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                if (NetworkUtils.isConnected(UILiveActivity.this)) {
                    requestAds();
                } else {
                    ToastUtil.showToast(UILiveActivity.this, R.string.please_connect_network);
                    // Without a network no request is made, so the refresh indicator is ended here
                    // directly.
                    refreshScrollView.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }
        });
        // updateMoreVisibility hides or shows this container depending on whether moreItems has
        // entries.
        moreContainer = (LinearLayout) findViewById(R.id.lv_live_more);
    }

    private View createHeaderView() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The view is inflated without a parent, so explicit MATCH_PARENT width params are set
        // before it is added to the scroll view.
        View headerView = LayoutInflater.from(this).inflate(R.layout.activity_livew_item, null);
        headerView.setLayoutParams(layoutParams);
        viewPagerContainer = (LinearLayout) headerView.findViewById(R.id.lv_view_pager);
        homeRecycler = (RecyclerView) headerView.findViewById(R.id.rv_live_home);
        headerView.findViewById(R.id.lv_live_more).setOnClickListener(this);
        return headerView;
    }

    /**
     * Runs once, on the first response with top items. Later responses swap adapters instead, so
     * the decoration and touch listener are not added twice.
     */
    private void setupRecycler() {
        adAdapter = new LiveAdAdapter(topItems.items);
        homeRecycler.setAdapter(adAdapter);
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        homeRecycler.setLayoutManager(manager);
        homeRecycler.addItemDecoration(new MyItemDecoration());
        homeRecycler.addOnItemTouchListener(new RecyclerItemClickListener(this) {
            @Override
            protected void onItemClick(View view, int position) {
                // The item is read from the tapped view's tag, so each cell's tag must hold its
                // Items object.
                MyPageAdResult.Response.Items_Type_5000.Items item = (MyPageAdResult.Response.Items_Type_5000.Items) view.getTag();
                Analytics.submitEvent(UILiveActivity.this, 230108, item.title);
                // The badge count defaults to 0 here. A stored 2 becomes 1 and the cover stays; a
                // stored 1 becomes 0 and cover_icon is hidden.
                int badgeCount = PreferenceHelper.getInt("SETTING_GROUP_UI_LIVE_ACTIVITY", item.id, 0);
                if (badgeCount > 0) {
                    PreferenceHelper.putInt("SETTING_GROUP_UI_LIVE_ACTIVITY", item.id, badgeCount - 1);
                    if (badgeCount == 1)
                        view.findViewById(R.id.cover_icon).setVisibility(View.GONE);
                }
                openUrl(item.act);
            }
        });
    }

    private void startLoad() {
        requestAds();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lv_live_more:
                // Without a type 5400 entry, the tap only reports an exception carrying the
                // serialized last response.
                if (null == moreItems) {
                    CrabSDK.uploadException(new Exception(getClass() + ": items_type_5400 is null,result is " + new Gson().toJson(adResult)));
                    break;
                }
                Intent intentMore = JumpUrlControl.getActionIntent(UILiveActivity.this, moreItems.act);
                int actCode = JumpUrlControl.getCAct(new UrlBuilder(moreItems.act));
                // A getCAct result of -1 skips both the badge update and the launch.
                if (actCode != -1) {
                    switch (actCode) {
                        // Code 521 gets an empty BaseAnalyzeLabel extra and an ad_more event;
                        // other codes launch unchanged.
                        case 521:
                            intentMore.putExtra("BaseAnalyzeLabel", "");
                            Analytics.submitEvent(getApplicationContext(), 230108, "ad_more");
                            break;
                        default:
                            break;
                    }
                    // The default -1 marks an id never recorded; only positive counts are
                    // decremented, so the stored value stops at 0.
                    int itemCount = PreferenceHelper.getInt("SETTING_GROUP_UI_LIVE_ACTIVITY", moreItems.id, -1);
                    if (itemCount > 0) {
                        PreferenceHelper.putInt("SETTING_GROUP_UI_LIVE_ACTIVITY", moreItems.id, --itemCount);
                    }
                    startActivity(intentMore);
                }

                break;
        }
    }

    @Override
    protected void onPause() {
        wasConnected = NetworkUtils.isConnected(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-requests only on an offline-to-online change across pause and resume, e.g. paused
        // offline and resumed online.
        if (NetworkUtils.isConnected(this) && !wasConnected) {
            requestAds();
        }
    }


    protected void updateMoreVisibility() {
        // With no more entries the row is hidden. Otherwise the divider follows the grid: the
        // normal line when the grid is visible, the gray line when it is hidden.
        if (null ==moreItems ||  null == moreItems.items || moreItems.items.size() == 0) {
            moreContainer.setVisibility(View.GONE);
        } else {
            if (viewPagerContainer.getVisibility() == View.VISIBLE) {
                findViewById(R.id.more_layout_normal_line).setVisibility(View.VISIBLE);
                findViewById(R.id.more_layout_gary_line).setVisibility(View.GONE);
            } else {
                findViewById(R.id.more_layout_normal_line).setVisibility(View.GONE);
                findViewById(R.id.more_layout_gary_line).setVisibility(View.VISIBLE);
            }

            moreContainer.setVisibility(View.VISIBLE);

            //第一次进入的时候记录下来
            if (null != moreItems && null != moreItems.corner && !TextUtils.isEmpty(moreItems.id)
                    && !TextUtils.isEmpty(moreItems.corner.icon)
                    && PreferenceHelper.getInt("SETTING_GROUP_UI_LIVE_ACTIVITY", moreItems.id, -1) == -1
                    &&  moreItems.corner.times > 0) {
                // Seeds the badge with corner.times only when no count is stored yet (-1), the id
                // and icon are set, and times is positive; e.g. times 3 lets three taps bring it
                // to 0.
                PreferenceHelper.putInt("SETTING_GROUP_UI_LIVE_ACTIVITY", moreItems.id, moreItems.corner.times);
            }
        }
    }

    private void openUrl(String act) {
        // An empty act or a null intent from JumpUrlControl means the tap does nothing beyond the
        // analytics and badge steps.
        if (!TextUtils.isEmpty(act)) {
            Intent intent = JumpUrlControl.getActionIntent(UILiveActivity.this, act);
            if (intent != null) {
                startActivity(intent);
            }
        }
    }

    protected void requestAds() {
        new MyPageAdRequest().requestBackground(new MyPageAdRequestParams(), new MyPageAdRequest.MyPageAdOnResponseListener() {

            @Override
            public void onRequestSuccess(MyPageAdResult result) {
                adResult = result;
                // Entries are matched by type; if several share a type, the last one in the list
                // wins.
                int size = adResult.response.itemsList.size();
                for (int i = 0; i < size; i++) {
                    MyPageAdResult.Response.Items item = adResult.response.itemsList.get(i);
                    switch (item.type) {
                        case 5000:
                            topItems = (MyPageAdResult.Response.Items_Type_5000) item;
                            break;

                        case 5400:
                            moreItems = (MyPageAdResult.Response.Items_Type_5400) item;
                            break;

                        default:
                            break;
                    }
                }
                // Grid visibility is set before updateMoreVisibility, which reads it to pick the
                // divider line.
                if (null ==topItems || topItems.items == null || topItems.items.size() <= 0) {
                    viewPagerContainer.setVisibility(View.GONE);
                } else {
                    viewPagerContainer.setVisibility(View.VISIBLE);
                }
                updateMoreVisibility();
                if (null !=topItems && null !=topItems.items && topItems.items.size() > 0) {
                    // A null adAdapter means setupRecycler has never run.
                    if (null ==adAdapter) {
                        setupRecycler();
                    } else {
                        // 刷新得到新的列表，换上持有新列表的适配器
                        adAdapter = new LiveAdAdapter(topItems.items);
                        // false lets RecyclerView reuse the existing view holders for the new
                        // adapter.
                        homeRecycler.swapAdapter(adAdapter, false);
                    }
                }

                // Ends the pull indicator on both success and failure, whether or not a pull
                // started the request.
                refreshScrollView.onRefreshComplete();
            }

            @Override
            public void onRequestFail(MyPageAdResult result) {
                refreshScrollView.onRefreshComplete();
            }
        });
    }

    private void applyStatusBarPadding() {
        if (SettingsStore.isImmersiveEnabled()) {
            View titleBar = findViewById(R.id.rl_title);
            if (titleBar != null) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) titleBar.getLayoutParams();
                // In immersive mode the title bar grows by the status bar height and its content
                // moves down by the same amount, e.g. a height of 48 plus 24 gives 72 with 24
                // extra top padding. The cast requires a LinearLayout parent.
                lp.height += AppConstants.statusBarHeight;
                titleBar.setLayoutParams(lp);
                titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + AppConstants.statusBarHeight, titleBar.getPaddingRight(), titleBar.getPaddingBottom());
            }
        }
    }
}
