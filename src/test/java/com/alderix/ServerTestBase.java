package com.alderix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.eldetec.constant.Utiities;
import com.eldetec.widgets.LoadMoreListView;

import guide.GuideServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Runs each test against a fresh replacement server (stubs/server) that the app is pointed at,
 * with a network location fix near the given coordinates and background tasks run on demand.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

	protected GuideServer server;
	protected PausedExecutorService executor;
	protected Context context;

	@Before
	public void startServer() throws Exception {
		server = new GuideServer(0);
		System.setProperty("guide.server", server.url());
		executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
		context = RuntimeEnvironment.getApplication();
		setLocation(23.25, 77.41);
	}

	@After
	public void stopServer() {
		System.clearProperty("guide.server");
		executor.shutdownNow();
		server.stop();
	}

	protected void setLocation(double lat, double lng) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
	}

	/** Saves the preferences that a signed-in user in the given city has. */
	protected void signIn(String userId, String cityTitle) {
		Utiities.SaveStringPreferences(context, "USER_ID", userId);
		Utiities.SaveStringPreferences(context, "CITY_TITLE", cityTitle);
		Utiities.SaveBooleanPreferences(context, "SESSION_VALID", true);
	}

	/** Signs a user in to the city with the location fix the app has saved. */
	protected void inCity(String city, double lat, double lng) {
		signIn("7", city);
		Utiities.SaveStringPreferences(context, "CURRENT_LATTITUDE", "" + lat);
		Utiities.SaveStringPreferences(context, "CURRENT_LONGITUDE", "" + lng);
	}

	protected void offline() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/** Starts the screen and lets its background work run. */
	protected <T extends Activity> T start(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		runBackgroundWork();
		return activity;
	}

	/** Lets queued main-thread work and background tasks run in turn, a bounded number of rounds. */
	protected void runBackgroundWork() {
		for (int i = 0; i < 5; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (executor.runAll() == 0) {
				break;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The class name of the next screen the activity started, or null. */
	protected static String nextScreen(Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	/** Clicks the view and returns the intent of the screen it opened (or null). */
	protected static Intent clickOpens(Activity activity, int id) {
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	protected static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The content of the popup window shown last. */
	protected static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** The user drags the list to its end, which asks for the next page. */
	protected void scrollToEnd(LoadMoreListView list) {
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		list.onScroll(list, 0, list.getCount(), list.getCount());
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		runBackgroundWork();
	}
}
