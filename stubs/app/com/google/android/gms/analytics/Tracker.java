// Stand-in for the outside library class com.google.android.gms.analytics.Tracker
// (Google Analytics): the app only keeps the one GoogleAnalytics.newTracker gives. It sends nothing.
package com.google.android.gms.analytics;

public class Tracker {
}
