package com.nd.calendar.util;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.LunarInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Gregorian/lunar calendar arithmetic for 1900-2100: lunar dates, the 24 solar terms, the ganzhi
 * of year, month, day and hour, zodiac animals and festivals.
 *
 * The tables were computed (China standard time) from the mean lunation with its periodic
 * corrections and from the Sun's apparent longitude: a lunar month starts on the day of the new
 * moon, the month holding the winter solstice is the 11th, and in a year of 13 months the first
 * month without a principal term is the leap month.
 */
public class CalendarHelper {

	public static final String GAN = "甲乙丙丁戊己庚辛壬癸";
	public static final String ZHI = "子丑寅卯辰巳午未申酉戌亥";
	public static final String SHENGXIAO = "鼠牛虎兔龙蛇马羊猴鸡狗猪";
	public static final String[] TERM_NAMES = {"小寒", "大寒", "立春", "雨水", "惊蛰", "春分", "清明", "谷雨",
			"立夏", "小满", "芒种", "夏至", "小暑", "大暑", "立秋", "处暑", "白露", "秋分", "寒露", "霜降",
			"立冬", "小雪", "大雪", "冬至"};
	private static final String[] MONTH_NAMES = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
	private static final String[] WEEK_NAMES = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
	/** 时辰神 in order from 青龙; 青龙, 明堂, 金匮, 天德, 玉堂 and 司命 are 黄道 (lucky). */
	public static final String[] HOUR_GODS = {"青龙", "明堂", "天刑", "朱雀", "金匮", "天德", "白虎", "玉堂",
			"天牢", "玄武", "司命", "勾陈"};
	private static final boolean[] GOD_LUCKY = {true, true, false, false, true, true, false, true, false, false, true, false};

	/**
	 * Per lunar year from 1900: bits 0-3 the leap month (0 = none), bit (16 - m) set when month m
	 * has 30 days, bit 16 set when the leap month has 30 days.
	 */
	private static final int[] LUNAR_INFO = {
		0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,  // 1900
		0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d295, 0x0b550, 0x056a0, 0x0ada2, 0x095b0, 0x14977,  // 1910
		0x049b0, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,  // 1920
		0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,  // 1930
		0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,  // 1940
		0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0,  // 1950
		0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,  // 1960
		0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6,  // 1970
		0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570,  // 1980
		0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0,  // 1990
		0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,  // 2000
		0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930,  // 2010
		0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530,  // 2020
		0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,  // 2030
		0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0,  // 2040
		0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06aa0, 0x1a6c4, 0x0aae0,  // 2050
		0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4,  // 2060
		0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0,  // 2070
		0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160,  // 2080
		0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252,  // 2090
		0x0d520   // 2100
	};

