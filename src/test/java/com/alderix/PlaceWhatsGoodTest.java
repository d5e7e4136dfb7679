/*
 * Drives the place screen through its start extras and checks what it lists against the test
 * server's data: a restaurant's dishes with vote counts and picture links, a place's local or
 * special offers, and the call, directions and chat actions. Each test signs a user in first,
 * because the specials shown and the places that match depend on the signed-in user and city. The
 * open helper fixes the name, address and rating extras and varies only the id, place type and
 * offer type. In these tests, the place type whats_good gives the dish list and a numeric place
 * type gives the offers list.
 */
package com.alderix;

import static com.alderix.PlaceViews.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;


import org.junit.Test;

public class PlaceWhatsGoodTest extends ServerTestBase {

	/**
	 * Builds the start intent from key=value extras. In these tests, an offer type of local,
	 * special or all picks which offers the numeric place types list.
	 */
	private PlaceWhatsGoodActivity open(String id, String placeType, String offerType) {
		return start(PlaceWhatsGoodActivity.class, intent(context, PlaceWhatsGoodActivity.class, "ID=" + id, "PLACE_NAME=Spice Garden",
				"PLACE_ADDRESS=Vijay Nagar", "PLACE_RATING=4.2", "PLACE_TYPE=" + placeType, "OFFER_TYPE=" + offerType));
	}

	/**
	 * Counts the children of the list container, one child per dish or offer, so zero means an
	 * empty list.
	 */
	private int items(PlaceWhatsGoodActivity screen) {
		return rows(screen, R.id.place_whats_good_back_linear_layout).getChildCount();
	}

	@Test
	public void allDishesOfARestaurantWithVotesAndPictures() {
		signIn("7", "indore");
		PlaceWhatsGoodActivity pwg = open("101", "whats_good", "");
		shows(pwg, R.id.restaurant_details_rewards_offer_header_textview, "WHAT'S GOOD HERE");
		// The dish list hides the call and chat icon, which the offers screen below does show.
		gone(pwg, R.id.places_what_good_chat_information_call_imageview);

		assertEquals(4, items(pwg));
		// Index 2 is the third of the four dishes; its title and counts are read from text views
		// inside that row.
		View dish = row(pwg, R.id.place_whats_good_back_linear_layout, 2);
		shows(dish, R.id.whats_good_title_textview, "Chicken Manchurian");
		shows(dish, R.id.whats_good_love_textview, "6 Love it");
		shows(dish, R.id.whats_good_bookmark_textview, "9 Want to try");
		// This dish shows no veg marker.
		gone(dish, R.id.whats_good_veg_imageview);
		// Row 1's picture icon is hidden, unlike row 2's, which is clicked next.
		gone(row(pwg, R.id.place_whats_good_back_linear_layout, 1), R.id.whats_good_activity_imageview);
		click(dish, R.id.whats_good_activity_imageview);
		// The full-screen viewer gets the list type, the restaurant vertical and the place id as
		// extras.
		started(pwg, FullScreenViewActivity.class, "TYPE=whats_good", "VERTICAL_TYPE=restaurant", "ID=101");

		// a restaurant without dishes, a place of another city: an empty list
		assertEquals(0, items(open("103", "whats_good", "")));
		assertEquals(0, items(open("104", "whats_good", "")));
	}

	@Test
	public void directionsFromTheDishesListGoToTheRestaurant() {
		signIn("7", "indore");
		// The device location set here becomes the start point of the directions link, and the
		// restaurant's position is the end point.
		located(context);
		RestaurantDetails rd = start(RestaurantDetails.class, intent(context, RestaurantDetails.class, "ID=101", "CITY_NAME=indore",
				"VIEW_TYPE=all", "FROM_CHAT=false"));
		// Reaches the list the way a user does, through the details screen's show-all link, and
		// then starts the intent that screen fired.
		click(rd, R.id.restaurant_people_linear_whats_good_show_all_textview);
		PlaceWhatsGoodActivity pwg = start(PlaceWhatsGoodActivity.class, started(rd, PlaceWhatsGoodActivity.class));
		click(pwg, R.id.places_what_good_address_layout);
		opened(pwg, Intent.ACTION_VIEW, "http://maps.google.com/maps?saddr=22.72,75.86&daddr=22.7533,75.8937");
	}

	@Test
	public void localOffersOfAPlaceOpenTheOfferDetails() {
		signIn("7", "indore");
		PlaceWhatsGoodActivity pwg = open("101", "1", "local");
		shows(pwg, R.id.place_whats_good_header_textview, "Spice Garden");
		shows(pwg, R.id.places_what_good_address_textview, "12 AB Road, Vijay Nagar");

		// the place's local offers of the offers area, its specials left out
		assertEquals(1, items(pwg));
		View offer = row(pwg, R.id.place_whats_good_back_linear_layout, 0);
		shows(offer, R.id.loyalty_list_item_textview, "Lunch buffet at 299");
		shows(offer, R.id.loyalty_list_item_validity_textview, "Valid Till : 2030-04-30");
		// The click goes to the row itself, and it opens the offer details with the title, card
		// text, ids, expiry and redeemable flag as extras.
		offer.performClick();
		started(pwg, RestaurantLoyaltyOfferDetails.class, "TITLE=Lunch buffet at 299", "DEAL_CARD_RATE=Show this offer at the counter",
				"VERTICAL_ID=1", "OUTLET_ID=101", "INSTANCE_ID=6005", "EXPIRES=2030-04-30", "REDEEMABLE=1");

		// a salon's offers; a place with none
		shows(row(open("402", "4", "all"), R.id.place_whats_good_back_linear_layout, 0), R.id.loyalty_list_item_textview, "Facial at 30% off");
		assertEquals(0, items(open("102", "1", "local")));
	}

	@Test
	public void specialOffersCallDirectionsAndChat() {
		signIn("7", "indore");
		located(context);
		PlaceWhatsGoodActivity pwg = open("101", "1", "special");
		// Specials are held per user, so only this user's special at the place is listed.
		assertEquals("the one special the user holds there", 1, items(pwg));
		row(pwg, R.id.place_whats_good_back_linear_layout, 0).performClick();
		started(pwg, RestaurantLoyaltyOfferDetails.class, "TITLE=20% off on dinner", "INSTANCE_ID=5001", "REDEEMABLE=1");

		click(pwg, R.id.places_what_good_chat_information_call_imageview);
		// The call icon fills a container with two call rows, and the first row dials the place's
		// number.
		count(pwg, R.id.places_what_good_call_container_layout, 2);
		row(pwg, R.id.places_what_good_call_container_layout, 0).performClick();
		opened(pwg, Intent.ACTION_DIAL, "tel:07314000101");
		click(pwg, R.id.places_what_good_address_layout);
		opened(pwg, Intent.ACTION_VIEW, "http://maps.google.com/maps?saddr=22.72,75.86&daddr=22.7533,75.8937");
		click(pwg, R.id.places_what_good_chat_information_chat_imagview);
		started(pwg, RestaurantChatScreen.class, "ENTITY_ID=101", "VERTICAL_ID=1");
		// Opening the chat also finishes this screen, so the chat takes its place.
		assertTrue(pwg.isFinishing());

		// an unknown place closes the screen; a user who holds no special there sees none
		assertTrue(open("999", "1", "special").isFinishing());
		// Another user in the same city opens the same place and sees no specials.
		signIn("8", "indore");
		assertEquals(0, items(open("101", "1", "special")));
	}
}
