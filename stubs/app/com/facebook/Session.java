// Stand-in for the outside library class com.facebook.Session (Facebook SDK), with only the
// members this app calls.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

/** The active Facebook session. This stand-in never starts a Facebook activity. */
public class Session {

	private static final Session ACTIVE = new Session();

	private Session() {
	}

	/** Never null here, so the app's unguarded call works. */
	public static Session getActiveSession() {
		return ACTIVE;
	}

	/**
	 * Handles a result meant for a Facebook login activity. None is ever started here, so no
	 * result is handled: always false.
	 */
	public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode,
			Intent data) {
		return false;
	}
}
