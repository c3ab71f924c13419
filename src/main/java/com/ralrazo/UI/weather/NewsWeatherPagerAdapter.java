/*
 * Adapts a list of news tabs to a view pager. A tab flagged default_item gets a native list page,
 * a RecyclerView fed by NewsListAdapter through NewsRecyclerAdapter; any other tab gets a web page
 * that loads the tab's url, fetching that url first through NewsContentLoader when it is empty.
 * Pages are built once, cached by position in pageViews and only detached on destroy. Each page
 * has an error overlay driven by the shared static errorMessage: PageWebClient sets the message on
 * a load error and clicks the overlay, and onClick runs updateErrorView to show the message or,
 * once it is cleared, to hide the overlay and reload. RecyclerView scroll events are turned into
 * AbsListView callbacks and forwarded to the list view listener of newsAdapter.
 */
package com.ralrazo.UI.weather;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.news.manager.NewsContentLoader;
import com.ralrazo.UI.weather.bean.NewsTab;
import com.ralrazo.scenelib.activity.view.SystemWebView;
import com.ralrazo.scenelib.activity.view.WebHost;
import com.ralrazo.scenelib.activity.web.ProxyWebViewClient;
import com.ralrazo.scenelib.customeview.RoundRefreshView;
import com.nd.calendar.net.http.UrlBuilder;
import com.nd.calendar.common.net.NetworkUtils;

import java.util.List;

public class NewsWeatherPagerAdapter extends PagerAdapter implements View.OnClickListener, AbsListView.OnScrollListener {
	
	/**
	 * Pages keyed by position. They survive destroyItem, so returning to a tab reuses its view
	 * without rebuilding it.
	 */
	private SparseArray<View> pageViews = new SparseArray<View>();
	private NewsListAdapter newsAdapter = null;
	private List<NewsTab> tabs;
	/**
	 * Hidden list view of the most recently built news page, passed as the AbsListView argument
	 * when scroll events are forwarded.
	 */
	private ListView listView;
	private int lastVisiblePosition;
	/**
	 * Error text shared by every page and by PageWebClient; empty means no error. onClick clears
	 * it after updating the overlays.
	 */
	public static String errorMessage = "";

	public NewsWeatherPagerAdapter(NewsListAdapter newsAdapter, List<NewsTab> tabs) {
		this.newsAdapter = newsAdapter;
		this.tabs = tabs;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Context context = container.getContext();
		View view = pageViews.get(position);
		NewsTab tab = getTab(position);
		if (view == null) {
			if(tab.default_item) {
				view = createNewsPage(context);
			}
			else {
				view = createWebPage(context, tab);
			}
			pageViews.put(position, view);
			
		}
		// A cached page may still be attached to the container it was last added to, so it is
		// detached before being added again.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		// The overlay is re-evaluated on every attach, so a page shows the current error state.
		updateErrorView(view.findViewById(R.id.layoutError), position);
		return view;
	}