	/** Earliest day of month of each solar term (from 小寒) over 1900-2100. */
	private static final int[] TERM_BASE = {4, 19, 3, 18, 4, 19, 4, 19, 4, 20, 4, 20, 6, 22, 6, 22, 6, 22, 7, 22, 6, 21, 6, 21};
	/** 12 hex digits per year from 1900: 2 bits per term, the days after TERM_BASE. */
	private static final String TERM_INFO =
		"5aa665a65a566aaaa6aa9a5aaaaaaabaaa6aaaabbabbafaa5aa665a65aab6aaaa6aa9a5a" + // 1900
		"aaaaaaaaaa6aaaabbabbafaa5aa665a65aab6aaaa6aa9a5aaaaaaaaaaa6aaaabbabbafaa" + // 1906
		"569665a65aab6aa6a6aa9a56aaaaaaaa9a5aaaabaabaaeaa569665a65aaa5aa6a6a69a56" + // 1912
		"6aaaaaaa9a5aaaabaabaaeaa569665a65aaa5aa6a6a65a566aaaaaaa9a5aaaabaabaaaaa" + // 1918
		"569665a65aaa5aa6a6a65a566aaaa6aa9a5aaaabaabaaa6a555665a65aaa5aa665a65a56" + // 1924
		"6aaaa6aa9a5aaaaaaabaaa6a555665665aaa5aa665a65a566aaaa6aa9a5aaaaaaaaaaa6a" + // 1930
		"555665665aaa5aa665a65a566aaaa6aa9a5aaaaaaaaaaa6a555665665aaa5aa665a65a56" + // 1936
		"6aaaa6aa9a5aaaaaaaaaaa6a555665655aaa569665a65a566aa6a6aa9a56aaaaaaaa9a5a" + // 1942
		"5556556559aa569665a65a556aa6a6a69a566aaaaaaa9a5a5556556559aa569665a65a55" + // 1948
		"5aa6a6a65a566aaaa6aa9a5a5556556555aa569665a65a555aa665a65a566aaaa6aa9a5a" + // 1954
		"55555565556a555665665a555aa665a65a566aaaa6aa9a5a55555565556a555665665a55" + // 1960
		"5aa665a65a566aaaa6aa9a5a55555555556a555665665a555aa665a65a566aaaa6aa9a5a" + // 1966
		"55555555556a555665655a555aa665a65a566aa6a6aa9a5a55555555456a555655655a55" + // 1972
		"5a9665a65a566aa6a6a69a5655555555456a555655655a55569665a65a566aa6a6a65a56" + // 1978
		"55555155455a555655655955569665a65a555aa6a5a65a5615555155455a555555655555" + // 1984
		"569665665a555aa665a65a5615555155455a555555655515555665665a555aa665a65a56" + // 1990
		"15555155455a555555555515555665665a555aa665a65a5615555155455a555555555515" + // 1996
		"555665665a555aa665a65a5615555155455a555555555515555655655a555aa665a65a56" + // 2002
		"15515151455a555555554515555655655a555a9665a65a5615515151455a555551554515" + // 2008
		"555655655955569665a65a56155150510556555551554505555655655955569665665a55" + // 2014
		"155110510556155551554505555555655555569665665a55055110510556155551554505" + // 2020
		"555555555515555665665a55055110510556155551554505555555555515555665665a55" + // 2026
		"055110510556155551554505555555555515555655655a55055110510556155551554505" + // 2032
		"555555555515555655655a55055110510556155151514505555555554515555655655a55" + // 2038
		"054110510556155150510505555551554515555655655955014110110556155110510501" + // 2044
		"555551554505555555655955014110110555155110510501555551554505555555555555" + // 2050
		"014110110555055110510501155551554505555555555555000110110555055110510501" + // 2056
		"155551554505555555555515000110110555055110510501155551554505555555555515" + // 2062
		"000100100555055110510501155151514505555555555515000100100555054110510501" + // 2068
		"155151514505555551554515000100100555054110510501155150510505555551554515" + // 2074
		"000100100555014110110501155110510501555551554505000000000055014110110500" + // 2080
		"155110510501555551554505000000000055014110110500055110510501155551554505" + // 2086
		"000000000055000110110500055110510501155551554505000000000015000100100500" + // 2092
		"055110510501155551554505555555555515"; // 2098
	private static final int MIN_YEAR = 1900;
	private static final int MAX_YEAR = 2100;
	/** Julian day number of 1900-01-31, lunar 1900-01-01. */
	private static final int BASE_JDN = 2415051;

	private static CalendarHelper instance;

	public static synchronized CalendarHelper getInstance() {
		if (instance == null) {
			instance = new CalendarHelper();
		}
		return instance;
	}

	// ---------------------------------------------------------------- Gregorian helpers

	public static Calendar getCurrentCalendar() {
		return Calendar.getInstance();
	}

	/** Today's date with the current hour and minute. */
	public static DateInfo getToday() {
		return new DateInfo(new Date());
	}

	/** Now, with the hour and minute set. */
	public static DateInfo getCurrentDateInfo() {
		return new DateInfo(new Date());
	}

	public static int getDaysInMonth(int year, int month) {
		switch (month) {
			case 2:
				return isLeapYear(year) ? 29 : 28;
			case 4:
			case 6:
			case 9:
			case 11:
				return 30;
			default:
				return 31;
		}
	}

	private static boolean isLeapYear(int year) {
		return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
	}

	/** Day of the week, 0 = Sunday ... 6 = Saturday. */
	public static int getDayOfWeek(DateInfo date) {
		return (int) ((toJdn(date.year, date.month, date.day) + 1) % 7);
	}

	public static String getWeekName(DateInfo date) {
		return WEEK_NAMES[getDayOfWeek(date)];
	}

