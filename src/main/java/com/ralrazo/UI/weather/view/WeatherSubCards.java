/*
 * Draws the lower part of one weather card from the response stored for a city. Each block is
 * parsed from its own JSON key and hidden when that key is missing. prepare must run once with the
 * inflated card to find the three containers and wire the click handler for the living-index list.
 * After that, bind redraws everything and can run on every refresh. The news block is rebuilt only
 * when its fetch address changes, and this object serves as its load callback, so a
 * pull-to-refresh restarts the list from that address.
 */
package com.ralrazo.UI.weather.view;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.nd.calendar.logic.WeatherResolver;
import com.nd.calendar.util.JsonUtils;
import com.ralrazo.CommData.LivingCardInfo;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.R;
import com.ralrazo.UI.customview.CircleRecyclerView.LivingAdapter;
import com.ralrazo.UI.customview.CircleRecyclerView.RecyclerItemClickListener;
import com.ralrazo.UI.news.manager.NewsInfoHelper;
import com.ralrazo.UI.news.manager.SohuInformationManager;
import com.ralrazo.UI.weather.NewsAdManager;
import com.ralrazo.UI.weather.UIWeatherHomeAty;
import com.ralrazo.UI.weather.bean.HoursWeatherEntity;
import com.ralrazo.UI.weather.bean.LivingEntity;
import com.ralrazo.UI.weather.bean.NewsListEntity;
import com.ralrazo.UI.weather.view.listener.LoadCallback;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 天气卡片下半部分的三块，数据在城市已存的天气应答里（应答里没有的块不显示）：
 * "hours"（HoursWeatherEntity）画成逐小时曲线 TwentyFourthWeatherCurve；
 * "guide"（LivingEntity）是生活指数横排列表，点一项经 JumpUrlControl 打开它的 act；
 * "news"（NewsListEntity）是资讯列表 PullRefreshWeatherNewsListView：从 fetchUrl 起一页页加载，频道为 baiduNewsTab，
 * 下拉刷新时从 fetchUrl 重新加载。
 */
public class WeatherSubCards implements LoadCallback {
	private final UIWeatherHomeAty activity;
	private final NewsAdManager adManager;
	private final SohuInformationManager sohuManager;
	private final NewsInfoHelper newsHelper;

	/**
	 * These are null until prepare runs, and every bind method uses them without a null check.
	 */
	private ViewGroup hoursView;
	private RecyclerView livingView;
	private ViewGroup newsView;
	/**
	 * Replaced on each bind, never edited in place. The click handler reads it at click time, so
	 * it always matches the adapter set last.
	 */
	private List<LivingCardInfo> livingItems = new ArrayList<LivingCardInfo>();
	private PullRefreshWeatherNewsListView newsList;
	/**
	 * Fetch address of the news list currently shown, or null when the block is hidden. bindNews
	 * compares against it to decide whether to reload.
	 */
	private String newsUrl;

	WeatherSubCards(UIWeatherHomeAty activity, NewsAdManager adManager, SohuInformationManager sohuManager,
			NewsInfoHelper newsHelper) {
		this.activity = activity;
		this.adManager = adManager;
		this.sohuManager = sohuManager;
		this.newsHelper = newsHelper;
	}

	void prepare(View card) {
		hoursView = (ViewGroup) card.findViewById(R.id.card_hours);
		newsView = (ViewGroup) card.findViewById(R.id.card_news);
		livingView = (RecyclerView) card.findViewById(R.id.card_living);
		livingView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
		livingView.addOnItemTouchListener(new RecyclerItemClickListener(livingView) {
			@Override
			public void onItemClick(View view, int position) {
				// Positions outside the current list are ignored, and a null intent opens nothing.
				if (position >= 0 && position < livingItems.size()) {
					Intent intent = JumpUrlControl.getActionIntent(activity, livingItems.get(position).act_url);
					if (intent != null) {
						activity.startActivity(intent);
					}
				}
			}
		});
	}

