// Stand-in for the outside library class com.google.android.gms.location.LocationClient
// (Google Play services), with only the members this app calls. It hands on to Android's own
// LocationManager, so a test sets fixes there.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

/** Location client over the network provider of {@link LocationManager}. */
public class LocationClient implements GooglePlayServicesClient, android.location.LocationListener {

	private final LocationManager manager;
	private final ConnectionCallbacks callbacks;
	private LocationListener listener;
	private boolean connected;

	public LocationClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failed) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		this.callbacks = callbacks;
	}

	/** Connects; {@code onConnected(null)} follows on the main looper, as a real client answers later. */
	@Override
	public void connect() {
		connected = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callbacks.onConnected(null);
			}
		});
	}

	@Override
	public void disconnect() {
		manager.removeUpdates(this);
		connected = false;
	}

	@Override
	public boolean isConnected() {
		return connected;
	}

	public Location getLastLocation() {
		return manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	}

	public void requestLocationUpdates(LocationRequest request, LocationListener listener) {
		this.listener = listener;
		manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, request.interval,
				request.smallestDisplacement, this, Looper.getMainLooper());
	}

	public void removeLocationUpdates(LocationListener listener) {
		manager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location location) {
		listener.onLocationChanged(location);
	}
}
