/*
 * Drives the event list screen and the event details screen against the test server, checking
 * which event titles show after paging, the quick today and all choices, the filter popup's
 * category, location and date choices, and the nearby toggle. The helpers read row texts straight
 * from the list's adapter, and click runs background work after each tap, so every assertion sees
 * the list as it stands after the server's reply. Further tests check what both screens show when
 * the network is gone or the server is stopped, and how details render for events with and without
 * cover, photos, phones or attendees.
 */
package com.alderix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eldetec.objects.SearchObject;
import com.eldetec.widgets.LoadMoreListView;
import com.squareup.timessquare.CalendarCellView;

import guide.GuideServer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class EventsTest extends ServerTestBase {

	/**
	 * Runs before every test, so each starts signed into indore at these coordinates; a test that
	 * needs another city, such as noEventsOffersTheChat with dubai, calls signIn itself.
	 */
	@Before
	public void signInIndore() {
		inCity("indore", 22.7533, 75.8937);
	}

	/** The chat's EVENT button opens the list with its data as the FILTER extra. */
	private EventSearchScreen openEvents(String filter) {
		// An empty filter opens the whole list, while a value such as "music" opens it with the
		// Music category already ticked, as reloadsPageFromTheStartAndChoicesCanBeTakenBack
		// checks.
		return start(EventSearchScreen.class, new Intent(context, EventSearchScreen.class).putExtra("FILTER", filter));
	}

	/** The text each row of the list shows in the given view, headers and footers left out. */
	private static List<String> rows(ListView list, int viewId) {
		// Returns an empty list when the adapter is null, because the loop condition checks the
		// adapter before reading its count.
		List<String> texts = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		// The adapter's count includes header and footer rows, so the loop reads positions from
		// the header count up to count minus footers; with one header, one footer and 12 in the
		// adapter it reads positions 1 to 10, that is ten events.
		for (int i = list.getHeaderViewsCount(); adapter != null && i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			// getView with a null convertView builds a fresh row for each position, so every row
			// is read whether or not it is on screen; a row without the given view id fails here
			// with an exception.
			texts.add(((TextView) adapter.getView(i, null, list).findViewById(viewId)).getText().toString());
		}
		return texts;
	}

	private static List<String> titles(EventSearchScreen screen) {
		// Reads the event name of each row, which is what the assertions compare against.
		return rows((ListView) screen.findViewById(R.id.vertical_search_listview), R.id.event_name_textview);
	}

	private void click(View view) {
		view.performClick();
		// Runs the work the tap queued, so the next assertion sees the reloaded list rather than
		// the old one.
		runBackgroundWork();
	}

	@Test
	public void browseEventsPageByPageAndNarrowThem() {
		EventSearchScreen screen = openEvents("");
		// The unfiltered first page holds ten events.
		assertEquals(Arrays.asList("Jazz Night", "Weekend Flea Market", "Stand-up Evening", "Food Truck Fest",
				"Pottery Workshop", "Photography Walk", "Open Mic", "Classical Concert", "Street Food Trail",
				"Sufi Music Night"), titles(screen));

		// Scrolling to the end loads the next page, appending two events, so the list grows from
		// 10 to 12 with Rock Band Live at index 11.
		scrollToEnd((LoadMoreListView) screen.findViewById(R.id.vertical_search_listview));
		assertEquals(12, titles(screen).size());
		assertEquals("Rock Band Live", titles(screen).get(11));

		// The today quick choice is picked from a popup, so the tap that opens it must come before
		// the tap on the choice.
		click(screen.findViewById(R.id.home_screen_offer_today_linear_layout));
		click(popup().findViewById(R.id.offer_filter_sort_layout_today_textview));
		assertEquals(Arrays.asList("Jazz Night", "Weekend Flea Market"), titles(screen));

		click(screen.findViewById(R.id.home_screen_offer_filter_imageview));
		// Ticking Music and pressing Done narrows the list to Jazz Night alone.
		tapCategory("Music");
		click(popup().findViewById(R.id.home_screen_slider_deals_done_txtview));
		assertEquals(Arrays.asList("Jazz Night"), titles(screen));

		click(screen.findViewById(R.id.home_screen_offer_filter_imageview));
		// Clear brings the list back to the full first page of ten before the location step, so
		// the Rajwada result is not narrowed by earlier choices.
		click(popup().findViewById(R.id.home_screen_slider_deals_clear_txtview));
		assertEquals(10, titles(screen).size());
		pickLocation("Rajwada");
		click(popup().findViewById(R.id.home_screen_slider_deals_done_txtview));
		assertEquals(Arrays.asList("Weekend Flea Market", "Photography Walk"), titles(screen));

		// The row is clicked through the view the adapter builds for position 2, which opens the
		// details of event 807 with indore as its city.
		ListView list = (ListView) screen.findViewById(R.id.vertical_search_listview);
		list.getAdapter().getView(2, null, list).findViewById(R.id.event_list_item_relative_layout).performClick();
		// getNextStartedActivity returns the intent the click started without running that
		// activity, so its target and extras can be checked.
		Intent details = shadowOf(screen).getNextStartedActivity();
		assertEquals(EventDetails.class.getName(), details.getComponent().getClassName());
		assertEquals("807", details.getStringExtra("EVENT_ID"));
		assertEquals("indore", details.getStringExtra("OUTLET_CITY"));
	}

	/** Opens the filter's location panel and taps the named location. */
	private void pickLocation(String name) {
		// The location list only exists in the popup once this panel is open, so the panel is
		// opened before the list is looked up.
		click(popup().findViewById(R.id.deal_filter_location_relative));
		ListView locations = (ListView) popup().findViewById(R.id.offer_filter_location_listview);
		// Every item whose name matches is tapped, so a duplicate name is tapped twice and a
		// missing name taps nothing without failing here.
		for (int i = 0; i < locations.getAdapter().getCount(); i++) {
			if (((SearchObject) locations.getAdapter().getItem(i)).getSearchObjectName().equals(name)) {
				// The position is passed as both position and id, matching how the adapter here
				// numbers its items.
				locations.performItemClick(locations.getAdapter().getView(i, null, locations), i, i);
			}
		}
	}

	@Test
	public void nearbyAndCalendarDateNarrowTheList() {
		EventSearchScreen screen = openEvents("");
		// The nearby toggle narrows the same first page to five events near the signed-in
		// coordinates.
		click(screen.findViewById(R.id.home_screen_offer_nearby_textview));
		assertEquals(Arrays.asList("Jazz Night", "Open Mic", "Rock Band Live", "Kids Art Camp", "Pottery Workshop"),
				titles(screen));
		// The same view is tapped again before the filter steps, so the date check that follows
		// does not run with nearby still applied.
		click(screen.findViewById(R.id.home_screen_offer_nearby_textview));

		click(screen.findViewById(R.id.home_screen_offer_filter_imageview));
		click(popup().findViewById(R.id.deal_filter_select_date_checkedtextview));
		// The date check opens a calendar dialog; getLatestDialog returns the one most recently
		// shown, which is that calendar.
		Dialog calendar = ShadowDialog.getLatestDialog();
		findToday(calendar.getWindow().getDecorView()).performClick();
		Calendar now = Calendar.getInstance();
		// Builds the label the filter shows: day, month and year joined by hyphens with no zero
		// padding, and the month plus one because Calendar.MONTH counts from zero, so the fifth
		// day of the third month of year Y reads "5-3-Y".
		String date = now.get(Calendar.DATE) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.YEAR);
		assertEquals(date, ((TextView) popup().findViewById(R.id.deal_filter_select_date_checkedtextview)).getText().toString());
		click(popup().findViewById(R.id.home_screen_slider_deals_done_txtview));
		assertEquals(Arrays.asList("Jazz Night", "Weekend Flea Market"), titles(screen));
	}

	/**
	 * Searches depth first through the view tree and returns the first cell marked both today and
	 * in the current month; if none is found it returns null and the performClick on the result
	 * throws.
	 */
	private static View findToday(View view) {
		// The current-month check skips cells belonging to a neighbouring month that the calendar
		// grid also shows.
		if (view instanceof CalendarCellView && ((CalendarCellView) view).isToday() && ((CalendarCellView) view).isCurrentMonth()) {
			return view;
		}
		// Views that are not groups skip the loop, since the instanceof check is part of its
		// condition.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = findToday(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void noEventsOffersTheChat() {
		signIn("7", "dubai");
		// A comedy filter in dubai returns no events, so the no-results layout shows and the list
		// has no rows.
		EventSearchScreen screen = openEvents("comedy");
		assertEquals(View.VISIBLE, screen.findViewById(R.id.no_results_relative_layout).getVisibility());
		assertEquals(0, titles(screen).size());

		// The no-results chat link starts the chat screen with entity type FREE, the signed-in
		// city and a chat id of "0".
		screen.findViewById(R.id.vertical_search_no_result_chat_textview).performClick();
		Intent chat = shadowOf(screen).getNextStartedActivity();
		assertEquals(RestaurantChatScreen.class.getName(), chat.getComponent().getClassName());
		assertEquals("FREE", chat.getStringExtra("ENTITY_TYPE"));
		assertEquals("dubai", chat.getStringExtra("CHAT_CITY"));
		assertEquals("0", chat.getStringExtra("CHAT_ID"));
	}

	/**
	 * Clicks every category row whose label equals the title; each click toggles the tick, so
	 * calling this on a ticked row unticks it.
	 */
	private void tapCategory(String title) {
		ViewGroup categories = (ViewGroup) popup().findViewById(R.id.deal_filter_catagory_linear_layout);
		for (int i = 0; i < categories.getChildCount(); i++) {
			TextView row = (TextView) categories.getChildAt(i).findViewById(R.id.search_filter_popular_checkedtextview);
			if (row.getText().toString().equals(title)) {
				click(row);
			}
		}
	}

	/**
	 * Returns true if any row with the given title is ticked; the |= keeps scanning every row
	 * instead of stopping at the first match.
	 */
	private boolean categoryChecked(String title) {
		ViewGroup categories = (ViewGroup) popup().findViewById(R.id.deal_filter_catagory_linear_layout);
		boolean checked = false;
		for (int i = 0; i < categories.getChildCount(); i++) {
			CheckedTextView row = (CheckedTextView) categories.getChildAt(i).findViewById(R.id.search_filter_popular_checkedtextview);
			checked |= row.getText().toString().equals(title) && row.isChecked();
		}
		return checked;
	}

	@Test
	public void reloadsPageFromTheStartAndChoicesCanBeTakenBack() {
		EventSearchScreen screen = openEvents("music");
		// Opened with "music", the first load already holds only the four music events.
		assertEquals(Arrays.asList("Jazz Night", "Classical Concert", "Sufi Music Night", "Rock Band Live"), titles(screen));
		click(screen.findViewById(R.id.home_screen_offer_filter_imageview));
		assertEquals(true, categoryChecked("Music"));
		tapCategory("Music");
		assertEquals(false, categoryChecked("Music"));
		click(popup().findViewById(R.id.home_screen_slider_deals_done_txtview));
		// After Music is unticked and Done pressed, the full first page of ten returns.
		assertEquals(10, titles(screen).size());

		LoadMoreListView list = (LoadMoreListView) screen.findViewById(R.id.vertical_search_listview);
		scrollToEnd(list);
		assertEquals(12, titles(screen).size());
		// Choosing all after two pages are loaded reloads only the first page of ten; the scroll
		// after it reaching 12 again shows the new load pages from page two, not page three.
		click(screen.findViewById(R.id.home_screen_offer_today_linear_layout));
		click(popup().findViewById(R.id.offer_filter_sort_layout_all_textview));
		assertEquals(10, titles(screen).size());
		scrollToEnd(list);
		assertEquals("a new load pages from its own start", 12, titles(screen).size());

		click(screen.findViewById(R.id.home_screen_offer_filter_imageview));
		pickLocation("Rajwada");
		// The chosen location's name shows in the filter's location label.
		assertEquals("Rajwada", ((TextView) popup().findViewById(R.id.deal_filter_location_textview)).getText().toString());
		click(popup().findViewById(R.id.deal_filter_location_relative));
		// Clearing the location and pressing Done brings back the full first page of ten.
		click(popup().findViewById(R.id.offer_filter_location_clear_textview));
		click(popup().findViewById(R.id.home_screen_slider_deals_done_txtview));
		assertEquals(10, titles(screen).size());

		click(screen.findViewById(R.id.home_screen_offer_filter_imageview));
		// The tomorrow choice is applied on its own and leaves two events.
		click(popup().findViewById(R.id.deal_filter_tommorow_checkedtextview));
		click(popup().findViewById(R.id.home_screen_slider_deals_done_txtview));
		assertEquals(Arrays.asList("Weekend Flea Market", "Stand-up Evening"), titles(screen));
		click(screen.findViewById(R.id.home_screen_offer_filter_imageview));
		// The weekend choice is checked by membership rather than an exact list, because which
		// events fall on a weekend depends on the day the test runs.
		click(popup().findViewById(R.id.deal_filter_weekend_checkedtextview));
		click(popup().findViewById(R.id.home_screen_slider_deals_done_txtview));
		assertEquals("the week-long market always spans a weekend; events two weeks on never do", true,
				titles(screen).contains("Weekend Flea Market") && !titles(screen).contains("Rock Band Live"));
	}

	@Test
	public void offlineOrFailedLoadsSaySo() {
		EventSearchScreen screen = openEvents("");
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the nearby tap shows the no-connection toast and keeps the ten
		// rows already loaded.
		shadowOf(cm).setActiveNetworkInfo(null);
		click(screen.findViewById(R.id.home_screen_offer_nearby_textview));
		assertEquals(context.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
		assertEquals(10, titles(screen).size());

		// Opening the list and a details page while offline both raise the toast, and the details
		// name stays empty.
		openEvents("");
		assertEquals(context.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
		EventDetails details = start(EventDetails.class, new Intent().putExtra("EVENT_ID", "801").putExtra("OUTLET_CITY", "indore"));
		assertEquals("", ((TextView) details.findViewById(R.id.event_textview_name)).getText().toString());

		// With the server stopped but the network back, the list shows its no-connection layout
		// and hides the header, which separates a failed request from having no network.
		server.stop();
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		screen = openEvents("");
		assertEquals(View.VISIBLE, screen.findViewById(R.id.vertical_search_no_connection_layout).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.search_screen_relative_header_layot).getVisibility());
	}

	@Test
	public void openedWithoutFilterAndFailedLoadsSaySo() throws Exception {
		EventSearchScreen screen = start(EventSearchScreen.class, new Intent(context, EventSearchScreen.class));
		assertEquals(10, titles(screen).size());

		// The greedy pattern removes everything up to the last colon, so a server url ending in
		// ":8080" yields the port 8080.
		int port = Integer.parseInt(server.url().replaceAll(".*:", ""));
		server.stop();
		LoadMoreListView list = (LoadMoreListView) screen.findViewById(R.id.vertical_search_listview);
		// The failed page raises a toast and leaves the first ten rows in place.
		scrollToEnd(list);
		assertEquals("Could not load the data. Please try again.", ShadowToast.getTextOfLatestToast());
		assertEquals(10, titles(screen).size());
		// The server is restarted on the same port so the screen already open can reach it again.
		server = new GuideServer(port);
		scrollToEnd(list);
		// The next scroll asks again for the page that failed, so the list grows to 12 with Rock
		// Band Live last.
		assertEquals("the failed page is asked for again", "Rock Band Live", titles(screen).get(11));

		// Earlier toasts are cleared so the assertion below sees only the one raised by the
		// details page.
		ShadowToast.reset();
		// Event 899 fails to load, which raises the toast and hides the progress bar.
		EventDetails details = start(EventDetails.class, new Intent().putExtra("EVENT_ID", "899").putExtra("OUTLET_CITY", "indore"));
		assertEquals("Could not load the data. Please try again.", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, details.findViewById(R.id.event_details_progress_bar).getVisibility());
	}

	@Test
	public void eventDetailsWithVenueCallsAndPhotos() {
		EventDetails details = start(EventDetails.class,
				new Intent(context, EventDetails.class).putExtra("EVENT_ID", "801").putExtra("OUTLET_CITY", "indore"));
		assertEquals("Jazz Night", text(details, R.id.event_textview_name));
		assertEquals("Spice Garden", text(details, R.id.event_details_location_title_textview));
		assertEquals("Vijay Nagar", text(details, R.id.event_details_venue_subzone_textview));
		// The expected date is today's, formatted in English, so event 801 is expected to fall on
		// the day the test runs.
		assertEquals(new SimpleDateFormat("EEE d MMM", Locale.ENGLISH).format(new Date()), text(details, R.id.event_details_date_title_textview));
		assertEquals("8:00 PM - 11:00 PM", text(details, R.id.event_details_date_sub_title_textview));
		assertEquals("Music", text(details, R.id.event_details_catagory_textview));
		assertEquals("Live jazz by the Vijay Nagar quartet.", text(details, R.id.event_details_textview).trim());
		assertEquals("2 people are going", text(details, R.id.event_details_people_liked_textview));
		assertEquals(View.VISIBLE, details.findViewById(R.id.event_details_cover_imageview).getVisibility());

		// The call layout reveals a container holding one phone row; tapping that row starts a
		// dial intent for its number.
		details.findViewById(R.id.event_details_linear_call_layout).performClick();
		ViewGroup calls = (ViewGroup) details.findViewById(R.id.event_details_linear_call_container_layout);
		assertEquals(View.VISIBLE, calls.getVisibility());
		assertEquals(1, calls.getChildCount());
		calls.getChildAt(0).performClick();
		Intent dial = shadowOf(details).getNextStartedActivity();
		assertEquals("tel:07314000101", dial.getDataString());

		// The grid holds three photos; tapping the second starts the full-screen viewer, and
		// starting that intent gives a pager with the same three pages.
		GridView photos = (GridView) details.findViewById(R.id.event_details_scrollable_grid);
		assertEquals(View.VISIBLE, details.findViewById(R.id.event_details_photo_gridview_layout).getVisibility());
		assertEquals(3, photos.getAdapter().getCount());
		photos.performItemClick(photos.getAdapter().getView(1, null, photos), 1, 1);
		Intent full = shadowOf(details).getNextStartedActivity();
		assertEquals(FullScreenViewActivity.class.getName(), full.getComponent().getClassName());
		FullScreenViewActivity pictures = start(FullScreenViewActivity.class, full);
		assertEquals(3, ((ViewPager) pictures.findViewById(R.id.pager)).getAdapter().getCount());
	}

	@Test
	public void eventWithoutCoverPhotosOrPeopleFromAPlacePage() {
		// Event 804 loads even though the city extra is "nothing", and with no cover, no photos
		// and no attendees those three sections are hidden.
		EventDetails details = start(EventDetails.class,
				new Intent(context, EventDetails.class).putExtra("EVENT_ID", "804").putExtra("OUTLET_CITY", "nothing"));
		assertEquals("Pottery Workshop", text(details, R.id.event_textview_name));
		assertEquals(View.GONE, details.findViewById(R.id.event_details_cover_imageview).getVisibility());
		assertEquals(View.GONE, details.findViewById(R.id.event_details_photo_gridview_layout).getVisibility());
		assertEquals(View.GONE, details.findViewById(R.id.event_details_people_liked_linear).getVisibility());
		ViewGroup calls = (ViewGroup) details.findViewById(R.id.event_details_linear_call_container_layout);
		// Two phone rows show, the second holding the number 9800000804.
		assertEquals(2, calls.getChildCount());
		assertEquals("9800000804", ((TextView) calls.getChildAt(1).findViewById(R.id.restaurant_phone_item_textview)).getText().toString());
	}

}
