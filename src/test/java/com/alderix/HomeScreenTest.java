/*
 * Robolectric tests of HomeScreen's greeting, city label, shortcut buttons and city choice, run
 * against the test server from ServerTestBase. Each shortcut is clicked and the started Intent
 * checked, chat shortcuts through assertChat with their fixed vertical, entity and type; with no
 * network only live chat may open. The city tests go from HomeScreen to CityListScreen through
 * cityList, which stores the request Intent in cityRequest, and then hand the list's result back
 * to the home screen, so cityList must run before receiveResult uses that field.
 */
package com.alderix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import com.eldetec.constant.Utiities;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HomeScreenTest extends ServerTestBase {

	private HomeScreen home() {
		return start(HomeScreen.class, new Intent().putExtra("VERTICAL_ID", "").putExtra("VERTICAL_TITLE", "")
				.putExtra("ENTITY_ID", ""));
	}

	/**
	 * Shared check for every chat a home button opens: the chat id is always "0", the city is
	 * "indore" because each caller signs in with it, online ordering is off, and only vertical,
	 * entity and type differ per button.
	 */
	private static void assertChat(Intent chat, String verticalId, String entityId, String type) {
		assertEquals(RestaurantChatScreen.class.getName(), chat.getComponent().getClassName());
		assertEquals(verticalId, chat.getStringExtra("VERTICAL_ID"));
		assertEquals(entityId, chat.getStringExtra("ENTITY_ID"));
		assertEquals(type, chat.getStringExtra("ENTITY_TYPE"));
		assertEquals("indore", chat.getStringExtra("CHAT_CITY"));
		assertEquals("0", chat.getStringExtra("CHAT_ID"));
		assertEquals("false", chat.getStringExtra("ONLINE_ORDER_AVAILABLE"));
	}

	@Test
	public void homeBarButtonsOpenTheirScreens() {
		signIn("7", "indore");
		// The name is saved in lower case; the greeting is expected to take its first word with a
		// capital, as the city "indore" shows as "Indore".
		Utiities.SaveStringPreferences(context, "USER_NAME", "asha rao");
		HomeScreen home = home();
		assertEquals("Hello Asha", text(home, R.id.home_screen_explore_user_name_textview));
		assertEquals("Indore", text(home, R.id.home_screen_city_textview));

		assertChat(clickOpens(home, R.id.home_screen_new_live_chat_imageview), "0", "0", "FREE");
		assertChat(clickOpens(home, R.id.home_screen_new_offers_imageview), "0", "1249", "SEARCH");
		// Delivery uses vertical 1200 and entity 1057, and offers vertical 0 and entity 1249, both
		// typed SEARCH, unlike live chat's 0/0 FREE.
		assertChat(clickOpens(home, R.id.home_screen_new_delivery_imageview), "1200", "1057", "SEARCH");
		Intent search = clickOpens(home, R.id.home_screen_new_search_imageview);
		assertEquals(ChatVerticalListScreen.class.getName(), search.getComponent().getClassName());
		assertEquals("1", search.getStringExtra("CHAT_TYPE"));
		assertEquals(ProfileActivity.class.getName(),
				clickOpens(home, R.id.home_screen_new_profile_imageview).getComponent().getClassName());
	}

	@Test
	public void offlineOnlyLiveChatOpens() {
		signIn("7", "indore");
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the app sees no connection, which blocks every shortcut but live
		// chat.
		shadowOf(cm).setActiveNetworkInfo(null);
		HomeScreen home = home();
		String offline = home.getString(R.string.no_internet_connection);
		for (int id : new int[] { R.id.home_screen_new_offers_imageview, R.id.home_screen_new_delivery_imageview,
				R.id.home_screen_new_search_imageview }) {
			// Reset so each pass reads the toast from its own click, not one left by the previous
			// button.
			ShadowToast.reset();
			// A null Intent from clickOpens means the click started no activity.
			assertNull(clickOpens(home, id));
			assertEquals(offline, ShadowToast.getTextOfLatestToast());
		}
		assertChat(clickOpens(home, R.id.home_screen_new_live_chat_imageview), "0", "0", "FREE");
	}

	@Test
	public void startedAfterAnOrderForwardsToTheOutletChat() {
		signIn("7", "indore");
		// A non-empty vertical and entity in the start extras make HomeScreen forward at once to
		// that outlet's chat, typed OUTLET.
		HomeScreen home = start(HomeScreen.class, new Intent().putExtra("VERTICAL_ID", "1").putExtra("VERTICAL_TITLE", "")
				.putExtra("ENTITY_ID", "102"));
		assertChat(shadowOf(home).getNextStartedActivity(), "1", "102", "OUTLET");
	}

	/**
	 * Set by cityList and read by receiveResult later, which needs the same request Intent the
	 * home screen started.
	 */
	private Intent cityRequest;

	private CityListScreen cityList(HomeScreen home) {
		cityRequest = clickOpens(home, R.id.home_screen_new_city_linear_layout);
		assertEquals("false", cityRequest.getStringExtra("IS_USER"));
		return start(CityListScreen.class, cityRequest);
	}

	private static String row(ListView list, int position) {
		// Position 0 is the header row, which uses a different text view from city rows; a null
		// convertView makes the adapter inflate a fresh view on each call.
		return ((TextView) list.getAdapter().getView(position, null, list)
				.findViewById(position == 0 ? R.id.city_name_header_text_view : R.id.city_checked_textview)).getText().toString();
	}

	@Test
	public void chosenCityIsSavedAndShownOnHome() {
		// Starting SplashScreen first sets up the default city, which the home screen then shows
		// as "Bhopal".
		start(SplashScreen.class, new Intent());
		HomeScreen home = home();
		assertEquals("Bhopal", text(home, R.id.home_screen_city_textview));
		CityListScreen cities = cityList(home);
		ListView list = (ListView) cities.findViewById(R.id.city_list);
		// Six items: the country header at position 0 and city rows after it, with the saved city
		// at position 2 also the checked row.
		assertEquals(6, list.getAdapter().getCount());
		assertEquals("India", row(list, 0));
		assertEquals("Bhopal", row(list, 2));
		assertEquals("the saved city is checked", 2, list.getCheckedItemPosition());

		((TextView) cities.findViewById(R.id.city_filter_edit_text_new)).setText("IND");
		// The filter ignores case: "IND" leaves the header and one city, 2 items.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Indore", row(list, 1));
		// Choosing a city saves both its lower-case title and display name and finishes with
		// RESULT_OK, with the title also in the result Intent.
		shadowOf(list).performItemClick(1);
		assertTrue(cities.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(cities).getResultCode());
		Intent result = shadowOf(cities).getResultIntent();
		assertEquals("indore", result.getStringExtra("CITY_TITLE"));
		assertEquals("indore", Utiities.loadStringPreference(context, "CITY_TITLE"));
		assertEquals("Indore", Utiities.loadStringPreference(context, "CITY_NAME"));

		// Delivers the list's result to the home screen as Android would on return, and that is
		// what updates the city label.
		shadowOf(home).receiveResult(cityRequest, Activity.RESULT_OK, result);
		assertEquals("Indore", text(home, R.id.home_screen_city_textview));
	}

	@Test
	public void cityListWithoutChoiceChangesNothing() {
		start(SplashScreen.class, new Intent());
		CityListScreen cities = cityList(home());
		((TextView) cities.findViewById(R.id.city_filter_edit_text_new)).setText("x");
		// A filter that matches no city leaves zero items, with no header either.
		assertEquals(0, ((ListView) cities.findViewById(R.id.city_list)).getAdapter().getCount());
		cities.findViewById(R.id.city_list_back).performClick();
		assertTrue(cities.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cities).getResultCode());
		// Going back finishes with RESULT_CANCELED and leaves the city the splash screen saved.
		assertEquals("bhopal", Utiities.loadStringPreference(context, "CITY_TITLE"));

		CityListScreen other = start(CityListScreen.class, new Intent().putExtra("SEARCH_TAG", ""));
		// Started without IS_USER, the list still offers all six items.
		assertEquals("extras without IS_USER", 6, ((ListView) other.findViewById(R.id.city_list)).getAdapter().getCount());
	}
}
