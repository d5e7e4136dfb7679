package com.alderix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eldetec.constant.Utiities;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** D1: delivery categories, the restaurants that deliver to a locality, the type filter, opening one. */
public class OrderListTest extends ServerTestBase {

	private OrderListActivity openList(String city, String lat, String lng, String category) {
		signIn("11", city);
		Utiities.SaveStringPreferences(context, "CURRENT_LATTITUDE", lat);
		Utiities.SaveStringPreferences(context, "CURRENT_LONGITUDE", lng);
		return start(OrderListActivity.class, new Intent().putExtra("ORDER_CATOGORY_ID", category));
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String placeName(ListView list, int position) {
		return text(list.getAdapter().getView(position, null, list), R.id.search_list_outlet_name_textview);
	}

	@Test
	public void categoryToRestaurantsNearMeThenOtherLocalityFilterAndOpen() {
		signIn("11", "indore");
		MyOnlineOrders categories = start(MyOnlineOrders.class, new Intent().putExtra("TYPE", "online_order"));
		LinearLayout rows = (LinearLayout) categories.findViewById(R.id.rewards_offers_catagory_linear_layout);
		assertEquals(View.VISIBLE, rows.getVisibility());
		assertEquals(2, rows.getChildCount());
		assertEquals("Restaurants", text(rows.getChildAt(0), R.id.search_screen_list_item_textvieww));
		rows.getChildAt(0).findViewById(R.id.search_screen_list_item_textvieww).performClick();
		Intent next = shadowOf(categories).getNextStartedActivity();
		assertEquals(OrderListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("ORDER_CATOGORY_ID"));

		// at Palasia: the three places that deliver there, nearest first
		OrderListActivity list = openList("indore", "22.7244", "75.8839", next.getStringExtra("ORDER_CATOGORY_ID"));
		ListView places = (ListView) list.findViewById(R.id.order_list_outlet_search_listview);
		assertEquals("Palasia", text(list.getWindow().getDecorView(), R.id.order_list_outlet_name_textview));
		assertEquals("West Indore", text(list.getWindow().getDecorView(), R.id.order_list_outlet_subzone_textview));
		assertEquals(3, places.getAdapter().getCount());
		assertEquals("Pizza Point", placeName(places, 0));
		View row = places.getAdapter().getView(0, null, places);
		assertEquals("Palasia, West", text(row, R.id.search_list_outlet_address_textview));
		assertEquals("Pizza, Italian", text(row, R.id.search_list_outlet_cuisines_textview));
		assertEquals("0.0 km", text(row, R.id.search_list_distance_textview));
		assertEquals("ONLINE ORDER", text(row, R.id.search_list_order_online_order_textview));
		assertEquals("Min. Rs.250", text(row, R.id.search_list_order_online_min_amount_txtview));
		assertEquals("30 Mins", text(row, R.id.search_list_order_online_delivery_time_txtview));
		assertEquals(View.VISIBLE, row.findViewById(R.id.search_list_online_delivery_discount_imageview).getVisibility());

		EditText filter = (EditText) list.findViewById(R.id.order_list_outlet_search_edittext);
		filter.setText("Sweets");
		assertEquals(1, places.getAdapter().getCount());
		assertEquals("Sarafa Sweets", placeName(places, 0));
		filter.setText("");
		assertEquals(3, places.getAdapter().getCount());

		// another locality by hand
		list.findViewById(R.id.order_list_outlet_edit_textview).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) popup.findViewById(R.id.online_order_select_location_edittext)).setText("vijay");
		runBackgroundWork();
		ListView localities = (ListView) popup.findViewById(R.id.online_order_select_location_listview);
		assertEquals(1, localities.getAdapter().getCount());
		View locality = localities.getAdapter().getView(0, null, localities);
		assertEquals("Vijay Nagar, Indore", text(locality, R.id.menu_address_item_layout_address_1_textview));
		assertEquals("East Indore", text(locality, R.id.menu_address_item_layout_address_2_textview));
		localities.performItemClick(locality, 0, 0);
		runBackgroundWork();
		assertEquals("Vijay Nagar", text(list.getWindow().getDecorView(), R.id.order_list_outlet_name_textview));
		assertEquals(1, places.getAdapter().getCount());
		assertEquals("Spice Garden", placeName(places, 0));

		places.performItemClick(places.getAdapter().getView(0, null, places), 0, 0);
		next = shadowOf(list).getNextStartedActivity();
		assertEquals(RestaurantMenuActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("101", next.getStringExtra("OUTLET_ID"));
		assertEquals("Spice Garden", next.getStringExtra("OUTLET_NAME"));
		assertEquals("12 AB Road, Vijay Nagar", next.getStringExtra("OUTLET_ADDRESS"));
		assertEquals("1", next.getStringExtra("CATEGORY_ID"));
		assertEquals("1", next.getStringExtra("VERTICAL_ID"));
	}
}