	public static String getWeekName(Date date) {
		return getWeekName(new DateInfo(date));
	}

	/** Index 0..11 of a zodiac name (鼠 = 0); -1 when unknown. */
	public static int getShengxiaoIndex(String shengxiao) {
		if (shengxiao == null || shengxiao.length() == 0) {
			return -1;
		}
		return SHENGXIAO.indexOf(shengxiao.charAt(0));
	}

	/** Julian day number (days since noon 4713 BC) of a Gregorian date. */
	public static long toJdn(int year, int month, int day) {
		int a = (14 - month) / 12;
		long y = year + 4800 - a;
		int m = month + 12 * a - 3;
		return day + (153 * m + 2) / 5 + 365 * y + y / 4 - y / 100 + y / 400 - 32045;
	}

	public static DateInfo fromJdn(long jdn) {
		long a = jdn + 32044;
		long b = (4 * a + 3) / 146097;
		long c = a - 146097 * b / 4;
		long d = (4 * c + 3) / 1461;
		long e = c - 1461 * d / 4;
		long m = (5 * e + 2) / 153;
		int day = (int) (e - (153 * m + 2) / 5 + 1);
		int month = (int) (m + 3 - 12 * (m / 10));
		int year = (int) (100 * b + d - 4800 + m / 10);
		return new DateInfo(year, month, day);
	}

	/** The date moved by a number of days. */
	public static DateInfo addDays(DateInfo date, int days) {
		DateInfo result = fromJdn(toJdn(date.year, date.month, date.day) + days);
		result.hour = date.hour;
		result.minute = date.minute;
		return result;
	}

	// ---------------------------------------------------------------- lunar calendar

	/** Leap month of a lunar year, 0 when none. */
	public static int getLeapMonth(int year) {
		return LUNAR_INFO[year - MIN_YEAR] & 0xf;
	}

	private static int leapDays(int year) {
		if (getLeapMonth(year) == 0) {
			return 0;
		}
		return (LUNAR_INFO[year - MIN_YEAR] & 0x10000) != 0 ? 30 : 29;
	}

	/** Days of lunar month 1..12 (the ordinary month, not the leap one). */
	public static int getLunarMonthDays(int year, int month) {
		return (LUNAR_INFO[year - MIN_YEAR] & (0x10000 >> month)) != 0 ? 30 : 29;
	}

	private static int lunarYearDays(int year) {
		int sum = 348;
		for (int bit = 0x8000; bit > 0x8; bit >>= 1) {
			if ((LUNAR_INFO[year - MIN_YEAR] & bit) != 0) {
				sum++;
			}
		}
		return sum + leapDays(year);
	}

	/**
	 * Lunar date of a Gregorian date: year, month, day, isRunYue (leap month); hour and minute are
	 * kept. Outside 1900-01-31 .. 2100 all fields are 0.
	 */
	public DateInfo solarToLunar(DateInfo solar) {
		DateInfo lunar = new DateInfo();
		long offset = toJdn(solar.year, solar.month, solar.day) - BASE_JDN;
		if (offset < 0) {
			return lunar;
		}
		int year = MIN_YEAR;
		for (; year <= MAX_YEAR; year++) {
			int days = lunarYearDays(year);
			if (offset < days) {
				break;
			}
			offset -= days;
		}
		if (year > MAX_YEAR) {
			return lunar;
		}
		int leap = getLeapMonth(year);
		boolean isLeap = false;
		int month = 1;
		while (true) {
			int days = isLeap ? leapDays(year) : getLunarMonthDays(year, month);
			if (offset < days) {
				break;
			}
			offset -= days;
			if (!isLeap && month == leap) {
				isLeap = true;
			} else {
				isLeap = false;
				month++;
			}
		}
		lunar.year = year;
		lunar.month = month;
		lunar.day = (int) offset + 1;
		lunar.isRunYue = isLeap;
		lunar.hour = solar.hour;
		lunar.minute = solar.minute;
		return lunar;
	}

