/*
 * Wraps the calls a service makes to refresh widgets: a plain redraw, a forced city reload
 * followed by a redraw, a flag so the next draw reloads cities, and a weather update. Every redraw
 * sends the shared refresh broadcast and also calls the astro provider's own requestRefresh.
 */
package com.ralrazo.Widget;

import android.content.Context;

import com.ralrazo.Control.CalendarController;
import com.ralrazo.Widget.astro.WidgetAstroBaseProvider;

/**
 * TimeService 用的插件刷新：重绘、重新读数据后重绘、释放。
 */
public class WidgetRefresher {

	private final Context context;

	public WidgetRefresher(Context context) {
		this.context = context;
	}

	/** 重新读城市列表，周历月历回到今天，各插件重绘 */
	public void reloadAndUpdate() {
		// The city list is reloaded before the broadcast, so the redraw it triggers can read the
		// new list.
		CalendarController.getInstance(context).loadCities(context, true);
		WidgetUtils.sendUpdate(context, 11);
		WidgetAstroBaseProvider.requestRefresh(context, 0);
	}

	/** 各插件重绘 */
	public void update() {
		WidgetUtils.sendUpdate(context, 0);
		WidgetAstroBaseProvider.requestRefresh(context, 0);
	}

	/** 熄屏或关机：下次绘制时重新读城市列表 */
	public void release() {
		CalendarController.getInstance(context).setCityListChanged(context, true);
	}

	/** 更新插件城市的天气 */
	public void refreshData() {
		WidgetUtils.updateWeather(context, false);
	}
}
