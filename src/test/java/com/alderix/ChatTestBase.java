package com.alderix;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldetec.constant.Utiities;
import com.eldetec.network.JsonParser;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;

/** Chat tests: a short long-poll wait, calls to the server as input, and reading what a view shows. */
public abstract class ChatTestBase extends ServerTestBase {

	protected static final String USER = "7";

	@Before
	public void shortPolls() {
		System.setProperty("guide.chat.wait", "50");
		signIn(USER, "indore");
	}

	@After
	public void defaultPolls() {
		System.clearProperty("guide.chat.wait");
	}

	/** A GET to the server, as the app makes it. */
	protected static JSONObject get(String path) throws Exception {
		return new JsonParser().getJSONObjectFromUrl("http://api5.cityguide.example" + path);
	}

	/** Opens the user's conversation like RestaurantChatScreen does and gives its id. */
	protected static String open(String city, String vertical, String type, String entity) throws Exception {
		return get("/chat/conversationParameters/" + city + "/" + vertical + "/" + type + "/" + entity + "/" + USER
				+ "?search=&sendOnlineOrderMessage=false&x=0&y=0").getString("conversation_id");
	}

	protected static void say(String conversationId, String text) throws Exception {
		get("/chat/sendChat/" + conversationId + "?&user_id=" + USER + "&question=" + URLEncoder.encode(text, "UTF-8"));
	}

	/** RestaurantChatScreen's intent as its callers build it. */
	protected static Intent chatIntent(String vertical, String entity, String type, String chatId) {
		return new Intent().putExtra("VERTICAL_ID", vertical).putExtra("ENTITY_ID", entity).putExtra("ENTITY_TYPE", type)
				.putExtra("SEARCH_TAG", "").putExtra("CHAT_CITY", "indore").putExtra("CHAT_ID", chatId)
				.putExtra("ONLINE_ORDER_AVAILABLE", "false");
	}

	protected void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(online ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/** One round of background work: the queued tasks run once and their results are delivered. */
	protected void step() {
		shadowOf(Looper.getMainLooper()).idle();
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts of the shown TextViews under the view, in order. */
	protected static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	protected String pref(String key) {
		return Utiities.loadStringPreference(context, key);
	}
}
