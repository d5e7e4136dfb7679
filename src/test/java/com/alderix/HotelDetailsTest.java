package com.alderix;

import static com.alderix.PlaceViews.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.eldetec.constant.Utiities;
import com.squareup.timessquare.CalendarCellView;
import com.squareup.timessquare.MonthView;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class HotelDetailsTest extends ServerTestBase {

	private HotelDetails open(String id, String type, String fromChat) {
		Intent intent = new Intent(context, HotelDetails.class);
		intent.putExtra("ID", id);
		intent.putExtra("CITY_NAME", "indore");
		intent.putExtra("PLACE_WEGOID", "");
		intent.putExtra("OUTLET_TYPE", type);
		intent.putExtra("FROM_CHAT", fromChat);
		return start(HotelDetails.class, intent);
	}

	private static String date(Calendar day) {
		return day.get(Calendar.DATE) + "-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.YEAR);
	}

	/** The last day of this month that the calendar lets the user pick (found in the first month shown). */
	private static CalendarCellView lastPickableDay(View view) {
		if (view instanceof MonthView) {
			CalendarCellView found = null;
			for (View cell : view.getTouchables()) {
				if (cell instanceof CalendarCellView && ((CalendarCellView) cell).isSelectable() && ((CalendarCellView) cell).isCurrentMonth()) {
					found = (CalendarCellView) cell;
				}
			}
			return found;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			CalendarCellView cell = lastPickableDay(((ViewGroup) view).getChildAt(i));
			if (cell != null) {
				return cell;
			}
		}
		return null;
	}

	@Test
	public void hotelPageShowsDealsAttributesPhotosAndDates() {
		signIn("u100", "indore");
		HotelDetails hd = open("301", "3", "true");

		assertEquals(View.VISIBLE, shown(hd, R.id.hotel_details_main_container));
		assertEquals("Hotel Rajwada Residency", text(hd, R.id.hotel_details_name_textview));
		assertEquals("Rajwada", text(hd, R.id.hotel_details_subzone_textview));
		assertEquals("1 Rajwada Chowk", text(hd, R.id.hotel_linear_address_textview));
		assertEquals("43 Votes", text(hd, R.id.hotel_details_vote_textview));
		assertEquals("4.0", text(hd, R.id.hotel_details_rating_textview_1));

		// attributes: the charges from the place's cost, an empty one left out
		ViewGroup attributes = rows(hd, R.id.hotel_linear_container_layout);
		assertEquals(3, attributes.getChildCount());
		assertEquals("Charges", text(attributes.getChildAt(0), R.id.vertical_details_item_title_textview));
		assertEquals("Rs. 3500 per night", text(attributes.getChildAt(0), R.id.vertical_details_item_desc_textview));
		assertEquals("Pool, Spa, Gym", text(attributes.getChildAt(2), R.id.vertical_details_item_desc_textview));

		// deals, cheapest first
		ViewGroup deals = rows(hd, R.id.hotel_details_deal_container_layout);
		assertEquals(2, deals.getChildCount());
		assertEquals("StayNow - Deluxe room", text(deals.getChildAt(0), R.id.hotel_deals_item_tag_textview));
		assertEquals("Rs. 3150", text(deals.getChildAt(0), R.id.hotel_deals_item_price_textview));
		assertEquals("Rs. 3300", text(deals.getChildAt(1), R.id.hotel_deals_item_price_textview));
		deals.getChildAt(1).findViewById(R.id.hotel_deals_item_view_deal_layout).performClick();
		Intent deal = next(hd);
		assertEquals(Intent.ACTION_VIEW, deal.getAction());
		assertEquals("http://deals.tripdeals.example/301", deal.getDataString());

		assertEquals(View.VISIBLE, shown(hd, R.id.hotel_linear_photo_layout));
		assertEquals(2, ((GridView) hd.findViewById(R.id.hotel_photo_grid_view)).getAdapter().getCount());

		Calendar day = Calendar.getInstance();
		assertEquals(date(day), text(hd, R.id.hotel_details_deals_checkin_textview));
		day.add(Calendar.DATE, 1);
		assertEquals(date(day), text(hd, R.id.hotel_details_deals_checkout_textview));
		click(hd, R.id.hotel_details_checkin_linear_layout);
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		CalendarCellView cell = lastPickableDay(dialog.getWindow().getDecorView());
		cell.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		day = Calendar.getInstance();
		day.set(Calendar.DATE, Integer.parseInt(cell.getDayOfMonthTextView().getText().toString()));
		assertEquals(date(day), text(hd, R.id.hotel_details_deals_checkin_textview));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void hotelCallDirectionsAndChatFromChat() {
		signIn("u100", "indore");
		Utiities.SaveStringPreferences(context, "CURRENT_LATTITUDE", "22.72");
		Utiities.SaveStringPreferences(context, "CURRENT_LONGITUDE", "75.86");
		HotelDetails hd = open("301", "3", "true");

		click(hd, R.id.hotel_details_chat_information_call_imageview);
		ViewGroup phones = rows(hd, R.id.hotel_linear_call_container_layout);
		assertEquals(View.VISIBLE, phones.getVisibility());
		phones.getChildAt(0).performClick();
		assertEquals("tel:07314000301", next(hd).getDataString());

		click(hd, R.id.hotel_linear_address_layout);
		assertEquals("http://maps.google.com/maps?saddr=22.72,75.86&daddr=22.7185,75.8553", next(hd).getDataString());

		click(hd, R.id.hotel_details_chat_information_chat_imagview);
		assertEquals(Activity.RESULT_OK, shadowOf(hd).getResultCode());
		assertEquals("301", shadowOf(hd).getResultIntent().getStringExtra("ENTITY_ID"));
		assertEquals("3", shadowOf(hd).getResultIntent().getStringExtra("VERTICAL_ID"));
		assertTrue(hd.isFinishing());
	}

	@Test
	public void salonPageHasNoDealsAndChatsFromTheList() {
		signIn("u100", "indore");
		HotelDetails salon = open("401", "4", "false");
		assertEquals("Style Studio", text(salon, R.id.hotel_details_name_textview));
		assertEquals(View.GONE, shown(salon, R.id.hotel_details_deals_layout));
		assertEquals("Rs. 400 for a haircut", text(rows(salon, R.id.hotel_linear_container_layout).getChildAt(0), R.id.vertical_details_item_desc_textview));
		assertEquals(2, rows(salon, R.id.hotel_linear_call_container_layout).getChildCount());
		click(salon, R.id.hotel_details_chat_information_chat_imagview);
		Intent chat = next(salon);
		assertEquals(RestaurantChatScreen.class.getName(), chat.getComponent().getClassName());
		assertEquals("4", chat.getStringExtra("VERTICAL_ID"));
		assertEquals("401", chat.getStringExtra("ENTITY_ID"));

		// a hotel without deals or photos; an id of another kind closes the page
		HotelDetails hotel = open("302", "3", "true");
		assertEquals("Green Park Inn", text(hotel, R.id.hotel_details_name_textview));
		assertEquals(0, rows(hotel, R.id.hotel_details_deal_container_layout).getChildCount());
		assertEquals(View.GONE, shown(hotel, R.id.hotel_linear_photo_layout));
		assertEquals(View.GONE, shown(hotel, R.id.hotel_details_vote_textview));
		assertTrue(open("401", "3", "true").isFinishing());
	}
}
