package com.ralrazo.view.calendar;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.calendar.common.SettingsStore;
import com.nd.calendar.data.huangli.HuangLiHelper;
import com.nd.calendar.module.TaskStore;
import com.nd.todo.task.entity.Task;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.YjcInfo;
import com.ralrazo.UI.R;
import com.ralrazo.UI.huangli.CalendarHelper;
import com.ralrazo.UI.huangli.hlAll.UICalendarHuLiAllAty;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 日历页面：选中日期所在月的月历（公历日、农历日或节日节气，有事件的日子带"•"）、选中日的黄历摘要和事件。
 * 点某天选中该天，"上月"/"下月"翻月，点黄历摘要打开当天的完整黄历。
 */
public class CalendarController {

	private View root;
	private CalendarHelper helper;
	private DateInfo selected;
	private ViewGroup grid;

	public void attach(View root, CalendarHelper helper) {
		this.root = root;
		this.helper = helper;
		grid = (ViewGroup) root.findViewById(R.id.hl_month_grid);
		root.findViewById(R.id.hl_prev_month).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moveMonth(-1);
			}
		});
		root.findViewById(R.id.hl_next_month).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moveMonth(1);
			}
		});
		root.findViewById(R.id.hl_almanac).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(), UICalendarHuLiAllAty.class);
				intent.putExtra("dateInfo", new DateInfo(selected));
				v.getContext().startActivity(intent);
			}
		});
	}

	/** 选中 date（null 为今天）。 */
	public void setDate(DateInfo date, boolean pageChanged) {
		selected = date == null ? com.nd.calendar.util.CalendarHelper.getToday() : new DateInfo(date);
		render();
	}

	public DateInfo getSelectedDate() {
		return selected;
	}

	public void reloadTasks() {
		render();
	}

	public void refresh() {
		render();
	}

	public void sync() {
		render();
	}

	private void moveMonth(int delta) {
		int month = selected.month + delta;
		int year = selected.year;
		if (month < 1) {
			month = 12;
			year--;
		} else if (month > 12) {
			month = 1;
			year++;
		}
		if (year < 1900 || year > 2049) {
			return;
		}
		int day = Math.min(selected.day, com.nd.calendar.util.CalendarHelper.getDaysInMonth(year, month));
		setDate(new DateInfo(year, month, day), true);
	}

	private static String dateKey(DateInfo d) {
		return String.format("%04d-%02d-%02d", d.year, d.month, d.day);
	}

	/** 月历格子里公历日下面的字：节日或节气优先，初一显示月名，其余显示农历日。 */
	private static String lunarLabel(DateInfo day) {
		com.nd.calendar.util.CalendarHelper lunar = com.nd.calendar.util.CalendarHelper.getInstance();
		String festivals = lunar.getFestivals(day);
		if (festivals.length() > 0) {
			return festivals.split(" ")[0];
		}
		DateInfo l = lunar.solarToLunar(day);
		if (l.day == 1) {
			return com.nd.calendar.util.CalendarHelper.getLunarMonthName(l) + "月";
		}
		return com.nd.calendar.util.CalendarHelper.getLunarDayName(l.day);
	}

	private void render() {
		Context context = root.getContext();
		String month = String.format("%04d-%02d", selected.year, selected.month);
		Set<String> taskDays = new HashSet<String>();
		for (Task task : TaskStore.getInstance(context).getAll()) {
			if (task.endtime.startsWith(month)) {
				taskDays.add(task.endtime.substring(0, 10));
			}
		}

		grid.removeAllViews();
		boolean mondayFirst = SettingsStore.getInstance(context).getBoolean("Week", false);
		DateInfo first = new DateInfo(selected.year, selected.month, 1);
		int lead = (com.nd.calendar.util.CalendarHelper.getDayOfWeek(first) - (mondayFirst ? 1 : 0) + 7) % 7;
		int days = com.nd.calendar.util.CalendarHelper.getDaysInMonth(selected.year, selected.month);
		LinearLayout row = null;
		for (int cell = 0; cell < lead + days; cell++) {
			if (cell % 7 == 0) {
				row = new LinearLayout(context);
				grid.addView(row);
			}
			TextView text = new TextView(context);
			text.setGravity(Gravity.CENTER);
			text.setPadding(0, 8, 0, 8);
			if (cell >= lead) {
				final DateInfo day = new DateInfo(selected.year, selected.month, cell - lead + 1);
				String key = dateKey(day);
				text.setText(day.day + "\n" + lunarLabel(day) + (taskDays.contains(key) ? "•" : ""));
				text.setTag(key);
				if (day.compareByDay(selected) == 0) {
					text.setBackgroundColor(0xFFFFE0B2);
				} else if (day.isToday()) {
					text.setBackgroundColor(0xFFFFF3E0);
				}
				text.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setDate(day, false);
					}
				});
			}
			row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		while (row != null && row.getChildCount() < 7) {
			row.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
		}

		YjcInfo info = new YjcInfo();
		HuangLiHelper.getInstance().fillYjcInfo(selected, info);
		setText(R.id.hl_lunar_date, "农历" + info.getStrNongliMonth() + info.getStrNongliDay() + " " + info.getStrWeekDay());
		setText(R.id.hl_ganzhi, info.getStrChineseEra() + " 属" + com.nd.calendar.util.CalendarHelper.getInstance()
				.getLunarInfo(selected).getShenxiao());
		setText(R.id.hl_festival, info.getStrNoliInfo().trim());
		setText(R.id.hl_yi, "宜：" + info.getStrYi());
		setText(R.id.hl_ji, "忌：" + info.getStrJi());
		setText(R.id.hl_chong, "冲煞：" + info.getStrChong());

		StringBuilder tasks = new StringBuilder();
		List<Task> dayTasks = TaskStore.getInstance(context).getTasksOn(dateKey(selected));
		for (Task task : dayTasks) {
			tasks.append("• ").append(task.name).append('\n');
		}
		setText(R.id.hl_day_tasks, tasks.toString().trim());
		helper.onDateChanged(selected);
	}

	private void setText(int id, String text) {
		((TextView) root.findViewById(id)).setText(text);
	}
}
