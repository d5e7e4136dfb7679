/*
 * Drives a restaurant's menu and cart through Robolectric against the test server. It covers the
 * menu header, category tabs, item search, the picture dialog and the offers. It also covers the
 * menu picker of a place with several menus and closing when a place has no menu. Finally it
 * checks the cart's counts and totals as plain items, items with add-ons and items with sizes are
 * added and removed. The first + on a menu goes to the address screen, and an address must be
 * handed back before the cart takes items, which the cart tests do through pickAddress.
 */
package com.alderix;

import static com.alderix.R.id.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** D2 a restaurant's menu, D3 the cart. */
public class OrderMenuTest extends OrderTestBase {

	/**
	 * Counts the rows in the menu list for whatever tab or search is showing now.
	 */
	private static int listed(RestaurantMenuActivity menu) {
		return list(menu, restaurant_menu_scroll_view).getAdapter().getCount();
	}

	@Test
	public void menuCategoriesSearchAndOffers() {
		RestaurantMenuActivity menu = openMenu("7", "indore", "101", "Spice Garden");
		assertEquals("Spice Garden", text(menu, restaurant_menu_activity_name_textview));
		assertEquals("40 minutes", text(menu, restaurant_menu_activity_deliverytime_textview));
		assertEquals("Min: Rs. 300", text(menu, restaurant_menu_activity_min_amount_textview));
		// Spice Garden has three tabs and opens on STARTERS, which has two items.
		assertEquals(3, children(menu, restaurant_menu_type_layout));
		assertEquals("STARTERS", text(menu, 11));
		assertEquals(2, listed(menu));
		View row = item(menu, "Paneer Tikka");
		assertEquals("Rs. 180.0", text(row, menu_item_cost_textview));
		assertEquals("Cottage cheese grilled in the tandoor", text(row, menu_item_desc_textview));

		tab(menu, "CHINESE");
		assertEquals(2, listed(menu));
		// Tapping an item's picture opens a dialog, read through its decor view, that holds the
		// item's description.
		click(item(menu, "Chilli Chicken"), menu_item_picture_layout);
		assertEquals("Crisp chicken tossed with peppers", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
				menu_item_picture_details_desc_textview));

		click(menu, restaurant_menu_screen_search_imageview);
		// Search spans every tab, so "chicken" lists three items. Leaving search restores the two
		// items of the tab last chosen, and item throws unless Hakka Noodles is among them.
		type(menu, restaurant_menu_search_filter_edittext, "chicken");
		assertEquals(3, listed(menu));
		click(menu, restaurant_menu_search_filter_back_imageview);
		assertEquals(2, listed(menu));
		item(menu, "Hakka Noodles");

