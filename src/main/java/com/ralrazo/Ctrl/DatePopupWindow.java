/*
 * Holds the DatePicker of a layout inflated by the caller and converts between DateInfo (months
 * counted from 1) and the picker's 0-based months; setToday selects CalendarHelper.getToday().
 */
package com.ralrazo.Ctrl;

import android.view.View;
import android.widget.DatePicker;
import android.widget.PopupWindow;

import com.nd.calendar.util.CalendarHelper;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.R;

/**
 * 选择年月的弹出窗口；布局（datectrlyearmonth）含 DatePicker（R.id.date_picker），确定、今天按钮由调用方设置点击。
 */
public class DatePopupWindow extends PopupWindow {

	private final DatePicker datePicker;

	public DatePopupWindow(View contentView, int mode, int width, int height, boolean focusable) {
		super(contentView, width, height, focusable);
		datePicker = (DatePicker) contentView.findViewById(R.id.date_picker);
	}

	public void setDate(DateInfo date) {
		// For example, DateInfo month 3 goes to picker month 2, and getDate adds the 1 back.
		datePicker.updateDate(date.year, date.month - 1, date.day);
	}

	/** 选中的日期（月份从1起） */
	public DateInfo getDate() {
		return new DateInfo(datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth());
	}

	public void setToday() {
		setDate(CalendarHelper.getToday());
	}
}
