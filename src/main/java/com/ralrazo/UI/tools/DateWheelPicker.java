/*
 * Builds three WheelViews inside root and keeps them consistent. The year wheel is fixed from
 * MIN_YEAR to maxYear, the month list is rebuilt from the year and calendar type, and the day list
 * is rebuilt from the chosen month. setDate is what first fills the month and day wheels; after
 * that, every finished scroll refills whatever depends on the moved wheel and reports the
 * selection to the listener.
 */
package com.ralrazo.UI.tools;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nd.calendar.util.CalendarHelper;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.LunarInfo;

import java.util.ArrayList;
import java.util.List;

import thirdParty.WheelView.ArrayWheelAdapter;
import thirdParty.WheelView.OnWheelScrollListener;
import thirdParty.WheelView.WheelView;

/**
 * 年、月、日三个滚轮的日期选择器，可按公历（type 0）或农历（type 1）显示；滚动停下时通知所选日期。
 */
public class DateWheelPicker implements OnWheelScrollListener {

	public interface OnDateChangeListener {
		void onDateChanged(int type, DateInfo date);
	}

	private static final int MIN_YEAR = 1900;

	private final Activity activity;
	private final OnDateChangeListener listener;
	private final int maxYear;
	private final WheelView yearWheel;
	private final WheelView monthWheel;
	private final WheelView dayWheel;
	private int type;
	/** 当前年份各月：公历为 1..12，农历为 {月, 是否闰月}。 */
	private final List<int[]> months = new ArrayList<int[]>();

	public DateWheelPicker(Activity activity, View root, OnDateChangeListener listener, int maxYear) {
		this.activity = activity;
		this.listener = listener;
		this.maxYear = maxYear;
		ViewGroup group = (ViewGroup) root;
		// A width of 0 with weights 3:2:2 splits the row so that the year wheel gets three
		// sevenths of it.
		yearWheel = addWheel(group, 3);
		monthWheel = addWheel(group, 2);
		dayWheel = addWheel(group, 2);
		// One entry per year from MIN_YEAR to maxYear inclusive, so maxYear 2100 gives 201
		// entries. Item index i is year MIN_YEAR + i, and every wheel read relies on that.
		String[] years = new String[maxYear - MIN_YEAR + 1];
		for (int i = 0; i < years.length; i++) {
			years[i] = (MIN_YEAR + i) + "年";
		}
		setItems(yearWheel, years);
	}

