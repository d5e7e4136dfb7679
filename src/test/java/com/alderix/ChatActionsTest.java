package com.alderix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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

import com.eldetec.constant.Utiities;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Quick buttons, the agent's links and cards, copying and sharing an address (E4, E5). */
public class ChatActionsTest extends ChatTestBase {

	private RestaurantChatScreen chat(String vertical, String entity, String type) {
		return start(RestaurantChatScreen.class, chatIntent(vertical, entity, type, "0"));
	}

	/** Clicks the view and gives the intent it started. */
	private static Intent click(Activity activity, View view) {
		view.performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	private static Intent button(RestaurantChatScreen chat, int i) {
		return click(chat, ((ViewGroup) chat.findViewById(R.id.restaurant_chat_button_layout)).getChildAt(i));
	}

	/** The message bubble that shows the text. */
	private static View bubble(RestaurantChatScreen chat, String text) {
		ViewGroup messages = (ViewGroup) chat.findViewById(R.id.restaurant_chat_linear_layout);
		for (int i = messages.getChildCount() - 1; i >= 0; i--) {
			if (texts(messages.getChildAt(i)).contains(text)) {
				return messages.getChildAt(i);
			}
		}
		throw new AssertionError("no message " + text);
	}

	private static Intent link(RestaurantChatScreen chat, String text) {
		return click(chat, bubble(chat, text).findViewById(R.id.chat_item_receiver_view_link_textview));
	}

	private static Intent card(RestaurantChatScreen chat, String title) {
		return click(chat, bubble(chat, title).findViewById(R.id.chat_item_receiver_attachment_layout));
	}

	/** Checks the screen and the extras ("KEY=value"; an int extra as "KEY#value"). */
	private static void opens(Intent intent, Class<?> screen, String... extras) {
		assertEquals(screen.getName(), intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName());
		for (String extra : extras) {
			String[] kv = extra.split("[=#]", 2);
			assertEquals(extra, kv[1], extra.contains("#") ? String.valueOf(intent.getIntExtra(kv[0], -1)) : intent.getStringExtra(kv[0]));
		}
	}

	@Test
	public void quickButtonsOpenTheirScreens() throws Exception {
		Utiities.SaveStringPreferences(context, "CURRENT_LATTITUDE", "23.25");
		Utiities.SaveStringPreferences(context, "CURRENT_LONGITUDE", "77.41");
		RestaurantChatScreen chat = chat("1", "101", "OUTLET");
		opens(button(chat, 0), RestaurantDetails.class, "ID=101", "CITY_NAME=indore", "VIEW_TYPE=", "FROM_CHAT=true");
		opens(button(chat, 1), RestaurantDetails.class, "ID=101", "VIEW_TYPE=whats_good", "FROM_CHAT=true");
		opens(button(chat, 2), RestaurantBookTableActivity.class, "OUTLET_NAME=Spice Garden", "OUTLET_ID=101",
				"OUTLET_TYPE=", "OUTLET_ADDRESS=Vijay Nagar");
		opens(button(chat, 3), RestaurantMenuActivity.class, "OUTLET_ID=101", "CATEGORY_ID=1", "OUTLET_ADDRESS=Vijay Nagar");
		Intent rewards = button(chat, 4);
		opens(rewards, RewardsOfferActivity.class, "REWARDS_TYPE=all", "ADD_OFFER=");
		shadowOf(chat).receiveResult(rewards, Activity.RESULT_CANCELED, null);
		assertNull("coming back from rewards is not a camera result", ShadowToast.getTextOfLatestToast());
		Intent directions = button(chat, 5);
		assertEquals("http://maps.google.com/maps?saddr=23.25,77.41&daddr=22.7533,75.8937", directions.getDataString());
		opens(button(chat, 6), VerticalSearchScreen.class, "VERTICAL_ID#1", "SEARCH_TAG=North Indian",
				"SEARCH_TYPE=search", "PLACE_HOLDER=Search restaurants in Indore");
		opens(click(chat, chat.findViewById(R.id.restaurant_chat_screen_info_imageview)), RestaurantDetails.class,
				"ID=101", "VIEW_TYPE=all");

		RestaurantChatScreen hotel = chat("3", "301", "OUTLET");
		opens(button(hotel, 0), HotelDetails.class, "ID=301", "OUTLET_TYPE=3", "FROM_CHAT=true");
		opens(button(hotel, 2), HotelSearchScreen.class, "VERTICAL_ID#3", "SEARCH_TAG=Rajwada", "CHECKIN_DATE=");
		opens(click(hotel, hotel.findViewById(R.id.restaurant_chat_screen_info_imageview)), HotelDetails.class, "ID=301");
		opens(button(chat("4", "401", "OUTLET"), 2), HotelSearchScreen.class, "VERTICAL_ID#4", "SEARCH_TAG=Palasia");
		RestaurantChatScreen doctor = chat("7", "701", "OUTLET");
		opens(button(doctor, 0), GenaricDetails.class, "VERTICAL_ID=7", "ITEM_ID=701", "FROM_CHAT=true");
		opens(button(doctor, 2), GenericSearchActivity.class, "VERTICAL_ID#7", "SEARCH_TAG=Pediatrician", "OUTLET_ID=701");

		RestaurantChatScreen live = chat("0", "0", "FREE");
		opens(button(live, 0), EventSearchScreen.class, "FILTER=week");
		opens(button(live, 1), MovieSearch.class, "SEARCH_TYPE=nearby", "TEXT=Movie");
		opens(button(live, 2), MovieSearch.class, "TEXT=Cinema");
		opens(button(live, 3), RewardsOfferActivity.class, "REWARDS_TYPE=special", "QUERY=");
		opens(button(live, 4), MyOnlineOrders.class, "TYPE=order");
		RestaurantChatScreen offers = chat("0", "1249", "SEARCH");
		opens(button(offers, 0), OnlineOffersListActivity.class, "OFFER_CATOGORY_ID=1", "OFFER_TYPE=online",
				"HEADER=Online coupons");
		opens(button(offers, 2), RewardsOfferActivity.class, "REWARDS_TYPE=local", "QUERY=");
		opens(button(chat("1200", "1057", "SEARCH"), 0), OrderListActivity.class, "ORDER_CATOGORY_ID=1");

		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		RestaurantChatScreen noLocation = chat("1", "101", "OUTLET");
		assertNull(button(noLocation, 5));
		assertEquals("Please enable the location services in settings section, in order to get the directions.",
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void agentLinksAndCardsOpenTheirScreensAndLongPressCopies() throws Exception {
		String outlet = open("indore", "1", "OUTLET", "101");
		for (String question : new String[] { "What is your phone number?", "Can I book a table?", "Do you deliver?",
				"What is good here?", "Where are you located?", "Can I see some photos?", "Can I see the menu?" }) {
			say(outlet, question);
		}
		RestaurantChatScreen chat = chat("1", "101", "OUTLET");
		assertNull(link(chat, "You can call Spice Garden on 07314000101."));
		Dialog call = ShadowDialog.getLatestDialog();
		Intent dial = click(chat, ((ViewGroup) call.findViewById(R.id.chat_list_call_container_layout)).getChildAt(0));
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:07314000101", dial.getDataString());
		opens(link(chat, "Yes, Spice Garden takes table bookings."), RestaurantBookTableActivity.class,
				"OUTLET_NAME=Spice Garden", "OUTLET_ID=101", "OUTLET_TYPE=", "OUTLET_ADDRESS=Vijay Nagar");
		opens(link(chat, "Yes, you can order food from Spice Garden online."), RestaurantMenuActivity.class,
				"OUTLET_ID=101", "CATEGORY_ID=1");
		opens(link(chat, "Our guests love our North Indian,Chinese dishes."), RestaurantDetails.class, "ID=101",
				"VIEW_TYPE=whats_good");
		opens(link(chat, "12 AB Road, Vijay Nagar"), MyOnlineOrders.class, "TYPE=http://maps.google.com/maps?daddr=22.7533,75.8937");
		opens(link(chat, "Here are the photos of Spice Garden."), FullScreenViewActivity.class, "TYPE=photos",
				"VERTICAL_TYPE=restaurant", "CITY_NAME=indore", "ID=101");
		opens(link(chat, "Here is the menu of Spice Garden."), MyOnlineOrders.class, "TYPE=http://www.cityguide.example/indore/menu/101");
		bubble(chat, "Here is the menu of Spice Garden.").findViewById(R.id.chat_item_receiver_layout).performLongClick();
		assertEquals("Here is the menu of Spice Garden.", clipboard());

		String live = open("indore", "0", "FREE", "0");
		say(live, "Suggest a good restaurant");
		say(live, "Where can I eat Chinese food?");
		say(live, "I need a doctor");
		String offers = open("indore", "0", "SEARCH", "1249");
		say(offers, "Are there any coupons?");
		say(offers, "are there offers near me");
		RestaurantChatScreen liveChat = chat("0", "0", "FREE");
		opens(card(liveChat, "Sarafa Sweets"), RestaurantDetails.class, "ID=103", "VIEW_TYPE=all", "FROM_CHAT=true");
		assertEquals("1 place", texts(bubble(liveChat, "Chinese in Indore")).get(1));
		opens(card(liveChat, "Chinese in Indore"), VerticalSearchScreen.class, "VERTICAL_ID#1", "SEARCH_TAG=Chinese");
		opens(card(liveChat, "doctor in Indore"), GenericSearchActivity.class, "VERTICAL_ID#7", "SEARCH_TAG=doctor", "OUTLET_ID=71");
		RestaurantChatScreen offersChat = chat("0", "1249", "SEARCH");
		opens(card(offersChat, "Online coupons in Indore"), OnlineOffersListActivity.class, "OFFER_CATOGORY_ID=",
				"HEADER=Online coupons");
		opens(card(offersChat, "food in Indore"), RewardsOfferActivity.class, "REWARDS_TYPE=local", "QUERY=food");
		bubble(offersChat, "food in Indore").findViewById(R.id.chat_item_receiver_attachment_layout).performLongClick();
		assertEquals("food in Indore", clipboard());

		EditText box = (EditText) liveChat.findViewById(R.id.restaurant_chat_edittext);
		box.setText("Suggest a good restaurant");
		liveChat.findViewById(R.id.restaurant_chat_sent_textview).performClick();
		runBackgroundWork();
		ViewGroup messages = (ViewGroup) liveChat.findViewById(R.id.restaurant_chat_linear_layout);
		assertEquals("the live answer is a card too", "Sarafa Sweets", texts(messages.getChildAt(messages.getChildCount() - 1)).get(0));
		opens(card(liveChat, "Sarafa Sweets"), RestaurantDetails.class, "ID=103");
		messages.getChildAt(messages.getChildCount() - 2).performLongClick();
		assertEquals("Suggest a good restaurant", clipboard());

		setOnline(false);
		assertNull(card(liveChat, "Sarafa Sweets"));
		assertNull(link(chat, "12 AB Road, Vijay Nagar"));
		assertEquals(chat.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sharesASavedAddress() throws Exception {
		RestaurantChatScreen chat = chat("1", "101", "OUTLET");
		chat.findViewById(R.id.restaurant_chat_camera_imageview).performClick();
		Intent addresses = click(chat, ShadowDialog.getLatestDialog().findViewById(R.id.chat_share_address_layout));
		opens(addresses, RestaurantMenuAddressActivity.class, "OUTLET_ID=", "VERTICAL_ID=1");
		shadowOf(chat).receiveResult(addresses, Activity.RESULT_OK,
				new Intent().putExtra("ADDRESS_1", "5 MG Road").putExtra("ADDRESS_2", "Palasia"));
		ViewGroup messages = (ViewGroup) chat.findViewById(R.id.restaurant_chat_linear_layout);
		assertEquals("Me", texts(messages.getChildAt(messages.getChildCount() - 1)).get(0));
		assertEquals("5 MG Road, Palasia", texts(messages.getChildAt(messages.getChildCount() - 1)).get(1));
		runBackgroundWork();
		assertEquals("5 MG Road, Palasia", get("/chat/chatHistory/" + USER + "/1").getJSONArray("data").getJSONObject(0)
				.getString("message"));
	}

	private String clipboard() {
		return ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0)
				.getText().toString();
	}
}
