/*
 * Two linked NumberPickers choose a holiday. The group picker's index selects a row of HOLIDAYS,
 * and showGroup reloads the second picker with that row's names. Changing the group resets the
 * name picker to the row's first entry. setHoliday searches every row for an exact name and moves
 * both pickers, and getHoliday reads the name back from both indices.
 */
package com.ralrazo.Ctrl;

import android.view.View;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.ralrazo.UI.R;

/**
 * 选择节日的弹出窗口：先选类别（0 农历节日、1 节气、2 其他节日），再选名称；布局（holidayctrl）含两个
 * NumberPicker（R.id.group_picker、R.id.holiday_picker）。
 */
public class HolidayPickerPopup extends PopupWindow {

	private static final String[] GROUPS = {"农历节日", "节气", "公历节日"};
	private static final String[][] HOLIDAYS = {
			{"春节", "元宵节", "寒食节", "姊妹节", "端午节", "龙船节", "火把节", "七夕情人节", "中元节", "中秋节",
					"重阳节", "苗年", "下元节", "腊八节", "小年", "除夕"},
			{"立春", "雨水", "惊蛰", "春分", "清明", "谷雨", "立夏", "小满", "芒种", "夏至", "小暑", "大暑", "立秋",
					"处暑", "白露", "秋分", "寒露", "霜降", "立冬", "小雪", "大雪", "冬至", "小寒", "大寒"},
			{"元旦", "情人节", "妇女节", "植树节", "愚人节", "劳动节", "青年节", "儿童节", "母亲节", "父亲节",
					"香港回归纪念日", "中共诞辰", "建军节", "教师节", "国庆节", "辛亥革命纪念日", "彝族年", "感恩节",
					"平安夜", "圣诞节"}};

	private final NumberPicker groupPicker;
	private final NumberPicker holidayPicker;

	public HolidayPickerPopup(View contentView, int width, int height, boolean focusable) {
		super(contentView, width, height, focusable);
		groupPicker = (NumberPicker) contentView.findViewById(R.id.group_picker);
		holidayPicker = (NumberPicker) contentView.findViewById(R.id.holiday_picker);
		groupPicker.setMinValue(0);
		groupPicker.setMaxValue(GROUPS.length - 1);
		groupPicker.setDisplayedValues(GROUPS);
		groupPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				showGroup(newVal, 0);
			}
		});
		showGroup(0, 0);
	}

	/**
	 * Displayed values are cleared before the range changes so the old array is never paired with
	 * the new range, for example when moving from the 16-name row to the 24-name row; then the
	 * maximum is set to length minus 1 and the new array is attached.
	 */
	private void showGroup(int group, int index) {
		holidayPicker.setDisplayedValues(null);
		holidayPicker.setMinValue(0);
		holidayPicker.setMaxValue(HOLIDAYS[group].length - 1);
		holidayPicker.setDisplayedValues(HOLIDAYS[group]);
		holidayPicker.setValue(index);
	}

	/** 选中该名称的节日；名称不在列表中（如 "所有"）时不变。 */
	public void setHoliday(String name) {
		// Rows are scanned in order and the search stops at the first match, so a name present in
		// two rows would resolve to the earlier row.
		for (int g = 0; g < HOLIDAYS.length; g++) {
			for (int i = 0; i < HOLIDAYS[g].length; i++) {
				if (HOLIDAYS[g][i].equals(name)) {
					groupPicker.setValue(g);
					showGroup(g, i);
					return;
				}
			}
		}
	}

	public String getHoliday() {
		return HOLIDAYS[groupPicker.getValue()][holidayPicker.getValue()];
	}

	public int getGroup() {
		return groupPicker.getValue();
	}
}
