/*
 * Drives the online coupons list against the test server: paging, filtering, clearing, typed
 * suggestions, the no-results chat link, offline handling and the details screen. open builds the
 * intent the list expects, and rows and row read its LoadMoreListView without the paging footer.
 * Loads complete only when runBackgroundWork drains them, so every assertion after a load must
 * follow that call. The details screen is started from the intent the list asked for, and its
 * result is handed back through receiveResult.
 */
package com.alderix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.eldetec.widgets.LoadMoreListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class OnlineOffersTest extends ServerTestBase {

	@Before
	public void signInIndore() {
		// Every test runs signed in for this city at these coordinates, and the first list request
		// must end with them as its x and y parameters.
		inCity("indore", 22.72, 75.85);
	}

	/** The list as the chat's CATEGORY button opens it. */
	private OnlineOffersListActivity open(String header) {
		// HEADER becomes the text in the search field and PLACE_HOLDER the hint of the suggestion
		// popup's field. Category 11 with an empty category type is where every test here starts.
		Intent intent = new Intent(context, OnlineOffersListActivity.class);
		intent.putExtra("OFFER_CATOGORY_ID", "11");
		intent.putExtra("OFFER_TYPE", "online");
		intent.putExtra("OFFER_CATOGORY_TYPE", "");
		intent.putExtra("HEADER", header);
		intent.putExtra("PLACE_HOLDER", "Search coupons");
		return start(OnlineOffersListActivity.class, intent);
	}

	private static LoadMoreListView list(Activity screen) {
		return (LoadMoreListView) screen.findViewById(R.id.vertical_search_listview);
	}

	private static int rows(Activity screen) {
		ListView list = list(screen);
		// A list with no adapter yet counts as empty. Otherwise footer views are subtracted, so an
		// adapter of 21 items with one loading footer counts as 20 rows.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	private static View row(Activity screen, int i) {
		ListView list = list(screen);
		// Builds a fresh row view from the adapter at position i instead of taking an on-screen
		// child, so rows that were never laid out can be read too.
		return list.getAdapter().getView(i, null, list);
	}

	/**
	 * Needs the filter panel already open. Clicks each filter row whose title matches, then each
	 * value equal to the given string, so the value adapter's items must be strings for equals to
	 * match.
	 */
	private void pickFilter(Activity screen, String title, String value) {
		LinearLayout filters = (LinearLayout) screen.findViewById(R.id.hotel_filter_filter_by_linear_continer);
		for (int i = 0; i < filters.getChildCount(); i++) {
			if (text(filters.getChildAt(i), R.id.genric_search_filter_title_textview).equals(title)) {
				filters.getChildAt(i).performClick();
			}
		}
		ListView values = (ListView) screen.findViewById(R.id.search_list_view);
		for (int i = 0; i < values.getAdapter().getCount(); i++) {
			if (values.getAdapter().getItem(i).equals(value)) {
				values.performItemClick(values.getAdapter().getView(i, null, values), i, i);
			}
		}
	}

	@Test
	public void couponsListPagesAndFiltersAndClears() {
		OnlineOffersListActivity screen = open("Food");

		assertEquals("Online Coupons", text(screen, R.id.search_screen_header_txtview));
		assertEquals("Food", ((EditText) screen.findViewById(R.id.chat_search_screen_list_edittext)).getText().toString());
		assertEquals(20, rows(screen));
		View first = row(screen, 0);
		assertEquals("PizzaCorner", text(first, R.id.eldetec_card_deal_title_textview));
		assertEquals("15% off at PizzaCorner (deal 1)", text(first, R.id.eldetec_card_list_item_deal_desc_textview));
		assertEquals("Save 15% on your food order with PizzaCorner.", text(first, R.id.eldetec_card_deal_card_rate_textview));
		assertEquals("GET CODE", text(first, R.id.eldetec_card_deal_card_days_type_textview));
		assertEquals("VIEW DEAL", text(row(screen, 3), R.id.eldetec_card_deal_card_days_type_textview));
		// The request URL is logged under this tag, and its first entry is the initial load.
		assertTrue("sent with the saved location", ShadowLog.getLogsForTag("HotelSearchScreen.java").get(0).msg.endsWith("&x=22.72&y=75.85"));

		screen.onLoadMore();
		// Running only the next queued task fetches page 2, but the count stays at 20 until the
		// rest of the background work hands the page to the list.
		executor.runNext();
		assertEquals("a fetched page joins the list on the main thread", 20, rows(screen));
		runBackgroundWork();
		assertEquals("page 2 holds the last 2 food coupons", 22, rows(screen));
		assertEquals("40% off at BurgerBox (deal 6)", text(row(screen, 21), R.id.eldetec_card_list_item_deal_desc_textview));
		scrollToEnd(list(screen));
		// Page 2 brought 2 rows, fewer than the 20 of a full page, so scrolling to the end asks
		// for nothing more and the count stays at 22.
		assertEquals("a short page ends paging", 22, rows(screen));

		screen.findViewById(R.id.vertical_search_screen_filter_imageview).performClick();
		pickFilter(screen, "Category", "Fashion");
		screen.findViewById(R.id.search_vertical_filter_linear_done).performClick();
		runBackgroundWork();
		assertEquals("Fashion", ((EditText) screen.findViewById(R.id.chat_search_screen_list_edittext)).getText().toString());
		assertEquals("the reload starts again at page 1", 2, rows(screen));
		assertEquals("StyleBay", text(row(screen, 0), R.id.eldetec_card_deal_title_textview));

		screen.findViewById(R.id.vertical_search_screen_filter_imageview).performClick();
		// Clear empties the search text and reloads the unfiltered list: 20 rows first, then 6
		// more once the end is reached, 26 in all.
		screen.findViewById(R.id.search_vertical_filter_linear_clear).performClick();
		runBackgroundWork();
		assertEquals("", ((EditText) screen.findViewById(R.id.chat_search_screen_list_edittext)).getText().toString());
		assertEquals(20, rows(screen));
		scrollToEnd(list(screen));
		assertEquals(26, rows(screen));
	}

	@Test
	public void typedTextSuggestsStoresAndCoupons() {
		OnlineOffersListActivity screen = open("Food");
		screen.findViewById(R.id.chat_search_screen_list_edittext).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The search field opens a popup with its own field and suggestion list, and the
		// suggestions are read from that popup, not from the screen.
		assertTrue(popup.isShowing());
		EditText field = (EditText) popup.getContentView().findViewById(R.id.chat_search_vertical_list_edittext);
		assertEquals("Search coupons", field.getHint().toString());
		ListView suggestions = (ListView) popup.getContentView().findViewById(R.id.chat_search_vertical_listview);
		field.setText("10% off at trip");
		runBackgroundWork();
		// A coupon-like phrase gives one suggestion, and choosing it opens that coupon's details
		// and closes the popup.
		assertEquals(1, suggestions.getAdapter().getCount());
		suggestions.performItemClick(suggestions.getAdapter().getView(0, null, suggestions), 0, 0);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(OnlineOfferDetails.class.getName(), next.getComponent().getClassName());
		assertEquals("c24", next.getStringExtra("OFFER_ID"));
		assertEquals("TripKart", next.getStringExtra("HEADER"));
		assertFalse(popup.isShowing());

		screen.findViewById(R.id.chat_search_screen_list_edittext).performClick();
		field.setText("Trip");
		runBackgroundWork();
		// A store name gives three suggestions, with the store itself at index 2. Choosing the
		// store reloads the list with that store's 2 coupons instead of opening details.
		assertEquals(3, suggestions.getAdapter().getCount());
		View store = suggestions.getAdapter().getView(2, null, suggestions);
		assertEquals("TripKart", text(store, R.id.chat_vertical_list_item_name_textview));
		suggestions.performItemClick(store, 2, 2);
		runBackgroundWork();
		assertEquals(2, rows(screen));
		assertEquals("45% off at TripKart (deal 1)", text(row(screen, 0), R.id.eldetec_card_list_item_deal_desc_textview));

		screen.findViewById(R.id.chat_search_screen_list_edittext).performClick();
		field.setText("zzz");
		runBackgroundWork();
		assertEquals(0, suggestions.getAdapter().getCount());
	}

	@Test
	public void noCouponsFoundOffersToAskInChat() {
		OnlineOffersListActivity screen = open("sushi");
		assertEquals(0, rows(screen));
		// An empty first page shows the no-results layout, whose chat link opens a free chat with
		// zero ids in the signed-in city.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.no_results_relative_layout).getVisibility());

		screen.findViewById(R.id.vertical_search_no_result_chat_textview).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(RestaurantChatScreen.class.getName(), next.getComponent().getClassName());
		assertEquals("FREE", next.getStringExtra("ENTITY_TYPE"));
		assertEquals("0", next.getStringExtra("ENTITY_ID"));
		assertEquals("indore", next.getStringExtra("CHAT_CITY"));
		assertEquals("0", next.getStringExtra("CHAT_ID"));
	}

	@Test
	public void offlineListLoadMoreAndDetailsShowTheMessage() {
		OnlineOffersListActivity screen = open("Food");
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network is cut only after the first page has loaded, so the list keeps its 20 rows
		// and only later loads take the offline path.
		shadowOf(cm).setActiveNetworkInfo(null);
		String offline = context.getString(R.string.no_internet_connection);

		scrollToEnd(list(screen));
		assertEquals(offline, ShadowToast.getTextOfLatestToast());
		assertEquals(20, rows(screen));

		// Toasts are cleared between steps so each assertion sees the message raised by the step
		// just before it.
		ShadowToast.reset();
		OnlineOfferDetails details = details(screen, 0);
		assertEquals(offline, ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, details.findViewById(R.id.online_offer_detail_container_layout).getVisibility());

		ShadowToast.reset();
		screen = open("Food");
		assertEquals(0, rows(screen));
		assertEquals(offline, ShadowToast.getTextOfLatestToast());
	}

	/** The details screen as a row of the list opens it. */
	private OnlineOfferDetails details(OnlineOffersListActivity screen, int position) {
		// The list only asks for the details screen, so the test checks the intent it built and
		// starts the screen from that same intent.
		list(screen).performItemClick(row(screen, position), position, position);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(OnlineOfferDetails.class.getName(), next.getComponent().getClassName());
		return start(OnlineOfferDetails.class, next);
	}

	@Test
	public void couponDetailsCopyTheCodeAndViewMoreOfItsStore() {
		OnlineOffersListActivity screen = open("Food");
		OnlineOfferDetails details = details(screen, 8);

		assertEquals("FoodRun", text(details, R.id.eldetec_card_offers_details_header_textview));
		assertEquals(View.VISIBLE, details.findViewById(R.id.online_offer_detail_container_layout).getVisibility());
		assertEquals("15% off at FoodRun (deal 1)", text(details, R.id.eldetec_card_offer_details_title_textview));
		assertEquals("Save 15% on your food order with FoodRun.", text(details, R.id.eldetec_card_offer_details_desc_textview));
		assertEquals("FOOD09", text(details, R.id.eldetec_card_offer_code_textview));
		assertEquals("Valid Till : 2030-10-28", text(details, R.id.eldetec_card_offer_details_valid_till_textview));
		assertEquals("Verified On : 2024-10-01", text(details, R.id.eldetec_card_offer_details_verified_textview));
		assertEquals("View more FoodRun deals >>>", text(details, R.id.eldetec_card_more_offer_textview));

		// Copying puts the code into the clipboard's primary clip as its first item.
		details.findViewById(R.id.eldetec_card_offer_copy_code_textview).performClick();
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("FOOD09", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		details.findViewById(R.id.eldetec_card_more_offer_textview).performClick();
		assertTrue(details.isFinishing());
		// Asking for more of the store's deals closes the details with RESULT_OK and the store
		// name in the CITY_NAME extra.
		assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
		Intent result = shadowOf(details).getResultIntent();
		assertEquals("FoodRun", result.getStringExtra("CITY_NAME"));

		// Once given the result, the list reloads filtered by that store, putting its name in the
		// search field and showing its 8 coupons.
		shadowOf(screen).receiveResult(details.getIntent(), Activity.RESULT_OK, result);
		runBackgroundWork();
		assertEquals("FoodRun", ((EditText) screen.findViewById(R.id.chat_search_screen_list_edittext)).getText().toString());
		assertEquals(8, rows(screen));
		assertEquals("FoodRun", text(row(screen, 7), R.id.eldetec_card_deal_title_textview));
	}

	@Test
	public void aCouponWithoutCodeHidesTheCodeRowAndAnUnknownOneStaysHidden() {
		OnlineOffersListActivity screen = open("Food");
		OnlineOfferDetails details = details(screen, 3);
		// Row 3 is a VIEW DEAL coupon with no code, so its code row is hidden while the rest of
		// the details show.
		assertEquals(View.GONE, details.findViewById(R.id.kfdsanfsfsdfsfsdf).getVisibility());
		assertEquals(View.VISIBLE, details.findViewById(R.id.online_offer_detail_container_layout).getVisibility());

		Intent intent = new Intent(context, OnlineOfferDetails.class);
		intent.putExtra("OFFER_ID", "c99");
		intent.putExtra("OFFER_TYPE", "online");
		intent.putExtra("HEADER", "Nobody");
		details = start(OnlineOfferDetails.class, intent);
		// For an id the server doesn't know, both the details container and the progress bar end
		// hidden, so no spinner is left running.
		assertEquals(View.GONE, details.findViewById(R.id.online_offer_detail_container_layout).getVisibility());
		assertEquals(View.GONE, details.findViewById(R.id.online_offer_details_progress_bar).getVisibility());
	}
}
