/*
 * Converts dp to whole pixels with the system display density, rounding a positive result to the
 * nearest pixel.
 */
package com.nd.calendar.util;

import android.content.res.Resources;

/**
 * Screen size conversions.
 */
public class ScreenUtil {

	/** dip in pixels of this screen. */
	public static int dip2px(float dip) {
		return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}
}
