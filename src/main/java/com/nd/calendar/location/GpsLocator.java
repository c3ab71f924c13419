/*
 * Reads the newest cached position from the system location service and copies it into the shared
 * AppConstants coordinates, without asking for a fresh fix. lastKnownLocation is static so that
 * LocationHelper can try it first, before it waits for a new fix.
 */
package com.nd.calendar.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.nd.calendar.common.AppConstants;

/**
 * Takes the device's last known position (GPS, network or passive provider, the newest fix) and
 * keeps it in AppConstants.latitude / longitude.
 */
public class GpsLocator implements LocationProvider {
	private final Context context;

	public GpsLocator(Context context) {
		// Keeps the application context when there is one, so holding this locator does not keep
		// an activity alive.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	@Override
	public boolean locate() {
		Location location = lastKnownLocation(context);
		if (location == null) {
			return false;
		}
		AppConstants.latitude = location.getLatitude();
		AppConstants.longitude = location.getLongitude();
		return true;
	}

	/** The newest last-known fix of the enabled providers; null when there is none or no permission. */
	public static Location lastKnownLocation(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return null;
		}
		Location best = null;
		for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
				LocationManager.PASSIVE_PROVIDER}) {
			try {
				Location l = lm.getLastKnownLocation(provider);
				// Only a strictly newer fix wins, so on equal times the earlier provider in the
				// list is kept: a GPS fix and a network fix both at time 1000 leave the GPS one.
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			} catch (Exception e) {
				// provider missing or no location permission
			}
		}
		return best;
	}
}
