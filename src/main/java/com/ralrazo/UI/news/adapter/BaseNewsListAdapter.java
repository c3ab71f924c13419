/*
 * Base adapter for paged news lists. handleResponse turns one JSON page into NewsCardInfo items,
 * fills Sohu placeholder cards from the shared Sohu story stack, appends the page or replaces the
 * list with it, then reports the next page address to the listener. Subclasses own newsList and
 * the row views; isHidden and openLink decide which cards show and where a tap leads.
 */
package com.ralrazo.UI.news.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import com.google.gson.Gson;
import com.ralrazo.UI.information.SohuDetailInfoActivity;
import com.ralrazo.UI.news.bean.NewsCardInfo;
import com.ralrazo.UI.news.bean.SohuNewsList;
import com.ralrazo.UI.news.manager.NewsInfoHelper;
import com.ralrazo.UI.news.manager.SohuInformationManager;
import com.ralrazo.UI.weather.NewsAdManager;
import com.ralrazo.UI.weather.bean.NewsEntity;
import com.ralrazo.UI.weather.view.listener.WeatherCardList;
import com.ralrazo.scenelib.activity.web.WebViewActivityForJS;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.List;

/**
 * 资讯列表适配器的基类：分页数据的解析、搜狐新闻的混入与点击打开链接
 */
public abstract class BaseNewsListAdapter extends BaseAdapter {

	/** 一页资讯加载完成：nextUrl 下一页地址，lastPage 是否最后一页 */
	public interface NewsAdapterListener {
		void onNewsLoaded(String nextUrl, boolean lastPage);
	}

	/**
	 * Subclasses must assign this before handleResponse runs, because that method clears it or
	 * appends to it.
	 */
	protected List<NewsCardInfo> newsList;
	private SohuInformationManager sohuManager;
	private NewsInfoHelper newsInfoHelper;
	private NewsAdManager newsAdManager;
	private NewsAdapterListener newsLoadListener;
	private boolean loading;
	private boolean netError;

	/**
	 * 搜狐卡片要从搜狐新闻栈里取一条填充，栈空时隐藏；没有视频管理器时隐藏视频卡片
	 */
	protected boolean isHidden(NewsCardInfo info) {
		if (info == null) {
			return true;
		}
		if (info.isSohuCard()) {
			// A Sohu card is hidden only when both link and title are empty; either one alone is
			// enough to show it.
			return TextUtils.isEmpty(info.link) && TextUtils.isEmpty(info.title);
		}
		if (info.isVideoCard()) {
			// Video cards stay hidden until a helper is set through setNewsInfoHelper.
			return newsInfoHelper == null;
		}
		return false;
	}

	/**
	 * 搜狐新闻在搜狐详情页打开，其它链接在网页里打开
	 */
	public void openLink(Context context, NewsCardInfo info) {
		Intent intent;
		if (info.isSohuCard()) {
			intent = new Intent(context, SohuDetailInfoActivity.class);
			intent.putExtra("sohu_link", info.link);
		} else {
			intent = new Intent(context, WebViewActivityForJS.class);
			intent.putExtra("URL", info.link);
		}
		// Starting an activity from a non-Activity context, such as the application context,
		// requires FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public SohuInformationManager getSohuManager() {
		return sohuManager;
	}

	public NewsInfoHelper getVideoManager() {
		return newsInfoHelper;
	}

	public void setNewsAdManager(NewsAdManager newsAdManager) {
		this.newsAdManager = newsAdManager;
	}

	public void setSohuInformationManager(SohuInformationManager sohuManager) {
		this.sohuManager = sohuManager;
	}

	public void setNewsInfoHelper(NewsInfoHelper newsInfoHelper) {
		this.newsInfoHelper = newsInfoHelper;
	}

	public void setNewsLoadListener(NewsAdapterListener listener) {
		this.newsLoadListener = listener;
	}

	/**
	 * 解析一页资讯（items、nextPage）。refresh 时替换原列表，否则追加。
	 * 搜狐卡片用搜狐新闻栈中的新闻填充，栈用完后再请求。
	 *
	 * @return 是否有新的资讯
	 */
	public boolean handleResponse(JSONObject response, boolean refresh) {
		// Checks the raw JSON before running Gson. A false result means nothing was added, the
		// list did not change and the listener was not called.
		if (response == null || response.optJSONArray("items") == null) {
			return false;
		}
		NewsEntity entity = new Gson().fromJson(response.toString(), NewsEntity.class);
		if (entity.items == null || entity.items.isEmpty()) {
			return false;
		}
		int sohuNeeded = 0;
		// Each Sohu placeholder takes one story from sohuManager, and when none is left the card
		// is dropped and counted. Example: three Sohu cards with one story left keeps the first
		// card, removes the other two and ends with sohuNeeded at 2.
		Iterator<NewsCardInfo> it = entity.items.iterator();
		while (it.hasNext()) {
			NewsCardInfo info = it.next();
			if (info.isSohuCard()) {
				SohuNewsList.SohuNewsBean bean = sohuManager != null ? sohuManager.popNews() : null;
				if (bean == null) {
					sohuNeeded++;
					// Removing through the iterator rather than the list avoids a
					// ConcurrentModificationException during the loop.
					it.remove();
					continue;
				}
				info.sohuNewsId = bean.newsId;
				info.title = bean.title;
				info.link = bean.link;
				info.body = bean.description;
				// The first picture becomes the main image, and the full list and its size feed
				// the multi-image layout in NewsCard.
				if (bean.pics != null && !bean.pics.isEmpty()) {
					info.image = bean.pics.get(0);
					info.imageExtra = bean.pics;
					info.imageCount = bean.pics.size();
				}
			}
		}
		// Requests exactly as many stories as were missing, so that Sohu cards on later pages can
		// be filled.
		if (sohuNeeded > 0 && sohuManager != null && sohuManager.canLoad()) {
			sohuManager.loadNews(sohuNeeded);
		}
		// A refresh replaces the whole list; otherwise the page is appended after the items
		// already shown.
		if (refresh) {
			newsList.clear();
		}
		newsList.addAll(entity.items);
		netError = false;
		notifyDataSetChanged();
		if (newsLoadListener != null) {
			// A null or empty nextPage marks this page as the last one.
			newsLoadListener.onNewsLoaded(entity.nextPage, TextUtils.isEmpty(entity.nextPage));
		}
		return true;
	}

	/**
	 * Each state change is followed by notifyDataSetChanged so the list redraws.
	 */
	public void onLoadStart() {
		loading = true;
		netError = false;
		notifyDataSetChanged();
	}

	public void onLoadFinished() {
		loading = false;
		notifyDataSetChanged();
	}

	public void showNetError() {
		loading = false;
		netError = true;
		notifyDataSetChanged();
	}

	/** 列表为空时第一行需要留出头部的位置 */
	public boolean isHeaderPaddingNeeded() {
		// Also returns true when newsList has not been assigned yet.
		return newsList == null || newsList.isEmpty();
	}

	/** 列表的点击与滚动监听（由子类保存） */
	public abstract WeatherCardList getItemClickListener();

	/**
	 * Returns the same object as getItemClickListener.
	 */
	public WeatherCardList getListView() {
		return getItemClickListener();
	}
}
