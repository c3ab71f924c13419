/*
 * Wraps a full-width, focusable PopupWindow around an inflated layout and its DatePicker,
 * converting between DateInfo's 1-based months and the picker's 0-based ones. create inflates the
 * layout and caps the picker at the end of maxYear. show builds a popup from R.layout.datectrl,
 * preselects a date, wires the confirm button and shows the popup at the bottom of the anchor's
 * window.
 */
package com.ralrazo.Ctrl;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.PopupWindow;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.R;

import java.util.Calendar;

/**
 * 选择公历日期的弹出窗口；布局须含 DatePicker（R.id.date_picker）和确定按钮（R.id.setdateId，由调用方设置点击）。
 */
public class CalendarDatePopup extends PopupWindow {

	private DatePicker datePicker;

	private CalendarDatePopup(View contentView) {
		super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		setOutsideTouchable(true);
		datePicker = (DatePicker) contentView.findViewById(R.id.date_picker);
	}

	/**
	 * maxYear：可选的最后一年。
	 */
	public static CalendarDatePopup create(Activity activity, int layoutId, int maxYear) {
		CalendarDatePopup popup = new CalendarDatePopup(activity.getLayoutInflater().inflate(layoutId, null));
		Calendar max = Calendar.getInstance();
		// For example, maxYear 2099 makes 2099-12-31 23:59:59 local time the latest selectable
		// moment; milliseconds keep whatever value getInstance gave.
		max.set(maxYear, Calendar.DECEMBER, 31, 23, 59, 59);
		popup.datePicker.setMaxDate(max.getTimeInMillis());
		return popup;
	}

	/** 选中的日期（月份从1起） */
	public DateInfo getSelectedDate() {
		// getMonth is 0-based, so picker month 0 becomes DateInfo month 1; setDate subtracts the
		// same 1 going the other way.
		return new DateInfo(datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth());
	}

	public void setDate(DateInfo date) {
		datePicker.updateDate(date.year, date.month - 1, date.day);
	}

	public interface OnDateSelectedListener {
		void onDateSelected(DateInfo date);
	}

	/** 在 anchor 所在窗口底部弹出日期选择（initial 为 null 时选中今天），确定后通知所选日期。 */
	public static CalendarDatePopup show(Activity activity, DateInfo initial, View anchor,
			final OnDateSelectedListener listener) {
		final CalendarDatePopup popup = create(activity, R.layout.datectrl, 2099);
		popup.setDate(initial != null ? initial : new DateInfo(new java.util.Date()));
		popup.getContentView().findViewById(R.id.setdateId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is dismissed before the listener is notified, so the listener may open
				// another popup; the picker view keeps its values after dismiss, so
				// getSelectedDate still reads the choice.
				popup.dismiss();
				listener.onDateSelected(popup.getSelectedDate());
			}
		});
		popup.showAtLocation(anchor, android.view.Gravity.BOTTOM | android.view.Gravity.CENTER_HORIZONTAL, 0, 0);
		return popup;
	}

	/** 可选到2099年 */
	public static CalendarDatePopup create(Activity activity, int layoutId) {
		return create(activity, layoutId, 2099);
	}

	public DateInfo getDate() {
		return getSelectedDate();
	}
}
