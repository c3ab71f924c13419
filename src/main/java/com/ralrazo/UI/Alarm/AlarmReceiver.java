/*
 * Handles the alarm broadcast whose "requestCode" extra is an alarm id, and speaks today's date
 * and weather when the alarm should ring. It finds the matching alarm in the controller's alarm
 * data. A state "0" alarm is ignored. A state "2" (one-shot) alarm is switched off, saved and
 * unscheduled before speaking. A state "1" alarm speaks only if today is one of its weekdays.
 * AlarmState.alarmRunning is set while the TextToSpeech engine initialises.
 */
package com.ralrazo.UI.Alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.speech.tts.TextToSpeech;

import com.ralrazo.CommData.AlarmInfo;
import com.ralrazo.Control.CalendarController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 语音天气闹钟（广播 com.ralrazo.UI.Alarm.AlarmReceivers，extra "requestCode" 为闹钟 id）：闹钟开着、
 * 今天在它的星期里时，用 TextToSpeech 播报今天的日期和天气；只响一次的闹钟响过后关掉。
 */
public class AlarmReceiver extends BroadcastReceiver {

	/**
	 * Static so the anonymous OnInitListener can reach the engine it belongs to, since the
	 * listener cannot refer to the object still being constructed; each broadcast replaces it.
	 */
	static TextToSpeech tts;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Application context, because the receiver's context is only valid during onReceive while
		// TextToSpeech keeps using it afterwards.
		final Context app = context.getApplicationContext();
		String id = intent.getStringExtra("requestCode");
		List<AlarmInfo> alarms = new ArrayList<AlarmInfo>();
		CalendarController.getInstance(app).getAlarmData().getAlarms(alarms);
		AlarmInfo alarm = null;
		// There is no break, so if two alarms share an id the last one wins; a missing extra (null
		// id) matches nothing and ends at the null check below.
		for (AlarmInfo a : alarms) {
			if (a.getIdAlarmInfo().equals(id)) {
				alarm = a;
			}
		}
		if (alarm == null || "0".equals(alarm.getIsWorking())) {
			return;
		}
		// A one-shot alarm is persisted as off and its daily repeat is cancelled first, and the
		// weekday filter is skipped, so it speaks once whatever today is.
		if ("2".equals(alarm.getIsWorking())) {
			alarm.setIsWorking("0");
			CalendarController.getInstance(app).getAlarmData().updateAlarm(alarm);
			AlarmTimeUtil.cancel(app, alarm);
		} else {
			// 1 星期一 … 7 星期日
			int weekDay = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
			// Wrapping both sides in commas makes the match whole-number: week "1,3" becomes
			// ",1,3," and contains ",3," but would not match a week of "13".
			if (!("," + alarm.getWeek() + ",").contains("," + weekDay + ",")) {
				return;
			}
		}
		// The text is built before the engine starts, so it reflects the date and weather at
		// broadcast time.
		final String speech = new AlarmWeatherHelper(app).getWeatherSpeech();
		AlarmState.alarmRunning = true;
		tts = new TextToSpeech(app, new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				if (status == TextToSpeech.SUCCESS) {
					tts.setLanguage(Locale.CHINA);
					tts.speak(speech, TextToSpeech.QUEUE_FLUSH, null, "alarm");
				}
				// Cleared whether or not init succeeded, right after speak queues the text, not
				// when playback ends.
				AlarmState.alarmRunning = false;
			}
		});
	}
}
