/*
 * Shows a pull-to-refresh list of news cards fetched as JSON, starting from the act URL of a
 * DetailBean. Setup is lazy: once the fragment becomes visible with pendingVisible set, a handler
 * message wires the list adapter, item clicks and refresh listeners, then calls loadData.
 * requestData fetches currentUrl, parses the response into a NewsEntity, adds the cards that pass
 * filtering, and stores nextPage as the URL for the next pull-up. The flags needsLoad,
 * isRefreshing, isManualRefresh and isTopRefresh decide whether to clear the list, show the
 * spinner or show the empty tip. When nothing can be shown, a no-network panel appears, and
 * tapping it retries.
 */
package com.ralrazo.UI.information;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;
import com.ralrazo.UI.information.bean.DetailBean;
import com.ralrazo.UI.news.adapter.NewsAdapter;
import com.ralrazo.UI.news.bean.NewsCardInfo;
import com.ralrazo.UI.weather.bean.NewsEntity;
import com.ralrazo.UI.weather.view.gesture.helper.ImageResultHelper;
import com.ralrazo.Widget.pulltorefresh.PullToRefreshBase;
import com.ralrazo.Widget.pulltorefresh.PullToRefreshListView;
import com.ralrazo.util.ToastUtil;
import com.google.gson.Gson;
import com.nd.calendar.net.http.JsonRequest;
import com.nd.calendar.common.net.NetworkUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Formats hold a month-day hour:minute pattern.
 */
@SuppressLint("SimpleDateFormat")
public class InformationDetailFragment extends Fragment implements View.OnClickListener, AbsListView.OnScrollListener {
	private View rootView = null;
	private String currentUrl = null;
	private String defaultUrl = null;
	private TextView titleText = null;
	private PullToRefreshListView refreshListView;

	private FrameLayout titleLayout;
	// 刷新的框图
	private View refreshContainer;
	// 刷新的图片
	private View rotateView;
	// 刷新的提示文字
	private TextView hintText;

	/**
	 * Shown in hintText when the panel reports no connection.
	 */
	private final String noNetworkText = "无网络\n请连接网络重新刷新下试试";
	private final String loadingText = "加载中~~~";
	private SimpleDateFormat dateFormat;
	/** 上下文对象 **/
	private Context context;
	/** 无数据时的提示 **/
	private TextView tipText;
	/** 正在刷新标志 **/
	private boolean isRefreshing;
	private NewsAdapter newsAdapter;
	private ListView listView;
	private NewsEntity newsEntity;
	private ArrayList<NewsCardInfo> newsCards;
	/**
	 * Public so the host can replace it. Its act field is the first-page URL.
	 */
	public DetailBean detailBean;
	/**为ture时请求加载数据**/
	boolean needsLoad;
	/** 下拉还是上划 **/
	private boolean isTopRefresh;
	/**手动刷新**/
	private boolean isManualRefresh;
	
	private boolean isFirstVisit ;
	
