package com.alderix;

import static com.alderix.PlaceViews.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;

public class FullScreenViewTest extends ServerTestBase {

	private FullScreenViewActivity open(String verticalType, String type, String id, String position) {
		Intent intent = new Intent(context, FullScreenViewActivity.class);
		intent.putExtra("VERTICAL_TYPE", verticalType);
		intent.putExtra("TYPE", type);
		intent.putExtra("ID", id);
		intent.putExtra("POSITION", position);
		intent.putExtra("CITY_NAME", "");
		return start(FullScreenViewActivity.class, intent);
	}

	/** The page the pager shows. */
	private static View page(FullScreenViewActivity screen) {
		ViewPager pager = (ViewPager) screen.findViewById(R.id.pager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View child = pager.getChildAt(i);
			if (pager.getAdapter().isViewFromObject(child, child) && child.getLeft() == pager.getScrollX()) {
				return child;
			}
		}
		return null;
	}

	private static ViewPager pager(FullScreenViewActivity screen) {
		return (ViewPager) screen.findViewById(R.id.pager);
	}

	@Test
	public void outletPhotosPageThroughThePlacePictures() {
		signIn("u100", "indore");
		FullScreenViewActivity photos = open("1", "photos", "101", "");
		assertEquals("PHOTOS", text(photos, R.id.fullscreen_details_header_textview));
		assertEquals(3, pager(photos).getAdapter().getCount());
		assertEquals(0, pager(photos).getCurrentItem());
		assertEquals(View.GONE, ((View) page(photos).findViewById(R.id.fullscreen_whats_good_name_textview).getParent()).getVisibility());

		// the chat names the vertical, the hotel page passes its type
		assertEquals(3, pager(open("restaurant", "photos", "101", "")).getAdapter().getCount());
		assertEquals(2, pager(open("3", "photos", "301", "")).getAdapter().getCount());
		assertNull(pager(open("3", "photos", "101", "")).getAdapter());
		assertNull(pager(open("1", "photos", "103", "")).getAdapter());
	}

	@Test
	public void dishPicturesStartAtTheTappedDishAndTakeVotes() {
		signIn("u100", "indore");
		FullScreenViewActivity dishes = open("restaurant", "whats_good", "101", "10103");
		assertEquals("WHATS GOOD HERE", text(dishes, R.id.fullscreen_details_header_textview));
		assertEquals(4, pager(dishes).getAdapter().getCount());
		View page = page(dishes);
		assertEquals("Chicken Manchurian", text(page, R.id.fullscreen_whats_good_name_textview));
		assertEquals("6 Love it", text(page, R.id.fullscreen_whats_good_love_textview));
		assertEquals("9 Want to try", text(page, R.id.fullscreen_whats_good_bookmark_textview));

		page.findViewById(R.id.fullscreen_whats_good_love_imageview).performClick();
		runBackgroundWork();
		assertEquals(R.drawable.pop_i_1_x, image(page, R.id.fullscreen_whats_good_love_imageview));
		assertEquals(R.drawable.pop_i_2, image(page, R.id.fullscreen_whats_good_bookmark_imageview));
		assertEquals("7 Love it", text(page(open("restaurant", "whats_good", "101", "10103")), R.id.fullscreen_whats_good_love_textview));

		// without a dish to start at, the list's order; signed out, a vote asks for login
		com.eldetec.constant.Utiities.SaveBooleanPreferences(context, "SESSION_VALID", false);
		dishes = open("restaurant", "whats_good", "101", "");
		page = page(dishes);
		assertEquals("Paneer Tikka", text(page, R.id.fullscreen_whats_good_name_textview));
		page.findViewById(R.id.fullscreen_whats_good_bookmark_imageview).performClick();
		assertEquals(LoginScreen.class.getName(), nextScreen(dishes));
	}

	@Test
	public void eventPhotosOfAnEventOfTheCity() {
		signIn("u100", "indore");
		FullScreenViewActivity event = open("", "events", "9101", "0");
		assertEquals("PHOTOS", text(event, R.id.fullscreen_details_header_textview));
		assertEquals(2, pager(event).getAdapter().getCount());

		assertNull(pager(open("", "events", "9999", "0")).getAdapter());
		signIn("u100", "bhopal");
		assertNull(pager(open("", "events", "9101", "0")).getAdapter());
	}
}
