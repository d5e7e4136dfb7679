// Stand-in for the outside library class com.google.android.gms.analytics.Tracker
// (Google Analytics), with only the members this app uses: it is created by
// GoogleAnalytics.newTracker(String) and holds its tracking id.
package com.google.android.gms.analytics;

/** A tracker for one tracking id. It sends nothing. */
public class Tracker {

    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    @Override
    public String toString() {
        return "Tracker[" + trackingId + "]";
    }
}
