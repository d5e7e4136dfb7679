/*
 * Runs a chat screen about one listing, loads the conversation from the server, and keeps polling
 * for agent replies. onCreate reads the listing identifiers from the launch extras. It then loads
 * the conversation in one of three ways: through the location client's onConnected, through a
 * MyAsyncTask built with this activity as its listener, or from the cached JSON in
 * ChatDBController when offline. beforeProcesisng, doInBackground and onTaskComplete prepare,
 * fetch and render, and setChatDetails turns the shared chatJsonObject into views. Outgoing text
 * goes through Sender and pictures through ImageUploadTask. Incoming messages come from a chain of
 * Receiver tasks, each of which starts the next while the device is online.
 */
package com.alderix;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient.ConnectionCallbacks;
import com.google.android.gms.common.GooglePlayServicesClient.OnConnectionFailedListener;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldetec.constant.Utiities;
import com.eldetec.imageprocessing.ImageCompressionTask;
import com.eldetec.location.ChatDBController;
import com.eldetec.network.AsyncTaskCompleteListener;
import com.eldetec.network.ConnectionDetector;
import com.eldetec.network.JsonParser;
import com.eldetec.network.MyAsyncTask;
import com.eldetec.objects.Chat;
import com.eldetec.objects.SearchObject;
import com.eldetec.widgets.CustomBoldTextView;
import com.eldetec.widgets.CustomTextView;
import com.eldetec.widgets.GifView;
import com.eldetec.widgets.SoftKeyboard;
import com.eldetec.widgets.EldetecEditText;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestaurantChatScreen extends Activity implements AsyncTaskCompleteListener, OnClickListener, ConnectionCallbacks, OnConnectionFailedListener, LocationListener {
	/**
	 * Phone-number picker reused by showCallDialog, which empties and refills its container on
	 * each call.
	 */
	private Dialog callDialog;
	private String userid;
	private ImageView mFaqImgView;
	private RelativeLayout mMainLayout;
	private ScrollView mFaqScrollView;
	private SoftKeyboard softKeyboard;
	private LinearLayout buttonLayout;
	private InputMethodManager imm;
	/**
	 * The Receiver currently polling. It is cancelled on stop, on back and before a fresh load,
	 * and each finished Receiver replaces it with the next one.
	 */
	private Receiver recieverTask;
	private Sender messageSender;
	private ConnectionDetector cd;
	private EldetecEditText chatEdtTxt;
	/**
	 * One Chat object shared by every outgoing message. Each send path overwrites its question
	 * text, name and time, so it only ever describes the latest message.
	 */
	private Chat sendChat;
	private LinearLayout mFaqLinear;
	private ArrayList<Chat> faqChatList;
	private Bundle bundle;
	private String verticalId;
	private String entityId;
	private String entityType;
	private String searchTag;
	private String verticalName;
	private String onlineOrderAvailable;
	private CustomTextView restaurantNametxtView;
	private CustomTextView restaurantSubZonetxtView;
	private Calendar calender;
	private SimpleDateFormat sdf;
	private LinearLayout chatLayout;
	private JsonParser jsonParser;
	private JSONObject chatJsonObject;
	private String placeHolder;
	private Dialog dialog;
	/**
	 * Text of the message being sent. The send paths set it before starting Sender, Sender reads
	 * it on both threads, and Sender.onPostExecute resets it to an empty string.
	 */
	private String senderChat;
	private ScrollView chatScrollView;
	/**
	 * Server conversation key used in the send, receive and cache calls. setChatDetails replaces
	 * it with the "conversation_id" from each loaded conversation.
	 */
	private String conversationId;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private LocationManager locationManager;
	private LocationClient locationclient;
	private LocationRequest locationrequest;
	/**
	 * User position read from preferences in onCreate. It becomes the x/y query parameters of the
	 * load URL and the start point for directions.
	 */
	private String currentLattitude;
	private String currentLongitude;
	/**
	 * Destination coordinates taken from "parameters.coordinates" in the conversation response.
	 * getLocationDirection uses them as the route end point.
	 */
	private String lattitude;
	private String longitude;
	private ChatDBController chatDBController;
	private String verticalSubZone;
	private GifView typingIndicatorView;
	private CustomTextView chatServiceMessageTxtView;
	private String serviceMessage;
	private ArrayList<SearchObject> chatButtonList;
	/**
	 * Request codes that onActivityResult switches on to tell the camera, gallery, share-address
	 * and details results apart.
	 */
	private  final int CAMERA_INTENT = 1;
	private  final int GALLERY_INTENT = 2;
	private  final int detailsCode = 10;
	private  final int SHARE_ADDRESS_INTENT = 3;
	private Intent intent;
	private ArrayList<Chat> receivedChatList;
	private String cityName = "";
	private String TAG =  "RestaurantChatScreen.java";
	/**
	 * Loop flag shared by all Receiver instances. onPreExecute sets it, and a successful parse or
	 * a cancel clears it, which ends the loop in doInBackground.
	 */
	private boolean isPolling = true;
	private CustomTextView noConnectionRetryTxtView;
	private CustomTextView noConnectionTitleTxtView;
	private CustomTextView noConnectionDescTxtView;
	private ImageView noConnectionImgView;
	/**
	 * Set by doInBackground when the load fails with a timeout, encoding error or other exception.
	 * onTaskComplete then shows the no-connection layout.
	 */
	private boolean socketTimeOutException = false;
	/**
	 * Set when the load fails with a NullPointerException, so onTaskComplete shows the "Something
	 * Went Wrong" variant of the error layout.
	 */
	private boolean isException = false;
	private boolean isLocationEnabled = false;
	/**
	 * Tracks whether the soft keyboard is open. Receiver sends it to the server as the "typing"
	 * query parameter.
	 */
	private boolean isTyping = false;
	/**
	 * Server's "typing_status" from the latest poll. Receiver.onPostExecute uses it to show or
	 * hide the animated typing indicator.
	 */
	private boolean isReceiverTyping;
	/**
	 * Set when polling is cancelled by onStop or a back action, so onResume knows to start a new
	 * Receiver.
	 */
	private boolean isReceiverStopped = false;
	
	/**
	 * Builds helpers and views, then starts loading the conversation. intiateView must run before
	 * the SoftKeyboard is built, because SoftKeyboard needs mMainLayout, and before any branch
	 * that may call setChatDetails, because that method needs the views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.restaurant_chat_screen);

		EldeTecApplication application = (EldeTecApplication) getApplication();
		application.getTracker(EldeTecApplication.TrackerName.APP_TRACKER);

		// With no extras, every identifier stays null and cityName keeps its empty default. A
		// missing "CHAT_CITY" extra, however, sets cityName to null.
		bundle = getIntent().getExtras();
		if (bundle != null) {
			verticalId = bundle.getString("VERTICAL_ID");
			entityId = bundle.getString("ENTITY_ID");
			entityType = bundle.getString("ENTITY_TYPE");
			searchTag = bundle.getString("SEARCH_TAG");
			onlineOrderAvailable = bundle.getString("ONLINE_ORDER_AVAILABLE");
			cityName =  bundle.getString("CHAT_CITY");
			conversationId = bundle.getString("CHAT_ID");
		}

		cd = new ConnectionDetector(this);
		calender = Calendar.getInstance();
		// 12-hour clock stamp for outgoing bubbles. For example, 15:07 formats as "03:07 PM".
		sdf = new SimpleDateFormat("hh:mm a");
		sendChat = new Chat();
		jsonParser = new JsonParser();
		dialog = new ProgressDialog(this);
		imageLoader = ImageLoader.getInstance();
		// Cached in memory, each chat image view is cleared before reuse and shows the grey
		// drawable until its picture arrives.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).resetViewBeforeLoading(true).showImageOnLoading(R.drawable.grey_back).build();
		// The call dialog is built once here with no title bar, and showCallDialog only refills
		// it.
		callDialog = new Dialog(this);
		callDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		callDialog.setContentView(R.layout.chat_list_call_dialog_layout);
		imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		userid = Utiities.loadStringPreference(this, "USER_ID");
		faqChatList = new ArrayList<Chat>();
		receivedChatList =  new ArrayList<Chat>();
		chatButtonList = new ArrayList<SearchObject>();

		intiateView();


		currentLattitude = Utiities.loadStringPreference(this, "CURRENT_LATTITUDE");
		currentLongitude = Utiities.loadStringPreference(this, "CURRENT_LONGITUDE");
		// Keeps the keyboard closed on entry. It opens only when the user taps the edit text or
		// picks a FAQ question.
		this.getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Only the network provider is checked. This flag alone decides both whether the location
		// client is used and whether directions can be requested.
		isLocationEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		chatDBController = new ChatDBController(getApplicationContext());


		softKeyboard = new SoftKeyboard(mMainLayout, imm);
		// Keyboard callbacks keep isTyping current for the Receiver's typing parameter. When the
		// keyboard opens, they also collapse the FAQ panel and scroll to the newest message.
		softKeyboard.setSoftKeyboardCallback(new SoftKeyboard.SoftKeyboardChanged() {

			@Override
			public void onSoftKeyboardHide() {
				isTyping = false;
			}

			@Override
			public void onSoftKeyboardShow() {
				isTyping = true;
				// Posting to the scroll view delays the scroll until after the pending layout
				// pass, so fullScroll reaches the real bottom once the keyboard has resized the
				// screen.
				chatScrollView.post(new Runnable() {
					public void run() {

						mFaqScrollView.setVisibility(View.GONE);
						mFaqImgView.setImageResource(R.drawable.cr_2);
						chatScrollView.fullScroll(View.FOCUS_DOWN);
					}
				});
			}
		});

		// Location on: loading waits for onConnected. Location off and online: loading starts at
		// once. Location off and offline: the cached conversation is rendered.
		if(isLocationEnabled){
			locationclient = new LocationClient(this, this, this);
			locationclient.connect();
		}else{
			if(cd.isConnectingToInternet()){
				MyAsyncTask asyncTask = new MyAsyncTask(this);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				else
					asyncTask.execute();
			}else{

				// With a null or empty conversation id there is no cache key, so nothing is
				// rendered and the screen stays empty.
				if(conversationId != null && ! conversationId.equals("")){
					try {
						String response = chatDBController.getChatdetails(conversationId);
						chatJsonObject = new JSONObject(response);
						setChatDetails();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}

	}

	/**
	 * Reports the screen start to Google Analytics, paired with reportActivityStop in onStop.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	/**
	 * Marks the app as in the background and cancels polling. isReceiverStopped is set only when a
	 * Receiver exists, so onResume restarts polling only if it had been running.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		EldeTecApplication.isInForeground = false;
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
		if(recieverTask != null){
			isReceiverStopped = true;
			recieverTask.cancel(true);
			Log.e("RestaurantChatScreen.java", "recieverTask.getStatus() :- " + recieverTask.getStatus());
		}
	}

	/**
	 * Turns results from the camera, gallery, share-address and details screens into an outgoing
	 * message or a reload. Each case does nothing unless the result is RESULT_OK, apart from the
	 * camera toast on other results.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {

		// The camera screen returns a file path in "IMAGE_PATH". getSenderChat draws that picture
		// as a sender bubble and starts its upload.
		case CAMERA_INTENT:

			if (resultCode == RESULT_OK) {


				sendChat.setChatQuestionText(senderChat);
				sendChat.setChatName("Me");
				sendChat.setChatTime(sdf.format(calender.getTime()));
				getSenderChat(sendChat,data.getStringExtra("IMAGE_PATH"));

			} else if (resultCode == RESULT_CANCELED) {


				Toast.makeText(RestaurantChatScreen.this, " Picture was not taken ",
						Toast.LENGTH_SHORT).show();

			} else {
				Toast.makeText(RestaurantChatScreen.this, " Picture was not taken ",
						Toast.LENGTH_SHORT).show();

			}
			break;

		case GALLERY_INTENT: 

			if(resultCode == RESULT_OK ){

				// The gallery result is a content URI. Its DATA column is queried to get a file
				// path that the compression task can read.
				if (data != null) {
					Uri pickedImage = data.getData();
					// Let's read picked image path using content resolver
					String[] filePath = { MediaStore.Images.Media.DATA };
					Cursor cursor = getContentResolver().query(pickedImage, filePath, null, null, null);
					cursor.moveToFirst();
					String imagePath = cursor.getString(cursor.getColumnIndex(filePath[0]));

					cursor.close();

					// The picked image is compressed first. The bubble and upload begin only in
					// onPostExecute, using the resized file path that the task returns.
					new ImageCompressionTask(getApplicationContext(), imagePath,dialog) {
						@Override
						protected void onPostExecute(String resizeImagePath) {
							super.onPostExecute(resizeImagePath);
							Log.e("SharePictureActivity.java", "imageUri :- " + data.getStringExtra("IMAGE_PATH"));
							sendChat.setChatQuestionText(senderChat);
							sendChat.setChatName("Me");
							sendChat.setChatTime(sdf.format(calender.getTime()));
							getSenderChat(sendChat,resizeImagePath);
						}
					}.execute();


				}
			}

			break;

		case SHARE_ADDRESS_INTENT:

			if (resultCode == RESULT_OK) {

				// The two address lines are joined with a comma and a space. Sender.onPreExecute
				// takes the bubble text from senderChat, so this joined address, not the edit
				// text, is what is shown and sent.
				senderChat = data.getStringExtra("ADDRESS_1")+", "+data.getStringExtra("ADDRESS_2");
				
				sendChat.setChatQuestionText(chatEdtTxt.getText().toString().trim());
				sendChat.setChatName("Me");
				calender.setTimeInMillis(System.currentTimeMillis());
				sendChat.setChatTime(sdf.format(calender.getTime()));

				// The send button is hidden and the camera button shown, the same state the text
				// watcher sets for an empty edit box.
				findViewById(R.id.restaurant_chat_sent_textview).setVisibility(View.GONE);
				findViewById(R.id.restaurant_chat_camera_imageview).setVisibility(View.VISIBLE);

				messageSender = new Sender();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					messageSender.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				else
					messageSender.execute();

			}

			break;

		// A details screen opened from this chat can hand back a different listing. Its extras
		// replace all identifiers, and the conversation is reloaded when online.
		case detailsCode:

			if (resultCode == RESULT_OK) { 

				verticalId = data.getStringExtra("VERTICAL_ID");
				entityId = data.getStringExtra("ENTITY_ID");
				entityType = data.getStringExtra("ENTITY_TYPE");
				searchTag = data.getStringExtra("SEARCH_TAG");
				onlineOrderAvailable = data.getStringExtra("ONLINE_ORDER_AVAILABLE");
				cityName =  data.getStringExtra("CHAT_CITY");
				conversationId = data.getStringExtra("CHAT_ID");

				// beforeProcesisng clears the old buttons, FAQ and history before the new
				// conversation is drawn.
				if(cd.isConnectingToInternet()){
					MyAsyncTask asyncTask = new MyAsyncTask(this);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
						asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					else
						asyncTask.execute();
				}
			}

			break;

		}

	}

	/**
	 * Marks the app as in the foreground. Polling restarts only after onStop or a back action
	 * cancelled it; the first Receiver of a session is started by onTaskComplete.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		EldeTecApplication.isInForeground = true;

		if(isReceiverStopped){
			if (cd.isConnectingToInternet())
			{
				recieverTask = new Receiver();
				if (recieverTask != null)
				{
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
						recieverTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					else
						recieverTask.execute();
				}
			}
			else
			{
				Utiities.showMessage(getApplicationContext(), getResources().getString(R.string.no_internet_connection));
			}
		}
	}

	/**
	 * Looks up all views and wires the click, text and editor listeners. Every id passed to
	 * setOnClickListener(this) must have a matching case in onClick.
	 */
	private void intiateView() {
		restaurantNametxtView = (CustomTextView) findViewById(R.id.restaurant_chat_name_textview);

		restaurantSubZonetxtView = (CustomTextView) findViewById(R.id.restaurant_chat_subzone_textview);

		chatEdtTxt = (EldetecEditText) findViewById(R.id.restaurant_chat_edittext);
		findViewById(R.id.restaurant_chat_footer_layout).setOnClickListener(this);
		findViewById(R.id.restaurant_chat_camera_imageview).setOnClickListener(this);

		chatEdtTxt.setOnClickListener(this);
		mFaqImgView = (ImageView) findViewById(R.id.restaurant_chat_faq_show_more_textview);
		mFaqLinear = (LinearLayout) findViewById(R.id.restaurant_chat_faq_layout);
		mFaqScrollView = (ScrollView) findViewById(R.id.restaurant_chat_faq_scrollview);
		chatServiceMessageTxtView = (CustomTextView) findViewById(R.id.restaurant_chat_service_message_textview);
		mMainLayout = (RelativeLayout) findViewById(R.id.restaurant_chat_relative_main_layout);
		typingIndicatorView = (GifView) findViewById(R.id.restaurant_chat_type_indicator_view);
		buttonLayout =  (LinearLayout) findViewById(R.id.restaurant_chat_button_layout);
		chatLayout = (LinearLayout) findViewById(R.id.restaurant_chat_linear_layout);
		chatScrollView = (ScrollView) findViewById(R.id.restaurant_chat_scroll_view);
		findViewById(R.id.restaurant_chat_screen_back_imageview).setOnClickListener(this);
		mFaqImgView.setOnClickListener(this);
		findViewById(R.id.restaurant_chat_sent_textview).setOnClickListener(this);
		findViewById(R.id.restaurant_chat_screen_info_imageview).setOnClickListener(this);

		// An empty edit box shows the camera button and hides send; any text swaps them. Setting
		// the text to "" after a send therefore brings the camera button back.
		chatEdtTxt.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				try {

					if (s.length() != 0) {
						findViewById(R.id.restaurant_chat_sent_textview).setVisibility(View.VISIBLE);
						findViewById(R.id.restaurant_chat_camera_imageview).setVisibility(View.GONE);
					} else {
						findViewById(R.id.restaurant_chat_sent_textview).setVisibility(View.GONE);
						findViewById(R.id.restaurant_chat_camera_imageview).setVisibility(View.VISIBLE);

					}
				} catch (NumberFormatException nfe) {
				}

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});


		// The keyboard's send action follows the send button's steps but does not check the
		// connection first. senderChat is captured before the box is cleared, because Sender reads
		// it later.
		chatEdtTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					softKeyboard.closeSoftKeyboard();
					senderChat =  chatEdtTxt.getText().toString().trim();
					sendChat.setChatQuestionText(chatEdtTxt.getText().toString().trim());
					sendChat.setChatName("Me");
					sendChat.setChatTime(sdf.format(calender.getTime()));

					findViewById(R.id.restaurant_chat_sent_textview).setVisibility(View.GONE);
					findViewById(R.id.restaurant_chat_camera_imageview).setVisibility(View.VISIBLE);
					// Clearing the box fires the text watcher, which hides the send button again.
					chatEdtTxt.setText("");

					messageSender = new Sender();
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
						messageSender.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					else
						messageSender.execute();

					// Returning true consumes the send action. Other editor actions return false
					// and keep their default behaviour.
					handled = true;
				}
				return handled;
			}

		});

		noConnectionRetryTxtView = (CustomTextView) findViewById(R.id.chat_detail_no_internet_connection_retry_textview);
		noConnectionRetryTxtView.setOnClickListener(this);

		noConnectionTitleTxtView = (CustomTextView) findViewById(R.id.chat_detail_no_internet_connection_title_textview);
		noConnectionDescTxtView = (CustomTextView) findViewById(R.id.chat_detail_no_internet_connection_sub_title_textview);
		noConnectionImgView = (ImageView) findViewById(R.id.chat_detail_no_internet_connection_imageview);

	}

	/**
	 * Dispatches clicks for the views registered in intiateView, which are the back, info, FAQ
	 * toggle, edit text, camera, send and retry views.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// Polling is cancelled before leaving. An empty cityName opens HomeScreen in a fresh task.
		// A non-empty or null cityName finishes the screen with the slide-left animation.
		case  R.id.restaurant_chat_screen_back_imageview:

			if(recieverTask != null){
				isReceiverStopped = true;
				recieverTask.cancel(true);
			}
			if(cityName != null && cityName.equals("")){
				
				Intent intent = new Intent(this, HomeScreen.class);
				intent.putExtra("VERTICAL_ID", verticalId);
				intent.putExtra("VERTICAL_TITLE", verticalSubZone);
				intent.putExtra("ENTITY_ID", "");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);

			}else{
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			}

			break;

		// Opens the listing's detail screen, chosen by verticalId: "3" and "4" open HotelDetails
		// with the matching OUTLET_TYPE, and any other value opens RestaurantDetails with every
		// view.
		case R.id.restaurant_chat_screen_info_imageview:

			if (cd.isConnectingToInternet()) {
				if (verticalId.equals("3")) {
					intent = new Intent(getApplicationContext(),HotelDetails.class);
					intent.putExtra("ID", entityId);
					intent.putExtra("PLACE_WEGOID", "");
					intent.putExtra("CITY_NAME", cityName);
					intent.putExtra("OUTLET_TYPE", "3");
					intent.putExtra("FROM_CHAT", "true");
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
				}  else if (verticalId.equals("4")) {
					intent = new Intent(getApplicationContext(), HotelDetails.class);
					intent.putExtra("ID", entityId);
					intent.putExtra("PLACE_WEGOID", "");
					intent.putExtra("CITY_NAME", cityName);
					intent.putExtra("FROM_CHAT", "true");
					intent.putExtra("OUTLET_TYPE", "4");
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
				} else {
					intent = new Intent(getApplicationContext(),RestaurantDetails.class);
					intent.putExtra("ID", entityId);
					intent.putExtra("CITY_NAME", cityName);
					intent.putExtra("VIEW_TYPE", "all");
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
				}

			} else {
				Utiities.showMessage(getApplicationContext(), getResources().getString(R.string.no_internet_connection));
			}

			break;

		// Toggles the FAQ/buttons panel. The arrow drawable follows the state: cr_1 when the panel
		// is open, cr_2 when it is closed. The keyboard is closed when the panel opens.
		case  R.id.restaurant_chat_faq_show_more_textview:

			if (mFaqScrollView.getVisibility() == View.GONE) {
				mFaqScrollView.setVisibility(View.VISIBLE);
				mFaqImgView.setImageResource(R.drawable.cr_1);
				softKeyboard.closeSoftKeyboard();
			} else {
				mFaqScrollView.setVisibility(View.GONE);
				mFaqImgView.setImageResource(R.drawable.cr_2);
			}

			break;

		// Tapping the edit box collapses the panel, makes the box focusable and opens the
		// keyboard, because onCreate starts with the keyboard hidden.
		case  R.id.restaurant_chat_edittext:

			mFaqScrollView.setVisibility(View.GONE);
			mFaqImgView.setImageResource(R.drawable.cr_2);
			chatEdtTxt.setFocusableInTouchMode(true);
			softKeyboard.openSoftKeyboard();
			chatEdtTxt.requestFocus();


			break;

		case   R.id.restaurant_chat_camera_imageview:

			showSelectImageDialog();
			break;

		// Offline taps only show a message and keep the typed text. Online, the text is copied
		// into sendChat and senderChat before the box is cleared, since clearing would otherwise
		// lose it.
		case   R.id.restaurant_chat_sent_textview:

			if (cd.isConnectingToInternet()) {

				sendChat.setChatQuestionText(chatEdtTxt.getText().toString().trim());
				sendChat.setChatName("Me");
				// The shared calender is moved to now, so this bubble and the later Sender stamp
				// show the send time.
				calender.setTimeInMillis(System.currentTimeMillis());
				sendChat.setChatTime(sdf.format(calender.getTime()));
				senderChat =  chatEdtTxt.getText().toString().trim();
			
				
				findViewById(R.id.restaurant_chat_sent_textview).setVisibility(View.GONE);
				findViewById(R.id.restaurant_chat_camera_imageview).setVisibility(View.VISIBLE);

				chatEdtTxt.setText("");

				messageSender = new Sender();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					messageSender.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				else
					messageSender.execute();
			} else {
				Utiities.showMessage(getApplicationContext(), getResources().getString(R.string.no_internet_connection));
			}
			break;

		// Retries the load when online. Offline, it renders the cached conversation for a
		// non-empty id, and a missing cache entry or null id is caught as an exception.
		case R.id.chat_detail_no_internet_connection_retry_textview:

			if (cd.isConnectingToInternet()) {
				MyAsyncTask asyncTask = new MyAsyncTask(this);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				else
					asyncTask.execute();
			}else{
				if(! conversationId.equals("")){
					try {
						String response = chatDBController.getChatdetails(conversationId);
						chatJsonObject = new JSONObject(response);
						setChatDetails();
					} catch (JSONException e) {
						e.printStackTrace();
					}catch (NullPointerException e) {
						e.printStackTrace();
					}
				}
			}
			break;
		}
	}

	/**
	 * Follows the back button's rule, with one difference. With a non-empty or null city, a back
	 * press first closes an open FAQ panel, and only a second press leaves.
	 */
	@Override
	public void onBackPressed() {
		if(recieverTask != null){
			isReceiverStopped = true;
			recieverTask.cancel(true);
		}
		if(cityName != null && cityName.equals("")){
			Intent intent = new Intent(this, HomeScreen.class);
			intent.putExtra("VERTICAL_ID", verticalId);
			intent.putExtra("VERTICAL_TITLE", verticalSubZone);
			intent.putExtra("ENTITY_ID", "");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
		}else{
			if (mFaqScrollView.getVisibility() == View.VISIBLE) {
				mFaqScrollView.setVisibility(View.GONE);
				mFaqImgView.setImageResource(R.drawable.cr_2);
			} else {
				super.onBackPressed();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			}
		}
	}

	/**
	 * Resets the error flags, lists and dynamic views before each load. Without this, a retry or a
	 * reload after a details result would add the buttons, FAQ rows and history a second time.
	 */
	@Override
	public void beforeProcesisng() {
		// The progress dialog is skipped when the activity is finishing, since showing it then
		// could fail.
		if (!isFinishing()) {
			dialog.show();
			dialog.setContentView(R.layout.custom_progressdialog);
			dialog.setCancelable(true);
		}
		socketTimeOutException = false;
		isException = false;
		chatButtonList.clear();
		faqChatList.clear();
		buttonLayout.removeAllViews();
		mFaqLinear.removeAllViews();
		chatLayout.removeAllViews();
		
		// Any earlier error layout is replaced by the main chat layout.
		findViewById(R.id.restaurant_chat_relative_main_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.chat_detail_no_connection_layout).setVisibility(View.GONE);
	}

	/**
	 * Fetches the conversation parameters and sorts failures into the two flags that
	 * onTaskComplete reads.
	 */
	@Override
	public void doInBackground() {
		try {
			String CHAT_URL;
			// cityName selects the city path segment, and the stored "CITY_TITLE" preference is
			// used when it is empty. If cityName is null, equals throws, the NullPointerException
			// branch runs, and the screen shows "Something Went Wrong".
			if(!cityName.equals("")){
				// Only the search tag is URL-encoded. The ids, the online-order flag and the
				// coordinates are inserted as they are.
				CHAT_URL = "https://api5.cityguide.example/chat/conversationParameters/" + cityName
						+ "/"+verticalId+"/" + entityType + "/" + entityId + "/" + userid
						+ "?search=" + URLEncoder.encode(searchTag,"UTF-8") +"&sendOnlineOrderMessage="+onlineOrderAvailable+"&x="+currentLattitude+"&y="+currentLongitude;
				Log.e("RestaurantChatScreen.java", "with city name :- "+CHAT_URL);
			}else{
				CHAT_URL = "https://api5.cityguide.example/chat/conversationParameters/" + Utiities.loadStringPreference(this, "CITY_TITLE")
						+ "/"+verticalId+"/" + entityType + "/" + entityId + "/" + userid
						+ "?search=" + URLEncoder.encode(searchTag,"UTF-8") +"&sendOnlineOrderMessage="+onlineOrderAvailable+"&x="+currentLattitude+"&y="+currentLongitude;
				Log.e("RestaurantChatScreen.java", "without city name :- "+CHAT_URL);
			}
			// A null result from the parser would surface at the next line as a
			// NullPointerException and take the isException path.
			chatJsonObject = jsonParser.getJSONObjectFromUrl(CHAT_URL);
			placeHolder = chatJsonObject.getString("next_placeholder");

			// Destination coordinates for the DIRECTION button. A response without
			// "parameters.coordinates" throws JSONException, which is caught by the general branch
			// and shown as no connection.
			lattitude =  chatJsonObject.getJSONObject("parameters").getJSONObject("coordinates").getString("x_coordinate");
			longitude =  chatJsonObject.getJSONObject("parameters").getJSONObject("coordinates").getString("y_coordinate");

			// The cached copy for this conversation is replaced: any old row is deleted first, so
			// the offline paths read one entry per id.
			if(conversationId != null && !conversationId.equals("")){
				chatDBController.deleteChatDetails(conversationId);
				chatDBController.insertChatDetails(conversationId, ""+ chatJsonObject);
			}


		} catch(ConnectTimeoutException e){
			socketTimeOutException = true;
			e.printStackTrace();
		}catch (NullPointerException e) {
			isException = true;
			e.printStackTrace();
		}catch (UnsupportedEncodingException e) {
			socketTimeOutException = true;
			e.printStackTrace();
		}
		catch(Exception e){
			socketTimeOutException = true;
			e.printStackTrace();
		}
	}

	/**
	 * Shows the no-connection screen on a timeout-type failure, the "Something Went Wrong" screen
	 * on a NullPointerException, and otherwise renders the conversation and starts polling. The
	 * progress dialog is dismissed in every branch.
	 */
	@Override
	public void onTaskComplete() {

		if (socketTimeOutException) {
			findViewById(R.id.restaurant_chat_relative_main_layout).setVisibility(View.GONE);
			findViewById(R.id.chat_detail_no_connection_layout).setVisibility(View.VISIBLE);

			// Dismissing can throw IllegalArgumentException when the dialog's window is already
			// detached. It is ignored, because the dialog is gone either way.
			try {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (IllegalArgumentException e) {
			}
			
		}else if(isException){
			noConnectionImgView.setImageResource(R.drawable.something_sent_wrong);
			noConnectionTitleTxtView.setText("Something Went Wrong");
			noConnectionDescTxtView.setText("Please try again");
			findViewById(R.id.restaurant_chat_relative_main_layout).setVisibility(View.GONE);
			findViewById(R.id.chat_detail_no_connection_layout).setVisibility(View.VISIBLE);
			
			try {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (IllegalArgumentException e) {
			}
			
		}
		else {

			// The placeholder "0" lasts only if setChatDetails fails before it reads
			// "conversation_id". In that case Receiver polls with "0" in its URL.
			if(conversationId == null){
				conversationId ="0";
			}
			setChatDetails();

			try {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (IllegalArgumentException e) {
			}

			// Cancelling the old Receiver stops its onPostExecute, so it cannot start a second
			// chain alongside the new one.
			if (cd.isConnectingToInternet()) {
				if (recieverTask != null)
					recieverTask.cancel(true);
				recieverTask = new Receiver();
				if (recieverTask != null) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
						recieverTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					else
						recieverTask.execute();
				}

			} else {
				Utiities.showMessage(getApplicationContext(), getResources().getString(R.string.no_internet_connection));
			}
		}
	}

	/**
	 * Requires chatJsonObject to be set. It fills the header, buttons, FAQ panel, dated history
	 * and service banner. The three arrays are read first, so a response missing any of them
	 * changes no views.
	 */
	private void setChatDetails() {

		try {
			final JSONArray faqJsonArray = chatJsonObject.getJSONArray("popular_questions");
			JSONArray preJsonArray = chatJsonObject.getJSONArray("chat_history");
			JSONArray buttonJsonArray = chatJsonObject.getJSONArray("buttons");

			// The server's conversation id replaces the one from the extras. All later send,
			// receive and cache calls use it.
			conversationId =  chatJsonObject.getString("conversation_id");
			verticalName =  chatJsonObject.getJSONObject("details").getString("title");
			verticalSubZone = chatJsonObject.getJSONObject("details").getString("subtitle");

			restaurantNametxtView.setText(verticalName);
			// The subtitle view shows cityName. The server subtitle is kept in verticalSubZone for
			// HomeScreen, table booking and online ordering.
			restaurantSubZonetxtView.setText(cityName);
			
		
			

			// Each button's title serves as both its id and its label. "type" chooses the branch
			// in navigateChat, and "data" is the route it uses.
			for (int i = 0; i < buttonJsonArray.length(); i++) {
				SearchObject object = new SearchObject();
				object.setSearchObjectId(buttonJsonArray.getJSONObject(i).getString("title"));
				object.setSearchObjectName(buttonJsonArray.getJSONObject(i).getString("title"));
				object.setSearchObjectType(buttonJsonArray.getJSONObject(i).getString("type"));
				object.setSearchObjectRoute(buttonJsonArray.getJSONObject(i).getString("data"));
				chatButtonList.add(object);


			}

			for (int i = 0; i < chatButtonList.size(); i++) {

				final SearchObject object = chatButtonList.get(i);
				View vi = getLayoutInflater().inflate(R.layout.search_screen_type_list_item,null);
				CustomTextView faqTxtView = (CustomTextView) vi.findViewById(R.id.search_screen_list_item_textvieww);
				faqTxtView.setTextColor(getResources().getColor(R.color.black));
				faqTxtView.setGravity(Gravity.CENTER);
				faqTxtView.setBackgroundResource(R.drawable.layout_selector);
				faqTxtView.setText(object.getSearchObjectName());


				// The last button hides its divider. The index is compared with the JSON array
				// length, which equals the list size because beforeProcesisng emptied the list.
				if (i == buttonJsonArray.length() - 1) {
					vi.findViewById(R.id.search_screen_list_item_divider_view).setVisibility(View.GONE);
				}

				vi.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						navigateChat(object);
					}
				});

				buttonLayout.addView(vi);

			}

			// FAQ entries keep question, highlight and answer. Only the question is displayed, and
			// tapping it copies the question into the edit box.
			for (int i = 0; i < faqJsonArray.length(); i++) {
				Chat chat = new Chat();
				chat.setChatQuestionText(faqJsonArray.getJSONObject(i).getString("question"));
				chat.setChatHighLightMessage(faqJsonArray.getJSONObject(i).getString("highlight"));
				chat.setChatAnswerText(faqJsonArray.getJSONObject(i).getString("answer"));
				chat.setChatName("Me");
				chat.setChatTime(sdf.format(calender.getTime()));
				faqChatList.add(chat);

			}
			
			// When there are neither FAQ entries nor buttons, both the panel and its toggle are
			// hidden, so the user cannot open an empty panel.
			if(faqChatList.size() == 0 && chatButtonList.size() ==0 ){
				findViewById(R.id.restaurant_chat_faq_scrollview).setVisibility(View.GONE);
				findViewById(R.id.restaurant_chat_faq_show_more_textview).setVisibility(View.GONE);
			}else{
				findViewById(R.id.restaurant_chat_faq_scrollview).setVisibility(View.VISIBLE);
				findViewById(R.id.restaurant_chat_faq_show_more_textview).setVisibility(View.VISIBLE);
			}

			// History arrives grouped by day. Each group adds a date header followed by its
			// messages in array order, so the layout reads oldest group first when the server
			// sends them in that order.
			for (int i = 0; i < preJsonArray.length(); i++) {
				
				JSONArray chatJsonArray = preJsonArray.getJSONObject(i).getJSONArray("data");

				ArrayList<Chat> prviousChatList = new ArrayList<Chat>();
				
				View viw = getLayoutInflater().inflate(R.layout.chat_date_list_item,null);
				CustomTextView chatDatetxtView = (CustomTextView) viw.findViewById(R.id.chat_date_list_textview);
				chatDatetxtView.setText(preJsonArray.getJSONObject(i).getString("date"));
				chatLayout.addView(viw);

				// A missing key in any message, including the nested "action" and "attachment"
				// objects, throws JSONException. That stops the whole render, and later groups,
				// the service banner and the FAQ rows are not drawn.
				for (int j = 0; j < chatJsonArray.length(); j++) {
					Chat chat = new Chat();
					chat.setChatMessage(chatJsonArray.getJSONObject(j).getString("message"));
					chat.setChatName(chatJsonArray.getJSONObject(j).getString("type"));
					chat.setChatTime(chatJsonArray.getJSONObject(j).getString("time"));
					chat.setChatHighLightMessage(chatJsonArray.getJSONObject(j).getString("highlight"));
					chat.setChatImage(chatJsonArray.getJSONObject(j).getString("image"));
					chat.setChatAction(chatJsonArray.getJSONObject(j).getJSONObject("action").getString("action"));
					chat.setChatActionType(chatJsonArray.getJSONObject(j).getJSONObject("action").getString("type"));
					chat.setChatActionValue(chatJsonArray.getJSONObject(j).getJSONObject("action").getString("value"));
					chat.setChatActionOutletID(chatJsonArray.getJSONObject(j).getJSONObject("action").getString("outlet"));
					chat.setChatActionOutletTitle(chatJsonArray.getJSONObject(j).getJSONObject("action").getString("title"));
					chat.setChatActionOutletSubTitle(chatJsonArray.getJSONObject(j).getJSONObject("action").getString("subtitle"));
					chat.setChatActionVertical(chatJsonArray.getJSONObject(j).getJSONObject("action").getString("vertical"));
					chat.setChatActionCity(chatJsonArray.getJSONObject(j).getJSONObject("action").getString("city"));
					chat.setChatActionLink(chatJsonArray.getJSONObject(j).getJSONObject("action").getString("data"));
					chat.setChatAttachment(chatJsonArray.getJSONObject(j).getJSONObject("attachment").getBoolean("status"));
					chat.setChatAttachmentTitle(chatJsonArray.getJSONObject(j).getJSONObject("attachment").getString("title"));
					chat.setChatAttachmentSubTitle(chatJsonArray.getJSONObject(j).getJSONObject("attachment").getString("subtitle"));
					chat.setChatAttachmentImage(chatJsonArray.getJSONObject(j).getJSONObject("attachment").getString("icon"));
					chat.setChatAttachmentType(chatJsonArray.getJSONObject(j).getJSONObject("attachment").getString("type"));
					chat.setChatAttachmentVerticalId(chatJsonArray.getJSONObject(j).getJSONObject("attachment").getJSONObject("data").getString("vertical_id"));
					chat.setChatAttachmentOutletId(chatJsonArray.getJSONObject(j).getJSONObject("attachment").getJSONObject("data").getString("entity_id"));
					chat.setChatAttachmentLink(chatJsonArray.getJSONObject(j).getJSONObject("attachment").getJSONObject("data").getString("url"));
					chat.setChatAttachmentSubCategoryId(chatJsonArray.getJSONObject(j).getJSONObject("attachment").getJSONObject("data").getString("subcategory_id"));
					chat.setChatAttachmentCategory(chatJsonArray.getJSONObject(j).getJSONObject("attachment").getJSONObject("data").getString("address"));
					chat.setChatAttachmentFilter(chatJsonArray.getJSONObject(j).getJSONObject("attachment").getJSONObject("data").getString("filter"));
					prviousChatList.add(chat);
				}

				for (Chat chat : prviousChatList) {

					// Messages typed "USER" are drawn as the user's own bubbles labelled "Me".
					// Every other type goes through getReceiverChat and keeps its type as the
					// sender name.
					if (chat.getChatName().equals("USER")) {

						View vi = getLayoutInflater().inflate(R.layout.chat_item_sender_layout, null);
						CustomTextView senderNametxtView = (CustomTextView) vi.findViewById(R.id.chat_item_sender_name_textview);
						CustomTextView senderChattxtView = (CustomTextView) vi.findViewById(R.id.chat_item_sender_chat_textview);
						CustomTextView senderTimetxtView = (CustomTextView) vi.findViewById(R.id.chat_item_sender_time_textview);
						ImageView senderImageView = (ImageView) vi.findViewById(R.id.chat_item_sender_imageview);

						senderNametxtView.setText("Me");
						senderTimetxtView.setText(chat.getChatTime());
						senderChattxtView.setText(Html.fromHtml(chat.getChatMessage()));

						// A non-empty image URL swaps the text bubble for a picture. Tapping the
						// picture opens MyOnlineOrders with the image URL as its "TYPE" extra.
						if (!chat.getChatImage().equals("")) {

							vi.findViewById(R.id.chat_item_sender_imageview_layout).setVisibility(View.VISIBLE);
							vi.findViewById(R.id.chat_item_sender_layout).setVisibility(View.GONE);
							imageLoader.displayImage(chat.getChatImage(), senderImageView, options);
							senderImageView.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									
									intent = new Intent(getApplicationContext(),MyOnlineOrders.class);
									intent.putExtra("TYPE", chat.getChatImage());
									startActivity(intent);
									
								}
							});

						}
						chatLayout.addView(vi);

					} else {
						Log.v(TAG, "chat.getChatAttachmentSubCategoryId() :- "+chat.getChatAttachmentSubCategoryId());
						chatLayout.addView(getReceiverChat(chat));
					}
				}

				// One scroll is posted per date group. It runs after layout, so the view ends at
				// the newest message.
				chatScrollView.post(new Runnable() {

					public void run() {
						chatScrollView.fullScroll(View.FOCUS_DOWN);
					}
				});
			}


			// The banner is shown only for a non-empty message and is never hidden here, so a
			// banner from an earlier load stays visible if a reload returns an empty one.
			serviceMessage = chatJsonObject.getJSONObject("service").getString("msg");

			if(!serviceMessage.equals("")){
				chatServiceMessageTxtView.setVisibility(View.VISIBLE);
				chatServiceMessageTxtView.setText(serviceMessage);
			}


			// FAQ rows are built only after the service message is read, so a response without
			// "service" still shows its history but leaves the FAQ panel empty.
			if (faqChatList.size() != 0) {
				for (final Chat chat : faqChatList) {
					View vi = getLayoutInflater().inflate(R.layout.search_screen_type_list_item, null);
					CustomTextView faqTxtView = (CustomTextView) vi.findViewById(R.id.search_screen_list_item_textvieww);
					faqTxtView.setText(chat.getChatQuestionText());
					faqTxtView.setBackgroundResource(R.drawable.layout_selector);
					faqTxtView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							fillInFaqQuestion(chat);
						}
					});
					mFaqLinear.addView(vi);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds one incoming-message row in one of three forms, checked in order: image, attachment,
	 * then plain text. A message with an image URL is drawn as an image even when its attachment
	 * status is true.
	 */
	private View getReceiverChat(final Chat recievedChat) {

		View vi = getLayoutInflater().inflate(R.layout.chat_item_receiver_layout, null);

		if (!recievedChat.getChatImage().equals("")) {

			vi.findViewById(R.id.chat_item_receiver_attachment_layout).setVisibility(View.GONE);
			vi.findViewById(R.id.chat_item_receiver_layout).setVisibility(View.GONE);
			vi.findViewById(R.id.chat_item_reciever_imageview_layout).setVisibility(View.VISIBLE);
			ImageView recieverImageView = (ImageView) vi.findViewById(R.id.chat_item_reciever_imageview);
			
			recieverImageView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					intent = new Intent(getApplicationContext(),MyOnlineOrders.class);
					intent.putExtra("TYPE", recievedChat.getChatImage());
					startActivity(intent);
					
				}
			});
			imageLoader.displayImage(recievedChat.getChatImage(), recieverImageView, options);

		} else if (recievedChat.isChatAttachment()) {

			CustomBoldTextView receiverAttachmentTitletxtView = (CustomBoldTextView) vi.findViewById(R.id.chat_item_receiver_attachment_title_textview);
			CustomTextView receiverAttachmentSubTitletxtView = (CustomTextView) vi.findViewById(R.id.chat_item_receiver_attachment_sub_title_textview);
			ImageView receiverAttachmentImageView = (ImageView) vi.findViewById(R.id.chat_item_receiver_attachment_imageview);
			CustomTextView receiverAttachmentTimetxtView = (CustomTextView) vi.findViewById(R.id.chat_item_receiver_attachment_time_textview);

			receiverAttachmentTitletxtView.setText(recievedChat.getChatAttachmentTitle());
			receiverAttachmentSubTitletxtView.setText(recievedChat.getChatAttachmentSubTitle());
			receiverAttachmentTimetxtView.setText(recievedChat.getChatTime());

			vi.findViewById(R.id.chat_item_receiver_attachment_layout).setVisibility(View.VISIBLE);
			vi.findViewById(R.id.chat_item_receiver_layout).setVisibility(View.GONE);
			// Attachment icons are bundled drawables chosen by file name rather than images
			// downloaded from a URL.
			setAttachMentImageView(recievedChat.getChatAttachmentImage(),receiverAttachmentImageView);

			vi.findViewById(R.id.chat_item_receiver_attachment_layout).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// An "INTERNAL" attachment opens an app screen through viewIsClicked. Any
					// other type opens the attachment URL in MyOnlineOrders.
					if (cd.isConnectingToInternet()) {
						if(recievedChat.getChatAttachmentType().equals("INTERNAL")){
							viewIsClicked(recievedChat);
						}else{
							intent = new Intent(getApplicationContext(),MyOnlineOrders.class);
							intent.putExtra("TYPE", recievedChat.getChatAttachmentLink());
							startActivity(intent);
							overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
						}
					} else {
						Utiities.showMessage(getApplicationContext(), getResources().getString(R.string.no_internet_connection));
					}

				}
			});
			
			vi.findViewById(R.id.chat_item_receiver_attachment_layout).setOnLongClickListener(new OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					
					Utiities.setClipboard(getApplicationContext(), recievedChat.getChatAttachmentTitle());
					// Returning false lets the click listener still fire after the long-press
					// copies the title.
					return false;
				}
			});

		}
		else{
			vi.findViewById(R.id.chat_item_receiver_attachment_layout).setVisibility(View.GONE);
			vi.findViewById(R.id.chat_item_receiver_layout).setVisibility(View.VISIBLE);

			CustomTextView receiverNametxtView = (CustomTextView) vi.findViewById(R.id.chat_item_receiver_name_textview);
			CustomTextView receiverChattxtView = (CustomTextView) vi.findViewById(R.id.chat_item_receiver_chat_textview);
			CustomTextView receiverTimetxtView = (CustomTextView) vi.findViewById(R.id.chat_item_receiver_time_textview);
			CustomTextView receiverHighlighttxtView =  (CustomTextView) vi.findViewById(R.id.chat_item_receiver_chat_highlight_textview);
			CustomTextView receiverLinktxtView =  (CustomTextView) vi.findViewById(R.id.chat_item_receiver_view_link_textview);

			receiverNametxtView.setText(recievedChat.getChatName());
			receiverChattxtView.setText(Html.fromHtml(recievedChat.getChatMessage()));
			receiverTimetxtView.setText(recievedChat.getChatTime());

			// The highlight line stays at its layout default unless the highlight text is
			// non-empty.
			if(!recievedChat.getChatHighLightMessage().equals("")){
				receiverHighlighttxtView.setText(recievedChat.getChatHighLightMessage());
				receiverHighlighttxtView.setVisibility(View.VISIBLE);
			}

			// The link label is the action's value, such as "Book Table", and getReceiverAction
			// dispatches on that same string. It is shown only when the action type is non-empty.
			if (!recievedChat.getChatActionType().equals("")) {
				receiverLinktxtView.setText(recievedChat.getChatActionValue());
				receiverLinktxtView.setVisibility(View.VISIBLE);
			}

			receiverLinktxtView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (cd.isConnectingToInternet()) {
						getReceiverAction(recievedChat);
					} else {
						Utiities.showMessage(getApplicationContext(), getResources().getString(R.string.no_internet_connection));
					}
								
				}
			});

		}
		
		// Registered for every form. For image and attachment rows, the text layout is hidden, so
		// this copy-to-clipboard handler cannot be reached there.
		vi.findViewById(R.id.chat_item_receiver_layout).setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				
				Utiities.setClipboard(getApplicationContext(), recievedChat.getChatMessage());
				return false;
			}
		});
		
		return vi;

	}

	/**
	 * Appends an outgoing bubble. An empty fileName draws the chat's question text. Otherwise the
	 * file is decoded into the bubble and ImageUploadTask sends it, showing a spinner in place of
	 * the picture until it finishes.
	 */
	private void getSenderChat(Chat chat,String  fileName) {

		View vi = getLayoutInflater().inflate(R.layout.chat_item_sender_layout, null);
		CustomTextView senderNametxtView = (CustomTextView) vi.findViewById(R.id.chat_item_sender_name_textview);
		CustomTextView senderChattxtView = (CustomTextView) vi.findViewById(R.id.chat_item_sender_chat_textview);
		CustomTextView senderTimetxtView = (CustomTextView) vi.findViewById(R.id.chat_item_sender_time_textview);
		ImageView senderPictureImageView = (ImageView) vi.findViewById(R.id.chat_item_sender_imageview);
		ProgressBar progressBar = (ProgressBar) vi.findViewById(R.id.chat_item_sender_progressbar);

		senderNametxtView.setText(chat.getChatName());
		senderTimetxtView.setText(chat.getChatTime());

		if(fileName.equals("")){

			senderChattxtView.setText(chat.getChatQuestionText());
			vi.findViewById(R.id.chat_item_sender_layout).setVisibility(View.VISIBLE);
			vi.findViewById(R.id.chat_item_sender_imageview_layout).setVisibility(View.GONE);

		}else{

			vi.findViewById(R.id.chat_item_sender_layout).setVisibility(View.GONE);
			vi.findViewById(R.id.chat_item_sender_imageview_layout).setVisibility(View.VISIBLE);
			// The full file is decoded on the calling thread for the preview. Uploads from the
			// gallery use the compressed path, while camera results use the returned path as
			// given.
			Bitmap bitmapPic = BitmapFactory.decodeFile(fileName);
			senderPictureImageView.setImageBitmap(bitmapPic);
			ImageUploadTask task = new ImageUploadTask(senderPictureImageView, progressBar, fileName);
			task.execute();
		}
		chatLayout.addView(vi);
		
		vi.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				
				// Copies what the text view shows. For a picture bubble that text was never set.
				Utiities.setClipboard(getApplicationContext(), senderChattxtView.getText().toString());
				return false;
			}
		});

		chatScrollView.post(new Runnable() {

			public void run() {
				chatScrollView.fullScroll(View.FOCUS_DOWN);
			}
		});
	}

	/**
	 * Runs the action behind an incoming message's link, matched on its display label. "Party
	 * Package" and any unlisted label do nothing.
	 */
	private void getReceiverAction(final Chat chat) {

		if (chat.getChatActionValue().equals("Get Directions")) {
			intent = new Intent(getApplicationContext(),MyOnlineOrders.class);
			intent.putExtra("TYPE", chat.getChatActionLink());
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
		} else if (chat.getChatActionValue().equals("Book Table")) {
			intent = new Intent(getApplicationContext(), RestaurantBookTableActivity.class);
			intent.putExtra("OUTLET_NAME", chat.getChatActionOutletTitle());
			intent.putExtra("OUTLET_ID", chat.getChatActionOutletID());
			intent.putExtra("OUTLET_TYPE", "");
			intent.putExtra("OUTLET_ADDRESS", chat.getChatActionOutletSubTitle());
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
		} else if (chat.getChatActionValue().equals("Order Food")) {
			intent = new Intent(getApplicationContext(), RestaurantMenuActivity.class);
			intent.putExtra("OUTLET_NAME", chat.getChatActionOutletTitle());
			intent.putExtra("OUTLET_ADDRESS", chat.getChatActionOutletSubTitle());
			intent.putExtra("OUTLET_ID", chat.getChatActionOutletID());
			intent.putExtra("CATEGORY_ID", verticalId);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
		} else if (chat.getChatActionValue().equals("Rewards")) {
			intent = new Intent(getApplicationContext(), RewardsOfferActivity.class);
			intent.putExtra("REWARDS_TYPE", "my");
			intent.putExtra("ADD_OFFER", "");
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
		}  else if (chat.getChatActionValue().equals("Party Package")) {


		}else if (chat.getChatActionValue().equals("View Menu")) {


			intent = new Intent(getApplicationContext(), MyOnlineOrders.class);
			intent.putExtra("TYPE", chat.getChatActionLink());
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);


		}else if (chat.getChatActionValue().equals("What's Good")) {

			intent = new Intent(getApplicationContext(), RestaurantDetails.class);
			intent.putExtra("ID", chat.getChatActionOutletID());
			intent.putExtra("CITY_NAME", chat.getChatCity());
			intent.putExtra("VIEW_TYPE", "whats_good");
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);

		}else if (chat.getChatActionValue().equals("Call")) {

			// The action data holds comma-separated phone numbers. For example, "111,222" produces
			// two rows in the call dialog.
			String[] phoneList = chat.getChatActionLink().split(",");
			showCallDialog(phoneList);

		}else if (chat.getChatActionValue().equals("View Photos")) {
			
			Intent i=new Intent(getApplicationContext(),FullScreenViewActivity.class);
			i.putExtra("VERTICAL_TYPE", "restaurant");
			i.putExtra("TYPE", "photos");
			i.putExtra("CITY_NAME", chat.getChatActionCity());
			i.putExtra("ID", chat.getChatActionOutletID());
			i.putExtra("POSITION", "");
			startActivity(i);
		}


	}

	/**
	 * Puts the chosen FAQ question in the edit box for the user to review. Nothing is sent until
	 * they press send, and the panel closes so the box is visible.
	 */
	private void fillInFaqQuestion(Chat chat) {
		chatEdtTxt.setText(chat.getChatQuestionText());
		mFaqScrollView.setVisibility(View.GONE);
		mFaqImgView.setImageResource(R.drawable.cr_2);
		softKeyboard.openSoftKeyboard();
		chatEdtTxt.requestFocus();
	}


	/**
	 * Routes a button by its "type". SEARCH picks a search screen by verticalId, FUNC picks a
	 * listing action by route, and any type not listed opens the route in MyOnlineOrders. parseInt
	 * throws NumberFormatException when verticalId is not numeric.
	 */
	private void navigateChat(SearchObject object){
		if(object.getSearchObjectType().equals("SEARCH")){
			if(verticalId.equals("1")){
				intent = new Intent(getApplicationContext(), VerticalSearchScreen.class);
				intent.putExtra("VERTICAL_ID", Integer.parseInt(verticalId));
				intent.putExtra("SEARCH_TAG", object.getSearchObjectRoute());
				intent.putExtra("SEARCH_TYPE", "search");
				intent.putExtra("IS_NEARBY", "");
				intent.putExtra("PLACE_HOLDER", placeHolder);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			}else if(verticalId.equals("3")){
				Intent intent = new Intent(getApplicationContext(),HotelSearchScreen.class);
				intent.putExtra("VERTICAL_ID", Integer.parseInt(verticalId));
				intent.putExtra("SEARCH_TAG", object.getSearchObjectRoute());
				intent.putExtra("SEARCH_TYPE", "search");
				intent.putExtra("IS_NEARBY", "");
				intent.putExtra("CHECKIN_DATE", "");
				intent.putExtra("CHECKOUT_DATE", "");
				intent.putExtra("PLACE_HOLDER", placeHolder);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			}else if(verticalId.equals("4")){
				Intent intent = new Intent(getApplicationContext(),HotelSearchScreen.class);
				intent.putExtra("VERTICAL_ID", Integer.parseInt(verticalId));
				intent.putExtra("SEARCH_TAG", object.getSearchObjectRoute());
				intent.putExtra("SEARCH_TYPE", "search");
				intent.putExtra("IS_NEARBY", "");
				intent.putExtra("CHECKIN_DATE", "");
				intent.putExtra("CHECKOUT_DATE", "");
				intent.putExtra("PLACE_HOLDER", placeHolder);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			}else{
				intent = new Intent(getApplicationContext(), GenericSearchActivity.class);
				intent.putExtra("VERTICAL_ID", Integer.parseInt(verticalId));
				intent.putExtra("SEARCH_TAG", object.getSearchObjectRoute());
				intent.putExtra("OUTLET_ID", entityId);
				intent.putExtra("PLACE_HOLDER", placeHolder);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);				
			}
		}else if(object.getSearchObjectType().equals("CATEGORY")){
			intent = new Intent(getApplicationContext(),OnlineOffersListActivity.class);
			intent.putExtra("OFFER_CATOGORY_ID", object.getSearchObjectRoute());
			intent.putExtra("OFFER_TYPE", "online");
			intent.putExtra("OFFER_CATOGORY_TYPE", "");
			intent.putExtra("HEADER", object.getSearchObjectName());
			intent.putExtra("PLACE_HOLDER", placeHolder);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);
		}else if(object.getSearchObjectType().equals("MYSPECIAL")){
			intent = new Intent(getApplicationContext(), RewardsOfferActivity.class);
			intent.putExtra("REWARDS_TYPE", "special");
			intent.putExtra("ADD_OFFER", "");
			intent.putExtra("QUERY", "");
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
		}
		else if (object.getSearchObjectType().equals("LOCALOFFER")) {
			intent = new Intent(getApplicationContext(), RewardsOfferActivity.class);
			intent.putExtra("REWARDS_TYPE", "local");
			intent.putExtra("ADD_OFFER", "");
			intent.putExtra("QUERY", object.getSearchObjectRoute());
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);	
		}else if(object.getSearchObjectType().equals("EVENT")){
			Intent intent = new Intent(getApplicationContext(),EventSearchScreen.class);
			intent.putExtra("FILTER", object.getSearchObjectRoute());
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);			
		}else if(object.getSearchObjectType().equals("DELIVERY")){

			intent = new Intent(getApplicationContext(), OrderListActivity.class);
			intent.putExtra("ORDER_CATOGORY_ID", object.getSearchObjectRoute());
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);

		}else if(object.getSearchObjectType().equals("MOVIES")){

			intent = new Intent(getApplicationContext(), MovieSearch.class);
			intent.putExtra("SEARCH_TYPE", "nearby");
			intent.putExtra("TEXT", "Movie");
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);

		}else if(object.getSearchObjectType().equals("CINEMAHALL")){

			intent = new Intent(getApplicationContext(), MovieSearch.class);
			intent.putExtra("SEARCH_TYPE", "nearby");
			intent.putExtra("TEXT", "Cinema");
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);

		}else if(object.getSearchObjectType().equals("FUNC")){
			if(object.getSearchObjectRoute().equals("WHATSGOOD")){
				if (verticalId.equals("3")) {
					intent = new Intent(getApplicationContext(), HotelDetails.class);
					intent.putExtra("ID", entityId);
					intent.putExtra("PLACE_WEGOID", "");
					intent.putExtra("CITY_NAME", cityName);
					intent.putExtra("OUTLET_TYPE", "3");
					intent.putExtra("FROM_CHAT", "true");
					startActivityForResult(intent,detailsCode);
					overridePendingTransition( R.anim.slide_in_right, R.anim.slide_out_right);
				}else if (verticalId.equals("4")) {
					intent = new Intent(getApplicationContext(),HotelDetails.class);
					intent.putExtra("ID", entityId);
					intent.putExtra("PLACE_WEGOID", "");
					intent.putExtra("CITY_NAME", cityName);
					intent.putExtra("OUTLET_TYPE", "4");
					intent.putExtra("FROM_CHAT", "true");
					startActivityForResult(intent,detailsCode);
					overridePendingTransition( R.anim.slide_in_right, R.anim.slide_out_right);
				} else if (verticalId.equals("1")) {
					intent = new Intent(getApplicationContext(), RestaurantDetails.class);
					intent.putExtra("ID", entityId);
					intent.putExtra("CITY_NAME", cityName);
					intent.putExtra("VIEW_TYPE", "whats_good");
					intent.putExtra("FROM_CHAT", "true");
					startActivityForResult(intent,detailsCode);
					overridePendingTransition( R.anim.slide_in_right, R.anim.slide_out_right);
				}else{

					intent = new Intent(getApplicationContext(),GenaricDetails.class);
					intent.putExtra("VERTICAL_ID", verticalId);
					intent.putExtra("ITEM_ID",entityId);
					intent.putExtra("FROM_CHAT", "true");
					startActivityForResult(intent,detailsCode);

				}

			}else if(object.getSearchObjectRoute().equals("VIEWDETAILS")){
				if (verticalId.equals("3")) {
					intent = new Intent(getApplicationContext(),HotelDetails.class);
					intent.putExtra("ID", entityId);
					intent.putExtra("PLACE_WEGOID", "");
					intent.putExtra("CITY_NAME", cityName);
					intent.putExtra("OUTLET_TYPE", "3");
					intent.putExtra("FROM_CHAT", "true");
					startActivityForResult(intent,detailsCode);
					overridePendingTransition( R.anim.slide_in_right, R.anim.slide_out_right);
				} else if (verticalId.equals("4")) {
					intent = new Intent(getApplicationContext(),HotelDetails.class);
					intent.putExtra("ID", entityId);
					intent.putExtra("PLACE_WEGOID", "");
					intent.putExtra("CITY_NAME", cityName);
					intent.putExtra("OUTLET_TYPE", "4");
					intent.putExtra("FROM_CHAT", "true");
					startActivityForResult(intent,detailsCode);
					overridePendingTransition( R.anim.slide_in_right, R.anim.slide_out_right);
				} else if (verticalId.equals("1")) {
					intent = new Intent(getApplicationContext(), RestaurantDetails.class);
					intent.putExtra("ID", entityId);
					intent.putExtra("CITY_NAME", cityName);
					intent.putExtra("VIEW_TYPE", "");
					intent.putExtra("FROM_CHAT", "true");
					startActivityForResult(intent,detailsCode);
					overridePendingTransition( R.anim.slide_in_right, R.anim.slide_out_right);
				}else{
					intent = new Intent(getApplicationContext(),GenaricDetails.class);
					intent.putExtra("VERTICAL_ID", verticalId);
					intent.putExtra("ITEM_ID",entityId);
					intent.putExtra("FROM_CHAT", "true");
					startActivityForResult(intent,detailsCode);

				}

			}else if(object.getSearchObjectRoute().equals("BOOKTABLE")){
				intent = new Intent(getApplicationContext(), RestaurantBookTableActivity.class);
				intent.putExtra("OUTLET_NAME", verticalName);
				intent.putExtra("OUTLET_ID", entityId);
				intent.putExtra("OUTLET_TYPE", "");
				intent.putExtra("OUTLET_ADDRESS", verticalSubZone);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);

			}else if(object.getSearchObjectRoute().equals("ONLINEORDER")){
				intent = new Intent(getApplicationContext(), RestaurantMenuActivity.class);
				intent.putExtra("OUTLET_NAME", verticalName);
				intent.putExtra("OUTLET_ID", entityId);
				intent.putExtra("OUTLET_ADDRESS", verticalSubZone);
				intent.putExtra("CATEGORY_ID", verticalId);
				intent.putExtra("VERTICAL_ID",verticalId);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);

			}else if(object.getSearchObjectRoute().equals("REWARDS")){
				intent = new Intent(getApplicationContext(), RewardsOfferActivity.class);
				intent.putExtra("REWARDS_TYPE", "all");
				intent.putExtra("ADD_OFFER", "");
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			}else if(object.getSearchObjectRoute().equals("DIRECTION")){
				getLocationDirection();
			}
		}else{

			intent = new Intent(getApplicationContext(),MyOnlineOrders.class);
			intent.putExtra("TYPE", object.getSearchObjectRoute());
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
		}
	}

	/**
	 * Opens the target of an internal attachment. "DETAILS" in the address field opens a details
	 * screen chosen by the parsed vertical id. Anything else opens a search or offer list for that
	 * vertical using the attachment's filter.
	 */
	public void viewIsClicked(Chat attachMentChat){

		if(attachMentChat.getChatAttachmentCategory().equals("DETAILS")){

			// A non-numeric vertical id throws NumberFormatException here. Ids 1, 3 and 4 return
			// results with detailsCode, and any other id starts its details screen without asking
			// for a result.
			switch (Integer.parseInt(attachMentChat.getChatAttachmentVerticalId())) {

			case 1:

				intent = new Intent(getApplicationContext(),RestaurantDetails.class);
				intent.putExtra("ID", attachMentChat.getChatAttachmentOutletId());
				intent.putExtra("CITY_NAME", cityName);
				intent.putExtra("VIEW_TYPE", "all");
				intent.putExtra("FROM_CHAT", "true");
				startActivityForResult(intent,detailsCode);
				overridePendingTransition( R.anim.slide_in_right, R.anim.slide_out_right);
				break;

			case 3:

				intent = new Intent(getApplicationContext(),HotelDetails.class);
				intent.putExtra("ID", attachMentChat.getChatAttachmentOutletId());
				intent.putExtra("PLACE_WEGOID", "");
				intent.putExtra("CITY_NAME", cityName);
				intent.putExtra("OUTLET_TYPE", "3");
				intent.putExtra("FROM_CHAT", "true");
				startActivityForResult(intent,detailsCode);
				overridePendingTransition( R.anim.slide_in_right, R.anim.slide_out_right);
				break;
			case 4:

				intent = new Intent(getApplicationContext(),HotelDetails.class);
				intent.putExtra("ID", attachMentChat.getChatAttachmentOutletId());
				intent.putExtra("PLACE_WEGOID", "");
				intent.putExtra("CITY_NAME", cityName);
				intent.putExtra("OUTLET_TYPE", "4");
				intent.putExtra("FROM_CHAT", "true");
				startActivityForResult(intent,detailsCode);
				overridePendingTransition( R.anim.slide_in_right, R.anim.slide_out_right);
				break;
			default:

				intent = new Intent(getApplicationContext(),GenaricDetails.class);
				intent.putExtra("VERTICAL_ID", attachMentChat.getChatAttachmentVerticalId());
				intent.putExtra("ITEM_ID", attachMentChat.getChatAttachmentOutletId());
				intent.putExtra("FROM_CHAT", "true");
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
				break;
			}

		}else{
			if(attachMentChat.getChatAttachmentVerticalId().equals("1")){
				intent = new Intent(getApplicationContext(), VerticalSearchScreen.class);
				intent.putExtra("VERTICAL_ID", Integer.parseInt(attachMentChat.getChatAttachmentVerticalId()));
				intent.putExtra("SEARCH_TAG", attachMentChat.getChatAttachmentFilter());
				intent.putExtra("SEARCH_TYPE", "search");
				intent.putExtra("IS_NEARBY", "");
				intent.putExtra("PLACE_HOLDER", placeHolder);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			}else if(attachMentChat.getChatAttachmentVerticalId().equals("3")){
				Intent intent = new Intent(getApplicationContext(),HotelSearchScreen.class);
				intent.putExtra("VERTICAL_ID", Integer.parseInt(attachMentChat.getChatAttachmentVerticalId()));
				intent.putExtra("SEARCH_TAG", attachMentChat.getChatAttachmentFilter());
				intent.putExtra("SEARCH_TYPE", "search");
				intent.putExtra("IS_NEARBY", "");
				intent.putExtra("CHECKIN_DATE", "");
				intent.putExtra("CHECKOUT_DATE", "");
				intent.putExtra("PLACE_HOLDER", placeHolder);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			}else if(attachMentChat.getChatAttachmentVerticalId().equals("4")){
				Intent intent = new Intent(getApplicationContext(),HotelSearchScreen.class);
				intent.putExtra("VERTICAL_ID", Integer.parseInt(attachMentChat.getChatAttachmentVerticalId()));
				intent.putExtra("SEARCH_TAG", attachMentChat.getChatAttachmentFilter());
				intent.putExtra("SEARCH_TYPE", "search");
				intent.putExtra("IS_NEARBY", "");
				intent.putExtra("CHECKIN_DATE", "");
				intent.putExtra("CHECKOUT_DATE", "");
				intent.putExtra("PLACE_HOLDER", placeHolder);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			}else if(attachMentChat.getChatAttachmentVerticalId().equals("1300")){
				if(attachMentChat.getChatAttachmentSubCategoryId().equals("2096")){

					intent = new Intent(getApplicationContext(),OnlineOffersListActivity.class);
					intent.putExtra("OFFER_CATOGORY_ID", "");
					intent.putExtra("OFFER_TYPE", "online");
					intent.putExtra("OFFER_CATOGORY_TYPE", "");
					intent.putExtra("HEADER", attachMentChat.getChatAttachmentFilter());
					intent.putExtra("PLACE_HOLDER", placeHolder);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);

				}else if(attachMentChat.getChatAttachmentSubCategoryId().equals("2097")){
					intent = new Intent(getApplicationContext(), RewardsOfferActivity.class);
					intent.putExtra("REWARDS_TYPE", "local");
					intent.putExtra("ADD_OFFER", "");
					intent.putExtra("QUERY", attachMentChat.getChatAttachmentFilter());
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
				}
			}else{
				intent = new Intent(getApplicationContext(), GenericSearchActivity.class);
				intent.putExtra("VERTICAL_ID", Integer.parseInt(attachMentChat.getChatAttachmentVerticalId()));
				intent.putExtra("SEARCH_TAG", attachMentChat.getChatAttachmentFilter());
				intent.putExtra("OUTLET_ID", attachMentChat.getChatAttachmentSubCategoryId());
				intent.putExtra("PLACE_HOLDER", placeHolder);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			}
		}

	}
	/**
	 * Saves the first fix to preferences and then stops updates. The currentLattitude fields were
	 * read in onCreate, so the new fix reaches the URLs only on a later screen.
	 */
	@Override
	public void onLocationChanged(Location location) {
		Utiities.SaveStringPreferences(this, "CURRENT_LATTITUDE", "" + location.getLatitude());
		Utiities.SaveStringPreferences(this, "CURRENT_LONGITUDE", "" + location.getLongitude());
		locationclient.removeLocationUpdates(this);
	}

	@Override
	public void onConnectionFailed(ConnectionResult arg0) {

	}

	/**
	 * Runs once the location client connects. It saves the last known location, or asks for
	 * updates when there is none, and then starts the load exactly as onCreate does when location
	 * is off.
	 */
	@Override
	public void onConnected(Bundle arg0) {

		try {
			if (locationclient != null && locationclient.isConnected()) {
				Location location = locationclient.getLastLocation();

				if (location != null) {
					Utiities.SaveStringPreferences(this, "CURRENT_LATTITUDE", "" + location.getLatitude());
					Utiities.SaveStringPreferences(this, "CURRENT_LONGITUDE", "" + location.getLongitude());
				} else {

					// High accuracy with a 100 ms interval and no minimum displacement, so the
					// first available fix is delivered quickly. onLocationChanged removes the
					// request after that fix.
					locationrequest = new LocationRequest();
					locationrequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
					locationrequest.setInterval(100);
					locationrequest.setSmallestDisplacement(0);
					locationclient.requestLocationUpdates(locationrequest, this);
				}

				if(cd.isConnectingToInternet()){
					MyAsyncTask asyncTask = new MyAsyncTask(this);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
						asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					else
						asyncTask.execute();
				}else{
					// Offline with a null conversation id, equals throws a NullPointerException
					// that only the outer IllegalStateException catch does not cover.
					if(! conversationId.equals("")){
						try {
							String response = chatDBController.getChatdetails(conversationId);
							chatJsonObject = new JSONObject(response);
							setChatDetails();
						} catch (JSONException e) {
							e.printStackTrace();
						}catch (NullPointerException e) {
							e.printStackTrace();
						}
					}


				}
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		
		
	}

	@Override
	public void onDisconnected() {

	}

	/**
	 * Sends the text in senderChat. The bubble is drawn in onPreExecute, before the network call,
	 * so it appears even if sending later fails.
	 */
	private class Sender extends AsyncTask<Void, Void, Void> {
		private boolean isSent = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			sendChat.setChatQuestionText(senderChat);
			sendChat.setChatName("Me");
			sendChat.setChatTime(sdf.format(calender.getTime()));

			getSenderChat(sendChat,"");
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Success means the response has "message_id". A missing key, a null response, a
			// timeout or an encoding failure all leave isSent false.
			try {

				// The question is URL-encoded, so text such as "a & b" reaches the server as one
				// parameter rather than splitting the query.
				String chatUrl = "https://api5.cityguide.example/chat/sendChat/" + conversationId + "?" + "&user_id=" + userid
						+ "&question=" + URLEncoder.encode(senderChat, "UTF-8");
				Log.e(TAG, "url :- " + chatUrl);
				JSONObject jobj = jsonParser.getJSONObjectFromUrl(chatUrl);
				jobj.getString("message_id");
				isSent = true;

			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			}catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// Cleared after the attempt whatever the outcome, so a failed message must be typed
			// again.
			senderChat ="";
			if (!isSent)
				Utiities.showMessage(getApplicationContext(), "Your message could not be sent. Please try again.");

		}
	}

	/**
	 * One poll of the receive endpoint. Each instance's onPostExecute starts the next while
	 * online, which keeps the chain going until a Receiver is cancelled.
	 */
	private class Receiver extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isPolling = true;

		}

		/**
		 * Retries at once after a timeout, JSON or null failure, and leaves only after a
		 * successful parse, after onCancelled has cleared isPolling, or when isCancelled is seen
		 * at the end of an iteration.
		 */
		@Override
		protected Void doInBackground(Void... params) {

			// Poll until a response is parsed or the task is cancelled
			while (isPolling) {

				try {
					// The shared list is emptied each round, so onPostExecute gets only the
					// messages from the last successful response.
					receivedChatList.clear();

					String CHAT_URL = "https://api5.cityguide.example/chat/receiver/" + conversationId + "?typing=" + isTyping;
					Log.v("RestaurantChatScreen.java", CHAT_URL);

					JSONObject messageJson = jsonParser.getJSONObjectFromUrl(CHAT_URL);
					isReceiverTyping = messageJson.getBoolean("typing_status");

					JSONArray chatAarray = messageJson.getJSONArray("messages");

					for (int i = 0; i < chatAarray.length(); i++) {
						Chat chat = new Chat();
						// Every polled message is labelled "Support Agent" whatever the server
						// sends, and its time comes from the message, not from the nested "data".
						chat.setChatName("Support Agent");
						chat.setChatMessage(chatAarray.getJSONObject(i).getJSONObject("data").getString("answer"));
						chat.setChatImage(chatAarray.getJSONObject(i).getJSONObject("data").getString("image"));
						chat.setChatHighLightMessage(chatAarray.getJSONObject(i).getJSONObject("data").getString("highlight"));
						chat.setChatTime(chatAarray.getJSONObject(i).getString("time"));
						chat.setChatAction(chatAarray.getJSONObject(i).getJSONObject("data").getJSONObject("action").getString("action"));
						chat.setChatActionType(chatAarray.getJSONObject(i).getJSONObject("data").getJSONObject("action").getString("type"));
						chat.setChatActionValue(chatAarray.getJSONObject(i).getJSONObject("data").getJSONObject("action").getString("value"));
						chat.setChatActionOutletID(chatAarray.getJSONObject(i).getJSONObject("data").getJSONObject("action").getString("outlet"));
						chat.setChatActionOutletTitle(chatAarray.getJSONObject(i).getJSONObject("data").getJSONObject("action").getString("title"));
						chat.setChatActionOutletSubTitle(chatAarray.getJSONObject(i).getJSONObject("data").getJSONObject("action").getString("subtitle"));
						chat.setChatActionVertical(chatAarray.getJSONObject(i).getJSONObject("data").getJSONObject("action").getString("vertical"));
						chat.setChatActionCity(chatAarray.getJSONObject(i).getJSONObject("data").getJSONObject("action").getString("city"));
						chat.setChatActionLink(chatAarray.getJSONObject(i).getJSONObject("data").getJSONObject("action").getString("data"));
						chat.setChatAttachment(chatAarray.getJSONObject(i).getJSONObject("data").getJSONObject("attachment").getBoolean("status"));
						chat.setChatAttachmentTitle(chatAarray.getJSONObject(i).getJSONObject("data").getJSONObject("attachment").getString("title"));
						chat.setChatAttachmentSubTitle(chatAarray.getJSONObject(i).getJSONObject("data").getJSONObject("attachment").getString("subtitle"));
						chat.setChatAttachmentImage(chatAarray.getJSONObject(i).getJSONObject("data").getJSONObject("attachment").getString("icon"));
						chat.setChatAttachmentType(chatAarray.getJSONObject(i).getJSONObject("data").getJSONObject("attachment").getString("type"));
						chat.setChatAttachmentVerticalId(chatAarray.getJSONObject(i).getJSONObject("data").getJSONObject("attachment").getJSONObject("data").getString("vertical_id"));
						chat.setChatAttachmentOutletId(chatAarray.getJSONObject(i).getJSONObject("data").getJSONObject("attachment").getJSONObject("data").getString("entity_id"));
						chat.setChatAttachmentLink(chatAarray.getJSONObject(i).getJSONObject("data").getJSONObject("attachment").getJSONObject("data").getString("url"));
						chat.setChatAttachmentSubCategoryId(chatAarray.getJSONObject(i).getJSONObject("data").getJSONObject("attachment").getJSONObject("data").getString("subcategory_id"));
						chat.setChatAttachmentCategory(chatAarray.getJSONObject(i).getJSONObject("data").getJSONObject("attachment").getJSONObject("data").getString("address"));
						chat.setChatAttachmentFilter(chatAarray.getJSONObject(i).getJSONObject("data").getJSONObject("attachment").getJSONObject("data").getString("filter"));
						receivedChatList.add(chat);

					}

					// Set only after every message in the array has parsed, so a bad message makes
					// the whole response be fetched again.
					isPolling = false;

				} catch (ConnectTimeoutException e) {

					e.printStackTrace();
				} catch (JSONException e) {

					e.printStackTrace();
				} catch (NullPointerException e) {

					e.printStackTrace();
				}

				if(isCancelled())
					break;
			}

			return null;
			
		}

		/**
		 * Updates the typing indicator, appends new messages in server order, then schedules the
		 * next poll. With no connection the chain stops, and only a new load or onResume with
		 * isReceiverStopped set starts it again.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if(isReceiverTyping){
				typingIndicatorView.setVisibility(View.VISIBLE);
			}else{
				typingIndicatorView.setVisibility(View.GONE);
			}

			if (receivedChatList.size() != 0) {
				isPolling = false;
				for (Chat recievedChat : receivedChatList) {
					chatLayout.addView(getReceiverChat(recievedChat));

					chatScrollView.post(new Runnable() {
						public void run() {
							chatScrollView.fullScroll(View.FOCUS_DOWN);
						}
					});
				}
			}


			if(cd.isConnectingToInternet()){
				recieverTask = new Receiver();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					recieverTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				else
					recieverTask.execute();
			}
			else {
				Utiities.showMessage(getApplicationContext(),
						getResources().getString(R.string.no_internet_connection));
			}
		}

		/**
		 * Clearing the shared flag makes a running loop exit at its next check. Because the flag
		 * is shared, a Receiver started later sets it back to true in its own onPreExecute.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			isPolling = false;
		}
	}

	/**
	 * Opens a maps route from the saved user position to the listing coordinates. It runs only if
	 * the network location provider was on when the screen was created.
	 */
	private void getLocationDirection() {

		if (isLocationEnabled) {

			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr="
					+ currentLattitude + "," + currentLongitude + "&daddr=" + lattitude + "," + longitude));
			startActivity(intent);

		} else {

			Utiities.showMessage(getApplicationContext(),
					"Please enable the location services in settings section, in order to get the directions.");
		}
	}

	/**
	 * Rebuilds the call dialog with one row per number. Removing the old rows first stops repeated
	 * calls from stacking them.
	 */
	private void showCallDialog(String[] phoneArray) {

		LinearLayout callContainerLayout = (LinearLayout) callDialog.findViewById(R.id.chat_list_call_container_layout);
		callContainerLayout.removeAllViews();

		for (int k = 0; k < phoneArray.length; k++) {

			final View callview = getLayoutInflater().inflate(R.layout.restaurant_details_call_layout, null);
			callview.setTag(phoneArray[k]);
			CustomTextView mTxtPhone1 = (CustomTextView) callview.findViewById(R.id.restaurant_phone_item_textview);
			mTxtPhone1.setText(phoneArray[k]);

			callview.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {

					callDialog.dismiss();

					// ACTION_DIAL only fills the dialer with the number, which was stored as the
					// row's tag; the user must still place the call.
					Intent intent = new Intent(Intent.ACTION_DIAL);
					intent.setData(Uri.parse("tel:" + callview.getTag().toString()));
					startActivity(intent);
				}
			});
			callContainerLayout.addView(callview);
		}

		callDialog.findViewById(R.id.chat_list_call_dialog_cross_imageview).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				callDialog.dismiss();
			}
		});

		callDialog.show();
	}

	/**
	 * Maps a server icon file name to a bundled drawable. A name not listed leaves the layout's
	 * default image.
	 */
	private void setAttachMentImageView(String chatAttachmentImage, ImageView receiverAttachmentImageView) {

		if(chatAttachmentImage.equals("vertical_1.png")){
			receiverAttachmentImageView.setImageResource(R.drawable.home_screen_restaurant_icon);
		}else if(chatAttachmentImage.equals("vertical_3.png")){
			receiverAttachmentImageView.setImageResource(R.drawable.home_screen_hotels_icon);
		}else if(chatAttachmentImage.equals("vertical_4.png")){
			receiverAttachmentImageView.setImageResource(R.drawable.home_screen_beauty_icon);
		}else if(chatAttachmentImage.equals("vertical_21.png")){
			receiverAttachmentImageView.setImageResource(R.drawable.home_screen_local_service_icon);
		}else if(chatAttachmentImage.equals("vertical_24.png")){
			receiverAttachmentImageView.setImageResource(R.drawable.home_screen_party_planer_icon);
		}else if(chatAttachmentImage.equals("vertical_26.png")){
			receiverAttachmentImageView.setImageResource(R.drawable.home_screen_education_icon);
		}else if(chatAttachmentImage.equals("vertical_31.png")){
			receiverAttachmentImageView.setImageResource(R.drawable.home_screen_travels_icon);
		}else if(chatAttachmentImage.equals("vertical_33.png")){
			receiverAttachmentImageView.setImageResource(R.drawable.home_screen_health_icon);
		}
	}

	/**
	 * Uploads one picture bubble's file to the send endpoint with an empty question, hiding the
	 * picture behind a spinner until the upload ends.
	 */
	private class ImageUploadTask extends AsyncTask<Void, Void, Void> {

		ImageView imageView;
		ProgressBar progressBar;
		String imagePath;
		boolean isSent = false;
		public ImageUploadTask(ImageView imageView,ProgressBar progressBar,String imagePath){
			this.imageView = imageView;
			this.progressBar = progressBar;
			this.imagePath = imagePath;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
			imageView.setVisibility(View.GONE);
		}
		@Override
		protected Void doInBackground(Void... voids) {

			// The question parameter is empty because the file itself is the message. Success
			// again means the response contains "message_id".
			String chatUrl = "https://api5.cityguide.example/chat/sendChat/" + conversationId + "?" + "&user_id=" + userid
					+ "&question=";
			Log.e(TAG, "url :- " + chatUrl);
			try {
				new JSONObject(Utiities.uploadFile(imagePath, chatUrl)).getString("message_id");
				isSent = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progressBar.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);
			if (!isSent)
				Utiities.showMessage(getApplicationContext(), "Your message could not be sent. Please try again.");
		}
	}


	/**
	 * Offers the camera, gallery and share-address options in a new dialog each time. Each option
	 * closes the dialog and starts its screen for a result, which onActivityResult matches by
	 * request code.
	 */
	private void showSelectImageDialog() {
		final Dialog d = new Dialog(this);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.list_row_whats_good_layout);

		d.findViewById(R.id.chat_camera_layout).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				d.dismiss();
				intent = new Intent(getApplicationContext(),CameraPreviewActivity.class);
				startActivityForResult(intent, CAMERA_INTENT);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			}
		});

		d.findViewById(R.id.chat_gallery_layout).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				d.dismiss();
				intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, GALLERY_INTENT);   

			}
		});

		d.findViewById(R.id.list_row_whats_good_layout_cross_imageview).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				d.dismiss();
			}
		});
		
		d.findViewById(R.id.chat_share_address_layout).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				d.dismiss();
				
				Intent intent = new Intent(getApplicationContext(), RestaurantMenuAddressActivity.class);
				intent.putExtra("OUTLET_ID", "");
				intent.putExtra("VERTICAL_ID", verticalId);
				startActivityForResult(intent,SHARE_ADDRESS_INTENT);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
				
				
			}
		});

		d.show();

	}

	
}
