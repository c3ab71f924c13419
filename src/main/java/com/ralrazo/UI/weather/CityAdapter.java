/*
 * Adapts a list of cities to a view pager, with one WeatherCardView card per city. Cards are
 * recycled: destroyItem recycles a card and queues it in cachedItems, and instantiateItem takes
 * from that queue before building a new card. activeItems holds the attached cards and doubles as
 * the lock for every lookup and for attach and detach. A new card either loads its city at once
 * through loadCity or, while deferLoad is set, waits in deferredItems until flushDeferred runs.
 * Because getItemPosition answers POSITION_NONE, every notifyDataSetChanged, including the one
 * from setCities, makes the pager rebuild all pages.
 */
package com.ralrazo.UI.weather;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.Control.UpdateWeatherService;
import com.ralrazo.UI.news.manager.NewsInfoHelper;
import com.ralrazo.UI.news.manager.SohuInformationManager;
import com.ralrazo.UI.tools.ScreenUtils;
import com.ralrazo.UI.weather.view.WeatherCardView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public class CityAdapter extends PagerAdapter {
	UIWeatherHomeAty homeActivity;
	private List<CityWeatherInfo> cityInfos = null;
	/**
	 * Cards currently attached to the pager; scanned by all lookups and synchronized on by them,
	 * by instantiateItem and by destroyItem.
	 */
	private volatile ArrayList<WeatherCardView> activeItems = new ArrayList<WeatherCardView>();
	/**
	 * Recycled cards, taken from the front by instantiateItem before any new card is constructed.
	 */
	private volatile LinkedList<WeatherCardView> cachedItems = new LinkedList<WeatherCardView>();
	/**
	 * When true, instantiateItem queues new cards in deferredItems instead of loading them;
	 * flushDeferred loads the queue later.
	 */
	boolean deferLoad = false;
	/**
	 * When true, loadCity never asks for a network update and only loads weather through the
	 * helper.
	 */
	boolean skipUpdate = false;
	List<WeatherCardView> deferredItems = new Vector<WeatherCardView>();
	public static int preloadPages = 3;
	private SohuInformationManager infoManager;
	private NewsInfoHelper newsManager;
	private NewsAdManager cardHelper;
	private View headerView;
	public CityAdapter(final UIWeatherHomeAty context, List<CityWeatherInfo> mCityInfos) {
		cityInfos = mCityInfos;
		homeActivity = context;
		infoManager = new SohuInformationManager();
		newsManager = new NewsInfoHelper();
		cardHelper = new NewsAdManager();
	}
	
	public void setHeaderView(View headerView) {
		this.headerView = headerView;
	}

	/**
	 * Replaces the contents of the existing list in place, so the list handed to the constructor
	 * stays the one in use; nothing happens if either list is null.
	 */
	public void setCities(List<CityWeatherInfo> cities) {
		if(cities != null && cityInfos != null) {
			cityInfos.clear();
			cityInfos.addAll(cities);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Hands an update result to the first active card with the same city code and the same
	 * requestId; a card whose requestId differs is skipped, so a result for an older request
	 * reaches no card.
	 */
	public void updateCityItem(String cityCode, int id, int errorCode, int requestId, WeatherUpdateCallback callback) {
		WeatherCardView item = null;
		synchronized(activeItems)
		{
			if (activeItems == null || activeItems.size() == 0)
				return;
			for (Iterator<WeatherCardView> iterator = activeItems.iterator(); iterator.hasNext();) {
				item = iterator.next();
				if (item != null && cityCode.equals(item.cityCode)) {
					if(requestId == item.requestId) {
						item.onWeatherUpdated(id, errorCode, callback);
						return;
					}
				}
			}
		}
	}
	
	/**
	 * Returns the first active card whose cardId equals id, or null when no card matches or none
	 * are active.
	 */
	public WeatherCardView findItemById(int id) {
		synchronized(activeItems)
		{
			if (activeItems == null || activeItems.size() == 0)
				return null;
			for (Iterator<WeatherCardView> iterator = activeItems.iterator(); iterator.hasNext();) {
				WeatherCardView item = iterator.next();
				if(id == item.cardId) {
					return item;
				}
			}
			return null;
		}
	}
	
	@Override
	public int getCount() {
		return cityInfos.size();
	}
	
	/**
	 * Matches on the position stored by instantiateItem; returns null when no active card sits at
	 * pos.
	 */
	public WeatherCardView findItemByPosition(int pos) {
		synchronized(activeItems)
		{
			if (activeItems == null || activeItems.size() == 0)
				return null;
			for (Iterator<WeatherCardView> iterator = activeItems.iterator(); iterator.hasNext();) {
				WeatherCardView item = iterator.next();
				if(pos == item.position) {
					return item;
				}
			}
			return null;
		}
	}


	@Override
	public int getItemPosition(Object object) {
		// Every page counts as changed, so the pager destroys and recreates all pages on each data
		// change rather than keeping stale city cards.
		return POSITION_NONE;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Loads each queued card at its stored position, skipping stale ones: if the city list shrank
	 * to 3, a card queued at position 4 is not loaded. The queue is emptied afterwards either way.
	 */
	public void flushDeferred() {
		for (int di = 0; di < deferredItems.size(); ++di) {
			WeatherCardView w = deferredItems.get(di);
			if (w.position >= getCount()) {
				continue;
			}
			loadCity(w, w.position);
		}
		this.deferredItems.clear();
	}

	/**
	 * Only the city whose code matches the controller's current city can trigger a network update,
	 * and only when skipUpdate is false and the helper reports needsUpdate. Then the card shows
	 * its refreshing state; in every other case the weather is loaded straight into the card.
	 */
	void loadCity(WeatherCardView view, int position) {
		CityWeatherInfo info = cityInfos.get(position);
		boolean refreshed = false;
		String cityCode = homeActivity.uiController.getCurrentCityCode();
		if (info.getCityCode().equals(cityCode)
				&& !skipUpdate
				&& homeActivity.weatherHelper
						.needsUpdate(info.getCityCode(), info.getCityName(), info.getFromGps())) {
			UpdateWeatherService.requestUpdate(homeActivity, info.getId(),
					info.getCityCode());
			view.showRefreshing();
			refreshed = true;
		}
		if (!refreshed) {
			homeActivity.weatherHelper.loadWeather(info, view);
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		synchronized(activeItems)
		{
			WeatherCardView guiItem;
			if (this.cachedItems.size() == 0) {
				guiItem = new WeatherCardView(homeActivity, cardHelper, infoManager, newsManager);

			} else {
				guiItem = this.cachedItems.removeFirst();
			}
			guiItem.setHeaderView(headerView);
			guiItem.prepare();
			View view = guiItem.getView();
			// A recycled view may still be attached to its old container, and adding a view that
			// already has a parent throws, so it is detached first.
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			view.setTag(Integer.valueOf(position));
			guiItem.position = position;
			// The card joins activeItems before refreshSameCity runs, which skips the card itself.
			this.activeItems.add(guiItem);
			CityWeatherInfo info = cityInfos.get(position);
			if (info != null) {
				guiItem.setCityInfo(info);
				refreshSameCity(guiItem);
				if (this.deferLoad) {
					if (!this.deferredItems.contains(guiItem)) {
						this.deferredItems.add(guiItem);
					}
				} else {
					loadCity(guiItem, position);
				}
			}
			// The returned view is the page key that destroyItem and isViewFromObject compare by
			// identity.
			container.addView(view);
			return view;
		}
	}

	/**
	 * Refreshes every other active card that shows the same city with the same requestId. Returns
	 * early for a null card or an empty city code.
	 */
	public void refreshSameCity(WeatherCardView guiItem) {
		WeatherCardView item = null;
		synchronized(activeItems)
		{
			if (guiItem == null || guiItem.cityCode.isEmpty()
					|| activeItems == null || activeItems.size() == 0)
				return;

			for (Iterator<WeatherCardView> iterator = activeItems.iterator(); iterator.hasNext();) {
				item = iterator.next();
				if (item != guiItem && guiItem.cityCode.equals(item.cityCode)) {
					if(guiItem.requestId == item.requestId)
					item.refresh();
				}
			}
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (container != null && container instanceof ViewGroup) {
			ScreenUtils.getInstance().release((ViewGroup) container);
		}
		WeatherCardView item = null;
		synchronized(activeItems)
		{
			// With no active cards there is nothing to recycle, so the view is only detached.
			if (activeItems == null || activeItems.size() == 0) {
				container.removeView((View) object);
				return;
			}
			for (Iterator<WeatherCardView> iterator = activeItems.iterator(); iterator.hasNext();) {
				item = iterator.next();
				// The card is found by the identity of the view returned from instantiateItem. The
				// break is required, since removing from the list and then advancing the iterator
				// would throw ConcurrentModificationException.
				if (item.getView() == object) {
					item.recycle();
					this.cachedItems.addLast(item);
					activeItems.remove(item);
					break;
				}
			}
			container.removeView((View) object);
		}
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
}
