/*
 * Mutable date-and-time value with public fields, built from a Date, another DateInfo, text with a
 * pattern, or JSON. Months are 1-based throughout. The ICommData methods write and read the same
 * six JSON keys.
 */
package com.ralrazo.CommData;

import com.nd.calendar.util.JsonUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * A date (and hour/minute). Holds either a Gregorian date or, after CalendarHelper.solarToLunar,
 * a lunar date whose isRunYue flag marks a leap month.
 */
public class DateInfo implements Serializable, ICommData {
	private static final long serialVersionUID = 1L;

	public int year;
	public int month;
	public int day;
	public int hour;
	public int minute;
	public boolean isRunYue;	//闰月

	public DateInfo() {
	}

	public DateInfo(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	public DateInfo(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		setCalendar(c);
	}

	public DateInfo(DateInfo other) {
		year = other.year;
		month = other.month;
		day = other.day;
		hour = other.hour;
		minute = other.minute;
		isRunYue = other.isRunYue;
	}

	/** Parses text with a SimpleDateFormat pattern, e.g. ("2020-03-05", "yyyy-MM-dd"); a bad text gives 0/0/0. */
	public DateInfo(String date, String pattern) {
		// On failure hour and minute stay 0 as well; a date-only pattern also gives 0 for both on
		// success, since parsing yields midnight.
		try {
			Date d = new SimpleDateFormat(pattern, Locale.CHINA).parse(date);
			Calendar c = Calendar.getInstance();
			c.setTime(d);
			setCalendar(c);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setCalendar(Calendar c) {
		year = c.get(Calendar.YEAR);
		// Calendar months run 0..11, so March (2) is stored as 3.
		month = c.get(Calendar.MONTH) + 1;
		day = c.get(Calendar.DAY_OF_MONTH);
		hour = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinute() {
		return minute;
	}

	public boolean getIsRunYue() {
		return isRunYue;
	}

	public void setIsRunYue(boolean isRunYue) {
		this.isRunYue = isRunYue;
	}

	public boolean isToday() {
		Calendar c = Calendar.getInstance();
		// Compares only the date fields with the device's current date; time and isRunYue are
		// ignored.
		return year == c.get(Calendar.YEAR) && month == c.get(Calendar.MONTH) + 1
				&& day == c.get(Calendar.DAY_OF_MONTH);
	}

	/** Negative, 0 or positive as this day is before, the same as or after the other day (time ignored). */
	public int compareByDay(DateInfo other) {
		if (year != other.year) {
			// The result is a field difference, not -1/0/1: a day in month 3 against one in month
			// 2 of the same year gives 1 whatever the days, so only the sign matters.
			return year - other.year;
		}
		if (month != other.month) {
			return month - other.month;
		}
		return day - other.day;
	}

	/** Formats with a printf pattern whose arguments are year, month, day, hour, minute, e.g. "%d-%02d-%02d". */
	public String getDateTime(String format) {
		// Arguments are always passed in this order, so "%d-%02d-%02d" with year 2020, month 3,
		// day 5 gives 2020-03-05; unused trailing arguments are ignored.
		return String.format(format, year, month, day, hour, minute);
	}

	@Override
	public int GetType() {
		return 0;
	}

	@Override
	public JSONObject ToJsonObject() {
		try {
			JSONObject obj = new JSONObject();
			obj.put("year", year);
			obj.put("month", month);
			obj.put("day", day);
			obj.put("hour", hour);
			obj.put("minute", minute);
			obj.put("isRunYue", isRunYue);
			return obj;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public boolean SetJsonString(String jsonString) {
		try {
			JSONObject obj = JsonUtils.parse(jsonString);
			// Any exception, such as a missing year, month or day, gives false, though fields
			// assigned before it keep their new values; hour, minute and isRunYue default to 0 and
			// false.
			year = obj.getInt("year");
			month = obj.getInt("month");
			day = obj.getInt("day");
			hour = obj.optInt("hour");
			minute = obj.optInt("minute");
			isRunYue = obj.optBoolean("isRunYue");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// Date only; time and the leap-month flag are left out.
		return String.format("%d-%02d-%02d", year, month, day);
	}
}
