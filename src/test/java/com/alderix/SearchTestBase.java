package com.alderix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;

/** What the search screens' tests share: a user in a city with a location, and reading lists. */
abstract class SearchTestBase extends ServerTestBase {

	/** The intent a category icon or a suggestion sends to a list screen. */
	protected static Intent listIntent(Class<?> screen, int vertical, String tag) {
		return new Intent().setClassName("com.alderix", screen.getName()).putExtra("VERTICAL_ID", vertical)
				.putExtra("SEARCH_TAG", tag).putExtra("SEARCH_TYPE", "search").putExtra("IS_NEARBY", "")
				.putExtra("CHECKIN_DATE", "").putExtra("CHECKOUT_DATE", "");
	}

	/** The row views of a list, drawn by its adapter (footers left out). */
	protected static List<View> rows(ListView list) {
		List<View> rows = new ArrayList<View>();
		int count = list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
		for (int i = 0; i < count; i++) {
			rows.add(list.getAdapter().getView(i, null, list));
		}
		return rows;
	}

	/** The text of one view in each row of a list. */
	protected static List<String> texts(ListView list, int id) {
		List<String> texts = new ArrayList<String>();
		for (View row : rows(list)) {
			texts.add(((TextView) row.findViewById(id)).getText().toString());
		}
		return texts;
	}

	/** The place names a result list shows. */
	protected static List<String> names(ListView list) {
		return texts(list, R.id.search_list_outlet_name_textview);
	}

	/** The filter row with the given title. */
	protected static View filterRow(Activity screen, String title) {
		ViewGroup rows = (ViewGroup) screen.findViewById(R.id.hotel_filter_filter_by_linear_continer);
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (text(rows.getChildAt(i), R.id.genric_search_filter_title_textview).equals(title)) {
				return rows.getChildAt(i);
			}
		}
		throw new AssertionError("no filter row " + title);
	}

	protected static boolean popupShowing() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing();
	}

	/** Taps a row of a list. */
	protected void tapItem(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		runBackgroundWork();
	}

	/** Taps a view and lets the work it starts run. */
	protected void tap(View view) {
		view.performClick();
		runBackgroundWork();
	}

	/** Types text into a field and lets the work it starts run, after the given delay. */
	protected void type(TextView field, String text, long delayMillis) {
		field.setText(text);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delayMillis));
		runBackgroundWork();
	}
}
