/*
 * Robolectric tests that drive the restaurant chat screen against the test server and check what
 * its taps start. Each case opens a chat with chat() and clicks a quick button, link or card
 * through the small helpers here. It then hands the resulting intent to opens(), which compares
 * its target screen and extras, and listed() can then start that screen to count the rows its
 * search returns. Conversations are first seeded on the server with open() and say(), so the chat
 * screen loads those answers as bubbles. Long presses are checked by reading the system clipboard.
 */
package com.alderix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** E5: quick buttons and the agent's links and cards open their screens; a long press copies. */
public class ChatActionsTest extends ChatTestBase {

	/**
	 * Clicks the i-th child of the quick button row, counting from zero, and gives the intent it
	 * started, or null if it started none.
	 */
	private static Intent button(RestaurantChatScreen chat, int i) {
		return click(chat, ((ViewGroup) chat.findViewById(R.id.restaurant_chat_button_layout)).getChildAt(i));
	}

	/**
	 * The text may be any shown text in the bubble, not only the link's own.
	 */
	private static Intent link(RestaurantChatScreen chat, String text) {
		return click(chat, bubble(chat, text).findViewById(R.id.chat_item_receiver_view_link_textview));
	}

	/**
	 * Works like link but clicks the bubble's attachment card, which is found by its title or any
	 * other text it shows.
	 */
	private static Intent card(RestaurantChatScreen chat, String title) {
		return click(chat, bubble(chat, title).findViewById(R.id.chat_item_receiver_attachment_layout));
	}

