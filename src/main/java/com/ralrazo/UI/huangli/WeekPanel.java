/*
 * Rebuilds the seven weekday labels above the month grid from the "Week" setting, and skips the
 * rebuild when the setting has not changed since the last call.
 */
package com.ralrazo.UI.huangli;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.calendar.common.SettingsStore;

/**
 * 月历上方的星期栏；设置 "Week" 为 true 时从星期一开始，否则从星期日开始。
 */
public class WeekPanel {

	private static final String[] NAMES = {"日", "一", "二", "三", "四", "五", "六"};

	private final ViewGroup panel;
	/**
	 * A null Boolean means the bar has never been built, so the first refresh always rebuilds.
	 */
	private Boolean mondayFirst;

	public WeekPanel(View panel) {
		this.panel = (ViewGroup) panel;
	}

	/** 按当前设置重建星期栏；与上次不同（或第一次）时返回 true。 */
	public boolean refresh() {
		boolean monday = SettingsStore.getInstance(panel.getContext()).getBoolean("Week", false);
		// Unboxes to compare by value; unchanged setting means the existing labels are kept.
		if (mondayFirst != null && mondayFirst == monday) {
			return false;
		}
		mondayFirst = monday;
		panel.removeAllViews();
		for (int i = 0; i < 7; i++) {
			TextView name = new TextView(panel.getContext());
			name.setGravity(Gravity.CENTER);
			// Shifts the start by one when Monday comes first: i=0 gives NAMES[1] "一" and i=6
			// gives NAMES[(6+1)%7]=NAMES[0] "日".
			name.setText(NAMES[(i + (monday ? 1 : 0)) % 7]);
			// Zero width with weight 1 gives the seven labels equal widths.
			panel.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		return true;
	}
}