	private WheelView addWheel(ViewGroup group, int weight) {
		WheelView wheel = new WheelView(activity);
		wheel.setVisibleItems(5);
		wheel.addScrollingListener(this);
		group.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight));
		return wheel;
	}

	private void setItems(WheelView wheel, String[] items) {
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(activity, items);
		adapter.setTextColor(0xFF000000);
		wheel.setViewAdapter(adapter);
	}

	/** 按 type 重建月、日滚轮并选中 date（date 为 null 时只换历法）。 */
	public void setDate(int type, DateInfo date) {
		this.type = type;
		// Only the calendar type changes here. Months and days are rebuilt for the year on the
		// wheel, the current indices are kept where they still fit, and the listener is not
		// called.
		if (date == null) {
			int current = MIN_YEAR + yearWheel.getCurrentItem();
			fillMonths(current);
			fillDays(current, months.get(monthWheel.getCurrentItem()));
			return;
		}
		// Years outside the wheel's range are clamped, so 1850 selects 1900.
		int year = Math.max(MIN_YEAR, Math.min(maxYear, date.year));
		yearWheel.setCurrentItem(year - MIN_YEAR);
		fillMonths(year);
		int monthIndex = 0;
		for (int i = 0; i < months.size(); i++) {
			int[] m = months.get(i);
			// An entry matches on month number and leap flag, and a solar date (type 0) matches
			// only non-leap entries. When nothing matches, the first month is chosen.
			if (m[0] == date.month && (m[1] == 1) == (type == 1 && date.isRunYue)) {
				monthIndex = i;
			}
		}
		monthWheel.setCurrentItem(monthIndex);
		fillDays(year, months.get(monthIndex));
		// Day d sits at index d - 1.
		dayWheel.setCurrentItem(date.day - 1);
		notifyChanged();
	}

	private void fillMonths(int year) {
		months.clear();
		List<String> names = new ArrayList<String>();
		// For type 0 leap is 0, which matches no month from 1 to 12, so no leap entry is added.
		// For type 1, a leap month is inserted right after the month with the same number; for
		// example, leap 4 gives 13 entries with index 4 as the leap fourth month.
		int leap = type == 1 ? CalendarHelper.getLeapMonth(year) : 0;
		for (int m = 1; m <= 12; m++) {
			months.add(new int[] {m, 0});
			names.add(type == 1 ? CalendarHelper.getLunarMonthName(new DateInfo(year, m, 1)) + "月" : m + "月");
			if (m == leap) {
				DateInfo leapMonth = new DateInfo(year, m, 1);
				leapMonth.isRunYue = true;
				months.add(new int[] {m, 1});
				names.add(CalendarHelper.getLunarMonthName(leapMonth) + "月");
			}
		}
		setItems(monthWheel, names.toArray(new String[names.size()]));
		// The new list can be shorter, 12 entries instead of 13, so the current index is pulled
		// back to the last entry.
		if (monthWheel.getCurrentItem() >= months.size()) {
			monthWheel.setCurrentItem(months.size() - 1);
		}
	}

	private void fillDays(int year, int[] month) {
		int count;
		// A lunar month has 29 or 30 days. Its first day is converted to solar and 29 days are
		// added: landing on a lunar first day means the month had 29 days, otherwise it had 30.
		if (type == 1) {
			DateInfo first = new DateInfo(year, month[0], 1);
			first.isRunYue = month[1] == 1;
			DateInfo solar = CalendarHelper.getInstance().lunarToSolar(first);
			// 下一个月初一与本月初一相差的天数
			count = CalendarHelper.getInstance().solarToLunar(CalendarHelper.addDays(solar, 29)).day == 1 ? 29 : 30;
		} else {
			count = CalendarHelper.getDaysInMonth(year, month[0]);
		}
		String[] days = new String[count];
		for (int d = 1; d <= count; d++) {
			days[d - 1] = type == 1 ? CalendarHelper.getLunarDayName(d) : d + "日";
		}
		setItems(dayWheel, days);
		// Moving to a shorter month keeps the day in range; for example, day 31 becomes day 30 in
		// a 30-day month.
		if (dayWheel.getCurrentItem() >= count) {
			dayWheel.setCurrentItem(count - 1);
		}
	}

	/**
	 * Builds the date from all three wheels, with day index 0 as day 1 and the leap flag taken
	 * from the month entry.
	 */
	private void notifyChanged() {
		int year = MIN_YEAR + yearWheel.getCurrentItem();
		int[] month = months.get(monthWheel.getCurrentItem());
		DateInfo date = new DateInfo(year, month[0], dayWheel.getCurrentItem() + 1);
		date.isRunYue = month[1] == 1;
		listener.onDateChanged(type, date);
	}

	/** 农历日期的年干支、生肖及月、日名称。 */
	public LunarInfo toLunar(DateInfo lunar) {
		LunarInfo info = new LunarInfo();
		// Cycle position within 60, offset so that year 4 maps to 0, with the double modulo
		// keeping it non-negative for years before 4. Example: 1984 gives 1980 % 60 = 0, so the
		// first character of each table is used.
		int index = ((lunar.year - 4) % 60 + 60) % 60;
		// Stems repeat every 10 positions, while branches and zodiac signs repeat every 12.
		info.tiangan = String.valueOf(CalendarHelper.GAN.charAt(index % 10));
		info.dizhi = String.valueOf(CalendarHelper.ZHI.charAt(index % 12));
		info.shenxiao = String.valueOf(CalendarHelper.SHENGXIAO.charAt(index % 12));
		info.monthname = CalendarHelper.getLunarMonthName(lunar);
		info.dayname = CalendarHelper.getLunarDayName(lunar.day);
		return info;
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		int year = MIN_YEAR + yearWheel.getCurrentItem();
		// Moving the year or month wheel changes the day list, while moving only the day wheel
		// just reports the date.
		if (wheel != dayWheel) {
			// Falls back to the first non-leap month while months is still empty.
			int[] month = months.isEmpty() ? new int[] {1, 0} : months.get(monthWheel.getCurrentItem());
			if (wheel == yearWheel) {
				// A year change can add or remove a leap month, so the months are rebuilt and the
				// month is read again after fillMonths may have clamped its index.
				fillMonths(year);
				month = months.get(monthWheel.getCurrentItem());
			}
			fillDays(year, month);
		}
		notifyChanged();
	}
}
