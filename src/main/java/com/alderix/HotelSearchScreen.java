/*
 * Shows a paged list of places for one category and city, with a filter side panel, a value-picker
 * panel and a suggestion popup above it. A search runs through MyAsyncTask, which is given this
 * activity as its listener. beforeProcesisng resets the page and the list. doInBackground fetches
 * page 1 and, while isfilterCreated is set, the filter groups. onTaskComplete shows the results
 * and builds the filter panel once. Scrolling to the end runs GetMoreRestaurant for the next page.
 * Filter choices live in fields and in the filter rows' text views, and getQueryParameters joins
 * them into the query each request sends. Typing in the popup runs getChatVerticalTask, one
 * request at a time.
 */
package com.alderix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.eldetec.adpater.ChatVerticalAdapter;
import com.eldetec.adpater.SearchFilterAdapter;
import com.eldetec.adpater.SearchFilterListAdapter;
import com.eldetec.constant.Utiities;
import com.eldetec.network.AsyncTaskCompleteListener;
import com.eldetec.network.ConnectionDetector;
import com.eldetec.network.JsonParser;
import com.eldetec.network.MyAsyncTask;
import com.eldetec.objects.Place;
import com.eldetec.objects.SearchObject;
import com.eldetec.slidingmenu.lib.SlidingMenu;
import com.eldetec.widgets.CheckableRelativeLayout;
import com.eldetec.widgets.CustomBoldTextView;
import com.eldetec.widgets.CustomTextView;
import com.eldetec.widgets.LoadMoreListView;
import com.eldetec.widgets.ProgressWheel;
import com.eldetec.widgets.EldetecCheckedTextView;
import com.eldetec.widgets.EldetecEditText;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, item-click, load-more and task listener, so onClick dispatches on view id
 * and onItemClick on a position in the suggestion list.
 */
