/*
 * Plays a list of recommended videos with pull-to-refresh and a fallback refresh panel. The
 * intent's "param_first" JSON becomes videoItem, which sets the title and is passed to every
 * VideoAdapter.loadData call. initList wires the list, the adapter's load callback and
 * VideoScrollHelper, then starts the first load, and the callback chooses between the list and the
 * no-network panel. The lifecycle methods pause, resume and release the JZVideoPlayer players.
 */
package com.ralrazo.UI.vedio;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;

import com.ralrazo.UI.R;
import com.ralrazo.UI.vedio.helper.VideoScrollHelper;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.Widget.pulltorefresh.PullToRefreshBase;
import com.ralrazo.Widget.pulltorefresh.PullToRefreshListView;
import com.ralrazo.util.NetworkUtil;
import com.ralrazo.util.ToastUtil;
import com.ralrazo.request.GetVideoListRequestRequest.GetVideoListRequestResult;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * 视频列表
 */
public class RecommendVideoListActivity extends UIBaseAty implements View.OnClickListener {

    private PullToRefreshListView pullListView;
    private View refreshContainer;
    private TextView hintText;
    /**
     * Spinner on the refresh panel; while it carries an animation, startRefresh treats a load as
     * already running.
     */
    private View rotateView;
    private ListView listView;
    private VideoAdapter videoAdapter;
    private VideoScrollHelper videoScrollHelper;
    private final String noNetworkHint = "无网络\n请连接网络重新刷新下试试";
    private final String loadingHint = "加载中~~~";
    /**
     * Stays null when the JSON is missing, malformed or has an empty playUrl; loads still run,
     * with null passed in.
     */
    private GetVideoListRequestResult.Response.Data.List_Style_7 videoItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_vedio_list);
        findViewById(R.id.btnBack).setOnClickListener(this);
        parseIntentData();
        pullListView = (PullToRefreshListView) findViewById(R.id.pulltorefreshlv);
        pullListView.setReadyPullUpCount(3);
        refreshContainer = findViewById(R.id.refreshContianer);
        rotateView = findViewById(R.id.rototateView);
        hintText = (TextView) findViewById(R.id.hintTextView);
        refreshContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel stops being focusable while its load runs, and showNoNetwork makes it
                // focusable again.
                refreshContainer.setFocusable(false);
                startRefresh();
            }
        });
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        // Falls back to "推荐" when there is no item or its catNames is empty.
        if (videoItem != null && !TextUtils.isEmpty(videoItem.catNames)) {
            tvTitle.setText(videoItem.catNames);
        } else {
            tvTitle.setText("推荐");
        }
        // initList must run after the view lookups, because it uses refreshContainer, rotateView
        // and hintText.
        initList();
    }

    private void parseIntentData() {
        String strJson = getIntent().getStringExtra("param_first");
        try {
            // Gson returns null for null or empty input, so a missing extra leaves videoItem null
            // without an exception.
            GetVideoListRequestResult.Response.Data.List_Style_7 item = new Gson().fromJson(strJson,
                    GetVideoListRequestResult.Response.Data.List_Style_7.class);
            if (item != null && !TextUtils.isEmpty(item.playUrl)) {
                videoItem = item;
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化listview
     */
    public void initList() {
        // With no network the panel is shown first, but the load at the end of initList still
        // runs, and a successful callback brings the list back.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            refreshContainer.setVisibility(View.VISIBLE);
            pullListView.setVisibility(View.GONE);
            showNoNetwork();
        }
        // Pulling up is disabled; more data loads when the list is scrolled to its end.
        pullListView.setPullLoadEnabled(false);
        pullListView.setScrollLoadEnabled(true);
        listView = pullListView.getRefreshableView();
        listView.setCacheColorHint(1);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (NetworkUtil.isNetworkAvailable(RecommendVideoListActivity.this)) {
                    videoAdapter.loadData(true, videoItem);
                } else {
                    ToastUtil.show(RecommendVideoListActivity.this, R.string.please_connect_network);
                    // Completes the refresh so the pull indicator stops even though no request was
                    // made.
                    pullListView.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (NetworkUtil.isNetworkAvailable(RecommendVideoListActivity.this)) {
                    videoAdapter.loadData(false, videoItem);
                    // Pulling up to load more releases all videos, the same call made on back
                    // and destroy.
                    JZVideoPlayer.releaseAllVideos();
                } else {
                    ToastUtil.show(RecommendVideoListActivity.this, R.string.please_connect_network);
                    pullListView.onRefreshComplete();
                }
            }

        });

        // Starts with no more data until the first callback reports otherwise.
        pullListView.setHasMoreData(false);
        videoAdapter = new VideoAdapter(this);
        videoAdapter.setOnDataLoadedListener(new VideoAdapter.OnDataLoadedListener() {
            @Override
            public void onDataLoaded(boolean hasMoreGlobal, boolean success) {
                // hasMoreGlobal controls the footer. A failed load with no more data shows the
                // no-network panel, a successful load shows the list, and the refresh is completed
                // in every case.
                pullListView.setHasMoreData(hasMoreGlobal);
                if (!success && !hasMoreGlobal) {
                    showNoNetwork();
                }
                if (success) {
                    pullListView.setVisibility(View.VISIBLE);
                    refreshContainer.setVisibility(View.GONE);
                }
                pullListView.onRefreshComplete();
                pullListView.setLoadMoreFinished(hasMoreGlobal);
            }
        });
        listView.setAdapter(videoAdapter);
        // The same helper is bound to the list, receives its scroll events and is given to the
        // adapter, so all three share its state.
        videoScrollHelper = new VideoScrollHelper();
        videoScrollHelper.bindListView(listView);
        pullListView.setOnScrollListener(videoScrollHelper.getScrollListener());
        videoAdapter.setScrollHelper(videoScrollHelper);
        // true is used for a fresh load; onPullUpToRefresh passes false to load more.
        videoAdapter.loadData(true, videoItem);
    }

    private void startRefresh() {
        // Acts as a guard, so a tap while the spinner animates does not start a second load.
        if (null == rotateView.getAnimation()) {
            Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.detail_rotate);
            rotateView.setAnimation(operatingAnim);
            hintText.setText(loadingHint);
            videoAdapter.loadData(true, videoItem);
        }
    }

    private void showNoNetwork() {
        // Clearing the animation lets startRefresh load again.
        if (null != rotateView) {
            rotateView.clearAnimation();
        }
        refreshContainer.setVisibility(View.VISIBLE);
        pullListView.setVisibility(View.GONE);
        refreshContainer.setFocusable(true);
        hintText.setText(noNetworkHint);
    }

    @Override
    public void onBackPressed() {
        // Back only leaves when JZVideoPlayer.backPress() returns false; a true result consumes the press.
        if (!JZVideoPlayer.backPress()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled, and it releases the players before leaving.
        switch (v.getId()) {
            case R.id.btnBack:
                JZVideoPlayer.releaseAllVideos();
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pause and resume are forwarded to the scroll helper; onPause calls it before super.
        videoScrollHelper.resume();
    }

    @Override
    protected void onPause() {
        videoScrollHelper.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases every player and clears the user action callback before the activity is
        // destroyed.
        JZVideoPlayer.releaseAllVideos();
        JZVideoPlayer.setJzUserAction(null);
        super.onDestroy();
    }

}
