/*
 * Robolectric tests of HotelDetails, the page for a hotel (outlet type 3) or a salon (type 4),
 * started through open with an id, a type and whether it was reached from a chat. Views are
 * checked with the statically imported PlaceViews helpers against data from the test server: name,
 * votes, attribute rows, deals, photos, stay dates with their calendar dialog, and the call,
 * directions and chat buttons. What the chat button does depends on FROM_CHAT, and an id of the
 * wrong kind closes the page.
 */
package com.alderix;

import static com.alderix.PlaceViews.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.squareup.timessquare.CalendarCellView;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class HotelDetailsTest extends ServerTestBase {

	private HotelDetails open(String id, String type, String fromChat) {
		// Extras go to the intent helper as "KEY=value" strings; PLACE_WEGOID is left blank here.
		return start(HotelDetails.class, intent(context, HotelDetails.class, "ID=" + id, "CITY_NAME=indore", "PLACE_WEGOID=",
				"OUTLET_TYPE=" + type, "FROM_CHAT=" + fromChat));
	}

	private static String date(Calendar day) {
		// Builds the day-month-year form the date fields show, adding one to Calendar's zero-based
		// month: the 5th of March has month index 2 and shows as "5-3-" followed by the year.
		return day.get(Calendar.DATE) + "-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.YEAR);
	}

	@Test
	public void hotelPageShowsDealsAttributesPhotosAndDates() {
		signIn("7", "indore");
		HotelDetails hd = open("301", "3", "true");

		shows(hd, R.id.hotel_details_name_textview, "Hotel Rajwada Residency");
		shows(hd, R.id.hotel_details_vote_textview, "43 Votes");

		// attributes: the charges from the place's cost, an empty one left out
		count(hd, R.id.hotel_linear_container_layout, 3);
		// The first attribute row holds the charges taken from the place's cost, and the third its
		// facilities.
		shows(row(hd, R.id.hotel_linear_container_layout, 0), R.id.vertical_details_item_desc_textview, "Rs. 3500 per night");
		shows(row(hd, R.id.hotel_linear_container_layout, 2), R.id.vertical_details_item_desc_textview, "Pool, Spa, Gym");

		// deals, cheapest first
		count(hd, R.id.hotel_details_deal_container_layout, 2);
		View deal = row(hd, R.id.hotel_details_deal_container_layout, 0);
		shows(deal, R.id.hotel_deals_item_tag_textview, "StayNow - Deluxe room");
		shows(deal, R.id.hotel_deals_item_price_textview, "Rs. 3150");
		click(row(hd, R.id.hotel_details_deal_container_layout, 1), R.id.hotel_deals_item_view_deal_layout);
		opened(hd, Intent.ACTION_VIEW, "http://deals.tripdeals.example/301");

		// The photo grid's adapter holds this hotel's two photos.
		assertEquals(2, ((GridView) hd.findViewById(R.id.hotel_photo_grid_view)).getAdapter().getCount());

		// Check-in defaults to today and check-out to the day after.
		Calendar day = Calendar.getInstance();
		shows(hd, R.id.hotel_details_deals_checkin_textview, date(day));
		day.add(Calendar.DATE, 1);
		shows(hd, R.id.hotel_details_deals_checkout_textview, date(day));
		// picking a day in the calendar (the first it offers is today) sets the check-out date
		click(hd, R.id.hotel_details_checkout_linear_layout);
		// Runs the main looper so the posted calendar dialog is showing before it is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// Scans the dialog's touchable views for the first selectable calendar cell and clicks
		// only that one.
		for (View cell : dialog.getWindow().getDecorView().getTouchables()) {
			if (cell instanceof CalendarCellView && ((CalendarCellView) cell).isSelectable()) {
				cell.performClick();
				break;
			}
		}
		// Runs the looper again so the click's handling updates the check-out text and closes the
		// dialog.
		shadowOf(Looper.getMainLooper()).idle();
		shows(hd, R.id.hotel_details_deals_checkout_textview, date(Calendar.getInstance()));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void hotelCallDirectionsAndChatFromChat() {
		signIn("7", "indore");
		// Gives the device a position, which the directions link below must use as its start
		// point.
		located(context);
		HotelDetails hd = open("301", "3", "true");

		click(hd, R.id.hotel_details_chat_information_call_imageview);
		// The call icon fills a container with phone rows; clicking the first dials its number.
		row(hd, R.id.hotel_linear_call_container_layout, 0).performClick();
		opened(hd, Intent.ACTION_DIAL, "tel:07314000301");
		click(hd, R.id.hotel_linear_address_layout);
		opened(hd, Intent.ACTION_VIEW, "http://maps.google.com/maps?saddr=22.72,75.86&daddr=22.7185,75.8553");
		click(hd, R.id.hotel_details_chat_information_chat_imagview);
		// Reached from a chat, the chat button hands the entity and vertical back to the caller;
		// the salon below, opened with FROM_CHAT false, starts RestaurantChatScreen.
		handedBack(hd, "ENTITY_ID=301", "VERTICAL_ID=3");
	}

	@Test
	public void salonPageHasNoDealsAndChatsFromTheList() {
		signIn("7", "indore");
		HotelDetails salon = open("401", "4", "false");
		shows(salon, R.id.hotel_details_name_textview, "Style Studio");
		// A salon page hides the whole deals section.
		gone(salon, R.id.hotel_details_deals_layout);
		shows(row(salon, R.id.hotel_linear_container_layout, 0), R.id.vertical_details_item_desc_textview, "Rs. 400 for a haircut");
		count(salon, R.id.hotel_linear_call_container_layout, 2);
		click(salon, R.id.hotel_details_chat_information_chat_imagview);
		started(salon, RestaurantChatScreen.class, "VERTICAL_ID=4", "ENTITY_ID=401");

		// a hotel without deals, photos or votes; an id of another kind closes the page
		HotelDetails hotel = open("302", "3", "true");
		shows(hotel, R.id.hotel_details_name_textview, "Green Park Inn");
		count(hotel, R.id.hotel_details_deal_container_layout, 0);
		gone(hotel, R.id.hotel_linear_photo_layout);
		// Id 401 is a salon, so opening it as a hotel (type 3) makes the page finish at once.
		assertTrue(open("401", "3", "true").isFinishing());
	}
}
