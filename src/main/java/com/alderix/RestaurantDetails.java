/*
 * Builds the detail screen for one restaurant outlet. onCreate reads the outlet id, city, view
 * type and chat flag from the intent and the user id and location from preferences. If a
 * connection exists, it starts MyAsyncTask with this activity as the listener. doInBackground
 * builds the details request, keeps the whole JSON reply in jsonObject, and copies parts of it
 * into restaurant and the photo, phone, dish, timing and reward lists. onTaskComplete reads those
 * lists and jsonObject again to fill each section, inflating one row per item, and the click
 * handlers read the same loaded data. The three listener hooks are therefore needed in the order
 * beforeProcesisng, doInBackground, onTaskComplete, and the viewType extra decides at the very end
 * which groups of sections stay visible.
 */
package com.alderix;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldetec.adpater.GridViewImageAdapter;
import com.eldetec.constant.Utiities;
import com.eldetec.network.AsyncTaskCompleteListener;
import com.eldetec.network.ConnectionDetector;
import com.eldetec.network.JsonParser;
import com.eldetec.network.LoveBookmarkDishTask;
import com.eldetec.network.LoveBookmarkPlaceTask;
import com.eldetec.network.MyAsyncTask;
import com.eldetec.objects.OEG;
import com.eldetec.objects.Place;
import com.eldetec.objects.Timings;
import com.eldetec.objects.WhatsGood;
import com.eldetec.widgets.CustomBoldTextView;
import com.eldetec.widgets.CustomTextView;
import com.eldetec.widgets.CustomThinTextView;
import com.eldetec.widgets.ProgressWheel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the header icons and section buttons. It is also the
 * AsyncTaskCompleteListener whose three hooks hold the loading and rendering logic, so MyAsyncTask
 * is given this activity directly.
 */
