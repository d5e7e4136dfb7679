package com.alderix;

import static com.alderix.R.id.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

/** Ways through the ordering screens that the order tests share. */
abstract class OrderTestBase extends ServerTestBase {

	static View root(Object screen) {
		return screen instanceof Activity ? ((Activity) screen).getWindow().getDecorView() : (View) screen;
	}

	static void click(Object screen, int id) {
		root(screen).findViewById(id).performClick();
	}

	static void type(Object screen, int id, String text) {
		((TextView) root(screen).findViewById(id)).setText(text);
	}

	static int shown(Object screen, int id) {
		return root(screen).findViewById(id).getVisibility();
	}

	static View child(Object screen, int id, int index) {
		return ((ViewGroup) root(screen).findViewById(id)).getChildAt(index);
	}

	static int children(Object screen, int id) {
		return ((ViewGroup) root(screen).findViewById(id)).getChildCount();
	}

	static ListView list(Object screen, int id) {
		return (ListView) root(screen).findViewById(id);
	}

	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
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
		ListView list = list(menu, restaurant_menu_scroll_view);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (text(row(list, i), menu_item_name_textview).equals(name)) {
				return row(list, i);
			}
		}
		throw new AssertionError(name + " not listed");
	}

	static void add(RestaurantMenuActivity menu, String name) {
		click(item(menu, name), menu_item_add_imageview);
	}

	/** Taps the category tab with the title. */
	static void tab(RestaurantMenuActivity menu, String title) {
		for (int i = 0; i < children(menu, restaurant_menu_type_layout); i++) {
			View tab = child(menu, restaurant_menu_type_layout, i);
			if (((TextView) tab).getText().toString().equals(title)) {
				tab.performClick();
			}
		}
	}

	/** The screen the activity started last, started with that intent. */
	<T extends Activity> T follow(Activity from, Class<T> screen) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return start(screen, next);
	}

	static Intent asked(Activity from) {
		return shadowOf(from).getNextStartedActivityForResult().intent;
	}

	/** Hands the callee's result back to the caller that asked for it. */
	static void giveBack(Activity caller, Intent asked, Activity callee) {
		shadowOf(caller).receiveResult(asked, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
	}

	/** The first + asks for the address: the deliverable one at the position is chosen. */
	void pickAddress(RestaurantMenuActivity menu, String itemName, int position) {
		add(menu, itemName);
		Intent asked = asked(menu);
		RestaurantMenuAddressActivity addresses = start(RestaurantMenuAddressActivity.class, asked);
		child(addresses, restaurant_menu_address_delivery_avaibility_container_layout, position).performClick();
		giveBack(menu, asked, addresses);
	}

	/** Opens the cart from the bottom bar and checks out; gives the invoice screen. */
	RestaurantInvoiceActivity checkout(RestaurantMenuActivity menu) {
		click(menu, restaurant_menu_bottom_checkout_layout);
		click(popup(), restaurant_menu_item_cart_checkout_layout);
		return follow(menu, RestaurantInvoiceActivity.class);
	}
}