	/** Gregorian date of a lunar date (isRunYue picks the leap month); year 0 when out of range. */
	public DateInfo lunarToSolar(DateInfo lunar) {
		if (lunar.year < MIN_YEAR || lunar.year > MAX_YEAR || lunar.month < 1 || lunar.month > 12) {
			return new DateInfo();
		}
		long offset = 0;
		for (int y = MIN_YEAR; y < lunar.year; y++) {
			offset += lunarYearDays(y);
		}
		int leap = getLeapMonth(lunar.year);
		for (int m = 1; m < lunar.month; m++) {
			offset += getLunarMonthDays(lunar.year, m);
			if (m == leap) {
				offset += leapDays(lunar.year);
			}
		}
		if (lunar.isRunYue && leap == lunar.month) {
			offset += getLunarMonthDays(lunar.year, lunar.month);
		}
		DateInfo solar = fromJdn(BASE_JDN + offset + lunar.day - 1);
		solar.hour = lunar.hour;
		solar.minute = lunar.minute;
		return solar;
	}

	public static String getLunarMonthName(DateInfo lunar) {
		return (lunar.isRunYue ? "闰" : "") + MONTH_NAMES[lunar.month - 1];
	}

	public static String getLunarDayName(int day) {
		if (day == 10) {
			return "初十";
		}
		if (day == 20) {
			return "二十";
		}
		if (day == 30) {
			return "三十";
		}
		String digits = "一二三四五六七八九";
		String[] tens = {"初", "十", "廿"};
		return tens[day / 10] + digits.charAt(day % 10 - 1);
	}

	public LunarInfo getLunarInfo(DateInfo solar) {
		DateInfo lunar = solarToLunar(solar);
		LunarInfo info = new LunarInfo();
		int index = ((lunar.year - 4) % 60 + 60) % 60;
		info.tiangan = String.valueOf(GAN.charAt(index % 10));
		info.dizhi = String.valueOf(ZHI.charAt(index % 12));
		info.shenxiao = String.valueOf(SHENGXIAO.charAt(index % 12));
		if (lunar.month > 0) {
			info.monthname = getLunarMonthName(lunar);
			info.dayname = getLunarDayName(lunar.day);
		}
		return info;
	}

	// ---------------------------------------------------------------- solar terms

	/** Day of month of solar term index 0..23 (小寒 = 0) in a Gregorian year; its month is index / 2 + 1. */
	public static int getTermDay(int year, int index) {
		if (year < MIN_YEAR || year > MAX_YEAR) {
			year = year < MIN_YEAR ? MIN_YEAR : MAX_YEAR;
		}
		long bits = Long.parseLong(TERM_INFO.substring((year - MIN_YEAR) * 12, (year - MIN_YEAR + 1) * 12), 16);
		return TERM_BASE[index] + (int) ((bits >> (2 * index)) & 3);
	}

	/** Name of the solar term falling on the date, or null. */
	public static String getSolarTerm(DateInfo date) {
		int index = (date.month - 1) * 2;
		if (date.day == getTermDay(date.year, index)) {
			return TERM_NAMES[index];
		}
		if (date.day == getTermDay(date.year, index + 1)) {
			return TERM_NAMES[index + 1];
		}
		return null;
	}

	// ---------------------------------------------------------------- ganzhi

	public static String ganzhi(int index) {
		index = (index % 60 + 60) % 60;
		return "" + GAN.charAt(index % 10) + ZHI.charAt(index % 12);
	}

	/** Sexagenary index (甲子 = 0) of a Gregorian year's lunar year. */
	public int getLunarYearIndex(DateInfo solar) {
		int year = solarToLunar(solar).year;
		if (year == 0) {
			year = solar.year;
		}
		return ((year - 4) % 60 + 60) % 60;
	}

	/** Sexagenary index of the year counted from 立春, as in the eight characters. */
	public static int getYearIndexByTerm(DateInfo solar) {
		int year = solar.year;
		if (solar.month < 2 || (solar.month == 2 && solar.day < getTermDay(year, 2))) {
			year--;
		}
		return ((year - 4) % 60 + 60) % 60;
	}

	/** Sexagenary index of the month, which starts at each 节 (立春 opens the 寅 month). */
	public static int getMonthIndex(DateInfo solar) {
		int months = solar.year * 12 + solar.month - 1;
		if (solar.day < getTermDay(solar.year, (solar.month - 1) * 2)) {
			months--;
		}
		// 2000-02 after 立春 is 戊寅 (14)
		return ((months - (2000 * 12 + 1) + 14) % 60 + 60) % 60;
	}

