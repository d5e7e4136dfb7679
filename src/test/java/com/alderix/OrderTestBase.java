package com.alderix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

/** Ways through the ordering screens that the order tests share. */
abstract class OrderTestBase extends ServerTestBase {

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** The content of the popup window shown last. */
	static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** The menu as a delivering place in the list opens it. */
	RestaurantMenuActivity openMenu(String userId, String city, String outletId, String name) {
		RestaurantMenuActivity.isFirstTime = true;
		signIn(userId, city);
		return start(RestaurantMenuActivity.class, new Intent().putExtra("OUTLET_NAME", name).putExtra("OUTLET_ID", outletId)
				.putExtra("OUTLET_ADDRESS", "").putExtra("CATEGORY_ID", "1").putExtra("VERTICAL_ID", "1"));
	}

	/** The menu row of the item with the name, as the list shows it now. */
	static View item(RestaurantMenuActivity menu, String name) {
		ListView list = (ListView) menu.findViewById(R.id.restaurant_menu_scroll_view);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = row(list, i);
			if (text(row, R.id.menu_item_name_textview).equals(name)) {
				return row;
			}
		}
		throw new AssertionError(name + " not listed");
	}

	/** Taps the category tab with the title. */
	static void tab(RestaurantMenuActivity menu, String title) {
		android.view.ViewGroup tabs = (android.view.ViewGroup) menu.findViewById(R.id.restaurant_menu_type_layout);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if (((TextView) tabs.getChildAt(i)).getText().toString().equals(title)) {
				tabs.getChildAt(i).performClick();
				return;
			}
		}
		throw new AssertionError(title + " tab missing");
	}

	/** The screen the activity started last, started with that intent. */
	<T extends Activity> T follow(Activity from, Class<T> screen) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return start(screen, next);
	}

	/**
	 * The first + on the menu asks for the address: the address screen opens for a result, the
	 * deliverable address at the position is tapped, and its result goes back to the menu.
	 */
	RestaurantMenuAddressActivity pickAddress(RestaurantMenuActivity menu, String itemName, int position) {
		item(menu, itemName).findViewById(R.id.menu_item_add_imageview).performClick();
		Intent asked = shadowOf(menu).getNextStartedActivityForResult().intent;
		RestaurantMenuAddressActivity addresses = start(RestaurantMenuAddressActivity.class, asked);
		android.view.ViewGroup deliver = (android.view.ViewGroup) addresses
				.findViewById(R.id.restaurant_menu_address_delivery_avaibility_container_layout);
		deliver.getChildAt(position).performClick();
		shadowOf(menu).receiveResult(asked, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
		return addresses;
	}

	/** Opens the cart from the bottom bar and checks out; gives the invoice screen. */
	RestaurantInvoiceActivity checkout(RestaurantMenuActivity menu) {
		menu.findViewById(R.id.restaurant_menu_bottom_checkout_layout).performClick();
		popup().findViewById(R.id.restaurant_menu_item_cart_checkout_layout).performClick();
		return follow(menu, RestaurantInvoiceActivity.class);
	}
}
