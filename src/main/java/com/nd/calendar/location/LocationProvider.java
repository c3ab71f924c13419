/*
 * Declares the locate contract that GpsLocator implements, plus LocationResult, which
 * LocationHelper fills with coordinates and a looked-up address.
 */
package com.nd.calendar.location;

/**
 * Something that finds where the device is.
 */
public interface LocationProvider {

	/** Finds the device's position; true when one was found. */
	boolean locate();

	/** A found position, with its address when one could be looked up ("" otherwise). */
	class LocationResult {
		public String address = "";
		public double longitude;
		public double latitude;
	}
}