	/** Sexagenary index of the day (2000-01-01 is 戊午). */
	public static int getDayIndex(DateInfo solar) {
		return (int) ((toJdn(solar.year, solar.month, solar.day) + 49) % 60);
	}

	/** Branch index 0..11 (子 = 0) of the two-hour period of an hour; 23:00 opens 子. */
	public static int getHourBranch(int hour) {
		return ((hour + 1) / 2) % 12;
	}

	/** Sexagenary index of a two-hour period of a day; 23:00 belongs to the next day's 子. */
	public static int getHourIndex(int dayIndex, int branch, boolean lateZi) {
		if (lateZi) {
			dayIndex++;
		}
		int stem = ((dayIndex % 10) % 5 * 2 + branch) % 10;
		// the index with this stem and branch
		return (6 * stem - 5 * branch + 60) % 60;
	}

	public String getGanZhiMonth(DateInfo solar) {
		return ganzhi(getMonthIndex(solar));
	}

	public String getGanZhiDay(DateInfo solar) {
		return ganzhi(getDayIndex(solar));
	}

	/** Gregorian year, nearest to anchorYear, whose ganzhi is the given one ("庚子" or "庚子年"); -1 when unknown. */
	public int getYearByGanZhi(int anchorYear, String ganzhi) {
		if (ganzhi == null || ganzhi.length() < 2) {
			return -1;
		}
		int stem = GAN.indexOf(ganzhi.charAt(0));
		int branch = ZHI.indexOf(ganzhi.charAt(1));
		if (stem < 0 || branch < 0 || stem % 2 != branch % 2) {
			return -1;
		}
		int index = (6 * stem - 5 * branch + 60) % 60;
		int anchorIndex = ((anchorYear - 4) % 60 + 60) % 60;
		int diff = ((index - anchorIndex) % 60 + 60) % 60;
		if (diff >= 30) {
			diff -= 60;
		}
		return anchorYear + diff;
	}

	/**
	 * The twelve two-hour periods of a day from 子, each "子时 青龙 吉": the period, its god (a 黄道 god
	 * is lucky, a 黑道 god unlucky) and 吉 or 凶. 青龙 stands at 申 on 子/午 days and moves two
	 * branches on per day branch.
	 */
	public List<String> getHourFortunes(DateInfo solar) {
		int dayBranch = getDayIndex(solar) % 12;
		List<String> list = new ArrayList<String>();
		for (int branch = 0; branch < 12; branch++) {
			int god = getGodIndex(dayBranch, branch);
			list.add(ZHI.charAt(branch) + "时 " + HOUR_GODS[god] + " " + (GOD_LUCKY[god] ? "吉" : "凶"));
		}
		return list;
	}

	/** Index in HOUR_GODS of the god standing at a branch, given the ruling branch (day for hours, month for days). */
	public static int getGodIndex(int rulingBranch, int branch) {
		int qinglong = ((rulingBranch % 6) * 2 + 8) % 12;
		return (branch - qinglong + 12) % 12;
	}

	public static boolean isGodLucky(int god) {
		return GOD_LUCKY[god];
	}

	// ---------------------------------------------------------------- festivals

	/** Lunar festivals: name, lunar month, lunar day (0 = last day of the month). */
	private static final Object[][] LUNAR_FESTIVALS = {
			{"春节", 1, 1}, {"元宵节", 1, 15}, {"姊妹节", 3, 15}, {"端午节", 5, 5}, {"龙船节", 5, 25},
			{"火把节", 6, 24}, {"七夕情人节", 7, 7}, {"中元节", 7, 15}, {"中秋节", 8, 15}, {"重阳节", 9, 9},
			{"下元节", 10, 15}, {"腊八节", 12, 8}, {"小年", 12, 23}, {"除夕", 12, 0}};
	/** Gregorian holidays: name, month, day; a negative day -N is the N-th week day named by the 4th entry. */
	private static final Object[][] SOLAR_HOLIDAYS = {
			{"元旦", 1, 1}, {"情人节", 2, 14}, {"妇女节", 3, 8}, {"植树节", 3, 12}, {"愚人节", 4, 1},
			{"劳动节", 5, 1}, {"青年节", 5, 4}, {"儿童节", 6, 1}, {"香港回归纪念日", 7, 1}, {"中共诞辰", 7, 1},
			{"建军节", 8, 1}, {"教师节", 9, 10}, {"国庆节", 10, 1}, {"辛亥革命纪念日", 10, 10}, {"彝族年", 11, 20},
			{"平安夜", 12, 24}, {"圣诞节", 12, 25}, {"母亲节", 5, -2, 0}, {"父亲节", 6, -3, 0}, {"感恩节", 11, -4, 4}};

