/*
 * Checks what the splash screen does when started against the replacement server: which screen it
 * opens next, what it stores in the local city table, and which city and coordinates it saves in
 * preferences. Each test starts it through start(), which sets the activity up and runs its queued
 * background work before any assertion. Preferences and the city table last across repeated
 * start() calls within one test, and the later tests rely on that.
 */
package com.alderix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.eldetec.constant.UrlConstants;
import com.eldetec.constant.Utiities;
import com.eldetec.location.DBController;
import com.eldetec.objects.City;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

public class SplashScreenTest extends ServerTestBase {

	private SplashScreen start() {
		return start(SplashScreen.class, new Intent());
	}

	@Test
	public void newUserGetsCitiesStoredAndLoginScreen() {
		SplashScreen splash = start();

		assertEquals(LoginScreen.class.getName(), nextScreen(splash));
		// Six is the length of the replacement server's city list, as the reload test below also
		// shows.
		assertEquals(6, new DBController(context).getAllCity().size());
		assertEquals("bhopal", Utiities.loadStringPreference(context, "CITY_TITLE"));
		assertEquals("Bhopal", Utiities.loadStringPreference(context, "CITY_NAME"));
		// 23.25 is the latitude of the fix set in startServer, so the saved latitude comes from
		// the location fix.
		assertEquals("23.25", Utiities.loadStringPreference(context, "CURRENT_LATTITUDE"));
	}

	@Test
	public void laterStartWithSameCityCountKeepsTableAndTakesCurrentCity() {
		start();
		// One blank City makes the stored count seven, unlike the server's six. CITY_TITLE is
		// overwritten so the test can see the next start write it again.
		new DBController(context).insertCity(new City());
		Utiities.SaveStringPreferences(context, "CITY_TITLE", "0");
		start();
		assertEquals("a count that differs from the server's reloads the table", 6, new DBController(context).getAllCity().size());

		// Now the counts agree, so the table stays at six, yet the title is still replaced with
		// the city of the current fix.
		Utiities.SaveStringPreferences(context, "CITY_TITLE", "0");
		start();
		assertEquals(6, new DBController(context).getAllCity().size());
		assertEquals("bhopal", Utiities.loadStringPreference(context, "CITY_TITLE"));
		assertEquals("Bhopal", Utiities.loadStringPreference(context, "CITY_NAME"));
	}

	@Test
	public void failedCityListReloadKeepsStoredCities() {
		start();
		new DBController(context).insertCity(new City());
		String cityNames = UrlConstants.GET_CITY_NAMES;
		// GET_CITY_NAMES is a static field, so finally restores it even if start() throws.
		// Changing its selectCity part makes the city request fail.
		UrlConstants.GET_CITY_NAMES = cityNames.replace("selectCity", "noSuchCall");
		try {
			start();
		} finally {
			UrlConstants.GET_CITY_NAMES = cityNames;
		}
		// Six from the first start plus the blank one: the failed reload left the table as it was.
		assertEquals(7, new DBController(context).getAllCity().size());
	}

	@Test
	public void locationClientFailureStillLoadsCities() {
		// Only create() runs, so calling onConnectionFailed(null) tests the location-client
		// failure path alone. runBackgroundWork is called by hand because start() is not used.
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).create().get();
		splash.onConnectionFailed(null);
		runBackgroundWork();
		assertEquals(LoginScreen.class.getName(), nextScreen(splash));
		assertEquals(6, new DBController(context).getAllCity().size());
	}

	@Test
	public void savedSessionOpensHomeScreen() {
		Utiities.SaveBooleanPreferences(context, "SESSION_VALID", true);
		SplashScreen splash = start();

		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(HomeScreen.class.getName(), next.getComponent().getClassName());
		assertEquals("", next.getStringExtra("VERTICAL_ID"));
	}

	@Test
	public void offlineWithoutSessionShowsRetryAndRetryChecksAgain() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the screen see no connection, so it stays open and shows the
		// retry bar.
		shadowOf(cm).setActiveNetworkInfo(null);
		SplashScreen splash = start();

		assertNull(nextScreen(splash));
		assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_relative_bottom_linear).getVisibility());

		// A connected Wi-Fi network is installed before retry, so the second check passes, the bar
		// hides and login opens.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		splash.findViewById(R.id.retry_textview).performClick();
		runBackgroundWork();
		assertEquals(View.GONE, splash.findViewById(R.id.splash_relative_bottom_linear).getVisibility());
		assertEquals(LoginScreen.class.getName(), nextScreen(splash));
	}

	@Test
	public void offlineWithSessionOpensHomeScreen() {
		Utiities.SaveBooleanPreferences(context, "SESSION_VALID", true);
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With a saved session the home screen opens even with no network.
		shadowOf(cm).setActiveNetworkInfo(null);

		assertEquals(HomeScreen.class.getName(), nextScreen(start()));
	}
}
