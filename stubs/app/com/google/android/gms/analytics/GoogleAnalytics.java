// Stand-in for the outside library class com.google.android.gms.analytics.GoogleAnalytics
// (Google Analytics), with only the members this app calls. Nothing is sent anywhere.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/** Analytics entry point: reports are only logged. */
public class GoogleAnalytics {

    private static final String TAG = "GoogleAnalytics";

    private GoogleAnalytics() {
    }

    public static GoogleAnalytics getInstance(Context context) {
        if (context == null) {
            throw new NullPointerException("context");
        }
        return new GoogleAnalytics();
    }

    /** A tracker holding {@code trackingId}. */
    public Tracker newTracker(String trackingId) {
        Tracker tracker = new Tracker(trackingId);
        Log.d(TAG, "newTracker " + tracker);
        return tracker;
    }

    public void reportActivityStart(Activity activity) {
        Log.d(TAG, "activity start: " + name(activity));
    }

    public void reportActivityStop(Activity activity) {
        Log.d(TAG, "activity stop: " + name(activity));
    }

    private static String name(Activity activity) {
        return activity == null ? "null" : activity.getClass().getName();
    }
}
