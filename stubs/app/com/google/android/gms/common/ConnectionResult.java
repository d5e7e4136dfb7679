// Stand-in for the outside library class com.google.android.gms.common.ConnectionResult
// (Google Play services), with only the members this app calls.
package com.google.android.gms.common;

/** Result codes of a Play services check or connection. Only SUCCESS is used by the app. */
public final class ConnectionResult {

	/** The check or connection succeeded. */
	public static final int SUCCESS = 0;

	private ConnectionResult() {
	}
}
