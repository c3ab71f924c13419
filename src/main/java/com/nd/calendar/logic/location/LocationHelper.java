/*
 * Gets a position in up to three steps: the newest cached fix from GpsLocator, else a single
 * update from the first enabled provider, else null after a 20 second timeout. The manager,
 * listener and timeout fields hold the one pending request per helper. Every new request and every
 * outcome calls stop first, so an earlier pending request is dropped and the fix and the timeout
 * cannot both deliver. The listener and the timeout both run on the main looper, so they never
 * overlap. The public entry points differ only in what they turn the Location into.
 */
package com.nd.calendar.logic.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.nd.calendar.common.AppConstants;
import com.nd.calendar.location.GpsLocator;
import com.nd.calendar.location.LocationProvider;

import java.util.List;
import java.util.Locale;

/**
 * Finds the device's position through the system LocationManager: the newest last-known fix, or
 * else one fresh fix (network provider, then GPS) within 20 seconds. Every found position is kept
 * in AppConstants.latitude / longitude. Callbacks run on the main thread, with null when no
 * position was found (no provider, no permission, time out).
 */
public class LocationHelper {
	/**
	 * Milliseconds to wait for a fresh fix before delivering null.
	 */
	private static final long TIMEOUT = 20000;

	public interface LocationCallback {
		void onLocated(LocationInfo.Coordinates coords);
	}

	public interface Callback {
		void onLocated(LocationProvider.LocationResult result);
	}

	private interface FixListener {
		void onFix(Location location);
	}

	protected final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationManager manager;
	private LocationListener listener;
	private Runnable timeout;

	public LocationHelper(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/** Finds the position; fresh makes it skip the last-known fix. */
	public void locate(boolean fresh) {
		// No listener is passed, so the only effect is the update of AppConstants.
		findFix(fresh, null);
	}

	public void requestLocation(Context ctx, final LocationCallback callback) {
		findFix(false, new FixListener() {
			@Override
			public void onFix(Location location) {
				if (callback != null) {
					callback.onLocated(location == null ? null
							: new LocationInfo.Coordinates(location.getLatitude(), location.getLongitude()));
				}
			}
		});
	}

	/** Finds the position and looks up its address (on a worker thread). */
	public void locate(final Context ctx, final Callback callback) {
		findFix(false, new FixListener() {
			@Override
			public void onFix(final Location location) {
				if (location == null) {
					if (callback != null) {
						callback.onLocated(null);
					}
					return;
				}
				// The geocoder lookup blocks, so it runs on its own thread, and its result is
				// posted back to the main thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						final LocationProvider.LocationResult result = new LocationProvider.LocationResult();
						result.latitude = location.getLatitude();
						result.longitude = location.getLongitude();
						result.address = lookUpAddress(ctx, location);
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (callback != null) {
									callback.onLocated(result);
								}
							}
						});
					}
				}, "LocationHelper").start();
			}
		});
	}

	/** Stops a pending request; its callback is not called. */
	public void stop() {
		if (manager != null && listener != null) {
			try {
				manager.removeUpdates(listener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		listener = null;
		if (timeout != null) {
			handler.removeCallbacks(timeout);
			timeout = null;
		}
	}

	public void release() {
		stop();
	}

	private void findFix(boolean fresh, final FixListener fixListener) {
		// Cancels this helper's previous request, so its listener and timeout can no longer
		// deliver.
		stop();
		if (!fresh) {
			Location last = GpsLocator.lastKnownLocation(context);
			if (last != null) {
				deliver(last, fixListener);
				return;
			}
		}
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		String provider = null;
		if (manager != null) {
			// The network provider is tried before GPS. The first enabled one is used, even if it
			// then gives no fix within the timeout.
			for (String p : new String[] {LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
				try {
					if (manager.isProviderEnabled(p)) {
						provider = p;
						break;
					}
				} catch (Exception e) {
					// provider missing
				}
			}
		}
		if (provider == null) {
			deliver(null, fixListener);
			return;
		}
		listener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				// Removing the timeout here keeps it from delivering a second, null result later.
				stop();
				deliver(location, fixListener);
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}
		};
		try {
			manager.requestSingleUpdate(provider, listener, Looper.getMainLooper());
		} catch (Exception e) {
			// no location permission
			listener = null;
			deliver(null, fixListener);
			return;
		}
		timeout = new Runnable() {
			@Override
			public void run() {
				// Removing the listener keeps a late fix from being delivered after null was
				// already delivered.
				stop();
				deliver(null, fixListener);
			}
		};
		handler.postDelayed(timeout, TIMEOUT);
	}

	private void deliver(final Location location, final FixListener fixListener) {
		// Only real fixes overwrite AppConstants, so a failed request keeps the previous
		// coordinates.
		if (location != null) {
			AppConstants.latitude = location.getLatitude();
			AppConstants.longitude = location.getLongitude();
		}
		if (fixListener != null) {
			// The callback is always posted and never called directly, so callers receive it after
			// findFix returns, even for a cached fix.
			handler.post(new Runnable() {
				@Override
				public void run() {
					fixListener.onFix(location);
				}
			});
		}
	}

	/** The address of the position (city, district and street), "" when it cannot be looked up. */
	private static String lookUpAddress(Context ctx, Location location) {
		try {
			if (!Geocoder.isPresent()) {
				return "";
			}
			List<Address> list = new Geocoder(ctx, Locale.getDefault())
					.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			if (list == null || list.isEmpty()) {
				return "";
			}
			Address a = list.get(0);
			StringBuilder sb = new StringBuilder();
			// Parts are joined without separators and missing ones are skipped, so locality A,
			// sublocality B and no street give AB.
			for (String part : new String[] {a.getLocality(), a.getSubLocality(), a.getThoroughfare()}) {
				if (part != null) {
					sb.append(part);
				}
			}
			return sb.toString();
		} catch (Exception e) {
			// Any exception from the geocoder yields an empty address rather than a failed
			// callback.
			return "";
		}
	}
}
