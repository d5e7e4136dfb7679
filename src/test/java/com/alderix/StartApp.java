package com.alderix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.eldetec.location.DBController;
import com.eldetec.objects.City;

import guide.GuideServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app from the command line (not a test: mvn test skips it): the replacement server
 * from stubs/, the app pointed at it, the manifest's launcher activity with a location fix in
 * Indore, then every screen it opens in turn, printing what each one shows.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	private final PausedExecutorService executor = new PausedExecutorService();

	@Test
	public void start() throws Exception {
		GuideServer server = new GuideServer(0);
		System.setProperty("guide.server", server.url());
		ShadowPausedAsyncTask.overrideExecutor(executor);
		Context context = RuntimeEnvironment.getApplication();
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(22.72);
		fix.setLongitude(75.86);
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		System.out.println("== server " + server.url());

		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		for (int screen = 0; intent != null && screen < 5; screen++) {
			Activity activity = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			for (int i = 0; i < 3; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				executor.runAll();
			}
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("== screen " + activity.getClass().getSimpleName());
			print(activity.getWindow().getDecorView(), "  ");
			if (activity instanceof SplashScreen) {
				StringBuilder cities = new StringBuilder();
				for (City city : new DBController(context).getAllCity()) {
					cities.append(' ').append(city.getCityName());
				}
				System.out.println("  (city table:" + cities + ")");
			}
			if (ShadowToast.getTextOfLatestToast() != null) {
				System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
			}
			intent = shadowOf(activity).getNextStartedActivity();
		}
		server.stop();
	}

	/** Prints the text of every shown text view, an edit field as [text or hint]. */
	private static void print(View view, String indent) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof EditText) {
			EditText edit = (EditText) view;
			System.out.println(indent + "[" + (edit.length() > 0 ? edit.getText() : edit.getHint()) + "]");
		} else if (view instanceof TextView && ((TextView) view).length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent);
			}
		}
	}
}
