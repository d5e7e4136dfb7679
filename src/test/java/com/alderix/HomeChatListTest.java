package com.alderix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class HomeChatListTest extends ChatTestBase {

	private HomeScreen home() {
		return start(HomeScreen.class, new Intent().putExtra("VERTICAL_ID", "").putExtra("VERTICAL_TITLE", "")
				.putExtra("ENTITY_ID", ""));
	}

	/** The list's rows (the header left out), laid out. */
	private static ListView list(HomeScreen home) {
		ListView list = (ListView) home.findViewById(R.id.chat_search_screen_vertical_list_view);
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 4000);
		return list;
	}

	private static int rows(HomeScreen home) {
		return list(home).getCount() - 1;
	}

	private static View row(HomeScreen home, int i) {
		return list(home).getChildAt(i + 1);
	}

	@Test
	public void listsMyChatsLatestFirstAndARowOpensItsChat() throws Exception {
		say(open("indore", "1", "OUTLET", "101"), "Hello");
		say(open("indore", "0", "FREE", "0"), "What is your phone number?");
		String outletChat = open("indore", "1", "OUTLET", "101");
		say(outletChat, "What is the cost for two?");
		HomeScreen home = home();

		ListView list = list(home);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.home_scroll_view).getVisibility());
		assertEquals(2, rows(home));
		assertEquals("Spice Garden", texts(row(home, 0)).get(0));
		assertTrue(texts(row(home, 0)).containsAll(java.util.Arrays.asList(" /Vijay Nagar", "Vijay Nagar",
				"About Rs. 600 for two people.", "1")));
		assertEquals("Live Chat", texts(row(home, 1)).get(0));
		assertTrue(texts(row(home, 1)).contains("What is your phone number?"));

		row(home, 0).performClick();
		Intent chat = shadowOf(home).getNextStartedActivity();
		assertEquals(RestaurantChatScreen.class.getName(), chat.getComponent().getClassName());
		assertEquals(outletChat, chat.getStringExtra("CHAT_ID"));
		assertEquals("indore", chat.getStringExtra("CHAT_CITY"));
		assertEquals("1", chat.getStringExtra("VERTICAL_ID"));
		assertEquals("101", chat.getStringExtra("ENTITY_ID"));
		assertEquals("OUTLET", chat.getStringExtra("ENTITY_TYPE"));
		assertEquals("", chat.getStringExtra("SEARCH_TAG"));
		assertEquals("false", chat.getStringExtra("ONLINE_ORDER_AVAILABLE"));
	}

	@Test
	public void refreshShowsNewChatsAndOfflineTheStoredListShows() throws Exception {
		HomeScreen home = home();
		assertEquals(View.VISIBLE, home.findViewById(R.id.home_scroll_view).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.chat_search_screen_vertical_list_view).getVisibility());

		say(open("indore", "1", "OUTLET", "102"), "Hi");
		say(open("indore", "1", "OUTLET", "101"), "Hi");
		home = home();
		assertEquals(2, rows(home));
		say(open("indore", "1", "OUTLET", "103"), "Hi");
		home.findViewById(R.id.home_screen_chat_list_header_refresh_textview).performClick();
		runBackgroundWork();
		assertEquals("Sarafa Sweets", texts(row(home, 0)).get(0));
		assertEquals(3, rows(home));

		setOnline(false);
		HomeScreen offline = home();
		assertEquals(3, rows(offline));
		assertEquals("the local table gives the latest chat first", "Sarafa Sweets", texts(row(offline, 0)).get(0));
		assertEquals("Pizza Point", texts(row(offline, 2)).get(0));
	}

	@Test
	public void longPressDeletesAChatAfterYes() throws Exception {
		String first = open("indore", "1", "OUTLET", "101");
		say(first, "Hi");
		say(open("indore", "1", "OUTLET", "102"), "Hi");
		HomeScreen home = home();

		row(home, 1).performLongClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you really want to delete this chat conversation ?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		runBackgroundWork();
		assertEquals(2, rows(home));

		row(home, 1).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		runBackgroundWork();
		assertEquals(1, rows(home));
		assertEquals("Pizza Point", texts(row(home, 0)).get(0));
		JSONObject left = get("/chat/chatHistory/" + USER + "/1");
		assertEquals(1, left.getJSONArray("data").length());
		assertEquals("a cleared chat opens empty", 0, get("/chat/conversationParameters/indore/1/OUTLET/101/" + USER
				+ "?search=&sendOnlineOrderMessage=false").getJSONArray("chat_history").length());
		assertEquals(false, get("/chat/clearConversation/999").getBoolean("status"));
	}
}
