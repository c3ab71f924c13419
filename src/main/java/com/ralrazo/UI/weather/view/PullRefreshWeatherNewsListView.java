/*
 * Hosts a pull-to-refresh news card list inside a LinearLayout and drives its paging. A pull-down
 * waits 100 ms, then asks the LoadCallback to reload. A scroll-up load builds a request URL from
 * nextPageKey and pageIndex and sends it with JsonRequest, leaving the parsing to the adapter.
 * Results come back on two paths: the adapter's NewsAdapterListener, and the external
 * onNewsLoaded, which posts message codes 0x2 or 0x3 to the handler field. Failures post 0x1.
 * Those paths share isRefresh, isLoading, nextPageKey, pageIndex and the datas list owned jointly
 * with NewsListAdapter.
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
import com.ralrazo.UI.weather.WeatherListAdapter;
import com.ralrazo.UI.weather.bean.NewsTab;
import com.ralrazo.UI.weather.view.listener.CardReportCallback;
import com.ralrazo.UI.weather.view.listener.ItemClickListener;
import com.ralrazo.UI.weather.view.listener.LoadCallback;
import com.ralrazo.UI.weather.view.listener.TouchEventObserver;
import com.ralrazo.UI.weather.view.listener.WeatherCardList;
import com.ralrazo.common.DisplayUtils;
import com.ralrazo.util.ToastUtil;
import com.ralrazo.analytics.Analytics;
import com.nd.calendar.net.http.UrlBuilder;
import com.ralrazo.utils.UrlParamUtils;
import com.nd.calendar.common.AppConstants;
import com.nd.calendar.common.SettingsStore;
import com.nd.calendar.net.http.JsonRequest;
import com.nd.calendar.common.net.NetworkUtils;
import com.lornenor.lib.PullRefreshBase.LoadingLayout;
import com.lornenor.lib.PullRefreshBase.LoadingStyle.FooterLoadingLayoutForInnerRecycleView;
import com.lornenor.lib.PullRefreshBase.LoadingStyle.RotateHeaderLoadingLayout;
import com.lornenor.lib.PullRefreshBase.PullRefreshBase;
import com.lornenor.lib.Widget.PullRefreshLibListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PullRefreshWeatherNewsListView extends LinearLayout implements WeatherCardList, ItemClickListener, PullRefreshBase.RefreshListener<ListView> {
	private PullRefreshLibListView pullRefreshListView;
	private NewsListAdapter adapter;
	private ListView listView;
	private WeatherListAdapter wrapperAdapter;
	/**
	 * Same list instance the adapter renders; the handler clears it on refresh and checks its size
	 * to decide load-more state.
	 */
	private List<NewsCardInfo> datas ;
	private LoadCallback callback;
	private String[] labels;
	private int titlePosion;
	private CardReportCallback itemAnalyticsObserver;
	private TouchEventObserver touchEventObserver;
	/**
	 * True while the current load came from a pull-down, so completion calls
	 * onPullDownRefreshComplete rather than onPullUpRefreshComplete.
	 */
	private boolean isRefresh = false;
	/**
	 * Holds the URL of the next page; requestNews rewrites it in place with extra parameters
	 * before sending.
	 */
	public String nextPageKey;
	private View view;
	/**
	 * Set by startRefresh and cleared by every result path; while true, a pull-down does not call
	 * callback.onLoad again.
	 */
	private boolean isLoading = false;
	/**
	 * Reset to 0 on pull-down and incremented after each page the adapter reports, then written
	 * into the URL by requestNews.
	 */
	private int pageIndex = 0;

	public PullRefreshWeatherNewsListView(Context context) {
		super(context);
		initView(context);
	}

	public PullRefreshWeatherNewsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * 设置获取每一个view的回调
	 */
	public void setOnGetViewObserver(NewsListAdapter.PositionListener listener){
		adapter.setPositionListener(listener);
	}

	public void setCallBack(LoadCallback callback) {
		this.callback = callback;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if(touchEventObserver != null){
			// The observer sees every event before normal dispatch and cannot consume it, since
			// the super result is always returned.
			touchEventObserver.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	private void initView(Context context) {
		// Must be assigned before initListView, which passes this.context to the adapter; the
		// field itself is declared further down.
		this.context = context ;
		view = inflate(context, R.layout.pull_refresh_news_list_view,
				this);
		pullRefreshListView = (PullRefreshLibListView) view.findViewById(R.id.pullRefreshListView);
		// loadControl is a field initializer, so it already exists here because initializers run
		// before the constructor body.
		pullRefreshListView.setLoadControlInterface(loadControl);
		initListView(context);
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshListView.setPullRefreshEnabled(enable);
	}

	public void scrollToTop(){
		if(listView != null){
			listView.setSelection(0);
		}
	}


	public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
		if(pullRefreshListView != null) {
            pullRefreshListView.setOnScrollListener(onScrollListener);
        }
	}

	public void setOnScrollChangeListener(
			PullRefreshLibListView.ScrollChangedListener onScrollChangedListener) {
		if(pullRefreshListView != null) {
            pullRefreshListView.setOnScrollChangedListener(onScrollChangedListener);
        }
	}

	private void initListView(Context context ) {
		FooterLoadingLayoutForInnerRecycleView layout = new FooterLoadingLayoutForInnerRecycleView(context);
		pullRefreshListView.setFooterLayout(layout);
		pullRefreshListView.setPullLoadEnabled(false);
		pullRefreshListView.setScrollLoadEnabled(true);
		datas = new ArrayList<NewsCardInfo>();
		// The adapter receives the same datas list, so clearing it in the handler empties the
		// visible list after notifyDataSetChanged.
		adapter = new NewsListAdapter(this.context, datas ,true);
		adapter.setNewsLoadListener(newsLoadListener);
		adapter.setItemClickListener(this);
		adapter.setNightMode(true);
		// The list shows the wrapper, not the adapter directly; load-more flags, ad view, tabs and
		// measured height all live on the wrapper.
		wrapperAdapter = new WeatherListAdapter(adapter);
		configureListView();
		pullRefreshListView.setHeaderLayout(new RotateHeaderLoadingLayout(context));
		pullRefreshListView.setAdapter(wrapperAdapter);
		pullRefreshListView.setFriendlyTime(true);
		pullRefreshListView.setIconVisibility(false);
		pullRefreshListView.setOnRefreshListener(this);
		labels = getResources().getStringArray(R.array.weather_news_lable_array);
		setHeaderArrowIcon(pullRefreshListView.getHeaderLoadingLayout(), getFooterLoadingLayout());

	}

	public LoadingLayout getFooterLoadingLayout(){
		return pullRefreshListView.getFooterLoadingLayout();
	}
	
	/**
	 * Looks up the arrow image inside the header layout and swaps its drawable; if the id is not
	 * found, nothing changes.
	 */
	public static void setHeaderArrowIcon(View headerLayout, View footerLayout) {
		ImageView headerArrow = (ImageView) headerLayout.findViewById(R.id.pull_refresh_header_arrow);
		if (headerArrow != null) {
			headerArrow.setImageResource(R.drawable.refresh_sun_new);
		}
	}

	private Context context;

	private void configureListView() {
		listView = pullRefreshListView.getRefreshableView();
		listView.setDivider(new ColorDrawable(getResources().getColor(R.color.transparent)));  
		listView.setDividerHeight(0);  
	    listView.setCacheColorHint(1); 
	    listView.setVerticalScrollBarEnabled(false);
	}
	

	@Override
	public void onItemClick(View view, int position) {
		if(adapter != null) {
            // Delegates to the adapter together with the analytics observer, which may still be
            // null if setOnItemAnalyticsObserver was never called.
            adapter.onItemClick(view, position, 0, itemAnalyticsObserver);
        }
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Passes the new height to the wrapper only when the bounds actually changed, avoiding
		// work on every layout pass.
		if(wrapperAdapter != null && changed) {
			wrapperAdapter.setMeasuredHeight(getMeasuredHeight());
		}
		super.onLayout(changed, l, t, r, b);
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onPullDownToRefresh(PullRefreshBase<ListView> refreshView) {
		// 下拉刷新操作
		final Handler handler = new Handler();
		// The runnable runs 100 ms later on the handler's thread. With a connection it marks a
		// refresh, restarts paging at page 0 and asks the callback to reload; this requires
		// setCallBack to have been called first. Offline, it shows a toast and closes the header
		// at once.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				boolean isConnectted = NetworkUtils.isNetworkAvailable(context);
				if (isConnectted) {
					isRefresh = true;
					pageIndex = 0;
					pullRefreshListView.resetLoadState(true);
					if(!isLoading){
						callback.onLoad();                       
					}
				} else {
					ToastUtil.show(context, R.string.please_connect_network); 
					pullRefreshListView.onPullDownRefreshComplete();
				}
			}
		}, 100);

	}

	/**
	 * 上拉加载更多
	 */
	@Override
	public void onPullUpToRefresh(PullRefreshBase<ListView> refreshView) {
		// 上拉加载操作
		final Handler handler = new Handler();
		// Load-more path: clears isRefresh so the result closes the footer, then sends the
		// request. Offline, it closes the footer and switches both list and adapter into the
		// network-error state.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				boolean isConnectted = NetworkUtils.isNetworkAvailable(context);
				if (isConnectted) {
					isRefresh = false;
					requestNews();
				    adapter.onLoadStart();
				} else {
					pullRefreshListView.onPullUpRefreshComplete();	
					pullRefreshListView.setNetError(true);
				    adapter.showNetError();
				}
			}
		}, 100);

	}

	/**
	 * 手动添加头部view
	 */
	private View addHeaderView(View view) {
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT);
		// Adds 8 dp of bottom padding, converted to pixels, only when the adapter asks for it.
		view.setPadding(0, 0, 0, adapter.isHeaderPaddingNeeded() ? DisplayUtils.dip2px(getContext().getApplicationContext(), 8.0F) : 0);
		view.setLayoutParams(params);
		pullRefreshListView.addHeaderView(view);
		return view;
	}
	/**
	 * Called by the adapter after it has taken a page. nextPageKey still holds the URL just
	 * requested, so its pi parameter selects the analytics label: pi=2 reports labels[1]. A pi
	 * outside 1..labels.length is ignored. A non-numeric pi throws, is caught below, and then
	 * skips updating the key and page index.
	 */
	private BaseNewsListAdapter.NewsAdapterListener newsLoadListener = new BaseNewsListAdapter.NewsAdapterListener() {
		@Override
		public void onNewsLoaded(String pageKey, boolean noMoreNews) {
			try {
				adapter.onLoadFinished();
				isLoading  = false;
				pullRefreshListView.resetLoadState(true);
				if(!TextUtils.isEmpty(nextPageKey)){
					String str = UrlParamUtils.getParam(nextPageKey, "pi");
					if(!TextUtils.isEmpty(str)){
						titlePosion = Integer.valueOf(str);
						if (titlePosion >= 1 && titlePosion <= labels.length) {
							Analytics.submitEvent(context, 140304, labels[titlePosion - 1]);
						}
					}
				}
				nextPageKey = pageKey;

				pageIndex++;
			// With more news, only the active refresh is closed and more data is allowed if a next
			// key exists; otherwise the end-of-data branch 0x3 is reused with an empty key.
			if (!noMoreNews) {
					if(isRefresh){
						pullRefreshListView.onPullDownRefreshComplete();
					}else{
						pullRefreshListView.onPullUpRefreshComplete();
					}
					pullRefreshListView.setHasMoreData(!TextUtils.isEmpty(nextPageKey));

				} else {
					handler.sendMessage(handler.obtainMessage(0x3, ""));
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	};

	/**
	 * Uses no Looper argument, so it binds to the thread that builds this view. It interprets 0x1
	 * as a failed request, 0x2 as a first page with a next key in obj, and 0x3 as no more pages.
	 */
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(final Message msg) {
			super.dispatchMessage(msg);
			if (0x1 == msg.what) {
				isLoading  = false;
				if(isRefresh){
					pullRefreshListView.onPullDownRefreshComplete();
				}else {
					pullRefreshListView.onPullUpRefreshComplete();
					pullRefreshListView.setNetError(true);
					adapter.showNetError();
				}
			} else if (0x2 == msg.what) {
				isLoading  = false;
				// On an empty list with no key yet, adopts the key from the message so later
				// scroll loads have a URL.
				if (TextUtils.isEmpty(nextPageKey) && (datas == null || datas.size() == 0))
				{
					nextPageKey = (String) msg.obj;
				}
				if (isRefresh) {
					nextPageKey = (String) msg.obj;
					if(datas != null){
						if(datas.size() > 0) {
							// Before clearing old cards on refresh, load-more is switched off when
							// the key is non-empty; the block below re-enables it in that same
							// case.
							wrapperAdapter.setLoadMoreEnabled(TextUtils.isEmpty(nextPageKey));
							datas.clear();
							adapter.notifyDataSetChanged();
						}
					}
					pullRefreshListView.onPullDownRefreshComplete();
				} else {
					pullRefreshListView.onPullDownRefreshComplete();
				}
				if (!TextUtils.isEmpty(nextPageKey)) {
					wrapperAdapter.setLoadMoreEnabled(true);
					pullRefreshListView.setHasMoreData(true);
				}
				
			} else if (0x3 == msg.what) {
				nextPageKey = (String) msg.obj;
				// The callers shown always pass an empty key here. An empty list therefore leaves
				// load-more enabled, for example when the first page came back blank, while a
				// non-empty list turns it off.
				if(datas == null || datas.size() == 0){
					wrapperAdapter.setLoadMoreEnabled(TextUtils.isEmpty(nextPageKey));
				}else{
					wrapperAdapter.setLoadMoreEnabled(false);
				}
				isLoading  = false;
				if(isRefresh){
					pullRefreshListView.onPullDownRefreshComplete();
				}else {
					pullRefreshListView.onPullUpRefreshComplete();
				}
				pullRefreshListView.setHasMoreData(false);
				adapter.onLoadFinished();
			}

		}
	};
	
	/**
	 * Gatekeeper for scroll-triggered loading. Nothing loads unless the wrapper has load-more
	 * enabled. On an empty list, loading is blocked while the header's top sits at 30 dp or more.
	 */
	public PullRefreshLibListView.LoadControlInterface loadControl = new PullRefreshLibListView.LoadControlInterface() {
		@Override
		public boolean canLoad() {
			boolean isLoad = true;
			// 判断是否需要继续加载更多
			if ( adapter != null && wrapperAdapter != null && wrapperAdapter.isLoadMoreEnabled()) {
				int totalItem = adapter.getCount();
				if (totalItem == 0) {// 列表为空
					if (pullRefreshListView.getHeaderLoadingLayout().getTop() >= DisplayUtils.dip2px(getContext(), 30.0F)) { // 刷新头部完全显示时才加载数据
						isLoad = false;  
					}
				} else {
					int lastItemNum = wrapperAdapter.getLastVisibleItem();
					// Waits until the user is within 10 items of the end. With 25 items, last
					// visible 15 returns false and 16 returns true.
					if (lastItemNum <= totalItem - 10) {
						isLoad = false;
					}
				}
			} else {
				isLoad = false;
			}
			return isLoad;
		}
	};

	private void requestNews() {
		// Each step feeds its result into the next, so the page index, flag, context, default and
		// extra parameters are all applied to the stored key.
		nextPageKey = UrlBuilder.addPageIndex(nextPageKey, pageIndex);
		nextPageKey = UrlBuilder.addBooleanParam(nextPageKey, false);
		nextPageKey = UrlBuilder.addContextParams(getContext(), nextPageKey);
		nextPageKey = UrlBuilder.addDefaultParams(nextPageKey);
		nextPageKey = UrlBuilder.addExtraParams(nextPageKey);
		// Tells the callback whether this request starts from an empty list.
		callback.setNoData(datas.size() == 0);
		JsonRequest.create(this.context, nextPageKey)
				.send(new JsonRequest.JsonCallback() {
					@Override
					public void onResult(boolean isSuccess, JSONObject o) {
						 if (!isSuccess
								|| !adapter.handleResponse(o, isRefresh)) {
							handler.sendMessage(handler.obtainMessage(0x1, o));
						}
					}
				});
	}

	public void startRefresh(){
		// Setting isLoading before triggering the pull means the pull-down runnable will not call
		// callback.onLoad while this flag stays set.
		isLoading = true;
		pullRefreshListView.doPullRefreshing(true ,0L);
	}

	public void setNewsTabs(List<NewsTab> tabs) {
		if (wrapperAdapter != null) {
			wrapperAdapter.setNewsTabs(tabs);
		}
	}

	/**
	 * Entry point for the first page loaded from outside. A non-null tabsView is added as a list
	 * header on every call. A non-empty next key resets the adapter's reported flag and posts 0x2;
	 * otherwise 0x3 ends paging.
	 */
	public void onNewsLoaded(String next,final Object cache, View tabsView) {
		if (tabsView != null) {
			addHeaderView(tabsView);
		}
		if (!TextUtils.isEmpty(next)) {
			adapter.setReported(false);
			handler.sendMessage(handler.obtainMessage(0x2, next));
		} else {
			handler.sendMessage(handler.obtainMessage(0x3, ""));
		}
	}

	public void setReportCardExposure(boolean reportEnabled) {
		adapter.setReportEnabled(reportEnabled);
	}

	public void setNewsAdManager(NewsAdManager newsAdManager) {
		adapter.setNewsAdManager(newsAdManager);
	}

	public void setSohuInformationManager(SohuInformationManager sohuInformationManager) {
		adapter.setSohuInformationManager(sohuInformationManager);
	}

	public void setVideoInformationManager(NewsInfoHelper videoInformationManager) {
		adapter.setNewsInfoHelper(videoInformationManager);
	}

	public void setTouchEventObserver(TouchEventObserver touchEventObserver) {
		this.touchEventObserver = touchEventObserver;
	}

	public void setOnItemAnalyticsObserver(
			CardReportCallback onItemAnalyticsObserver) {
		this.itemAnalyticsObserver = onItemAnalyticsObserver;
	}

	public ListView getListView() {
		return listView;
	}

	@Override
	public AbsListView.OnScrollListener getOnScrollListener() {
		return pullRefreshListView != null ? pullRefreshListView.getScrollListener() : null;
	}

	@Override
	public ItemClickListener getOnItemClickListener() {
		// Returns this view, so clicks obtained through the WeatherCardList interface go through
		// onItemClick and its analytics observer.
		return this;
	}

	public void attachAdView(ViewGroup group){
		if(wrapperAdapter == null){
			return;
		}
		View adView = wrapperAdapter.getAdView();
		if(adView == null){
			return;
		}
		boolean isExist = false;
		// Checks by identity whether the ad view is already a child, so it is never added twice.
		for(int i = 0; i < group.getChildCount(); i++){
			View child = group.getChildAt(i);
			if(child == adView){
				isExist = true;
				break;
			}
		}
		if(!isExist){
			// A new ad view is attached only when the setting is enabled and its top padding is
			// zero. It is then added full width at the fixed ad height; an existing one is simply
			// shown again.
			if (!SettingsStore.isEnabled() || adView.getPaddingTop() != 0){
				return;
			}
			group.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppConstants.adViewHeight));
		}else{
			adView.setVisibility(View.VISIBLE);
		}
	}

	public void hideAdView(){
		if(wrapperAdapter == null){
			return;
		}
		View adView = wrapperAdapter.getAdView();
		if(adView == null){
			return;
		}
		// Hides the ad without detaching it, so a later attachAdView finds it among the children
		// and only makes it visible.
		adView.setVisibility(View.GONE);
	}
}
