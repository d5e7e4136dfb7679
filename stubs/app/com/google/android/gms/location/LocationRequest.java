// Stand-in for the outside library class com.google.android.gms.location.LocationRequest
// (Google Play services), with only the members this app calls.
package com.google.android.gms.location;

/** Settings of a location-updates request; {@link LocationClient} reads them. */
public final class LocationRequest {

	public static final int PRIORITY_HIGH_ACCURACY = 100;

	long interval;
	float smallestDisplacement;

	public LocationRequest setPriority(int priority) {
		return this;
	}

	public LocationRequest setInterval(long millis) {
		interval = millis;
		return this;
	}

	public LocationRequest setSmallestDisplacement(float meters) {
		smallestDisplacement = meters;
		return this;
	}
}
