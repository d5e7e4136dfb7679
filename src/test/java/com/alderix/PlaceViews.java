package com.alderix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/** Reads and clicks the views of the place screens in the place tests. */
final class PlaceViews {

	private PlaceViews() {
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	static int shown(View root, int id) {
		return root.findViewById(id).getVisibility();
	}

	static int shown(Activity screen, int id) {
		return shown(screen.getWindow().getDecorView(), id);
	}

	static ViewGroup rows(Activity screen, int id) {
		return (ViewGroup) screen.findViewById(id);
	}

	/** The drawable resource an ImageView shows. */
	static int image(View root, int id) {
		return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static boolean bold(View root, int id) {
		TextView view = (TextView) root.findViewById(id);
		return view.getTypeface() != null && (view.getTypeface().getStyle() & android.graphics.Typeface.BOLD) != 0;
	}

	static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	static Intent next(Activity screen) {
		return shadowOf(screen).getNextStartedActivity();
	}
}
