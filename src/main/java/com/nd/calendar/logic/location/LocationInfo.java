/*
 * Holds the plain latitude and longitude pair that LocationHelper.requestLocation hands its
 * callback, filled from the found Location.
 */
package com.nd.calendar.logic.location;

/**
 * Position data handed out by LocationHelper.
 */
public class LocationInfo {

	/** A position in degrees. */
	public static class Coordinates {
		public double latitude;
		public double longitude;

		public Coordinates(double latitude, double longitude) {
			this.latitude = latitude;
			this.longitude = longitude;
		}
	}
}
