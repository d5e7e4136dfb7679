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

	@Test
	public void actionsOpenDialerMapsChatOrderingBookingMenuAndTheOtherPlaceScreens() {
		signIn("u100", "indore");
		Utiities.SaveStringPreferences(context, "CURRENT_LATTITUDE", "22.72");
		Utiities.SaveStringPreferences(context, "CURRENT_LONGITUDE", "75.86");
		RestaurantDetails rd = open("101", "indore", "all", "false");

		click(rd, R.id.restaurat_details_chat_information_call_imageview);
		ViewGroup phones = rows(rd, R.id.restaurant_linear_call_container_layout);
		assertEquals(View.VISIBLE, phones.getVisibility());
		assertEquals(2, phones.getChildCount());
		phones.getChildAt(1).performClick();
		Intent dial = next(rd);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:9826000101", dial.getDataString());

		click(rd, R.id.restaurant_details_address_layout);
		assertEquals("http://maps.google.com/maps?saddr=22.72,75.86&daddr=22.7533,75.8937", next(rd).getDataString());

		click(rd, R.id.restaurat_details_chat_information_chat_imagview);
		Intent chat = next(rd);
		assertEquals(RestaurantChatScreen.class.getName(), chat.getComponent().getClassName());
		assertEquals("101", chat.getStringExtra("ENTITY_ID"));
		assertEquals("1", chat.getStringExtra("VERTICAL_ID"));
		assertEquals("indore", chat.getStringExtra("CHAT_CITY"));
		assertEquals("false", chat.getStringExtra("ONLINE_ORDER_AVAILABLE"));

		click(rd, R.id.restaurant_details_online_order_textview);
		Intent menu = next(rd);
		assertEquals(RestaurantMenuActivity.class.getName(), menu.getComponent().getClassName());
		assertEquals("101", menu.getStringExtra("OUTLET_ID"));
		assertEquals("Spice Garden", menu.getStringExtra("OUTLET_NAME"));
		assertEquals("Vijay Nagar", menu.getStringExtra("OUTLET_ADDRESS"));

		click(rd, R.id.restaurant_details_book_table_textview);
		Intent book = next(rd);
		assertEquals(RestaurantBookTableActivity.class.getName(), book.getComponent().getClassName());
		assertEquals("101", book.getStringExtra("OUTLET_ID"));
		assertEquals("1", book.getStringExtra("OUTLET_TYPE"));

		click(rd, R.id.restaurant_linear_menu_layout);
		Intent browser = next(rd);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://menu.cityguide.example/spice-garden", browser.getDataString());

		// show more reveals every dish and "show all", which opens the full list
		click(rd, R.id.restaurant_people_linear_specialities_show_more_textview);
		assertEquals(View.VISIBLE, rows(rd, R.id.restaurant_people_linear_specialities_content).getChildAt(3).getVisibility());
		click(rd, R.id.restaurant_people_linear_whats_good_show_all_textview);
		Intent all = next(rd);
		assertEquals(PlaceWhatsGoodActivity.class.getName(), all.getComponent().getClassName());
		assertEquals("whats_good", all.getStringExtra("PLACE_TYPE"));
		assertEquals("101", all.getStringExtra("ID"));

		rows(rd, R.id.restaurant_people_linear_specialities_content).getChildAt(2).findViewById(R.id.whats_good_activity_imageview).performClick();
		Intent dish = next(rd);
		assertEquals(FullScreenViewActivity.class.getName(), dish.getComponent().getClassName());
		assertEquals("whats_good", dish.getStringExtra("TYPE"));
		assertEquals("10103", dish.getStringExtra("POSITION"));

		GridView grid = (GridView) rd.findViewById(R.id.photo_grid_view);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent photos = next(rd);
		assertEquals("photos", photos.getStringExtra("TYPE"));
		assertEquals("1", photos.getStringExtra("VERTICAL_TYPE"));
		assertEquals("101", photos.getStringExtra("ID"));

		rows(rd, R.id.restaurant_details_reawrd_offer_container_layout).getChildAt(1).performClick();
		Intent offer = next(rd);
		assertEquals(RestaurantLoyaltyOfferDetails.class.getName(), offer.getComponent().getClassName());
		assertEquals("Free dessert", offer.getStringExtra("TITLE"));
		assertEquals("100", offer.getStringExtra("DEAL_CARD_RATE"));
		assertEquals("Mon-Thu", offer.getStringExtra("DEAL_DAY_TYPE"));

		rows(rd, R.id.restaurant_details_events_content).getChildAt(0).performClick();
		Intent event = next(rd);
		assertEquals(EventDetails.class.getName(), event.getComponent().getClassName());
		assertEquals("9101", event.getStringExtra("EVENT_ID"));
	}

	@Test
	public void signedOutActionsAskForLoginAndOrderingWithoutMenuGoesToChat() {
		Utiities.SaveStringPreferences(context, "CITY_TITLE", "bhopal");
		RestaurantDetails rd = open("104", "bhopal", "all", "false");
		assertEquals("Lake View Grill", text(rd, R.id.restaurant_details_name_textview));
		for (int id : new int[] { R.id.restaurant_details_online_order_textview, R.id.restaurant_details_book_table_textview,
				R.id.restaurant_details_loved_imageview, R.id.restaurant_details_bookmark_imageview }) {
			click(rd, id);
			assertEquals(LoginScreen.class.getName(), nextScreen(rd));
		}

		signIn("u100", "bhopal");
		click(rd, R.id.restaurant_details_online_order_textview);
		Intent chat = next(rd);
		assertEquals(RestaurantChatScreen.class.getName(), chat.getComponent().getClassName());
		assertEquals("true", chat.getStringExtra("ONLINE_ORDER_AVAILABLE"));
		assertEquals("104", chat.getStringExtra("ENTITY_ID"));
	}

	@Test
	public void openedFromChatHandsTheOutletBackOtherwiseStartsAChat() {
		signIn("u100", "indore");
		RestaurantDetails rd = open("102", "indore", "", "true");
		click(rd, R.id.restaurat_details_chat_information_chat_imagview);
		assertEquals(Activity.RESULT_OK, shadowOf(rd).getResultCode());
		assertEquals("102", shadowOf(rd).getResultIntent().getStringExtra("ENTITY_ID"));
		assertEquals("0", shadowOf(rd).getResultIntent().getStringExtra("CHAT_ID"));
		assertTrue(rd.isFinishing());
		assertNull(nextScreen(rd));

		// the chat's "What's Good" action opens the page without FROM_CHAT: chat starts anew
		Intent intent = new Intent(context, RestaurantDetails.class);
		intent.putExtra("ID", "102");
		intent.putExtra("CITY_NAME", "indore");
		intent.putExtra("VIEW_TYPE", "whats_good");
		rd = start(RestaurantDetails.class, intent);
		click(rd, R.id.restaurat_details_chat_information_chat_imagview);
		assertEquals(RestaurantChatScreen.class.getName(), nextScreen(rd));
	}

	@Test
	public void viewTypeShowsOnlyItsPart() {
		signIn("u100", "indore");
		RestaurantDetails rd = open("101", "indore", "whats_good", "true");
		assertEquals(View.VISIBLE, shown(rd, R.id.restaurant_details_whats_good_layout));
		assertEquals(View.GONE, shown(rd, R.id.restaurant_details_information_layout));
		assertEquals(View.GONE, shown(rd, R.id.restaurant_details_rewards_offer_layout));
		assertEquals(View.GONE, shown(rd, R.id.restaurant_linear_events));
		assertEquals(View.GONE, shown(rd, R.id.restaurant_details_online_order_layout));

		rd = open("101", "indore", "rewards", "false");
		assertEquals(View.VISIBLE, shown(rd, R.id.restaurant_details_rewards_offer_layout));
		assertEquals(View.GONE, shown(rd, R.id.restaurant_details_whats_good_layout));
		assertEquals(View.GONE, shown(rd, R.id.restaurant_details_information_layout));
	}

	@Test
	public void partsWithoutDataStayHiddenAndNonMembersSeeInactiveRewards() {
		signIn("u300", "indore");
		RestaurantDetails rd = open("103", "indore", "all", "false");
		assertEquals("Sarafa Sweets", text(rd, R.id.restaurant_details_name_textview));
		assertEquals(View.GONE, shown(rd, R.id.restaurant_details_whats_good_layout));
		assertEquals(View.GONE, shown(rd, R.id.restaurant_linear_photo_layout));
		assertEquals(View.GONE, shown(rd, R.id.restaurant_details_rewards_offer_layout));
		assertEquals(View.GONE, shown(rd, R.id.restaurant_linear_events));
		assertEquals(View.GONE, shown(rd, R.id.restaurant_linear_menu_layout));
		assertEquals(View.GONE, shown(rd, R.id.restaurant_details_online_order_layout));
		assertEquals(View.GONE, shown(rd, R.id.restaurant_details_book_table_layout));

		rd = open("101", "indore", "all", "false");
		assertEquals("0", text(rd, R.id.restaurant_loyalty_total_point_textview));
		ViewGroup rewards = rows(rd, R.id.restaurant_details_reawrd_offer_container_layout);
		assertEquals(R.drawable.reward_welcom_inactive, image(rewards.getChildAt(0), R.id.loyalty_list_item_points_imageview));
		assertEquals(R.drawable.reward_birthday_inactive, image(rewards.getChildAt(3), R.id.loyalty_list_item_points_imageview));
	}

	@Test
	public void unknownPlaceOrOtherCityClosesThePageAndOfflineLoadsNothing() {
		signIn("u100", "indore");
		assertTrue(open("999", "indore", "all", "false").isFinishing());
		assertTrue(open("104", "indore", "all", "false").isFinishing());

		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		RestaurantDetails rd = open("101", "indore", "all", "false");
		assertEquals(rd.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
		assertEquals("", text(rd, R.id.restaurant_details_name_textview));
		assertFalse(rd.isFinishing());
	}
}
