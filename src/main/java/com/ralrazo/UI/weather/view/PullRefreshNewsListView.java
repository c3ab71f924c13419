/*
 * Wraps the library's pull-to-refresh ListView into a paged news feed. Pulling down resets paging
 * and asks the LoadCallback to fetch, while scrolling near the end builds a paged URL and requests
 * JSON that NewsListAdapter parses into the shared newsList. The adapter reports loaded pages
 * through dataCallback, which stores the next URL and advances page. A failed load, an initial URL
 * from showNews and the end of data are posted as messages 1, 2 and 3 to handler, which ends the
 * header or footer animation and sets whether more data exists. The refreshing and loading flags
 * and the url field are shared by these paths, and setCallBack must be called before any refresh
 * or load.
 */
package com.ralrazo.UI.weather.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.news.adapter.BaseNewsListAdapter;
import com.ralrazo.UI.news.bean.NewsCardInfo;
import com.ralrazo.UI.news.manager.NewsInfoHelper;
import com.ralrazo.UI.news.manager.SohuInformationManager;
import com.ralrazo.UI.weather.NewsAdManager;
import com.ralrazo.UI.weather.NewsListAdapter;
import com.ralrazo.UI.weather.view.listener.CardReportCallback;
import com.ralrazo.UI.weather.view.listener.LoadCallback;
import com.ralrazo.UI.weather.view.listener.TouchEventObserver;
import com.ralrazo.common.DisplayUtils;
import com.ralrazo.util.ToastUtil;
import com.ralrazo.analytics.Analytics;
import com.nd.calendar.net.http.UrlBuilder;
import com.ralrazo.utils.UrlParamUtils;
import com.nd.calendar.net.http.JsonRequest;
import com.nd.calendar.common.net.NetworkUtils;
import com.lornenor.lib.PullRefreshBase.LoadingLayout;
import com.lornenor.lib.PullRefreshBase.LoadingStyle.DefaultFooterLoadingLayout;
import com.lornenor.lib.PullRefreshBase.LoadingStyle.RotateHeaderLoadingLayout;
import com.lornenor.lib.PullRefreshBase.PullRefreshBase;
import com.lornenor.lib.Widget.PullRefreshLibListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PullRefreshNewsListView extends LinearLayout implements PullRefreshBase.RefreshListener<ListView> {

    /* ListView的总控件 */
    private PullRefreshLibListView pullRefreshListView;

    /* List的数据源 */
    private List<NewsCardInfo> newsList;

    /* Adapter */
    private NewsListAdapter adapter;

    /* ListView */
    private ListView listView;

    /* 总的根布局 */
    private View rootView;

    private Context context;

    /**
     * True while the current fetch comes from a pull-down refresh; completions use it to choose
     * the header or footer animation to end, and message 2 uses it to decide whether to clear the
     * list.
     */
    private boolean refreshing = false;
    /**
     * Cleared whenever a load finishes or fails; onPullDownToRefresh only calls callBack.onLoad
     * while it is false.
     */
    private boolean loading = false;
    /**
     * Next-page request URL, public and replaced by the URL the adapter reports after each page.
     */
    public String url;
    /**
     * Zero-based page number added to the next request; reset to 0 on pull-down refresh and
     * incremented after each page the adapter loads.
     */
    private int page = 0;
    /**
     * One-based index taken from the "pi" URL parameter and used to pick an entry from labels.
     */
    private int labelIndex;
    private String[] labels;
    private LoadCallback callBack;
    /**
     * 设置adapter的位置监听
     *
     * @param dataCallback
     */
    public void setOnGetViewObserver(NewsListAdapter.PositionListener dataCallback) {
        // adapter is created during construction, so this is usable on any constructed instance.
        adapter.setPositionListener(dataCallback);
    }

    public void setCallBack(LoadCallback callBack){
        this.callBack = callBack;
    }

    private TouchEventObserver touchEventObserver;
    private CardReportCallback itemAnalyticsObserver;

    public PullRefreshNewsListView(Context context) {
        super(context);
        init(context);
    }

    public PullRefreshNewsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The observer sees every touch event, including ones a child later consumes; the return
        // value still comes only from normal dispatch.
        if(touchEventObserver != null)
            touchEventObserver.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 初始化
     *
     * @param context
     */
    private void init(Context context) {
        this.context = context;
        // With this view passed as root, the layout is attached here and the returned root is this
        // view.
        rootView = inflate(context, R.layout.pull_refresh_news_list_view, this);
        pullRefreshListView = (PullRefreshLibListView) rootView.findViewById(R.id.pullRefreshListView);
        // loadControl, dataCallback and handler are field initializers, which run before any
        // constructor body, so they are already non-null when init uses them.
        pullRefreshListView.setLoadControlInterface(loadControl);
        initView(context);
    }

    /**
     * 设置是否可下拉刷新
     *
     * @param mEnable 是否可刷新
     */
    public void setPullRefreshEnable(boolean mEnable) {
        pullRefreshListView.setPullRefreshEnabled(mEnable);
    }

    /**
     * 设置滚动监听
     *
     * @param listener 监听
     */
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        if(pullRefreshListView != null) {
            pullRefreshListView.setOnScrollListener(listener);
        }
    }

    public void setOnScrollChangeListener(PullRefreshLibListView.ScrollChangedListener listener) {
        if(pullRefreshListView != null) {
            pullRefreshListView.setOnScrollChangedListener(listener);
        }
    }

    /**
     * smooth scroll list by the given distance.
     */
    public void smoothScrollListBy(int px, int duration) {
        listView.smoothScrollBy(px, duration);
    }

    /**
     * 初始化View
     *
     * @param context
     */
    private void initView(Context context) {
        // Loading more is triggered by scrolling near the bottom, which canLoad gates, not by a
        // pull-up gesture.
        pullRefreshListView.setPullLoadEnabled(false);
        pullRefreshListView.setScrollLoadEnabled(true);
        newsList = new ArrayList<NewsCardInfo>();

        // The adapter and this view share the same newsList: the adapter fills it, and handler
        // clears it on refresh.
        adapter = new NewsListAdapter(this.context, newsList);
        adapter.setNewsLoadListener(dataCallback);
        initListView();
        pullRefreshListView.setHeaderLayout(new RotateHeaderLoadingLayout(context));
        pullRefreshListView.setAdapter(adapter);
        pullRefreshListView.setFriendlyTime(true);
        pullRefreshListView.setIconVisibility(false);
        pullRefreshListView.setOnRefreshListener(this);
        labels = getResources().getStringArray(R.array.weather_news_lable_array);
        // Runs after the header layout is set so the arrow lookup finds the rotate header's image.
        setupLoadingLayouts(pullRefreshListView.getHeaderLoadingLayout(), getFooterLoadingLayout());
    }

    public LoadingLayout getFooterLoadingLayout(){
        return pullRefreshListView.getFooterLoadingLayout();
    }

    /**
     * Static so PullRefreshSceneListView can reuse it; a missing arrow view is skipped, and the
     * bar colour is only set when the footer is a DefaultFooterLoadingLayout.
     */
    public static void setupLoadingLayouts(View headerView, View footerView){
        ImageView pullView = (ImageView) headerView.findViewById(R.id.pull_refresh_header_arrow);
        if (pullView != null) {
            pullView.setImageResource(R.drawable.refresh_sun_new);
        }
        if (footerView instanceof DefaultFooterLoadingLayout) {
            ((DefaultFooterLoadingLayout) footerView).getProgressBar().setBarColor(footerView.getContext().getResources().getColor(R.color.weather_footer_progress));
        }
    }

    /**
     * With no adapter it never loads. With an empty adapter it only loads while the header top
     * sits below 30dp. Otherwise it loads once the last visible position passes count minus 10:
     * with 50 items, position 41 loads and position 40 does not.
     */
    public PullRefreshLibListView.LoadControlInterface loadControl = new PullRefreshLibListView.LoadControlInterface() {
        @Override
        public boolean canLoad() {
            boolean isNeedLoad = true;
            if (adapter == null) {
                isNeedLoad = false;
            } else {
                int loadOffset = 10;
                int visibleCount = adapter.getCount();
                if (visibleCount == 0) {
                    int headerTop = pullRefreshListView.getHeaderLoadingLayout().getTop();
                    int limitValue = DisplayUtils.dpToPx(getContext(), 30.0F);
                    // 满足该条件说明用户下拉超出了30dp,不需要进行加载,直接返回false即可
                    isNeedLoad = (headerTop >= limitValue) ? false : true;
                } else {
                    int visiblePosition = listView.getLastVisiblePosition();
                    // 显示的底部position距数据源末尾不足loadOffset条时才加载
                    isNeedLoad = (visiblePosition > visibleCount - loadOffset) ? true : false;
                }
            }
            return isNeedLoad;
        }
    };

    private void initListView() {
        listView = pullRefreshListView.getRefreshableView();
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.transparent)));
        listView.setDividerHeight(0);
        listView.setCacheColorHint(1);
        listView.setVerticalScrollBarEnabled(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(adapter != null) {
                    // The header count is passed so the adapter can turn the ListView position
                    // into an index in its own data.
                    int headerCounts = listView.getHeaderViewsCount();
                    adapter.onItemClick(view, position, headerCounts, itemAnalyticsObserver);
                }
            }
        });
    }

    /**
     * 列表刷新回调
     *
     * @param refreshView
     */
    @Override
    public void onPullDownToRefresh(PullRefreshBase<ListView> refreshView) {
        // The 100 ms delay is posted on a Handler for the calling thread's looper. Without a
        // network it shows a toast and ends the header animation, leaving page and the list
        // untouched.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!NetworkUtils.isConnected(context)) {
                    ToastUtil.show(context, R.string.please_connect_network);
                    pullRefreshListView.onPullDownRefreshComplete();
                    return;
                }
                refreshing = true;
                page = 0;
                // Paging restarts at 0 and the footer's load state is reset before the new fetch.
                pullRefreshListView.resetLoadState(true);
                if (!loading) {
                    // Fetching on refresh is left to callBack; this call throws if setCallBack was
                    // never called.
                    callBack.onLoad();
                }
            }
        }, 100);
    }

    /**
     * 加载更多
     *
     * @param refreshView
     */
    @Override
    public void onPullUpToRefresh(PullRefreshBase<ListView> refreshView) {
        // Same 100 ms deferral; without a network the footer animation ends and the footer shows a
        // network error instead of loading.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!NetworkUtils.isConnected(context)) {
                    pullRefreshListView.onPullUpRefreshComplete();
                    pullRefreshListView.setNetError(true);
                    return;
                }
                // Marking this as not a refresh makes later completions end the footer animation
                // and keeps handler message 2 from clearing the list.
                refreshing = false;
                loadNews();
            }
        }, 100);
    }

    /**
     * 增加固定的header/footer
     *
     * @param v View
     */
    private View addFixedView(View v) {
        v.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Goes through the library's addHeaderView so the view sits above the news rows and counts
        // in getHeaderViewsCount.
        pullRefreshListView.addHeaderView(v);

        return v;
    }

    /**
     * 加载列表
     */
    private void loadNews() {
        // Each builder call works on the stored url and the result is written back, so the field
        // always holds the last request URL.
        url = UrlBuilder.addPage(url, page);
        url = UrlBuilder.addFlag(url, false);
        url = UrlBuilder.addLocation(getContext(), url);
        url = UrlBuilder.addCommonParams(url);
        url = UrlBuilder.addExtra(url);
        // Tells the callback whether the list is still empty before the request goes out.
        callBack.setNoData(newsList.size() == 0);
        JsonRequest.create(context, url)
                .execute(new JsonRequest.JsonCallback() {
                    @Override
                    public void onResult(boolean success, JSONObject response) {
                        // handleResponse only runs when the request succeeded. When the adapter
                        // accepts the response, completion is left to the adapter, which was given
                        // dataCallback as its load listener; any other result becomes message 1.
                        boolean handleOk = success && adapter.handleResponse(response, refreshing);
                        if (!handleOk) {
                            handler.sendMessage(handler.obtainMessage(1, response));
                        }
                    }
                });
    }

    /**
     * 刷新自动加载时使用展示内部数据
     *
     * @param real_url
     */
    public void showNews(String real_url, Object object, View v) {
        // 加一个header
        if (v != null) {
            addFixedView(v);
        }
        // A non-empty URL resets the adapter's reported flag and goes out as message 2; an empty
        // one goes out as message 3, which ends loading with no more data.
        if (!TextUtils.isEmpty(real_url)) {
            adapter.setReported(false);
            handler.sendMessage(handler.obtainMessage(2, real_url));
        } else {
            handler.sendMessage(handler.obtainMessage(3, ""));
        }
    }

    /**
     * 此方法控制是否对adapter中每一条数据进行上报
     *
     * @param callWeatherReport
     */
    public void setReportCardExposure(boolean callWeatherReport) {
        adapter.setReportEnabled(callWeatherReport);
    }

    /**
     * 设置广告管理器
     *
     * @param newsAdItemManager
     */
    public void setNewsAdManager(NewsAdManager newsAdItemManager) {
        adapter.setNewsAdManager(newsAdItemManager);
    }

    public void setSohuInformationManager(SohuInformationManager mgr) {
        adapter.setSohuInformationManager(mgr);
    }

    public void setVideoInformationManager(NewsInfoHelper mgr) {
        adapter.setNewsInfoHelper(mgr);
    }

    public void setTouchEventObserver(TouchEventObserver eventObserver) {
        this.touchEventObserver = eventObserver;
    }

    public void setOnItemAnalyticsObserver(CardReportCallback itemReportCallback) {
        itemAnalyticsObserver = itemReportCallback;
    }

    /**
     * BaseNewsListAdapter的数据回调函数,提供数据源的改变
     */
    private BaseNewsListAdapter.NewsAdapterListener dataCallback = new BaseNewsListAdapter.NewsAdapterListener() {

        // Called by the adapter after a page is parsed, with the next URL and whether this was the
        // last page.
        @Override
        public void onNewsLoaded(String url, boolean isLastPage) {
            try {
                loading = false;
                pullRefreshListView.resetLoadState(true);
                //当内部数据加载完后,需要对当前的url地址进行更新,同时利用该方法对加载的数据进行处理
                if (!TextUtils.isEmpty(PullRefreshNewsListView.this.url)) {
                    // The label analytics use the previous url's "pi" value; a pi of 0 or one
                    // above the array size has no label and is not reported.
                    String pi = UrlParamUtils.getParamValue(PullRefreshNewsListView.this.url, "pi");
                    if (!TextUtils.isEmpty(pi)) {
                        // A non-numeric "pi" throws here; the catch below then skips the url
                        // update and page++. Example: "pi=3" reports labels[2], while "pi=0"
                        // reports nothing.
                        labelIndex = Integer.valueOf(pi);
                        if (labelIndex >= 1 && labelIndex <= labels.length) {
                            Analytics.submitEvent(context, 140304, labels[labelIndex - 1]);
                        }
                    }
                }
                // The URL handed back by the adapter becomes the next request URL, and page
                // advances by one.
                PullRefreshNewsListView.this.url = url;
                page++;
                if (!isLastPage) {
                    // 刷新时的处理
                    if (refreshing) {
                        pullRefreshListView.onPullDownRefreshComplete();
                    } else {
                        pullRefreshListView.onPullUpRefreshComplete();
                    }
                    // There is more data only if the adapter handed back a non-empty next URL.
                    pullRefreshListView.setHasMoreData(!TextUtils.isEmpty(PullRefreshNewsListView.this.url));
                } else {
                    // On the last page, message 3 ends the animation and turns off further
                    // loading.
                    handler.sendMessage(handler.obtainMessage(3, ""));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 通过消息来更新页面
     */
    Handler handler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // Message 1 is a failed or rejected load: it ends the matching animation and, for a
            // scroll load, shows the footer's network error.
            if (1 == msg.what) {
                loading = false;
                if (refreshing) {
                    pullRefreshListView.onPullDownRefreshComplete();
                } else {
                    pullRefreshListView.onPullUpRefreshComplete();
                    pullRefreshListView.setNetError(true);
                }
            } else if (2 == msg.what) {
                loading = false;
                //如果当前列表没有数据,直接用该链接进行下一页的加载,否则直接丢弃
                if (TextUtils.isEmpty(url) && (newsList == null || newsList.size() == 0)) {
                    url = (String) msg.obj;
                }
                // 刷新时删除所有当前listView内部数据
                if (refreshing) {
                    // On refresh the new URL always wins and the old rows are cleared, so the next
                    // load starts a fresh list.
                    url = (String) msg.obj;
                    if (newsList != null && newsList.size() > 0) {
                        newsList.clear();
                        adapter.notifyDataSetChanged();
                    }
                    pullRefreshListView.onPullDownRefreshComplete();
                } else {
                    //下拉加载的时候,不改变当前正在请求的链接地址
                    pullRefreshListView.onPullDownRefreshComplete();
                }
                // Scroll loading is re-enabled only when a usable URL is now stored.
                if (!TextUtils.isEmpty(url)) {
                    pullRefreshListView.setHasMoreData(true);
                }
            } else if (3 == msg.what) {
                loading = false;
                if (refreshing) {
                    pullRefreshListView.onPullDownRefreshComplete();
                } else {
                    pullRefreshListView.onPullUpRefreshComplete();
                }
                pullRefreshListView.setHasMoreData(false);
            }
        }
    };

    public ListView getListView() {
        return listView;
    }
}
