/*
 * Builds the pieces both dialog families share: density conversion, white rounded backgrounds,
 * centred text views, one-pixel dividers and a frameless Dialog window. AlertDialogBase asks for a
 * centred window and SheetDialogBase for a bottom one; both keep the colour constants for text.
 */
package com.commonUi.commonDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views shared by the dialogs of this package (built in code, iOS style: white rounded panels,
 * thin grey dividers, coloured text buttons).
 */
class DialogViews {
	static final int BLUE = 0xFF037BFF;
	static final int GRAY = 0xFF8F8F8F;
	static final int RED = 0xFFFD4A2E;
	static final int DIVIDER = 0xFFD5D5D5;

	private DialogViews() {
	}

	static int dp(Context context, float dp) {
		// Rounds to the nearest pixel: at density 2.0, 16 dp gives 32.5 and then 32; at density
		// 1.5, 45 dp gives 67.5 plus 0.5, which is 68.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Each call returns a new drawable with an 8 dp corner radius, so no two views share one
	 * background object.
	 */
	static GradientDrawable panel(Context context) {
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(dp(context, 8));
		return bg;
	}

	static TextView text(Context context, String text, float sp, int color) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		tv.setTextColor(color);
		tv.setGravity(Gravity.CENTER);
		return tv;
	}

	static View divider(Context context, boolean horizontal) {
		View line = new View(context);
		line.setBackgroundColor(DIVIDER);
		// The line is one pixel thick, not one dp, and spans the full width or height of its
		// parent.
		line.setLayoutParams(horizontal
				? new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1)
				: new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
		return line;
	}

	/** A dialog without a title bar or frame, showing content. */
	static Dialog dialog(Context context, View content, boolean bottom) {
		Dialog dialog = new Dialog(context);
		// Android needs window features requested before content is set, so this call has to come
		// before setContentView.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(content);
		Window window = dialog.getWindow();
		if (window != null) {
			// The transparent window lets only the rounded panel show, without the default frame
			// behind it.
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			WindowManager.LayoutParams lp = window.getAttributes();
			int width = context.getResources().getDisplayMetrics().widthPixels;
			// A bottom sheet takes the full screen width; an alert takes 85%, for example 918 px
			// on a screen 1080 px wide.
			lp.width = bottom ? width : (int) (width * 0.85f);
			lp.gravity = bottom ? Gravity.BOTTOM : Gravity.CENTER;
			window.setAttributes(lp);
		}
		return dialog;
	}
}
