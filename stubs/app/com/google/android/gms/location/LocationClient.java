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

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Location client over {@link LocationManager}. Callbacks run on the main looper, as a real
 * client answers asynchronously. Call it from the main thread.
 */
public class LocationClient implements GooglePlayServicesClient {

    private final Context context;
    private final ConnectionCallbacks connectionCallbacks;
    // Kept as given; never called, since connecting to the local LocationManager cannot fail.
    private final OnConnectionFailedListener connectionFailedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<LocationListener, Bridge> bridges =
            new IdentityHashMap<LocationListener, Bridge>();

    private boolean connected;
    private Runnable pendingConnect;

    public LocationClient(Context context, ConnectionCallbacks connectionCallbacks,
            OnConnectionFailedListener connectionFailedListener) {
        if (context == null) {
            throw new NullPointerException("context");
        }
        this.context = context;
        this.connectionCallbacks = connectionCallbacks;
        this.connectionFailedListener = connectionFailedListener;
    }

    /** Connects; {@code onConnected(null)} follows on the main looper. */
    @Override
    public void connect() {
        if (connected || pendingConnect != null) {
            return;
        }
        pendingConnect = new Runnable() {
            @Override
            public void run() {
                pendingConnect = null;
                connected = true;
                if (connectionCallbacks != null) {
                    connectionCallbacks.onConnected(null);
                }
            }
        };
        mainHandler.post(pendingConnect);
    }

    /** Stops all updates of this client and drops the connection (a pending connect too). */
    @Override
    public void disconnect() {
        if (pendingConnect != null) {
            mainHandler.removeCallbacks(pendingConnect);
            pendingConnect = null;
        }
        for (LocationListener listener : new ArrayList<LocationListener>(bridges.keySet())) {
            removeLocationUpdates(listener);
        }
        connected = false;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    /**
     * The newest last-known location among the enabled providers (network first, so it wins a
     * tie), or null when there is none.
     *
     * @throws IllegalStateException when not connected
     */
    public Location getLastLocation() {
        requireConnected();
        LocationManager manager = locationManager();
        if (manager == null) {
            return null;
        }
        List<String> providers = new ArrayList<String>();
        if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        for (String provider : manager.getProviders(true)) {
            if (!providers.contains(provider)) {
                providers.add(provider);
            }
        }
        Location newest = null;
        for (String provider : providers) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }

    /**
     * Bridges LocationManager updates of the GPS and network providers to {@code listener}, on
     * the main looper. A listener that is already registered is registered anew.
     *
     * @throws IllegalStateException when not connected
     */
    public void requestLocationUpdates(LocationRequest request, LocationListener listener) {
        requireConnected();
        if (request == null || listener == null) {
            throw new NullPointerException(request == null ? "request" : "listener");
        }
        removeLocationUpdates(listener);
        LocationManager manager = locationManager();
        if (manager == null) {
            return;
        }
        Bridge bridge = new Bridge(listener);
        bridges.put(listener, bridge);
        List<String> existing = manager.getAllProviders();
        String[] wanted = {LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER};
        for (String provider : wanted) {
            if (existing != null && existing.contains(provider)) {
                manager.requestLocationUpdates(provider, request.intervalMillis(),
                        request.smallestDisplacementMeters(), bridge, Looper.getMainLooper());
            }
        }
    }

    /** Stops the updates to {@code listener}; does nothing when it has none. */
    public void removeLocationUpdates(LocationListener listener) {
        Bridge bridge = bridges.remove(listener);
        if (bridge == null) {
            return;
        }
        bridge.active = false;
        LocationManager manager = locationManager();
        if (manager != null) {
            manager.removeUpdates(bridge);
        }
    }

    private void requireConnected() {
        if (!connected) {
            throw new IllegalStateException("Not connected. Call connect() and wait for onConnected().");
        }
    }

    private LocationManager locationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Forwards android.location updates to the app's listener while it is registered. */
    private final class Bridge implements android.location.LocationListener {
        private final LocationListener target;
        private boolean active = true;

        Bridge(LocationListener target) {
            this.target = target;
        }

        @Override
        public void onLocationChanged(final Location location) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                deliver(location);
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(location);
                    }
                });
            }
        }

        private void deliver(Location location) {
            // Updates already queued when the listener was removed are dropped.
            if (active && bridges.get(target) == this) {
                target.onLocationChanged(location);
            }
        }
    }
}
