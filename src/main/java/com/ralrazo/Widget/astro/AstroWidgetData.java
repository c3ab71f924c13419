/*
 * Gathers the texts the astro widget shows for one day, fixed when the object is built. The yi/ji
 * data is filled once in the constructor. The owner's profile loads lazily: loadFortune reads it,
 * and getFortuneName and isMale call loadFortune on first use. getFortune does not load anything,
 * so its summary stays empty until one of those calls has run and found a profile.
 */
package com.ralrazo.Widget.astro;

import android.content.Context;
import android.text.TextUtils;

import com.nd.calendar.data.PeopleInfoManager;
import com.nd.calendar.data.huangli.HuangLiHelper;
import com.nd.calendar.util.CalendarHelper;
import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.LunarInfo;
import com.ralrazo.CommData.YjcInfo;
import com.ralrazo.CommData.fortune.PeopleInfo;
import com.ralrazo.Widget.WidgetHelper;
import com.ralrazo.account.LoginHelper;

import java.util.List;

/**
 * 运势插件的数据：今天的日期、农历、干支、时辰吉凶、宜忌冲，机主的今日运势，插件城市的天气。
 */
public class AstroWidgetData {

	/** 今日运势 */
	public static class Fortune {
		/**
		 * An empty string by default, so a widget without a profile shows no fortune text.
		 */
		public String summary = "";
	}

	private final Context context;
	private final DateInfo today;
	private final YjcInfo yjc = new YjcInfo();
	private PeopleInfo people;
	private final Fortune fortune = new Fortune();

	public AstroWidgetData(Context context) {
		this.context = context;
		// Today is captured once, so an instance always describes the day it was built on; a new
		// day needs a new instance.
		today = CalendarHelper.getToday();
		HuangLiHelper.getInstance().fillYjcInfo(today, yjc);
	}

	private LunarInfo lunar() {
		return CalendarHelper.getInstance().getLunarInfo(today);
	}

	private String lunarText() {
		LunarInfo info = lunar();
		// A lunar date with no month name yields an empty string instead of "null月…".
		return info.getMonthname() == null ? "" : info.getMonthname() + "月" + info.getDayname();
	}

	/**
	 * 日期文字。type 0（4x2）：{"12月14日 ", "14", 农历月日}；
	 * type 1（4x3）：{"2026年12月14日", 星期, "农历" + 月日}。
	 */
	public String[] getDateTexts(int type) {
		if (type == 0) {
			return new String[] { today.month + "月" + today.day + "日 ", String.valueOf(today.day), lunarText() };
		}
		// Any type other than 0 gets the 4x3 form.
		return new String[] { today.year + "年" + today.month + "月" + today.day + "日", CalendarHelper.getWeekName(today), "农历" + lunarText() };
	}

	/** 干支：{日, 月, 年}，如 {"癸巳日", "庚子月", "丙午年"} */
	public String[] getHuangliDate() {
		CalendarHelper helper = CalendarHelper.getInstance();
		return new String[] { helper.getGanZhiDay(today) + "日", helper.getGanZhiMonth(today) + "月",
				CalendarHelper.ganzhi(helper.getLunarYearIndex(today)) + "年" };
	}

	public String getWeekText() {
		return CalendarHelper.getWeekName(today);
	}

	/** 生肖，如 "马" */
	public String getZodiac() {
		return lunar().getShenxiao();
	}

	/** 当前时辰：{吉/凶, 时辰名如 "子时", 下一时辰如 "丑时 凶"} */
	public String[] getHourState() {
		// The list holds one entry per double hour, indexed by branch. Each entry must split on
		// spaces into at least three fields: field 0 is the hour's name and field 2 its good or
		// bad mark.
		List<String> hours = CalendarHelper.getInstance().getHourFortunes(today);
		int branch = CalendarHelper.getHourBranch(today.hour);
		String[] now = hours.get(branch).split(" ");
		// The next hour wraps around: branch 11 is followed by entry 0.
		String[] next = hours.get((branch + 1) % 12).split(" ");
		return new String[] { now[2], now[0], next[0] + " " + next[2] };
	}

	/** {宜, 忌, 冲}，宜忌各取前四项 */
	public String[] getYiJi() {
		return new String[] { join(yjc.getArrayYi(), 4), join(yjc.getArrayJi(), 4), yjc.getStrChong() };
	}

	/** {宜, 忌, 冲}，宜忌各取前八项 */
	public String[] getLargeYiJi() {
		return new String[] { join(yjc.getArrayYi(), 8), join(yjc.getArrayJi(), 8), yjc.getStrChong() };
	}

	private static String join(List<String> items, int count) {
		StringBuilder sb = new StringBuilder();
		// Takes at most count items. A null or empty list gives "无"; for example 6 items with
		// count 4 join the first four with spaces.
		for (int i = 0; items != null && i < items.size() && i < count; i++) {
			if (sb.length() > 0) {
				sb.append(' ');
			}
			sb.append(items.get(i));
		}
		return sb.length() == 0 ? "无" : sb.toString();
	}

	/** 节日和节气，没有时为空串 */
	public String getFestival(DateInfo date) {
		// trim turns a whitespace-only result into an empty string.
		return CalendarHelper.getInstance().getFestivals(date).trim();
	}

	/** 读机主的资料：个人资料页所存的，登录用户的 uid，未登录时 -1 */
	public void loadFortune() {
		long uid = LoginHelper.getUid();
		// A uid of 0 is mapped to -1 before the lookup.
		people = new PeopleInfoManager(context).getPeopleInfo(uid == 0 ? -1 : uid);
		if (people != null) {
			// When no profile is found, the summary keeps its previous value. Example: work level
			// 3 gives "工作★★★".
			fortune.summary = "工作" + stars(people.iWorkStatus) + " 感情" + stars(people.iLoveStatus) + " 人际" + stars(people.iFriendStatus);
		}
	}

	private static String stars(int level) {
		StringBuilder sb = new StringBuilder();
		// Capped at five stars; 0 or a negative level gives an empty string.
		for (int i = 0; i < level && i < 5; i++) {
			sb.append('★');
		}
		return sb.toString();
	}

	/** 机主的名字，没有资料时为空串 */
	public String getFortuneName() {
		if (people == null) {
			loadFortune();
		}
		return people == null || TextUtils.isEmpty(people.sPersonName) ? "" : people.sPersonName;
	}

	public Fortune getFortune() {
		return fortune;
	}

	/** 本周运势曲线图片的地址；本应用没有出图的服务时为空串 */
	public String getCurveImageUrl() {
		return "";
	}

	public String getCacheSuffix() {
		// This does not load the profile, so it returns "0" until loadFortune or a lazy getter has
		// found one.
		return people == null ? "0" : String.valueOf(people.lUid);
	}

	/** 时辰图片的地址；本应用没有出图的服务时为空串 */
	public String getClockImageUrl() {
		return "";
	}

	public boolean isMale() {
		if (people == null) {
			loadFortune();
		}
		// Only the exact string "男" counts as male; a missing profile gives false.
		return people != null && "男".equals(people.sSex);
	}

	public CityWeatherInfo getCityWeather() {
		return WidgetHelper.getWeatherData(context);
	}
}
