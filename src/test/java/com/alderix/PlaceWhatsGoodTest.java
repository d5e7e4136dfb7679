package com.alderix;

import static com.alderix.PlaceViews.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.eldetec.constant.Utiities;

import org.junit.Test;

public class PlaceWhatsGoodTest extends ServerTestBase {

	private PlaceWhatsGoodActivity open(String id, String name, String placeType, String offerType) {
		Intent intent = new Intent(context, PlaceWhatsGoodActivity.class);
		intent.putExtra("ID", id);
		intent.putExtra("PLACE_NAME", name);
		intent.putExtra("PLACE_ADDRESS", "Vijay Nagar");
		intent.putExtra("PLACE_RATING", "4.2");
		intent.putExtra("PLACE_TYPE", placeType);
		intent.putExtra("OFFER_TYPE", offerType);
		return start(PlaceWhatsGoodActivity.class, intent);
	}

	@Test
	public void allDishesOfARestaurantWithVotesAndPictures() {
		signIn("u100", "indore");
		PlaceWhatsGoodActivity pwg = open("101", "Spice Garden", "whats_good", "");
		assertEquals("WHAT'S GOOD HERE", text(pwg, R.id.restaurant_details_rewards_offer_header_textview));
		assertEquals("Spice Garden", text(pwg, R.id.place_whats_good_outlet_name_textview));
		assertEquals("4.2", text(pwg, R.id.place_whats_good_rating_textview));
		assertEquals(View.GONE, shown(pwg, R.id.places_what_good_chat_information_call_imageview));
		assertEquals(View.VISIBLE, shown(pwg, R.id.place_whats_good_scroll_view));

		ViewGroup dishes = rows(pwg, R.id.place_whats_good_back_linear_layout);
		assertEquals(4, dishes.getChildCount());
		View third = dishes.getChildAt(2);
		assertEquals("Chicken Manchurian", text(third, R.id.whats_good_title_textview));
		assertEquals("6 Love it", text(third, R.id.whats_good_love_textview));
		assertEquals("9 Want to try", text(third, R.id.whats_good_bookmark_textview));
		assertEquals(View.GONE, shown(third, R.id.whats_good_veg_imageview));
		assertEquals(View.VISIBLE, shown(third, R.id.whats_good_activity_imageview));
		assertEquals(View.GONE, shown(dishes.getChildAt(1), R.id.whats_good_activity_imageview));

		third.findViewById(R.id.whats_good_activity_imageview).performClick();
		Intent pictures = next(pwg);
		assertEquals(FullScreenViewActivity.class.getName(), pictures.getComponent().getClassName());
		assertEquals("whats_good", pictures.getStringExtra("TYPE"));
		assertEquals("restaurant", pictures.getStringExtra("VERTICAL_TYPE"));
		assertEquals("101", pictures.getStringExtra("ID"));

		// a restaurant without dishes, a place of another city: an empty list
		assertEquals(0, rows(open("103", "Sarafa Sweets", "whats_good", ""), R.id.place_whats_good_back_linear_layout).getChildCount());
		assertEquals(0, rows(open("104", "Lake View Grill", "whats_good", ""), R.id.place_whats_good_back_linear_layout).getChildCount());
	}

	@Test
	public void localOffersOfAPlaceOpenTheOfferDetails() {
		signIn("u100", "indore");
		PlaceWhatsGoodActivity pwg = open("101", "Spice Garden", "1", "local");
		assertEquals("Spice Garden", text(pwg, R.id.place_whats_good_header_textview));
		assertEquals("12 AB Road, Vijay Nagar", text(pwg, R.id.places_what_good_address_textview));
		assertEquals(View.VISIBLE, shown(pwg, R.id.places_what_good_chat_information_chat_imagview));

		// running local offers only: the expired one and the special are left out
		ViewGroup offers = rows(pwg, R.id.place_whats_good_back_linear_layout);
		assertEquals(2, offers.getChildCount());
		assertEquals("20% off on lunch", text(offers.getChildAt(0), R.id.loyalty_list_item_textview));
		assertEquals("20% off the food bill at lunch.", text(offers.getChildAt(0), R.id.loyalty_list_item_desc_textview));
		assertEquals("Valid Till : 2099-12-31", text(offers.getChildAt(0), R.id.loyalty_list_item_validity_textview));
		assertEquals(View.GONE, shown(offers.getChildAt(0), R.id.loyalty_list_item_points_linear));

		offers.getChildAt(1).performClick();
		Intent offer = next(pwg);
		assertEquals(RestaurantLoyaltyOfferDetails.class.getName(), offer.getComponent().getClassName());
		assertEquals("Free starter", offer.getStringExtra("TITLE"));
		assertEquals("Ask the waiter", offer.getStringExtra("DEAL_CARD_RATE"));
		assertEquals("1", offer.getStringExtra("VERTICAL_ID"));
		assertEquals("101", offer.getStringExtra("OUTLET_ID"));
		assertEquals("2099-06-30", offer.getStringExtra("EXPIRES"));
		assertEquals("0", offer.getStringExtra("REDEEMABLE"));

		// a salon's offers; a place with none
		assertEquals("Free head massage", text(rows(open("401", "Style Studio", "4", "all"), R.id.place_whats_good_back_linear_layout).getChildAt(0), R.id.loyalty_list_item_textview));
		assertEquals(0, rows(open("103", "Sarafa Sweets", "1", "local"), R.id.place_whats_good_back_linear_layout).getChildCount());
	}

	@Test
	public void specialOffersCallDirectionsAndChat() {
		signIn("u100", "indore");
		Utiities.SaveStringPreferences(context, "CURRENT_LATTITUDE", "22.72");
		Utiities.SaveStringPreferences(context, "CURRENT_LONGITUDE", "75.86");
		PlaceWhatsGoodActivity pwg = open("101", "Spice Garden", "1", "special");
		ViewGroup offers = rows(pwg, R.id.place_whats_good_back_linear_layout);
		assertEquals(1, offers.getChildCount());
		offers.getChildAt(0).performClick();
		Intent offer = next(pwg);
		assertEquals("Chef's table", offer.getStringExtra("TITLE"));
		assertEquals("O1014-u100", offer.getStringExtra("INSTANCE_ID"));
		assertEquals("1", offer.getStringExtra("REDEEMABLE"));

		click(pwg, R.id.places_what_good_chat_information_call_imageview);
		ViewGroup phones = rows(pwg, R.id.places_what_good_call_container_layout);
		assertEquals(View.VISIBLE, phones.getVisibility());
		assertEquals(2, phones.getChildCount());
		phones.getChildAt(0).performClick();
		assertEquals("tel:07314000101", next(pwg).getDataString());

		click(pwg, R.id.places_what_good_address_layout);
		assertEquals("http://maps.google.com/maps?saddr=22.72,75.86&daddr=22.7533,75.8937", next(pwg).getDataString());

		click(pwg, R.id.places_what_good_chat_information_chat_imagview);
		Intent chat = next(pwg);
		assertEquals(RestaurantChatScreen.class.getName(), chat.getComponent().getClassName());
		assertEquals("101", chat.getStringExtra("ENTITY_ID"));
		assertEquals("1", chat.getStringExtra("VERTICAL_ID"));
		assertTrue(pwg.isFinishing());

		// an unknown place closes the screen
		assertTrue(open("999", "Nowhere", "1", "special").isFinishing());
	}
}
