/*
 * Covers choosing a delivery address for an order, adding one found through place autocomplete,
 * editing, deleting and rejecting an invalid one, and the address book opened from the profile.
 * Addresses are counted in two containers: those the outlet delivers to and those it does not.
 * Screens don't start each other here: asked reads the intent a screen asked for, start opens it,
 * and giveBack returns a finished screen's result to the one that asked. After giveBack,
 * background work must run again for the reload.
 */
package com.alderix;

import static com.alderix.R.id.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** D4: delivery address: pick one, add one, edit, delete; the address book from the profile. */
public class OrderAddressTest extends OrderTestBase {

	private static final int DELIVER = restaurant_menu_address_delivery_avaibility_container_layout,
			ELSEWHERE = restaurant_menu_address_delivery_non_avaibility_container_layout;

	/** Fills in and saves the add/edit screen; its result goes back to the address list, which reloads. */
	private void save(Activity addresses, Intent asked, RestaurantMenuAddNewAddress form, String address) {
		type(form, restaurant_menu_address_input_txtbox1, address);
		type(form, restaurant_menu_address_input_txtbox2, "Home");
		click(form, restaurant_menu_address_add_dialog_proceed_layout);
		// The save request has to finish before the form closes. Only after that can its result be
		// given back, and the list's reload then needs a second drain, so the two
		// runBackgroundWork calls can't be merged.
		runBackgroundWork();
		assertTrue(form.isFinishing());
		giveBack(addresses, asked, form);
		runBackgroundWork();
	}

	@Test
	public void pickAnAddressOrAddOneFoundByPlaceAutocomplete() {
		RestaurantMenuActivity menu = openMenu("7", "indore", "101", "Spice Garden");
		add(menu, "Paneer Tikka");
		Intent asked = asked(menu);
		RestaurantMenuAddressActivity addresses = start(RestaurantMenuAddressActivity.class, asked);
		assertEquals(2, children(addresses, DELIVER));
		assertEquals(2, children(addresses, ELSEWHERE));
		child(addresses, ELSEWHERE, 0).performClick();
		// Clicking a non-deliverable address leaves the screen open.
		assertFalse("an address it does not deliver to can't be chosen", addresses.isFinishing());

		click(addresses, restaurant_menu_address_add_new_textview);
		Intent add = asked(addresses);
		RestaurantMenuAddNewAddress form = start(RestaurantMenuAddNewAddress.class, add);
		// The add form lists the areas this outlet delivers to, here 2.
		assertEquals("This restaurant delivers in following areas.", text(form, restaurant_menu_address_add_dialog_listview_textvieww));
		ListView areas = list(form, restaurant_menu_address_add_dialog_listview);
		assertEquals(2, areas.getAdapter().getCount());
		assertEquals("Vijay Nagar, Indore", areas.getAdapter().getItem(0));

		AutoCompleteTextView locality = form.findViewById(restaurant_menu_address_cureent_location_edittext);
		locality.setText("V");
		// Each edit is followed by 250 ms of main-looper time so delayed work posted by the field
		// can run. The background lookup then leaves one suggestion for "Vija".
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		locality.setText("Vija");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		runBackgroundWork();
		assertEquals(1, locality.getAdapter().getCount());
		// onItemClick takes an AdapterView, so a ListView carrying the field's adapter is passed
		// for position 0.
		ListView dropDown = new ListView(form);
		dropDown.setAdapter(locality.getAdapter());
		locality.getOnItemClickListener().onItemClick(dropDown, null, 0, 0);
		assertEquals("Vijay Nagar, Indore", locality.getText().toString());
		// Choosing a locality reveals the input layout for the street address and label.
		assertEquals(View.VISIBLE, shown(form, restaurant_menu_address_input_layout));
		save(addresses, add, form, "House 21, Green Avenue");

		assertEquals(3, children(addresses, DELIVER));
		// The new address lands third among the deliverable ones. Choosing it returns the typed
		// address as ADDRESS_1 and the chosen locality as ADDRESS_2.
		child(addresses, DELIVER, 2).performClick();
		Intent chosen = shadowOf(addresses).getResultIntent();
		assertEquals("House 21, Green Avenue", chosen.getStringExtra("ADDRESS_1"));
		assertEquals("Vijay Nagar, Indore", chosen.getStringExtra("ADDRESS_2"));
		giveBack(menu, asked, addresses);
		add(menu, "Paneer Tikka");
		assertEquals("1", text(menu, restaurant_menu_bottom_image_view));
	}