		click(menu, restaurant_menu_activity_offers_imageview);
		// The offers popup lists two offers. Copying the second puts its code on the clipboard.
		assertEquals(2, children(popup(), restaurant_menu_item_cart_linear_layout));
		View flat = child(popup(), restaurant_menu_item_cart_linear_layout, 1);
		assertEquals("Flat Rs 40 off on orders above Rs 250", text(flat, menu_item_offer_title_textview));
		click(flat, menu_item_offer_copy_code_textview);
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("FLAT40", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void severalMenusAskWhichOneAndAPlaceWithoutMenuCloses() throws Exception {
		RestaurantMenuActivity menu = openMenu("7", "indore", "102", "Pizza Point");
		// Pizza Point has two menus, so the screen asks which one before listing items. Picking
		// the second shows its name and two items.
		assertEquals("SELECT MENU", text(menu, menu_type_textview));
		assertEquals(2, children(menu, menu_type_dropdown_linear_container));
		child(menu, menu_type_dropdown_linear_container, 1).performClick();
		assertEquals("Drinks", text(menu, menu_type_textview));
		assertEquals(2, listed(menu));
		assertEquals("COLD DRINKS", text(menu, 23));

		// Sarafa Sweets has no menu, so the screen finishes at once.
		assertTrue(openMenu("7", "indore", "103", "Sarafa Sweets").isFinishing());

		// A one-off server on a loopback port chosen by the system answers every path with data
		// that holds no menus. The guide.server property points the app at it.
		HttpServer broken = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		broken.createContext("/", exchange -> {
			// The length 11 is the byte count of the body written next.
			exchange.sendResponseHeaders(200, 11);
			exchange.getResponseBody().write("{\"data\":{}}".getBytes());
			exchange.close();
		});
		broken.start();
		System.setProperty("guide.server", "http://127.0.0.1:" + broken.getAddress().getPort());
		assertTrue("an answer without menus closes it too", openMenu("7", "indore", "101", "Spice Garden").isFinishing());
		broken.stop(0);
	}

	@Test
	public void anItemWithAddOnsAddedAgainCountsEachCopyOnce() {
		RestaurantMenuActivity menu = openMenu("7", "indore", "101", "Spice Garden");
		pickAddress(menu, "Paneer Tikka", 0);
		tab(menu, "MAIN COURSE");
		// Each pass opens the add-on popup, ticks option 0 of the bread group, adds one copy and
		// confirms. The badge must end at 2, so add-ons don't make a copy count twice, and 400 / 2
		// = 200 per copy.
		for (int copy = 0; copy < 2; copy++) {
			add(menu, "Veg Thali");
			View bread = child(popup(), menu_item_add_on_container_linear_layout, 0);
			click(child(bread, menu_item_add_on_linear_layout, 0), menu_item_addon_filter_checkedtextview);
			click(child(popup(), menu_multiple_cost_container_layout, 0), menu_item_add_imageview);
			click(popup(), menu_item_add_on_container_done_textview);
		}
		assertEquals("2", text(menu, restaurant_menu_bottom_image_view));
		assertEquals("Rs. 400.0", text(menu, restaurant_menu_total_cost_textview));
	}

	@Test
	public void cartWithPlainItemsAddOnsAndSizesThenCheckout() {
		RestaurantMenuActivity menu = openMenu("7", "indore", "101", "Spice Garden");
		pickAddress(menu, "Paneer Tikka", 0);
		// Picking the address clears isFirstTime, which openMenu had set.
		assertFalse(RestaurantMenuActivity.isFirstTime);
		add(menu, "Paneer Tikka");
		assertEquals("1", text(menu, restaurant_menu_bottom_image_view));
		assertEquals("Rs. 180.0", text(menu, restaurant_menu_total_cost_textview));
		assertEquals("Delivery Charges Rs. 58.2", text(menu, restaurant_menu_total_delivery_charges_textview));
		// One Paneer Tikka at 180 is under the place's minimum of 300, so checkout can't be
		// tapped. A second one makes 360, and then it can.
		assertFalse("below the minimum of 300", menu.findViewById(restaurant_menu_bottom_checkout_layout).isClickable());
		add(menu, "Paneer Tikka");
		assertTrue(menu.findViewById(restaurant_menu_bottom_checkout_layout).isClickable());

		tab(menu, "MAIN COURSE");
		add(menu, "Veg Thali");
		// Pressing Done without the one bread this group needs only toasts and adds nothing, so
		// the badge stays at 2.
		assertEquals("Minimum 1 Maximum 2", text(child(popup(), menu_item_add_on_container_linear_layout, 0),
				menu_item_add_on_max_selection_textview));
		click(child(popup(), menu_multiple_cost_container_layout, 0), menu_item_add_imageview);
		click(popup(), menu_item_add_on_container_done_textview);
		assertEquals("Please select minimum number of addons in Bread section", ShadowToast.getTextOfLatestToast());
		assertEquals("2", text(menu, restaurant_menu_bottom_image_view));

		add(menu, "Veg Thali");
		View bread = child(popup(), menu_item_add_on_container_linear_layout, 0);
		assertEquals("Butter Naan  Rs.  20", text(child(bread, menu_item_add_on_linear_layout, 1), menu_item_addon_filter_checkedtextview));
		// Taps Butter Naan, then Tawa Roti, then a third option. The third is ignored at the
		// maximum of 2, so the copy costs 200 + 20 = 220, and the total becomes 360 + 220 = 580.
		for (int option : new int[] { 1, 0, 2 }) {
			click(child(bread, menu_item_add_on_linear_layout, option), menu_item_addon_filter_checkedtextview);
		}
		View copy = child(popup(), menu_multiple_cost_container_layout, 0);
		assertEquals("no third bread beyond the maximum", "Rs. 220.0", text(copy, menu_item_cost_textview));
		click(copy, menu_item_add_imageview);
		click(popup(), menu_item_add_on_container_done_textview);
		assertEquals("3", text(menu, restaurant_menu_bottom_image_view));
		assertEquals("Rs. 580.0", text(menu, restaurant_menu_total_cost_textview));

		add(menu, "Butter Chicken");
		// Butter Chicken comes in sizes, with row 1 being Full. Adding it takes the total from 580
		// to 900, so Full costs 320.
		View full = child(popup(), menu_multiple_cost_container_layout, 1);
		assertEquals("Butter Chicken Full", text(full, menu_item_name_textview));
		click(full, menu_item_add_imageview);
		click(popup(), menu_item_add_on_container_done_textview);
		assertEquals("Rs. 900.0", text(menu, restaurant_menu_total_cost_textview));

		click(menu, restaurant_menu_show_cart_layout);
		View cart = popup();
		assertEquals(3, children(cart, restaurant_menu_item_cart_linear_layout));
		assertEquals("Butter Naan, Tawa Roti, ", text(child(cart, restaurant_menu_item_cart_linear_layout, 1), menu_item_addon_textview));
		assertEquals("Rs. 900.0", text(cart, restaurant_menu_item_cart_total_cost_textview));
		for (int line : new int[] { 2, 0, 1 }) {
			click(child(cart, restaurant_menu_item_cart_linear_layout, line), menu_item_remove_imageview);
		}
		assertEquals("Rs. 180.0", text(cart, restaurant_menu_item_cart_total_cost_textview));
		assertFalse(cart.findViewById(restaurant_menu_item_cart_checkout_layout).isClickable());
		// A line taken to zero stays in the popup, and its + brings the thali back: 180 + 220 =
		// 400.
		click(child(cart, restaurant_menu_item_cart_linear_layout, 1), menu_item_add_imageview);
		assertEquals("Rs. 400.0", text(cart, restaurant_menu_item_cart_total_cost_textview));
		assertTrue(cart.findViewById(restaurant_menu_item_cart_checkout_layout).isClickable());

		click(cart, restaurant_menu_item_cart_checkout_layout);
		// Checkout starts the invoice with the chosen address's id and first line.
		Intent invoice = shadowOf(menu).getNextStartedActivity();
		assertEquals(RestaurantInvoiceActivity.class.getName(), invoice.getComponent().getClassName());
		assertEquals("1", invoice.getStringExtra("ADDRESS_ID"));
		assertEquals("Flat 4, Shanti Apartments", invoice.getStringExtra("ADDRESS_1"));
	}
}