	/** 按城市已存的天气应答重画三块；position 是卡片的位置 */
	void bind(int cityId, int position) {
		// When weather is null, every part below is null, so all three blocks are hidden.
		JSONObject weather = JsonUtils.parse(WeatherResolver.getCachedWeather(activity, cityId));
		bindHours(part(weather, "hours", HoursWeatherEntity.class), position);
		bindLiving(part(weather, "guide", LivingEntity.class));
		bindNews(part(weather, "news", NewsListEntity.class));
	}

	/**
	 * Reads one sub-object and maps its string form to type with Gson. A missing key or a null
	 * response gives null rather than an empty object; for example, with no "guide" key,
	 * bindLiving receives null and hides the list.
	 */
	private static <T> T part(JSONObject weather, String key, Class<T> type) {
		JSONObject part = weather == null ? null : weather.optJSONObject(key);
		return part == null ? null : new Gson().fromJson(part.toString(), type);
	}

	private void bindHours(HoursWeatherEntity hours, int position) {
		hoursView.removeAllViews();
		// The block is hidden when the temperature data is missing or when there are fewer than
		// two hourly items.
		if (hours == null || hours.temp == null || hours.items == null || hours.items.size() < 2) {
			hoursView.setVisibility(View.GONE);
			return;
		}
		// 每小时一格宽
		int width = hours.items.size() * (int) activity.getResources().getDimension(R.dimen.weather_hours_curve_interval);
		// The width is the item count times the interval dimension, truncated to int before
		// multiplying. Example: 24 items at 40px give 960px. position is passed on to the curve.
		hoursView.addView(new TwentyFourthWeatherCurve(activity, hours, position),
				new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
		hoursView.setVisibility(View.VISIBLE);
	}

	private void bindLiving(LivingEntity guide) {
		// A missing block or item list becomes an empty list, never null, so the loop and the
		// click handler need no null check.
		livingItems = guide == null || guide.items == null ? new ArrayList<LivingCardInfo>() : guide.items;
		for (LivingCardInfo item : livingItems) {
			// 没有图标地址的指数用自带的图标
			if (TextUtils.isEmpty(item.icon) && item.id != null) {
				// Only items that have an id but no icon address get the built-in icon, and the
				// items are changed in place.
				item.icon_resid = LivingCardInfo.getDefaultIconResId(item.id);
			}
		}
		livingView.setAdapter(new LivingAdapter(livingItems, activity));
		// The adapter is set even when the list is empty, so stale items disappear while the list
		// is hidden.
		livingView.setVisibility(livingItems.isEmpty() ? View.GONE : View.VISIBLE);
	}

	private void bindNews(NewsListEntity news) {
		// With no block or no fetch address, the list is dropped and newsUrl is cleared, so a
		// later block with any address loads afresh.
		if (news == null || TextUtils.isEmpty(news.fetchUrl)) {
			newsView.removeAllViews();
			newsList = null;
			newsUrl = null;
			newsView.setVisibility(View.GONE);
			return;
		}
		newsView.setVisibility(View.VISIBLE);
		if (news.fetchUrl.equals(newsUrl)) {
			// 同一个资讯列表（只是天气更新了），不重新加载
			return;
		}
		newsUrl = news.fetchUrl;
		// A different address replaces the whole list view, and the earlier list's pages are
		// discarded with it.
		newsView.removeAllViews();
		newsList = new PullRefreshWeatherNewsListView(activity);
		// This object receives the list's load callbacks; onLoad restarts it from newsUrl.
		newsList.setCallBack(this);
		newsList.setNewsAdManager(adManager);
		newsList.setSohuInformationManager(sohuManager);
		newsList.setVideoInformationManager(newsHelper);
		newsList.setNewsTabs(news.baiduNewsTab);
		newsView.addView(newsList, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Starts the first load from newsUrl with no further arguments; onLoad repeats this same
		// call.
		newsList.onNewsLoaded(newsUrl, null, null);
	}

	/** 下拉刷新：从第一页重新加载 */
	@Override
	public void onLoad() {
		// Once the block is hidden, newsList is null, so a late callback does nothing.
		if (newsList != null) {
			newsList.onNewsLoaded(newsUrl, null, null);
		}
	}

	@Override
	public void setNoData(boolean emptyList) {
		// 加载状态由资讯列表自己的底部显示
	}
}
