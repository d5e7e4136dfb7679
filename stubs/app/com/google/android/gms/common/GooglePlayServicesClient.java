// Stand-in for the outside library interface com.google.android.gms.common.GooglePlayServicesClient
// (Google Play services), with only the members this app calls or implements.
package com.google.android.gms.common;

import android.os.Bundle;

/** A client that connects asynchronously and reports through the nested callbacks. */
public interface GooglePlayServicesClient {

	/** Starts connecting; the result comes through the callbacks. */
	void connect();

	/** Closes the connection. */
	void disconnect();

	/** Whether the client is connected now. */
	boolean isConnected();

	/** Connection callbacks implemented by the app's activities. */
	interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onDisconnected();
	}

	/** Failure callback implemented by the app's activities. */
	interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}
}
