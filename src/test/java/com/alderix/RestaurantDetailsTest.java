/*
 * Exercises the restaurant details screen under Robolectric on top of ServerTestBase, one
 * behaviour per test. Each test signs a member into a city, starts the screen with an intent
 * carrying ID, CITY_NAME, VIEW_TYPE and FROM_CHAT, and then checks which sections show, what they
 * say, and which screen or intent each tap produces. The expected names, counts and numbers are
 * those of outlets 101 to 104 and 156 and member 7 or 9, so changing that data means changing the
 * expected values here.
 */
package com.alderix;

import static com.alderix.PlaceViews.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;


import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RestaurantDetailsTest extends ServerTestBase {

	/**
	 * All four extras are passed as text, so FROM_CHAT is the string "true" or "false"; the chat
	 * test that must omit FROM_CHAT builds its intent by hand instead of calling this.
	 */
	private RestaurantDetails open(String id, String city, String viewType, String fromChat) {
		return start(RestaurantDetails.class, intent(context, RestaurantDetails.class, "ID=" + id, "CITY_NAME=" + city,
				"VIEW_TYPE=" + viewType, "FROM_CHAT=" + fromChat));
	}

	@Test
	public void restaurantPageShowsInfoTimingsRatingsWhatsGoodLoyaltyEventsAndPhotos() {
		signIn("7", "indore");
		RestaurantDetails rd = open("101", "indore", "all", "false");

		shows(rd, R.id.restaurant_details_name_textview, "Spice Garden");
		shows(rd, R.id.restaurant_details_vote_textview, "80 Votes");
		visible(rd, R.id.restaurant_details_online_order_layout);

		// what's good: the first three of four dishes show
		shows(rd, R.id.restaurant_details_known_for_textview, "Paneer dishes and a rooftop view");
		ViewGroup dishes = rows(rd, R.id.restaurant_people_linear_specialities_content);
		// All four dishes exist as rows even though only three show; the fourth is present but
		// GONE until show more is tapped.
		assertEquals(4, dishes.getChildCount());
		shows(dishes.getChildAt(0), R.id.whats_good_title_textview, "Paneer Tikka");
		shows(dishes.getChildAt(0), R.id.whats_good_love_textview, "12 Love it");
		assertEquals(R.drawable.wg_v_2, image(dishes.getChildAt(0), R.id.whats_good_veg_imageview));
		assertEquals(R.drawable.wg_v_1, image(dishes.getChildAt(2), R.id.whats_good_veg_imageview));
		assertEquals(View.GONE, dishes.getChildAt(3).getVisibility());

		// ratings: (5*40+4*25+3*10+2*3+1*2)/80 votes, bars 200 px at most
		shows(rd, R.id.restaurant_details_whats_good_rating_textview, "4.2");
		// Worked through: 200+100+30+6+2 = 338 and 338/80 = 4.225, shown as 4.2.
		shows(rd, R.id.restaurant_details_whats_good_rating_votes_textview, "80 Votes from 2 sources.");
		// Each bar is its star count's share of the 80 votes times 200 px: 40/80*200 = 100 for
		// five stars and 2/80*200 = 5 for one star.
		assertEquals(100, rd.findViewById(R.id.restaurant_details_whats_good_5_star_rating_imageview).getLayoutParams().width);
		assertEquals(5, rd.findViewById(R.id.restaurant_details_whats_good_1_star_rating_imageview).getLayoutParams().width);

		// loyalty of member 7: 320 earned, 150 to spend
		shows(rd, R.id.restaurant_loyalty_credit_point_textview, "320");
		shows(rd, R.id.restaurant_loyalty_total_point_textview, "150");
		ViewGroup rewards = rows(rd, R.id.restaurant_details_reawrd_offer_container_layout);
		assertEquals(4, rewards.getChildCount());
		// Member 7 sees the active welcome drawable; the non-member test later expects the
		// inactive one in the same row.
		assertEquals(R.drawable.reward_welcom_active, image(rewards.getChildAt(0), R.id.loyalty_list_item_points_imageview));

		// the events held there that are not over (the events area's), soonest first; information;
		// timings with today in bold; photos
		count(rd, R.id.restaurant_details_events_content, 3);
		// The expected event dates are English dd MMM yyyy text built from the clock at run time,
		// so the first event must both start and end today for the range to read today - today.
		String today = LocalDate.now().format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH));
		shows(row(rd, R.id.restaurant_details_events_content, 0), R.id.outlet_event_name, "Jazz Night");
		shows(row(rd, R.id.restaurant_details_events_content, 0), R.id.outlet_event_details, today + " - " + today);
		shows(rd, R.id.restaurant_details_cost_value_textview, "Rs. 600 for two people");
		visible(rd, R.id.restaurant_linear_buffet);
		ViewGroup timings = rows(rd, R.id.restaurant_details_timing_textview);
		assertEquals(7, timings.getChildCount());
		// The same variable now holds today's full weekday name in the default locale, unlike the
		// English event dates above.
		today = Calendar.getInstance().getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
		for (int i = 0; i < 7; i++) {
			View day = timings.getChildAt(i);
			// A row is bold if and only if its day label starts today's weekday name; the
			// assertion checks both directions for all seven rows.
			assertEquals(today.startsWith(text(day, R.id.restaurant_details_timing_day_textview)),
					bold(day, R.id.restaurant_details_timing_time_textview));
		}
		shows(timings.getChildAt(0), R.id.restaurant_details_timing_time_textview, "12 Noon to 3:30 PM  7 PM to 11 PM");
		// The photo count is read from the grid's adapter, so it does not depend on how many
		// children have been laid out.
		assertEquals(3, ((GridView) rd.findViewById(R.id.photo_grid_view)).getAdapter().getCount());
	}

	@Test
	public void actionsOpenDialerMapsChatOrderingBookingMenuAndTheOtherPlaceScreens() {
		signIn("7", "indore");
		// The expected map link below starts at 22.72,75.86 and ends at the outlet's coordinates;
		// located(context) runs before the screen opens.
		located(context);
		RestaurantDetails rd = open("101", "indore", "all", "false");

		click(rd, R.id.restaurat_details_chat_information_call_imageview);
		visible(rd, R.id.restaurant_linear_call_container_layout);
		// Tapping the call icon reveals the number list; its second row (index 1) is the one
		// expected to dial 9826000101.
		row(rd, R.id.restaurant_linear_call_container_layout, 1).performClick();
		opened(rd, Intent.ACTION_DIAL, "tel:9826000101");
		click(rd, R.id.restaurant_details_address_layout);
		opened(rd, Intent.ACTION_VIEW, "http://maps.google.com/maps?saddr=22.72,75.86&daddr=22.7533,75.8937");
		click(rd, R.id.restaurat_details_chat_information_chat_imagview);
		started(rd, RestaurantChatScreen.class, "ENTITY_ID=101", "VERTICAL_ID=1", "CHAT_CITY=indore", "ONLINE_ORDER_AVAILABLE=false");
		click(rd, R.id.restaurant_details_online_order_textview);
		// For outlet 101 ordering opens the menu screen, while for outlet 156 in the next test it
		// opens the chat.
		started(rd, RestaurantMenuActivity.class, "OUTLET_ID=101", "OUTLET_NAME=Spice Garden", "OUTLET_ADDRESS=Vijay Nagar");
		click(rd, R.id.restaurant_details_book_table_textview);
		started(rd, RestaurantBookTableActivity.class, "OUTLET_ID=101", "OUTLET_TYPE=1");
		click(rd, R.id.restaurant_linear_menu_layout);
		opened(rd, Intent.ACTION_VIEW, "http://menu.cityguide.example/spice-garden");

		// show more reveals every dish and "show all", which opens the full list
		click(rd, R.id.restaurant_people_linear_specialities_show_more_textview);
		// After show more, the fourth dish row (index 3), GONE on load, is VISIBLE.
		assertEquals(View.VISIBLE, row(rd, R.id.restaurant_people_linear_specialities_content, 3).getVisibility());
		click(rd, R.id.restaurant_people_linear_whats_good_show_all_textview);
		started(rd, PlaceWhatsGoodActivity.class, "ID=101", "PLACE_TYPE=whats_good");
		click(row(rd, R.id.restaurant_people_linear_specialities_content, 2), R.id.whats_good_activity_imageview);
		started(rd, FullScreenViewActivity.class, "TYPE=whats_good", "ID=101", "POSITION=10103");
		GridView grid = (GridView) rd.findViewById(R.id.photo_grid_view);
		// The grid click passes the child view, position 1 and id 1; the photo viewer is expected
		// to get vertical type 1 and the outlet id.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		started(rd, FullScreenViewActivity.class, "TYPE=photos", "VERTICAL_TYPE=1", "ID=101");
		row(rd, R.id.restaurant_details_reawrd_offer_container_layout, 1).performClick();
		// The second reward row (index 1) hands its title, card rate and day type to the offer
		// details screen.
		started(rd, RestaurantLoyaltyOfferDetails.class, "TITLE=Free dessert", "DEAL_CARD_RATE=100", "DEAL_DAY_TYPE=Mon-Thu");
		row(rd, R.id.restaurant_details_events_content, 0).performClick();
		// started returns the captured intent, which then starts EventDetails, so the event screen
		// is built from exactly what the details page sent for event 801.
		EventDetails event = start(EventDetails.class, started(rd, EventDetails.class, "EVENT_ID=801"));
		shows(event, R.id.event_textview_name, "Jazz Night");
	}

	@Test
	public void signedOutActionsAskForLoginAndOrderingOpensTheMenuOrWithoutOneTheChat() {
		// No member is signed in yet, so each member-only action in the loop is expected to route
		// to LoginScreen.
		RestaurantDetails rd = open("104", "bhopal", "all", "false");
		shows(rd, R.id.restaurant_details_name_textview, "Lake View Grill");
		for (int id : new int[] { R.id.restaurant_details_online_order_textview, R.id.restaurant_details_book_table_textview,
				R.id.restaurant_details_loved_imageview, R.id.restaurant_details_bookmark_imageview }) {
			click(rd, id);
			started(rd, LoginScreen.class);
		}
		// Signing in while the screen is already open is enough for the next order tap to skip the
		// login screen.
		signIn("7", "bhopal");
		click(rd, R.id.restaurant_details_online_order_textview);
		// isFirstTime is static and so shared by every RestaurantMenuActivity in the run; it is
		// set before the captured intent starts the menu.
		RestaurantMenuActivity.isFirstTime = true;
		assertFalse("the ordering area has its menu", start(RestaurantMenuActivity.class,
				started(rd, RestaurantMenuActivity.class, "OUTLET_ID=104")).isFinishing());

		// a place of the search area with its core fields only: a plain page, ordering by chat
		signIn("7", "dubai");
		// The member is moved to dubai before opening 156; the last test shows that an outlet
		// opened from another city closes the page.
		rd = open("156", "dubai", "all", "false");
		shows(rd, R.id.restaurant_details_name_textview, "Souk Shawarma");
		shows(rd, R.id.restaurant_details_cost_value_textview, "AED 35 for two people");
		gone(rd, R.id.restaurant_linear_events);
		click(rd, R.id.restaurant_details_online_order_textview);
		// Here ordering opens the chat rather than the menu, telling it
		// ONLINE_ORDER_AVAILABLE=true.
		started(rd, RestaurantChatScreen.class, "ONLINE_ORDER_AVAILABLE=true", "ENTITY_ID=156");
	}

	@Test
	public void openedFromChatHandsTheOutletBackOtherwiseStartsAChat() {
		signIn("7", "indore");
		// VIEW_TYPE is empty and FROM_CHAT is "true", the case where the page was reached from a
		// chat.
		RestaurantDetails rd = open("102", "indore", "", "true");
		click(rd, R.id.restaurat_details_chat_information_chat_imagview);
		// From a chat the chat icon returns a result with ENTITY_ID=102 and CHAT_ID=0; nextScreen
		// being null confirms no new screen was launched.
		handedBack(rd, "ENTITY_ID=102", "CHAT_ID=0");
		assertNull(nextScreen(rd));

		// the chat's "What's Good" action opens the page without FROM_CHAT: chat starts anew
		rd = start(RestaurantDetails.class, intent(context, RestaurantDetails.class, "ID=102", "CITY_NAME=indore", "VIEW_TYPE=whats_good"));
		click(rd, R.id.restaurat_details_chat_information_chat_imagview);
		started(rd, RestaurantChatScreen.class, "ENTITY_ID=102");
	}

	@Test
	public void viewTypeShowsOnlyItsPart() {
		signIn("7", "indore");
		// whats_good limits the page to that one section even when FROM_CHAT is "true".
		RestaurantDetails rd = open("101", "indore", "whats_good", "true");
		visible(rd, R.id.restaurant_details_whats_good_layout);
		gone(rd, R.id.restaurant_details_information_layout);
		gone(rd, R.id.restaurant_details_rewards_offer_layout);
		gone(rd, R.id.restaurant_linear_events);

		// rewards shows its own section and hides what's good, the reverse of the case above.
		rd = open("101", "indore", "rewards", "false");
		visible(rd, R.id.restaurant_details_rewards_offer_layout);
		gone(rd, R.id.restaurant_details_whats_good_layout);
	}

	@Test
	public void partsWithoutDataStayHiddenAndNonMembersSeeInactiveRewards() {
		// Member 9 is the non-member case: outlet 101 later shows 0 points and inactive rewards
		// for this member.
		signIn("9", "indore");
		RestaurantDetails rd = open("103", "indore", "all", "false");
		shows(rd, R.id.restaurant_details_name_textview, "Sarafa Sweets");
		// Outlet 103 has no data for any of these six sections, and each is expected to be GONE.
		for (int id : new int[] { R.id.restaurant_details_whats_good_layout, R.id.restaurant_linear_photo_layout,
				R.id.restaurant_details_rewards_offer_layout, R.id.restaurant_linear_menu_layout,
				R.id.restaurant_details_online_order_layout, R.id.restaurant_details_book_table_layout }) {
			gone(rd, id);
		}

		rd = open("101", "indore", "all", "false");
		shows(rd, R.id.restaurant_loyalty_total_point_textview, "0");
		ViewGroup rewards = rows(rd, R.id.restaurant_details_reawrd_offer_container_layout);
		// Both the welcome row (index 0) and the birthday row (index 3) use the inactive drawables
		// for a non-member.
		assertEquals(R.drawable.reward_welcom_inactive, image(rewards.getChildAt(0), R.id.loyalty_list_item_points_imageview));
		assertEquals(R.drawable.reward_birthday_inactive, image(rewards.getChildAt(3), R.id.loyalty_list_item_points_imageview));
	}

	@Test
	public void aRestaurantWithoutDishesShowsItsRatingTipsAndKnownFor() {
		signIn("7", "indore");
		RestaurantDetails rd = open("103", "indore", "all", "false");
		shows(rd, R.id.restaurant_details_known_for_textview, "Poha and jalebi");
		for (int id : new int[] { R.id.restaurant_details_known_for_textview, R.id.restaurant_details_whats_good_rating_textview,
				R.id.restaurant_what_people_say_content }) {
			// isShown also requires every ancestor to be visible, so this checks that the
			// enclosing sections show even though outlet 103 has no dishes.
			assertTrue(view(rd, id).isShown());
		}
	}

	@Test
	public void unknownPlaceOrOtherCityClosesThePageAndOfflineLoadsNothing() {
		signIn("7", "indore");
		// 999 is no known place, and 104 is the bhopal outlet from the sign-out test, so opening
		// it with CITY_NAME indore closes the page too.
		assertTrue(open("999", "indore", "all", "false").isFinishing());
		assertTrue(open("104", "indore", "all", "false").isFinishing());

		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With a null active network the connectivity check sees no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		RestaurantDetails rd = open("101", "indore", "all", "false");
		assertEquals(rd.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
		// Offline, the page stays open with an empty name and only a toast, unlike an unknown
		// place, which finishes.
		shows(rd, R.id.restaurant_details_name_textview, "");
		assertFalse(rd.isFinishing());
	}
}
