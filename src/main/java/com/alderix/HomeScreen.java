/*
 * Serves as the home screen: it greets the user, shows the chosen city, lists past chat
 * conversations and opens the chat, search, offers, delivery, profile and city screens from its
 * buttons. On each resume it either starts MyAsyncTask with this activity as its listener or, when
 * there is no connection, loads the cached history from ChatDBController. The listener callbacks
 * beforeProcesisng, doInBackground and onTaskComplete share chatList, pageNumber and
 * socketException: the first resets them and the views, the second downloads the history into
 * chatList and the local table, and the third picks which view to show. showChatDeleteDialog
 * confirms a deletion and runs deleteChatConversation, whose success reruns onResume to reload the
 * list.
 */
package com.alderix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.eldetec.adpater.ChatAdapter;
import com.eldetec.constant.AppsConstant;
import com.eldetec.constant.Utiities;
import com.eldetec.location.ChatDBController;
import com.eldetec.network.AsyncTaskCompleteListener;
import com.eldetec.network.ConnectionDetector;
import com.eldetec.network.JsonParser;
import com.eldetec.network.MyAsyncTask;
import com.eldetec.objects.Chat;
import com.eldetec.widgets.CustomTextView;
import com.eldetec.widgets.ProgressWheel;
import com.alderix.EldeTecApplication.TrackerName;

