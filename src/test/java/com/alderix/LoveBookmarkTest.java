/*
 * Drives the love and bookmark buttons of a place page and of its dish rows against the test
 * server, signing in first and waiting for the background request after each tap. Persistence is
 * checked by opening a fresh RestaurantDetails for the same place and reading its icons. A second
 * user checks that votes are kept per user. The last test covers the login redirect without a
 * session and the no-network toast.
 */
package com.alderix;

import static com.alderix.PlaceViews.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Toast;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoveBookmarkTest extends ServerTestBase {

	/**
	 * Each call starts a new activity for place 101 in indore, so the icons it shows come from the
	 * server's stored state and not from the previous screen.
	 */
	private RestaurantDetails openRestaurant() {
		return start(RestaurantDetails.class, intent(context, RestaurantDetails.class, "ID=101", "CITY_NAME=indore", "VIEW_TYPE=all", "FROM_CHAT=false"));
	}

	/**
	 * Reads the title view inside the toast's custom view, not its plain text; gives null when no
	 * toast has been shown since the last reset.
	 */
	private static String toastTitle() {
		Toast toast = ShadowToast.getLatestToast();
		return toast == null ? null : text(toast.getView(), R.id.toast_title_imageview);
	}

	/** Taps the view, lets the vote go out and checks the popup and the two icons it leaves. */
	private void vote(Object root, int tap, String popup, int love, int loveIcon, int bookmark, int bookmarkIcon) {
		// Reset first so a popup left by an earlier vote cannot pass for this one; when popup is
		// null, the check then passes only if no toast appears.
		ShadowToast.reset();
		click(root, tap);
		// The vote request runs as background work, so the popup and icons are asserted only after
		// it has run.
		runBackgroundWork();
		assertEquals(popup, toastTitle());
		assertEquals(loveIcon, image(root, love));
		assertEquals(bookmarkIcon, image(root, bookmark));
	}

	@Test
	public void lovingOrBookmarkingAPlaceIsKeptForTheUser() {
		int love = R.id.restaurant_details_loved_imageview, bookmark = R.id.restaurant_details_bookmark_imageview;
		signIn("7", "indore");
		vote(openRestaurant(), love, "LOVED", love, R.drawable.tc_1b, bookmark, R.drawable.tab_i1);

		RestaurantDetails rd = openRestaurant();
		assertEquals(R.drawable.tc_1b, image(rd, love));
		// Bookmarking a loved place takes the love off: the love icon returns to tc_1 while the
		// bookmark icon becomes tab_i1_1.
		vote(rd, bookmark, "BOOKMARKED", love, R.drawable.tc_1, bookmark, R.drawable.tab_i1_1);

		rd = openRestaurant();
		assertEquals(R.drawable.tc_1, image(rd, love));
		assertEquals(R.drawable.tab_i1_1, image(rd, bookmark));
		// bookmarking again takes the bookmark off, without a popup
		vote(rd, bookmark, null, love, R.drawable.tc_1, bookmark, R.drawable.tab_i1);

		// another user's page is not touched
		signIn("8", "indore");
		// User 8 still gets the LOVED popup on the same place, so user 7's earlier love was not
		// applied to this account.
		vote(openRestaurant(), love, "LOVED", love, R.drawable.tc_1b, bookmark, R.drawable.tab_i1);
	}

	@Test
	public void lovingADishOrWantingToTryItChangesItsIconsAndCounts() {
		int love = R.id.whats_good_love_imageview, bookmark = R.id.whats_good_bookmark_imageview;
		signIn("7", "indore");
		RestaurantDetails rd = openRestaurant();
		vote(row(rd, R.id.restaurant_people_linear_specialities_content, 0), love, "LOVED", love, R.drawable.pop_i_1_x, bookmark, R.drawable.pop_i_2);

		click(rd, R.id.restaurant_people_linear_specialities_show_more_textview);
		click(rd, R.id.restaurant_people_linear_whats_good_show_all_textview);
		PlaceWhatsGoodActivity all = start(PlaceWhatsGoodActivity.class, shadowOf(rd).getNextStartedActivity());
		View dish = row(all, R.id.place_whats_good_back_linear_layout, 0);
		// The count already includes user 7's love from above; switching this dish to want-to-try
		// drops it to 12, as asserted further down.
		shows(dish, R.id.whats_good_love_textview, "13 Love it");
		assertEquals(R.drawable.pop_i_1_x, image(dish, love));
		vote(dish, bookmark, "WANT TO TRY", love, R.drawable.pop_i_1, bookmark, R.drawable.pop_i_2_x);

		dish = row(openRestaurant(), R.id.restaurant_people_linear_specialities_content, 0);
		shows(dish, R.id.whats_good_love_textview, "12 Love it");
		shows(dish, R.id.whats_good_bookmark_textview, "6 Want to try");
		assertEquals(R.drawable.pop_i_2_x, image(dish, bookmark));
	}

	@Test
	public void votesNeedASessionAndPlaceVotesAConnection() {
		RestaurantDetails rd = openRestaurant();
		click(row(rd, R.id.restaurant_people_linear_specialities_content, 0), R.id.whats_good_bookmark_imageview);
		// No signIn has run yet, so a dish vote sends the user to LoginScreen instead of voting.
		started(rd, LoginScreen.class);

		signIn("7", "indore");
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the place love is refused with the no-internet toast and its
		// icon stays tc_1.
		shadowOf(cm).setActiveNetworkInfo(null);
		click(rd, R.id.restaurant_details_loved_imageview);
		runBackgroundWork();
		assertEquals(rd.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.tc_1, image(rd, R.id.restaurant_details_loved_imageview));
	}
}
