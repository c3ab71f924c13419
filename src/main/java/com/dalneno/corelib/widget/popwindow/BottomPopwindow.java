/*
 * Builds a full-screen, dimmed popup that stacks one row per menu string, with an optional cancel
 * row at the end, and sends every tap through one onClick. Each row is tagged with its position,
 * so onClick can look up the chosen string, pass the index and title to the listener, and then
 * dismiss.
 */
package com.dalneno.corelib.widget.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalneno.corelib.util.DisplayUtil;
import com.dalneno.videopaper.sdk.R;

public class BottomPopwindow extends PopupWindow implements View.OnClickListener {

	private Context context;
	private String[] menuItems;
	private OnMenuItemClickListener listener;
	private boolean showCancel = false;

	public BottomPopwindow(Context context, String[] menuItems, boolean showCancel, OnMenuItemClickListener listener) {
		super(context);
		this.context = context;
		this.menuItems = menuItems;
		this.showCancel = showCancel;
		this.listener = listener;
		buildContent();
	}

	private void buildContent() {
		View v = LayoutInflater.from(context).inflate(R.layout.view_bottom_popwindow_container, null);
		LinearLayout container = (LinearLayout) v.findViewById(R.id.layout_menu_container);

		// Each row's Integer tag is its index into menuItems, and onClick uses that index to look
		// the title back up.
		for (int i = 0; i < menuItems.length; i++) {
			View btnLayout = LayoutInflater.from(context).inflate(R.layout.view_bottom_popwindow_item, null);
			TextView tvMenuTitle = (TextView) btnLayout.findViewById(R.id.tv_bottom_popwindow_menu_title);
			tvMenuTitle.setText(menuItems[i]);
			btnLayout.setTag(new Integer(i));
			btnLayout.setOnClickListener(this);
			container.addView(btnLayout);
		}
		// The root view has no tag, so a tap on the dimmed area outside the rows falls into
		// onClick's else branch and only dismisses.
		v.setOnClickListener(this);

		if (showCancel) {
			View btnLayout = LayoutInflater.from(context).inflate(R.layout.view_bottom_popwindow_cancle_item, null);
			TextView tvMenuTitle = (TextView) btnLayout.findViewById(R.id.tv_bottom_popwindow_menu_title);
			tvMenuTitle.setText("取消");
			// The tag 1000 marks the cancel row, so onClick dismisses without calling the
			// listener.
			btnLayout.setTag(new Integer(1000));
			btnLayout.setOnClickListener(this);
			container.addView(btnLayout);
		}

		setContentView(v);

		// The window covers the whole screen, and its semi-transparent black background dims what
		// lies behind it. Turning off clipping lets the window extend past the screen bounds.
		setWidth(DisplayUtil.getScreenWidth(context));
		setHeight(DisplayUtil.getScreenHeight(context));
		ColorDrawable dw = new ColorDrawable(0x66000000);
		setBackgroundDrawable(dw);
		setOutsideTouchable(true);
		setFocusable(true);
		setAnimationStyle(R.style.BottomPopwindowAnimation);
		setClippingEnabled(false);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		if (tag != null && tag instanceof Integer) {
			int pos = ((Integer) tag).intValue();
			if (pos == 1000) {
				dismiss();
			} else {
				if (listener != null) {
					listener.onMenuItemClick(pos, menuItems[pos]);
				}
				dismiss();
			}
		} else
			dismiss();
	}

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int pos, String menuTitle);
	}

}
