/*
 * Robolectric tests of HotelSearchScreen, the result list for hotels (vertical 3) and salons
 * (vertical 4), with its filter panel, suggestion popup and row clicks into HotelDetails. Each
 * test fixes a city and position with inCity, starts the screen with a vertical and a search term,
 * drives the screen through SearchTestBase helpers, and reads back the result names. Every filter
 * sequence here opens the panel, makes its picks and taps done before the results are read.
 * Failures are covered too: an empty result offers a chat carrying the term, and a failed load
 * closes the screen.
 */
package com.alderix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;

public class HotelSearchScreenTest extends SearchTestBase {

	private HotelSearchScreen open(int vertical, String term) {
		return start(HotelSearchScreen.class, listIntent(HotelSearchScreen.class, vertical, term));
	}

	private static ListView results(HotelSearchScreen screen) {
		return (ListView) screen.findViewById(R.id.vertical_search_listview);
	}

	@Test
	public void hotelsNarrowBySortAmenityAndCostAndOpenWithTheSearchId() {
		// This position lies nearer the second hotel, so the distance sort further down reverses
		// the default order.
		inCity("indore", 22.753, 75.895);
		HotelSearchScreen screen = open(3, "hotels");
		assertEquals(Arrays.asList("Hotel Rajwada Residency", "Green Park Inn"),
				names(results(screen)));
		// The first row shows the hotel's nightly 3500 as its cost label.
		assertEquals("Cost for 2 : 3500", text(rows(results(screen)).get(0), R.id.search_list_outlet_cost_textview));

		tap(screen.findViewById(R.id.vertical_search_screen_filter_imageview));
		// The second sort check box; the assertion after done shows it orders by distance.
		tap(screen.findViewById(R.id.search_vertical_sort_check_box_2));
		tap(screen.findViewById(R.id.search_vertical_filter_linear_done));
		assertEquals("nearest first", Arrays.asList("Green Park Inn", "Hotel Rajwada Residency"),
				names(results(screen)));

		tap(screen.findViewById(R.id.vertical_search_screen_filter_imageview));
		tap(filterRow(screen, "Amenities"));
		ListView values = (ListView) screen.findViewById(R.id.search_list_view);
		assertEquals(Arrays.asList("Free Wifi", "Restaurant", "Swimming Pool"), texts(values, R.id.search_checked_textview));
		((EditText) screen.findViewById(R.id.search_filter_list_edit_text)).setText("SW");
		assertEquals(Arrays.asList("Swimming Pool"), texts(values, R.id.search_checked_textview));
		// Checking that value and pressing done leaves only the hotel that has it.
		tapItem(values, 0);
		tap(screen.findViewById(R.id.search_vertical_filter_linear_done));
		assertEquals(Arrays.asList("Green Park Inn"), names(results(screen)));

		tap(screen.findViewById(R.id.vertical_search_screen_filter_imageview));
		// The inexpensive cost tile is titled "Budget" for hotels.
		assertEquals("Budget", text(screen.findViewById(R.id.search_vertical_cost_inexpensive_linear),
				R.id.search_vertical_cost_inexpensive_title_textview));
		// The affordable cost level, added to the amenity already chosen, still leaves the one
		// hotel.
		tap(screen.findViewById(R.id.search_vertical_cost_affordable_linear));
		tap(screen.findViewById(R.id.search_vertical_filter_linear_done));
		assertEquals(Arrays.asList("Green Park Inn"), names(results(screen)));

		// A hotel row opens details with its id, type 3 and a PLACE_WEGOID beginning with the city
		// and a dash.
		rows(results(screen)).get(0).findViewById(R.id.search_list_row_header).performClick();
		Intent details = shadowOf(screen).getNextStartedActivity();
		assertEquals(HotelDetails.class.getName(), details.getComponent().getClassName());
		assertEquals("302", details.getStringExtra("ID"));
		assertEquals("3", details.getStringExtra("OUTLET_TYPE"));
		assertTrue(details.getStringExtra("PLACE_WEGOID").startsWith("indore-"));
	}

	@Test
	public void salonTermMatchingAValueFillsItsRowAndRowsOpenWithoutSearchId() {
		inCity("indore", 22.72, 75.86);
		// The term "haircut" fills the search field and shows as the chosen value on the Services
		// filter row.
		HotelSearchScreen screen = open(4, "haircut");
		assertEquals(Arrays.asList("Style Studio", "Glow Salon"), names(results(screen)));
		assertEquals("haircut", ((EditText) screen.findViewById(R.id.chat_search_screen_list_edittext)).getText().toString());
		assertEquals("Haircut", text(filterRow(screen, "Services"), R.id.genric_search_filter_item_textview));
		// The popular-filter section is hidden for salons.
		assertEquals(View.GONE, screen.findViewById(R.id.hotel_filter_popular_filter_parent_linear).getVisibility());

		rows(results(screen)).get(1).findViewById(R.id.search_list_row_header).performClick();
		Intent details = shadowOf(screen).getNextStartedActivity();
		assertEquals("402", details.getStringExtra("ID"));
		assertEquals("4", details.getStringExtra("OUTLET_TYPE"));
		// Salon rows send an empty PLACE_WEGOID, unlike hotel rows.
		assertEquals("", details.getStringExtra("PLACE_WEGOID"));
	}