public class HotelSearchScreen extends Activity implements AsyncTaskCompleteListener, LoadMoreListView.OnLoadMoreListener,
		OnClickListener, OnItemClickListener {

	public int daySelected, hourSelected, minuteSelected, monthSelected, yearSelected;
	private ListView searchFilterList;
	private SlidingMenu filterSlider, listSlider;
	private LinearLayout popularContainer, filterContainerLayout;
	/**
	 * Maps each filter group title from the server to its list of values with counts;
	 * createFilterScreen turns each entry into one row of the filter panel.
	 */
	private HashMap<String, ArrayList<SearchObject>> filterHashMap;
	private LinearLayout layoutOfPopup1;
	private EldetecCheckedTextView sortChkTxtView1, sortChkTxtView2;
	private LoadMoreListView verticalListView;
	private ImageView mImgFilter;
	/**
	 * placeList holds every page shown so far and backs the list adapter; pagePlaceList holds only
	 * the first page parsed in the background until onTaskComplete adds it.
	 */
	private ArrayList<Place> placeList, pagePlaceList;
	private SearchFilterListAdapter listAdapter;
	private EldetecEditText filterListEdtTxt;
	private ArrayList<SearchObject> filterHashList;
	private ArrayList<SearchObject> searchList;
	private ConnectionDetector cd;
	private EditText placeHolderEdttext;
	private ImageView placeHolderCrossImgView;
	private ProgressWheel progressWheel;
	private PopupWindow searchPopUpWindow;
	private CustomBoldTextView costIconInexpensive, costIconAffordable,
			costIconExpensive, costIconLuxury;
	private CustomTextView costTitleInexpensive, costTitleAffordable,
			costTitleExpensive, costTitleLuxury;
	private View searchFilterView;
	private EditText chatSearchEditText;
	private ListView searchListView;
	private ProgressWheel searchProgressWheel;
	private LayoutInflater mLayoutInflater;
	private ArrayList<Place> searchPlaceList;
	private ChatVerticalAdapter chatVerticalAdapter;
	private LinearLayout costInexpensiveLinear, costAffordableLinear,
			costExpensiveLinear, costLuxuryLinear;
	private Bundle bundle;
	/**
	 * Gathers every value picked in the value list, each preceded by a space.
	 */
	private String searchTag = "";
	private String sortString = "";
	private String costString = "";
	private String popularFilterString = "";
	/**
	 * The last value picked in any group; one field is shared by all groups and is used to
	 * pre-check an entry when a list is opened.
	 */
	private String selectedFilterValue = "";
	/**
	 * Kept from doInBackground so createFilterScreen can read its cost and popular sections on the
	 * UI thread.
	 */
	private JSONObject filterJsonObject;
	/**
	 * While true, the next first-page load also fetches the filter groups; createFilterScreen
	 * clears it and a non-outlet suggestion sets it again.
	 */
	private boolean isfilterCreated = true;
	/**
	 * One flag for all four cost levels, read and flipped by switchCostString.
	 */
	private boolean isCostfilterEnabled = false;
	private MyAsyncTask loadTask;
	private GetMoreRestaurant moreTask;
	private JsonParser jsonParser;
	/**
	 * The page number of the current search, starting at 1.
	 */
	private int pageNumber = 1, verticalType;
	private CustomTextView filterLoadedTxtView;
	private double lattitude, longitude;
	private InputMethodManager imm;
	/**
	 * Comes from IS_NEARBY; "nearby" or "popular" presets the sort on the first load, after which
	 * it is emptied.
	 */
	private String isNearSearch;
	private String checkinString, checkOutString, placeHolder;
	private String cityName;
	/**
	 * The main search text, first taken from SEARCH_TAG; it is sent at the front of every query
	 * and shown in the header box.
	 */
	private String queryString = "";
	/**
	 * Set only for category 3 from the response's wanobj.searchid and passed to the list adapter.
	 */
	private String wegoId = "";
	/**
	 * Latest popup text in lower case; getChatVerticalTask compares it with the text it searched
	 * to decide whether to search again.
	 */
	private String suggestionText;
	/**
	 * True when no suggestion request is running; guards against overlapping suggestion tasks.
	 */
	private boolean isSearchIdle = true;
	/**
	 * Picks the large progress wheel for the first suggestion request and the small one for later
	 * requests.
	 */
	private boolean isFirstTime = true;
	private String searchFilter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.restaurant_search_screen);
		((EldeTecApplication) getApplication())
				.getTracker(EldeTecApplication.TrackerName.APP_TRACKER);
		jsonParser = new JsonParser();
		placeList = new ArrayList<Place>();
		searchPlaceList = new ArrayList<Place>();
		filterHashMap = new HashMap<String, ArrayList<SearchObject>>();
		searchList = new ArrayList<SearchObject>();
		mLayoutInflater = getLayoutInflater();
		cd = new ConnectionDetector(getApplicationContext());
		// Extras give the query (SEARCH_TAG), the category id used in every request path, the sort
		// preset and the stay dates sent as checkin and checkout.
		bundle = getIntent().getExtras();
		if (bundle != null) {
			searchFilter = bundle.getString("SEARCH_TAG");
			verticalType = bundle.getInt("VERTICAL_ID");
			isNearSearch = bundle.getString("IS_NEARBY");
			checkinString = bundle.getString("CHECKIN_DATE");
			checkOutString = bundle.getString("CHECKOUT_DATE");
			placeHolder = bundle.getString("PLACE_HOLDER");
		}
		cityName = Utiities.loadStringPreference(HotelSearchScreen.this,
				"CITY_TITLE");
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Views must exist before the first load, since beforeProcesisng and onTaskComplete work
		// on them.
		inititateViews();

		// Both stored coordinates must parse as doubles; they go into every sort string and
		// request as x and y.
		lattitude = Double.parseDouble(Utiities.loadStringPreference(
				HotelSearchScreen.this, "CURRENT_LATTITUDE"));
		longitude = Double.parseDouble(Utiities.loadStringPreference(
				HotelSearchScreen.this, "CURRENT_LONGITUDE"));

		if (cd.isConnectingToInternet()) {
			loadTask = new MyAsyncTask(HotelSearchScreen.this);
			// From Honeycomb on, plain execute runs AsyncTasks one at a time on a shared serial
			// executor; the thread pool lets this load run beside other tasks.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			else
				loadTask.execute();

		} else {
			Utiities.showMessage(getApplicationContext(), getResources()
					.getString(R.string.no_internet_connection));
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// isInForeground is a static flag on the application class, set here and cleared in
		// onStop.
		EldeTecApplication.isInForeground = true;

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reports the start and stop of this screen to the analytics tracker requested in
		// onCreate.
		GoogleAnalytics.getInstance(HotelSearchScreen.this).reportActivityStart(
				this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EldeTecApplication.isInForeground = false;
		GoogleAnalytics.getInstance(HotelSearchScreen.this).reportActivityStop(this);
	}

	/*
	 * When activity created initiate all ascess to variaable and set all
	 * Listeners to views .
	 */
	private void inititateViews() {
		// This box is a tap target that opens the suggestion popup; after each load it shows the
		// current query.
		placeHolderEdttext = (EditText) findViewById(R.id.chat_search_screen_list_edittext);
		placeHolderEdttext.setHint(placeHolder);
		verticalListView = (LoadMoreListView) findViewById(R.id.vertical_search_listview);
		progressWheel = (ProgressWheel) findViewById(R.id.restaurant_details_progress_bar);
		mImgFilter = (ImageView) findViewById(R.id.vertical_search_screen_filter_imageview);
		placeHolderCrossImgView = (ImageView) findViewById(R.id.chat_search_screen_list_cross_imageview);
		placeHolderCrossImgView.setOnClickListener(this);
		verticalListView.setOnLoadMoreListener(this);
		findViewById(R.id.vertical_search_no_result_chat_textview)
				.setOnClickListener(this);
		findViewById(R.id.vertical_search_screen_back_imageview)
				.setOnClickListener(this);
		// Kept off until the first load finishes, since the filter panel is built only then.
		mImgFilter.setEnabled(false);
		mImgFilter.setOnClickListener(this);
		// Both panels slide in from the right, and TOUCHMODE_NONE means no swipe opens them, so
		// only toggle calls do.
		filterSlider = new SlidingMenu(HotelSearchScreen.this);
		filterSlider.setMode(SlidingMenu.RIGHT);
		filterSlider.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		filterSlider.setBehindOffsetRes(R.dimen.dimen_40_dip);
		filterSlider.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		filterSlider.setMenu(R.layout.hotel_restaurant_filter_screen);
		listSlider = new SlidingMenu(HotelSearchScreen.this);
		listSlider.setMode(SlidingMenu.RIGHT);
		listSlider.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		listSlider.setBehindOffsetRes(R.dimen.dimen_40_dip);
		listSlider.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		listSlider.setMenu(R.layout.search_list_screen);
		// The value list and its text box live in listSlider's menu, so they are looked up through
		// it.
		searchFilterList = (ListView) listSlider
				.findViewById(R.id.search_list_view);
		filterListEdtTxt = (EldetecEditText) listSlider
				.findViewById(R.id.search_filter_list_edit_text);
		findViewById(R.id.search_list_filter_clear_linear).setOnClickListener(
				this);
		filterListEdtTxt.addTextChangedListener(filterTextWatcher);
		filterContainerLayout = (LinearLayout) filterSlider
				.findViewById(R.id.hotel_filter_filter_by_linear_continer);
		sortChkTxtView1 = (EldetecCheckedTextView) filterSlider
				.findViewById(R.id.search_vertical_sort_check_box_1);
		sortChkTxtView2 = (EldetecCheckedTextView) filterSlider
				.findViewById(R.id.search_vertical_sort_check_box_2);
		sortChkTxtView1.setOnClickListener(this);
		sortChkTxtView2.setOnClickListener(this);
		sortChkTxtView1.setVisibility(View.VISIBLE);
		sortChkTxtView2.setVisibility(View.VISIBLE);
		popularContainer = (LinearLayout) filterSlider
				.findViewById(R.id.hotel_filter_popular_by_linear_container);
		filterSlider.findViewById(R.id.search_vertical_filter_linear_clear)
				.setOnClickListener(this);
		filterSlider.findViewById(R.id.search_vertical_filter_linear_done)
				.setOnClickListener(this);

		// These rows get their tags from the server's cost data in createFilterScreen; until then
		// getTag returns null.
		costInexpensiveLinear = (LinearLayout) filterSlider
				.findViewById(R.id.search_vertical_cost_inexpensive_linear);
		costAffordableLinear = (LinearLayout) filterSlider
				.findViewById(R.id.search_vertical_cost_affordable_linear);
		costExpensiveLinear = (LinearLayout) filterSlider
				.findViewById(R.id.search_vertical_cost_expensive_linear);
		costLuxuryLinear = (LinearLayout) filterSlider
				.findViewById(R.id.search_vertical_cost_luxury_linear);

		costTitleInexpensive = (CustomTextView) filterSlider
				.findViewById(R.id.search_vertical_cost_inexpensive_title_textview);
		costTitleAffordable = (CustomTextView) filterSlider
				.findViewById(R.id.search_vertical_cost_affordable_title_textview);
		costTitleExpensive = (CustomTextView) filterSlider
				.findViewById(R.id.search_vertical_cost_expensive_title_textview);
		costTitleLuxury = (CustomTextView) filterSlider
				.findViewById(R.id.search_vertical_cost_luxury_title_textview);

		costIconInexpensive = (CustomBoldTextView) filterSlider
				.findViewById(R.id.search_vertical_cost_inexpensive_icon_textview);
		costIconAffordable = (CustomBoldTextView) filterSlider
				.findViewById(R.id.search_vertical_cost_affordable_icon_textview);
		costIconExpensive = (CustomBoldTextView) filterSlider
				.findViewById(R.id.search_vertical_cost_expensive_icon_textview);
		costIconLuxury = (CustomBoldTextView) filterSlider
				.findViewById(R.id.search_vertical_cost_luxury_icon_textview);
		costInexpensiveLinear.setOnClickListener(this);
		costAffordableLinear.setOnClickListener(this);
		costExpensiveLinear.setOnClickListener(this);
		costLuxuryLinear.setOnClickListener(this);
		// The incoming search text becomes the first query.
		queryString=searchFilter;
		findViewById(R.id.chat_search_screen_list_edittext).setOnClickListener(this);
		// The true flag makes the popup focusable so its text box can take keyboard input; its
		// content is replaced by the inflated chat_search_screen view below.
		searchPopUpWindow = new PopupWindow(layoutOfPopup1, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		searchFilterView = mLayoutInflater.inflate(
				R.layout.chat_search_screen, null);
		searchPopUpWindow.setAnimationStyle(R.style.AnimationPopup);
		searchPopUpWindow.setContentView(searchFilterView);
		searchPopUpWindow.setBackgroundDrawable(new BitmapDrawable());
		chatSearchEditText = (EditText) searchFilterView
				.findViewById(R.id.chat_search_vertical_list_edittext);
		searchListView = (ListView) searchFilterView
				.findViewById(R.id.chat_search_vertical_listview);
		// Taps on suggestions go to this activity's onItemClick.
		searchListView.setOnItemClickListener(this);
		chatSearchEditText.setHint(placeHolder);
		chatSearchEditText.addTextChangedListener(searchTypeTextWatcher);
		searchProgressWheel = (ProgressWheel) searchFilterView
				.findViewById(R.id.chat_search_vertical_progress_bar);
		searchFilterView.findViewById(R.id.chat_search_screen_back_imageview).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Ids come from the activity, from both sliding panels and from the popup's content, all
		// wired to this listener.
		switch (v.getId()) {
		case R.id.chat_search_screen_back_imageview:
			if (searchPopUpWindow != null && searchPopUpWindow.isShowing()) { 
				searchPopUpWindow.dismiss();
			}
			break;
		case R.id.chat_search_screen_list_edittext:
			// Opens the popup below the header, then asks for the keyboard 100 ms later, after the
			// popup is on screen and its box has focus.
			searchPopUpWindow.showAsDropDown(
					findViewById(R.id.vertical_search_relative_headergfdfgdgdfgdfgd), 0,
					0);
			chatSearchEditText.setFocusable(true);
			chatSearchEditText.setFocusableInTouchMode(true);
			chatSearchEditText.requestFocus();
			chatSearchEditText.postDelayed(new Runnable() {
				@Override
				public void run() {
					imm.showSoftInput(chatSearchEditText, 0);
				}
			}, 100);
			break;
		case R.id.search_vertical_sort_check_box_1:
			// The tag of the tapped box is the sort key; for example tag t with lattitude 12.5 and
			// longitude 77.6 gives "&sortby=t&x=12.5&y=77.6". Only one of the two boxes stays
			// checked.
			sortString = "&sortby=" + sortChkTxtView1.getTag() + "&x="
					+ lattitude + "&y=" + longitude;
			sortChkTxtView1.setChecked(true);
			sortChkTxtView2.setChecked(false);
			break;
		case R.id.search_vertical_sort_check_box_2:
			sortString = "&sortby=" + sortChkTxtView2.getTag() + "&x="
					+ lattitude + "&y=" + longitude;
			sortChkTxtView1.setChecked(false);
			sortChkTxtView2.setChecked(true);
			break;
		// Cost levels 1 to 4 map to the four cost rows from inexpensive to luxury.
		case R.id.search_vertical_cost_inexpensive_linear:
			switchCostString(1);
			break;
		case R.id.search_vertical_cost_affordable_linear:
			switchCostString(2);
			break;
		case R.id.search_vertical_cost_expensive_linear:
			switchCostString(3);
			break;
		case R.id.search_vertical_cost_luxury_linear:
			switchCostString(4);
			break;
		// Resets every filter, closes the panel and reloads from page 1; unlike Done, it does not
		// check the connection first.
		case R.id.search_vertical_filter_linear_clear:
			clearAllFilters();
			filterSlider.toggle();
			loadTask = new MyAsyncTask(HotelSearchScreen.this);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			else
				loadTask.execute();
			break;
		case R.id.search_vertical_filter_linear_done:
			// Filter choices are read from fields and views when a request is built, so this
			// reload is what applies them to page 1.
			if (cd.isConnectingToInternet()) {
				loadTask = new MyAsyncTask(HotelSearchScreen.this);
				// Runs on the default executor, unlike the loads started from onCreate and the
				// Clear button.
				loadTask.execute();
			} else {
				Utiities.showMessage(getApplicationContext(), getResources()
						.getString(R.string.no_internet_connection));
			}
			filterSlider.toggle();
			break;
		case R.id.vertical_search_screen_back_imageview:
			// HOME_SCREEN is saved as "0" here and as "1" by the hardware back key in
			// onBackPressed.
			finish();
			Utiities.SaveStringPreferences(HotelSearchScreen.this,"HOME_SCREEN", "0");
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			break;
		case R.id.vertical_search_screen_filter_imageview:
			filterSlider.toggle();
			break;
		case R.id.search_list_filter_clear_linear:
			clearFilterList();
			break;
		case R.id.chat_search_screen_list_cross_imageview:
			// Empties the query and any row showing it, then reloads without a query.
			queryString="";
			for (int i = 0; i < filterContainerLayout.getChildCount(); i++) {
				LinearLayout layout = (LinearLayout) filterContainerLayout
						.getChildAt(i);
				RelativeLayout itemLayout = (RelativeLayout) layout
						.getChildAt(0);
				CustomTextView filterTxtView = (CustomTextView) itemLayout
						.getChildAt(2);
				// A row whose shown value equals the header text is cleared too, because
				// createFilterScreen shows the query in a row when it matches a value.
				if (placeHolderEdttext.getText().toString()
						.equals(filterTxtView.getText())) {
					filterTxtView.setText("");
					filterTxtView.setVisibility(View.GONE);
				} 
			}
			placeHolderEdttext.setText("");
			placeHolderEdttext.setHint(placeHolder);
			placeHolderCrossImgView.setVisibility(View.GONE);
			if (cd.isConnectingToInternet()) {
				loadTask = new MyAsyncTask(HotelSearchScreen.this);
				loadTask.execute();
			} else {
				Utiities.showMessage(getApplicationContext(), getResources()
						.getString(R.string.no_internet_connection));
			}
			break;
		case R.id.vertical_search_no_result_chat_textview:
			// Opens a free chat carrying the current query and the saved city, with fixed ids "0"
			// and no online ordering.
			Intent intent = new Intent(getApplicationContext(),RestaurantChatScreen.class);
			intent.putExtra("VERTICAL_ID", "0");
			intent.putExtra("ENTITY_ID", "0");
			intent.putExtra("ENTITY_TYPE", "FREE");
			intent.putExtra("SEARCH_TAG", queryString);
			intent.putExtra("CHAT_CITY",Utiities.loadStringPreference(HotelSearchScreen.this, "CITY_TITLE"));
			intent.putExtra("CHAT_ID", "0");
			intent.putExtra("ONLINE_ORDER_AVAILABLE", "false");
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);
			break;
		
		}
	}

	/* when android back button is pressed */
	@Override
	public void onBackPressed() {
		// Closes the value list first, since it is opened from the filter panel, then the filter
		// panel, and leaves the screen only when neither is open.
		if (listSlider.isMenuShowing())
			listSlider.toggle();
		else if (filterSlider.isMenuShowing()) {
			filterSlider.toggle();
		} else {
			super.onBackPressed();
			Utiities.SaveStringPreferences(HotelSearchScreen.this,
					"HOME_SCREEN", "1");
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		}
	}

	@Override
	public void beforeProcesisng() {
		// Hides any keyboard left open by the value list's text box before the progress wheel
		// shows.
		imm.hideSoftInputFromWindow(filterListEdtTxt.getWindowToken(), 0);
		findViewById(R.id.no_results_relative_layout).setVisibility(View.GONE);
		progressWheel.setVisibility(View.VISIBLE);
		progressWheel.spin();
		verticalListView.setVisibility(View.GONE);
		// A new search always restarts at page 1 with an empty list, and a page still loading for
		// the old search is dropped. GetMoreRestaurant counts on the page number starting from here.
		if (moreTask != null) {
			// cancel(false) lets a running request finish, but AsyncTask then calls onCancelled
			// instead of onPostExecute, so that page is not added and pageNumber is not moved.
			moreTask.cancel(false);
		}
		pageNumber = 1;
		placeList.clear();
			// isNearSearch is emptied at the end of onTaskComplete and by clearAllFilters, so this
			// preset sort applies only to the first load.
			if (isNearSearch.equals("nearby")) {
				sortString = "&sortby=nearby&x=" + lattitude + "&y=" + longitude;
				sortChkTxtView1.setChecked(false);
				sortChkTxtView2.setChecked(true);
			} else if (isNearSearch.equals("popular")) {
				sortString = "&sortby=popular&x=" + lattitude + "&y=" + longitude;
				sortChkTxtView1.setChecked(true);
				sortChkTxtView2.setChecked(false);
			}
	}

	@Override
	public void doInBackground() {
		// Runs off the UI thread; it fills pagePlaceList and, when isfilterCreated is set,
		// filterHashMap and filterJsonObject, which onTaskComplete then reads.
		String searchUrl;
		JSONObject searchJsonObject;
		// A fresh list for each load; if parsing fails part way, entries parsed before the error
		// stay in it and are shown.
		pagePlaceList = new ArrayList<Place>();
		try {
			 // The path carries the category, the city and the page number; the joined filter text
			 // from getQueryParameters is URL-encoded, so its spaces become plus signs.
			 searchUrl = "https://sandbox.cityguide-api.example/searchNew/"
					+ verticalType + "/" + cityName + "/" + pageNumber + "?type=json&query="
					+ URLEncoder.encode(getQueryParameters(), "UTF-8") + "&checkin="
					+ checkinString + "&checkout="
					+ checkOutString + "&sortby="
					+ sortString + "&x=" + lattitude + "&y=" + longitude;
			// Spaces left in the unencoded parts, such as a city name or the dates, become %20;
			// the encoded query has none left.
			searchUrl=searchUrl.replace(" ", "%20");
			Log.e("HotelSearchScreen.java", searchUrl);
			searchJsonObject = jsonParser.getJSONObjectFromUrl(searchUrl);
			// Category 3 responses must also carry a wanobj object; its searchid is kept in wegoId
			// and passed to the list adapter.
			if (verticalType == 3) {
				JSONObject wegoJsonObject = searchJsonObject.getJSONObject("wanobj");
				wegoId = wegoJsonObject.getString("searchid");
			}
			// Every match must have all these keys plus the tabs and rewards objects; the first
			// missing one throws JSONException and ends the loop with the entries added so far.
			JSONArray searchJsonArray = searchJsonObject.getJSONArray("matches");
			for (int i = 0; i < searchJsonArray.length(); i++) {
				Place mOutlet = new Place();
				JSONObject dataJsonObject = searchJsonArray.getJSONObject(i);
				mOutlet.setPlaceId(dataJsonObject.getString("id"));
				mOutlet.setPlaceType("" + verticalType);
				mOutlet.setPlaceName(dataJsonObject.getString("title"));
				mOutlet.setPlaceAddress(dataJsonObject.getString("line1"));
				mOutlet.setPlaceCusines(dataJsonObject.getString("line2"));
				mOutlet.setPlaceRating(dataJsonObject.getString("rating"));
				mOutlet.setPlaceLattitude(dataJsonObject.getString("x_coordinate"));
				mOutlet.setPlaceLongitude(dataJsonObject.getString("y_coordinate"));
				mOutlet.setPlaceImage(dataJsonObject.getString("image"));
				mOutlet.setPlaceCostValue(dataJsonObject.getString("cost"));
				mOutlet.setPlaceFoodServes("");
				mOutlet.setPlaceDistance(dataJsonObject.getString("distance"));
				mOutlet.setPlaceMenuCount(dataJsonObject.getJSONObject("tabs")
						.getString("whats_good"));
				mOutlet.setPlacePhotoCount(dataJsonObject.getJSONObject("tabs")
						.getString("photos"));
				mOutlet.setPlaceCallCount(dataJsonObject.getJSONObject("tabs")
						.getString("call"));
				mOutlet.setPlaceEventCount(dataJsonObject.getJSONObject("tabs")
						.getString("events"));
				mOutlet.setPlaceDealCount(dataJsonObject.getJSONObject("tabs")
						.getString("deals"));
				mOutlet.setPlaceContactNumber(dataJsonObject.getString("phone"));
				mOutlet.setPlaceRewardStatus(dataJsonObject.getJSONObject(
						"rewards").getString("status"));
				mOutlet.setPlaceRewardMembers(dataJsonObject.getJSONObject(
						"rewards").getString("members"));
				mOutlet.setPlaceRewardOffer(dataJsonObject.getJSONObject(
						"rewards").getString("offer"));
				mOutlet.setPlaceRewardRegistered(dataJsonObject.getJSONObject(
						"rewards").getString("registered"));
				mOutlet.setPlaceRewardTotalPoints(dataJsonObject.getJSONObject(
						"rewards").getString("total_points"));
				mOutlet.setPlaceRewardCreditPoints(dataJsonObject.getJSONObject(
						"rewards").getString("credit_points"));
				mOutlet.setPlaceOnlineOrder("false");
				mOutlet.setPlaceBookTable("false");
				pagePlaceList.add(mOutlet);
			}
			/*
			 * geting the value of filters from server
			 */
			if (isfilterCreated) {
				// Filter groups are fetched only while isfilterCreated is set, which is on the
				// first load and after a suggestion starts a new query.
				filterJsonObject = jsonParser
						.getJSONObjectFromUrl("https://sandbox.cityguide-api.example/search/filters/"
								+ verticalType + "/" + cityName + "?type=json");
				Log.e("HotelSearchScreen.java","https://sandbox.cityguide-api.example/search/filters/"
						+ verticalType + "/" + cityName + "?type=json");
				JSONObject filterByJsonObject = filterJsonObject
						.getJSONObject("filterby");
				JSONArray filterJsonArray = filterByJsonObject
						.getJSONArray("filters");
				ArrayList<SearchObject> searchList;
				for (int j = 0; j < filterJsonArray.length(); j++) {
					searchList = new ArrayList<SearchObject>();
					JSONArray filterObjectJsonArray = filterJsonArray
							.getJSONObject(j).getJSONArray("data");
					for (int k = 0; k < filterObjectJsonArray.length(); k++) {
						SearchObject object = new SearchObject();
						object.setSearchObjectName(filterObjectJsonArray
								.getJSONObject(k).getString("name"));
						object.setSearchObjectNumber(filterObjectJsonArray
								.getJSONObject(k).getString("count"));
						searchList.add(object);
					}
					// Groups are put by title, so a title sent again replaces its earlier list.
					filterHashMap.put(filterJsonArray.getJSONObject(j)
							.getString("title"), searchList);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			// A NullPointerException anywhere in the fetch or parse closes this screen.
			finish();
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onTaskComplete() {
		// The page read in the background joins the list here, on the UI thread.
		placeList.addAll(pagePlaceList);
		// The filter button comes on after the first load, whether or not any places came back.
		mImgFilter.setEnabled(true);
		try {
			// placeList now holds every page so far; with no entries the no-results view shows
			// instead of the list.
			if (placeList.size() == 0) {
				verticalListView.setVisibility(View.GONE);
				findViewById(R.id.no_results_relative_layout).setVisibility(View.VISIBLE);
			} else {
				// A new adapter is built for each first-page load; GetMoreRestaurant later only
				// notifies this adapter.
				listAdapter = new SearchFilterListAdapter(HotelSearchScreen.this, placeList, verticalType, wegoId);
				verticalListView.setVisibility(View.VISIBLE);
				findViewById(R.id.no_results_relative_layout).setVisibility(View.GONE);
				verticalListView.setAdapter(listAdapter);
			}
		} catch (Exception e) {
			Utiities.showMessage(HotelSearchScreen.this,
							"Their is Some problem in fetching the data from server !!! Please try again after Sometime.");
		}
		// createFilterScreen returns at once when isfilterCreated is already false, so the panel
		// is built once per filter fetch.
		if (filterHashMap.size() != 0) {
			createFilterScreen();
		}
		// getQueryParameters already includes queryString, so the icon turns active when any query
		// text, filter value, cost level or popular tag is set.
		if (getQueryParameters().trim().equals("") && queryString.equals("")) {
			mImgFilter.setImageResource(R.drawable.filter_new);
		} else {
			mImgFilter.setImageResource(R.drawable.filter_act);
		}
		if(!queryString.equals(""))
		{
			placeHolderCrossImgView.setVisibility(View.VISIBLE);
		}
		// Shows the current query in the header box, or empties it when there is none.
		placeHolderEdttext.setText(queryString);
		// Emptied after each load; getQueryParameters rebuilds it on each call.
		popularFilterString = "";
		isNearSearch = "";
		progressWheel.stopSpinning();
		progressWheel.setVisibility(View.GONE);
		verticalListView.setVisibility(View.VISIBLE);
	}

	/**
	 * Fills the filter panel from filterHashMap and filterJsonObject; it clears isfilterCreated
	 * first, so a failure below is not retried until the next filter fetch.
	 */
	private void createFilterScreen() {
		if (isfilterCreated) {
			isfilterCreated = false;
			filterContainerLayout.removeAllViews();
			popularContainer.removeAllViews();
			try {
				// HashMap iteration has no set order, so rows need not follow the order the server
				// sent.
				Iterator<Map.Entry<String, ArrayList<SearchObject>>> entries = filterHashMap
						.entrySet().iterator();
				while (entries.hasNext()) {
					Map.Entry<String, ArrayList<SearchObject>> entry = entries
							.next();
					// Each row's root must be a LinearLayout whose first child is a RelativeLayout
					// holding the value text view as its third child, since getQueryParameters,
					// clearAllFilters and onClick walk rows that way.
					final View vi = getLayoutInflater().inflate(
							R.layout.generci_search_filter_item_layout, null);
					CustomBoldTextView titleTxtView = (CustomBoldTextView) vi
							.findViewById(R.id.genric_search_filter_title_textview);
					final CustomTextView descNameTxtView = (CustomTextView) vi
							.findViewById(R.id.genric_search_filter_item_textview);
					ArrayList<SearchObject> objList = entry.getValue();
					for (SearchObject object : objList) {
						// When the query equals one of this group's values, ignoring case, the row
						// shows that value as chosen; a query "spa" shows a value "Spa" under its
						// group.
						if (queryString.equalsIgnoreCase(object.getSearchObjectName())) {
							descNameTxtView.setText(object.getSearchObjectName());
							descNameTxtView.setVisibility(View.VISIBLE);
						}
					}
					titleTxtView.setText(entry.getKey());
					vi.setTag(entry.getKey());
					// The row's tag is the group title, used to look up the group's values when
					// the row is tapped.
					vi.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							createListSlider(filterHashMap.get(vi.getTag()),
									descNameTxtView);
						}
					});
					filterContainerLayout.addView(vi);
				}
				// filterbycost.filters must hold at least four entries; entries 0 to 3 fill
				// inexpensive, affordable, expensive and luxury, and each row's tag keeps the
				// entry's data string.
				JSONObject costJsonObject = filterJsonObject
						.getJSONObject("filterbycost");
				JSONArray costJsonArray = costJsonObject.getJSONArray("filters");
				costTitleInexpensive.setText(costJsonArray.getJSONObject(0)
						.getString("title"));
				costTitleAffordable.setText(costJsonArray.getJSONObject(1)
						.getString("title"));
				costTitleExpensive.setText(costJsonArray.getJSONObject(2)
						.getString("title"));
				costTitleLuxury.setText(costJsonArray.getJSONObject(3)
						.getString("title"));
				costIconInexpensive.setText(costJsonArray.getJSONObject(0)
						.getString("sign"));
				costIconAffordable.setText(costJsonArray.getJSONObject(1)
						.getString("sign"));
				costIconExpensive.setText(costJsonArray.getJSONObject(2)
						.getString("sign"));
				costIconLuxury.setText(costJsonArray.getJSONObject(3)
						.getString("sign"));
				costInexpensiveLinear.setTag(costJsonArray.getJSONObject(0)
						.getString("data"));
				costAffordableLinear.setTag(costJsonArray.getJSONObject(1)
						.getString("data"));
				costExpensiveLinear.setTag(costJsonArray.getJSONObject(2)
						.getString("data"));
				costLuxuryLinear.setTag(costJsonArray.getJSONObject(3)
						.getString("data"));
				JSONObject popularJsonObject = filterJsonObject
						.getJSONObject("popularfilters");
				// status is compared as the string "true"; any other value leaves the popular
				// section as the layout set it.
				if (popularJsonObject.getString("status").equals("true")) {
					filterSlider.findViewById(R.id.hotel_filter_popular_filter_parent_linear).setVisibility(View.VISIBLE);
					JSONArray popularJsonArray = popularJsonObject
							.getJSONArray("filters");
					for (int i = 0; i < popularJsonArray.length(); i++) {
						View vi = getLayoutInflater().inflate(
								R.layout.hotel_filter_by_checked_item_layout,
								null);
						// The row root's tag is the data string that getQueryParameters sends when
						// the row is checked.
						vi.setTag(popularJsonArray.getJSONObject(i)
								.getString("data"));
						final EldetecCheckedTextView chkTxtView = (EldetecCheckedTextView) vi
								.findViewById(R.id.search_filter_popular_checkedtextview);
						chkTxtView.setText(popularJsonArray.getJSONObject(i)
								.getString("title"));
						chkTxtView.setTag(popularJsonArray.getJSONObject(i)
								.getString("data"));
						popularContainer.addView(vi);
						chkTxtView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								chkTxtView.toggle();

							}
						});
					}
				}
			} catch (JSONException e) {
				// A JSONException skips the rest of the panel setup, and rows added before it
				// stay.
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Opens the value list for one filter group; textView is that group's row value, which a pick
	 * fills in.
	 */
	private void createListSlider(final ArrayList<SearchObject> objectList,
			CustomTextView textView) {
		filterLoadedTxtView = textView;
		filterHashList = objectList;
		// Emptying the box fires filterTextWatcher, which already sees this group and shows all of
		// it; the adapter set next replaces that one anyway.
		filterListEdtTxt.setText("");
		SearchFilterAdapter searchFilterAdapter = new SearchFilterAdapter(
				getApplicationContext(), objectList);
		searchFilterList.setAdapter(searchFilterAdapter);
		listSlider.toggle();
		searchFilterList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads the checked positions, keeps the value of the last checked one and
				// unchecks each, so the list opens next time with only the pre-checked entry.
				SparseBooleanArray checked = searchFilterList
						.getCheckedItemPositions();
				// selectedFilterValue ends up holding the last checked value. A single field is shared
				// by every filter group.
				for (int i = 0; i < checked.size(); i++) {
					if (checked.valueAt(i)) {
						selectedFilterValue = (String) searchFilterList
								.getItemAtPosition(checked.keyAt(i));
						searchFilterList.setItemChecked(checked.keyAt(i), false);
					}
				}
				// Picks "Pool" then "Spa" leave searchTag as " Pool Spa".
				searchTag = searchTag + " " + selectedFilterValue;
				filterLoadedTxtView.setText(selectedFilterValue);
				filterLoadedTxtView.setVisibility(View.VISIBLE);
				listSlider.toggle();
			}
		});
		// Pre-checks any entry equal to the last pick, ignoring case; since selectedFilterValue is
		// shared, this happens in another group only if that group has the same value.
		for (int i = 0; i < searchFilterList.getAdapter().getCount(); i++) {
			// The adapter's items must be Strings, both here and in the item click above.
			String itemText = (String) searchFilterList.getAdapter().getItem(i);
			if (itemText.equalsIgnoreCase(selectedFilterValue)) {
				searchFilterList.setItemChecked(i, true);
			}
		}
	}

	/**
	 * Needs createListSlider to have run, since it uses that call's adapter and row text view; the
	 * emptied row is no longer sent by getQueryParameters.
	 */
	private void clearFilterList() {
		for (int i = 0; i < searchFilterList.getAdapter().getCount(); i++) {
			searchFilterList.setItemChecked(i, false);
		}
		filterLoadedTxtView.setVisibility(View.GONE);
		filterLoadedTxtView.setText("");
		listSlider.toggle();
	}

	@Override
	public void onLoadMore() {
		// A further page is fetched only when the count is a multiple of ten; with 20 places page
		// 3 is asked for, with 23 none is, and with 0 a request is also made.
		if ((placeList.size() % 10) == 0) {
			if (cd.isConnectingToInternet()) {
				moreTask = new GetMoreRestaurant();
				moreTask.execute();
			} else {
				Utiities.showMessage(getApplicationContext(), getResources()
						.getString(R.string.no_internet_connection));
			}
		} else {
			// Closes the load-more footer without a request.
			verticalListView.onLoadMoreComplete();
		}

	}

	/**
	 * costLevel 1 to 4 picks inexpensive, affordable, expensive or luxury. Any other value does
	 * nothing.
	 */
	private void switchCostString(int costLevel) {
		// With the shared flag, a tap on any level while one is on turns the cost filter off and
		// empties costString; tapping inexpensive then luxury leaves no level on.
		switch (costLevel) {
		case 1:
			if (!isCostfilterEnabled) {
				isCostfilterEnabled = true;
				// The tag was set from the server's data string in createFilterScreen; costString
				// takes it as sent.
				costString = (String) costInexpensiveLinear.getTag();
				costIconInexpensive.setTextColor(getResources().getColor(
						R.color.new_text_color));
				costInexpensiveLinear.setBackgroundResource(R.color.app_background);
			} else {
				isCostfilterEnabled = false;
				costString = "";
				costIconInexpensive.setTextColor(getResources().getColor(
						R.color.light_black));
				costInexpensiveLinear.setBackgroundResource(R.color.white);
			}
			// The other three levels are always shown off, so at most one level looks selected.
			costIconAffordable.setTextColor(getResources().getColor(
					R.color.light_black));
			costIconExpensive.setTextColor(getResources().getColor(
					R.color.light_black));
			costIconLuxury.setTextColor(getResources().getColor(
					R.color.light_black));

			costAffordableLinear.setBackgroundResource(R.color.white);
			costExpensiveLinear.setBackgroundResource(R.color.white);
			costLuxuryLinear.setBackgroundResource(R.color.white);
			break;
		case 2:
			if (!isCostfilterEnabled) {
				isCostfilterEnabled = true;
				costString = (String) costAffordableLinear.getTag();
				costIconAffordable.setTextColor(getResources().getColor(
						R.color.new_text_color));
				costAffordableLinear.setBackgroundResource(R.color.app_background);
			} else {
				isCostfilterEnabled = false;
				costString = "";
				costIconAffordable.setTextColor(getResources().getColor(
						R.color.light_black));
				costAffordableLinear.setBackgroundResource(R.color.white);
			}
			costIconInexpensive.setTextColor(getResources().getColor(
					R.color.light_black));
			costIconExpensive.setTextColor(getResources().getColor(
					R.color.light_black));
			costIconLuxury.setTextColor(getResources().getColor(
					R.color.light_black));

			costInexpensiveLinear.setBackgroundResource(R.color.white);
			costExpensiveLinear.setBackgroundResource(R.color.white);
			costLuxuryLinear.setBackgroundResource(R.color.white);
			break;
		case 3:
			if (!isCostfilterEnabled) {
				isCostfilterEnabled = true;
				costString = (String) costExpensiveLinear.getTag();
				costIconExpensive.setTextColor(getResources().getColor(
						R.color.new_text_color));
				costExpensiveLinear.setBackgroundResource(R.color.app_background);
			} else {
				isCostfilterEnabled = false;
				costString = "";
				costIconExpensive.setTextColor(getResources().getColor(
						R.color.light_black));
				costExpensiveLinear.setBackgroundResource(R.color.white);
			}
			costIconInexpensive.setTextColor(getResources().getColor(
					R.color.light_black));
			costIconAffordable.setTextColor(getResources().getColor(
					R.color.light_black));
			costIconLuxury.setTextColor(getResources().getColor(
					R.color.light_black));

			costInexpensiveLinear.setBackgroundResource(R.color.white);
			costAffordableLinear.setBackgroundResource(R.color.white);
			costLuxuryLinear.setBackgroundResource(R.color.white);
			break;
		case 4:
			if (!isCostfilterEnabled) {
				isCostfilterEnabled = true;
				costString = (String) costLuxuryLinear.getTag();
				costIconLuxury.setTextColor(getResources().getColor(
						R.color.new_text_color));
				costLuxuryLinear.setBackgroundResource(R.color.app_background);
			} else {
				isCostfilterEnabled = false;
				costString = "";
				costIconLuxury.setTextColor(getResources().getColor(
						R.color.light_black));
				costLuxuryLinear.setBackgroundResource(R.color.white);
			}
			costIconInexpensive.setTextColor(getResources().getColor(
					R.color.light_black));
			costIconAffordable.setTextColor(getResources().getColor(
					R.color.light_black));
			costIconExpensive.setTextColor(getResources().getColor(
					R.color.light_black));

			costInexpensiveLinear.setBackgroundResource(R.color.white);
			costAffordableLinear.setBackgroundResource(R.color.white);
			costExpensiveLinear.setBackgroundResource(R.color.white);
			break;

		default:
			break;
		}
	}

	/**
	 * Joins queryString, each row's shown value, costString and the checked popular tags with
	 * spaces and trims only the ends; query "spa", row "Pool", no cost and tag "wifi" give "spa
	 * Pool   wifi".
	 */
	private String getQueryParameters() {
		String filterParems = "";
		// Rows must keep the structure built in createFilterScreen; another view type at those
		// positions throws ClassCastException.
		if (filterContainerLayout.getChildCount() != 0) {
			for (int i = 0; i < filterContainerLayout.getChildCount(); i++) {
				LinearLayout layout = (LinearLayout) filterContainerLayout
						.getChildAt(i);
				RelativeLayout itemLayout = (RelativeLayout) layout
						.getChildAt(0);
				CustomTextView filterTxtView = (CustomTextView) itemLayout
						.getChildAt(2);
				if (!filterTxtView.getText().toString().equals("")) {
					filterParems = filterParems
							+ " "
							+ filterTxtView.getText().toString();
				}
			}
		}
		// Popular tags are gathered in the popularFilterString field, rebuilt on each call, so a
		// checked tag is sent once on every page.
		popularFilterString = "";
		// Each child of popularContainer must be a CheckableRelativeLayout; its tag is the data
		// string set in createFilterScreen.
		for (int i = 0; i < popularContainer.getChildCount(); i++) {
			CheckableRelativeLayout popularItemLayout = (CheckableRelativeLayout) popularContainer
					.getChildAt(i);
			if (popularItemLayout.isChecked()) {
				popularFilterString = popularFilterString + " "
						+ popularItemLayout.getTag();

			}
		}
		// With nothing set, the result is the empty string, which onTaskComplete treats as no
		// filter.
		return (queryString + " " + filterParems + " " + costString + " "
				+ popularFilterString).trim();
	}

	private TextWatcher searchTypeTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Lowercased with the default locale before it is stored and searched.
			suggestionText = chatSearchEditText.getText().toString()
					.toLowerCase(Locale.getDefault());
			Log.v("OrderListActivity.java", "locationTag :- "
					+ suggestionText);
			// Only one suggestion request runs at a time. Edits made while a request is running
			// start no new one; when it ends, it searches again if the text differs from the one
			// it searched.
			if (isSearchIdle) {
				isSearchIdle = false;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					new getChatVerticalTask()
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				else
					new getChatVerticalTask().execute();
			}
		}
	};

	/**
	 * Fetches suggestions for the popup text and shows them in searchListView; isSearchIdle keeps
	 * a single one running at a time.
	 */
	private class getChatVerticalTask extends
			AsyncTask<Void, Void, JSONArray> {
		/**
		 * Captured when the task is built on the UI thread, so later edits to suggestionText do
		 * not change what this task asks for.
		 */
		private String searchedText = suggestionText;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The old suggestions are dropped before the request, so the list is empty while it
			// runs.
			searchPlaceList.clear();
			searchListView.setVisibility(View.GONE);
			verticalListView.setVisibility(View.VISIBLE);
			if (isFirstTime) {
				searchProgressWheel.setVisibility(View.VISIBLE);
				searchProgressWheel.spin();
			} else
				searchFilterView
						.findViewById(
								R.id.chat_search_vertical_list_progress_bar)
						.setVisibility(View.VISIBLE);
		}

		@Override
		protected JSONArray doInBackground(Void... params) {
			String searchUrl = "";
			JSONArray searchJsonArray = null;
			try {
				// The text is URL-encoded, so an empty box sends an empty tag.
				searchUrl = "https://api5.cityguide-api.example/city/megasuggest/"
						+ cityName + "/" + verticalType + "/0?tag="
						+ URLEncoder.encode(searchedText, "UTF-8");
				Log.e("ChatCerticalListScreen.java", searchUrl);
				// Any caught failure leaves the array null, which onPostExecute treats as no
				// suggestions.
				searchJsonArray = jsonParser.getJSONFromUrl(searchUrl);
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			return searchJsonArray;
		}

		@Override
		protected void onPostExecute(JSONArray result) {
			super.onPostExecute(result);
			// result is null when the request failed
			for (int i = 0; result != null && i < result.length(); i++) {
				try {
					Place place = new Place();
					JSONObject dataJsonObject = result.getJSONObject(i);
					// Each entry needs all six keys; an entry missing one is skipped and the rest
					// still load.
					place.setPlaceId(dataJsonObject.getString("entity_id"));
					place.setPlaceCity(dataJsonObject.getString("vertical_id"));
					place.setPlaceName(dataJsonObject.getString("title"));
					place.setPlaceType(dataJsonObject.getString("type"));
					place.setPlaceAddress(dataJsonObject
							.getString("component_1"));
					place.setPlaceCatagories(dataJsonObject
							.getString("vertical"));
					searchPlaceList.add(place);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			chatVerticalAdapter = new ChatVerticalAdapter(
					HotelSearchScreen.this, searchPlaceList);
			searchListView.setAdapter(chatVerticalAdapter);
			// Marked idle before the check below, so the re-run it may start can launch a new
			// task.
			isSearchIdle = true;
			searchListView.setVisibility(View.VISIBLE);
			chatSearchEditText.setFocusableInTouchMode(true);
			chatSearchEditText.setFocusable(true);
			chatSearchEditText.requestFocus();
			if (isFirstTime) {
				searchProgressWheel.stopSpinning();
				searchProgressWheel.setVisibility(View.GONE);
				isFirstTime = false;
			} else
				searchFilterView
						.findViewById(
								R.id.chat_search_vertical_list_progress_bar)
						.setVisibility(View.GONE);
			// If the user typed "sp" and then "spa" while this ran, "sp" differs from "spa" and a
			// new search starts for "spa".
			if (!searchedText.equals(suggestionText)) {
				searchTypeTextWatcher.afterTextChanged(chatSearchEditText.getText());
			}
		}
	}

	private TextWatcher filterTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			try {
				// Keeps values whose name starts with the typed text, ignoring case: "po" keeps
				// "Pool" and drops "Spa", and names shorter than the text are skipped.
				int textLength = filterListEdtTxt.getText().length();
				searchList.clear();
				// filterHashList is null until a group has been opened, and the
				// NullPointerException that follows is caught and ignored.
				for (int i = 0; i < filterHashList.size(); i++) {
					if (textLength <= filterHashList.get(i)
							.getSearchObjectName().length()) {
						if (filterListEdtTxt
								.getText()
								.toString()
								.equalsIgnoreCase(
										(String) filterHashList
												.get(i)
												.getSearchObjectName()
												.subSequence(0, textLength))) {
							searchList.add(filterHashList.get(i));
						}
					}
				}
				// Positions in the list now refer to the narrowed searchList, so the item click
				// reads the value through the list, not the full group.
				searchFilterList.setAdapter(new SearchFilterAdapter(
						getApplicationContext(), searchList));
			}catch (NullPointerException e) {
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes searchPlaceList, which backs the suggestion adapter; OUTLET entries
		// open the detail screen for that place.
		if (searchPlaceList.get(position).getPlaceType().equalsIgnoreCase("OUTLET")) {
			if (searchPopUpWindow != null && searchPopUpWindow.isShowing()) { 
				searchPopUpWindow.dismiss();
			}
			Intent intent = new Intent(getApplicationContext(),HotelDetails.class);
			intent.putExtra("ID", searchPlaceList.get(position).getPlaceId());
			intent.putExtra("CITY_NAME", cityName);
			intent.putExtra("OUTLET_TYPE", verticalType + "");
			intent.putExtra("FROM_CHAT", "false");
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
		} else {
			if (searchPopUpWindow != null && searchPopUpWindow.isShowing()) { 
				searchPopUpWindow.dismiss();
			}
			// Other entries become the new query: filters are fetched again for it and old choices
			// are dropped before page 1 loads.
			isfilterCreated = true;
			clearAllFilters();
			queryString = searchPlaceList.get(position).getPlaceName();
			loadTask = new MyAsyncTask(HotelSearchScreen.this);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			else
				loadTask.execute();
		}

	}

	/**
	 * Resets query, sort, cost and popular state and every filter row; it starts no load, so
	 * callers run MyAsyncTask after it.
	 */
	private void clearAllFilters() {
		searchFilter="";
		queryString = "";
		isNearSearch = "";
		costString = "";
		sortString = "";
		isCostfilterEnabled = false;
		placeHolderEdttext.setText("");
		placeHolderCrossImgView.setVisibility(View.GONE);
		// Emptied rows are no longer sent by getQueryParameters.
		for (int i = 0; i < filterContainerLayout.getChildCount(); i++) {
			LinearLayout layout = (LinearLayout) filterContainerLayout
					.getChildAt(i);
			RelativeLayout itemLayout = (RelativeLayout) layout.getChildAt(0);
			CustomTextView filterTxtView = (CustomTextView) itemLayout
					.getChildAt(2);
			filterTxtView.setVisibility(View.GONE);
			filterTxtView.setText("");
		}
		sortChkTxtView1.setChecked(false);
		sortChkTxtView2.setChecked(false);
		costIconInexpensive.setTextColor(getResources().getColor(
				R.color.light_black));
		costIconAffordable.setTextColor(getResources().getColor(
				R.color.light_black));
		costIconExpensive.setTextColor(getResources().getColor(
				R.color.light_black));
		costIconLuxury.setTextColor(getResources().getColor(
				R.color.light_black));
		costInexpensiveLinear.setBackgroundResource(R.color.white);
		costAffordableLinear.setBackgroundResource(R.color.white);
		costExpensiveLinear.setBackgroundResource(R.color.white);
		costLuxuryLinear.setBackgroundResource(R.color.white);
		for (int i = 0; i < popularContainer.getChildCount(); i++) {
			CheckableRelativeLayout layout = (CheckableRelativeLayout) popularContainer
					.getChildAt(i);
			layout.setChecked(false);
		}
	}

	/**
	 * Loads the page after pageNumber and appends it to placeList; started by onLoadMore and
	 * cancelled by beforeProcesisng when a new search starts.
	 */
	private class GetMoreRestaurant extends AsyncTask<Void, Void, Void> {
		/**
		 * Filled on the worker thread and added to placeList only in onPostExecute on the UI
		 * thread.
		 */
		private ArrayList<Place> morePlaceList = new ArrayList<Place>();

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Skips the request when the task was cancelled before this point.
				if (!isCancelled()) {
					// Asks for the page after the current one, since page 1 was loaded by MyAsyncTask.
					// onPostExecute moves the page number on.
					String searchUrl = "https://sandbox.cityguide-api.example/searchNew/"
							+ verticalType + "/" + cityName + "/"
							+ (pageNumber + 1) + "?type=json" + sortString + "&query="
							+ URLEncoder.encode(getQueryParameters(), "UTF-8")+ "&checkin="
							+ checkinString + "&checkout="
							+ checkOutString + "&sortby="
							+ sortString + "&x=" + lattitude + "&y="
							+ longitude;
					searchUrl=searchUrl.replace(" ", "%20");
					Log.e("HotelSearchScreen.java", searchUrl);
					JSONObject searchJsonObject = jsonParser.getJSONObjectFromUrl(searchUrl);
					JSONArray searchJsonArray = searchJsonObject.getJSONArray("matches");
					for (int i = 0; i < searchJsonArray.length(); i++) {
						Place mOutlet = new Place();
						JSONObject dataJsonObject = searchJsonArray.getJSONObject(i);
						mOutlet.setPlaceId(dataJsonObject.getString("id"));
						mOutlet.setPlaceType("" + verticalType);
						mOutlet.setPlaceName(dataJsonObject.getString("title"));
						mOutlet.setPlaceAddress(dataJsonObject.getString("line1"));
						mOutlet.setPlaceCusines(dataJsonObject.getString("line2"));
						mOutlet.setPlaceRating(dataJsonObject.getString("rating"));
						mOutlet.setPlaceLattitude(dataJsonObject.getString("x_coordinate"));
						mOutlet.setPlaceLongitude(dataJsonObject.getString("y_coordinate"));
						mOutlet.setPlaceImage(dataJsonObject.getString("image"));
						mOutlet.setPlaceCostValue(dataJsonObject.getString("cost"));
						mOutlet.setPlaceFoodServes("");
						mOutlet.setPlaceDistance(dataJsonObject.getString("distance"));
						// Unlike the first page, every entry here must carry a "slots" object. A
						// missing key stops the rest of the page, but entries already added stay
						// in the page.
						mOutlet.setPlaceWhatsGoodId(dataJsonObject.getJSONObject("slots")
								.getString("whats_good"));
						mOutlet.setPlaceWhatsGoodName(dataJsonObject
								.getJSONObject("slots").getString(
										"whats_good_data"));
						mOutlet.setPlaceMenuCount(dataJsonObject.getJSONObject("tabs")
								.getString("whats_good"));
						mOutlet.setPlacePhotoCount(dataJsonObject.getJSONObject("tabs")
								.getString("photos"));
						mOutlet.setPlaceCallCount(dataJsonObject.getJSONObject("tabs")
								.getString("call"));
						mOutlet.setPlaceEventCount(dataJsonObject.getJSONObject("tabs")
								.getString("events"));
						mOutlet.setPlaceDealCount(dataJsonObject.getJSONObject("tabs")
								.getString("deals"));

						mOutlet.setPlaceRewardStatus(dataJsonObject.getJSONObject(
								"rewards").getString("status"));
						mOutlet.setPlaceRewardMembers(dataJsonObject.getJSONObject(
								"rewards").getString("members"));
						mOutlet.setPlaceRewardOffer(dataJsonObject.getJSONObject(
								"rewards").getString("offer"));
						mOutlet.setPlaceRewardRegistered(dataJsonObject.getJSONObject(
								"rewards").getString("registered"));
						mOutlet.setPlaceRewardTotalPoints(dataJsonObject.getJSONObject(
								"rewards").getString("total_points"));
						mOutlet.setPlaceRewardCreditPoints(dataJsonObject.getJSONObject(
								"rewards").getString("credit_points"));

						mOutlet.setPlaceOnlineOrder("false");
						mOutlet.setPlaceBookTable("false");
						morePlaceList.add(mOutlet);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				// A NullPointerException anywhere in the fetch or parse closes this screen.
				finish();
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// pageNumber moves on after every run that reaches here, whether or not entries were
			// parsed; after page 2 returns, the next run asks for page 3.
			pageNumber = pageNumber + 1;
			placeList.addAll(morePlaceList);
			try {
				// Notifies the adapter that onTaskComplete built from placeList, so the new rows
				// show.
				listAdapter.notifyDataSetChanged();
				verticalListView.requestLayout();
				verticalListView.onLoadMoreComplete();
			} catch (IllegalStateException e) {
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			// Closes the footer when a new search cancelled this load, since onPostExecute does
			// not run then.
			verticalListView.onLoadMoreComplete();
		}
	}
}
