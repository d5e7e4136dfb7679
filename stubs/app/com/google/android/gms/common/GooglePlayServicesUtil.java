// Stand-in for the outside library class com.google.android.gms.common.GooglePlayServicesUtil
// (Google Play services), with only the members this app calls.
package com.google.android.gms.common;

import android.content.Context;

/** Availability check. In this stand-in Play services always count as available. */
public final class GooglePlayServicesUtil {

	private GooglePlayServicesUtil() {
	}

	/** Always {@link ConnectionResult#SUCCESS}, so the app's own flow runs. */
	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}

	/**
	 * Whether the user could fix the given status (e.g. by installing Play services). There is
	 * nothing to install here, so no status is user-recoverable.
	 */
	public static boolean isUserRecoverableError(int errorCode) {
		return false;
	}
}
