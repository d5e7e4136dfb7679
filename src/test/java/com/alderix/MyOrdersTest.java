/*
 * Checks the screen that a profile entry opens: past orders and one order's invoice, the empty
 * message for a user with no orders, and the payments and business-owner pages. Each test goes
 * through fromProfile, so the profile entry clicked decides which page the same screen class
 * shows. The property set in the second test is not reset within it, so that test's last check
 * also runs against the changed server setting.
 */
package com.alderix;

import static com.alderix.R.id.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import org.junit.Test;

/** D7 my past orders and one order's details, D8 the account pages of MyOnlineOrders. */
public class MyOrdersTest extends OrderTestBase {

	/**
	 * Signs the user in, opens the profile and follows the click on the given entry id to the
	 * MyOnlineOrders screen it starts.
	 */
	private MyOnlineOrders fromProfile(String userId, int entry) {
		signIn(userId, "indore");
		ProfileActivity profile = start(ProfileActivity.class, new Intent());
		click(profile, entry);
		return follow(profile, MyOnlineOrders.class);
	}

	@Test
	public void pastOrdersAndOneOrdersDetails() {
		MyOnlineOrders orders = fromProfile("7", me_profile_online_orders_layout);
		ListView list = list(orders, my_online_order_list_view);
		assertEquals(2, list.getAdapter().getCount());
		// Row order follows the server's answer, and only the delivered order at position 1 offers
		// a reorder.
		View cancelled = row(list, 0), delivered = row(list, 1);
		assertEquals(View.GONE, shown(cancelled, my_order_reorder_textview));
		assertEquals("Delivered", text(delivered, my_order_status_textview));
		assertEquals(View.VISIBLE, shown(delivered, my_order_reorder_textview));
		assertEquals("Rs. 613.80", text(delivered, my_order_amount_textview));

		list.performItemClick(delivered, 1, 1);
		RestaurantInvoiceActivity details = follow(orders, RestaurantInvoiceActivity.class);
		assertEquals("Delivered", text(details, restaurant_menu_bill_order_status_textview));
		// An invoice reached from the order list is read-only, so its proceed layout stays hidden.
		assertEquals(View.GONE, shown(details, menu_item_total_bill_popup_window_proceed_layout));
		assertEquals(2, children(details, restaurant_menu_bill_total_item_layout));
		View first = child(details, restaurant_menu_bill_total_item_layout, 0);
		assertEquals("2 X", text(first, menu_item_total_bill_details_quantity_textview));
		assertEquals("Paneer Tikka", text(first, menu_item_total_bill_details_name_textview));
		assertEquals("Rs. 520.0", text(details, restaurant_menu_bill_total_subtotal_textview));
		// The checked charge sits in the tax layout's third child (index 2), and the invoice total
		// must equal the 613.80 shown on the list row.
		assertEquals("Rs. 54.80", text(child(details, restaurant_menu_bill_total_tax_layout, 2), menu_item_total_bill_details_cost_textview));
		assertEquals("Rs. 613.80", text(details, menu_item_total_bill_cost_textview));
	}

	@Test
	public void noOrdersYetOrOffline() {
		MyOnlineOrders orders = fromProfile("8", me_profile_online_orders_layout);
		assertEquals(View.VISIBLE, shown(orders, my_online_order_payment_layout));
		assertEquals("No order placed", text(orders, my_online_order_payment_textview));

		// Every later request in this test goes to a local port. The screen still shows the empty
		// message, and the menu closes itself.
		System.setProperty("guide.server", "http://127.0.0.1:1");
		orders = start(MyOnlineOrders.class, new Intent().putExtra("TYPE", "order"));
		assertEquals("No order placed", text(orders, my_online_order_payment_textview));
		assertTrue("the menu closes", openMenu("7", "indore", "101", "Spice Garden").isFinishing());
	}

	@Test
	public void paymentsPageAndBusinessOwnerPageInTheWebView() {
		MyOnlineOrders payments = fromProfile("7", me_profile_payments_layout);
		assertEquals("Payments", text(payments, my_online_order_header_textview));
		assertEquals(View.VISIBLE, shown(payments, my_online_order_payment_layout));

		MyOnlineOrders page = fromProfile("7", me_profile_business_owner_layout);
		WebView web = page.findViewById(my_online_order_webview);
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals("http://connect.cityguide.example", shadowOf(web).getLastLoadedUrl());
		WebViewClient client = shadowOf(web).getWebViewClient();
		// Returning false lets the WebView load a web link itself, while a tel: link is taken over
		// and turned into a dial intent.
		assertFalse(client.shouldOverrideUrlLoading(web, "https://connect.cityguide.example/join"));
		assertTrue(client.shouldOverrideUrlLoading(web, "tel:07314000101"));
		assertEquals(Intent.ACTION_DIAL, shadowOf(page).getNextStartedActivity().getAction());

		// The chat link is acted on when its page starts: the city and id from its query go to the
		// chat screen, and the web page finishes.
		client.onPageStarted(web, "http://interfaces.cityapp.example/connecttochat?city=indore&vertical=1&type=OUTLET&id=101", null);
		Intent chat = shadowOf(page).getNextStartedActivity();
		assertEquals(RestaurantChatScreen.class.getName(), chat.getComponent().getClassName());
		assertEquals("indore", chat.getStringExtra("CHAT_CITY"));
		assertEquals("101", chat.getStringExtra("ENTITY_ID"));
		assertTrue(page.isFinishing());

		// A TYPE that is not a web page is refused by finishing the screen.
		assertTrue("only web pages are loaded", start(MyOnlineOrders.class, new Intent().putExtra("TYPE", "javascript:alert(1)")).isFinishing());
	}
}
