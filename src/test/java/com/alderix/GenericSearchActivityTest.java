/*
 * Drives the generic search list for vertical 7 against the test server: pages of twenty, the
 * filter panel with speciality choice, sorting and clear, the suggestions popup, the no-results
 * chat link, a stopped server and being offline. Two cases check timing: a clear made while a page
 * is still loading, and text typed while a suggestions request is queued. A tapped row is followed
 * into the details page to show it carries the item id.
 */
package com.alderix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.eldetec.widgets.LoadMoreListView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class GenericSearchActivityTest extends SearchTestBase {

	private GenericSearchActivity open(String term, String subcategory) {
		// The subcategory is passed as OUTLET_ID; every open here uses "70".
		return start(GenericSearchActivity.class,
				listIntent(GenericSearchActivity.class, 7, term).putExtra("OUTLET_ID", subcategory));
	}

	private static ListView results(GenericSearchActivity screen) {
		return (ListView) screen.findViewById(R.id.vertical_search_listview);
	}

	private static String header(GenericSearchActivity screen) {
		// The header field shows the current search term, and changes to the chosen speciality
		// once one is applied.
		return ((EditText) screen.findViewById(R.id.chat_search_screen_list_edittext)).getText().toString();
	}

	@Test
	public void doctorsPageByTwentyAndNarrowBySpecialityAndSortAndClear() {
		inCity("mumbai", 19.0, 72.82);
		GenericSearchActivity screen = open("doctors", "70");
		ListView list = results(screen);
		// The first page holds twenty doctors; scrolling to the end adds one more, for 21.
		assertEquals(20, rows(list).size());
		assertEquals("Dr. Asha Shah Clinic", text(rows(list).get(0), R.id.search_list_outlet_name_textview));
		assertEquals("Pediatrician", text(rows(list).get(0), R.id.search_list_outlet_cuisines_textview));
		assertEquals("0.0 km", text(rows(list).get(0), R.id.search_list_distance_textview));
		scrollToEnd((LoadMoreListView) list);
		assertEquals(21, rows(list).size());

		tap(screen.findViewById(R.id.vertical_search_screen_filter_imageview));
		ViewGroup rows = (ViewGroup) screen.findViewById(R.id.hotel_filter_filter_by_linear_continer);
		// The filter rows come sorted by title, so Locality is first and the second row is the one
		// whose values start with Cardiologist.
		assertEquals("rows sorted by title", "Locality", text(rows.getChildAt(0), R.id.genric_search_filter_title_textview));
		tap(rows.getChildAt(1));
		ListView values = (ListView) screen.findViewById(R.id.search_list_view);
		assertEquals("Cardiologist", values.getAdapter().getItem(0));
		tapItem(values, 0);
		// The first sort box orders by rating, so the four cardiologists come best rated first,
		// 4.7 down to 3.8.
		tap(screen.findViewById(R.id.search_vertical_sort_check_box_1));
		tap(screen.findViewById(R.id.search_vertical_filter_linear_done));
		assertEquals("Cardiologist", header(screen));
		assertEquals("cardiologists, best rated first",
				Arrays.asList("Dr. Sanjay Desai Clinic", "Dr. Nisha Shah Clinic", "Dr. Rohan Patil Clinic", "Dr. Kavita Rao Clinic"),
				names(list));
		assertEquals(Arrays.asList("4.7", "4.3", "4.2", "3.8"), texts(list, R.id.search_list_rating_textview));

		tap(screen.findViewById(R.id.vertical_search_screen_filter_imageview));
		tap(screen.findViewById(R.id.search_vertical_filter_linear_clear));
		// Clear drops both the speciality and the sort and reloads page one, twenty rows with the
		// first doctor again.
		assertEquals("Clear starts again at page 1", 20, rows(list).size());
		assertEquals("Dr. Asha Shah Clinic", text(rows(list).get(0), R.id.search_list_outlet_name_textview));

		// Tapping row 3 opens the details of item 714 under vertical 7.
		tapItem(list, 3);
		Intent details = shadowOf(screen).getNextStartedActivity();
		assertEquals(GenaricDetails.class.getName(), details.getComponent().getClassName());
		assertEquals("7", details.getStringExtra("VERTICAL_ID"));
		assertEquals("714", details.getStringExtra("ITEM_ID"));
		// a doctor of the search area has a plain page of its core fields
		GenaricDetails page = start(GenaricDetails.class, details);
		assertEquals("Rs. 700 per visit", text(((ViewGroup) page.findViewById(R.id.vertical_details_information_container_layout))
				.getChildAt(0), R.id.vertical_details_item_desc_textview));
	}

	@Test
	public void suggestionsReloadForASpecialityOrOpenADoctor() {
		inCity("mumbai", 19.0, 72.82);
		GenericSearchActivity screen = open("doctors", "70");
		tap(screen.findViewById(R.id.chat_search_screen_list_edittext));
		EditText field = (EditText) popup().findViewById(R.id.chat_search_vertical_list_edittext);
		ListView suggestions = (ListView) popup().findViewById(R.id.chat_search_vertical_listview);
		type(field, "cardio", 0);
		// Typing "cardio" suggests the Cardiologist speciality with its count of four places.
		assertEquals(Arrays.asList("Cardiologist"), texts(suggestions, R.id.chat_vertical_list_item_name_textview));
		assertEquals(Arrays.asList("4 places"), texts(suggestions, R.id.chat_vertical_list_item_sub_name_textview));
		tapItem(suggestions, 0);
		// Picking the speciality reloads the list with those four doctors, sets the header, and
		// shows the choice in the Speciality filter row.
		assertEquals(4, rows(results(screen)).size());
		assertEquals("Cardiologist", header(screen));
		assertEquals("Cardiologist", text(filterRow(screen, "Speciality"), R.id.genric_search_filter_item_textview));

		tap(screen.findViewById(R.id.chat_search_screen_list_edittext));
		type(field, "asha", 0);
		// Picking a doctor suggestion opens that doctor's details directly, here item 711.
		tapItem(suggestions, 0);
		Intent details = shadowOf(screen).getNextStartedActivity();
		assertEquals(GenaricDetails.class.getName(), details.getComponent().getClassName());
		assertEquals("711", details.getStringExtra("ITEM_ID"));
	}

	@Test
	public void noResultsChatUnreachableServerAndOfflineRetry() {
		inCity("indore", 22.72, 75.86);
		// A dentist search in indore finds nothing; the chat link passes the search term on as
		// SEARCH_TAG.
		GenericSearchActivity screen = open("dentist", "70");
		assertEquals(View.VISIBLE, screen.findViewById(R.id.no_results_relative_layout).getVisibility());
		tap(screen.findViewById(R.id.vertical_search_no_result_chat_textview));
		assertEquals("dentist", shadowOf(screen).getNextStartedActivity().getStringExtra("SEARCH_TAG"));

		// With the server stopped, the list shows its no-connection layout and hides the header;
		// going offline then makes retry raise the toast instead of loading.
		server.stop();
		screen = open("doctors", "70");
		assertEquals(View.VISIBLE, screen.findViewById(R.id.vertical_search_no_connection_layout).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.search_screen_relative_header_layot).getVisibility());
		offline();
		tap(screen.findViewById(R.id.vertical_search_no_internet_connection_retry_textview));
		assertEquals(context.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aClearDropsThePageStillLoadingAndPagingGoesOn() {
		inCity("mumbai", 19.0, 72.82);
		GenericSearchActivity screen = open("doctors", "70");
		LoadMoreListView list = (LoadMoreListView) results(screen);
		tap(screen.findViewById(R.id.vertical_search_screen_filter_imageview));
		// These two calls imitate a scroll to the end, which starts loading page two before Clear
		// is tapped.
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		list.onScroll(list, 0, list.getCount(), list.getCount());
		tap(screen.findViewById(R.id.search_vertical_filter_linear_clear));
		// Twenty rows after the clear show the page that was still loading was not appended, and
		// the next scroll still adds a page, for 21.
		assertEquals(20, rows(list).size());
		assertEquals("Dr. Asha Shah Clinic", text(rows(list).get(0), R.id.search_list_outlet_name_textview));
		scrollToEnd(list);
		assertEquals(21, rows(list).size());
	}

	@Test
	public void aFailedPageKeepsTheListAndSaysSo() {
		inCity("mumbai", 19.0, 72.82);
		GenericSearchActivity screen = open("doctors", "70");
		server.stop();
		scrollToEnd((LoadMoreListView) results(screen));
		// A failed page keeps the twenty rows already shown and raises the no-connection toast.
		assertEquals(20, rows(results(screen)).size());
		assertEquals(context.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void suggestionsFollowTextTypedWhileARequestRuns() {
		inCity("mumbai", 19.0, 72.82);
		GenericSearchActivity screen = open("doctors", "70");
		tap(screen.findViewById(R.id.chat_search_screen_list_edittext));
		EditText field = (EditText) popup().findViewById(R.id.chat_search_vertical_list_edittext);
		// Setting the text and running one queued task starts a request for "asha" before "cardio"
		// is typed.
		field.setText("asha");
		executor.runNext();
		type(field, "cardio", 0);
		// The suggestions match the text typed last, not the request that was already running.
		assertEquals(Arrays.asList("Cardiologist"),
				texts((ListView) popup().findViewById(R.id.chat_search_vertical_listview), R.id.chat_vertical_list_item_name_textview));
	}
}
