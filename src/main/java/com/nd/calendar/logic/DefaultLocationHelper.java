/*
 * Wraps LocationHelper unchanged for a screen, passing it the activity, of which LocationHelper
 * keeps the application context.
 */
package com.nd.calendar.logic;

import android.app.Activity;

import com.nd.calendar.logic.location.LocationHelper;

/**
 * The location helper of a screen.
 */
public class DefaultLocationHelper extends LocationHelper {

	public DefaultLocationHelper(Activity activity) {
		super(activity);
	}
}