	@Test
	public void aHotelOrSalonOpenedFromTheListChatsAboutIt() {
		inCity("indore", 22.72, 75.86);
		// The same steps run for a hotel and for a salon; each pair holds the vertical id and the
		// search term.
		for (String[] kind : new String[][] { { "3", "hotels" }, { "4", "haircut" } }) {
			HotelSearchScreen screen = open(Integer.parseInt(kind[0]), kind[1]);
			rows(results(screen)).get(0).findViewById(R.id.search_list_row_header).performClick();
			// Starts HotelDetails with the exact Intent the list sent, so the page gets the extras
			// a real tap would give it.
			HotelDetails details = start(HotelDetails.class, shadowOf(screen).getNextStartedActivity());
			tap(details.findViewById(R.id.hotel_details_chat_information_chat_imagview));
			// Opened from the list rather than a chat, the chat button starts a chat and the page
			// stays open.
			assertFalse(details.isFinishing());
			Intent chat = shadowOf(details).getNextStartedActivity();
			assertEquals(RestaurantChatScreen.class.getName(), chat.getComponent().getClassName());
			assertEquals(kind[0], chat.getStringExtra("VERTICAL_ID"));
		}
	}

	@Test
	public void suggestionsReloadForATermOrOpenAHotel() {
		inCity("indore", 22.72, 75.86);
		HotelSearchScreen screen = open(3, "hotels");
		tap(screen.findViewById(R.id.chat_search_screen_list_edittext));
		// The search field opens a popup with its own field and suggestion list, separate from the
		// screen's field.
		EditText field = (EditText) popup().findViewById(R.id.chat_search_vertical_list_edittext);
		ListView suggestions = (ListView) popup().findViewById(R.id.chat_search_vertical_listview);
		type(field, "swim", 0);
		assertEquals(Arrays.asList("Swimming Pool"), texts(suggestions, R.id.chat_vertical_list_item_name_textview));
		// Tapping a value suggestion reruns the search with that value as the term: one hotel
		// remains and the field shows the value.
		tapItem(suggestions, 0);
		assertEquals(Arrays.asList("Green Park Inn"), names(results(screen)));
		assertEquals("Swimming Pool", ((EditText) screen.findViewById(R.id.chat_search_screen_list_edittext)).getText().toString());

		tap(screen.findViewById(R.id.chat_search_screen_list_edittext));
		type(field, "rajwada", 0);
		// For "rajwada" the suggestions hold a place name first and a hotel second; tapping the
		// hotel opens its details instead of reloading the list.
		assertEquals(Arrays.asList("Rajwada", "Hotel Rajwada Residency"), texts(suggestions, R.id.chat_vertical_list_item_name_textview));
		tapItem(suggestions, 1);
		Intent details = shadowOf(screen).getNextStartedActivity();
		assertEquals(HotelDetails.class.getName(), details.getComponent().getClassName());
		assertEquals("301", details.getStringExtra("ID"));
		assertEquals("3", details.getStringExtra("OUTLET_TYPE"));
	}

	@Test
	public void noResultsChatCarriesTheTermAndAFailedLoadClosesTheScreen() {
		inCity("indore", 22.72, 75.86);
		// "spa" finds nothing, so the no-results layout shows, and its chat link sends the term as
		// SEARCH_TAG.
		HotelSearchScreen screen = open(3, "spa");
		assertEquals(View.VISIBLE, screen.findViewById(R.id.no_results_relative_layout).getVisibility());
		tap(screen.findViewById(R.id.vertical_search_no_result_chat_textview));
		Intent chat = shadowOf(screen).getNextStartedActivity();
		assertEquals(RestaurantChatScreen.class.getName(), chat.getComponent().getClassName());
		assertEquals("spa", chat.getStringExtra("SEARCH_TAG"));

		server.stop();
		// With the server stopped the list cannot load and the screen finishes.
		assertTrue(open(3, "hotels").isFinishing());
	}

	@Test
	public void afterClearACostLevelTapTurnsItOn() {
		inCity("indore", 22.753, 75.895);
		HotelSearchScreen screen = open(3, "hotels");
		tap(screen.findViewById(R.id.vertical_search_screen_filter_imageview));
		tap(screen.findViewById(R.id.search_vertical_cost_affordable_linear));
		tap(screen.findViewById(R.id.search_vertical_filter_linear_done));
		tap(screen.findViewById(R.id.vertical_search_screen_filter_imageview));
		// Clear resets the filters; affordable is then tapped once more, and the single expected
		// result shows that tap selects the level again.
		tap(screen.findViewById(R.id.search_vertical_filter_linear_clear));
		tap(screen.findViewById(R.id.vertical_search_screen_filter_imageview));
		tap(screen.findViewById(R.id.search_vertical_cost_affordable_linear));
		tap(screen.findViewById(R.id.search_vertical_filter_linear_done));
		assertEquals(Arrays.asList("Green Park Inn"), names(results(screen)));
	}

	@Test
	public void suggestionsFollowTextTypedWhileARequestRuns() {
		inCity("indore", 22.72, 75.86);
		HotelSearchScreen screen = open(3, "hotels");
		tap(screen.findViewById(R.id.chat_search_screen_list_edittext));
		EditText field = (EditText) popup().findViewById(R.id.chat_search_vertical_list_edittext);
		// setText starts a request for "swim" and runNext runs one queued task before the text
		// changes, so the list must end up showing suggestions for the later text, not the earlier
		// one.
		field.setText("swim");
		executor.runNext();
		type(field, "rajwada", 0);
		assertEquals(Arrays.asList("Rajwada", "Hotel Rajwada Residency"),
				texts((ListView) popup().findViewById(R.id.chat_search_vertical_listview), R.id.chat_vertical_list_item_name_textview));
	}
}
