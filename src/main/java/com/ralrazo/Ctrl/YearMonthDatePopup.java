/*
 * Adds nothing to DatePopupWindow; every constructor argument is passed straight through.
 */
package com.ralrazo.Ctrl;

import android.view.View;

/**
 * 选择年月的弹出窗口，同 DatePopupWindow。
 */
public class YearMonthDatePopup extends DatePopupWindow {

	public YearMonthDatePopup(View contentView, int mode, int width, int height, boolean focusable) {
		super(contentView, mode, width, height, focusable);
	}
}
