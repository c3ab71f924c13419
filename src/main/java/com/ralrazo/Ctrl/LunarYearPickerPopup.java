/*
 * Fills a 0–59 NumberPicker with the name CalendarHelper.ganzhi gives for each index, and maps
 * between a shown name and its index.
 */
package com.ralrazo.Ctrl;

import android.view.View;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.nd.calendar.util.CalendarHelper;
import com.ralrazo.UI.R;

/**
 * 选择干支年（甲子…癸亥）的弹出窗口；布局（lunaryearctrl）含 NumberPicker（R.id.year_picker）。
 */
public class LunarYearPickerPopup extends PopupWindow {

	private final NumberPicker picker;
	private final String[] names = new String[60];

	public LunarYearPickerPopup(View contentView, int width, int height, boolean focusable) {
		super(contentView, width, height, focusable);
		for (int i = 0; i < 60; i++) {
			names[i] = CalendarHelper.ganzhi(i);
		}
		picker = (NumberPicker) contentView.findViewById(R.id.year_picker);
		picker.setMinValue(0);
		picker.setMaxValue(59);
		picker.setDisplayedValues(names);
	}

	/** 选中干支年，如 "甲辰"。 */
	public void setYear(String ganzhi) {
		// Uses an exact string match; an unknown name leaves the current selection unchanged.
		for (int i = 0; i < names.length; i++) {
			if (names[i].equals(ganzhi)) {
				picker.setValue(i);
			}
		}
	}

	public String getYear() {
		return names[picker.getValue()];
	}
}
