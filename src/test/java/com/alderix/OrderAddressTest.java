package com.alderix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** D4: delivery address: pick one, add one, edit, delete; the address book from the profile. */
public class OrderAddressTest extends OrderTestBase {

	private static ViewGroup deliver(Activity screen) {
		return (ViewGroup) screen.findViewById(R.id.restaurant_menu_address_delivery_avaibility_container_layout);
	}

	private static ViewGroup elsewhere(Activity screen) {
		return (ViewGroup) screen.findViewById(R.id.restaurant_menu_address_delivery_non_avaibility_container_layout);
	}

	/** Fills in and saves the add/edit screen; gives its result back to the address list, which reloads. */
	private void save(RestaurantMenuAddressActivity addresses, Intent asked, RestaurantMenuAddNewAddress form, String address,
			String type) {
		((EditText) form.findViewById(R.id.restaurant_menu_address_input_txtbox1)).setText(address);
		((EditText) form.findViewById(R.id.restaurant_menu_address_input_txtbox2)).setText(type);
		form.findViewById(R.id.restaurant_menu_address_add_dialog_proceed_layout).performClick();
		runBackgroundWork();
		assertTrue(form.isFinishing());
		shadowOf(addresses).receiveResult(asked, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		runBackgroundWork();
	}

	@Test
	public void pickAnAddressOrAddOneFoundByPlaceAutocomplete() {
		RestaurantMenuActivity menu = openMenu("11", "indore", "101", "Spice Garden");
		item(menu, "Paneer Tikka").findViewById(R.id.menu_item_add_imageview).performClick();
		Intent asked = shadowOf(menu).getNextStartedActivityForResult().intent;
		RestaurantMenuAddressActivity addresses = start(RestaurantMenuAddressActivity.class, asked);
		assertEquals(2, deliver(addresses).getChildCount());
		assertEquals("Palasia, Indore", text(deliver(addresses).getChildAt(1), R.id.menu_address_item_layout_address_2_textview));
		assertEquals(2, elsewhere(addresses).getChildCount());
		elsewhere(addresses).getChildAt(0).performClick();
		assertFalse("an address it does not deliver to can't be chosen", addresses.isFinishing());

		addresses.findViewById(R.id.restaurant_menu_address_add_new_textview).performClick();
		Intent add = shadowOf(addresses).getNextStartedActivityForResult().intent;
		RestaurantMenuAddNewAddress form = start(RestaurantMenuAddNewAddress.class, add);
		assertEquals("This restaurant delivers in following areas.", text(form, R.id.restaurant_menu_address_add_dialog_listview_textvieww));
		ListView areas = (ListView) form.findViewById(R.id.restaurant_menu_address_add_dialog_listview);
		assertEquals(2, areas.getAdapter().getCount());
		assertEquals("Vijay Nagar, Indore", areas.getAdapter().getItem(0));

		AutoCompleteTextView locality = (AutoCompleteTextView) form.findViewById(R.id.restaurant_menu_address_cureent_location_edittext);
		locality.setText("Vija");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		runBackgroundWork();
		assertEquals(1, locality.getAdapter().getCount());
		ListView dropDown = new ListView(form);
		dropDown.setAdapter(locality.getAdapter());
		locality.getOnItemClickListener().onItemClick(dropDown, null, 0, 0);
		assertEquals("Vijay Nagar, Indore", locality.getText().toString());
		assertEquals(View.VISIBLE, form.findViewById(R.id.restaurant_menu_address_input_layout).getVisibility());
		save(addresses, add, form, "House 21, Green Avenue", "Home");

		assertEquals(3, deliver(addresses).getChildCount());
		deliver(addresses).getChildAt(2).performClick();
		Intent chosen = shadowOf(addresses).getResultIntent();
		assertEquals("House 21, Green Avenue", chosen.getStringExtra("ADDRESS_1"));
		assertEquals("Vijay Nagar, Indore", chosen.getStringExtra("ADDRESS_2"));
		shadowOf(menu).receiveResult(asked, Activity.RESULT_OK, chosen);
		item(menu, "Paneer Tikka").findViewById(R.id.menu_item_add_imageview).performClick();
		assertEquals("1", text(menu, R.id.restaurant_menu_bottom_image_view));
	}

	@Test
	public void editDeleteAndInvalidAddress() {
		signIn("11", "indore");
		Intent asked = new Intent().putExtra("OUTLET_ID", "101").putExtra("VERTICAL_ID", "1");
		RestaurantMenuAddressActivity addresses = start(RestaurantMenuAddressActivity.class, asked);
		deliver(addresses).getChildAt(1).findViewById(R.id.menu_address_item_arrow_imageview).performClick();
		popup().findViewById(R.id.offer_filter_sort_layout_all_textview).performClick();
		Intent edit = shadowOf(addresses).getNextStartedActivityForResult().intent;
		assertEquals("edit", edit.getStringExtra("EDIT_TYPE"));
		RestaurantMenuAddNewAddress form = start(RestaurantMenuAddNewAddress.class, edit);
		assertEquals("Palasia, Indore", text(form, R.id.restaurant_menu_address_cureent_location_edittext));
		assertEquals("Opposite the bank", text(form, R.id.restaurant_menu_address_input_txtbox3));
		((EditText) form.findViewById(R.id.restaurant_menu_address_cureent_location_edittext)).setText("Rau, Indore");
		save(addresses, edit, form, "Office 5, Rau Plaza", "Office");
		assertEquals(1, deliver(addresses).getChildCount());
		assertEquals(3, elsewhere(addresses).getChildCount());
		assertEquals("Office 5, Rau Plaza", text(elsewhere(addresses).getChildAt(0), R.id.menu_address_item_layout_address_1_textview));

		elsewhere(addresses).getChildAt(0).findViewById(R.id.menu_address_item_arrow_imageview).performClick();
		popup().findViewById(R.id.offer_filter_sort_layout_today_textview).performClick();
		runBackgroundWork();
		assertEquals("The Address has been deleted successfully", ShadowToast.getTextOfLatestToast());
		assertEquals(2, elsewhere(addresses).getChildCount());

		addresses.findViewById(R.id.restaurant_menu_address_add_new_textview).performClick();
		form = start(RestaurantMenuAddNewAddress.class, shadowOf(addresses).getNextStartedActivityForResult().intent);
		((EditText) form.findViewById(R.id.restaurant_menu_address_cureent_location_edittext)).setText("Atlantis");
		((EditText) form.findViewById(R.id.restaurant_menu_address_input_txtbox1)).setText("1 Sea Road");
		form.findViewById(R.id.restaurant_menu_address_done_textview).performClick();
		runBackgroundWork();
		assertEquals("The address you entered is invalid", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
	}

	@Test
	public void addressBookFromTheProfile() {
		signIn("11", "indore");
		ProfileActivity profile = start(ProfileActivity.class, new Intent());
		profile.findViewById(R.id.me_profile_address_book_layout).performClick();
		RestaurantMenuAddressActivity book = start(RestaurantMenuAddressActivity.class,
				shadowOf(profile).getNextStartedActivityForResult().intent);
		assertEquals("Your Addresses", text(book, R.id.restaurant_menu_address_header_textview));
		assertEquals(0, deliver(book).getChildCount());
		assertEquals(4, elsewhere(book).getChildCount());

		book.findViewById(R.id.restaurant_menu_address_add_new_textview).performClick();
		RestaurantMenuAddNewAddress form = start(RestaurantMenuAddNewAddress.class, shadowOf(book).getNextStartedActivityForResult().intent);
		assertEquals("every locality of the city", 4,
				((ListView) form.findViewById(R.id.restaurant_menu_address_add_dialog_listview)).getAdapter().getCount());

		elsewhere(book).getChildAt(3).performClick();
		Intent chosen = shadowOf(book).getResultIntent();
		assertEquals("House 8, Arera Colony", chosen.getStringExtra("ADDRESS_1"));
		assertEquals("Arera Colony, Bhopal", chosen.getStringExtra("ADDRESS_2"));
		assertNull(chosen.getStringExtra("ADDRESS_ID"));
	}
}