	private View createNewsPage(Context context) {
		View view = View.inflate(context, R.layout.weather_news_item_vp_list, null);
		RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.lvNews);
		listView = (ListView) view.findViewById(R.id.lvTmp);
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		if(recyclerView.getAdapter() == null) {
			recyclerView.setAdapter(new NewsRecyclerAdapter(newsAdapter));
		}
		if(newsAdapter != null && newsAdapter.isNightMode()){
			view.setBackgroundResource(R.drawable.weather_card_bg_color_white);
		} else {
			view.setBackgroundResource(R.color.transparent);
		}
		recyclerView.setOnScrollListener(recyclerScrollListener);
		return view;
	}

	private View createWebPage(Context context, final NewsTab tab) {
		final View view = View.inflate(context, R.layout.weather_news_item_vp_web, null);
		final SystemWebView webView = (SystemWebView) view.findViewById(R.id.webNews);
        UIWeatherHomeAty.registerScene(webView);
        webView.clearContent();
        // With no url yet, the url is fetched first and loading is posted to the view, so
        // loadWebPage runs on the UI thread once the callback fires.
        if(TextUtils.isEmpty(tab.url)) {
			NewsContentLoader.loadTabUrl(tab, new NewsContentLoader.ContentCallback() {
                @Override
                public void onLoaded() {
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            loadWebPage(webView, tab.url);
                        }
                    });
                }
            });
		}
		else {
            loadWebPage(webView, tab.url);
		}
		return view;
	}

	private RecyclerView.OnScrollListener recyclerScrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrolled(RecyclerView recyclerView, int x, int y) {
			RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
			if (lm instanceof LinearLayoutManager) {
				LinearLayoutManager llm = (LinearLayoutManager) lm;
				// The visible range becomes an onScroll call: first 2 and last 6 give a visible
				// count of 6 - 2 + 1 = 5, and the total comes from the layout manager. The last
				// index is also kept for getLastVisiblePosition.
				int lastVisibleItemPosition = llm.findLastVisibleItemPosition();
				int firstVisibleItemPosition = llm.findFirstVisibleItemPosition();
				lastVisiblePosition = lastVisibleItemPosition;
				onScroll(listView, firstVisibleItemPosition, lastVisibleItemPosition - firstVisibleItemPosition + 1,lm.getItemCount());

			}
		}

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			NewsWeatherPagerAdapter.this.onScrollStateChanged(listView,newState);
		}
	};
	
	/**
	 * Without an error message and with no network, the no-network text is set first. A non-empty
	 * message shows the overlay with that text and resets the refresh button. An empty message
	 * hides a visible overlay and reloads the page: a web page is reloaded, fetching its url first
	 * when the tab has none. A news list holding at most one item is sent a zero scroll and the
	 * idle state 0, so the list listeners react as if it had scrolled.
	 */
	private void updateErrorView(View view, int position) {
		view.setOnClickListener(this);
		if(TextUtils.isEmpty(errorMessage) && !NetworkUtils.isNetworkAvailable(view.getContext())) {
			errorMessage = "无网络\n请链接网络再刷新一下试试...";
		}
		if(!TextUtils.isEmpty(errorMessage)) {
			if(newsAdapter != null && newsAdapter.isNightMode()){
				view.setBackgroundResource(R.drawable.weather_card_bg_color_white);
			} else {
				view.setBackgroundResource(R.drawable.main_bg_new);
			}
			view.setVisibility(View.VISIBLE);
			RoundRefreshView refreshView = (RoundRefreshView) view.findViewById(R.id.refresh_btn);
			TextView refreshTip = (TextView) view.findViewById(R.id.refresh_tip);
	        refreshTip.setText(errorMessage);
	        refreshView.reset();
		}
		else if(view.getVisibility() != View.GONE) {
			view.setVisibility(View.GONE);
			final View parent = (View) view.getParent();
			final SystemWebView webView = (SystemWebView) parent.findViewById(R.id.webNews);
			Context context = view.getContext();
			if(webView != null) {
				final NewsTab tab = getTab(position);
				if(tab.default_item || !TextUtils.isEmpty(tab.url)) {
					loadWebPage(webView, tab.url);
				}
				else {
					webView.clearContent();
					NewsContentLoader.loadTabUrl(tab, new NewsContentLoader.ContentCallback() {
                        @Override
                        public void onLoaded() {
                            webView.post(new Runnable() {
                                @Override
                                public void run() {
                                    loadWebPage(webView, tab.url);
                                }
                            });
                        }
                    });
					
				}
			}
			RecyclerView recyclerView = (RecyclerView) parent.findViewById(R.id.lvNews);
			if(recyclerView != null && newsAdapter != null && newsAdapter.getCount() <= 1) {
				recyclerScrollListener.onScrolled(recyclerView, 0, 0);
				recyclerScrollListener.onScrollStateChanged(recyclerView, 0);
			}
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object arg2) {
		// Only detaches; the view stays in pageViews for reuse.
		container.removeView(pageViews.get(position));
	}

	/**
	 * pageLoaded is true from the start of a real page until it finishes. While it is false,
	 * navigations without cAct get cAct=24 and videoDecode=hard appended. about:blank is ignored,
	 * so the blank page loaded after an error leaves the flag as it was.
	 */
	static class PageWebClient extends ProxyWebViewClient {
		public PageWebClient(Context context) {
			super(context);
		}
		private boolean pageLoaded = true;
		
		@Override
		public void onPageStarted(WebHost webHost, String url, Bitmap bitmap) {
			super.onPageStarted(webHost, url, bitmap);
			if(!"about:blank".equals(url)){
				pageLoaded = true;
			}
			// Undoes the INVISIBLE set by loadWebPage as soon as a page starts.
			if(webHost.getView().getVisibility() != View.VISIBLE) {
				webHost.getView().setVisibility(View.VISIBLE);
			}
		}
		
		@Override
		public void onPageFinished(WebHost webHost, String url) {
			super.onPageFinished(webHost, url);
			if(!"about:blank".equals(url)) {
				pageLoaded = false;
			}
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebHost webHost, String url) {
			String webUrl = null;
			if (!pageLoaded && !TextUtils.isEmpty(url) && !"about:blank".equals(url) && !url.contains("cAct")) {
				url = UrlBuilder.appendParam(url, "cAct", 24);
				webUrl = UrlBuilder.appendParam(url, "videoDecode", "hard");
			}
			else {
				webUrl = url;
			}
			return super.shouldOverrideUrlLoading(webHost, webUrl);
		}
		
		@Override
		public void onReceivedError(WebHost webHost, int errorCode, String description, String failingUrl) {
			super.onReceivedError(webHost, errorCode, description, failingUrl);
			// Stores the description for the overlay, blanks the page, then clicks the overlay, so
			// onClick and then updateErrorView show the description.
			errorMessage = description;
			webHost.loadUrl("about:blank");
			View parent = (View) webHost.getView().getParent();
			if(parent != null) {
				View errorView = parent.findViewById(R.id.layoutError);
				if(errorView != null) {
					errorView.performClick();
				}
			}
		}
	}
	/**
	 * A fresh client per load resets pageLoaded; the view stays invisible until the client's
	 * onPageStarted shows it.
	 */
	public static void loadWebPage(WebHost webHost, String url) {
		ProxyWebViewClient client = new PageWebClient(webHost.getContext());
		webHost.setWebViewClientProxy(client);
		webHost.getView().setVisibility(View.INVISIBLE);
		client.setInitialUrl(url);
		webHost.loadUrl(url);
	}
	@Override
	public int getCount() {
		return tabs == null?0: tabs.size();
	}
	public NewsTab getTab(int position) {
		// Returns null for any position outside 0 to getCount() - 1.
		return position < 0 || position >= getCount()?null:tabs.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		NewsTab tab = getTab(position);
		return tab == null?"":tab.title;
	}
	public int getLastVisiblePosition() {
		return lastVisiblePosition;
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Forwards only when the list view of newsAdapter and its scroll listener both exist.
		if(newsAdapter!= null && newsAdapter.getListView() != null && newsAdapter.getListView().getOnScrollListener() != null) {
			newsAdapter.getListView().getOnScrollListener().onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if(newsAdapter!= null && newsAdapter.getListView() != null && newsAdapter.getListView().getOnScrollListener() != null) {
			
			newsAdapter.getListView().getOnScrollListener().onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
	/**
	 * Adapts NewsListAdapter to a RecyclerView: view creation, binding, view types and count all
	 * come from the list adapter. Its onChanged events become notifyDataSetChanged; onInvalidated
	 * is ignored.
	 */
	class NewsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		private NewsListAdapter listAdapter = null;
		
		public NewsRecyclerAdapter (NewsListAdapter listAdapter) {
			this.listAdapter = listAdapter;
			listAdapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					NewsRecyclerAdapter.this.notifyDataSetChanged();
				}
				
				@Override
				public void onInvalidated() {
					
				}
			});
		}
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return listAdapter.createViewHolder(parent, viewType);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			listAdapter.bindViewHolder(holder, position);
		}
		
		@Override
		public int getItemViewType(int position) {
			return listAdapter.getItemViewType(position);
		}

		@Override
		public int getItemCount() {
			return listAdapter.getCount();
		}
		
	}

	@Override
	public void onClick(View v) {
		View parent = (View) v.getParent();
		// The page position is the key under which the overlay's parent is kept in pageViews.
		int index = pageViews.indexOfValue(parent);
		if(index >= 0) {
			index = pageViews.keyAt(index);
			updateErrorView(v, index);
			if(TextUtils.isEmpty(errorMessage) || errorMessage.equals("无网络\n请链接网络再刷新一下试试...")){//无错误或无网络时，同时更新前后两页
				// pageViews.get returns null for a neighbour that was never built or lies past
				// either end, and such a neighbour is skipped.
				View lastView = pageViews.get(index - 1);
				if(lastView != null){
					updateErrorView(lastView.findViewById(R.id.layoutError), index -1);
				}
				View nextView = pageViews.get(index + 1);
				if(nextView!=null){
					updateErrorView(nextView.findViewById(R.id.layoutError), index + 1);
				}
			}
			errorMessage="";//清空错误信息
		}
	}


}