public class RestaurantDetails extends FragmentActivity implements
		View.OnClickListener, AsyncTaskCompleteListener {

	/**
	 * Outlet data filled by doInBackground and read by onTaskComplete and by the click handlers
	 * for its id, name, subzone, rating, cuisines and coordinates; onDestroy sets it to null.
	 */
	private Place restaurant;
	/**
	 * outletId, cityName, viewType and isChat come from the launching intent, while userId and the
	 * two coordinates come from stored preferences. All are strings and any of them may stay null,
	 * which concatenation turns into the text null.
	 */
	private String outletId, cityName, userId, currentLattitude,
			currentLongitude, cardId, isChat, viewType;
	private ImageView mImgBookMark, mImgLoved;
	/**
	 * The whole details reply. It is kept after parsing because onTaskComplete and the menu and
	 * online-order clicks read the info, whats_good, rewards, switches and chat_options sections
	 * straight from it.
	 */
	private JSONObject jsonObject;
	private JsonParser jsonParser;
	private ConnectionDetector cd;
	private GridView photoGridView;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private ProgressWheel progressWheel;
	private Bundle bundle;
	private CustomTextView restaurantVoteTxtView, rewardLastVisitTxtView,
			rewardVisitTxtView, rewardTotalPointTxtView,
			rewardCreditPointTxtView, rewardsMemberTxtView, knownForTxtView,
			whatsGoodRatingTxtView, whatsGoodVotesTxtView, costValueTxtView,
			happyHoursTxtView, buffetTxtView, beerPintTxtView,
			cataogoryTxtView, cuisineTxtView, otherServiceTxtView,
			addressTxtView, restaurant5StarTxtView, restaurant4StarTxtView,
			restaurant3StarTxtView, restaurant2StarTxtView,
			restaurant1StarTxtView;
	private View restaurant1StarLineView, restaurant2StarLineView,
			restaurant3StarLineView, restaurant4StarLineView,
			restaurant5StarLinetView;
	/**
	 * Photo URLs from switches.photodata, in reply order. They are added only when switches.photos
	 * is the string true and are handed to the grid adapter.
	 */
	private ArrayList<String> photoList;
	private ArrayList<Timings> timingList;
	/**
	 * Numbers from switches.phone split on commas, for example "111,222" gives two entries. The
	 * array stays null when that field is empty, and onTaskComplete checks for that before
	 * building call rows.
	 */
	String[] phoneList;
	/**
	 * Pixel width of one photo grid column, computed once in onCreate from the screen width and
	 * passed to both the grid and its adapter.
	 */
	private int size;
	private CustomBoldTextView restaurantNameTxtView, restaurantAddresstxtView,
			restaurantRatingTxtView;
	/**
	 * params gives loyalty rows full width with 10 px side and bottom margins. flowparams gives
	 * dish rows a 10 px top margin so stacked rows do not touch.
	 */
	private LinearLayout.LayoutParams params, flowparams;
	private LinearLayout exRatingLinear, popularServiceLayout,
			whatsGoodPeopleLayout, mlinearEvents, whatPeopleSayLayout,
			timingLayout, callContainerLayout, loyaltyContainerLayout;
	private LayoutInflater inflater;
	boolean flag = false;
	/**
	 * Today's entry from info.todaytime (dow, time, open_now). It is set only when the daywisetime
	 * array is non-empty.
	 */
	private Timings restaurantTiming;
	private Calendar cal;
	/**
	 * Full weekday name in the device locale. Each timing row compares it with its dow to decide
	 * which row is bold.
	 */
	private String dayLongName;
	private CustomTextView linearShowMoreTxtView;
	private ArrayList<OEG> rewardsList;
	/**
	 * One intent field shared by several click handlers; each handler overwrites it before
	 * starting an activity, so no value carries over between taps.
	 */
	private Intent intent;
	/**
	 * One WhatsGood per people_recommendation entry, in reply order. The first three rows shown
	 * before "show more" come from the head of this list.
	 */
	private ArrayList<WhatsGood> dishList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before intitateViews, because every findViewById there looks into
		// this content view.
		setContentView(R.layout.restaurant_details);
		((EldeTecApplication) getApplication())
				.getTracker(EldeTecApplication.TrackerName.APP_TRACKER);

		// Extras are optional. Without a bundle all four values stay null, and cityName later
		// falls back to the stored city title.
		bundle = getIntent().getExtras();
		if (bundle != null) {
			outletId = bundle.getString("ID");
			cityName = bundle.getString("CITY_NAME");
			viewType = bundle.getString("VIEW_TYPE");
			isChat = bundle.getString("FROM_CHAT");
		}

		// The parser, the place object and every list are created here because doInBackground only
		// appends to them and never allocates them.
		jsonParser = new JsonParser();
		restaurant = new Place();
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		cd = new ConnectionDetector(getApplicationContext());
		photoList = new ArrayList<String>();
		timingList = new ArrayList<Timings>();
		dishList = new ArrayList<WhatsGood>();
		rewardsList = new ArrayList<OEG>();
		restaurantTiming = new Timings();
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		imageLoader = ImageLoader.getInstance();
		// Images are cached in memory, each target view is reset before loading, and a grey
		// drawable is shown while a dish or event image arrives.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.resetViewBeforeLoading(true)
				.showImageOnLoading(R.drawable.grey_back).build();
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins are in raw pixels, not density-scaled, so the spacing looks smaller on denser
		// screens.
		params.setMargins(10, 0, 10, 10);
		cal = Calendar.getInstance();
		// Computed once at creation, so a screen left open past midnight still bolds the previous
		// day.
		dayLongName = cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG,
				Locale.getDefault());
		// Keeps the soft keyboard from opening on entry; this screen has no text input of its own.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Worked example: a 1080 px wide display gives 1080 / 4 - 20 = 250 px per column. The
		// integer division drops any remainder.
		size = (displaymetrics.widthPixels / 4) - 20;
		intitateViews();

		// A missing CITY_NAME extra is replaced by the stored city title, because the request URL
		// needs a city segment.
		if (cityName == null)
			cityName = Utiities.loadStringPreference(this, "CITY_TITLE");

		// These preferences are read before the task starts because doInBackground puts both
		// coordinates and the user id into the request URL.
		currentLattitude = Utiities
				.loadStringPreference(this, "CURRENT_LATTITUDE");
		currentLongitude = Utiities
				.loadStringPreference(this, "CURRENT_LONGITUDE");
		userId = Utiities.loadStringPreference(this, "USER_ID");

		// Without a connection no request is made and the progress wheel is never shown; the user
		// only sees the no-internet message over the layout as inflated.
		if (cd.isConnectingToInternet()) {
			new MyAsyncTask(RestaurantDetails.this).execute();
		} else {
			Utiities.showMessage(getApplicationContext(),
					getResources().getString(R.string.no_internet_connection)); 
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Start and stop are reported to Google Analytics in matching pairs, in onStart and
		// onStop.
		GoogleAnalytics.getInstance(RestaurantDetails.this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Clears the application-wide foreground flag, which onResume sets back to true.
		EldeTecApplication.isInForeground = false;
		GoogleAnalytics.getInstance(RestaurantDetails.this).reportActivityStop(this);
	}

	/*
	 * method to intitate the views
	 */
	private void intitateViews() {
		restaurantNameTxtView = (CustomBoldTextView) findViewById(R.id.restaurant_details_name_textview);
		restaurantAddresstxtView = (CustomBoldTextView) findViewById(R.id.restaurant_details_subzone_textview);
		restaurantRatingTxtView = (CustomBoldTextView) findViewById(R.id.restaurant_details_rating_textview_1);
		restaurantVoteTxtView = (CustomTextView) findViewById(R.id.restaurant_details_vote_textview);

		addressTxtView = (CustomTextView) findViewById(R.id.restaurant_linear_address_textview);

		progressWheel = (ProgressWheel) findViewById(R.id.restaurant_details_progress_bar);
		linearShowMoreTxtView = (CustomTextView) findViewById(R.id.restaurant_people_linear_specialities_show_more_textview);
		photoGridView = (GridView) findViewById(R.id.photo_grid_view);
		// A tap on any photo opens the full-screen viewer for this place's photos. POSITION is
		// sent as an empty string, so the tapped index is not passed along.
		photoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent(getApplicationContext(),
						FullScreenViewActivity.class);
				i.putExtra("VERTICAL_TYPE", "1");
				i.putExtra("TYPE", "photos");
				i.putExtra("ID", restaurant.getPlaceId());
				i.putExtra("POSITION", "");
				i.putExtra("CITY_NAME", "");
				startActivity(i);
			}
		});

		// Holds one inflated row per phone number. onTaskComplete clears and refills it, and the
		// call icon only makes it visible.
		callContainerLayout = (LinearLayout) findViewById(R.id.restaurant_linear_call_container_layout);
		rewardCreditPointTxtView = (CustomTextView) findViewById(R.id.restaurant_loyalty_credit_point_textview);
		rewardTotalPointTxtView = (CustomTextView) findViewById(R.id.restaurant_loyalty_total_point_textview);
		rewardVisitTxtView = (CustomTextView) findViewById(R.id.restaurant_loyalty_activities_textview);
		rewardLastVisitTxtView = (CustomTextView) findViewById(R.id.restaurant_loyalty_last_visit_textview);
		rewardsMemberTxtView = (CustomTextView) findViewById(R.id.restaurant_details_rewards_member_textview);
		// Container for the reward offer rows. onTaskComplete empties it before adding rows.
		loyaltyContainerLayout = (LinearLayout) findViewById(R.id.restaurant_details_reawrd_offer_container_layout);
		knownForTxtView = (CustomTextView) findViewById(R.id.restaurant_details_known_for_textview);

		flowparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The top margin of 10 px separates consecutive dish rows added to whatsGoodPeopleLayout.
		flowparams.setMargins(0, 10, 0, 0);

		whatsGoodPeopleLayout = (LinearLayout) findViewById(R.id.restaurant_people_linear_specialities_content);
		whatsGoodRatingTxtView = (CustomTextView) findViewById(R.id.restaurant_details_whats_good_rating_textview);
		whatsGoodVotesTxtView = (CustomTextView) findViewById(R.id.restaurant_details_whats_good_rating_votes_textview);

		cataogoryTxtView = (CustomTextView) findViewById(R.id.restaurant_details_catagory_textview);
		cuisineTxtView = (CustomTextView) findViewById(R.id.restaurant_details_cuisine_textview);
		otherServiceTxtView = (CustomTextView) findViewById(R.id.restaurant_details_other_services_textview);
		timingLayout = (LinearLayout) findViewById(R.id.restaurant_details_timing_textview);
		costValueTxtView = (CustomTextView) findViewById(R.id.restaurant_details_cost_value_textview);
		happyHoursTxtView = (CustomTextView) findViewById(R.id.restaurant_details_happy_hours_textview);
		buffetTxtView = (CustomTextView) findViewById(R.id.restaurant_details_buffet_textview);
		beerPintTxtView = (CustomTextView) findViewById(R.id.restaurant_details_beer_pint_textview);
		popularServiceLayout = (LinearLayout) findViewById(R.id.restaurant_details_popular_services_content);
		mImgBookMark = (ImageView) findViewById(R.id.restaurant_details_bookmark_imageview);
		mImgLoved = (ImageView) findViewById(R.id.restaurant_details_loved_imageview);
		// Both header icons go through onClick. The love and bookmark tasks receive these same
		// ImageViews.
		mImgBookMark.setOnClickListener(this);
		mImgLoved.setOnClickListener(this);

		mlinearEvents = (LinearLayout) findViewById(R.id.restaurant_details_events_content);
		exRatingLinear = (LinearLayout) findViewById(R.id.restaurant_details_ex_rating_list_layout);

		whatPeopleSayLayout = (LinearLayout) findViewById(R.id.restaurant_what_people_say_content);

		// whats good graph;
		restaurant5StarLinetView = findViewById(R.id.restaurant_details_whats_good_5_star_rating_imageview);
		// Each star level pairs a bar view, whose width is set from the reply, with a text view
		// for its vote count.
		restaurant5StarTxtView = (CustomTextView) findViewById(R.id.restaurant_details_whats_good_5_star_rating_vote_imageview);
		restaurant4StarLineView = findViewById(R.id.restaurant_details_whats_good_4_star_rating_imageview);
		restaurant4StarTxtView = (CustomTextView) findViewById(R.id.restaurant_details_whats_good_4_star_rating_vote_textview);
		restaurant3StarLineView = findViewById(R.id.restaurant_details_whats_good_3_star_rating_imageview);
		restaurant3StarTxtView = (CustomTextView) findViewById(R.id.restaurant_details_whats_good_3_star_rating_vote_textview);
		restaurant2StarLineView = findViewById(R.id.restaurant_details_whats_good_2_star_rating_imageview);
		restaurant2StarTxtView = (CustomTextView) findViewById(R.id.restaurant_details_whats_good_2_star_rating_vote_textview);
		restaurant1StarLineView = findViewById(R.id.restaurant_details_whats_good_1_star_rating_imageview);
		restaurant1StarTxtView = (CustomTextView) findViewById(R.id.restaurant_details_whats_good_1_star_rating_vote_textview);

		// These views are routed by their ids through the switch in onClick.
		findViewById(R.id.restaurant_details_screen_back_imageview)
				.setOnClickListener(this);
		findViewById(R.id.restaurant_linear_menu_layout).setOnClickListener(
				this);
		findViewById(R.id.restaurat_details_chat_information_call_imageview)
				.setOnClickListener(this);
		findViewById(R.id.restaurant_details_address_layout)
				.setOnClickListener(this);
		findViewById(
				R.id.restaurant_people_linear_whats_good_show_all_textview)
				.setOnClickListener(this);
		linearShowMoreTxtView.setOnClickListener(this);
		findViewById(R.id.restaurat_details_chat_information_chat_imagview)
				.setOnClickListener(this);
		findViewById(R.id.restaurant_details_online_order_textview)
				.setOnClickListener(this);
		findViewById(R.id.restaurant_details_book_table_textview)
				.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		EldeTecApplication.isInForeground = true;
		// The user id is reloaded each time the screen returns, so an id stored while LoginScreen
		// was open is used by later love and bookmark requests.
		userId = Utiities.loadStringPreference(this, "USER_ID");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Closes the screen with the left slide animation, the same as the system back button.
		case R.id.restaurant_details_screen_back_imageview:
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			break;

		// Love needs a valid session and a connection. Without a session, the login screen opens
		// and nothing is sent. Without a connection, only a message appears.
		case R.id.restaurant_details_loved_imageview:
			if (Utiities.loadBooleanPreference(getApplicationContext(),
					"SESSION_VALID")) {
				if (cd.isConnectingToInternet()) {
					// The confirmation view is built before the task and passed to it together
					// with both header icons.
					View view = createView(R.drawable.white_heart, "LOVED",
							"Keep loving to get", "better suggestions !");
					// The task receives the literal "1", cityName, outletId, userId and the action
					// string love. The bookmark case below differs only in its toast texts and the
					// action string bookmark.
					new LoveBookmarkPlaceTask(RestaurantDetails.this, view,
							mImgLoved, mImgBookMark, "1", cityName, outletId,
							userId, "love").execute();
				} else {
					Utiities.showMessage(getApplicationContext(), getResources()
							.getString(R.string.no_internet_connection));
				}
			} else {
				Intent intent = new Intent(getApplicationContext(),
						LoginScreen.class);
				startActivity(intent);
			}
			break;

		case R.id.restaurant_details_bookmark_imageview:
			if (Utiities.loadBooleanPreference(getApplicationContext(),
					"SESSION_VALID")) {
				if (cd.isConnectingToInternet()) {
					View view = createView(R.drawable.lke_it_pop_white,
							"BOOKMARKED", "You just bookmark", "this place !");
					new LoveBookmarkPlaceTask(RestaurantDetails.this, view,
							mImgLoved, mImgBookMark, "1", cityName, outletId,
							userId, "bookmark").execute();
				} else {
					Utiities.showMessage(getApplicationContext(), getResources()
							.getString(R.string.no_internet_connection)); 
				}
			} else {
				Intent intent = new Intent(getApplicationContext(),
						LoginScreen.class);
				startActivity(intent);
			}
			break;

		// Only reveals the phone rows. A second tap leaves them visible because there is no branch
		// that hides them.
		case R.id.restaurat_details_chat_information_call_imageview:
			if (callContainerLayout.getVisibility() == View.GONE)
				callContainerLayout.setVisibility(View.VISIBLE);
			break;

		case R.id.restaurat_details_chat_information_chat_imagview:
			// When FROM_CHAT is exactly the string true, the chat extras go back to the caller
			// with RESULT_OK and this screen closes. Any other value, including null, starts
			// RestaurantChatScreen with the same extras.
			if ("true".equals(isChat)) {
				intent = new Intent();
				intent.putExtra("VERTICAL_ID", "1");
				intent.putExtra("ENTITY_ID", restaurant.getPlaceId());
				intent.putExtra("ENTITY_TYPE",
						"OUTLET");
				intent.putExtra("SEARCH_TAG", "");
				intent.putExtra("CHAT_CITY",
						Utiities.loadStringPreference(this, "CITY_TITLE"));
				intent.putExtra("CHAT_ID", "0");
				// ONLINE_ORDER_AVAILABLE is false here and true in the chat fallback of the
				// online-order case below.
				intent.putExtra("ONLINE_ORDER_AVAILABLE", "false");
				setResult(RESULT_OK, intent);
				finish();
			} else {
				intent = new Intent(getApplicationContext(),
						RestaurantChatScreen.class);
				intent.putExtra("VERTICAL_ID", "1");
				intent.putExtra("ENTITY_ID", restaurant.getPlaceId());
				intent.putExtra("ENTITY_TYPE",
						"OUTLET");
				intent.putExtra("SEARCH_TAG", "");
				intent.putExtra("CHAT_CITY",
						Utiities.loadStringPreference(this, "CITY_TITLE"));
				intent.putExtra("CHAT_ID", "0");
				intent.putExtra("ONLINE_ORDER_AVAILABLE", "false");
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			}
			break;
		case R.id.restaurant_details_address_layout:
			getLocationDirection();
			break;

		// Relies on jsonObject from doInBackground. If chat_options.online_order is true, the menu
		// ordering screen opens; if it is false, the chat screen opens with ONLINE_ORDER_AVAILABLE
		// set to true. A missing key only logs the JSONException.
		case R.id.restaurant_details_online_order_textview:
			if (Utiities.loadBooleanPreference(getApplicationContext(),
					"SESSION_VALID")) {
				try {
					if (jsonObject.getJSONObject("chat_options").getBoolean(
							"online_order")) {
						intent = new Intent(getApplicationContext(),
								RestaurantMenuActivity.class);
						intent.putExtra("OUTLET_NAME", restaurant.getPlaceName());
						intent.putExtra("OUTLET_ID", restaurant.getPlaceId());
						intent.putExtra("OUTLET_ADDRESS",
								restaurant.getPlaceSubZone());
						intent.putExtra("CATEGORY_ID", "1");
						intent.putExtra("VERTICAL_ID", "1");
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
					} else {
						intent = new Intent(getApplicationContext(),
								RestaurantChatScreen.class);
						intent.putExtra("VERTICAL_ID", "1");
						intent.putExtra("ENTITY_ID", restaurant.getPlaceId());
						intent.putExtra("ENTITY_TYPE",
								"OUTLET");
						intent.putExtra("SEARCH_TAG", "");
						intent.putExtra("CHAT_CITY",
								Utiities.loadStringPreference(this, "CITY_TITLE"));
						intent.putExtra("CHAT_ID", "0");
						intent.putExtra("ONLINE_ORDER_AVAILABLE", "true");
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Intent intent = new Intent(getApplicationContext(),
						LoginScreen.class);
				startActivity(intent);
			}
			break;

		case R.id.restaurant_details_book_table_textview:
			// Table booking needs a valid session. The outlet's name, id and subzone are passed
			// with OUTLET_TYPE "1".
			if (Utiities.loadBooleanPreference(getApplicationContext(),
					"SESSION_VALID")) {
				intent = new Intent(getApplicationContext(),
						RestaurantBookTableActivity.class);
				intent.putExtra("OUTLET_NAME", restaurant.getPlaceName());
				intent.putExtra("OUTLET_ID", restaurant.getPlaceId());
				intent.putExtra("OUTLET_TYPE", "1");
				intent.putExtra("OUTLET_ADDRESS", restaurant.getPlaceSubZone());
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			} else {
				Intent intent = new Intent(getApplicationContext(),
						LoginScreen.class);
				startActivity(intent);
			}
			break;

		// The "show all" link passes the parsed place fields and PLACE_TYPE whats_good to
		// PlaceWhatsGoodActivity, which lists every dish, not only the rows shown here.
		case R.id.restaurant_people_linear_whats_good_show_all_textview:
			intent = new Intent(getApplicationContext(),
					PlaceWhatsGoodActivity.class);
			intent.putExtra("ID", restaurant.getPlaceId());
			intent.putExtra("PLACE_NAME", restaurant.getPlaceName());
			intent.putExtra("PLACE_ADDRESS", restaurant.getPlaceSubZone());
			intent.putExtra("PLACE_RATING", restaurant.getPlaceRating());
			intent.putExtra("PLACE_CUISINE", restaurant.getPlaceCusines());
			intent.putExtra("PLACE_TYPE", "whats_good");
			intent.putExtra("OFFER_TYPE", "");
			intent.putExtra("PLACE_LATTITUDE", restaurant.getPlaceLattitude());
			intent.putExtra("PLACE_LONGITUDE", restaurant.getPlaceLongitude());
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			break;

		case R.id.restaurant_people_linear_specialities_show_more_textview:
			showMoreWhatsGood();
			break;

		// Opens switches.menu with any app that handles ACTION_VIEW for it. A missing key or no
		// matching app only logs a stack trace and leaves the screen as it was.
		case R.id.restaurant_linear_menu_layout:
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(jsonObject.getJSONObject("switches").getString("menu")));
				startActivity(intent);
			} catch (JSONException e1) {
				e1.printStackTrace();
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The explicit finish and the transition give back the same left slide animation as the
		// header back icon.
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}

	@Override
	public void beforeProcesisng() {
		// Hides the whole content container while loading. Only a fully successful onTaskComplete
		// shows it again and stops the wheel, because its catch blocks finish the activity
		// instead.
		findViewById(R.id.restaurant_details_main_container).setVisibility(
				View.GONE);
		progressWheel.setVisibility(View.VISIBLE);
		progressWheel.spin();
	}

	/**
	 * method called to do background weork
	 */
	@Override
	public void doInBackground() {

		try {

			// The URL is plain string concatenation with nothing URL-encoded. A city name
			// containing spaces or a null value goes into the path or query exactly as Java
			// renders it.
			String resturantDetailsUrl = "https://api4.cityguide.example/"
					+ "restaurant/details/" + cityName + "/" + outletId
					+ "?type=json&user=" + userId + "&x=" + currentLattitude
					+ "&y=" + currentLongitude + "&cardno=" + cardId;
			Log.v("resturantDetail", "resturantDetailsUrl :- "
					+ resturantDetailsUrl);
			// The catch for ConnectTimeoutException below compiles only because this parser call
			// can throw it. A timeout leaves restaurant and every list unfilled.
			jsonObject = jsonParser.getJSONObjectFromUrl(resturantDetailsUrl);
			// data supplies id, name, subtext, rating and votes. bookmark and loved are read from
			// the top level, and address and coordinates come from switches.
			restaurant.setPlaceId(jsonObject.getJSONObject("data").getString(
					"id"));
			restaurant.setPlaceName(jsonObject.getJSONObject("data").getString(
					"name"));
			restaurant.setPlaceSubZone(jsonObject.getJSONObject("data")
					.getString("subtext"));
			restaurant.setPlaceRating(jsonObject.getJSONObject("data")
					.getString("rating"));
			restaurant.setPlaceVoteCount(jsonObject.getJSONObject("data")
					.getString("votes"));
			restaurant.setPlaceBookMarked(jsonObject.getString("bookmark"));
			restaurant.setPlaceLoved(jsonObject.getString("loved"));
			restaurant.setPlaceAddress(jsonObject.getJSONObject("switches")
					.getString("address"));
			restaurant.setPlaceLattitude(jsonObject.getJSONObject("switches")
					.getString("x_coordinate"));
			restaurant.setPlaceLongitude(jsonObject.getJSONObject("switches")
					.getString("y_coordinate"));

			// add photo details
			if (jsonObject.getJSONObject("switches").getString("photos")
					.equals("true")) {
				// Reached only for the exact string true; each photodata entry is appended as a
				// URL string in array order.
				JSONArray photoJsonArray = jsonObject.getJSONObject("switches")
						.getJSONArray("photodata");

				for (int i = 0; i < photoJsonArray.length(); i++) {
					photoList.add(photoJsonArray.getString(i));
				}
			}

			// add phone deatils
			if (!jsonObject.getJSONObject("switches").getString("phone")
					.equals(""))
				phoneList = jsonObject.getJSONObject("switches")
						.getString("phone").split(",");

			// Each people_recommendation entry becomes a WhatsGood with name, id, main image,
			// loved and bookmarked counts, current_status, tagv and every images[].image URL. A
			// missing key in any entry throws and stops all parsing after it.
			JSONArray dishJsonArray = jsonObject.getJSONObject("whats_good")
					.getJSONArray("people_recommendation");
			for (int i = 0; i < dishJsonArray.length(); i++) {
				WhatsGood dish = new WhatsGood();
				dish.setWhatsGoodName(dishJsonArray.getJSONObject(i).getString(
						"name"));
				dish.setWhatsGoodId(dishJsonArray.getJSONObject(i).getString(
						"whats_good_id"));
				dish.setWhatsGoodImage(dishJsonArray.getJSONObject(i)
						.getString("image"));
				dish.setWhatsGoodLoved(dishJsonArray.getJSONObject(i)
						.getString("loved"));
				dish.setWhatsGoodBookmarked(dishJsonArray.getJSONObject(i)
						.getString("bookmarked"));
				dish.setWhatsGoodStatus(dishJsonArray.getJSONObject(i)
						.getString("current_status"));
				dish.setWhatsGoodServes(dishJsonArray.getJSONObject(i)
						.getString("tagv"));
				// Each dish gets its own image list, so the URLs of one dish never mix with
				// another's.
				ArrayList<String> dishImageList = new ArrayList<String>();
				for (int j = 0; j < dishJsonArray.getJSONObject(i)
						.getJSONArray("images").length(); j++) {
					dishImageList.add(dishJsonArray.getJSONObject(i)
							.getJSONArray("images").getJSONObject(j)
							.getString("image"));
				}

				dish.setWhatsGoodImageArray(dishImageList);
				dishList.add(dish);
			}

			// Timings are read only when daywisetime has entries. todaytime is read in that case
			// too, so a reply with a non-empty daywisetime also needs a todaytime object.
			JSONArray timingJsonArray = jsonObject.getJSONObject("info")
					.getJSONArray("daywisetime");
			if (timingJsonArray.length() != 0) {
				restaurantTiming.setTimingZone(jsonObject
						.getJSONObject("info").getJSONObject("todaytime")
						.getString("dow"));
				restaurantTiming.setTimingValue(jsonObject
						.getJSONObject("info").getJSONObject("todaytime")
						.getString("time"));
				restaurantTiming.setTimingAvailablity(jsonObject
						.getJSONObject("info").getJSONObject("todaytime")
						.getString("open_now"));

				// One Timings per day entry, kept in reply order. onTaskComplete renders them in
				// that same order.
				for (int i = 0; i < timingJsonArray.length(); i++) {
					Timings timings = new Timings();
					timings.setTimingZone(timingJsonArray.getJSONObject(i)
							.getString("dow"));
					timings.setTimingValue(timingJsonArray.getJSONObject(i)
							.getString("time"));
					timings.setTimingAvailablity(timingJsonArray
							.getJSONObject(i).getString("open_now"));

					timingList.add(timings);
				}
			}

			// Each offers entry becomes an OEG built from id, points, title, description, terms,
			// deal_types, deal_days, time, type, status, big_t, small_t and icon. onTaskComplete
			// styles each row by its status and icon.
			JSONArray offersJsonArray = jsonObject.getJSONObject("rewards")
					.getJSONArray("offers");
			for (int i = 0; i < offersJsonArray.length(); i++) {
				OEG deal = new OEG();
				deal.setOegId(offersJsonArray.getJSONObject(i).getString("id"));
				deal.setOegCardRate(offersJsonArray.getJSONObject(i).getString(
						"points"));
				deal.setOegTitle(offersJsonArray.getJSONObject(i).getString(
						"title"));
				deal.setOegDescription(offersJsonArray.getJSONObject(i)
						.getString("description"));
				deal.setOegsTerms(offersJsonArray.getJSONObject(i).getString(
						"terms"));
				deal.setOegType(offersJsonArray.getJSONObject(i).getString(
						"deal_types"));
				deal.setOegDayTypes(offersJsonArray.getJSONObject(i).getString(
						"deal_days"));
				deal.setOegTime(offersJsonArray.getJSONObject(i).getString(
						"time"));
				deal.setOegBasicType(offersJsonArray.getJSONObject(i).getString(
						"type"));
				deal.setOegStatus(offersJsonArray.getJSONObject(i).getString(
						"status"));
				deal.setOegBoxColor(offersJsonArray.getJSONObject(i).getString(
						"big_t"));
				deal.setOegLineColor(offersJsonArray.getJSONObject(i).getString(
						"small_t"));
				deal.setOegImage(offersJsonArray.getJSONObject(i).getString(
						"icon"));
				rewardsList.add(deal);
			}
		} catch (JSONException e) {
			// All parsing shares one try block. A JSON error keeps whatever was parsed before the
			// failing key, skips everything after it, and is only logged.
			e.printStackTrace();
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			// A NullPointerException anywhere above finishes the activity rather than being
			// logged.
			finish();
		}

	}

	/**
	 * method called on completion of backgound processing
	 */
	@Override
	public void onTaskComplete() {
		// Every section below reads jsonObject again and unhides its own views. A
		// NullPointerException or JSONException that escapes the inner catches finishes the
		// activity before the content container is shown.
		try {
			restaurantNameTxtView.setText(restaurant.getPlaceName());
			addressTxtView.setText(restaurant.getPlaceAddress());
			// A vote count of exactly "0" leaves the votes label in its layout state. Any other
			// string, for example "42", is shown as "42 Votes".
			if (!restaurant.getPlaceVoteCount().equals("0")) {
				restaurantVoteTxtView.setText(restaurant
						.getPlaceVoteCount() + " Votes");
				restaurantVoteTxtView.setVisibility(View.VISIBLE);
			}
			if (!restaurant.getPlaceSubZone().equals(""))
				restaurantAddresstxtView
						.setText(restaurant.getPlaceSubZone());
			// The rating text "0.0" is treated as unrated and not shown. Any other string, such as
			// "4.2", replaces the label.
			if (!restaurant.getPlaceRating().equals("0.0"))
				restaurantRatingTxtView
						.setText(restaurant.getPlaceRating());

			// The icons are switched only to their set state. There is no branch that resets them,
			// because each view starts from the layout drawable.
			if (restaurant.getPlaceBookMarked().equals("true"))
				mImgBookMark.setImageResource(R.drawable.tab_i1_1);

			if (restaurant.getPlaceLoved().equals("true"))
				mImgLoved.setImageResource(R.drawable.tc_1b);

			timingLayout.setVisibility(View.VISIBLE);

			// known_for is shown only when it is a non-empty string. The same key is read twice,
			// once for the test and once for the text.
			if (!jsonObject.getJSONObject("whats_good").getString("known_for")
					.equals("")) {
				findViewById(R.id.restauramt_details_known_for_layout)
						.setVisibility(View.VISIBLE);
				knownForTxtView.setText(jsonObject.getJSONObject("whats_good")
						.getString("known_for"));
			}

			// order_status and table_booking each unhide one button row. The viewType handling at
			// the end can hide these rows again.
			if (jsonObject.getJSONObject("chat_options").getBoolean(
					"order_status")) {
				findViewById(R.id.restaurant_details_online_order_layout)
						.setVisibility(View.VISIBLE);
			}
			if (jsonObject.getJSONObject("chat_options").getBoolean("table_booking")) {
				findViewById(R.id.restaurant_details_book_table_layout)
						.setVisibility(View.VISIBLE);
			}

			// Read here because two parts use it: the rating summary counts its entries as
			// sources, and the external ratings list renders it.
			JSONArray exRatingArray = jsonObject.getJSONObject("whats_good")
					.getJSONArray("ex_ratings");

			// add whats good details
			if (dishList.size() != 0) {
				findViewById(R.id.restaurant_details_whats_good_layout)
						.setVisibility(View.VISIBLE);
				for (final WhatsGood dish : dishList) {
					findViewById(R.id.restaurant_people_linear_specialities)
							.setVisibility(View.VISIBLE);
					final View vi = getLayoutInflater()
							.inflate(
									R.layout.restaurant_detils_whats_good_item_layout,
									null);
					vi.setBackgroundResource(R.drawable.home_screen_search_tag_background);

					final CustomTextView dishNameTxtView = (CustomTextView) vi
							.findViewById(R.id.whats_good_title_textview);
					dishNameTxtView.setText(dish.getWhatsGoodName());

					final ImageView whatsGoodActImageView = (ImageView) vi
							.findViewById(R.id.whats_good_activity_imageview);
					final ImageView whatsGoodVegImageView = (ImageView) vi
							.findViewById(R.id.whats_good_veg_imageview);
					final ImageView whatsGoodLoveitImageView = (ImageView) vi
							.findViewById(R.id.whats_good_love_imageview);
					final ImageView whatsGoodBookMarkedImageView = (ImageView) vi
							.findViewById(R.id.whats_good_bookmark_imageview);

					final CustomThinTextView whatsGoodBookMarkTxtView = (CustomThinTextView) vi
							.findViewById(R.id.whats_good_bookmark_textview);
					final CustomThinTextView whatsGoodLovedTxtView = (CustomThinTextView) vi
							.findViewById(R.id.whats_good_love_textview);

					// The loved and bookmarked values are counts from the reply. They are shown as
					// text, for example "12 Love it".
					whatsGoodBookMarkTxtView.setText(dish
							.getWhatsGoodBookmarked() + " Want to try");
					whatsGoodLovedTxtView.setText(dish.getWhatsGoodLoved()
							+ " Love it");

					// tagv must equal "Veg." or "Nonveg." exactly, trailing dot included. Any
					// other value hides the marker.
					if (dish.getWhatsGoodServes().equals("Veg.")) {
						whatsGoodVegImageView
								.setImageResource(R.drawable.wg_v_2);
					} else if (dish.getWhatsGoodServes().equals("Nonveg.")) {
						whatsGoodVegImageView
								.setImageResource(R.drawable.wg_v_1);
					} else {
						whatsGoodVegImageView.setVisibility(View.GONE);
					}

					// Only dishes with a non-empty image get a picture. The image URL is passed
					// unencoded as a query parameter to the resize endpoint with width 100.
					if (!dish.getWhatsGoodImage().equals("")) {
						whatsGoodActImageView.setVisibility(View.VISIBLE);
						imageLoader.displayImage("http://api2.cityguide.example/resize.php?url="
								+ dish.getWhatsGoodImage()
								+ "&width=100",
								whatsGoodActImageView, options);
					}

					// current_status loved shows the active heart, bookmarked shows the active
					// bookmark, and any other status shows both icons inactive.
					if (dish.getWhatsGoodStatus().equals("loved")) {
						whatsGoodLoveitImageView
								.setImageResource(R.drawable.pop_i_1_x);
						whatsGoodBookMarkedImageView
								.setImageResource(R.drawable.pop_i_2);

					} else if (dish.getWhatsGoodStatus().equals("bookmarked")) {
						whatsGoodLoveitImageView
								.setImageResource(R.drawable.pop_i_1);
						whatsGoodBookMarkedImageView
								.setImageResource(R.drawable.pop_i_2_x);

					} else {
						whatsGoodLoveitImageView
								.setImageResource(R.drawable.pop_i_1);
						whatsGoodBookMarkedImageView
								.setImageResource(R.drawable.pop_i_2);
					}

					vi.findViewById(R.id.whats_good_title_relative)
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {

								}
							});

					// The dish picture opens the full-screen viewer for this place's whats_good
					// images, with the dish id passed as POSITION.
					vi.findViewById(R.id.whats_good_activity_imageview)
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent i = new Intent(
											getApplicationContext(),
											FullScreenViewActivity.class);
									i.putExtra("VERTICAL_TYPE", "restaurant");
									i.putExtra("TYPE", "whats_good");
									i.putExtra("ID", restaurant.getPlaceId());
									i.putExtra("POSITION", dish.getWhatsGoodId());
									i.putExtra("CITY_NAME", "");
									startActivity(i);
								}
							});

					// The confirmation view is built on every tap, even when the user has no
					// session and the login screen opens instead. The task gets this row's two
					// icons, the dish id, userId and the action love.
					whatsGoodLoveitImageView
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									View view = createView(R.drawable.white_heart,
											"LOVED", "Keep loving to get",
											"better suggestions !");

									if (Utiities.loadBooleanPreference(
											getApplicationContext(),
											"SESSION_VALID")) {
										new LoveBookmarkDishTask(
												RestaurantDetails.this, view,
												whatsGoodLoveitImageView,
												whatsGoodBookMarkedImageView,
												dish.getWhatsGoodId(), userId,
												"love").execute();

									} else {
										Intent intent = new Intent(
												getApplicationContext(),
												LoginScreen.class);
										startActivity(intent);
									}
								}
							});

					// Same flow as the heart icon, with the action bookmark and the "WANT TO TRY"
					// texts.
					whatsGoodBookMarkedImageView
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									View view = createView(
											R.drawable.lke_it_pop_white,
											"WANT TO TRY", "You just bookmark",
											"to try this dish !");

									if (Utiities.loadBooleanPreference(
											getApplicationContext(),
											"SESSION_VALID")) {
										new LoveBookmarkDishTask(
												RestaurantDetails.this, view,
												whatsGoodLoveitImageView,
												whatsGoodBookMarkedImageView,
												dish.getWhatsGoodId(), userId,
												"bookmark").execute();

									} else {
										Intent intent = new Intent(
												getApplicationContext(),
												LoginScreen.class);
										startActivity(intent);
									}
								}
							});

					// Rows start hidden. The block after the loop and showMoreWhatsGood decide
					// which rows become visible.
					vi.setVisibility(View.GONE);

					whatsGoodPeopleLayout.addView(vi, flowparams);
				}

				// With fewer than three rows, all are shown and the show-more link is hidden.
				// Otherwise only rows 0 to 2 are shown; for example, five dishes leave rows 3 and
				// 4 hidden until showMoreWhatsGood runs.
				if (whatsGoodPeopleLayout.getChildCount() < 3) {
					linearShowMoreTxtView.setVisibility(View.GONE);
					for (int i = 0; i < whatsGoodPeopleLayout.getChildCount(); i++) {
						whatsGoodPeopleLayout.getChildAt(i).setVisibility(
								View.VISIBLE);
					}
				} else {
					for (int i = 0; i < 3; i++) {
						whatsGoodPeopleLayout.getChildAt(i).setVisibility(
								View.VISIBLE);
					}
				}

			} else {
				// An empty dish list hides the whole whats-good section. The viewType whats_good
				// branch at the end turns it visible again.
				findViewById(R.id.restaurant_details_whats_good_layout)
						.setVisibility(View.GONE);
			}

			// Any value other than the exact string false shows the rating graph, the outlet
			// rating layout and its label.
			if (!jsonObject.getJSONObject("whats_good").getString("star_ratings_status")
					.equals("false"))

			{
				findViewById(R.id.restaurant_details_whats_good_rating_graph_linear_layout)
						.setVisibility(View.VISIBLE);
				findViewById(R.id.restaurant_outlet_linear_rating_layout)
						.setVisibility(View.VISIBLE);
				findViewById(R.id.restaurant_outlet_linear_rating_textview)
						.setVisibility(View.VISIBLE);
				whatsGoodRatingTxtView.setText(jsonObject.getJSONObject(
						"whats_good").getString("rating"));
				// Worked example: votes "120" with three ex_ratings entries renders "120 Votes
				// from 3 sources." with both numbers in bold through Html.fromHtml.
				String str = "<strong>"
						+ jsonObject.getJSONObject("whats_good").getString(
								"votes")
						+ "</strong> Votes from <strong>"
						+ exRatingArray.length() + "</strong> sources.";
				whatsGoodVotesTxtView.setText(Html.fromHtml(str));

				// Each star level's label is its N_star_votes value followed by " Votes".
				restaurant5StarTxtView.setText(jsonObject
						.getJSONObject("whats_good")
						.getJSONObject("star_ratings").getString("5_star_votes")
						+ " Votes");
				restaurant4StarTxtView.setText(jsonObject
						.getJSONObject("whats_good")
						.getJSONObject("star_ratings").getString("4_star_votes")
						+ " Votes");
				restaurant3StarTxtView.setText(jsonObject
						.getJSONObject("whats_good")
						.getJSONObject("star_ratings").getString("3_star_votes")
						+ " Votes");
				restaurant2StarTxtView.setText(jsonObject
						.getJSONObject("whats_good")
						.getJSONObject("star_ratings").getString("2_star_votes")
						+ " Votes");
				restaurant1StarTxtView.setText(jsonObject
						.getJSONObject("whats_good")
						.getJSONObject("star_ratings").getString("1_star_votes")
						+ " Votes");

				// bar widths come straight from the server's star values
				restaurant1StarLineView
						.setLayoutParams(new LinearLayout.LayoutParams(Integer
								.parseInt(jsonObject
										.getJSONObject("whats_good")
										.getJSONObject("star_ratings")
										.getString("1_stars")), 10));
				// Like the 1-star bar above, each bar gets new LinearLayout params of the parsed
				// pixel width and a fixed height of 10 px, replacing its layout params. For
				// example, a 2_stars value of 45 gives a 45 by 10 px bar.
				restaurant2StarLineView
						.setLayoutParams(new LinearLayout.LayoutParams(Integer
								.parseInt(jsonObject
										.getJSONObject("whats_good")
										.getJSONObject("star_ratings")
										.getString("2_stars")), 10));
				restaurant3StarLineView
						.setLayoutParams(new LinearLayout.LayoutParams(Integer
								.parseInt(jsonObject
										.getJSONObject("whats_good")
										.getJSONObject("star_ratings")
										.getString("3_stars")), 10));
				restaurant4StarLineView
						.setLayoutParams(new LinearLayout.LayoutParams(Integer
								.parseInt(jsonObject
										.getJSONObject("whats_good")
										.getJSONObject("star_ratings")
										.getString("4_stars")), 10));
				restaurant5StarLinetView
						.setLayoutParams(new LinearLayout.LayoutParams(Integer
								.parseInt(jsonObject
										.getJSONObject("whats_good")
										.getJSONObject("star_ratings")
										.getString("5_stars")), 10));
			}

			// One row per external source, showing construct_type, construct_count and
			// construct_value. The inner catch lets a row with a missing key still be added,
			// keeping the texts set before the failure.
			if (exRatingArray.length() != 0) {
				findViewById(R.id.restaurant_details_ex_rating_header_layout)
						.setVisibility(View.VISIBLE);

				for (int i = 0; i < exRatingArray.length(); i++) {
					View itemView = inflater
							.inflate(
									R.layout.restaurant_details_list_item_ex_rating_layout,
									null);

					CustomBoldTextView txtExRatingTitle = (CustomBoldTextView) itemView
							.findViewById(R.id.restaurant_details_ex_rating_name_textview);
					CustomTextView txtExRatingValue = (CustomTextView) itemView
							.findViewById(R.id.restaurant_details_ex_rating_value_textview);
					CustomTextView txtExRatingNumber = (CustomTextView) itemView
							.findViewById(R.id.restaurant_details_ex_rating_number_textview);

					try {
						txtExRatingTitle.setText(exRatingArray.getJSONObject(i)
								.getString("construct_type"));
						txtExRatingNumber.setText(exRatingArray.getJSONObject(i)
								.getString("construct_count"));
						txtExRatingValue.setText(exRatingArray.getJSONObject(i)
								.getString("construct_value"));
					} catch (JSONException e) {
						e.printStackTrace();
					}

					exRatingLinear.addView(itemView);
				}
			}

			// add what people say details
			JSONArray whatsPeopleSayArray = jsonObject
					.getJSONObject("whats_good").getJSONArray("what_people_say");

			// Each tip is rendered as HTML in a new CustomTextView with 5 px of vertical padding,
			// in reply order.
			if (whatsPeopleSayArray.length() != 0) {
				findViewById(R.id.restaurant_what_people_say_linear)
						.setVisibility(View.VISIBLE);
				for (int i = 0; i < whatsPeopleSayArray.length(); i++) {
					CustomTextView txtview = new CustomTextView(this);
					txtview.setPadding(0, 5, 0, 5);
					txtview.setText(Html.fromHtml(whatsPeopleSayArray
							.getJSONObject(i).getString("tip")));
					whatPeopleSayLayout.addView(txtview);
				}
			}

			// add phone details
			callContainerLayout.removeAllViews();
			// Old call rows are removed first, so running this again does not duplicate numbers.
			// Each row keeps its number as its tag, and a tap uses ACTION_DIAL, which opens the
			// dialer with the number filled in instead of placing the call.
			if (phoneList != null) {
				for (int i = 0; i < phoneList.length; i++) {
					final View callview = getLayoutInflater().inflate(
							R.layout.restaurant_details_call_layout, null);
					callview.setTag(phoneList[i]);
					CustomTextView mTxtPhone1 = ((CustomTextView) callview
							.findViewById(R.id.restaurant_phone_item_textview));
					mTxtPhone1.setText(phoneList[i]);

					callview.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Intent.ACTION_DIAL);
							intent.setData(Uri.parse("tel:"
									+ callview.getTag().toString()));
							startActivity(intent);

						}
					});

					callContainerLayout.addView(callview);
				}
			}

			// add photo details
			if (photoList.size() != 0) {
				findViewById(R.id.restaurant_linear_photo_layout).setVisibility(
						View.VISIBLE);
				// The grid is configured before the adapter is set. The adapter receives the same
				// size value so its cells match the column width.
				initilizeGridLayout(photoGridView);
				GridViewImageAdapter adapter = new GridViewImageAdapter(this,
						photoList, size);

				photoGridView.setAdapter(adapter);
				photoGridView.setVisibility(View.VISIBLE);
			}

			// add reward details
			if (jsonObject.getJSONObject("rewards").getString("status")
					.equals("true")) {
				// Reached only when rewards.status is the string true. The member count is shown,
				// and the user's points and visits come from rewards.user.
				findViewById(R.id.restaurant_details_rewards_offer_layout)
						.setVisibility(View.VISIBLE);
				rewardsMemberTxtView.setText(jsonObject
						.getJSONObject("rewards").getString("members"));

				findViewById(R.id.restaurant_details_reawrd_offer_details_layout)
						.setVisibility(View.VISIBLE);

				// The four texts come from rewards.user: total_points, credit_points, visits and
				// last_visit, each read by its own key.
				rewardCreditPointTxtView.setText(jsonObject.getJSONObject(
						"rewards").getJSONObject("user").getString(
						"total_points"));
				rewardTotalPointTxtView.setText(jsonObject.getJSONObject(
						"rewards").getJSONObject("user").getString(
						"credit_points"));
				rewardVisitTxtView.setText(jsonObject.getJSONObject("rewards")
						.getJSONObject("user").getString("visits"));
				rewardLastVisitTxtView.setText(jsonObject.getJSONObject(
						"rewards").getJSONObject("user").getString("last_visit"));

				// Cleared before filling, so offer rows are never doubled if this code runs again.
				loyaltyContainerLayout.removeAllViews();
				for (final OEG reward : rewardsList) {
					final View view = getLayoutInflater().inflate(
							R.layout.restaurant_details_loyalty_list_item_layout,
							null);
					CustomBoldTextView mTxtRewardPoint = (CustomBoldTextView) view
							.findViewById(R.id.loyalty_list_item_points_textview);
					CustomTextView mTxtRewardSubPoint = (CustomTextView) view
							.findViewById(R.id.loyalty_list_item_points_sub_textview);
					CustomBoldTextView mTxtRewardTitle = (CustomBoldTextView) view
							.findViewById(R.id.loyalty_list_item_textview);
					ImageView mImgReward = (ImageView) view
							.findViewById(R.id.loyalty_list_item_points_imageview);
					View dividerView = view
							.findViewById(R.id.loyalty_list_item_divider_view);
					LinearLayout mLinearRewardPointLayout = (LinearLayout) view
							.findViewById(R.id.restaurant_details_loyalty_layout);

					// The two point texts show the offer's big_t and small_t values, and the title
					// shows its title.
					mTxtRewardPoint.setText(reward.getOegBoxColor());
					mTxtRewardSubPoint.setText(reward.getOegLineColor());
					mTxtRewardTitle.setText(reward.getOegTitle());

					// Four icon keys replace the point texts with a matching drawable. Any other
					// key shows the two point texts and leaves the image view as the layout sets
					// it.
					if (reward.getOegImage().equals("reward_welcome_active")) {
						mTxtRewardPoint.setVisibility(View.GONE);
						mTxtRewardSubPoint.setVisibility(View.GONE);
						mImgReward.setVisibility(View.VISIBLE);
						mImgReward
								.setImageResource(R.drawable.reward_welcom_active);
					} else if (reward.getOegImage().equals(
							"reward_welcome_inactive")) {
						mTxtRewardPoint.setVisibility(View.GONE);
						mTxtRewardSubPoint.setVisibility(View.GONE);
						mImgReward.setVisibility(View.VISIBLE);
						mImgReward
								.setImageResource(R.drawable.reward_welcom_inactive);
					} else if (reward.getOegImage().equals(
							"reward_birthday_active")) {
						mTxtRewardPoint.setVisibility(View.GONE);
						mTxtRewardSubPoint.setVisibility(View.GONE);
						mImgReward.setVisibility(View.VISIBLE);
						mImgReward
								.setImageResource(R.drawable.reward_birthday_active);
					} else if (reward.getOegImage().equals(
							"reward_birthday_inactive")) {
						mTxtRewardPoint.setVisibility(View.GONE);
						mTxtRewardSubPoint.setVisibility(View.GONE);
						mImgReward.setVisibility(View.VISIBLE);
						mImgReward
								.setImageResource(R.drawable.reward_birthday_inactive);
					} else {
						mTxtRewardPoint.setVisibility(View.VISIBLE);
						mTxtRewardSubPoint.setVisibility(View.VISIBLE);
					}

					// Only the status "active" switches the row to the orange background, the
					// outline divider and white texts. Other rows keep their layout colours.
					if (reward.getOegStatus().equals("active")) {
						mLinearRewardPointLayout
								.setBackgroundResource(R.drawable.restaurant_details_reward_list_background_orange);
						dividerView
								.setBackgroundResource(R.color.retaurant_reward_orange_background_outline);
						mTxtRewardPoint.setTextColor(getResources().getColor(
								R.color.white));
						mTxtRewardSubPoint.setTextColor(getResources().getColor(
								R.color.white));
						mTxtRewardTitle.setTextColor(getResources().getColor(
								R.color.white));
					}

					// A tap opens the offer details with the parsed deal fields. INSTANCE_ID and
					// EXPIRES are empty, REDEEMABLE is "0", and the outlet id comes from the
					// intent extra, not from the parsed reply.
					view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							intent = new Intent(getApplicationContext(),
									RestaurantLoyaltyOfferDetails.class);
							intent.putExtra("TITLE", reward.getOegTitle());
							intent.putExtra("DESC",
									reward.getOegDescription());
							intent.putExtra("DEAL_TERMS",
									reward.getOegsTerms());
							intent.putExtra("DEAL_TYPE", reward.getOegType());
							intent.putExtra("DEAL_DAY_TYPE",
									reward.getOegDayTypes());
							intent.putExtra("DEAL_TIME", reward.getOegTime());
							intent.putExtra("DEAL_CARD_RATE",
									reward.getOegCardRate());
							intent.putExtra("VERTICAL_ID", "1");
							intent.putExtra("OUTLET_ID", outletId);
							intent.putExtra("INSTANCE_ID", "");
							intent.putExtra("EXPIRES", "");
							intent.putExtra("REDEEMABLE", "0");
							startActivity(intent);
							overridePendingTransition(R.anim.slide_in_right,
									R.anim.slide_out_right);
						}
					});

					// Added with params, so every offer row spans the width with 10 px side and
					// bottom margins.
					loyaltyContainerLayout.addView(view, params);

				}
			}

			JSONArray eventsJsonArray = jsonObject.getJSONObject("info")
					.getJSONArray("events");
			// The events section appears only when info.events has entries. Each entry becomes one
			// inflated row.
			if (eventsJsonArray.length() != 0) {
				findViewById(R.id.restaurant_linear_events).setVisibility(
						View.VISIBLE);

				for (int i = 0; i < eventsJsonArray.length(); i++) {
					final View vi = getLayoutInflater().inflate(
							R.layout.restaurant_details_event_layout, null);
					// Each event row's id is its index, 0 to n-1, which is distinct only among
					// these rows.
					vi.setId(i);

					CustomBoldTextView mTxtOutletEventTitle = (CustomBoldTextView) vi
							.findViewById(R.id.outlet_event_name);
					CustomTextView mEventDescTxtView = (CustomTextView) vi
							.findViewById(R.id.outlet_event_details);
					CustomBoldTextView mTxtOutletEventExpiry = (CustomBoldTextView) vi
							.findViewById(R.id.outlet_event_date);
					ImageView mImgEventImage = (ImageView) vi
							.findViewById(R.id.outlet_event_imageview);

					try {
						// The tag holds event_id for the click handler below. In expiry_value each
						// $$$ becomes " - ", so "Fri$$$Sun" is shown as "Fri - Sun" in
						// outlet_event_details, and the HTML description is shown in
						// outlet_event_date.
						vi.setTag(eventsJsonArray.getJSONObject(i).getString(
								"event_id"));
						mTxtOutletEventTitle.setText(eventsJsonArray
								.getJSONObject(i).getString("title"));
						mEventDescTxtView.setText(eventsJsonArray
								.getJSONObject(i).getString("expiry_value").replace("$$$",
								" - "));
						mTxtOutletEventExpiry.setText(Html.fromHtml(eventsJsonArray
								.getJSONObject(i).getString("description")));
						imageLoader.displayImage("http://api2.cityguide.example/resize.php?url="
								+ eventsJsonArray.getJSONObject(i).getString(
										"event_image")
								+ "&width=100",
								mImgEventImage, options);

						vi.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								intent = new Intent(getApplicationContext(),
										EventDetails.class);
								// The tag is read back from the row at tap time and turned into a
								// string by concatenation. The city is sent as the literal
								// "nothing".
								intent.putExtra("EVENT_ID", vi.getTag() + "");
								intent.putExtra("OUTLET_CITY", "nothing");
								startActivity(intent);
								overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
							}
						});
					} catch (JSONException e) {
						// A failing event keeps its row but skips its remaining fields and its
						// click handler. The row is still added below.
						e.printStackTrace();
					} catch (NullPointerException e) {
						e.printStackTrace();
					}

					mlinearEvents.addView(vi);
				}
			}

			// add all other details
			if (!jsonObject.getJSONObject("info").getString("categories")
					.equals("")) {
				// The categories text has each comma followed by a space, so "Cafe,Bar" is shown
				// as "Cafe, Bar". Cuisines and other services below work the same way.
				findViewById(R.id.restaurant_linear_catagory).setVisibility(
						View.VISIBLE);
				cataogoryTxtView.setText(jsonObject.getJSONObject("info")
						.getString("categories").replace(",", ", "));
			}
			if (!jsonObject.getJSONObject("info").getString("cuisines")
					.equals("")) {
				findViewById(R.id.restaurant_linear_cuisine).setVisibility(
						View.VISIBLE);
				cuisineTxtView.setText(jsonObject.getJSONObject("info")
						.getString("cuisines").replace(",", ", "));
			}
			if (!jsonObject.getJSONObject("info").getString("other_services")
					.equals("")) {
				findViewById(R.id.restaurant_linear_other_services)
						.setVisibility(View.VISIBLE);
				otherServiceTxtView.setText(jsonObject.getJSONObject("info")
						.getString("other_services").replace(",", ", "));
			}

			if (!jsonObject.getJSONObject("switches").getString("menu")
					.equals("")) {
				// A non-empty menu value unhides the menu row together with two further views next
				// to it.
				findViewById(R.id.sdldmaadadadads).setVisibility(View.VISIBLE);
				findViewById(R.id.restaurant_linear_menu_layout).setVisibility(View.VISIBLE);
				findViewById(R.id.gdfgdfgdfghdfhd).setVisibility(View.VISIBLE);
			}

			// add timing details
			if (timingList.size() != 0) {
				// The day rows come from timingList in reply order.
				findViewById(R.id.restaurant_linear_timing).setVisibility(
						View.VISIBLE);
				for (final Timings timing : timingList) {
					View vi = getLayoutInflater().inflate(
							R.layout.restaurant_details_timing_layout, null);
					CustomTextView mTxtTimingDay = (CustomTextView) vi
							.findViewById(R.id.restaurant_details_timing_day_textview);
					CustomTextView mTxtTimingTime = (CustomTextView) vi
							.findViewById(R.id.restaurant_details_timing_time_textview);

					// A row is bold only when its dow equals dayLongName, ignoring case. Both
					// branches show the first three characters of dow, for example Monday as Mon,
					// so dow must be at least three characters long. Each ; in the time becomes
					// two spaces.
					if (dayLongName.equalsIgnoreCase(timing.getTimingZone())) {
						mTxtTimingTime.setTypeface(null, Typeface.BOLD);
						mTxtTimingDay.setTypeface(null, Typeface.BOLD);
						mTxtTimingDay.setText(timing.getTimingZone().substring(
								0, 3));
						mTxtTimingTime.setText(timing.getTimingValue().replace(
								";", "  "));
					} else {
						mTxtTimingDay.setText(timing.getTimingZone().substring(
								0, 3));
						mTxtTimingTime.setText(timing.getTimingValue().replace(
								";", "  "));
					}

					timingLayout.addView(vi);
				}
			}

			// Cost, happy hours and buffet are rendered as HTML and shown only when non-empty.
			// Beer pint is set as plain text.
			if (!jsonObject.getJSONObject("info").getString("cost_value")
					.equals("")) {
				findViewById(R.id.restaurant_linear_cost_value).setVisibility(
						View.VISIBLE);
				costValueTxtView.setText(Html.fromHtml(jsonObject.getJSONObject(
						"info").getString("cost_value")));
			}

			if (!jsonObject.getJSONObject("info").getString("happy_hours")
					.equals("")) {
				findViewById(R.id.restaurant_linear_happy_hours).setVisibility(
						View.VISIBLE);
				happyHoursTxtView.setText(Html.fromHtml(jsonObject.getJSONObject(
						"info").getString("happy_hours")));
			}

			if (!jsonObject.getJSONObject("info").getString("buffet")
					.equals("")) {
				findViewById(R.id.restaurant_linear_buffet).setVisibility(
						View.VISIBLE);
				buffetTxtView.setText(Html.fromHtml(jsonObject.getJSONObject("info")
						.getString("buffet")));
			}

			if (!jsonObject.getJSONObject("info").getString("beer_pint")
					.equals("")) {
				findViewById(R.id.restaurant_linear_beer_pint).setVisibility(
						View.VISIBLE);
				beerPintTxtView.setText(jsonObject.getJSONObject("info").getString(
						"beer_pint"));
			}

			if (!jsonObject.getJSONObject("info").getString("beer_pint")
					.equals("")) {
				beerPintTxtView.setText(jsonObject.getJSONObject("info").getString(
						"beer_pint"));
			}

			// Each popular service string gets its own inflated row, in reply order.
			JSONArray popularServiceArray = jsonObject.getJSONObject("info")
					.getJSONArray("popular_services");
			if (popularServiceArray.length() != 0) {
				findViewById(R.id.restaurant_linear_popular_services)
						.setVisibility(View.VISIBLE);

				for (int i = 0; i < popularServiceArray.length(); i++) {
					View vi = getLayoutInflater().inflate(
							R.layout.retaurant_details_row_layout, null);
					CustomTextView serviceTxtView = ((CustomTextView) vi
							.findViewById(R.id.restaurant_details_row_textview));
					serviceTxtView.setText(popularServiceArray.getString(i));
					popularServiceLayout.addView(vi);
				}
			}

			// viewType must be non-null here; a null throws, and the catch finishes the activity.
			// The values whats_good, events and rewards each keep one section visible and hide
			// online order, table booking, information and the other two sections. Any other value
			// leaves the sections as set above.
			if (viewType.equals("whats_good")) {
				findViewById(R.id.restaurant_details_online_order_layout)
						.setVisibility(View.GONE);
				findViewById(R.id.restaurant_details_book_table_layout)
						.setVisibility(View.GONE);
				findViewById(R.id.restaurant_details_information_layout)
						.setVisibility(View.GONE);
				findViewById(R.id.restaurant_details_rewards_offer_layout)
						.setVisibility(View.GONE);
				findViewById(R.id.restaurant_details_whats_good_layout)
						.setVisibility(View.VISIBLE);
				findViewById(R.id.restaurant_linear_events).setVisibility(
						View.GONE);
			} else if (viewType.equals("events")) {
				findViewById(R.id.restaurant_details_online_order_layout)
						.setVisibility(View.GONE);
				findViewById(R.id.restaurant_details_book_table_layout)
						.setVisibility(View.GONE);
				findViewById(R.id.restaurant_details_information_layout)
						.setVisibility(View.GONE);
				findViewById(R.id.restaurant_details_rewards_offer_layout)
						.setVisibility(View.GONE);
				findViewById(R.id.restaurant_details_whats_good_layout)
						.setVisibility(View.GONE);
				findViewById(R.id.restaurant_linear_events).setVisibility(
						View.VISIBLE);
			} else if (viewType.equals("rewards")) {
				findViewById(R.id.restaurant_details_online_order_layout)
						.setVisibility(View.GONE);
				findViewById(R.id.restaurant_details_book_table_layout)
						.setVisibility(View.GONE);
				findViewById(R.id.restaurant_details_information_layout)
						.setVisibility(View.GONE);
				findViewById(R.id.restaurant_details_rewards_offer_layout)
						.setVisibility(View.VISIBLE);
				findViewById(R.id.restaurant_details_whats_good_layout)
						.setVisibility(View.GONE);
				findViewById(R.id.restaurant_linear_events).setVisibility(
						View.GONE);
			}

			// Reached only when every section above succeeded. It undoes the hiding done in
			// beforeProcesisng.
			progressWheel.stopSpinning();
			progressWheel.setVisibility(View.GONE);
			findViewById(R.id.restaurant_details_main_container).setVisibility(
					View.VISIBLE);
		} catch (NullPointerException e) {
			e.printStackTrace();
			finish();
		} catch (JSONException e) {
			e.printStackTrace();
			finish();
		}

	}

	/**
	 * method to initlize the grid view layout
	 * 
	 * @param gridView
	 */
	private void initilizeGridLayout(GridView gridView) {
		// Without stretching, columns stay exactly size px wide. Worked example for 1080 px: four
		// columns of 250 plus three 5 px gaps take 1015 px, leaving 65 px unused.
		gridView.setNumColumns(4);
		gridView.setColumnWidth(size);
		gridView.setStretchMode(GridView.NO_STRETCH);
		gridView.setHorizontalSpacing(5);
		gridView.setVerticalSpacing(5);
		gridView.setVerticalScrollBarEnabled(false);
	}

	// builds the custom toast view shown after love/bookmark actions
	private View createView(int iconRes, String title, String line1,
			String line2) {
		// Inflated with the custom_toast_layout view on this screen as its root. The view returned
		// here is what the love and bookmark tasks receive.
		View layout = inflater.inflate(R.layout.restaurant_loved_toast,
				(ViewGroup) findViewById(R.id.custom_toast_layout));
		ImageView imgView = (ImageView) layout
				.findViewById(R.id.toast_imageview);
		CustomBoldTextView titleTxtView = (CustomBoldTextView) layout
				.findViewById(R.id.toast_title_imageview);
		CustomTextView line1TxtView = (CustomTextView) layout
				.findViewById(R.id.toast_line1_imageview);
		CustomTextView line2TxtView = (CustomTextView) layout
				.findViewById(R.id.toast_line2_imageview);

		// The icon is set as the background, not the image source, so it is stretched to the
		// view's bounds.
		imgView.setBackgroundResource(iconRes);
		titleTxtView.setText(title);
		line1TxtView.setText(line1);
		line2TxtView.setText(line2);

		return layout;
	}

	// method to open google map for location direction
	private void getLocationDirection() {
		// Builds a map directions URL that starts at the stored current coordinates and ends at
		// the parsed place coordinates, then opens it with ACTION_VIEW.
		Intent intent = new Intent(
				android.content.Intent.ACTION_VIEW,
				Uri.parse("http://maps.google.com/maps?saddr="
						+ currentLattitude + "," + currentLongitude + "&daddr="
						+ restaurant.getPlaceLattitude() + ","
						+ restaurant.getPlaceLongitude()));
		startActivity(intent);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the parsed data once the activity is destroyed. Any later access to these fields
		// would see null.
		restaurant = null;
		jsonObject = null;
	}

	/**
	 * show more whats good detaisl
	 */
	private void showMoreWhatsGood() {
		// Makes the outer container and the show-all link visible and shows every dish row. It
		// then hides its own toggle, so from here the list expands once and cannot collapse again.
		int count = whatsGoodPeopleLayout.getChildCount();
		findViewById(R.id.restaurant_outlet_whats_good_container)
				.setVisibility(View.VISIBLE);
		findViewById(R.id.restaurant_people_linear_whats_good_show_all_textview)
				.setVisibility(View.VISIBLE);
		linearShowMoreTxtView.setText("See Less");
		for (int i = 0; i < count; i++) {
			whatsGoodPeopleLayout.getChildAt(i).setVisibility(View.VISIBLE);
		}
		linearShowMoreTxtView.setVisibility(View.GONE);
	}

}
