/*
 * Drives the delivery place list through Robolectric. A category picked on the categories screen
 * opens the list, which searches the places that deliver to the locality found from the device
 * location, or to one typed and picked by hand. Each test signs in and sets a location fix, then
 * checks the rows, the name filter and the screen a tapped row starts. It also checks the prompt
 * for a locality when no place delivers or no location is known. Background work is run by hand
 * after each locality search so its answer is on screen.
 */
package com.alderix;

import static com.alderix.R.id.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;

import com.eldetec.constant.Utiities;
import com.eldetec.objects.Place;

import org.junit.Test;

/** D1: delivery categories, the restaurants that deliver to a locality, the type filter, opening one. */
public class OrderListTest extends OrderTestBase {

	/** The list as a category opens it, at the location fix that the start of the app saved. */
	private OrderListActivity openList(String city, double lat, double lng, String category) {
		// The fix goes both into the shadowed location service and into the preferences.
		// Concatenating with "" stores each coordinate as a string.
		signIn("7", city);
		setLocation(lat, lng);
		Utiities.SaveStringPreferences(context, "CURRENT_LATTITUDE", "" + lat);
		Utiities.SaveStringPreferences(context, "CURRENT_LONGITUDE", "" + lng);
		return start(OrderListActivity.class, new Intent().putExtra("ORDER_CATOGORY_ID", category));
	}

