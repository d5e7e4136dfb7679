package com.alderix;

import static com.alderix.PlaceViews.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoveBookmarkTest extends ServerTestBase {

	private RestaurantDetails openRestaurant(String id) {
		Intent intent = new Intent(context, RestaurantDetails.class);
		intent.putExtra("ID", id);
		intent.putExtra("CITY_NAME", "indore");
		intent.putExtra("VIEW_TYPE", "all");
		intent.putExtra("FROM_CHAT", "false");
		return start(RestaurantDetails.class, intent);
	}

	private PlaceWhatsGoodActivity openWhatsGood(String id) {
		Intent intent = new Intent(context, PlaceWhatsGoodActivity.class);
		intent.putExtra("ID", id);
		intent.putExtra("PLACE_NAME", "Spice Garden");
		intent.putExtra("PLACE_ADDRESS", "Vijay Nagar");
		intent.putExtra("PLACE_RATING", "4.2");
		intent.putExtra("PLACE_TYPE", "whats_good");
		intent.putExtra("OFFER_TYPE", "");
		return start(PlaceWhatsGoodActivity.class, intent);
	}

	private static String toastTitle() {
		Toast toast = ShadowToast.getLatestToast();
		return toast == null ? null : text(toast.getView(), R.id.toast_title_imageview);
	}

	@Test
	public void lovingOrBookmarkingAPlaceIsKeptForTheUser() {
		signIn("u100", "indore");
		RestaurantDetails rd = openRestaurant("101");
		click(rd, R.id.restaurant_details_loved_imageview);
		runBackgroundWork();
		assertEquals("LOVED", toastTitle());
		assertEquals(R.drawable.tc_1b, image(rd.getWindow().getDecorView(), R.id.restaurant_details_loved_imageview));
		assertEquals(R.drawable.tab_i1, image(rd.getWindow().getDecorView(), R.id.restaurant_details_bookmark_imageview));

		rd = openRestaurant("101");
		assertEquals(R.drawable.tc_1b, image(rd.getWindow().getDecorView(), R.id.restaurant_details_loved_imageview));
		click(rd, R.id.restaurant_details_bookmark_imageview);
		runBackgroundWork();
		assertEquals("BOOKMARKED", toastTitle());
		assertEquals(R.drawable.tc_1, image(rd.getWindow().getDecorView(), R.id.restaurant_details_loved_imageview));
		assertEquals(R.drawable.tab_i1_1, image(rd.getWindow().getDecorView(), R.id.restaurant_details_bookmark_imageview));

		rd = openRestaurant("101");
		assertEquals(R.drawable.tc_1, image(rd.getWindow().getDecorView(), R.id.restaurant_details_loved_imageview));
		assertEquals(R.drawable.tab_i1_1, image(rd.getWindow().getDecorView(), R.id.restaurant_details_bookmark_imageview));
		// bookmarking again takes the bookmark off, without a popup
		ShadowToast.reset();
		click(rd, R.id.restaurant_details_bookmark_imageview);
		runBackgroundWork();
		assertNull(toastTitle());
		assertEquals(R.drawable.tab_i1, image(rd.getWindow().getDecorView(), R.id.restaurant_details_bookmark_imageview));

		// another user's page is not touched
		signIn("u200", "indore");
		rd = openRestaurant("101");
		assertEquals(R.drawable.tc_1, image(rd.getWindow().getDecorView(), R.id.restaurant_details_loved_imageview));
	}

	@Test
	public void lovingADishOrWantingToTryItChangesItsIconsAndCounts() {
		signIn("u100", "indore");
		RestaurantDetails rd = openRestaurant("101");
		View dish = rows(rd, R.id.restaurant_people_linear_specialities_content).getChildAt(0);
		dish.findViewById(R.id.whats_good_love_imageview).performClick();
		runBackgroundWork();
		assertEquals("LOVED", toastTitle());
		assertEquals(R.drawable.pop_i_1_x, image(dish, R.id.whats_good_love_imageview));
		assertEquals(R.drawable.pop_i_2, image(dish, R.id.whats_good_bookmark_imageview));

		PlaceWhatsGoodActivity all = openWhatsGood("101");
		View row = rows(all, R.id.place_whats_good_back_linear_layout).getChildAt(0);
		assertEquals("13 Love it", text(row, R.id.whats_good_love_textview));
		assertEquals(R.drawable.pop_i_1_x, image(row, R.id.whats_good_love_imageview));
		row.findViewById(R.id.whats_good_bookmark_imageview).performClick();
		runBackgroundWork();
		assertEquals("WANT TO TRY", toastTitle());
		assertEquals(R.drawable.pop_i_1, image(row, R.id.whats_good_love_imageview));
		assertEquals(R.drawable.pop_i_2_x, image(row, R.id.whats_good_bookmark_imageview));

		dish = rows(openRestaurant("101"), R.id.restaurant_people_linear_specialities_content).getChildAt(0);
		assertEquals("12 Love it", text(dish, R.id.whats_good_love_textview));
		assertEquals("6 Want to try", text(dish, R.id.whats_good_bookmark_textview));
		assertEquals(R.drawable.pop_i_2_x, image(dish, R.id.whats_good_bookmark_imageview));
	}

	@Test
	public void votesNeedASessionAndPlaceVotesAConnection() {
		RestaurantDetails rd = openRestaurant("101");
		View dish = rows(rd, R.id.restaurant_people_linear_specialities_content).getChildAt(0);
		dish.findViewById(R.id.whats_good_bookmark_imageview).performClick();
		assertEquals(LoginScreen.class.getName(), nextScreen(rd));

		signIn("u100", "indore");
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		click(rd, R.id.restaurant_details_loved_imageview);
		runBackgroundWork();
		assertEquals(rd.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.tc_1, image(rd.getWindow().getDecorView(), R.id.restaurant_details_loved_imageview));
	}
}
