package com.alderix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** D2 a restaurant's menu, D3 the cart. */
public class OrderMenuTest extends OrderTestBase {

	private static int listed(RestaurantMenuActivity menu) {
		return ((ListView) menu.findViewById(R.id.restaurant_menu_scroll_view)).getAdapter().getCount();
	}

	@Test
	public void menuCategoriesSearchAndOffers() {
		RestaurantMenuActivity menu = openMenu("11", "indore", "101", "Spice Garden");
		assertEquals("Spice Garden", text(menu, R.id.restaurant_menu_activity_name_textview));
		assertEquals("40 minutes", text(menu, R.id.restaurant_menu_activity_deliverytime_textview));
		assertEquals("Min: Rs. 300", text(menu, R.id.restaurant_menu_activity_min_amount_textview));
		ViewGroup tabs = (ViewGroup) menu.findViewById(R.id.restaurant_menu_type_layout);
		assertEquals(3, tabs.getChildCount());
		assertEquals("STARTERS", text(tabs, 11));
		assertEquals(2, listed(menu));
		View row = item(menu, "Paneer Tikka");
		assertEquals("Rs. 180.0", text(row, R.id.menu_item_cost_textview));
		assertEquals("Cottage cheese grilled in the tandoor", text(row, R.id.menu_item_desc_textview));
		assertEquals(View.VISIBLE, row.findViewById(R.id.menu_item_veg_type_imageview).getVisibility());

		tab(menu, "CHINESE");
		assertEquals(2, listed(menu));
		item(menu, "Chilli Chicken").findViewById(R.id.menu_item_picture_layout).performClick();
		assertEquals("Crisp chicken tossed with peppers",
				text(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.menu_item_picture_details_desc_textview));

		menu.findViewById(R.id.restaurant_menu_screen_search_imageview).performClick();
		((EditText) menu.findViewById(R.id.restaurant_menu_search_filter_edittext)).setText("chicken");
		assertEquals(3, listed(menu));
		menu.findViewById(R.id.restaurant_menu_search_filter_back_imageview).performClick();
		assertEquals(2, listed(menu));
		item(menu, "Hakka Noodles");

		menu.findViewById(R.id.restaurant_menu_activity_offers_imageview).performClick();
		ViewGroup offers = (ViewGroup) popup().findViewById(R.id.restaurant_menu_item_cart_linear_layout);
		assertEquals(2, offers.getChildCount());
		assertEquals("FIRST50", text(offers.getChildAt(0), R.id.menu_item_offer_code_textview));
		assertEquals("Flat Rs 40 off on orders above Rs 250", text(offers.getChildAt(1), R.id.menu_item_offer_title_textview));
		offers.getChildAt(1).findViewById(R.id.menu_item_offer_copy_code_textview).performClick();
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("FLAT40", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void severalMenusAskWhichOneAndUnknownOutletCloses() {
		RestaurantMenuActivity menu = openMenu("11", "indore", "102", "Pizza Point");
		ViewGroup picker = (ViewGroup) menu.findViewById(R.id.menu_type_dropdown_linear_container);
		assertEquals("SELECT MENU", text(menu, R.id.menu_type_textview));
		assertEquals(2, picker.getChildCount());
		picker.getChildAt(1).performClick();
		assertEquals("Drinks", text(menu, R.id.menu_type_textview));
		assertEquals(2, listed(menu));
		assertEquals("COLD DRINKS", text(menu, 23));

		assertTrue(openMenu("11", "indore", "103", "Sarafa Sweets").isFinishing());
		assertTrue("a place of another city", openMenu("11", "bhopal", "101", "Spice Garden").isFinishing());
	}

	@Test
	public void cartWithPlainItemsAddOnsAndSizesThenCheckout() {
		RestaurantMenuActivity menu = openMenu("11", "indore", "101", "Spice Garden");
		pickAddress(menu, "Paneer Tikka", 0);
		assertFalse(RestaurantMenuActivity.isFirstTime);
		item(menu, "Paneer Tikka").findViewById(R.id.menu_item_add_imageview).performClick();
		assertEquals("1", text(menu, R.id.restaurant_menu_bottom_image_view));
		assertEquals("Rs. 180.0", text(menu, R.id.restaurant_menu_total_cost_textview));
		assertEquals("Delivery Charges Rs. 58.2", text(menu, R.id.restaurant_menu_total_delivery_charges_textview));
		assertFalse("below the minimum of 300", menu.findViewById(R.id.restaurant_menu_bottom_checkout_layout).isClickable());
		item(menu, "Paneer Tikka").findViewById(R.id.menu_item_add_imageview).performClick();
		assertTrue(menu.findViewById(R.id.restaurant_menu_bottom_checkout_layout).isClickable());

		tab(menu, "MAIN COURSE");
		item(menu, "Veg Thali").findViewById(R.id.menu_item_add_imageview).performClick();
		View addOns = popup();
		ViewGroup groups = (ViewGroup) addOns.findViewById(R.id.menu_item_add_on_container_linear_layout);
		assertEquals("Minimum 1 Maximum 2", text(groups.getChildAt(0), R.id.menu_item_add_on_max_selection_textview));
		View copy = ((ViewGroup) addOns.findViewById(R.id.menu_multiple_cost_container_layout)).getChildAt(0);
		copy.findViewById(R.id.menu_item_add_imageview).performClick();
		addOns.findViewById(R.id.menu_item_add_on_container_done_textview).performClick();
		assertEquals("Please select minimum number of addons in Bread section", ShadowToast.getTextOfLatestToast());
		assertEquals("2", text(menu, R.id.restaurant_menu_bottom_image_view));

		item(menu, "Veg Thali").findViewById(R.id.menu_item_add_imageview).performClick();
		addOns = popup();
		groups = (ViewGroup) addOns.findViewById(R.id.menu_item_add_on_container_linear_layout);
		ViewGroup bread = (ViewGroup) groups.getChildAt(0).findViewById(R.id.menu_item_add_on_linear_layout);
		assertEquals("Butter Naan  Rs.  20", text(bread.getChildAt(1), R.id.menu_item_addon_filter_checkedtextview));
		bread.getChildAt(1).findViewById(R.id.menu_item_addon_filter_checkedtextview).performClick();
		bread.getChildAt(0).findViewById(R.id.menu_item_addon_filter_checkedtextview).performClick();
		bread.getChildAt(2).findViewById(R.id.menu_item_addon_filter_checkedtextview).performClick();
		copy = ((ViewGroup) addOns.findViewById(R.id.menu_multiple_cost_container_layout)).getChildAt(0);
		assertEquals("no third bread beyond the maximum", "Rs. 220.0", text(copy, R.id.menu_item_cost_textview));
		copy.findViewById(R.id.menu_item_add_imageview).performClick();
		addOns.findViewById(R.id.menu_item_add_on_container_done_textview).performClick();
		assertEquals("3", text(menu, R.id.restaurant_menu_bottom_image_view));
		assertEquals("Rs. 580.0", text(menu, R.id.restaurant_menu_total_cost_textview));

		item(menu, "Butter Chicken").findViewById(R.id.menu_item_add_imageview).performClick();
		ViewGroup sizes = (ViewGroup) popup().findViewById(R.id.menu_multiple_cost_container_layout);
		assertEquals("Butter Chicken Full", text(sizes.getChildAt(1), R.id.menu_item_name_textview));
		sizes.getChildAt(1).findViewById(R.id.menu_item_add_imageview).performClick();
		popup().findViewById(R.id.menu_item_add_on_container_done_textview).performClick();
		assertEquals("Rs. 900.0", text(menu, R.id.restaurant_menu_total_cost_textview));
		assertEquals("1", text(item(menu, "Butter Chicken"), R.id.menu_item_quantity_textview));

		menu.findViewById(R.id.restaurant_menu_show_cart_layout).performClick();
		View cart = popup();
		ViewGroup lines = (ViewGroup) cart.findViewById(R.id.restaurant_menu_item_cart_linear_layout);
		assertEquals(3, lines.getChildCount());
		assertEquals("Butter Naan, Tawa Roti, ", text(lines.getChildAt(1), R.id.menu_item_addon_textview));
		assertEquals("Rs. 900.0", text(cart, R.id.restaurant_menu_item_cart_total_cost_textview));
		lines.getChildAt(2).findViewById(R.id.menu_item_remove_imageview).performClick();
		lines.getChildAt(0).findViewById(R.id.menu_item_remove_imageview).performClick();
		assertEquals("Rs. 400.0", text(cart, R.id.restaurant_menu_item_cart_total_cost_textview));
		assertEquals("2", text(cart, R.id.restaurant_menu_item_cart_count_textview));
		lines.getChildAt(1).findViewById(R.id.menu_item_remove_imageview).performClick();
		assertFalse(cart.findViewById(R.id.restaurant_menu_item_cart_checkout_layout).isClickable());
		lines.getChildAt(1).findViewById(R.id.menu_item_add_imageview).performClick();

		cart.findViewById(R.id.restaurant_menu_item_cart_checkout_layout).performClick();
		android.content.Intent invoice = shadowOf(menu).getNextStartedActivity();
		assertEquals(RestaurantInvoiceActivity.class.getName(), invoice.getComponent().getClassName());
		assertEquals("1", invoice.getStringExtra("ADDRESS_ID"));
		assertEquals("Flat 4, Shanti Apartments", invoice.getStringExtra("ADDRESS_1"));
		assertEquals("1", invoice.getStringExtra("VERTICAL_ID"));
	}
}
