/*
 * Robolectric tests of the home screen's list of the user's own chats. Chats are opened and
 * messaged through ChatTestBase helpers, and a HomeScreen started afterwards must show the chat
 * list in place of its scroll view. The list is ordered latest first, a row click opens that chat,
 * refresh picks up chats made after loading, a stored copy serves the list offline, and a long
 * press deletes a chat after confirmation. The private helpers lay out the list and skip its first
 * item, so row indices in these tests count only chat rows.
 */
package com.alderix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class HomeChatListTest extends ChatTestBase {

	/**
	 * Blank vertical and entity extras keep the home screen itself showing; HomeScreenTest shows
	 * that a non-empty VERTICAL_ID and ENTITY_ID forward straight to a chat.
	 */
	private HomeScreen home() {
		return start(HomeScreen.class, new Intent().putExtra("VERTICAL_ID", "").putExtra("VERTICAL_TITLE", "")
				.putExtra("ENTITY_ID", ""));
	}

	private static ListView list(HomeScreen home) {
		ListView list = (ListView) home.findViewById(R.id.chat_search_screen_vertical_list_view);
		// Measuring and laying out at a fixed 1080 by 4000 size makes the ListView create its
		// child views, so getChildAt returns real rows; 4000 is tall enough for the three rows
		// these tests make at most.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 4000);
		return list;
	}

	private static int rows(HomeScreen home) {
		// Subtracts the list's first item, which is not a chat row; with two chats getCount is 3
		// and this returns 2.
		return list(home).getCount() - 1;
	}

	private static View row(HomeScreen home, int i) {
		// Shifts past the same leading item, so row(home, 0) is the first chat; every call lays
		// the list out again, which picks up adapter changes after a refresh or a delete.
		return list(home).getChildAt(i + 1);
	}

	@Test
	public void listsMyChatsLatestFirstAndARowOpensItsChat() throws Exception {
		// The outlet chat is messaged, then the free chat, then the outlet chat again, so the
		// outlet ends up latest and must be row 0; reopening the same outlet is expected to give
		// back the same chat id.
		say(open("indore", "1", "OUTLET", "101"), "Hello");
		say(open("indore", "0", "FREE", "0"), "What is your phone number?");
		String outletChat = open("indore", "1", "OUTLET", "101");
		say(outletChat, "What is the cost for two?");
		HomeScreen home = home();

		assertEquals(View.VISIBLE, vis(home, R.id.chat_search_screen_vertical_list_view));
		assertEquals(View.GONE, vis(home, R.id.home_scroll_view));
		assertEquals(2, rows(home));
		assertEquals("Spice Garden", texts(row(home, 0)).get(0));
		// Row texts 1 to 3 are the locality line, the locality and the cost line of the outlet.
		assertEquals(Arrays.asList(" /Vijay Nagar", "Vijay Nagar", "About Rs. 600 for two people."), texts(row(home, 0)).subList(1, 4));
		assertEquals("the agent's answer is new", "1", texts(row(home, 0)).get(6));
		assertEquals("Live Chat", texts(row(home, 1)).get(0));

		row(home, 0).performClick();
		Intent chat = shadowOf(home).getNextStartedActivity();
		assertEquals(RestaurantChatScreen.class.getName(), chat.getComponent().getClassName());
		assertEquals(outletChat, chat.getStringExtra("CHAT_ID"));
		assertEquals("indore", chat.getStringExtra("CHAT_CITY"));
		// Joins the three extras so a single assertion checks vertical, entity and entity type
		// together.
		assertEquals("1/101/OUTLET", chat.getStringExtra("VERTICAL_ID") + "/" + chat.getStringExtra("ENTITY_ID") + "/"
				+ chat.getStringExtra("ENTITY_TYPE"));
	}

	@Test
	public void refreshShowsNewChatsAndOfflineTheStoredListShows() throws Exception {
		// With no chats yet, the scroll view shows and the chat list stays hidden.
		HomeScreen home = home();
		assertEquals(View.VISIBLE, vis(home, R.id.home_scroll_view));
		assertEquals(View.GONE, vis(home, R.id.chat_search_screen_vertical_list_view));

		say(open("indore", "1", "OUTLET", "102"), "Hi");
		say(open("indore", "1", "OUTLET", "101"), "Hi");
		// A new HomeScreen is started because the first one loaded before these chats existed.
		home = home();
		assertEquals(2, rows(home));
		// This chat is made after the screen loaded, so only the refresh can bring it in, and as
		// the latest it becomes row 0.
		say(open("indore", "1", "OUTLET", "103"), "Hi");
		home.findViewById(R.id.home_screen_chat_list_header_refresh_textview).performClick();
		runBackgroundWork();
		assertEquals("Sarafa Sweets", texts(row(home, 0)).get(0));
		assertEquals(3, rows(home));
		// A refresh with the server stopped must not wipe the stored rows: the offline start below
		// still finds all three.
		server.stop();
		home.findViewById(R.id.home_screen_chat_list_header_refresh_textview).performClick();
		runBackgroundWork();

		offline();
		// Started after offline(), this screen can only show the locally stored rows, and they
		// keep the latest-first order.
		HomeScreen offline = home();
		assertEquals(3, rows(offline));
		assertEquals("local table: latest first", "Sarafa Sweets", texts(row(offline, 0)).get(0));
		assertEquals("Pizza Point", texts(row(offline, 2)).get(0));
	}

	@Test
	public void longPressDeletesAChatAfterYes() throws Exception {
		say(open("indore", "1", "OUTLET", "101"), "Hi");
		say(open("indore", "1", "OUTLET", "102"), "Hi");
		HomeScreen home = home();

		// The long press asks for confirmation; the negative button must leave both chats in
		// place.
		row(home, 1).performLongClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you really want to delete this chat conversation ?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		runBackgroundWork();
		assertEquals(2, rows(home));

		row(home, 1).performLongClick();
		// The positive button deletes the second row's chat; chats() from the base class must then
		// also report a single chat.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		runBackgroundWork();
		assertEquals(1, rows(home));
		assertEquals("Pizza Point", texts(row(home, 0)).get(0));
		assertEquals(1, chats().length());
	}
}
