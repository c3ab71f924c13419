/*
 * Searches a date range day by day for almanac entries that list an activity under yi or ji, with
 * HuangLiHelper filling each day's entry. The user-facing activity name is first mapped through
 * TYPES to the term the almanac uses. The marriage search reuses the yi search for 嫁娶 and then
 * drops days whose clash falls on either partner's sign. Results go into two caller-owned Vectors
 * kept in step, so entry i belongs to date i.
 */
package com.ralrazo.UI.tools;

import android.view.Display;
import android.view.View;

import com.nd.calendar.data.huangli.HuangLiHelper;
import com.nd.calendar.util.CalendarHelper;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.YjcInfo;
import com.ralrazo.Control.CalendarController;

import java.util.Vector;

/**
 * 宜忌查询：在一段日期里找出某事宜（或忌）的日子，以及不冲男女双方生肖的结婚吉日。
 */
public class YiJiSearcher {

	/** 可查询的事项，及其在黄历宜忌中对应的用语。 */
	private static final String[][] TYPES = {
			{"嫁娶", "嫁娶"}, {"订婚", "纳采"}, {"相亲", "会友"}, {"入宅", "入宅"}, {"出行", "出行"},
			{"上任", "上任"}, {"理发", "沐浴"}, {"搬家", "搬家"}, {"祭祀", "祭祀"}, {"交易", "交易"},
			{"签约", "立券"}, {"入学", "入学"}, {"开业", "开市"}, {"扫舍", "扫舍"}, {"求医", "求医"},
			{"动土", "动土"}, {"安葬", "安葬"}, {"纳财", "纳财"}};

	private static YiJiSearcher instance;

	public static synchronized YiJiSearcher getInstance() {
		if (instance == null) {
			instance = new YiJiSearcher();
		}
		return instance;
	}

	public static void adaptBackground(View view, Display display) {
		CalendarController.getInstance(view.getContext()).adaptBackground(view, display);
	}

	/**
	 * Appends in TYPES order rather than replacing, so pass an empty Vector to get a fresh list.
	 */
	public void loadTypeNames(Vector<String> names) {
		for (String[] type : TYPES) {
			names.add(type[0]);
		}
	}

	/**
	 * A name not found in TYPES is used as its own term: 订婚 becomes 纳采, while an unknown name is
	 * searched as typed.
	 */
	private static String termOf(String type) {
		for (String[] t : TYPES) {
			if (t[0].equals(type)) {
				return t[1];
			}
		}
		return type;
	}

	/**
	 * Only whole whitespace-separated words match. For the term 出行, the text 嫁娶 出行 matches, but a
	 * longer word that merely contains 出行 does not.
	 */
	private static boolean contains(String items, String term) {
		if (items == null || term == null || term.length() == 0) {
			return false;
		}
		for (String item : items.split("\\s+")) {
			if (item.equals(term)) {
				return true;
			}
		}
		return false;
	}

	/** 从 from 到 to（含）每天的黄历中，宜（isYi）或忌该事项的日子。 */
	public void searchByYiJi(DateInfo from, DateInfo to, String type, boolean isYi, Vector<YjcInfo> infos,
			Vector<DateInfo> dates) {
		String term = termOf(type);
		// The loop walks a new DateInfo built from from, includes to, and runs zero times when
		// from is after to.
		for (DateInfo day = new DateInfo(from.year, from.month, from.day); day.compareByDay(to) <= 0;
				day = CalendarHelper.addDays(day, 1)) {
			// A new YjcInfo is made for each day because matching ones are kept in infos.
			YjcInfo info = new YjcInfo();
			HuangLiHelper.getInstance().fillYjcInfo(day, info);
			if (contains(isYi ? info.getStrYi() : info.getStrJi(), term)) {
				infos.add(info);
				dates.add(day);
			}
		}
	}

	/** 宜嫁娶、且不冲男方和女方生肖的日子。 */
	public void searchMarriageDays(DateInfo from, DateInfo to, String manZodiac, String womanZodiac,
			Vector<YjcInfo> infos, Vector<DateInfo> dates) {
		Vector<YjcInfo> yi = new Vector<YjcInfo>();
		Vector<DateInfo> yiDates = new Vector<DateInfo>();
		// The unfiltered yi days come first, so the clash check below runs on each entry alongside
		// its date.
		searchByYiJi(from, to, "嫁娶", true, yi, yiDates);
		for (int i = 0; i < yi.size(); i++) {
			// 冲煞 "冲马 (庚午) 煞北"：第二个字是所冲的生肖
			String clashed = yi.get(i).getStrChong().substring(1, 2);
			// A day is skipped when either partner's sign is the clashed one. For 冲马 (庚午) 煞北 the
			// sign is 马, so a partner whose sign is 马 rules that day out.
			if (clashed.equals(manZodiac) || clashed.equals(womanZodiac)) {
				continue;
			}
			infos.add(yi.get(i));
			dates.add(yiDates.get(i));
		}
	}
}
