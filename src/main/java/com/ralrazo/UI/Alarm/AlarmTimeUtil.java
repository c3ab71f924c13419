/*
 * Computes the next ring time for an alarm and registers or cancels it with AlarmManager. schedule
 * turns the alarm's hour and minute into "HHmm", asks getNextAlarmTime for the first matching
 * moment, and sets a daily repeating broadcast from then. Weekday filtering on later days is left
 * to AlarmReceiver. cancel rebuilds the same PendingIntent so AlarmManager can match and remove
 * it.
 */
package com.ralrazo.UI.Alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ralrazo.CommData.AlarmInfo;

import java.util.Calendar;

/**
 * 闹钟下次响的时刻。
 */
public class AlarmTimeUtil {

	/**
	 * 下次响铃的毫秒时刻。time 为 "HHmm"（时、分各两位；三位时为 "Hmm"）。week 为逗号分隔的星期
	 * （1 星期一 … 7 星期日，0 也是星期日），为空时是今天或明天的这一时刻。type 为闹钟类型，只支持 2（按星期重复）。
	 */
	public static long getNextAlarmTime(int type, String week, String time) {
		int hour;
		int minute;
		// For "0730" the hour is everything but the last two characters (7) and the minute is the
		// last two (30); the three-character branch reads "730" as hour 7, minute 30.
		if (time.length() >= 4) {
			hour = Integer.parseInt(time.substring(0, time.length() - 2));
			minute = Integer.parseInt(time.substring(time.length() - 2));
		} else {
			hour = Integer.parseInt(time.substring(0, 1));
			minute = Integer.parseInt(time.substring(1));
		}
		Calendar now = Calendar.getInstance();
		// The candidate starts today at the requested time with seconds and milliseconds zeroed,
		// then moves forward a day at a time.
		Calendar next = (Calendar) now.clone();
		next.set(Calendar.HOUR_OF_DAY, hour);
		next.set(Calendar.MINUTE, minute);
		next.set(Calendar.SECOND, 0);
		next.set(Calendar.MILLISECOND, 0);
		// Indexed 1..7 (Monday..Sunday); index 0 stays unused because a "0" entry is stored as 7.
		boolean[] days = new boolean[8];
		boolean any = false;
		for (String d : week.split(",")) {
			if (d.trim().length() > 0) {
				int n = Integer.parseInt(d.trim());
				days[n == 0 ? 7 : n] = true;
				any = true;
			}
		}
		// Eight tries cover today plus a full week. Example: now is Wednesday 10:00, time "0730",
		// week "1,3": Wednesday 07:30 is not after now, Thursday to Sunday are not listed, and
		// Monday 07:30 is returned. With an empty week, the first candidate after now is used, so
		// today or tomorrow.
		for (int i = 0; i < 8; i++) {
			// Calendar: 星期日 = 1 … 星期六 = 7；换成 1 星期一 … 7 星期日
			int weekDay = (next.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
			// after(now) is strict, so a time equal to the current minute rolls to a later day.
			if (next.after(now) && (!any || days[weekDay])) {
				break;
			}
			next.add(Calendar.DAY_OF_MONTH, 1);
		}
		return next.getTimeInMillis();
	}

	/** 闹钟广播（与 UIAlarmSetAty 设的相同，可用来取消） */
	public static PendingIntent createPendingIntent(Context context, AlarmInfo alarm) {
		Intent intent = new Intent();
		// Lets the broadcast reach the receiver even while the app's package is in the stopped
		// state.
		intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		intent.putExtra("fromAlarm", true);
		intent.putExtra("isStop", false);
		intent.putExtra("requestCode", alarm.getIdAlarmInfo());
		intent.setAction("com.ralrazo.UI.Alarm.AlarmReceivers");
		// The alarm id must be numeric because it doubles as the PendingIntent request code.
		// FLAG_UPDATE_CURRENT keeps one PendingIntent per id and refreshes its extras, so
		// rescheduling an alarm replaces its previous registration rather than adding another.
		return PendingIntent.getBroadcast(context.getApplicationContext(), Integer.parseInt(alarm.getIdAlarmInfo()),
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/** 按闹钟的时刻和星期设下次响铃（之后每天检查一次）。 */
	public static void schedule(Context context, AlarmInfo alarm) {
		// Zero-padding guarantees at least four characters, so getNextAlarmTime always takes its
		// "HHmm" branch from here.
		String time = String.format("%02d%02d", Integer.parseInt(alarm.getHourTime()), Integer.parseInt(alarm.getMinTime()));
		long next = getNextAlarmTime(2, alarm.getWeek(), time);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// 24 * 3600000 is 86,400,000 ms, one day, which fits in an int; the receiver filters out
		// days not in the alarm's week.
		am.setRepeating(AlarmManager.RTC_WAKEUP, next, 24 * 3600000, createPendingIntent(context, alarm));
	}

	public static void cancel(Context context, AlarmInfo alarm) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Works because the rebuilt PendingIntent has the same action and request code as the one
		// schedule registered.
		am.cancel(createPendingIntent(context, alarm));
	}
}
