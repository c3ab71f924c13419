/*
 * Builds a scrollable page of text rows for one day. The rows come from HuangLiHelper's YjcInfo
 * for that date, plus the weekday name, and are rebuilt each time the date is set. The type, style
 * and active setters only store their values; nothing in this class reads them.
 */
package com.ralrazo.UI.huangli.hlAll;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nd.calendar.data.huangli.HuangLiHelper;
import com.nd.calendar.util.CalendarHelper;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.YjcInfo;

/**
 * 一天的完整黄历页：公历、农历、干支、节日节气、宜、忌、冲煞、值神、建除、彭祖百忌和诸神方位。
 */
public class HLDatePageView {

	private final Context context;
	private final ScrollView view;
	private final LinearLayout content;
	/**
	 * Stays null until setDateInfo; the page has no rows before that call.
	 */
	private DateInfo dateInfo;
	private int hlType;
	private int style;
	private boolean active;

	public HLDatePageView(Context context) {
		this.context = context;
		view = new ScrollView(context);
		content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setPadding(24, 16, 24, 16);
		view.addView(content);
	}

	/**
	 * Every call rebuilds all rows for the new date straight away.
	 */
	public void setDateInfo(DateInfo dateInfo) {
		this.dateInfo = dateInfo;
		fill();
	}

	public DateInfo getDateInfo() {
		return dateInfo;
	}

	public void setHlType(int hlType) {
		this.hlType = hlType;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setStyle(int style) {
		this.style = style;
	}

	public View getView() {
		return view;
	}

	/**
	 * A null title shows the text alone; otherwise the row reads "title：text".
	 */
	private void addRow(String title, String text) {
		TextView row = new TextView(context);
		row.setTextSize(15);
		row.setTextColor(0xFF333333);
		row.setPadding(0, 8, 0, 8);
		row.setText(title == null ? text : title + "：" + text);
		content.addView(row);
	}

	private void fill() {
		// Old rows are removed first, so repeated setDateInfo calls do not pile up rows.
		content.removeAllViews();
		YjcInfo info = new YjcInfo();
		HuangLiHelper.getInstance().fillYjcInfo(dateInfo, info);
		addRow(null, String.format("%d年%d月%d日 %s", dateInfo.year, dateInfo.month, dateInfo.day,
				CalendarHelper.getWeekName(dateInfo)));
		addRow(null, "农历" + info.getStrNongliMonth() + info.getStrNongliDay() + " " + info.getStrChineseEra());
		// Festival text is trimmed, and the row is left out when nothing remains; every other row
		// is always added, even when empty.
		String festivals = info.getStrNoliInfo().trim();
		if (festivals.length() > 0) {
			addRow("节日", festivals);
		}
		addRow("宜", info.getStrYi());
		addRow("忌", info.getStrJi());
		addRow("冲煞", info.getStrChong());
		addRow("值神", info.getStrJiSheng());
		addRow("建除", info.getStrJianChu());
		addRow("彭祖百忌", info.getStrPenZu());
		addRow("喜神", info.getStrXiShen());
		addRow("福神", info.getStrFuShen());
		addRow("财神", info.getStrCaiShen());
		addRow("阳贵神", info.getStrMenVIP());
		addRow("阴贵神", info.getStrWomenVIP());
	}
}
