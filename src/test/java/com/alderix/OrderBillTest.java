/*
 * Drives the invoice and payment screens through Robolectric against the test server. Each test
 * builds a cart on a restaurant menu and checks it out to the invoice. It then checks item lines,
 * charges, totals and the answers to promo codes, and follows the invoice to the payment screen,
 * the home screen and the orders list. Background work is run by hand after each tap that calls
 * the server, so every assertion sees the answered state. Stopping the server makes the next call
 * fail, which is how the tests check what the screens do on errors.
 */
package com.alderix;

import static com.alderix.R.id.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** D5 the bill with taxes and a promo code, D6 payment type and placing the order. */
public class OrderBillTest extends OrderTestBase {

	/**
	 * Ids used again and again. Rows of ITEMS and TAXES are read by child index, so these
	 * assertions depend on the order in which the invoice adds its rows.
	 */
	private static final int ITEMS = restaurant_menu_bill_total_item_layout, TAXES = restaurant_menu_bill_total_tax_layout,
			COST = menu_item_total_bill_details_cost_textview, TOTAL = menu_item_total_bill_cost_textview;

	/** Spice Garden, delivered to the first address, with two Paneer Tikka in the cart: the invoice. */
	private RestaurantInvoiceActivity twoPaneerTikka() {
		RestaurantMenuActivity menu = openMenu("7", "indore", "101", "Spice Garden");
		// The first + on the menu only asks for an address and adds nothing, so the two adds that
		// follow give a quantity of two, not three.
		pickAddress(menu, "Paneer Tikka", 0);
		add(menu, "Paneer Tikka");
		add(menu, "Paneer Tikka");
		return checkout(menu);
	}

	/**
	 * The background run lets the server's answer to the code reach the screen before the caller
	 * asserts on it.
	 */
	private void promo(RestaurantInvoiceActivity invoice, String code) {
		type(invoice, restaurant_menu_bill_total_promocode_edittext, code);
		click(invoice, restaurant_menu_bill_total_promocode_send_textview);
		runBackgroundWork();
	}

	@Test
	public void billWithTaxesDeliveryAndPromoCode() {
		RestaurantInvoiceActivity invoice = twoPaneerTikka();
		assertEquals("Flat 4, Shanti Apartments", text(invoice, restaurant_menu_bill_total_address_textview1));
		assertEquals("2 X", text(child(invoice, ITEMS, 0), menu_item_total_bill_details_quantity_textview));
		assertEquals("Rs. 180.0", text(child(invoice, ITEMS, 0), COST));
		// The subtotal is 2 × Rs. 180.0 = 360. The charge rows take it to 443.40, which is 83.40
		// more, and 56.40 of that is delivery.
		assertEquals("Rs. 360.0", text(invoice, restaurant_menu_bill_total_subtotal_textview));
		assertEquals("Delivery Charges", text(child(invoice, TAXES, 2), menu_item_total_bill_details_name_textview));
		assertEquals("Rs. 56.40", text(child(invoice, TAXES, 2), COST));
		assertEquals("Rs. 443.40", text(invoice, TOTAL));

		// A code from another restaurant is refused, and the promo info block stays hidden.
		promo(invoice, "PIZZA20");
		assertEquals("This code is not valid at Spice Garden", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, shown(invoice, restaurant_menu_bill_total_promocode_info_layout));
		// User 7 has ordered before, so the first-order code is refused and the total does not
		// change.
		promo(invoice, "FIRST50");
		assertEquals("This code is valid on your first order only", ShadowToast.getTextOfLatestToast());
		assertEquals("Rs. 443.40", text(invoice, TOTAL));

		// The subtotal of 360 clears this code's minimum of 250, so 443.40 − 40 = 400.40. The
		// discount shows as a negative row at index 0.
		promo(invoice, "FLAT40");
		assertEquals("Promo code applied", ShadowToast.getTextOfLatestToast());
		assertEquals("Flat Rs 40 off on orders above Rs 250", text(invoice, restaurant_menu_bill_total_promocode_desc_textview));
		assertEquals("Rs. -40.00", text(child(invoice, TAXES, 0), COST));
		assertEquals("Rs. 400.40", text(invoice, TOTAL));

		// Taking the code off asks the server for the bill again, hence the background run. The
		// field, the info block and the total go back to how they were before any code.
		click(invoice, restaurant_menu_bill_total_promocode_cross_imageview);
		runBackgroundWork();
		assertEquals("", text(invoice, restaurant_menu_bill_total_promocode_edittext));
		assertEquals(View.GONE, shown(invoice, restaurant_menu_bill_total_promocode_info_layout));
		assertEquals("Rs. 443.40", text(invoice, TOTAL));

		promo(invoice, "FLAT40");
		// With the server down, the recalculation after removing the code fails. The invoice
		// toasts and finishes instead of going on with the discounted total.
		server.stop();
		click(invoice, restaurant_menu_bill_total_promocode_cross_imageview);
		runBackgroundWork();
		assertEquals("The bill could not be worked out, please try again.", ShadowToast.getTextOfLatestToast());
		assertTrue("no stale total to go on with", invoice.isFinishing());
	}

