// Stand-in for the outside library interface com.google.android.gms.location.LocationListener
// (Google Play services), with only the members this app implements.
package com.google.android.gms.location;

import android.location.Location;

/** Receives fixes requested through {@link LocationClient#requestLocationUpdates}. */
public interface LocationListener {
	void onLocationChanged(Location location);
}
