// Stand-in for the outside library class com.sromku.simple.fb.SimpleFacebook (simple-fb), with
// only the members this app calls and the listeners it implements.
package com.sromku.simple.fb;

import android.app.Activity;

import com.sromku.simple.fb.entities.Profile;

/**
 * Facebook login without Facebook. It signs in only the account given by the JVM system property
 * {@value #ACCOUNT_PROPERTY} as {@code id|name|email}; without it, login fails through
 * {@link OnLoginListener#onFail}. Listeners are called synchronously on the calling thread.
 */
public class SimpleFacebook {

	/** System property holding the account to sign in, as {@code id|name|email}. */
	public static final String ACCOUNT_PROPERTY = "guide.facebook.account";

	private static SimpleFacebook instance;

	private Profile profile;

	/** One instance: the login lasts across activities. */
	public static SimpleFacebook getInstance(Activity activity) {
		if (instance == null) {
			instance = new SimpleFacebook();
		}
		return instance;
	}

	public void login(OnLoginListener listener) {
		String value = System.getProperty(ACCOUNT_PROPERTY);
		if (value == null) {
			listener.onFail("No Facebook account here");
			return;
		}
		String[] parts = value.split("\\|");
		profile = new Profile(parts[0], parts[1], parts[2]);
		listener.onLogin();
	}

	public void getProfile(OnProfileRequestListener listener) {
		listener.onComplete(profile);
	}

	/** A token made from the signed-in id, or null when logged out. */
	public String getAccessToken() {
		return profile == null ? null : "local-token-" + profile.getId();
	}

	public void logout(OnLogoutListener listener) {
		profile = null;
		listener.onLogout();
	}

	/** Callbacks of {@link #login}. */
	public interface OnLoginListener {
		void onLogin();

		void onNotAcceptingPermissions();

		void onThinking();

		void onException(Throwable throwable);

		void onFail(String reason);
	}

	/** Callbacks of {@link #getProfile}. */
	public interface OnProfileRequestListener {
		void onComplete(Profile response);

		void onThinking();

		void onException(Throwable throwable);

		void onFail(String reason);
	}

	/** Callbacks of {@link #logout}. */
	public interface OnLogoutListener {
		void onLogout();

		void onThinking();

		void onException(Throwable throwable);

		void onFail(String reason);
	}
}
