/*
 * Forwards date and lunar lookups to CalendarHelper and, on one shared instance, works out the
 * birth year a day clashes and its age. calcEraAge stores both in fields that getEraAge and
 * getEraDesc read, so it must run first, and all callers of getInstance share and overwrite them.
 */
package com.nd.calendar.util;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.LunarInfo;

/**
 * Lunar helpers for the 宜/忌 search; the arithmetic is CalendarHelper's.
 */
public class LunarUtil {

	private static LunarUtil instance;

	private int eraAge;
	private String eraDesc = "";

	public static synchronized LunarUtil getInstance() {
		if (instance == null) {
			instance = new LunarUtil();
		}
		return instance;
	}

	public static DateInfo getToday() {
		return CalendarHelper.getToday();
	}

	public static int getDaysInMonth(int year, int month) {
		return CalendarHelper.getDaysInMonth(year, month);
	}

	/** "农历正月初五" for a Gregorian date. */
	public static String formatLunarDate(DateInfo solar) {
		LunarInfo info = CalendarHelper.getInstance().getLunarInfo(solar);
		return "农历" + info.getMonthname() + "月" + info.getDayname();
	}

	/** The lunar date of a Gregorian date. */
	public DateInfo getDateInfo(DateInfo solar) {
		return CalendarHelper.getInstance().solarToLunar(solar);
	}

	public LunarInfo getLunarInfo(DateInfo solar) {
		return CalendarHelper.getInstance().getLunarInfo(solar);
	}

	/**
	 * For a day in the year yearGanZhi whose own ganzhi is dayGanZhi, finds the birth year the day
	 * clashes hardest (天克地冲: the day's stem overcomes its stem, the day's branch is opposite its
	 * branch) and the age (counted from 1 at birth) of people born then: see getEraAge and
	 * getEraDesc.
	 */
	public void calcEraAge(String yearGanZhi, String dayGanZhi) {
		int year = index(yearGanZhi);
		int day = index(dayGanZhi);
		if (year < 0 || day < 0) {
			eraAge = 0;
			eraDesc = "";
			return;
		}
		// A cycle index matches its stem mod 10 and branch mod 12; the clashing stem is four
		// places on, the opposite branch six. Day 0 gives stem 4, branch 6, clashed (24 - 30 + 60)
		// % 60 = 54.
		int stem = (day % 10 + 4) % 10;
		int branch = (day % 12 + 6) % 12;
		int clashed = (6 * stem - 5 * branch + 60) % 60;
		// Counting the birth year as 1 keeps ages in 1..60: year 40 against clashed 54 gives 47.
		eraAge = (year - clashed + 60) % 60 + 1;
		eraDesc = CalendarHelper.ganzhi(clashed);
	}

	private static int index(String ganzhi) {
		if (ganzhi == null || ganzhi.length() < 2) {
			return -1;
		}
		int stem = CalendarHelper.GAN.indexOf(ganzhi.charAt(0));
		int branch = CalendarHelper.ZHI.indexOf(ganzhi.charAt(1));
		if (stem < 0 || branch < 0) {
			return -1;
		}
		// The +60 keeps this positive, since 6 * stem - 5 * branch is at least -55.
		return (6 * stem - 5 * branch + 60) % 60;
	}

	public int getEraAge() {
		return eraAge;
	}

	public String getEraDesc() {
		return eraDesc;
	}
}
