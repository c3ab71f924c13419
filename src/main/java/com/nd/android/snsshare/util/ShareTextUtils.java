/*
 * Small helpers for share text: a weighted length count and a dp-to-pixel conversion.
 */
package com.nd.android.snsshare.util;

import android.content.Context;

public class ShareTextUtils {

	/**
	 * 微博字数：汉字等非ASCII字符计1，ASCII字符计半个，合计向上取整。
	 */
	public static int getLength(String text) {
		if (text == null) {
			return 0;
		}
		int halves = 0;
		for (int i = 0; i < text.length(); i++) {
			halves += text.charAt(i) < 128 ? 1 : 2;
		}
		// Rounds half units up. For example, "ab中" gives 1+1+2 = 4 halves and (4+1)/2 = 2, and
		// "abc" gives 3 halves and 2. A surrogate pair counts as two chars, so it counts as 2.
		return (halves + 1) / 2;
	}

	public static int dpToPx(Context context, int dp) {
		// Adding 0.5f before the int cast rounds to nearest. For example, 3 dp at density 1.5
		// gives 4.5 + 0.5 = 5 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