import java.util.ArrayList;
import java.util.Collections;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeScreen extends Activity implements OnClickListener,
		OnItemClickListener, AsyncTaskCompleteListener,
		OnItemLongClickListener {

	private LayoutInflater inflater;
	private ConnectionDetector cd;
	/**
	 * mTxtUserName sits in the main layout and mTxtHeaderUserName in the list header; onResume
	 * gives both the same greeting.
	 */
	private CustomTextView mTxtUserName, mTxtCityName, mTxtHeaderUserName;
	private JsonParser jsonParser;
	/**
	 * Filled by doInBackground and read by onTaskComplete; replaced by the cached list when
	 * offline and cleared before each download.
	 */
	private ArrayList<Chat> chatList;
	private ChatAdapter chatAdpater;
	private String userId;
	private ListView chatVerticalListView;
	private ChatDBController chatDBController;
	private AlertDialog.Builder alertDialog;
	private ProgressWheel progressWheel;
	/**
	 * Reset to 1 in beforeProcesisng on every load, so only that page of the history is requested.
	 */
	private int pageNumber;
	private String userName;
	/**
	 * Set true by any exception in doInBackground, not only network ones, and read by
	 * onTaskComplete to choose the failure layout.
	 */
	private boolean socketException = false;
	private Intent intent;
	private Bundle bundle;
	/**
	 * The empty defaults stand when the activity starts without extras, which keeps the redirect
	 * check in onCreate from firing.
	 */
	private String verticalId = "", verticalTitle = "", entityId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_screen_new);
		((EldeTecApplication) getApplication())
				.getTracker(TrackerName.APP_TRACKER);

		bundle = getIntent().getExtras();

		if (bundle != null) {
			verticalId = bundle.getString("VERTICAL_ID");
			verticalTitle = bundle.getString("VERTICAL_TITLE");
			entityId = bundle.getString("ENTITY_ID");
		}

		cd = new ConnectionDetector(getApplicationContext());
		jsonParser = new JsonParser();
		chatDBController = new ChatDBController(getApplicationContext());
		alertDialog = new AlertDialog.Builder(this);
		userId = Utiities.loadStringPreference(HomeScreen.this, "USER_ID");
		// The inflater must exist before initiateViews runs, since that method uses it to build
		// the list header.
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initiateViews();

		chatList = new ArrayList<Chat>();
		// When the stored city name is "0", a default city is saved first so the label set below
		// shows a real name.
		if (Utiities.loadStringPreference(getApplicationContext(), "CITY_NAME")
				.equals("0")) {
			Utiities.SaveStringPreferences(getApplicationContext(), "CITY_NAME",
					"Indore");
		}
		mTxtCityName.setText(Utiities.loadStringPreference(
				getApplicationContext(), "CITY_NAME"));

		// A vertical id without a title means the caller wants one outlet's chat, e.g. VERTICAL_ID
		// "12" with no VERTICAL_TITLE opens RestaurantChatScreen in OUTLET mode at once, with this
		// screen left beneath it on the back stack.
		if (verticalTitle.equals("") && !verticalId.equals("")) {
			intent = new Intent(getApplicationContext(),
					RestaurantChatScreen.class);
			intent.putExtra("VERTICAL_ID", verticalId);
			intent.putExtra("ENTITY_ID", entityId);
			intent.putExtra("ENTITY_TYPE", "OUTLET");
			intent.putExtra("SEARCH_TAG", "");
			intent.putExtra("CHAT_CITY",
					Utiities.loadStringPreference(HomeScreen.this, "CITY_TITLE"));
			intent.putExtra("CHAT_ID", "0");
			intent.putExtra("ONLINE_ORDER_AVAILABLE", "false");
			startActivity(intent);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with reportActivityStop in onStop so analytics sees this screen's visible span.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Shared static flag: cleared here and set again in onResume.
		EldeTecApplication.isInForeground = false;
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	private void initiateViews() {
		mTxtUserName = (CustomTextView) findViewById(R.id.home_screen_explore_user_name_textview);
		mTxtCityName = (CustomTextView) findViewById(R.id.home_screen_city_textview);
		chatVerticalListView = (ListView) findViewById(R.id.chat_search_screen_vertical_list_view);
		progressWheel = (ProgressWheel) findViewById(R.id.home_screen_progress_bar);

		chatVerticalListView.setOnItemClickListener(this);
		// The long-click handler consumes the press, so a long press never also counts as a tap.
		chatVerticalListView.setOnItemLongClickListener(this);

		findViewById(R.id.home_screen_new_live_chat_imageview)
				.setOnClickListener(this);
		findViewById(R.id.home_screen_new_search_imageview).setOnClickListener(
				this);
		findViewById(R.id.home_screen_new_offers_imageview).setOnClickListener(
				this);
		findViewById(R.id.home_screen_new_delivery_imageview)
				.setOnClickListener(this);
		findViewById(R.id.home_screen_new_profile_imageview)
				.setOnClickListener(this);
		findViewById(R.id.home_screen_new_city_linear_layout)
				.setOnClickListener(this);

		// The ListView is passed only for layout parameters; attachToRoot is false because
		// addHeaderView attaches it. It is added before any adapter is set, and as position 0 it
		// shifts list positions one past chatList indices.
		View chatListtHeaderView = inflater.inflate(
				R.layout.home_screen_chat_list_header_layout,
				chatVerticalListView, false);
		chatVerticalListView.addHeaderView(chatListtHeaderView);

		mTxtHeaderUserName = (CustomTextView) chatListtHeaderView
				.findViewById(R.id.home_screen_chat_list_header_user_name_textview);
		// The header's refresh text runs the same download as onResume.
		chatListtHeaderView.findViewById(
				R.id.home_screen_chat_list_header_refresh_textview)
				.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		EldeTecApplication.isInForeground = true;
		userName = Utiities.loadStringPreference(HomeScreen.this, "USER_NAME");

		// Keeps only the first word and capitalises it, e.g. "ab cd" becomes "ab" and shows "Hello
		// Ab".
		try {
			if (userName.indexOf(" ") != -1) {
				userName = userName.substring(0, userName.indexOf(' '));
			}
			mTxtUserName.setText("Hello "
					+ userName.substring(0, 1).toUpperCase()
					+ userName.substring(1));
			mTxtHeaderUserName.setText("Hello "
					+ userName.substring(0, 1).toUpperCase()
					+ userName.substring(1));
		} catch (StringIndexOutOfBoundsException e) {
			// An empty name, or one starting with a space, leaves an empty string whose
			// substring(0, 1) throws; the greeting then keeps its previous text.
			e.printStackTrace();
		}

		if (cd.isConnectingToInternet()) {
			// From API 11 plain execute runs tasks one after another, so the pool executor lets
			// this load run beside other tasks; older devices use execute.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				new MyAsyncTask(this).executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				new MyAsyncTask(this).execute();
			}

		} else {
			// Offline, the cached rows are shown reversed, while a download is shown in the order
			// received; with no rows the home_scroll_view is shown instead of the list.
			chatList = chatDBController.getChatHistory();
			Collections.reverse(chatList);
			if (chatList.size() != 0) {
				chatAdpater = new ChatAdapter(HomeScreen.this, chatList);
				chatVerticalListView.setAdapter(chatAdpater);
				chatVerticalListView.setVisibility(View.VISIBLE);
				findViewById(R.id.home_scroll_view).setVisibility(View.GONE);
			} else {
				chatVerticalListView.setVisibility(View.GONE);
				findViewById(R.id.home_scroll_view).setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_screen_chat_list_header_refresh_textview:

			// Refresh does nothing offline, with no message, unlike the search, offers and
			// delivery buttons.
			if (cd.isConnectingToInternet()) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					new MyAsyncTask(this).executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					new MyAsyncTask(this).execute();
				}
			}
			break;
		case R.id.home_screen_new_city_linear_layout:
			// The static profile value is set to "home" before the city list opens; request code 1
			// is the one onActivityResult checks.
			AppsConstant.profile = "home";
			Intent cityIntent = new Intent(getApplicationContext(),
					CityListScreen.class);
			cityIntent.putExtra("IS_USER", "false");
			startActivityForResult(cityIntent, 1);
			overridePendingTransition(R.anim.push_down_in, R.anim.push_down_in);
			break;
		case R.id.home_screen_new_profile_imageview:
			Intent intent = new Intent(getApplicationContext(),
					ProfileActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);
			break;
		case R.id.home_screen_new_search_imageview:
			if (cd.isConnectingToInternet()) {
				Intent i = new Intent(getApplicationContext(),
						ChatVerticalListScreen.class);
				i.putExtra("CHAT_TYPE", "1");
				startActivity(i);
			} else {
				Utiities.showMessage(getApplicationContext(), getResources()
						.getString(R.string.no_internet_connection));
			}

			break;
		case R.id.home_screen_new_offers_imageview:
			// Offers and delivery both open RestaurantChatScreen in SEARCH mode with fixed
			// vertical and entity ids and only when online.
			if (cd.isConnectingToInternet()) {
				Intent offerIntent = new Intent(getApplicationContext(),
						RestaurantChatScreen.class);
				offerIntent.putExtra("VERTICAL_ID", "0");
				offerIntent.putExtra("ENTITY_ID", "1249");
				offerIntent.putExtra("ENTITY_TYPE", "SEARCH");
				offerIntent.putExtra("SEARCH_TAG", "");
				offerIntent.putExtra("CHAT_CITY", Utiities
						.loadStringPreference(HomeScreen.this, "CITY_TITLE"));
				offerIntent.putExtra("CHAT_ID", "0");
				offerIntent.putExtra("ONLINE_ORDER_AVAILABLE", "false");
				startActivity(offerIntent);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_right);
			} else {
				Utiities.showMessage(getApplicationContext(), getResources()
						.getString(R.string.no_internet_connection));
			}
			break;
		case R.id.home_screen_new_delivery_imageview:
			if (cd.isConnectingToInternet()) {
				Intent deliveryIntent = new Intent(getApplicationContext(),
						RestaurantChatScreen.class);
				deliveryIntent.putExtra("VERTICAL_ID", "1200");
				deliveryIntent.putExtra("ENTITY_ID", "1057");
				deliveryIntent.putExtra("ENTITY_TYPE", "SEARCH");
				deliveryIntent.putExtra("SEARCH_TAG", "");
				deliveryIntent.putExtra("CHAT_CITY", Utiities
						.loadStringPreference(HomeScreen.this, "CITY_TITLE"));
				deliveryIntent.putExtra("CHAT_ID", "0");
				deliveryIntent.putExtra("ONLINE_ORDER_AVAILABLE", "false");
				startActivity(deliveryIntent);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_right);
			} else {
				Utiities.showMessage(getApplicationContext(), getResources()
						.getString(R.string.no_internet_connection));
			}
			break;
		// Live chat opens in FREE mode with zero ids and, unlike offers and delivery, without a
		// connectivity check.
		case R.id.home_screen_new_live_chat_imageview:
			Intent livechatIntent = new Intent(getApplicationContext(),
					RestaurantChatScreen.class);
			livechatIntent.putExtra("VERTICAL_ID", "0");
			livechatIntent.putExtra("ENTITY_ID", "0");
			livechatIntent.putExtra("ENTITY_TYPE", "FREE");
			livechatIntent.putExtra("SEARCH_TAG", "");
			livechatIntent.putExtra("CHAT_CITY",
					Utiities.loadStringPreference(HomeScreen.this, "CITY_TITLE"));
			livechatIntent.putExtra("CHAT_ID", "0");
			livechatIntent.putExtra("ONLINE_ORDER_AVAILABLE", "false");
			startActivity(livechatIntent);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 1:
			// Only the city label changes here; the chat history is not reloaded.
			if (resultCode == Activity.RESULT_OK && data != null) {
				mTxtCityName.setText(data.getStringExtra("CITY_NAME"));
			}
			break;
		}
	}

	@Override
	public boolean onItemLongClick(final AdapterView<?> parent, View view,
			final int position, long id) {
		// Returning true marks the long press handled; no dialog is opened from it.
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	// Deletion of particular chat from a chat listing with a confirmation
	// dialog an alert box
	public void showChatDeleteDialog(final Chat chat) {
		// The builder is a field reused on each call, so every setter here overwrites what a
		// previous dialog set; the title is left empty.
		alertDialog
				.setTitle("");
		alertDialog.setMessage("Do you really want to delete this chat conversation ?");
		alertDialog.setIcon(R.drawable.dialog_icon);
		alertDialog.setNegativeButton("NO",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		alertDialog.setPositiveButton("YES",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						// The dialog is cancelled before the delete request starts on the default
						// executor.
						new deleteChatConversation(chat.getChatId()).execute();
					}
				});
		alertDialog.show();
	}

	// Deleting chat conversation
	private class deleteChatConversation extends
			AsyncTask<Void, Void, JSONObject> {
		/**
		 * Server id of the conversation to clear, fixed when the task is built.
		 */
		String conversationId;

		public deleteChatConversation(String chatId) {
			this.conversationId = chatId;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The list is hidden while the request runs and shown again only if the delete fails.
			progressWheel.setVisibility(View.VISIBLE);
			progressWheel.spin();
			chatVerticalListView.setVisibility(View.GONE);
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			// Stays null when the request times out or throws NullPointerException, which
			// onPostExecute treats as a failed delete.
			JSONObject jsonObject = null;
			try {
				String clearConversationUrl = "https://api.cityguide.example/chat/clearConversation/"
						+ conversationId;
				Log.e("ChatCerticalListScreen.java", clearConversationUrl);
				jsonObject = jsonParser.getJSONObjectFromUrl(clearConversationUrl);
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			return jsonObject;
		}

		@Override
		protected void onPostExecute(JSONObject jsonObject) {
			super.onPostExecute(jsonObject);
			// Failure by default: a null response, or a missing or non-boolean "status" that
			// throws JSONException, leaves it false.
			boolean status = false;

			if (jsonObject != null) {
				try {
					status = jsonObject.getBoolean("status");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (status) {
				// Calling onResume directly reruns the greeting and the history load, which
				// rebuilds the list from the server or the cache.
				onResume();
			} else {
				// On failure the spinner is hidden and the old list shown again unchanged.
				progressWheel.setVisibility(View.GONE);
				chatVerticalListView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void beforeProcesisng() {
		// Runs before each history load: shows the spinner, hides both the list and
		// home_scroll_view and resets the shared state.
		progressWheel.setVisibility(View.VISIBLE);
		progressWheel.spin();
		chatVerticalListView.setVisibility(View.GONE);
		// Clearing here keeps a reload from appending to rows left by an earlier load.
		chatList.clear();
		pageNumber = 1;
		socketException = false;
		findViewById(R.id.home_scroll_view).setVisibility(View.GONE);
	}

	@Override
	public void doInBackground() {
		try {
			// The URL carries the stored user id and the page, e.g. user "7" on page 1 ends in
			// "chatHistory/7/1".
			String chatHistoryUrl = "https://api.cityguide.example/chat/chatHistory/"
					+ userId + "/" + pageNumber;
			Log.v("ChatSearchScreen.java", "chatHistoryUrl :- "
					+ chatHistoryUrl);
			JSONObject jsonObject = jsonParser
					.getJSONObjectFromUrl(chatHistoryUrl);

			// A missing "data" array or a null response throws before the table is dropped, so the
			// cached history survives a failed fetch.
			JSONArray chatJsonArray = jsonObject.getJSONArray("data");
			// The stored copy is replaced only once the new list has come.
			chatDBController.dropChatHistoryTable();

			// Each array element becomes one Chat that goes both into chatList and into the local
			// table; a missing key throws mid-loop, leaving only the rows added so far and setting
			// the failure flag.
			for (int i = 0; i < chatJsonArray.length(); i++) {
				Chat chat = new Chat();
				chat.setChatId(chatJsonArray.getJSONObject(i).getString("id"));
				chat.setChatOutletId(chatJsonArray.getJSONObject(i).getString(
						"entity_id"));
				chat.setChatCity(chatJsonArray.getJSONObject(i).getString(
						"city_id"));
				chat.setChatActionOutletSubTitle(chatJsonArray.getJSONObject(i)
						.getString("city"));
				chat.setChatOutletName(chatJsonArray.getJSONObject(i)
						.getString("name"));
				chat.setChatOutletSubZone(chatJsonArray.getJSONObject(i)
						.getString("subzone"));
				chat.setChatOutletZone(chatJsonArray.getJSONObject(i)
						.getString("zone"));
				chat.setChatMessage(chatJsonArray.getJSONObject(i).getString(
						"message"));
				chat.setChatDate(chatJsonArray.getJSONObject(i).getString(
						"date"));
				chat.setChatTime(chatJsonArray.getJSONObject(i).getString(
						"time"));
				chat.setChatOutletType(chatJsonArray.getJSONObject(i)
						.getString("type"));
				chat.setChatVerticalId(chatJsonArray.getJSONObject(i)
						.getString("vertical_id"));
				chat.setChatNotification(chatJsonArray.getJSONObject(i)
						.getString("notification_count"));
				chat.setChatActionOutletID(chatJsonArray.getJSONObject(i)
						.getString("icon"));
				chatList.add(chat);

				chatDBController.insertChat(chat);
			}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			socketException = true;
		} catch (JSONException e) {
			e.printStackTrace();
			socketException = true;
		} catch (NullPointerException e) {
			e.printStackTrace();
			socketException = true;
		} catch (Exception e) {
			e.printStackTrace();
			socketException = true;
		}
	}

	@Override
	public void onTaskComplete() {
		// After a failure neither the list nor home_scroll_view is shown, only the spinner is
		// removed below.
		if (socketException) {
			chatVerticalListView.setVisibility(View.GONE);
			findViewById(R.id.home_scroll_view).setVisibility(View.GONE);
		} else {
			// An empty but successful result shows home_scroll_view instead of an empty list.
			if (chatList.size() != 0) {
				chatAdpater = new ChatAdapter(HomeScreen.this, chatList);
				chatVerticalListView.setAdapter(chatAdpater);
				chatVerticalListView.setVisibility(View.VISIBLE);
				findViewById(R.id.home_scroll_view).setVisibility(View.GONE);
			} else {
				chatVerticalListView.setVisibility(View.GONE);
				findViewById(R.id.home_scroll_view).setVisibility(View.VISIBLE);
			}
		}
		// The spinner is stopped and hidden on every path, success or failure.
		progressWheel.stopSpinning();
		progressWheel.setVisibility(View.GONE);
	}
}