	@Test
	public void editDeleteAndInvalidAddress() {
		signIn("7", "indore");
		RestaurantMenuAddressActivity addresses = start(RestaurantMenuAddressActivity.class,
				new Intent().putExtra("OUTLET_ID", "101").putExtra("VERTICAL_ID", "1"));
		click(child(addresses, DELIVER, 1), menu_address_item_arrow_imageview);
		// The arrow's popup reuses filter-layout ids: the "all" entry edits and the "today" entry
		// deletes.
		click(popup(), offer_filter_sort_layout_all_textview);
		Intent edit = asked(addresses);
		assertEquals("edit", edit.getStringExtra("EDIT_TYPE"));
		RestaurantMenuAddNewAddress form = start(RestaurantMenuAddNewAddress.class, edit);
		assertEquals("Palasia, Indore", text(form, restaurant_menu_address_cureent_location_edittext));
		type(form, restaurant_menu_address_cureent_location_edittext, "Rau, Indore");
		save(addresses, edit, form, "Office 5, Rau Plaza");
		// Moving the locality outside the delivery area moves the edited address from the
		// deliverable container (2 to 1) to the top of the other one (2 to 3).
		assertEquals(1, children(addresses, DELIVER));
		assertEquals(3, children(addresses, ELSEWHERE));
		assertEquals("Office 5, Rau Plaza", text(child(addresses, ELSEWHERE, 0), menu_address_item_layout_address_1_textview));

		click(child(addresses, ELSEWHERE, 0), menu_address_item_arrow_imageview);
		click(popup(), offer_filter_sort_layout_today_textview);
		runBackgroundWork();
		assertEquals("The Address has been deleted successfully", ShadowToast.getTextOfLatestToast());
		assertEquals(2, children(addresses, ELSEWHERE));

		click(addresses, restaurant_menu_address_add_new_textview);
		form = start(RestaurantMenuAddNewAddress.class, asked(addresses));
		type(form, restaurant_menu_address_cureent_location_edittext, "Atlantis");
		type(form, restaurant_menu_address_input_txtbox1, "1 Sea Road");
		click(form, restaurant_menu_address_done_textview);
		runBackgroundWork();
		// An unknown locality is rejected once the background check runs, and the form stays open.
		assertEquals("The address you entered is invalid", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());

		// With the server stopped, the delete fails with its own message and no dialog is left
		// showing.
		server.stop();
		click(child(addresses, ELSEWHERE, 0), menu_address_item_arrow_imageview);
		click(popup(), offer_filter_sort_layout_today_textview);
		runBackgroundWork();
		assertEquals("The Address could not be deleted, please try again", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void addressBookFromTheProfile() {
		signIn("7", "indore");
		ProfileActivity profile = start(ProfileActivity.class, new Intent());
		click(profile, me_profile_address_book_layout);
		RestaurantMenuAddressActivity book = start(RestaurantMenuAddressActivity.class, asked(profile));
		assertEquals("Your Addresses", text(book, restaurant_menu_address_header_textview));
		// Reached from the profile, the book lists all 4 saved addresses as not deliverable.
		assertEquals(0, children(book, DELIVER));
		assertEquals(4, children(book, ELSEWHERE));

		click(book, restaurant_menu_address_add_new_textview);
		RestaurantMenuAddNewAddress form = start(RestaurantMenuAddNewAddress.class, asked(book));
		// The form here lists every locality, 4, rather than one outlet's delivery areas.
		assertEquals("every locality of the city", 4, list(form, restaurant_menu_address_add_dialog_listview).getAdapter().getCount());

		child(book, ELSEWHERE, 3).performClick();
		Intent chosen = shadowOf(book).getResultIntent();
		assertEquals("House 8, Arera Colony", chosen.getStringExtra("ADDRESS_1"));
		assertEquals("Arera Colony, Bhopal", chosen.getStringExtra("ADDRESS_2"));
		// Choosing from the book returns both address lines but no ADDRESS_ID extra.
		assertNull(chosen.getStringExtra("ADDRESS_ID"));
	}
}
