/*
 * Robolectric tests for the chat home screen, with its category tabs, icon grid and typed search.
 * Each test starts the screen in a city set by inCity, then taps tabs, icons or suggestions. It
 * reads the next started intent to check which search, details or chat screen each choice routes
 * to, and with which extras. Other cases stop and restart the test server, or change the text
 * while a suggestion request is in flight. These check that failures are reported and that the
 * latest text is the one searched.
 */
package com.alderix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import guide.GuideServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ChatVerticalListScreenTest extends SearchTestBase {

	private ChatVerticalListScreen open() {
		return start(ChatVerticalListScreen.class, new Intent().putExtra("CHAT_TYPE", "1"));
	}

	/**
	 * An id of 0 reads each child itself as the TextView. Any other id reads that view inside each
	 * child, and a child without it throws.
	 */
	private static List<String> childTexts(ChatVerticalListScreen screen, int container, int id) {
		ViewGroup group = (ViewGroup) screen.findViewById(container);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			texts.add(((TextView) (id == 0 ? child : child.findViewById(id))).getText().toString());
		}
		return texts;
	}

	/**
	 * These are the children of the icon grid, which the selected tab refills.
	 */
	private static View icon(ChatVerticalListScreen screen, int index) {
		return ((ViewGroup) screen.findViewById(R.id.home_vertical_info_image_search_layout)).getChildAt(index);
	}

	private static View tab(ChatVerticalListScreen screen, int index) {
		return ((ViewGroup) screen.findViewById(R.id.home_vertical_info_horizontal_layout)).getChildAt(index);
	}

	@Test
	public void categoryTabsShowIconsThatOpenTheirSearch() {
		inCity("indore", 22.72, 75.86);
		ChatVerticalListScreen screen = open();
		assertEquals(Arrays.asList("Food", "Stay and Care", "Services"),
				childTexts(screen, R.id.home_vertical_info_horizontal_layout, 0));
		assertEquals(Arrays.asList("Restaurants", "Order Food"),
				childTexts(screen, R.id.home_vertical_info_image_search_layout, R.id.chat_subvertical_list_item_textview));

		// Under the first tab, the restaurant icon opens a cuisine search with int vertical 1 and
		// a lowercase tag.
		tap(icon(screen, 0));
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(VerticalSearchScreen.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("VERTICAL_ID", 0));
		assertEquals("restaurants", next.getStringExtra("SEARCH_TAG"));
		// The order food icon opens a chat instead, with String extras for vertical 1200 and
		// entity 1057 and delivery as its tag.
		tap(icon(screen, 1));
		next = shadowOf(screen).getNextStartedActivity();
		assertEquals(RestaurantChatScreen.class.getName(), next.getComponent().getClassName());
		assertEquals("1200", next.getStringExtra("VERTICAL_ID"));
		assertEquals("1057", next.getStringExtra("ENTITY_ID"));
		assertEquals("delivery", next.getStringExtra("SEARCH_TAG"));

		// Selecting the second tab refills the grid, so icon index 1 now opens the hotel search
		// with int vertical 4.
		tap(tab(screen, 1));
		tap(icon(screen, 1));
		next = shadowOf(screen).getNextStartedActivity();
		assertEquals(HotelSearchScreen.class.getName(), next.getComponent().getClassName());
		assertEquals(4, next.getIntExtra("VERTICAL_ID", 0));

		tap(tab(screen, 2));
		assertEquals(Arrays.asList("Doctors", "Live Chat"),
				childTexts(screen, R.id.home_vertical_info_image_search_layout, R.id.chat_subvertical_list_item_textview));
		tap(icon(screen, 0));
		next = shadowOf(screen).getNextStartedActivity();
		assertEquals(GenericSearchActivity.class.getName(), next.getComponent().getClassName());
		// The doctor icon's intent is started as it is, and the list must show the two clinics its
		// search returns.
		GenericSearchActivity doctors = start(GenericSearchActivity.class, next);
		assertEquals(Arrays.asList("Dr. Meera Joshi Clinic", "City Heart Care"),
				names((ListView) doctors.findViewById(R.id.vertical_search_listview)));
	}

	@Test
	public void typedTextSuggestsAndAPlaceOpensItsPage() {
		inCity("indore", 22.72, 75.86);
		ChatVerticalListScreen screen = open();
		EditText field = (EditText) screen.findViewById(R.id.chat_vertical_info_search_edittext);
		ListView suggestions = (ListView) screen.findViewById(R.id.chat_vertical_search_listview);
		// Typing a prefix shows the suggestion list and the cancel control. Tapping the one match
		// opens its details page with the ID as a String.
		type(field, "Spice", 500);
		assertEquals(View.VISIBLE, suggestions.getVisibility());
		assertEquals(Arrays.asList("Spice Garden"), texts(suggestions, R.id.chat_vertical_list_item_name_textview));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.chat_vertical_info_search_cancel_textview).getVisibility());
		tapItem(suggestions, 0);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(RestaurantDetails.class.getName(), next.getComponent().getClassName());
		assertEquals("101", next.getStringExtra("ID"));

		// A query with no match must leave the list empty rather than keep the earlier rows.
		type(field, "zz", 500);
		assertEquals(0, rows(suggestions).size());
		// Cancel clears the field. After half a second of main-looper time and a background run,
		// no rows may come back for the empty text.
		tap(screen.findViewById(R.id.chat_vertical_info_search_cancel_textview));
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
		runBackgroundWork();
		assertEquals("", field.getText().toString());
		assertEquals(0, rows(suggestions).size());
	}

	/** Taps the suggestion with the given title after typing, and gives the screen it opens. */
	private Intent pick(ChatVerticalListScreen screen, String typed, String title) {
		type((EditText) screen.findViewById(R.id.chat_vertical_info_search_edittext), typed, 500);
		ListView suggestions = (ListView) screen.findViewById(R.id.chat_vertical_search_listview);
		// indexOf gives -1 when the title is absent, so callers must pass a title that the typed
		// text is known to suggest.
		tapItem(suggestions, texts(suggestions, R.id.chat_vertical_list_item_name_textview).indexOf(title));
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void suggestionsRouteByTypeAndVertical() throws Exception {
		inCity("indore", 22.72, 75.86);
		ChatVerticalListScreen screen = open();
		// The suggestion's kind and vertical choose the screen. A doctor category goes to the
		// generic search with int vertical 7 and the category's id as OUTLET_ID.
		Intent next = pick(screen, "cardio", "Cardiologists");
		assertEquals(GenericSearchActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(7, next.getIntExtra("VERTICAL_ID", 0));
		assertEquals("72", next.getStringExtra("OUTLET_ID"));

		// A hotel category opens the hotel search with vertical 3 and an empty String as the
		// check-in date.
		next = pick(screen, "hot", "Hotels");
		assertEquals(HotelSearchScreen.class.getName(), next.getComponent().getClassName());
		assertEquals(3, next.getIntExtra("VERTICAL_ID", 0));
		assertEquals("", next.getStringExtra("CHECKIN_DATE"));

		next = pick(screen, "north", "North Indian");
		assertEquals(VerticalSearchScreen.class.getName(), next.getComponent().getClassName());
		assertEquals("North Indian", next.getStringExtra("SEARCH_TAG"));

		// A single place routes by its vertical: a salon goes to HotelDetails with outlet type 4,
		// and a clinic goes to GenaricDetails with its item id.
		next = pick(screen, "glow", "Glow Salon");
		assertEquals(HotelDetails.class.getName(), next.getComponent().getClassName());
		assertEquals("4", next.getStringExtra("OUTLET_TYPE"));

		next = pick(screen, "city heart", "City Heart Care");
		assertEquals(GenaricDetails.class.getName(), next.getComponent().getClassName());
		assertEquals("702", next.getStringExtra("ITEM_ID"));

		// The delivery suggestion opens a chat whose entity type is CHAT.
		next = pick(screen, "deliv", "Home delivery");
		assertEquals(RestaurantChatScreen.class.getName(), next.getComponent().getClassName());
		assertEquals("CHAT", next.getStringExtra("ENTITY_TYPE"));
		assertEquals("1057", next.getStringExtra("ENTITY_ID"));
	}

	@Test
	public void failedSuggestionRequestSaysSoAndTheNextEditSearches() throws Exception {
		inCity("indore", 22.72, 75.86);
		ChatVerticalListScreen screen = open();
		EditText field = (EditText) screen.findViewById(R.id.chat_vertical_info_search_edittext);
		// With the server stopped, the request fails. The spinner must be hidden again and the
		// no-connection toast shown.
		server.stop();
		type(field, "spi", 500);
		assertEquals(View.GONE, screen.findViewById(R.id.chat_vertical_info_search_progressbar).getVisibility());
		assertEquals(context.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
		// A fresh server is started and its address is published in the guide.server property. The
		// next edit then searches against it, which shows that the failure left the screen able to
		// search.
		server = new GuideServer(0);
		System.setProperty("guide.server", server.url());
		type(field, "spice", 500);
		assertEquals(Arrays.asList("Spice Garden"), texts((ListView) screen.findViewById(R.id.chat_vertical_search_listview),
				R.id.chat_vertical_list_item_name_textview));
	}

	/** Types "s", then "spice" while the search for "s" is under way, and gives the titles listed at the end. */
	private List<String> typeDuringSearch(EditText field, ListView list) {
		// The first idle lets the request for s be queued, and runAll executes it without idling
		// the main looper. Its result is therefore still undelivered when the text becomes spice.
		field.setText("s");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		executor.runAll();
		// The later background runs and the idle deliver both answers and run the search for
		// spice, which must be what the list shows at the end.
		field.setText("spice");
		runBackgroundWork();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		runBackgroundWork();
		return texts(list, R.id.chat_vertical_list_item_name_textview);
	}

	@Test
	public void textTypedDuringASearchIsSearchedWhenItEnds() {
		inCity("indore", 22.72, 75.86);
		ChatVerticalListScreen screen = open();
		assertEquals(Arrays.asList("Spice Garden"), typeDuringSearch((EditText) screen.findViewById(R.id.chat_vertical_info_search_edittext),
				(ListView) screen.findViewById(R.id.chat_vertical_search_listview)));
		// ChatSearchScreen is checked the same way, using its own field and list.
		ChatSearchScreen search = start(ChatSearchScreen.class, new Intent());
		assertEquals(Arrays.asList("Spice Garden"), typeDuringSearch((EditText) search.findViewById(R.id.chat_search_vertical_list_edittext),
				(ListView) search.findViewById(R.id.chat_search_vertical_listview)));
	}

	@Test
	public void cityNameWithASpaceAsksForSuggestions() {
		// A city whose name contains a space must still produce a visible suggestion list for
		// typed text.
		inCity("new delhi", 28.61, 77.21);
		ChatVerticalListScreen screen = open();
		type((EditText) screen.findViewById(R.id.chat_vertical_info_search_edittext), "spice", 500);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.chat_vertical_search_listview).getVisibility());
	}
}
