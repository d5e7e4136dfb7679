/*
 * Shared setup and helpers for the chat tests. Each test signs in user 7 in Indore with a short
 * chat wait set as a system property, which is cleared again afterwards. The static helpers call
 * the test server's chat endpoints directly to seed conversations. The remaining helpers start the
 * chat screen, run queued work and search view trees for shown text.
 */
package com.alderix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldetec.network.JsonParser;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;

/** Chat tests: short long polls, server calls as input, reading the screens. */
public abstract class ChatTestBase extends ServerTestBase {

	protected static final String USER = "7";

	@Before
	public void shortPolls() {
		System.setProperty("guide.chat.wait", "50");
		signIn(USER, "indore");
	}

	@After
	public void defaultPolls() {
		// Cleared so the value does not carry over into test classes that expect the default wait.
		System.clearProperty("guide.chat.wait");
	}

	protected static JSONObject get(String path) throws Exception {
		return new JsonParser().getJSONObjectFromUrl("http://api5.cityguide.example" + path);
	}

	/** Opens the user's conversation and gives its id. */
	protected static String open(String city, String vertical, String type, String entity) throws Exception {
		// The path order is city, vertical, type, entity, unlike chat(), which takes vertical,
		// entity, type. The empty search parameter is still sent.
		return get("/chat/conversationParameters/" + city + "/" + vertical + "/" + type + "/" + entity + "/" + USER
				+ "?search=").getString("conversation_id");
	}

	/**
	 * The question is form-encoded, so Do you deliver? travels as Do+you+deliver%3F.
	 */
	protected static void say(String conversationId, String text) throws Exception {
		get("/chat/sendChat/" + conversationId + "?&user_id=" + USER + "&question=" + URLEncoder.encode(text, "UTF-8"));
	}

	protected static org.json.JSONArray chats() throws Exception {
		return get("/chat/chatHistory/" + USER + "/1").getJSONArray("data");
	}

	/** RestaurantChatScreen's intent as its callers build it. */
	protected static Intent chatIntent(String vertical, String entity, String type, String chatId) {
		// All extras are Strings, even the ONLINE_ORDER_AVAILABLE flag, and SEARCH_TAG is always
		// empty.
		return new Intent().putExtra("VERTICAL_ID", vertical).putExtra("ENTITY_ID", entity).putExtra("ENTITY_TYPE", type)
				.putExtra("SEARCH_TAG", "").putExtra("CHAT_CITY", "indore").putExtra("CHAT_ID", chatId)
				.putExtra("ONLINE_ORDER_AVAILABLE", "false");
	}

	protected RestaurantChatScreen chat(String vertical, String entity, String type) {
		return start(RestaurantChatScreen.class, chatIntent(vertical, entity, type, "0"));
	}

	/** The queued tasks run once and their results are delivered. */
	protected void step() {
		// The first idle lets the main thread hand its work to the executor, runAll runs that
		// work, and the second idle delivers the posted results. Tasks queued by those results
		// wait for the next step.
		shadowOf(Looper.getMainLooper()).idle();
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static Intent click(Activity activity, View view) {
		view.performClick();
		// This consumes the next started intent, so a null result means the click started nothing.
		return shadowOf(activity).getNextStartedActivity();
	}

	protected static int vis(Object in, int id) {
		// Searches under either an activity or a view; any other object throws ClassCastException.
		return (in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id)).getVisibility();
	}

	/** The latest chat message that shows the text. */
	protected static View bubble(RestaurantChatScreen chat, String text) {
		ViewGroup messages = (ViewGroup) chat.findViewById(R.id.restaurant_chat_linear_layout);
		// Scans from the bottom, so the newest message containing the text wins. It fails with an
		// AssertionError when none matches.
		for (int i = messages.getChildCount() - 1; i >= 0; i--) {
			if (texts(messages.getChildAt(i)).contains(text)) {
				return messages.getChildAt(i);
			}
		}
		throw new AssertionError("no message " + text);
	}

	protected static View lastMessage(RestaurantChatScreen chat) {
		ViewGroup messages = (ViewGroup) chat.findViewById(R.id.restaurant_chat_linear_layout);
		// Gives null when there are no messages, because getChildAt returns null for an index out
		// of range.
		return messages.getChildAt(messages.getChildCount() - 1);
	}

	/** The texts of the shown TextViews under the view. */
	protected static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// Invisible and gone views are skipped together with all their children, so the list holds
		// only what is shown, in depth-first order.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty TextViews add nothing, so an index such as get(1) counts only non-empty shown
		// texts.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
