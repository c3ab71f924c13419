/*
 * Eager singleton that hands a caller's list to CalendarController's alarm store to be filled. It
 * uses CalendarApp.appContext, which must already be set when loadAlarms runs.
 */
package com.ralrazo.UI.setting;

import com.ralrazo.CommData.AlarmInfo;
import com.ralrazo.Control.CalendarController;
import com.ralrazo.UI.CalendarApp;

import java.util.List;

/**
 * 设置页读取已有闹钟：即 CalendarController 的闹钟数据。
 */
public class AlarmDataStore {

	private static final AlarmDataStore instance = new AlarmDataStore();

	public static AlarmDataStore getInstance() {
		return instance;
	}

	/** 把已有闹钟加到 list 后面 */
	public void loadAlarms(List<AlarmInfo> list) {
		CalendarController.getInstance(CalendarApp.appContext).getAlarmStore().loadAlarms(list);
	}
}
