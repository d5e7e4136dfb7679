/*
 * Drives the vertical search screen against the replacement server. Each test opens it with a term
 * through listIntent, then taps filters, suggestions and row buttons, and checks the rows drawn,
 * the toasts and the intents started. Every test first calls inCity, because results depend on the
 * saved city and coordinates: Dubai gives a ten-row first page and a one-row second page, Indore
 * three places used for filtering. Taps go through tap or tapItem, which run queued work, so
 * assertions see the reloaded list. getNextStartedActivity removes the intent it returns, so each
 * call reads the next screen started.
 */
package com.alderix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.eldetec.objects.Place;
import com.eldetec.widgets.LoadMoreListView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class VerticalSearchScreenTest extends SearchTestBase {

	/**
	 * Vertical 1 is the same VERTICAL_ID the menu intent is later expected to carry.
	 */
	private VerticalSearchScreen open(String term) {
		return start(VerticalSearchScreen.class, listIntent(VerticalSearchScreen.class, 1, term));
	}

	/**
	 * The place results; values() below is the list of choices shown for one filter row.
	 */
	private static ListView results(VerticalSearchScreen screen) {
		return (ListView) screen.findViewById(R.id.vertical_search_listview);
	}

	private static ListView values(VerticalSearchScreen screen) {
		return (ListView) screen.findViewById(R.id.search_list_view);
	}

	@Test
	public void restaurantTermListsMatchesPageByPage() {
		inCity("dubai", 25.2048, 55.2708);
		VerticalSearchScreen screen = open("restaurants");

		ListView list = results(screen);
		// Only the first page of ten is loaded on open; the eleventh row needs a scroll.
		assertEquals(10, rows(list).size());
		assertEquals("restaurants", ((EditText) screen.findViewById(R.id.chat_search_screen_list_edittext)).getText().toString());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.chat_search_screen_list_cross_imageview).getVisibility());
		// rows() asks the adapter for fresh views on each call, so the views clicked here are not
		// the ones on screen. The click handlers the adapter sets on them are what start the
		// intents checked below.
		View first = rows(list).get(0);
		assertEquals("Al Mandi House", text(first, R.id.search_list_outlet_name_textview));
		assertEquals("Arabic, Yemeni", text(first, R.id.search_list_outlet_cuisines_textview));
		assertEquals("Cost for 2 : 70", text(first, R.id.search_list_outlet_cost_textview));
		assertEquals("3.4 km", text(first, R.id.search_list_distance_textview));
		assertEquals("Min. Rs.20", text(first, R.id.search_list_order_online_min_amount_txtview));
		assertEquals("25 Mins", text(first, R.id.search_list_order_online_delivery_time_txtview));
		assertEquals(View.GONE, first.findViewById(R.id.search_list_row_rewards_layout).getVisibility());
		// no menu to order from: ordering is asked for in the chat
		assertEquals("ORDER", text(first, R.id.search_list_order_online_order_textview));
		first.findViewById(R.id.search_list_order_online_booking_enabled_layout).performClick();
		Intent chat = shadowOf(screen).getNextStartedActivity();
		assertEquals(RestaurantChatScreen.class.getName(), chat.getComponent().getClassName());
		assertEquals("151", chat.getStringExtra("ENTITY_ID"));
		assertEquals("true", chat.getStringExtra("ONLINE_ORDER_AVAILABLE"));
		// a table is booked on the default booking data of a place without its own
		rows(list).get(2).findViewById(R.id.search_list_book_table_layout).performClick();
		// The intent the row started is handed to start(), so the booking screen runs with the
		// extras the row set, and the toast comes from that screen.
		start(RestaurantBookTableActivity.class, shadowOf(screen).getNextStartedActivity());
		assertEquals("Booking is available in this restaurant", ShadowToast.getTextOfLatestToast());

		// scrollToEnd reports a touch scroll, then a scroll showing the last row, then idle, which
		// asks for page two. That page has one row, so the count goes from 10 to 11.
		scrollToEnd((LoadMoreListView) list);
		assertEquals(11, rows(list).size());
		assertEquals("Palm Pasta Bar", text(rows(list).get(10), R.id.search_list_outlet_name_textview));
		scrollToEnd((LoadMoreListView) list);
		assertEquals("a short page ends the list", 11, rows(list).size());
	}

	@Test
	public void filterMenuNarrowsByValueCostServiceAndPopularTagsAndClearResets() {
		inCity("indore", 22.72, 75.86);
		VerticalSearchScreen screen = open("restaurants");
		// Indore has three restaurants before any filter.
		assertEquals(3, rows(results(screen)).size());
		tap(screen.findViewById(R.id.vertical_search_screen_filter_imageview));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.hotel_filter_eldetec_card_parent_linear).getVisibility());
		assertEquals("Affordable", text(screen.findViewById(R.id.search_vertical_cost_affordable_linear),
				R.id.search_vertical_cost_affordable_title_textview));

		// The filter text is set with no idle or background run, so narrowing "ch" down to Chinese
		// is expected to happen at once.
		tap(filterRow(screen, "Cuisines"));
		((EditText) screen.findViewById(R.id.search_filter_list_edit_text)).setText("ch");
		assertEquals(Arrays.asList("Chinese"), texts(values(screen), R.id.search_checked_textview));
		tapItem(values(screen), 0);
		// The choice shows on the filter row at once, but results reload only when Done is tapped.
		assertEquals("Chinese", text(filterRow(screen, "Cuisines"), R.id.genric_search_filter_item_textview));
		tap(screen.findViewById(R.id.search_vertical_filter_linear_done));
		assertEquals(Arrays.asList("Spice Garden"), names(results(screen)));

		// Locality lists zones as headings and their subzones as values.
		tap(screen.findViewById(R.id.vertical_search_screen_filter_imageview));
		// Cuisines is cleared first, so that Locality is the only value filter in force.
		tap(filterRow(screen, "Cuisines"));
		tap(screen.findViewById(R.id.search_list_filter_clear_linear));
		tap(filterRow(screen, "Locality"));
		ListView localities = values(screen);
		// Headings sit among the values, with Central at item 0. This is why Palasia is at adapter
		// item 5 and is tapped by that position.
		assertEquals("Central", text(localities.getAdapter().getView(0, null, localities), R.id.search_list_heading));
		assertEquals("Palasia", localities.getAdapter().getItem(5));
		tapItem(localities, 5);
		tap(screen.findViewById(R.id.search_vertical_filter_linear_done));
		assertEquals(Arrays.asList("Pizza Point"), names(results(screen)));

		tap(screen.findViewById(R.id.vertical_search_screen_filter_imageview));
		tap(filterRow(screen, "Locality"));
		// Locality is cleared, so only the Inexpensive cost range filters, which leaves one place.
		tap(screen.findViewById(R.id.search_list_filter_clear_linear));
		tap(screen.findViewById(R.id.search_vertical_cost_inexpensive_linear));
		tap(screen.findViewById(R.id.search_vertical_filter_linear_done));
		assertEquals(Arrays.asList("Sarafa Sweets"), names(results(screen)));

		tap(screen.findViewById(R.id.vertical_search_screen_filter_imageview));
		// The card keeps its earlier state, so tapping Inexpensive again turns that range off
		// before online order and sort box 1 are ticked.
		tap(screen.findViewById(R.id.search_vertical_cost_inexpensive_linear));
		tap(screen.findViewById(R.id.search_vertical_eldetec_online_order_check_box));
		tap(screen.findViewById(R.id.search_vertical_sort_check_box_1));
		tap(screen.findViewById(R.id.search_vertical_filter_linear_done));
		assertEquals("online order, most popular first", Arrays.asList("Spice Garden", "Pizza Point"),
				names(results(screen)));

		tap(screen.findViewById(R.id.vertical_search_screen_filter_imageview));
		// Online order is still ticked from the last round, so the Pure Veg tag narrows those two
		// places to one.
		ViewGroup popular = (ViewGroup) screen.findViewById(R.id.hotel_filter_popular_by_linear_container);
		assertEquals("Pure Veg", text(popular.getChildAt(0), R.id.search_filter_popular_checkedtextview));
		tap(popular.getChildAt(0).findViewById(R.id.search_filter_popular_checkedtextview));
		tap(screen.findViewById(R.id.search_vertical_filter_linear_done));
		assertEquals(Arrays.asList("Spice Garden"), names(results(screen)));

		tap(screen.findViewById(R.id.vertical_search_screen_filter_imageview));
		tap(screen.findViewById(R.id.search_vertical_eldetec_online_order_check_box));
		// Online order is unticked by hand, then Clear resets the rest. The test expects the tag
		// unticked, all three places back and the search field emptied.
		tap(screen.findViewById(R.id.search_vertical_filter_linear_clear));
		assertFalse(((android.widget.CheckedTextView) popular.getChildAt(0).findViewById(R.id.search_filter_popular_checkedtextview)).isChecked());
		assertEquals(Arrays.asList("Spice Garden", "Pizza Point", "Sarafa Sweets"),
				names(results(screen)));
		assertEquals("", ((EditText) screen.findViewById(R.id.chat_search_screen_list_edittext)).getText().toString());
	}

	@Test
	public void clearUnticksTheOrderAndBookingBoxes() {
		inCity("indore", 22.72, 75.86);
		VerticalSearchScreen screen = open("restaurants");
		tap(screen.findViewById(R.id.vertical_search_screen_filter_imageview));
		// With both boxes ticked only Spice Garden remains, and Clear alone is expected to untick
		// both and restore all three.
		tap(screen.findViewById(R.id.search_vertical_eldetec_online_order_check_box));
		tap(screen.findViewById(R.id.search_vertical_eldetec_book_a_table_check_box));
		tap(screen.findViewById(R.id.search_vertical_filter_linear_done));
		assertEquals(Arrays.asList("Spice Garden"), names(results(screen)));

		tap(screen.findViewById(R.id.vertical_search_screen_filter_imageview));
		tap(screen.findViewById(R.id.search_vertical_filter_linear_clear));
		assertEquals(Arrays.asList("Spice Garden", "Pizza Point", "Sarafa Sweets"), names(results(screen)));
	}

	@Test
	public void suggestionsReloadForATermOrOpenAPlace() {
		inCity("indore", 22.72, 75.86);
		VerticalSearchScreen screen = open("restaurants");
		// Tapping the search field opens a popup that has its own edit field and suggestion list.
		tap(screen.findViewById(R.id.chat_search_screen_list_edittext));
		View popup = popup();
		// A delay of 0 lets the queued work run with no wait. "PIZ" is expected to match "Pizza",
		// so matching ignores case.
		type((EditText) popup.findViewById(R.id.chat_search_vertical_list_edittext), "PIZ", 0);
		ListView suggestions = (ListView) popup.findViewById(R.id.chat_search_vertical_listview);
		// Two kinds of suggestion: a term with its place count and vertical type, and a place with
		// its locality as the sub line.
		assertEquals(Arrays.asList("Pizza", "Pizza Point"), texts(suggestions, R.id.chat_vertical_list_item_name_textview));
		assertEquals(Arrays.asList("1 place", "Palasia"), texts(suggestions, R.id.chat_vertical_list_item_sub_name_textview));
		assertEquals("Restaurants", text(rows(suggestions).get(0), R.id.chat_vertical_list_item_type_textview));

		// Tapping the term suggestion closes the popup, reloads results and moves the term into
		// the Cuisines row.
		tapItem(suggestions, 0);
		assertFalse(popupShowing());
		assertEquals(Arrays.asList("Pizza Point"), names(results(screen)));
		assertEquals("the term moves into its filter row", "Pizza",
				text(filterRow(screen, "Cuisines"), R.id.genric_search_filter_item_textview));

		// The popup and suggestion views found earlier are used again, so the screen is expected
		// to reuse one popup.
		tap(screen.findViewById(R.id.chat_search_screen_list_edittext));
		type((EditText) popup.findViewById(R.id.chat_search_vertical_list_edittext), "sarafa", 0);
		assertEquals(Arrays.asList("Sarafa", "Sarafa Sweets"), texts(suggestions, R.id.chat_vertical_list_item_name_textview));
		// Position 1 is the place suggestion. It opens details for id 103, with the city from the
		// saved preferences.
		tapItem(suggestions, 1);
		Intent details = shadowOf(screen).getNextStartedActivity();
		assertEquals(RestaurantDetails.class.getName(), details.getComponent().getClassName());
		assertEquals("103", details.getStringExtra("ID"));
		assertEquals("all", details.getStringExtra("VIEW_TYPE"));
		assertEquals("indore", details.getStringExtra("CITY_NAME"));
	}

	@Test
	public void resultRowOpensPlaceRewardsMenuTableOrOrderChat() {
		inCity("indore", 22.72, 75.86);
		// The term "online order" ticks the online-order box when the screen opens.
		VerticalSearchScreen screen = open("online order");
		assertTrue(((android.widget.CheckedTextView) screen.findViewById(R.id.search_vertical_eldetec_online_order_check_box)).isChecked());
		View spice = rows(results(screen)).get(0);
		View pizza = rows(results(screen)).get(1);
		assertEquals("ONLINE ORDER", text(spice, R.id.search_list_order_online_order_textview));
		assertEquals("the ordering area's minimum", "Min. Rs.300", text(spice, R.id.search_list_order_online_min_amount_txtview));
		assertEquals("ONLINE ORDER", text(pizza, R.id.search_list_order_online_order_textview));
		assertEquals(View.GONE, pizza.findViewById(R.id.search_list_book_table_layout).getVisibility());

		// The row header opens the details for id 101. The rewards layout opens the same screen
		// with VIEW_TYPE rewards.
		spice.findViewById(R.id.search_list_row_header).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(RestaurantDetails.class.getName(), next.getComponent().getClassName());
		assertEquals("101", next.getStringExtra("ID"));
		assertEquals("all", next.getStringExtra("VIEW_TYPE"));
		// the loyalty programme its page shows: members and the first offer
		assertEquals("2", text(spice, R.id.search_list_row_member_count_textview));
		assertEquals("Welcome drink", text(spice, R.id.search_list_row_member_textview));
		spice.findViewById(R.id.search_list_row_rewards_layout).performClick();
		assertEquals("rewards", shadowOf(screen).getNextStartedActivity().getStringExtra("VIEW_TYPE"));

		// Spice Garden has a menu, so its order button opens the menu screen, where Al Mandi
		// House's opened the chat.
		spice.findViewById(R.id.search_list_order_online_booking_enabled_layout).performClick();
		next = shadowOf(screen).getNextStartedActivity();
		assertEquals(RestaurantMenuActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("101", next.getStringExtra("OUTLET_ID"));
		assertEquals("Spice Garden", next.getStringExtra("OUTLET_NAME"));
		assertEquals("1", next.getStringExtra("VERTICAL_ID"));

		spice.findViewById(R.id.search_list_book_table_layout).performClick();
		next = shadowOf(screen).getNextStartedActivity();
		assertEquals(RestaurantBookTableActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("101", next.getStringExtra("OUTLET_ID"));
		assertEquals("book_table", next.getStringExtra("CHAT_TYPE"));

		// the ordering area has the menu of each
		pizza.findViewById(R.id.search_list_order_online_booking_enabled_layout).performClick();
		next = shadowOf(screen).getNextStartedActivity();
		assertEquals("102", next.getStringExtra("OUTLET_ID"));
		// isFirstTime is a static field, so it is set before start to make the state the menu
		// screen starts from known. The test expects the menu screen for 102 to stay open.
		RestaurantMenuActivity.isFirstTime = true;
		assertFalse(start(RestaurantMenuActivity.class, next).isFinishing());
	}

	@Test
	public void noResultsOffersAChatAboutTheTerm() {
		inCity("indore", 22.72, 75.86);
		// No place matches sushi: the empty-result layout shows and the list has no rows.
		VerticalSearchScreen screen = open("sushi");
		assertEquals(View.VISIBLE, screen.findViewById(R.id.no_results_relative_layout).getVisibility());
		assertEquals(0, rows(results(screen)).size());

		// The chat intent carries the term, entity type FREE and the saved city.
		tap(screen.findViewById(R.id.vertical_search_no_result_chat_textview));
		Intent chat = shadowOf(screen).getNextStartedActivity();
		assertEquals(RestaurantChatScreen.class.getName(), chat.getComponent().getClassName());
		assertEquals("sushi", chat.getStringExtra("SEARCH_TAG"));
		assertEquals("FREE", chat.getStringExtra("ENTITY_TYPE"));
		assertEquals("indore", chat.getStringExtra("CHAT_CITY"));
	}

	@Test
	public void termsMustAllHoldAndOtherCitiesOrVerticalsGiveNothing() {
		inCity("indore", 22.72, 75.86);
		// Each word of the term must match the same place: "pizza sushi" fails on sushi. Hotel
		// terms and places of another city give nothing in this vertical and city.
		assertEquals(Arrays.asList("Spice Garden"), names(results(open("vijay nagar north indian"))));
		assertEquals(View.VISIBLE, open("pizza sushi").findViewById(R.id.no_results_relative_layout).getVisibility());
		assertEquals("a hotel term", View.VISIBLE, open("swimming pool").findViewById(R.id.no_results_relative_layout).getVisibility());
		assertEquals("a place of another city", View.VISIBLE, open("colaba").findViewById(R.id.no_results_relative_layout).getVisibility());
	}

	@Test
	public void offlineShowsAMessageAndLoadsNothing() {
		inCity("dubai", 25.2048, 55.2708);
		VerticalSearchScreen screen = open("restaurants");
		// The network drops after the first page, so the scroll shows the toast and keeps the ten
		// rows it has.
		offline();
		scrollToEnd((LoadMoreListView) results(screen));
		assertEquals(context.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
		assertEquals(10, rows(results(screen)).size());

		// The toast is reset so the next assertion reads the toast from the second opening. That
		// opening, made offline, never sets an adapter.
		ShadowToast.reset();
		screen = open("restaurants");
		assertEquals(context.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
		assertNull(results(screen).getAdapter());
	}

	@Test
	public void rowShowsTheRatingAndPointsOfItsOwnPlace() {
		inCity("indore", 22.72, 75.86);
		ListView list = results(open("restaurants"));
		// A null convertView makes the adapter draw a new row, which shows Spice Garden's 4.2.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("4.2", text(row, R.id.search_list_rating_textview));
		((Place) list.getAdapter().getItem(1)).setPlaceRating("0");
		assertEquals("", text(list.getAdapter().getView(1, row, list), R.id.search_list_rating_textview));
		// a member of the place's rewards sees the points
		((Place) list.getAdapter().getItem(0)).setPlaceRewardRegistered("true");
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.search_list_row_points_layout).getVisibility());
	}

	@Test
	public void aReloadDropsThePageStillLoadingAndPagingGoesOn() {
		inCity("dubai", 25.2048, 55.2708);
		VerticalSearchScreen screen = open("restaurants");
		LoadMoreListView list = (LoadMoreListView) results(screen);
		// The scroll asks for page two, but its task stays queued because no background work runs.
		// Tapping Done then runs it together with the reload.
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		list.onScroll(list, 0, list.getCount(), list.getCount());
		tap(screen.findViewById(R.id.search_vertical_filter_linear_done));
		// The test expects the reload's first page, with no stale page two added to it, and paging
		// to carry on from there.
		assertEquals(10, rows(list).size());
		assertEquals("Al Mandi House", text(rows(list).get(0), R.id.search_list_outlet_name_textview));
		scrollToEnd(list);
		assertEquals("Palm Pasta Bar", text(rows(list).get(10), R.id.search_list_outlet_name_textview));
	}

	@Test
	public void afterClearACostRangeTapTurnsItOn() {
		inCity("indore", 22.72, 75.86);
		VerticalSearchScreen screen = open("restaurants");
		tap(screen.findViewById(R.id.vertical_search_screen_filter_imageview));
		tap(screen.findViewById(R.id.search_vertical_cost_inexpensive_linear));
		tap(screen.findViewById(R.id.search_vertical_filter_linear_done));
		tap(screen.findViewById(R.id.vertical_search_screen_filter_imageview));
		// Clear closes the card, so it is opened again before the tap.
		tap(screen.findViewById(R.id.search_vertical_filter_linear_clear));
		tap(screen.findViewById(R.id.vertical_search_screen_filter_imageview));
		// After Clear, one tap is expected to turn Inexpensive on, not off, leaving only Sarafa
		// Sweets.
		tap(screen.findViewById(R.id.search_vertical_cost_inexpensive_linear));
		tap(screen.findViewById(R.id.search_vertical_filter_linear_done));
		assertEquals(Arrays.asList("Sarafa Sweets"), names(results(screen)));
	}

	@Test
	public void suggestionsFollowTextTypedWhileARequestRuns() {
		inCity("indore", 22.72, 75.86);
		VerticalSearchScreen screen = open("restaurants");
		tap(screen.findViewById(R.id.chat_search_screen_list_edittext));
		EditText field = (EditText) popup().findViewById(R.id.chat_search_vertical_list_edittext);
		// The "piz" request is queued, and runNext runs only that one task. Its result reaches the
		// main looper after "sarafa" is typed, and the list is expected to show the sarafa
		// suggestions.
		field.setText("piz");
		executor.runNext();
		type(field, "sarafa", 0);
		assertEquals(Arrays.asList("Sarafa", "Sarafa Sweets"),
				texts((ListView) popup().findViewById(R.id.chat_search_vertical_listview), R.id.chat_vertical_list_item_name_textview));
	}
}