	@Test
	public void aLineTakenToZeroInTheCartIsNotBilled() {
		RestaurantMenuActivity menu = openMenu("7", "indore", "101", "Spice Garden");
		pickAddress(menu, "Paneer Tikka", 0);
		add(menu, "Paneer Tikka");
		add(menu, "Paneer Tikka");
		add(menu, "Chicken Tikka");
		click(menu, restaurant_menu_bottom_checkout_layout);
		click(child(popup(), restaurant_menu_item_cart_linear_layout, 1), menu_item_remove_imageview);
		click(popup(), restaurant_menu_item_cart_checkout_layout);
		RestaurantInvoiceActivity invoice = follow(menu, RestaurantInvoiceActivity.class);
		// Only the Paneer Tikka line reaches the invoice, so the subtotal is 2 × 180 = 360. The
		// menu's badge still counts the two items.
		assertEquals(1, children(invoice, ITEMS));
		assertEquals("Rs. 360.0", text(invoice, restaurant_menu_bill_total_subtotal_textview));
		assertEquals("2", text(menu, restaurant_menu_bottom_image_view));
	}

	@Test
	public void promoCodeNeedsItsMinimumBillAndFirstOrderCodeHoldsForANewCustomer() {
		// User 8 has no orders yet, which lets the first-order code through below. Pizza Point has
		// several menus, so the first one in the dropdown is picked before its tabs show.
		RestaurantMenuActivity menu = openMenu("8", "indore", "102", "Pizza Point");
		child(menu, menu_type_dropdown_linear_container, 0).performClick();
		tab(menu, "SIDES");
		pickAddress(menu, "Garlic Bread", 0);
		add(menu, "Garlic Bread");
		add(menu, "Garlic Bread");
		// This place charges no delivery, so the menu hides the charge and the invoice has two
		// charge rows instead of three.
		assertEquals(View.GONE, shown(menu, restaurant_menu_total_delivery_charges_textview));
		RestaurantInvoiceActivity invoice = checkout(menu);
		assertEquals("Rs. 277.35", text(invoice, TOTAL));
		assertEquals("no delivery charge row", 2, children(invoice, TAXES));

		promo(invoice, "PIZZA20");
		// The bill of 277.35 is below this code's minimum.
		assertEquals("This code needs a bill of at least Rs 300", ShadowToast.getTextOfLatestToast());
		// The code is accepted in lower case, so the match ignores case.
		promo(invoice, "first50");
		assertEquals("Promo code applied", ShadowToast.getTextOfLatestToast());
		assertEquals("50% capped at 100", "Rs. 169.85", text(invoice, TOTAL));
		promo(invoice, "NOSUCH");
		assertEquals("Invalid promo code", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cashOnDeliveryPlacesTheOrderAndGoesHome() {
		RestaurantInvoiceActivity invoice = twoPaneerTikka();
		promo(invoice, "FLAT40");
		click(invoice, menu_item_total_bill_popup_window_proceed_layout);
		// The payment screen carries over the discounted total of 400.40 from the invoice.
		RestaurantMenuTotalBillActivity bill = follow(invoice, RestaurantMenuTotalBillActivity.class);
		assertEquals("Rs. 400.40", text(bill, restaurant_menu_bill_total_amount_textview));

		// Wallet is shown but not offered: the button turns to NOT NOW, and tapping it only asks
		// for cash on delivery.
		click(bill, menu_bill_total_wallet_layout);
		assertEquals("NOT NOW", text(bill, restaurant_menu_bill_total_proceed_layout));
		assertEquals("Wallet Payments will be enable shortly", text(bill, menu_bill_total_no_service_textview));
		click(bill, restaurant_menu_bill_total_proceed_layout);
		runBackgroundWork();
		assertEquals("Please select cash on delivery option for payment", ShadowToast.getTextOfLatestToast());

		click(bill, menu_bill_total_cash_layout);
		assertEquals("DONE", text(bill, restaurant_menu_bill_total_proceed_layout));
		click(bill, restaurant_menu_bill_total_proceed_layout);
		runBackgroundWork();
		assertEquals("Your order has been placed successfully.", ShadowToast.getTextOfLatestToast());
		// A placed order clears the task and starts the home screen with the order's vertical and
		// outlet. It also sets isFirstTime back to true.
		Intent home = shadowOf(bill).getNextStartedActivity();
		assertEquals(HomeScreen.class.getName(), home.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
		assertEquals("1", home.getStringExtra("VERTICAL_ID"));
		assertEquals("101", home.getStringExtra("ENTITY_ID"));
		assertTrue(RestaurantMenuActivity.isFirstTime);

		// The orders list now has three entries, and row 0 is the order just placed, at the
		// discounted amount and still in process.
		MyOnlineOrders orders = start(MyOnlineOrders.class, new Intent().putExtra("TYPE", "order"));
		ListView list = list(orders, my_online_order_list_view);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Rs. 400.40", text(row(list, 0), my_order_amount_textview));
		assertEquals("In Process", text(row(list, 0), my_order_status_textview));
	}

	@Test
	public void anOrderWithoutANoteIsPlacedAndAFailedOneIsNotReportedAsPlaced() {
		RestaurantInvoiceActivity invoice = twoPaneerTikka();
		click(invoice, menu_item_total_bill_popup_window_proceed_layout);
		// The payment screen is started by hand from the invoice's intent with its NOTE extra
		// removed. No payment type is tapped, and the order still goes through.
		Intent asked = shadowOf(invoice).getNextStartedActivity();
		asked.removeExtra("NOTE");
		RestaurantMenuTotalBillActivity bill = start(RestaurantMenuTotalBillActivity.class, asked);
		click(bill, restaurant_menu_bill_total_proceed_layout);
		runBackgroundWork();
		assertEquals("Your order has been placed successfully.", ShadowToast.getTextOfLatestToast());
		assertEquals(HomeScreen.class.getName(), nextScreen(bill));

		// isFirstTime is set false first so the last assertion can tell whether the failed order
		// reset it. With the server stopped the order fails, and the flag stays false.
		RestaurantMenuActivity.isFirstTime = false;
		bill = start(RestaurantMenuTotalBillActivity.class, asked);
		server.stop();
		click(bill, restaurant_menu_bill_total_proceed_layout);
		runBackgroundWork();
		assertEquals("Your order could not be placed, please try again.", ShadowToast.getTextOfLatestToast());
		assertFalse("the cart is kept for another try", RestaurantMenuActivity.isFirstTime);
	}
}