	private static boolean sameName(String name, String key) {
		return name.equals(key) || name.startsWith(key) || key.startsWith(name);
	}

	/**
	 * Date of a holiday in the year of ref: group 0 lunar festivals (of ref's lunar year), 1 solar
	 * terms, 2 Gregorian holidays (of ref's Gregorian year). Year 0 when the name is unknown or the
	 * date is out of range. count is the occurrence wanted (1 = that year's).
	 */
	public DateInfo getHolidayDate(int group, String name, DateInfo ref, int count) {
		DateInfo none = new DateInfo();
		if (name == null) {
			return none;
		}
		int year = ref.year + (count > 1 ? count - 1 : 0);
		if (year < MIN_YEAR || year > MAX_YEAR) {
			return none;
		}
		switch (group) {
			case 0: {
				int lunarYear = solarToLunar(new DateInfo(year, ref.month, ref.day)).year;
				if (lunarYear == 0) {
					return none;
				}
				if (sameName(name, "寒食节")) {
					// the day before 清明
					return addDays(new DateInfo(lunarYear, 4, getTermDay(lunarYear, 6)), -1);
				}
				if (sameName(name, "苗年")) {
					// the first 卯 day of the tenth lunar month
					DateInfo first = lunarToSolar(new DateInfo(lunarYear, 10, 1));
					int branch = getDayIndex(first) % 12;
					return addDays(first, (3 - branch + 12) % 12);
				}
				for (Object[] f : LUNAR_FESTIVALS) {
					if (sameName(name, (String) f[0])) {
						int month = (Integer) f[1];
						int day = (Integer) f[2];
						if (day == 0) {
							day = getLunarMonthDays(lunarYear, month);
						}
						if (lunarYear == MAX_YEAR && month == 12) {
							return none;
						}
						return lunarToSolar(new DateInfo(lunarYear, month, day));
					}
				}
				return none;
			}
			case 1:
				for (int i = 0; i < TERM_NAMES.length; i++) {
					if (TERM_NAMES[i].equals(name)) {
						return new DateInfo(year, i / 2 + 1, getTermDay(year, i));
					}
				}
				return none;
			case 2:
				for (Object[] h : SOLAR_HOLIDAYS) {
					if (sameName(name, (String) h[0])) {
						int month = (Integer) h[1];
						int day = (Integer) h[2];
						if (day < 0) {
							int weekDay = (Integer) h[3];
							int first = getDayOfWeek(new DateInfo(year, month, 1));
							day = 1 + (weekDay - first + 7) % 7 + 7 * (-day - 1);
						}
						return new DateInfo(year, month, day);
					}
				}
				return none;
			default:
				return none;
		}
	}

	/** Festivals and the solar term of a Gregorian day, separated by spaces; "" when none. */
	public String getFestivals(DateInfo solar) {
		StringBuilder sb = new StringBuilder();
		DateInfo lunar = solarToLunar(solar);
		if (lunar.year > 0 && !lunar.isRunYue) {
			for (Object[] f : LUNAR_FESTIVALS) {
				int day = (Integer) f[2];
				if (day == 0) {
					day = getLunarMonthDays(lunar.year, lunar.month);
				}
				if ((Integer) f[1] == lunar.month && day == lunar.day) {
					sb.append(f[0]).append(' ');
				}
			}
		}
		for (Object[] h : SOLAR_HOLIDAYS) {
			if ((Integer) h[1] == solar.month && getHolidayDate(2, (String) h[0], solar, 1).day == solar.day) {
				sb.append(h[0]).append(' ');
			}
		}
		String term = getSolarTerm(solar);
		if (term != null) {
			sb.append(term).append(' ');
		}
		return sb.toString().trim();
	}
}
