/*
 * Vertical list of twelve text rows, one per index from 0 to 11. Text, colour, highlight and tap
 * handling all come from a caller-supplied callback.
 */
package com.ralrazo.UI.huangli;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 十二时辰列表：每行时辰、值神和吉凶，当前时辰高亮，点行看解释。
 */
public class ShichenItemList extends LinearLayout {

	/**
	 * Every method receives an index from 0 to 11, the row position.
	 */
	public interface ShichenItemCallback {
		void onClick(int index);

		boolean isJi(int index);

		int getCurrentIndex();

		String getHour(int index);

		String getDescription(int index);
	}

	public ShichenItemList(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public ShichenItemList(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setupContent(final ShichenItemCallback callback) {
		removeAllViews();
		// Always builds exactly 12 rows, so the callback must answer for each index from 0 to 11.
		for (int i = 0; i < 12; i++) {
			// A final copy is needed so each row's listener reports its own index.
			final int index = i;
			boolean ji = callback.isJi(i);
			TextView row = new TextView(getContext());
			row.setPadding(16, 12, 16, 12);
			row.setTextSize(15);
			row.setText(callback.getHour(i) + "  " + callback.getDescription(i) + "  " + (ji ? "吉" : "凶"));
			// Auspicious rows get red text, the others dark grey.
			row.setTextColor(ji ? 0xFFCC3333 : 0xFF333333);
			// A current index outside 0 to 11, such as -1, highlights no row.
			if (i == callback.getCurrentIndex()) {
				row.setBackgroundColor(0xFFFFF3E0);
			}
			row.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					callback.onClick(index);
				}
			});
			addView(row);
		}
	}
}
