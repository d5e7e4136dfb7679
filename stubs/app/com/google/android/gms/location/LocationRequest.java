// Stand-in for the outside library class com.google.android.gms.location.LocationRequest
// (Google Play services), with only the members this app calls.
package com.google.android.gms.location;

/** Settings of a location-updates request; {@link LocationClient} reads them. */
public final class LocationRequest {

    /** Ask for the most accurate fixes (GPS and network providers). */
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private int priority = PRIORITY_HIGH_ACCURACY;
    private long intervalMillis = 60L * 60L * 1000L;
    private float smallestDisplacementMeters = 0f;

    public LocationRequest() {
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public LocationRequest setInterval(long millis) {
        if (millis < 0) {
            throw new IllegalArgumentException("invalid interval: " + millis);
        }
        this.intervalMillis = millis;
        return this;
    }

    public LocationRequest setSmallestDisplacement(float meters) {
        if (meters < 0) {
            throw new IllegalArgumentException("invalid displacement: " + meters);
        }
        this.smallestDisplacementMeters = meters;
        return this;
    }

    int priority() {
        return priority;
    }

    long intervalMillis() {
        return intervalMillis;
    }

    float smallestDisplacementMeters() {
        return smallestDisplacementMeters;
    }

    @Override
    public String toString() {
        return "LocationRequest[priority=" + priority + ", interval=" + intervalMillis
                + "ms, smallestDisplacement=" + smallestDisplacementMeters + "m]";
    }
}
