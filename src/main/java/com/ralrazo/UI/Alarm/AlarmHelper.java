/*
 * Counts the configured voice alarms by filling a fresh list from the controller's alarm data and
 * returning its size. It uses the application-wide context, so it needs no caller context.
 */
package com.ralrazo.UI.Alarm;

import com.ralrazo.CommData.AlarmInfo;
import com.ralrazo.Control.CalendarController;
import com.ralrazo.UI.CalendarApp;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音闹钟的查询。
 */
public class AlarmHelper {

	/** 设了几个闹钟 */
	public static int getAlarmCount() {
		List<AlarmInfo> alarms = new ArrayList<AlarmInfo>();
		// getAlarms fills the list passed in rather than returning one, so a new empty list is
		// needed on each call or counts would accumulate.
		CalendarController.getInstance(CalendarApp.appContext).getAlarmData().getAlarms(alarms);
		return alarms.size();
	}
}
