package com.alderix;

import static com.alderix.PlaceViews.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import com.eldetec.constant.Utiities;

import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class GenaricDetailsTest extends ServerTestBase {

	private GenaricDetails open(String vertical, String id, String fromChat) {
		Intent intent = new Intent(context, GenaricDetails.class);
		intent.putExtra("VERTICAL_ID", vertical);
		intent.putExtra("ITEM_ID", id);
		intent.putExtra("FROM_CHAT", fromChat);
		return start(GenaricDetails.class, intent);
	}

	@Test
	public void doctorPageShowsContactsAttributesTimingsAndAssociates() {
		signIn("u100", "indore");
		GenaricDetails gd = open("7", "701", "false");

		assertEquals(View.VISIBLE, shown(gd, R.id.vertical_details_container_layout));
		assertEquals(View.GONE, shown(gd, R.id.vertical_detail_no_connection_layout));
		assertEquals("Dr. Meera Joshi Clinic", text(gd, R.id.vertical_details_name_textview));
		assertEquals("Pediatrician", text(gd, R.id.vertical_details_subzone_textview));
		assertEquals("2 Palasia Main Road", text(gd, R.id.vertical_linear_address_textview));
		assertEquals("4.6", text(gd, R.id.vertical_details_rating_textview_1));
		assertEquals(2, rows(gd, R.id.vertical_linear_call_container_layout).getChildCount());

		ViewGroup attributes = rows(gd, R.id.vertical_details_information_container_layout);
		assertEquals(3, attributes.getChildCount());
		assertEquals("Rs. 500 per visit", text(attributes.getChildAt(0), R.id.vertical_details_item_desc_textview));
		assertEquals("MBBS, MD (Paediatrics)", text(attributes.getChildAt(1), R.id.vertical_details_item_desc_textview));

		ViewGroup timings = rows(gd, R.id.vertical_details_timing_container_layout);
		assertEquals(View.VISIBLE, shown(gd, R.id.vertical_details_timing_layout));
		assertEquals(7, timings.getChildCount());
		String today = Calendar.getInstance().getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ENGLISH);
		for (int i = 0; i < 7; i++) {
			View day = timings.getChildAt(i);
			String time = text(day, R.id.restaurant_details_timing_time_textview);
			assertEquals(today.startsWith(text(day, R.id.restaurant_details_timing_day_textview)) && !time.equals("Closed"),
					bold(day, R.id.restaurant_details_timing_day_textview));
		}
		assertEquals("Sun", text(timings.getChildAt(6), R.id.restaurant_details_timing_day_textview));
		assertEquals("Closed", text(timings.getChildAt(6), R.id.restaurant_details_timing_time_textview));

		ViewGroup associates = rows(gd, R.id.vertical_details_associates_container_layout);
		assertEquals(2, associates.getChildCount());
		assertEquals("Children's Care Hospital", text(associates.getChildAt(0), R.id.doctor_associate_item_name_textview));
		assertEquals("07314001234", text(associates.getChildAt(0), R.id.doctor_associate_item_contact_textview));
		assertEquals(View.VISIBLE, shown(associates.getChildAt(0), R.id.doctor_associate_item_contact_layout));
		assertEquals(View.GONE, shown(associates.getChildAt(1), R.id.doctor_associate_item_contact_layout));
	}

	@Test
	public void callDirectionsAndChat() {
		signIn("u100", "indore");
		Utiities.SaveStringPreferences(context, "CURRENT_LATTITUDE", "22.72");
		Utiities.SaveStringPreferences(context, "CURRENT_LONGITUDE", "75.86");
		GenaricDetails gd = open("7", "701", "false");

		click(gd, R.id.vertical_details_chat_information_call_imageview);
		assertEquals(View.VISIBLE, shown(gd, R.id.vertical_linear_call_container_layout));
		rows(gd, R.id.vertical_linear_call_container_layout).getChildAt(1).performClick();
		Intent dial = next(gd);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:9826000701", dial.getDataString());

		click(gd, R.id.vertical_linear_get_direction_layout);
		assertEquals("http://maps.google.com/maps?saddr=22.72,75.86&daddr=22.725,75.8845", next(gd).getDataString());

		click(gd, R.id.vertical_details_chat_information_chat_imagview);
		Intent chat = next(gd);
		assertEquals(RestaurantChatScreen.class.getName(), chat.getComponent().getClassName());
		assertEquals("701", chat.getStringExtra("ENTITY_ID"));
		assertEquals("7", chat.getStringExtra("VERTICAL_ID"));
		assertEquals("", chat.getStringExtra("CHAT_ID"));
		assertEquals("indore", chat.getStringExtra("CHAT_CITY"));

		gd = open("7", "702", "true");
		assertEquals("City Heart Care", text(gd, R.id.vertical_details_name_textview));
		assertEquals(View.GONE, shown(gd, R.id.vertical_details_timing_layout));
		assertEquals(View.GONE, shown(gd, R.id.vertical_details_associates_layout));
		click(gd, R.id.vertical_details_chat_information_chat_imagview);
		assertEquals(Activity.RESULT_OK, shadowOf(gd).getResultCode());
		assertEquals("702", shadowOf(gd).getResultIntent().getStringExtra("ENTITY_ID"));
		assertTrue(gd.isFinishing());
	}

	@Test
	public void failedLoadShowsRetryAndRetryLoadsThePage() {
		signIn("u100", "indore");
		System.setProperty("guide.server", "http://127.0.0.1:1");
		GenaricDetails gd = open("7", "701", "false");
		assertEquals(View.GONE, shown(gd, R.id.vertical_details_container_layout));
		assertEquals(View.VISIBLE, shown(gd, R.id.vertical_detail_no_connection_layout));
		assertEquals("Something Went Wrong", text(gd, R.id.vertical_detail_no_internet_connection_title_textview));

		System.setProperty("guide.server", server.url());
		click(gd, R.id.vertical_detail_no_internet_connection_retry_textview);
		runBackgroundWork();
		assertEquals(View.VISIBLE, shown(gd, R.id.vertical_details_container_layout));
		assertEquals(View.GONE, shown(gd, R.id.vertical_detail_no_connection_layout));
		assertEquals("Dr. Meera Joshi Clinic", text(gd, R.id.vertical_details_name_textview));

		// an item of another vertical is not found
		gd = open("4", "701", "false");
		assertEquals(View.VISIBLE, shown(gd, R.id.vertical_detail_no_connection_layout));

		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		gd = open("7", "701", "false");
		assertEquals(gd.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
		assertEquals("", text(gd, R.id.vertical_details_name_textview));
	}
}
