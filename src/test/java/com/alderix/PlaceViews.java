package com.alderix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldetec.constant.Utiities;

/** Builds intents for, reads and clicks the place screens, and checks what they start, in the place tests. */
final class PlaceViews {

	private PlaceViews() {
	}

	/** An intent for the screen with "KEY=value" extras, as its callers build it. */
	static Intent intent(Context context, Class<?> screen, String... extras) {
		Intent intent = new Intent(context, screen);
		for (String extra : extras) {
			intent.putExtra(extra.split("=", 2)[0], extra.split("=", 2)[1]);
		}
		return intent;
	}

	/** Saves the device location (22.72, 75.86) as SplashScreen does. */
	static void located(Context context) {
		Utiities.SaveStringPreferences(context, "CURRENT_LATTITUDE", "22.72");
		Utiities.SaveStringPreferences(context, "CURRENT_LONGITUDE", "75.86");
	}

	/** The view with that id in a screen or a row. */
	static View view(Object root, int id) {
		return (root instanceof Activity ? ((Activity) root).getWindow().getDecorView() : (View) root).findViewById(id);
	}

	static void shows(Object root, int id, String expected) {
		assertEquals(expected, ((TextView) view(root, id)).getText().toString());
	}

	static void visible(Object root, int id) {
		assertEquals(View.VISIBLE, view(root, id).getVisibility());
	}

	static void gone(Object root, int id) {
		assertEquals(View.GONE, view(root, id).getVisibility());
	}

	static ViewGroup rows(Object root, int id) {
		return (ViewGroup) view(root, id);
	}

	static void count(Object root, int id, int rows) {
		assertEquals(rows, rows(root, id).getChildCount());
	}

	static View row(Object root, int id, int index) {
		return rows(root, id).getChildAt(index);
	}

	/** The drawable resource an ImageView shows. */
	static int image(Object root, int id) {
		return shadowOf(((ImageView) view(root, id)).getDrawable()).getCreatedFromResId();
	}

	static boolean bold(Object root, int id) {
		Typeface face = ((TextView) view(root, id)).getTypeface();
		return face != null && (face.getStyle() & Typeface.BOLD) != 0;
	}

	static void click(Object root, int id) {
		view(root, id).performClick();
	}

	/** Checks that the screen started the given screen with the given "KEY=value" extras; gives its intent. */
	static Intent started(Activity screen, Class<?> next, String... extras) {
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(next.getName(), intent.getComponent().getClassName());
		for (String extra : extras) {
			assertEquals(extra, extra.split("=", 2)[1], intent.getStringExtra(extra.split("=", 2)[0]));
		}
		return intent;
	}

	/** Checks that the screen asked another app to act on the given data (dialer, maps, browser). */
	static void opened(Activity screen, String action, String data) {
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(action, intent.getAction());
		assertEquals(data, intent.getDataString());
	}

	/** Checks that a screen opened from the chat finished, handing back the given "KEY=value" extras. */
	static void handedBack(Activity screen, String... extras) {
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		for (String extra : extras) {
			assertEquals(extra, extra.split("=", 2)[1], shadowOf(screen).getResultIntent().getStringExtra(extra.split("=", 2)[0]));
		}
		assertEquals(true, screen.isFinishing());
	}
}
