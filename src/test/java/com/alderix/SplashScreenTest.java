package com.alderix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.eldetec.constant.Utiities;
import com.eldetec.location.DBController;

import guide.GuideServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

	private GuideServer server;
	private PausedExecutorService executor;
	private Context context;

	@Before
	public void setUp() throws Exception {
		server = new GuideServer(0);
		System.setProperty("guide.server", server.url());
		executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
		context = RuntimeEnvironment.getApplication();
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location bhopal = new Location(LocationManager.NETWORK_PROVIDER);
		bhopal.setLatitude(23.25);
		bhopal.setLongitude(77.41);
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, bhopal);
	}

	@After
	public void tearDown() {
		System.clearProperty("guide.server");
		executor.shutdown();
		server.stop();
	}

	private SplashScreen start() {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		runBackgroundWork();
		return splash;
	}

	/** Lets the location callback, the city sync task and its result run in turn. */
	private void runBackgroundWork() {
		for (int i = 0; i < 3; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			executor.runAll();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void newUserGetsCitiesStoredAndLoginScreen() {
		SplashScreen splash = start();

		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(LoginScreen.class.getName(), next.getComponent().getClassName());
		assertEquals(6, new DBController(context).getAllCity().size());
		assertEquals("bhopal", Utiities.loadStringPreference(context, "CITY_TITLE"));
		assertEquals("Bhopal", Utiities.loadStringPreference(context, "CITY_NAME"));
		assertEquals("23.25", Utiities.loadStringPreference(context, "CURRENT_LATTITUDE"));
	}

	@Test
	public void laterStartWithSameCityCountKeepsTableAndTakesCurrentCity() {
		start();
		new DBController(context).insertCity(new com.eldetec.objects.City());
		Utiities.SaveStringPreferences(context, "CITY_TITLE", "0");
		start();
		assertEquals("a count that differs from the server's reloads the table", 6, new DBController(context).getAllCity().size());

		Utiities.SaveStringPreferences(context, "CITY_TITLE", "0");
		start();
		assertEquals(6, new DBController(context).getAllCity().size());
		assertEquals("bhopal", Utiities.loadStringPreference(context, "CITY_TITLE"));
		assertEquals("Bhopal", Utiities.loadStringPreference(context, "CITY_NAME"));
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
		shadowOf(cm).setActiveNetworkInfo(null);
		SplashScreen splash = start();

		assertNull(shadowOf(splash).getNextStartedActivity());
		assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_relative_bottom_linear).getVisibility());

		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		splash.findViewById(R.id.retry_textview).performClick();
		runBackgroundWork();
		assertEquals(View.GONE, splash.findViewById(R.id.splash_relative_bottom_linear).getVisibility());
		assertEquals(LoginScreen.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void offlineWithSessionOpensHomeScreen() {
		Utiities.SaveBooleanPreferences(context, "SESSION_VALID", true);
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		SplashScreen splash = start();

		assertEquals(HomeScreen.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}
}
