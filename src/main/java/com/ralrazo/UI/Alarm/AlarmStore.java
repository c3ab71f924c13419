/*
 * Returns the voice alarm count by delegating to AlarmHelper.
 */
package com.ralrazo.UI.Alarm;

/**
 * 语音闹钟的数目（同 AlarmHelper.getAlarmCount）。
 */
public class AlarmStore {

	public static int getCount() {
		return AlarmHelper.getAlarmCount();
	}
}
