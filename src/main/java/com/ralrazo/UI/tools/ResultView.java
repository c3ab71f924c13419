/*
 * Builds, in code, a vertical pair of text views with a larger first line over a smaller second
 * line, and hands out the container for a caller to place.
 */
package com.ralrazo.UI.tools;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 换算结果：上下两段文字。
 */
public class ResultView {

	private final LinearLayout layout;
	private final TextView firstText;
	private final TextView secondText;

	public ResultView(Context context) {
		layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		firstText = new TextView(context);
		firstText.setTextSize(20);
		firstText.setTextColor(0xFFCC3333);
		secondText = new TextView(context);
		secondText.setTextSize(16);
		secondText.setTextColor(0xFF666666);
		layout.addView(firstText);
		layout.addView(secondText);
	}

	public View getView() {
		return layout;
	}

	/**
	 * Both lines are replaced on every call, so a caller that wants to keep one text must pass it
	 * again.
	 */
	public void setTexts(String first, String second) {
		firstText.setText(first);
		secondText.setText(second);
	}
}
