package com.ralrazo.UI.Alarm;

/**
 * 语音闹钟的播报状态。
 */
public class AlarmState {
	/** 正在播报 */
	public static boolean alarmRunning = false;
}
