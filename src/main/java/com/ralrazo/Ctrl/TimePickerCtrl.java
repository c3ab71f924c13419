/*
 * Creates a TimePicker in code and forwards every time change to the alarm screen's
 * OnTimeSetListener; callers place getContentView() in their own layout.
 */
package com.ralrazo.Ctrl;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TimePicker;

import com.ralrazo.UI.Alarm.UIAlarmSetAty;

/**
 * 闹钟时刻选择：一个 24 小时制的 TimePicker，时刻变化时通知监听者。
 */
public class TimePickerCtrl {

	private final TimePicker picker;
	private ScrollView scrollView;

	public TimePickerCtrl(Context context, boolean is12Hour, final UIAlarmSetAty.OnTimeSetListener listener) {
		picker = new TimePicker(context);
		// The flag is inverted here: is12Hour true turns the 24-hour view off.
		picker.setIs24HourView(!is12Hour);
		picker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				listener.onTimeSet(hourOfDay, minute);
			}
		});
	}

	public void setTime(int hour, int minute) {
		// Hours are 0–23 whichever display mode is used.
		picker.setHour(hour);
		picker.setMinute(minute);
	}

	public int getHour() {
		return picker.getHour();
	}

	public int getMinute() {
		return picker.getMinute();
	}

	/** 时刻选择所在的滚动区 */
	public void setScrollView(ScrollView scrollView) {
		this.scrollView = scrollView;
	}

	public View getContentView() {
		return picker;
	}
}