	/**是否需要重新读取参数**/
	public boolean needReloadArgs;
	/**等待显示**/
	private boolean pendingVisible;	
	/**
	 * needsLoad starts true so that the first visible setup issues exactly one initial request.
	 */
	public InformationDetailFragment() {
		dateFormat = new SimpleDateFormat("MM-dd HH:mm");
		isRefreshing = false;
		newsEntity = new NewsEntity();
		newsCards = new ArrayList<NewsCardInfo>();
		detailBean = new DetailBean();
		needsLoad = true;
		isTopRefresh = true;
		isManualRefresh = false;
		isFirstVisit = true;
		needReloadArgs = false;
		pendingVisible = false;
	}
	@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// The inflated tree is kept and returned again on later calls. onDestroyView detaches
			// it from its old parent so it can be reattached.
			if(rootView == null){
				rootView = inflater.inflate(R.layout.news_list, container, false);
			}
			return rootView;
		}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews();
		bindListeners();
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		
        // Setup runs only when both conditions hold. pendingVisible is not reset here, so every
        // later show repeats setup, but loadData requests again only while needsLoad is still
        // true.
        if (isVisibleToUser && pendingVisible) {
        	handler.obtainMessage(0).sendToTarget();
        }
        
	}

	/**
	 * 设置是否等待显示（懒加载）
	 */
	public void setPendingVisible(boolean isVisibleToUser) {
		pendingVisible = isVisibleToUser;
	}
	
	
	/**
	 * Created in a field initializer, so the Handler binds to the Looper of the thread that
	 * constructs the fragment. Message 0 needs initViews to have run, because it touches
	 * refreshContainer, listView and refreshListView.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()

	{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Re-reads the "bean" argument and resets both URLs to its act, so the next load
				// starts from the new bean's first page.
				if (needReloadArgs) {
					detailBean = (DetailBean) getArguments()
							.getSerializable("bean");
					currentUrl = detailBean.act;
					defaultUrl = detailBean.act;
					needReloadArgs = false;
				}
				refreshContainer.setVisibility(View.GONE);
				if (newsAdapter == null) {
					newsAdapter = new NewsAdapter(context, newsCards);
				}
				listView.setAdapter(newsAdapter);

				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						NewsCardInfo card = newsCards.get(position);
						handleItemClick(card);
						String act = newsCards.get(position).act; 
						newsCards.get(position).reportClickLabel(view.getContext());
						Intent intent = JumpUrlControl.getActionIntent(view.getContext(), act);
						if (intent != null) {
							// context may be the application context that onAttach falls back to,
							// and starting an activity from a non-Activity context needs
							// FLAG_ACTIVITY_NEW_TASK.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						}
					}
				});
				refreshListView
						.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

							@Override
							public void onPullUpToRefresh(
									PullToRefreshBase<ListView> refreshView) {
								if (NetworkUtils.isNetworkAvailable(context)) {
									// Pull-up keeps currentUrl, which holds the previous
									// response's nextPage, and leaves isRefreshing false so new
									// cards are appended.
									isRefreshing = false;
									requestData();
								} else {
									ToastUtil.show(context,
											R.string.please_connect_network);
									refreshListView
											.onPullUpRefreshComplete(true);
								}
								isTopRefresh = false;

							}

							@Override
							public void onPullDownToRefresh(
									PullToRefreshBase<ListView> refreshView) {
								if (NetworkUtils.isNetworkAvailable(context)) {
									// Pull-down returns to the first page with isRefreshing true,
									// so the callback clears the list before adding cards.
									isRefreshing = true;
									currentUrl = defaultUrl;
									requestData();
								} else {
									ToastUtil.show(context,
											R.string.please_connect_network);
									refreshListView
											.onPullDownRefreshComplete();
								}
								isTopRefresh = true;
							}
						});
				loadData();

				break;

			default:
				break;
			}
		}
	};

	
	/**
	 * 加载数据首次请求；调用位置：handleMessage
	 * 
	 */
	public void loadData() {
		// needsLoad is cleared by requestData once a request with a non-empty URL starts, so only
		// the first call here fetches anything.
		if (needsLoad) {
			if (!NetworkUtils.isNetworkAvailable(context)) {
				refreshContainer.setVisibility(View.VISIBLE);
				refreshListView.setVisibility(View.GONE);
				showNoNetwork();
			} else {
				currentUrl = defaultUrl;
				isRefreshing = true;
				requestData();
			}
		}
	}
	
	private void bindListeners() {
		refreshContainer.setOnClickListener(this);
		refreshListView.setOnScrollListener(this);
	}

	
	public void initViews() {
		titleLayout = (FrameLayout) rootView.findViewById(R.id.rl_title);
		titleLayout.setVisibility(View.GONE);
		refreshListView = (PullToRefreshListView) rootView.findViewWithTag("mPullToRefreshListView");
		
		titleText = (TextView) rootView.findViewById(R.id.tv_title);

		refreshContainer = rootView.findViewById(R.id.refreshContianer);
		rotateView = rootView.findViewById(R.id.rototateView);
		hintText = (TextView) rootView.findViewById(R.id.hintTextView);

		refreshListView.setPullLoadEnabled(false);
		refreshListView.setScrollLoadEnabled(true);

		listView = refreshListView.getRefreshableView();
		listView.setDivider(getResources().getDrawable(
				R.drawable.market_search_item_divideline));

		listView.setCacheColorHint(1);

		tipText = (TextView) rootView.findViewById(R.id.tv_tip);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.refreshContianer:
			// Setting the flag first makes showLoadingAnimation issue the request itself.
			isManualRefresh = true;
			showLoadingAnimation();
			break;
		default:
			break;
		}

	}

	/**
	 * 显示刷新动画
	 * 
	 */
	private void showLoadingAnimation() {
		refreshListView.setVisibility(View.GONE);
		refreshContainer.setVisibility(View.VISIBLE);
		refreshContainer.setFocusable(false);
		Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.detail_rotate);
		rotateView.setAnimation(animation);
		hintText.setText(loadingText);
		// The automatic path calls this from inside requestData, so requesting only on the manual
		// path avoids sending a second request.
		if (isManualRefresh) {// 如果为手动加载，则进行请求数据
			requestData();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(rootView!= null){
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if(parent!=null){
				parent.removeView(rootView);
			}
		}

	}

	@Override
	public void onAttach(Activity activity) {
		context = activity;
		if (context == null)
		{
			context = CalendarApp.appContext;
		}
		super.onAttach(activity);
	}

	/**
	 * 显示无网络
	 * 
	 */
	private void showNoNetwork() {
		if (rotateView != null) {
			rotateView.clearAnimation();
		}
		refreshContainer.setVisibility(View.VISIBLE);
		refreshListView.setVisibility(View.GONE);
		refreshContainer.setFocusable(true);
		hintText.setText(noNetworkText);
	}

	/**
	 * 显示内容：调用位置：requestData()
	 * 
	 */
	private void showContent() {
		if (rotateView != null) {
			rotateView.clearAnimation();
		}
		refreshContainer.setVisibility(View.GONE);
		refreshListView.setVisibility(View.VISIBLE);
	}

	/**
	 * 请求数据
	 */
	private void requestData() {
		// Offline, the panel shows at once. On a manual retry, the no-network text replaces the
		// spinner after 500 ms. Control then falls through to the URL check below.
		if (!NetworkUtils.isNetworkAvailable(context)) {
			refreshContainer.setVisibility(View.VISIBLE);
			refreshListView.setVisibility(View.GONE);
			if (isManualRefresh) {
				isManualRefresh = false;
				handler.postDelayed(new Runnable() {
					public void run() {
						showNoNetwork();
					}
				}, 500);
			}
		}
		if (!TextUtils.isEmpty(currentUrl)) {
			// A manual retry has already shown the spinner in showLoadingAnimation, so it only
			// clears the flags.
			if (isManualRefresh) {
				isManualRefresh = false;
				needsLoad = false;
				// 如果为手动加载，不显示加载动画
			} else {
				if (needsLoad) {
					needsLoad = false;
					showLoadingAnimation();
				}
			}
			JsonRequest.create(context,
					currentUrl).send(new JsonRequest.JsonCallback() {
				@Override
				public void onResult(boolean success, JSONObject result) {
					if (success) {
						refreshListView.setVisibility(View.VISIBLE);
						refreshContainer.setVisibility(View.GONE);
						try {
							// getString throws when "title" is absent, and the catch below then
							// skips the rest of the list update.
							String title = result.getString("title");
							titleText.setText(title);
							if (isRefreshing) {
								for (int i = 0; i < newsCards.size(); i++) {
									newsCards.clear();
								}
								newsAdapter.notifyDataSetChanged();
							}
							// A response without an "items" array leaves the list unchanged and
							// only ends the refresh indicators.
							if (result.optJSONArray("items") != null) {
								Gson gson = new Gson();
								newsEntity = gson.fromJson(result.toString(),
										NewsEntity.class);
								if (newsEntity.items == null) {
									return;
								}else{
									List<NewsCardInfo> filterValidNewCard = filterValidCards(newsEntity.items);
									// An empty page on a pull-down leaves nothing to show, so the
									// tip replaces the list. On a pull-up the current cards stay.
									if(filterValidNewCard.size() != 0){
										newsCards.addAll(filterValidNewCard);
										isTopRefresh = false;
									}else{
										
										//防止服务器返回为空的 情况
										if(isTopRefresh){
											refreshListView.setVisibility(View.GONE);
											tipText.setVisibility(View.VISIBLE);
										}
									}
									// A first-page response scrolls back to the top.
									if (currentUrl.equals(defaultUrl)) {
										((ListView) refreshListView
												.getRefreshableView())
												.setSelection(0);
										
									}
									// Example: if page one's nextPage is non-empty, the next
									// pull-up requests it and hasMoreData stays true. When a page
									// returns an empty nextPage, further loading is switched off.
									currentUrl = newsEntity.nextPage;
									boolean hasMoreData = true;
									if (TextUtils.isEmpty(currentUrl)) {
										refreshListView.setHasMoreData(false);
										hasMoreData = false;
									}
									newsAdapter.notifyDataSetChanged();
									refreshListView.onPullDownRefreshComplete();
									refreshListView.onPullUpRefreshComplete(hasMoreData);
								}

							} else {
								refreshListView.onPullDownRefreshComplete();
								refreshListView.onPullUpRefreshComplete(true);
								showContent();
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						refreshListView.onPullDownRefreshComplete();
						refreshListView.onPullUpRefreshComplete(true);
						// On a failed request, the no-network panel appears only if there are no
						// cards to keep showing.
						if (newsCards.isEmpty()) {
							showNoNetwork();
						} else {
							showContent();
						}
					}

				}
			});
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * 判断实体是否有广告信息
	 * 
	 * @param card
	 *            数据实体
	 * @return 是否有广告信息
	 */
	private boolean hasWebContent(NewsCardInfo card) {
		// True only when the card, its webView and the html, onDownloaded and onInstalled strings
		// are all present and non-empty.
		return card != null && card.webView != null
				&& !TextUtils.isEmpty(card.webView.html)
				&& !TextUtils.isEmpty(card.onDownloaded)
				&& !TextUtils.isEmpty(card.onInstalled);
	}

	/**
	 * 处理广告点击信息
	 * 
	 * @param card
	 *            数据实体
	 */
	private void handleItemClick(NewsCardInfo card) {
		// 广告不为空并且没有被点击过
		if (hasWebContent(card) && !card.isClick) {
			card.isClick = true;
			// 拿到点击后处理的地址
			String act = JumpUrlControl.Action.getAction(card.act).getUrl(context);
			// 下载事件
			ImageResultHelper.setDownloadEvents(card.webView.html, card.onDownloaded, card.onInstalled, act);
			// 点击事件
			ImageResultHelper.setClickEvent(card.webView.html, card.onClick);
		}
		// 埋点统计
		card.reportStatistics();
	}

	/**
	 * A null list gives an empty result. Cards with a null or empty act are dropped, since a click
	 * opens that act. The list's items must be non-null.
	 */
	private List<NewsCardInfo> filterValidCards(List<NewsCardInfo> list) {
		List<NewsCardInfo> result = new ArrayList<NewsCardInfo>();
		if (list != null) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				NewsCardInfo item = list.get(i);
				if (item.act != null && !TextUtils.isEmpty(item.act)) {
					result.add(item);
				}
			}
		}
		return result;
	}
	

}
