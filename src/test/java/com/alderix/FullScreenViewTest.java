/*
 * Opens the full-screen picture pager with the extras different callers pass and checks the
 * header, the page count and which page shows first. Outlet photos, dish pictures with love and
 * bookmark votes, and event photos are each covered, and a null pager adapter marks the cases
 * where nothing is loaded. page finds the page in view by matching each child's left edge to the
 * pager's scroll offset.
 */
package com.alderix;

import static com.alderix.PlaceViews.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.eldetec.constant.Utiities;

import org.junit.Test;

public class FullScreenViewTest extends ServerTestBase {

	/**
	 * Each extra is passed as a "KEY=value" string, and CITY_NAME is always left empty here.
	 */
	private FullScreenViewActivity open(String verticalType, String type, String id, String position) {
		return start(FullScreenViewActivity.class, intent(context, FullScreenViewActivity.class, "VERTICAL_TYPE=" + verticalType,
				"TYPE=" + type, "ID=" + id, "POSITION=" + position, "CITY_NAME="));
	}

	private static PagerAdapter pages(FullScreenViewActivity screen) {
		return ((ViewPager) screen.findViewById(R.id.pager)).getAdapter();
	}

	/** The page the pager shows. */
	private static View page(FullScreenViewActivity screen) {
		ViewPager pager = (ViewPager) screen.findViewById(R.id.pager);
		// The child whose left edge equals the pager's horizontal scroll is the one in view; if no
		// child matches, null is returned.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void outletPhotosPageThroughThePlacePictures() {
		signIn("7", "indore");
		FullScreenViewActivity photos = open("1", "photos", "101", "");
		shows(photos, R.id.fullscreen_details_header_textview, "PHOTOS");
		assertEquals(3, pages(photos).getCount());
		// On a photos page the dish name's parent row is hidden.
		assertEquals(View.GONE, ((View) page(photos).findViewById(R.id.fullscreen_whats_good_name_textview).getParent()).getVisibility());

		// the chat names the vertical, the hotel page passes its type; none for another kind or no photos
		assertEquals(3, pages(open("restaurant", "photos", "101", "")).getCount());
		assertEquals(2, pages(open("3", "photos", "301", "")).getCount());
		assertNull(pages(open("3", "photos", "101", "")));
		assertNull(pages(open("1", "photos", "103", "")));
	}

	@Test
	public void dishPicturesStartAtTheTappedDishAndTakeVotes() {
		signIn("7", "indore");
		// The position extra holds the id of the dish to start at, so the pager opens on Chicken
		// Manchurian instead of the first dish.
		FullScreenViewActivity dishes = open("restaurant", "whats_good", "101", "10103");
		shows(dishes, R.id.fullscreen_details_header_textview, "WHATS GOOD HERE");
		assertEquals(4, pages(dishes).getCount());
		View page = page(dishes);
		shows(page, R.id.fullscreen_whats_good_name_textview, "Chicken Manchurian");
		shows(page, R.id.fullscreen_whats_good_love_textview, "6 Love it");
		click(page, R.id.fullscreen_whats_good_love_imageview);
		// The love tap sends a vote, and running background work lets its reply swap the icon
		// before the check.
		runBackgroundWork();
		assertEquals(R.drawable.pop_i_1_x, image(page, R.id.fullscreen_whats_good_love_imageview));
		assertEquals(R.drawable.pop_i_2, image(page, R.id.fullscreen_whats_good_bookmark_imageview));
		// Reopening the same dish shows seven loves instead of six, so the vote reached the
		// server.
		shows(page(open("restaurant", "whats_good", "101", "10103")), R.id.fullscreen_whats_good_love_textview, "7 Love it");

		// without a dish to start at, the list's order; signed out, a vote asks for login
		Utiities.SaveBooleanPreferences(context, "SESSION_VALID", false);
		dishes = open("restaurant", "whats_good", "101", "");
		shows(page(dishes), R.id.fullscreen_whats_good_name_textview, "Paneer Tikka");
		click(page(dishes), R.id.fullscreen_whats_good_bookmark_imageview);
		started(dishes, LoginScreen.class);
	}

	@Test
	public void eventPhotosOfAnEventOfTheCity() {
		signIn("7", "indore");
		FullScreenViewActivity event = open("", "events", "801", "0");
		shows(event, R.id.fullscreen_details_header_textview, "PHOTOS");
		assertEquals(3, pages(event).getCount());

		// An unknown event id, or a known event while signed into another city, leaves the pager
		// without an adapter.
		assertNull(pages(open("", "events", "9999", "0")));
		signIn("7", "bhopal");
		assertNull(pages(open("", "events", "801", "0")));
	}
}
