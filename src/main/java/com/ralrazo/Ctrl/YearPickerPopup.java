/*
 * Wraps a NumberPicker limited to the years 1900 to 2100 inclusive; setYear and getYear write and
 * read its value directly, so callers should pass years in that range.
 */
package com.ralrazo.Ctrl;

import android.view.View;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.ralrazo.UI.R;

/**
 * 选择公历年份（1900–2100）的弹出窗口；布局（yearctrl）含 NumberPicker（R.id.year_picker）。
 */
public class YearPickerPopup extends PopupWindow {

	private final NumberPicker picker;

	public YearPickerPopup(View contentView, int width, int height, boolean focusable) {
		super(contentView, width, height, focusable);
		picker = (NumberPicker) contentView.findViewById(R.id.year_picker);
		picker.setMinValue(1900);
		picker.setMaxValue(2100);
	}

	public void setYear(int year) {
		picker.setValue(year);
	}

	public int getYear() {
		return picker.getValue();
	}
}
