package com.alderix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.eldetec.location.DBController;
import com.eldetec.objects.City;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app from the command line (not a test: mvn test skips it): the replacement server
 * from stubs/, the app pointed at it, the manifest's launcher activity with a location fix in
 * Indore, then every screen it opens in turn, printing what each one shows.
 * Run: mvn -q test -Dtest=StartApp
 */
public class StartApp extends ServerTestBase {

	@Test
	public void run() throws Exception {
		setLocation(22.72, 75.86);
		System.out.println("== server " + server.url());
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		for (int screen = 0; intent != null && screen < 5; screen++) {
			Activity activity = start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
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
