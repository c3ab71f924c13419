/*
 * Builds its own layout in code: a radio group above a confirm button, at full width and wrapped
 * height. setItems fills the group, getSelectedIndex reads it back, and either listener setter
 * attaches the confirm handler.
 */
package com.ralrazo.UI.fortune;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * 从几项中选一项的弹出窗口：单选列表加确定按钮（确定的处理由调用方设置）。
 */
public class OptionPickerPopup extends PopupWindow {

	private final RadioGroup group;
	private final Button confirmButton;

	public OptionPickerPopup(Context context) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		group = new RadioGroup(context);
		layout.addView(group);
		confirmButton = new Button(context);
		confirmButton.setText("确定");
		layout.addView(confirmButton);
		setContentView(layout);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}

	public void setItems(String[] items, int selected) {
		group.removeAllViews();
		for (int i = 0; i < items.length; i++) {
			RadioButton button = new RadioButton(group.getContext());
			// Ids are index plus one, so index 2 gets id 3; getSelectedIndex subtracts the one
			// again, and a group with nothing checked reports -1.
			button.setId(i + 1);
			button.setText(items[i]);
			group.addView(button);
		}
		group.check(selected + 1);
	}

	/** 未选时为-1 */
	public int getSelectedIndex() {
		int id = group.getCheckedRadioButtonId();
		return id < 0 ? -1 : id - 1;
	}

	public void setOnConfirmListener(android.view.View.OnClickListener listener) {
		// Replaces any listener set by setButtonClickListener; the button keeps only the last one
		// set.
		confirmButton.setOnClickListener(listener);
	}

	private boolean confirmed;

	/** 确定按钮的处理；处理时 isConfirmed() 为 true。 */
	public void setButtonClickListener(final android.view.View.OnClickListener listener) {
		confirmButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				confirmed = true;
				listener.onClick(v);
				// confirmed is true only during the wrapped call, so isConfirmed is false anywhere
				// else.
				confirmed = false;
			}
		});
	}

	public boolean isConfirmed() {
		return confirmed;
	}
}