	@Test
	public void categoryToRestaurantsNearMeThenOtherLocalityFilterAndOpen() {
		signIn("7", "indore");
		// TYPE "online_order" makes the orders screen list the delivery categories, two of them
		// here.
		MyOnlineOrders categories = start(MyOnlineOrders.class, new Intent().putExtra("TYPE", "online_order"));
		assertEquals(2, children(categories, rewards_offers_catagory_linear_layout));
		View restaurants = child(categories, rewards_offers_catagory_linear_layout, 0);
		assertEquals("Restaurants", text(restaurants, search_screen_list_item_textvieww));
		click(restaurants, search_screen_list_item_textvieww);
		Intent next = shadowOf(categories).getNextStartedActivity();
		assertEquals(OrderListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("ORDER_CATOGORY_ID"));

		// at Palasia: the three places that deliver there, nearest first
		OrderListActivity screen = openList("indore", 22.7244, 75.8839, next.getStringExtra("ORDER_CATOGORY_ID"));
		ListView places = list(screen, order_list_outlet_search_listview);
		assertEquals("Palasia", text(screen, order_list_outlet_name_textview));
		assertEquals("West Indore", text(screen, order_list_outlet_subzone_textview));
		assertEquals(3, places.getAdapter().getCount());
		View row = row(places, 0);
		assertEquals("Pizza Point", text(row, search_list_outlet_name_textview));
		// The fix sits on Pizza Point's own coordinates, so its distance is 0.0 km and it comes
		// first.
		assertEquals("0.0 km", text(row, search_list_distance_textview));
		assertEquals("Min. Rs.250", text(row, search_list_order_online_min_amount_txtview));
		assertEquals(View.VISIBLE, shown(row, search_list_online_delivery_discount_imageview));
		((Place) places.getAdapter().getItem(1)).setPlaceRating("0");
		// Item 1 is rebound into row 0's view with its rating set to "0". The rating text must
		// come out empty, so a reused view carries no rating over from the place it showed before.
		assertEquals("a reused row keeps no rating", "", text(places.getAdapter().getView(1, row, places), search_list_rating_textview));

		// Typing filters the rows by name at once, with no background run. Clearing the text
		// brings back all three.
		type(screen, order_list_outlet_search_edittext, "Sweets");
		assertEquals(1, places.getAdapter().getCount());
		assertEquals("Sarafa Sweets", text(row(places, 0), search_list_outlet_name_textview));
		type(screen, order_list_outlet_search_edittext, "");
		assertEquals(3, places.getAdapter().getCount());

		// another locality by hand
		click(screen, order_list_outlet_edit_textview);
		// The locality search runs in the background, so that work is run before the suggestions
		// are read. Picking Vijay Nagar searches again and leaves one place.
		type(popup(), online_order_select_location_edittext, "vijay");
		runBackgroundWork();
		ListView localities = list(popup(), online_order_select_location_listview);
		assertEquals(1, localities.getAdapter().getCount());
		View locality = row(localities, 0);
		assertEquals("Vijay Nagar, Indore", text(locality, menu_address_item_layout_address_1_textview));
		localities.performItemClick(locality, 0, 0);
		runBackgroundWork();
		assertEquals("Vijay Nagar", text(screen, order_list_outlet_name_textview));
		assertEquals(1, places.getAdapter().getCount());

		// Tapping a place opens its menu with the outlet id, address and vertical of that place.
		places.performItemClick(row(places, 0), 0, 0);
		next = shadowOf(screen).getNextStartedActivity();
		assertEquals(RestaurantMenuActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("101", next.getStringExtra("OUTLET_ID"));
		assertEquals("12 AB Road, Vijay Nagar", next.getStringExtra("OUTLET_ADDRESS"));
		assertEquals("1", next.getStringExtra("VERTICAL_ID"));
	}

	@Test
	public void closedPlaceCannotBeOpenedAndOrderByChatOpensTheChat() {
		// This place is shown with its booking disabled, and tapping it starts nothing.
		OrderListActivity mumbai = openList("mumbai", 18.9067, 72.8147, "1");
		ListView places = list(mumbai, order_list_outlet_search_listview);
		View closed = row(places, 0);
		assertEquals(View.VISIBLE, shown(closed, search_list_order_online_booking_disabled_layout));
		places.performItemClick(closed, 0, 0);
		assertNull(nextScreen(mumbai));

		// Category "2" at these coordinates lists one place, whose row offers ORDER. Tapping it
		// opens the chat with online ordering flagged "true" instead of opening a menu.
		OrderListActivity sarafa = openList("indore", 22.7186, 75.8553, "2");
		places = list(sarafa, order_list_outlet_search_listview);
		assertEquals(1, places.getAdapter().getCount());
		assertEquals("ORDER", text(row(places, 0), search_list_order_online_order_textview));
		places.performItemClick(row(places, 0), 0, 0);
		Intent chat = shadowOf(sarafa).getNextStartedActivity();
		assertEquals(RestaurantChatScreen.class.getName(), chat.getComponent().getClassName());
		assertEquals("103", chat.getStringExtra("ENTITY_ID"));
		assertEquals("true", chat.getStringExtra("ONLINE_ORDER_AVAILABLE"));
	}

	@Test
	public void noRestaurantNearbyOrNoLocationAsksForALocality() {
		// No place delivers to this fix, so the locality prompt with the sorry message replaces
		// the list.
		OrderListActivity rau = openList("indore", 22.6365, 75.811, "1");
		assertEquals(View.VISIBLE, shown(rau, order_list_location_disabled_layout));
		assertEquals("We are sorry there are no restaurants available that deliver to your current location. ",
				text(rau, order_list_activity_enter_manually_location_header_textview));

		// Far from every place, no locality name is found either.
		OrderListActivity elsewhere = openList("indore", 23.25, 77.41, "1");
		assertEquals(View.VISIBLE, shown(elsewhere, order_list_location_disabled_layout));
		assertEquals("", text(elsewhere, order_list_outlet_name_textview));
		// Only the live fix moves, while the saved preferences stay far away. The new list still
		// finds three places, so it searches with the fix it gets when it starts.
		setLocation(22.7244, 75.8839);
		OrderListActivity moved = start(OrderListActivity.class, new Intent().putExtra("ORDER_CATOGORY_ID", "1"));
		assertEquals("the fix it gets now is searched", 3, list(moved, order_list_outlet_search_listview).getAdapter().getCount());

		LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// With the network provider off no fix comes, so no search is made and the prompt asks for
		// a locality by hand.
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		OrderListActivity off = start(OrderListActivity.class, new Intent().putExtra("ORDER_CATOGORY_ID", "1"));
		assertEquals(View.VISIBLE, shown(off, order_list_location_disabled_layout));
		assertEquals("no search without a location", "Please enter your location manually",
				text(off, order_list_activity_enter_manually_location_textview));
		// Picking the first match for "pal" by hand gives three places, as the Palasia fix did.
		click(off, order_list_activity_enter_manually_location);
		type(popup(), online_order_select_location_edittext, "pal");
		runBackgroundWork();
		ListView localities = list(popup(), online_order_select_location_listview);
		localities.performItemClick(row(localities, 0), 0, 0);
		runBackgroundWork();
		assertEquals(3, list(off, order_list_outlet_search_listview).getAdapter().getCount());
	}
}
