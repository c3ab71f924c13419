/*
 * The row is built once on the first getView and returned for every later call, so the tab strip
 * and ViewPager survive list refreshes. A channel change rebuilds the pager adapter and tab views
 * in place. Page swipes and tab taps stay in step through selectTab, and setMeasuredHeight resizes
 * the row through notifyDataSetChanged. Load-more checks are passed on to NewsWeatherPagerAdapter.
 */
package com.ralrazo.UI.weather;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.UI.weather.bean.NewsTab;

import java.util.Collections;
import java.util.List;

/**
 * 天气卡片资讯列表（外层 ListView）的适配器。只有一行：资讯频道的标签条和频道翻页（NewsWeatherPagerAdapter，
 * 默认频道是原生资讯列表，其它频道是网页）。行高等于列表的高度，资讯在行内的列表里滚动，
 * 行内列表看到的最后一条（getLastVisibleItem）决定外层何时加载下一页。
 */
public class WeatherListAdapter extends BaseAdapter {
	private final NewsListAdapter newsAdapter;
	/**
	 * Never null or empty: it starts as one default tab, and setNewsTabs ignores empty input.
	 */
	private List<NewsTab> tabs;
	private NewsWeatherPagerAdapter pagerAdapter;
	private LinearLayout row;
	private LinearLayout tabStrip;
	private ViewPager pager;
	/**
	 * Zero until the list reports its height; until then the row wraps its content.
	 */
	private int measuredHeight;
	private boolean loadMoreEnabled;

	public WeatherListAdapter(NewsListAdapter newsAdapter) {
		this.newsAdapter = newsAdapter;
		// 没有频道时只有原生资讯列表一页
		NewsTab tab = new NewsTab();
		tab.default_item = true;
		tabs = Collections.singletonList(tab);
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return tabs;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored because getCount is always 1 and the single row is cached in row.
		if (row == null) {
			Context context = parent.getContext();
			row = new LinearLayout(context);
			row.setOrientation(LinearLayout.VERTICAL);
			tabStrip = new LinearLayout(context);
			row.addView(tabStrip, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			pager = new ViewPager(context);
			// A height of zero with weight 1 lets the pager take all the height left under the tab
			// strip.
			row.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
			pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					selectTab(position);
				}
			});
			bindTabs();
		}
		// Layout params are applied again on every call so a height changed through
		// setMeasuredHeight takes effect on the next getView.
		row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				measuredHeight > 0 ? measuredHeight : ViewGroup.LayoutParams.WRAP_CONTENT));
		return row;
	}

	private void bindTabs() {
		// A new pager adapter is built for each tab list rather than updating the old one.
		pagerAdapter = new NewsWeatherPagerAdapter(newsAdapter, tabs);
		pager.setAdapter(pagerAdapter);
		tabStrip.removeAllViews();
		for (int i = 0; i < tabs.size(); i++) {
			// index is copied into a final so each click listener keeps its own tab number.
			final int index = i;
			TextView tab = new TextView(tabStrip.getContext());
			tab.setText(pagerAdapter.getPageTitle(i));
			tab.setTextColor(0xffffffff);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(0, 20, 0, 20);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(index);
				}
			});
			tabStrip.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		}
		// 只有一个频道时不显示标签条
		tabStrip.setVisibility(tabs.size() > 1 ? View.VISIBLE : View.GONE);
		// Keeps the pager's current page highlighted after a rebuild.
		selectTab(pager.getCurrentItem());
	}

	private void selectTab(int position) {
		for (int i = 0; i < tabStrip.getChildCount(); i++) {
			// The selected tab is fully opaque and the others sit at 0.6 alpha.
			tabStrip.getChildAt(i).setAlpha(i == position ? 1f : 0.6f);
		}
	}

	/** 资讯频道；空时保留原来的频道 */
	public void setNewsTabs(List<NewsTab> newsTabs) {
		if (newsTabs == null || newsTabs.isEmpty()) {
			return;
		}
		// Before the first getView there is no pager, so the tabs are only stored here and are
		// bound when the row is built.
		tabs = newsTabs;
		if (pager != null) {
			bindTabs();
		}
	}

	/** 列表的高度变了时，行跟着变高 */
	public void setMeasuredHeight(int height) {
		// An unchanged height returns early and causes no relayout of the list.
		if (height != measuredHeight) {
			measuredHeight = height;
			notifyDataSetChanged();
		}
	}

	public void setLoadMoreEnabled(boolean enabled) {
		loadMoreEnabled = enabled;
		if (enabled && row != null) {
			// 可以加载后，行内列表的底部已在眼前（例如列表还空着）时就加载，不等它滚动
			row.post(new Runnable() {
				@Override
				public void run() {
					// Simulates a scroll with firstVisible 0 and a visible count of the last
					// visible position plus one, so the pager adapter's own check compares that
					// range with newsAdapter's count. post runs it later from the UI thread's
					// queue.
					pagerAdapter.onScroll(null, 0, pagerAdapter.getLastVisiblePosition() + 1, newsAdapter.getCount());
				}
			});
		}
	}

	public boolean isLoadMoreEnabled() {
		return loadMoreEnabled;
	}

	/** 行内资讯列表最后一条看得到的位置 */
	public int getLastVisibleItem() {
		// Returns 0 before the row is built.
		return pagerAdapter == null ? 0 : pagerAdapter.getLastVisiblePosition();
	}

	/** 资讯列表的广告位：天气卡片的资讯不带广告（NewsAdManager 不提供广告数据），没有广告位 */
	public View getAdView() {
		return null;
	}
}
