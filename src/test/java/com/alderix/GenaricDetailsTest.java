/*
 * Opens the generic details page for items of vertical 7 and checks contacts, information rows,
 * the week's timings with today's day in bold, associates, and the call, directions and chat
 * actions. Other tests point the server property at an unreachable address to check the error
 * layout and its retry, open an item under the wrong vertical, and go offline.
 */
package com.alderix;

import static com.alderix.PlaceViews.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;


import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class GenaricDetailsTest extends ServerTestBase {

	private GenaricDetails open(String vertical, String id, String fromChat) {
		// FROM_CHAT is passed as the string "true" or "false".
		return start(GenaricDetails.class, intent(context, GenaricDetails.class, "VERTICAL_ID=" + vertical, "ITEM_ID=" + id, "FROM_CHAT=" + fromChat));
	}

	@Test
	public void doctorPageShowsContactsAttributesTimingsAndAssociates() {
		signIn("7", "indore");
		GenaricDetails gd = open("7", "701", "false");

		visible(gd, R.id.vertical_details_container_layout);
		gone(gd, R.id.vertical_detail_no_connection_layout);
		shows(gd, R.id.vertical_details_name_textview, "Dr. Meera Joshi Clinic");
		shows(gd, R.id.vertical_details_subzone_textview, "Pediatrician");
		count(gd, R.id.vertical_linear_call_container_layout, 2);
		shows(row(gd, R.id.vertical_details_information_container_layout, 0), R.id.vertical_details_item_desc_textview, "Rs. 500 per visit");

		// today's hours in bold, unless closed today
		ViewGroup timings = rows(gd, R.id.vertical_details_timing_container_layout);
		// The timings list one row per day, seven in all.
		assertEquals(7, timings.getChildCount());
		String today = Calendar.getInstance().getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ENGLISH);
		for (int i = 0; i < 7; i++) {
			View day = timings.getChildAt(i);
			// A day label is bold only when today's full English name starts with it and that day
			// is not Closed, so a "Mon" row is bold on Monday unless its hours read Closed.
			assertEquals(today.startsWith(text(day, R.id.restaurant_details_timing_day_textview))
					&& !text(day, R.id.restaurant_details_timing_time_textview).equals("Closed"), bold(day, R.id.restaurant_details_timing_day_textview));
		}
		// The seventh row is a closed day, so it is never bold.
		shows(timings.getChildAt(6), R.id.restaurant_details_timing_time_textview, "Closed");

		View hospital = row(gd, R.id.vertical_details_associates_container_layout, 0);
		shows(hospital, R.id.doctor_associate_item_contact_textview, "07314001234");
		visible(hospital, R.id.doctor_associate_item_contact_layout);
		// The first associate has a contact number and shows its contact row; the second has none
		// and hides it.
		gone(row(gd, R.id.vertical_details_associates_container_layout, 1), R.id.doctor_associate_item_contact_layout);
	}

	@Test
	public void callDirectionsAndChat() {
		signIn("7", "indore");
		// The set location becomes the start point of the directions link, 22.72,75.86, while the
		// item's own position is the destination.
		located(context);
		GenaricDetails gd = open("7", "701", "false");

		click(gd, R.id.vertical_details_chat_information_call_imageview);
		row(gd, R.id.vertical_linear_call_container_layout, 1).performClick();
		opened(gd, Intent.ACTION_DIAL, "tel:9826000701");
		click(gd, R.id.vertical_linear_get_direction_layout);
		opened(gd, Intent.ACTION_VIEW, "http://maps.google.com/maps?saddr=22.72,75.86&daddr=22.725,75.8845");
		click(gd, R.id.vertical_details_chat_information_chat_imagview);
		// The chat opens with an empty CHAT_ID and the signed-in city.
		started(gd, RestaurantChatScreen.class, "ENTITY_ID=701", "VERTICAL_ID=7", "CHAT_ID=", "CHAT_CITY=indore");

		// an item without timings or associates, opened from the chat
		gd = open("7", "702", "true");
		shows(gd, R.id.vertical_details_name_textview, "City Heart Care");
		gone(gd, R.id.vertical_details_timing_layout);
		click(gd, R.id.vertical_details_chat_information_chat_imagview);
		// Opened from the chat, the chat tap is checked with handedBack, carrying the item id and
		// a chat id of "0", instead of starting a new chat screen.
		handedBack(gd, "ENTITY_ID=702", "CHAT_ID=0");
	}

	@Test
	public void failedLoadShowsRetryAndRetryLoadsThePage() {
		signIn("7", "indore");
		// Port 1 on localhost refuses the connection, so the first load fails and the error layout
		// shows.
		System.setProperty("guide.server", "http://127.0.0.1:1");
		GenaricDetails gd = open("7", "701", "false");
		gone(gd, R.id.vertical_details_container_layout);
		visible(gd, R.id.vertical_detail_no_connection_layout);
		shows(gd, R.id.vertical_detail_no_internet_connection_title_textview, "Something Went Wrong");

		// The server address is restored before the retry, so the retried load succeeds.
		System.setProperty("guide.server", server.url());
		click(gd, R.id.vertical_detail_no_internet_connection_retry_textview);
		runBackgroundWork();
		visible(gd, R.id.vertical_details_container_layout);
		gone(gd, R.id.vertical_detail_no_connection_layout);
		shows(gd, R.id.vertical_details_name_textview, "Dr. Meera Joshi Clinic");

		// an item of another vertical is not found; offline nothing loads
		visible(open("4", "701", "false"), R.id.vertical_detail_no_connection_layout);
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		gd = open("7", "701", "false");
		// With no active network the page raises the toast and leaves the name empty.
		assertEquals(gd.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
		shows(gd, R.id.vertical_details_name_textview, "");
	}
}
