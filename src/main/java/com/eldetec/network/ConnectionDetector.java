/*
 * Wraps a context so callers can ask whether a network is connected, delegating to
 * Utiities.haveNetworkConnection.
 */
package com.eldetec.network;

import android.content.Context;

import com.eldetec.constant.Utiities;

public class ConnectionDetector {

	private Context context;

	public ConnectionDetector(Context context) {
		this.context = context;
	}

	public boolean isConnectingToInternet() {
		return Utiities.haveNetworkConnection(context);
	}
}
