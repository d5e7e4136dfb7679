package com.alderix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RestaurantChatScreenTest extends ChatTestBase {

	private RestaurantChatScreen chat(Intent intent) {
		return start(RestaurantChatScreen.class, intent);
	}

	private static ViewGroup messages(RestaurantChatScreen chat) {
		return (ViewGroup) chat.findViewById(R.id.restaurant_chat_linear_layout);
	}

	private static List<String> last(RestaurantChatScreen chat) {
		return texts(messages(chat).getChildAt(messages(chat).getChildCount() - 1));
	}

	private static View typing(RestaurantChatScreen chat) {
		return chat.findViewById(R.id.restaurant_chat_type_indicator_view);
	}

	@Test
	public void opensAnOutletChatWithDetailsButtonsFaqAndHistory() throws Exception {
		String id = open("indore", "1", "OUTLET", "101");
		say(id, "what is the COST for two");
		RestaurantChatScreen chat = chat(chatIntent("1", "101", "OUTLET", id));

		assertEquals("Spice Garden", ((TextView) chat.findViewById(R.id.restaurant_chat_name_textview)).getText().toString());
		assertEquals("indore", ((TextView) chat.findViewById(R.id.restaurant_chat_subzone_textview)).getText().toString());
		assertEquals(Arrays.asList("View details", "What's good", "Book a table", "Order online", "My rewards",
				"Get directions", "More North Indian places"), texts(chat.findViewById(R.id.restaurant_chat_button_layout)));
		List<String> faq = texts(chat.findViewById(R.id.restaurant_chat_faq_layout));
		assertEquals(8, faq.size());
		assertTrue(faq.containsAll(Arrays.asList("Can I book a table?", "Do you deliver?", "What is the cost for two?")));
		assertEquals(View.VISIBLE, chat.findViewById(R.id.restaurant_chat_faq_scrollview).getVisibility());
		assertEquals(Arrays.asList("Spice Garden usually replies within 5 minutes."),
				texts(chat.findViewById(R.id.restaurant_chat_service_message_textview)));
		assertEquals(Arrays.asList("Today"), texts(messages(chat).getChildAt(0)));
		assertEquals(Arrays.asList("Me", "what is the COST for two"), texts(messages(chat).getChildAt(1)).subList(0, 2));
		assertEquals(Arrays.asList("Support Agent", "About Rs. 600 for two people.", "Rs. 600"), last(chat).subList(0, 3));
		assertEquals(3, messages(chat).getChildCount());

		chat.findViewById(R.id.restaurant_chat_faq_show_more_textview).performClick();
		assertEquals(View.GONE, chat.findViewById(R.id.restaurant_chat_faq_scrollview).getVisibility());
		chat.findViewById(R.id.restaurant_chat_faq_show_more_textview).performClick();
		((ViewGroup) chat.findViewById(R.id.restaurant_chat_faq_layout)).getChildAt(2).findViewById(R.id.search_screen_list_item_textvieww).performClick();
		assertEquals(faq.get(2), ((EditText) chat.findViewById(R.id.restaurant_chat_edittext)).getText().toString());
		assertEquals(View.GONE, chat.findViewById(R.id.restaurant_chat_faq_scrollview).getVisibility());
	}

	@Test
	public void homeBarChatsAndFailures() throws Exception {
		RestaurantChatScreen live = chat(chatIntent("0", "0", "FREE", "0"));
		assertEquals("Live Chat", ((TextView) live.findViewById(R.id.restaurant_chat_name_textview)).getText().toString());
		assertEquals(Arrays.asList("Our agents answer from 9 AM to 11 PM."),
				texts(live.findViewById(R.id.restaurant_chat_service_message_textview)));
		setOnline(false);
		RestaurantChatScreen offline = chat(chatIntent("0", "0", "FREE", "0"));
		assertEquals("the copy stored under CHAT_ID", "Live Chat", ((TextView) offline.findViewById(R.id.restaurant_chat_name_textview)).getText().toString());
		setOnline(true);
		assertEquals("Offers", ((TextView) chat(chatIntent("0", "1249", "SEARCH", "0"))
				.findViewById(R.id.restaurant_chat_name_textview)).getText().toString());
		RestaurantChatScreen delivery = chat(chatIntent("1200", "1057", "SEARCH", "0").putExtra("SEARCH_TAG", "delivery"));
		assertEquals("Food Delivery", ((TextView) delivery.findViewById(R.id.restaurant_chat_name_textview)).getText().toString());
		assertEquals("the search term picks the questions", Arrays.asList("How long does delivery take?"),
				texts(delivery.findViewById(R.id.restaurant_chat_faq_layout)));
		assertEquals(3, texts(delivery.findViewById(R.id.restaurant_chat_button_layout)).size());

		RestaurantChatScreen order = chat(chatIntent("1", "103", "OUTLET", "0").putExtra("ONLINE_ORDER_AVAILABLE", "true"));
		assertEquals("Sarafa Sweets does not take online orders yet. Tell us what you would like and we will arrange it.",
				last(order).get(1));
		assertEquals(View.GONE, order.findViewById(R.id.restaurant_chat_service_message_textview).getVisibility());

		RestaurantChatScreen unknown = chat(chatIntent("1", "999", "OUTLET", "0"));
		assertEquals(View.VISIBLE, unknown.findViewById(R.id.chat_detail_no_connection_layout).getVisibility());
		assertEquals("Something Went Wrong", ((TextView) unknown.findViewById(R.id.chat_detail_no_internet_connection_title_textview)).getText().toString());

	}

	@Test
	public void sendsATextAndTheAgentTypesThenAnswers() throws Exception {
		RestaurantChatScreen chat = chat(chatIntent("1", "101", "OUTLET", "0"));
		EditText box = (EditText) chat.findViewById(R.id.restaurant_chat_edittext);
		box.setText("Do you deliver?");
		assertEquals(View.VISIBLE, chat.findViewById(R.id.restaurant_chat_sent_textview).getVisibility());
		assertEquals(View.GONE, chat.findViewById(R.id.restaurant_chat_camera_imageview).getVisibility());
		chat.findViewById(R.id.restaurant_chat_sent_textview).performClick();
		assertEquals("", box.getText().toString());
		assertEquals(Arrays.asList("Me", "Do you deliver?"), last(chat).subList(0, 2));

		boolean typed = false;
		for (int i = 0; i < 4 && !typed; i++) {
			step();
			typed = typing(chat).getVisibility() == View.VISIBLE;
		}
		assertTrue("the agent is shown typing", typed);
		step();
		assertEquals(View.GONE, typing(chat).getVisibility());
		assertEquals(Arrays.asList("Support Agent", "Yes, you can order food from Spice Garden online.", "Order Food"),
				last(chat).subList(0, 3));

		box.setText("Table for four tonight");
		box.onEditorAction(EditorInfo.IME_ACTION_SEND);
		runBackgroundWork();
		assertEquals("no FAQ matches: no answer", Arrays.asList("Me", "Table for four tonight"), last(chat).subList(0, 2));
		JSONObject row = get("/chat/chatHistory/" + USER + "/1").getJSONArray("data").getJSONObject(0);
		assertEquals("Table for four tonight", row.getString("message"));

		setOnline(false);
		box.setText("Hello?");
		chat.findViewById(R.id.restaurant_chat_sent_textview).performClick();
		assertEquals(chat.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
		assertEquals("Hello?", box.getText().toString());
	}
}
