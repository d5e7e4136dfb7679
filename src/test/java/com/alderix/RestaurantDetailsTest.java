package com.alderix;

import static com.alderix.PlaceViews.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.eldetec.constant.Utiities;

import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RestaurantDetailsTest extends ServerTestBase {

	private RestaurantDetails open(String id, String city, String viewType, String fromChat) {
		Intent intent = new Intent(context, RestaurantDetails.class);
		intent.putExtra("ID", id);
		intent.putExtra("CITY_NAME", city);
		intent.putExtra("VIEW_TYPE", viewType);
		intent.putExtra("FROM_CHAT", fromChat);
		return start(RestaurantDetails.class, intent);
	}

	@Test
	public void restaurantPageShowsInfoTimingsRatingsWhatsGoodLoyaltyEventsAndPhotos() {
		signIn("u100", "indore");
		RestaurantDetails rd = open("101", "indore", "all", "false");

		assertEquals(View.VISIBLE, shown(rd, R.id.restaurant_details_main_container));
		assertEquals("Spice Garden", text(rd, R.id.restaurant_details_name_textview));
		assertEquals("Vijay Nagar", text(rd, R.id.restaurant_details_subzone_textview));
		assertEquals("4.2", text(rd, R.id.restaurant_details_rating_textview_1));
		assertEquals("80 Votes", text(rd, R.id.restaurant_details_vote_textview));
		assertEquals("12 AB Road, Vijay Nagar", text(rd, R.id.restaurant_linear_address_textview));
		assertEquals(View.VISIBLE, shown(rd, R.id.restaurant_details_online_order_layout));
		assertEquals(View.VISIBLE, shown(rd, R.id.restaurant_details_book_table_layout));

		// what's good: the first three of four dishes show
		assertEquals("Paneer dishes and a rooftop view", text(rd, R.id.restaurant_details_known_for_textview));
		ViewGroup dishes = rows(rd, R.id.restaurant_people_linear_specialities_content);
		assertEquals(4, dishes.getChildCount());
		View first = dishes.getChildAt(0);
		assertEquals("Paneer Tikka", text(first, R.id.whats_good_title_textview));
		assertEquals("12 Love it", text(first, R.id.whats_good_love_textview));
		assertEquals("5 Want to try", text(first, R.id.whats_good_bookmark_textview));
		assertEquals(R.drawable.wg_v_2, image(first, R.id.whats_good_veg_imageview));
		assertEquals(View.GONE, shown(dishes.getChildAt(1), R.id.whats_good_activity_imageview));
		assertEquals(R.drawable.wg_v_1, image(dishes.getChildAt(2), R.id.whats_good_veg_imageview));
		assertEquals(View.GONE, dishes.getChildAt(3).getVisibility());
		assertEquals(View.GONE, shown(dishes.getChildAt(3), R.id.whats_good_veg_imageview));

		// ratings: (5*40+4*25+3*10+2*3+1*2)/80 votes, bars 200 px at most
		assertEquals("4.2", text(rd, R.id.restaurant_details_whats_good_rating_textview));
		assertEquals("80 Votes from 2 sources.", text(rd, R.id.restaurant_details_whats_good_rating_votes_textview));
		assertEquals("40 Votes", text(rd, R.id.restaurant_details_whats_good_5_star_rating_vote_imageview));
		assertEquals(100, rd.findViewById(R.id.restaurant_details_whats_good_5_star_rating_imageview).getLayoutParams().width);
		assertEquals(5, rd.findViewById(R.id.restaurant_details_whats_good_1_star_rating_imageview).getLayoutParams().width);
		View exRating = rows(rd, R.id.restaurant_details_ex_rating_list_layout).getChildAt(0);
		assertEquals("FoodCritic", text(exRating, R.id.restaurant_details_ex_rating_name_textview));
		assertEquals("4.0", text(exRating, R.id.restaurant_details_ex_rating_value_textview));
		assertEquals(2, rows(rd, R.id.restaurant_what_people_say_content).getChildCount());

		// loyalty of member u100: 320 earned, 150 to spend
		assertEquals("2", text(rd, R.id.restaurant_details_rewards_member_textview));
		assertEquals("320", text(rd, R.id.restaurant_loyalty_credit_point_textview));
		assertEquals("150", text(rd, R.id.restaurant_loyalty_total_point_textview));
		assertEquals("6", text(rd, R.id.restaurant_loyalty_activities_textview));
		ViewGroup rewards = rows(rd, R.id.restaurant_details_reawrd_offer_container_layout);
		assertEquals(4, rewards.getChildCount());
		assertEquals(R.drawable.reward_welcom_active, image(rewards.getChildAt(0), R.id.loyalty_list_item_points_imageview));
		assertEquals(View.GONE, shown(rewards.getChildAt(0), R.id.loyalty_list_item_points_textview));
		int white = rd.getResources().getColor(R.color.white);
		assertEquals("100", text(rewards.getChildAt(1), R.id.loyalty_list_item_points_textview));
		assertEquals(white, ((android.widget.TextView) rewards.getChildAt(1).findViewById(R.id.loyalty_list_item_textview)).getCurrentTextColor());
		assertEquals("Dinner for two", text(rewards.getChildAt(2), R.id.loyalty_list_item_textview));
		assertFalse(white == ((android.widget.TextView) rewards.getChildAt(2).findViewById(R.id.loyalty_list_item_textview)).getCurrentTextColor());

		// only the event that is not over; information; timings with today in bold; photos
		ViewGroup events = rows(rd, R.id.restaurant_details_events_content);
		assertEquals(1, events.getChildCount());
		assertEquals("Ghazal Night", text(events.getChildAt(0), R.id.outlet_event_name));
		assertEquals("10 Jan 2020 - 31 Dec 2099", text(events.getChildAt(0), R.id.outlet_event_details));
		assertEquals("Casual Dining, Family Restaurant", text(rd, R.id.restaurant_details_catagory_textview));
		assertEquals("North Indian, Chinese", text(rd, R.id.restaurant_details_cuisine_textview));
		assertEquals("Rs. 600 for two people", text(rd, R.id.restaurant_details_cost_value_textview));
		assertEquals(View.VISIBLE, shown(rd, R.id.restaurant_linear_buffet));
		assertEquals(View.GONE, shown(rd, R.id.restaurant_linear_happy_hours));
		assertEquals(View.VISIBLE, shown(rd, R.id.restaurant_linear_menu_layout));
		assertEquals(2, rows(rd, R.id.restaurant_details_popular_services_content).getChildCount());
		ViewGroup timings = rows(rd, R.id.restaurant_details_timing_textview);
		assertEquals(7, timings.getChildCount());
		String today = Calendar.getInstance().getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
		for (int i = 0; i < 7; i++) {
			View day = timings.getChildAt(i);
			assertEquals(today.startsWith(text(day, R.id.restaurant_details_timing_day_textview)),
					bold(day, R.id.restaurant_details_timing_time_textview));
		}
		assertEquals("12 Noon to 3:30 PM  7 PM to 11 PM", text(timings.getChildAt(0), R.id.restaurant_details_timing_time_textview));
		assertEquals(3, ((GridView) rd.findViewById(R.id.photo_grid_view)).getAdapter().getCount());
	}
}
