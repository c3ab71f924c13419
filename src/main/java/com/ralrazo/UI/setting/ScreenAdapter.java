/*
 * Passes background adjustment for a view and display to CalendarController, which it finds
 * through the view's context.
 */
package com.ralrazo.UI.setting;

import android.view.Display;
import android.view.View;

import com.ralrazo.Control.CalendarController;

/**
 * 按屏幕调整页面背景。
 */
public class ScreenAdapter {

	public static void adapt(View view, Display display) {
		CalendarController.getInstance(view.getContext()).adaptBackground(view, display);
	}
}