	/** Checks the screen and extras "KEY=value" ("KEY#value": an int); gives the intent. */
	private static Intent opens(Intent intent, Class<?> screen, String... extras) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		for (String extra : extras) {
			// The split stops at the first = or #, so a value may contain more of them. TYPE=a?b=c
			// gives key TYPE and value a?b=c, and VIEW_TYPE= gives an empty value, which requires
			// the extra to be an empty string rather than absent.
			String[] kv = extra.split("[=#]", 2);
			// Any # anywhere in the entry selects the int read with -1 as default, so
			// VERTICAL_ID#1 fails on a missing extra and on a String extra alike. String values
			// must therefore not contain #.
			assertEquals(extra, kv[1], extra.contains("#") ? String.valueOf(intent.getIntExtra(kv[0], -1)) : intent.getStringExtra(kv[0]));
		}
		return intent;
	}

	/** Starts the list screen the intent opens: the rows its server call gave. */
	@SuppressWarnings("unchecked")
	private int listed(Intent intent) throws Exception {
		// The class named by the intent is started with that same intent, so the list screen
		// receives exactly the extras the chat built.
		Activity screen = start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
		ListView list = (ListView) screen.findViewById(R.id.vertical_search_listview);
		// When headers or footers exist, the adapter count includes them, so they are subtracted.
		// A list with no adapter counts as zero rows.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void quickButtonsOpenTheirScreens() throws Exception {
		// An outlet chat in vertical 1 has details, what's good, booking, menu, rewards,
		// directions and a cuisine search at button indexes 0 to 6.
		RestaurantChatScreen chat = chat("1", "101", "OUTLET");
		opens(button(chat, 0), RestaurantDetails.class, "ID=101", "CITY_NAME=indore", "VIEW_TYPE=", "FROM_CHAT=true");
		opens(button(chat, 1), RestaurantDetails.class, "VIEW_TYPE=whats_good");
		opens(button(chat, 2), RestaurantBookTableActivity.class, "OUTLET_NAME=Spice Garden", "OUTLET_ID=101", "OUTLET_TYPE=");
		opens(button(chat, 3), RestaurantMenuActivity.class, "OUTLET_ID=101", "OUTLET_ADDRESS=Vijay Nagar");
		Intent rewards = button(chat, 4);
		opens(rewards, RewardsOfferActivity.class, "REWARDS_TYPE=all");
		// Coming back from rewards with RESULT_CANCELED and no data must not be handled as a photo
		// result, so no toast may appear.
		shadowOf(chat).receiveResult(rewards, Activity.RESULT_CANCELED, null);
		assertNull("coming back from rewards is not a camera result", ShadowToast.getTextOfLatestToast());
		// The directions button gives a view address instead of a screen. The start point may be
		// anything, but the destination must be the outlet's coordinates.
		assertTrue(button(chat, 5).getDataString().matches("http://maps.google.com/maps\\?saddr=.*&daddr=22.7533,75.8937"));
		opens(button(chat, 6), VerticalSearchScreen.class, "VERTICAL_ID#1", "SEARCH_TAG=North Indian",
				"PLACE_HOLDER=Search restaurants in Indore");
		opens(click(chat, chat.findViewById(R.id.restaurant_chat_screen_info_imageview)), RestaurantDetails.class,
				"ID=101", "VIEW_TYPE=all");

		// The same button positions route differently by vertical: 3 goes to the hotel screens and
		// 7 to the generic ones.
		RestaurantChatScreen hotel = chat("3", "301", "OUTLET");
		opens(button(hotel, 0), HotelDetails.class, "ID=301", "OUTLET_TYPE=3");
		opens(button(hotel, 2), HotelSearchScreen.class, "VERTICAL_ID#3", "SEARCH_TAG=Rajwada");
		RestaurantChatScreen doctor = chat("7", "701", "OUTLET");
		opens(button(doctor, 0), GenaricDetails.class, "VERTICAL_ID=7", "ITEM_ID=701");
		assertEquals("the doctor's own id stands for the doctors", 1,
				listed(opens(button(doctor, 2), GenericSearchActivity.class, "VERTICAL_ID#7", "SEARCH_TAG=Pediatrician", "OUTLET_ID=701")));

		// Entity 0 with type FREE is the open live chat, whose buttons lead to event, movie and
		// rewards searches rather than to one outlet.
		RestaurantChatScreen live = chat("0", "0", "FREE");
		assertEquals(4, listed(opens(button(live, 0), EventSearchScreen.class, "FILTER=music")));
		opens(button(live, 1), MovieSearch.class, "TEXT=Movie");
		opens(button(live, 3), RewardsOfferActivity.class, "REWARDS_TYPE=special", "QUERY=");
		// SEARCH chats use their buttons for category lists: entity 1249 opens a food coupon list,
		// and 1057 in vertical 1200 opens two order lists.
		RestaurantChatScreen offers = chat("0", "1249", "SEARCH");
		assertEquals("a page of food coupons", 20,
				listed(opens(button(offers, 0), OnlineOffersListActivity.class, "OFFER_CATOGORY_ID=11", "HEADER=Food")));
		RestaurantChatScreen delivery = chat("1200", "1057", "SEARCH");
		opens(button(delivery, 0), OrderListActivity.class, "ORDER_CATOGORY_ID=1");
		opens(button(delivery, 1), OrderListActivity.class, "ORDER_CATOGORY_ID=2");

		// With the network location provider off, the directions button must start nothing and
		// show a toast explaining why.
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		RestaurantChatScreen noLocation = chat("1", "101", "OUTLET");
		assertNull(button(noLocation, 5));
		assertEquals("Please enable the location services in settings section, in order to get the directions.",
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void agentLinksAndCardsOpenTheirScreensAndLongPressCopies() throws Exception {
		// The six questions are sent to the server first, so the chat opened afterwards shows
		// their answers as receiver bubbles with links.
		String outlet = open("indore", "1", "OUTLET", "101");
		for (String question : new String[] { "What is your phone number?", "Can I book a table?", "Do you deliver?",
				"What is good here?", "Where are you located?", "Can I see some photos?" }) {
			say(outlet, question);
		}
		RestaurantChatScreen chat = chat("1", "101", "OUTLET");
		// The phone link starts no screen. Instead it opens a dialog whose first entry dials the
		// number.
		assertNull(link(chat, "You can call Spice Garden on 07314000101."));
		Dialog call = ShadowDialog.getLatestDialog();
		Intent dial = click(chat, ((ViewGroup) call.findViewById(R.id.chat_list_call_container_layout)).getChildAt(0));
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:07314000101", dial.getDataString());
		opens(link(chat, "Yes, Spice Garden takes table bookings."), RestaurantBookTableActivity.class, "OUTLET_ID=101",
				"OUTLET_ADDRESS=Vijay Nagar");
		opens(link(chat, "Yes, you can order food from Spice Garden online."), RestaurantMenuActivity.class, "CATEGORY_ID=1");
		opens(link(chat, "Our guests love our North Indian,Chinese dishes."), RestaurantDetails.class, "ID=101",
				"VIEW_TYPE=whats_good");
		// The address link goes to MyOnlineOrders with the directions address as its TYPE extra,
		// not straight to a view intent.
		opens(link(chat, "12 AB Road, Vijay Nagar"), MyOnlineOrders.class, "TYPE=http://maps.google.com/maps?daddr=22.7533,75.8937");
		opens(link(chat, "Here are the photos of Spice Garden."), FullScreenViewActivity.class, "CITY_NAME=indore", "ID=101");
		// A long press on the receiver layout copies the address shown in that bubble.
		bubble(chat, "12 AB Road, Vijay Nagar").findViewById(R.id.chat_item_receiver_layout).performLongClick();
		assertEquals("12 AB Road, Vijay Nagar", clipboard());

		// Two more conversations, the live chat and an offers search, are seeded before either
		// screen opens.
		String live = open("indore", "0", "FREE", "0");
		say(live, "Suggest a good restaurant");
		say(live, "Where can I eat Chinese food?");
		say(live, "I need a doctor");
		String offers = open("indore", "0", "SEARCH", "1249");
		say(offers, "are there offers near me");
		RestaurantChatScreen liveChat = chat("0", "0", "FREE");
		// Starting the details screen from the card's intent checks that its extras are enough to
		// load the right place by name.
		RestaurantDetails best = start(RestaurantDetails.class, opens(card(liveChat, "Sarafa Sweets"), RestaurantDetails.class, "ID=103",
				"FROM_CHAT=true"));
		assertEquals("Sarafa Sweets", text(best, R.id.restaurant_details_name_textview));
		// A card's second shown text is its result count, singular for one place. Each count must
		// match the rows that the card's search then lists.
		assertEquals("1 place", texts(bubble(liveChat, "Chinese in Indore")).get(1));
		assertEquals(1, listed(opens(card(liveChat, "Chinese in Indore"), VerticalSearchScreen.class, "VERTICAL_ID#1", "SEARCH_TAG=Chinese")));
		assertEquals("2 places", texts(bubble(liveChat, "doctor in Indore")).get(1));
		assertEquals(2, listed(opens(card(liveChat, "doctor in Indore"), GenericSearchActivity.class, "VERTICAL_ID#7", "SEARCH_TAG=doctor",
				"OUTLET_ID=70")));
		RestaurantChatScreen offersChat = chat("0", "1249", "SEARCH");
		opens(card(offersChat, "food in Indore"), RewardsOfferActivity.class, "REWARDS_TYPE=local", "QUERY=food");
		bubble(offersChat, "food in Indore").findViewById(R.id.chat_item_receiver_attachment_layout).performLongClick();
		assertEquals("food in Indore", clipboard());

		// A question typed into the open screen goes through the send button and the background
		// queue, and its answer must render as a card like the seeded ones.
		EditText box = (EditText) liveChat.findViewById(R.id.restaurant_chat_edittext);
		box.setText("Suggest a good restaurant");
		liveChat.findViewById(R.id.restaurant_chat_sent_textview).performClick();
		runBackgroundWork();
		assertEquals("the live answer is a card too", "Sarafa Sweets", texts(lastMessage(liveChat)).get(0));
		opens(card(liveChat, "Sarafa Sweets"), RestaurantDetails.class, "ID=103");
		// The user's own bubble also copies its text on a long press.
		bubble(liveChat, "Suggest a good restaurant").performLongClick();
		assertEquals("Suggest a good restaurant", clipboard());

		// Once offline, a link click starts nothing and only shows the no-connection toast.
		offline();
		assertNull(link(chat, "12 AB Road, Vijay Nagar"));
		assertEquals(chat.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void longPressOnAnOlderSentMessageCopiesThatOne() {
		// Each question sits in exactly one bubble, so this proves a long press copies the pressed
		// message and not the latest one sent.
		RestaurantChatScreen chat = chat("1", "101", "OUTLET");
		EditText box = (EditText) chat.findViewById(R.id.restaurant_chat_edittext);
		for (String text : new String[] { "First question", "Second question" }) {
			box.setText(text);
			chat.findViewById(R.id.restaurant_chat_sent_textview).performClick();
			runBackgroundWork();
		}
		bubble(chat, "First question").performLongClick();
		assertEquals("First question", clipboard());
	}

	/**
	 * Reads the first item of the primary clip. If nothing was copied, the clip is null and this
	 * throws instead of failing an assertion.
	 */
	private String clipboard() {
		return ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0)
				.getText().toString();
	}
}
