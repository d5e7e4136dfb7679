/*
 * Shows a paged list of places for one vertical and city, fetched from a search service and
 * narrowed through a right-hand filter panel, plus a popup that suggests places as the user types.
 * A full load runs through the listener methods in order: beforeProcesisng resets the page and the
 * list and seeds the sort and service boxes from the launch extras. doInBackground then builds the
 * URL from getQueryParameters and parses the matches into pagePlaceList, plus the filter data into
 * filterHashMap and filterJsonObject while isfilterCreated is true. onTaskComplete shows the list
 * and builds the filter panel. Scrolling to the end starts GetMoreRestaurant, which appends the
 * next page to the same placeList and raises pageNumber. Filter choices live partly in string
 * fields and partly in the checked state of views, which getQueryParameters reads back on every
 * request, so the panel must exist before its values can reach a query.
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
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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
import java.util.Locale;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VerticalSearchScreen extends Activity implements
		AsyncTaskCompleteListener, LoadMoreListView.OnLoadMoreListener,
		View.OnClickListener, AdapterView.OnItemClickListener {
	private ConnectionDetector cd;
	/**
	 * Holds the latest full-load task. Every full load creates a new one here, because this field
	 * is never reused.
	 */
	private MyAsyncTask loadTask;
	/**
	 * Set only by onLoadMore, and read by beforeProcesisng so that a new full load can cancel the
	 * page still in flight.
	 */
	private GetMoreRestaurant moreTask;
	private JsonParser jsonParser;

	/**
	 * Read once in onCreate from stored preference strings and appended to every search URL as x
	 * and y.
	 */
	private double lattitude, longitude;

	private LoadMoreListView verticalListView;
	private SearchFilterListAdapter listAdapter;
	private ImageView mImgFilter;
	private EditText placeHolderEdttext;
	private ImageView placeHolderCrossImgView;

	private SlidingMenu filterSlider;
	private LinearLayout filterContainerLayout;
	private EldetecCheckedTextView sortChkTxtView1, sortChkTxtView2,
			eldetecAllOfferChkTxtView, orderChkTxtView, bookTableTxtView;
	private LinearLayout popularContainer;
	private LinearLayout costInexpensiveLinear, costAffordableLinear,
			costExpensiveLinear, costLuxuryLinear;
	private CustomTextView costTitleInexpensive, costTitleAffordable,
			costTitleExpensive, costTitleLuxury;
	private CustomBoldTextView costIconInexpensive, costIconAffordable,
			costIconExpensive, costIconLuxury;

	private SlidingMenu listSlider;
	private CustomTextView filterLoadedTxtView;
	private ListView searchFilterList;
	private EldetecEditText filterListEdtTxt;

	private ProgressWheel progressWheel, searchProgressWheel;
	private EditText chatSearchEditText;
	private ListView searchListView;
	private InputMethodManager imm;

	private Bundle bundle;
	private LayoutInflater mLayoutInflater;
	private LinearLayout layoutOfPopup1;
	private View searchFilterView;
	private PopupWindow searchPopUpWindow;
	private ChatVerticalAdapter chatVerticalAdapter;

	/**
	 * placeList holds every page loaded since the last reset and backs listAdapter. pagePlaceList
	 * holds only the page built by the latest doInBackground. searchPlaceList holds the popup
	 * suggestions, indexed by list position in onItemClick.
	 */
	private ArrayList<Place> placeList, searchPlaceList, pagePlaceList;
	/**
	 * Maps a filter row title to its values. As a HashMap, its iteration order sets the order of
	 * rows in the panel, not the order of the server response.
	 */
	private HashMap<String, ArrayList<SearchObject>> filterHashMap;
	/**
	 * The whole filter response is kept so that createFilterScreen can later read its card, cost
	 * and popular sections.
	 */
	private JSONObject filterJsonObject;
	/**
	 * The values of the filter row whose list slider is open, assigned in createListSlider.
	 * filterTextWatcher narrows this list.
	 */
	private ArrayList<SearchObject> filterHashList;
	/**
	 * Receives the prefix matches from filterTextWatcher. The loop in doInBackground declares a
	 * local of the same name, and that local shadows this field.
	 */
	private ArrayList<SearchObject> searchList;

	/**
	 * These strings are the parts that getQueryParameters and the URL builders join. queryString
	 * is the header term, and costString is the data tag of the selected cost box. sortString is
	 * set by the sort boxes or by beforeProcesisng and is appended raw to the URL.
	 */
	private String suggestionText, queryString = "", costString = "",
			selectedFilterValue = "", popularFilterString = "", eldetecCardString = "",
			orderOnlineString = "", bookTableString = "", sortString = "";
	/**
	 * pageNumber is the last page merged into placeList. costCount is the cost box, from 1 to 4,
	 * that switchCostString handled last.
	 */
	private int verticalType, pageNumber = 1, costCount = 1;
	private String cityName, placeHolder, isNearSearch;
	/**
	 * isfilterCreated true means the next load fetches the filter data and rebuilds the panel, and
	 * createFilterScreen turns it back off. isSearchIdle lets only one suggestion request run at a
	 * time. isFirstTime picks which progress view the suggestion task shows.
	 */
	private boolean isfilterCreated = true,
			isCostfilterEnabled = false, isSearchIdle = true,
			isFirstTime = true;
	private String searchTag;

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
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mLayoutInflater = getLayoutInflater();
		cd = new ConnectionDetector(getApplicationContext());
		bundle = getIntent().getExtras();
		if (bundle != null) {
			// Bundle.getString gives null for a missing key, so these fields depend on the caller
			// putting every extra.
			queryString = bundle.getString("SEARCH_TAG");
			verticalType = bundle.getInt("VERTICAL_ID");
			isNearSearch = bundle.getString("IS_NEARBY");
			placeHolder = bundle.getString("PLACE_HOLDER");
			// When the extras hold no VERTICAL_ID, or hold 0, getInt gives 0 and this step raises
			// it to 1. Every vertical that is not zero passes through unchanged.
			if (verticalType == 0) {
				verticalType++;
			}
		}

		cityName = Utiities.loadStringPreference(VerticalSearchScreen.this,
				"CITY_TITLE");
		// Must run before the load starts, because beforeProcesisng and onTaskComplete reach the
		// views that this call looks up.
		inititateViews();
		// Both stored strings must parse as doubles, or parseDouble throws and onCreate stops
		// before the load starts.
		lattitude = Double.parseDouble(Utiities.loadStringPreference(
				VerticalSearchScreen.this, "CURRENT_LATTITUDE"));
		longitude = Double.parseDouble(Utiities.loadStringPreference(
				VerticalSearchScreen.this, "CURRENT_LONGITUDE"));
		if (cd.isConnectingToInternet()) {
			loadTask = new MyAsyncTask(VerticalSearchScreen.this);
			// From Honeycomb on, plain execute runs tasks one after another on a single serial
			// executor. The thread pool lets this load run alongside other tasks.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				loadTask.execute();
			}
		} else {
			Utiities.showMessage(
					getApplicationContext(),
					getResources().getString(R.string.no_internet_connection));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set true on resume but cleared only in onStop, so the flag stays true while the activity
		// is paused yet still visible.
		EldeTecApplication.isInForeground = true;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Pairs with reportActivityStop in onStop, so analytics sees one start and one stop per
		// visible period.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}
	

	@Override
	protected void onStop() {
		super.onStop();
		EldeTecApplication.isInForeground = false;
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	private void inititateViews() {
		/* list view used to show the filterd place name */
		placeHolderEdttext = (EditText) findViewById(R.id.chat_search_screen_list_edittext);
		placeHolderEdttext.setHint(placeHolder);
		verticalListView = (LoadMoreListView) findViewById(R.id.vertical_search_listview);
		mImgFilter = (ImageView) findViewById(R.id.vertical_search_screen_filter_imageview);
		// Stays disabled until onTaskComplete runs, so the panel cannot be opened before the first
		// response has been handled.
		mImgFilter.setEnabled(false);
		verticalListView.setOnLoadMoreListener(this);
		progressWheel = (ProgressWheel) findViewById(R.id.restaurant_details_progress_bar);
		placeHolderCrossImgView = (ImageView) findViewById(R.id.chat_search_screen_list_cross_imageview);
		placeHolderCrossImgView.setOnClickListener(this);
		findViewById(R.id.vertical_search_screen_back_imageview)
				.setOnClickListener(this);
		findViewById(R.id.vertical_search_no_result_chat_textview)
				.setOnClickListener(this);
		mImgFilter.setOnClickListener(this);
		/* Filter side menu */
		filterSlider = new SlidingMenu(this);
		filterSlider.setMode(SlidingMenu.RIGHT);
		filterSlider.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		filterSlider.setBehindOffsetRes(R.dimen.dimen_40_dip);
		filterSlider.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		// The filter panel layout is inflated here, so every view looked up through filterSlider
		// below comes from it.
		filterSlider.setMenu(R.layout.hotel_restaurant_filter_screen);
		/* List view side menu */
		listSlider = new SlidingMenu(this);
		listSlider.setMode(SlidingMenu.RIGHT);
		listSlider.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		listSlider.setBehindOffsetRes(R.dimen.dimen_40_dip);
		listSlider.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		// This slider holds the value list for one filter row. createListSlider opens it over the
		// filter panel.
		listSlider.setMenu(R.layout.search_list_screen);

		/* Various Sort Checked text view */
		filterContainerLayout = (LinearLayout) filterSlider
				.findViewById(R.id.hotel_filter_filter_by_linear_continer);
		sortChkTxtView1 = (EldetecCheckedTextView) filterSlider
				.findViewById(R.id.search_vertical_sort_check_box_1);
		sortChkTxtView2 = (EldetecCheckedTextView) filterSlider
				.findViewById(R.id.search_vertical_sort_check_box_2);
		eldetecAllOfferChkTxtView = (EldetecCheckedTextView) filterSlider
				.findViewById(R.id.search_vertical_eldetec_all_offer_check_box);
		orderChkTxtView = (EldetecCheckedTextView) filterSlider
				.findViewById(R.id.search_vertical_eldetec_online_order_check_box);
		bookTableTxtView = (EldetecCheckedTextView) filterSlider
				.findViewById(R.id.search_vertical_eldetec_book_a_table_check_box);
		sortChkTxtView1.setOnClickListener(this);
		sortChkTxtView2.setOnClickListener(this);
		sortChkTxtView1.setVisibility(View.VISIBLE);
		sortChkTxtView2.setVisibility(View.VISIBLE);
		eldetecAllOfferChkTxtView.setOnClickListener(this);
		orderChkTxtView.setOnClickListener(this);
		bookTableTxtView.setOnClickListener(this);
		popularContainer = (LinearLayout) filterSlider
				.findViewById(R.id.hotel_filter_popular_by_linear_container);
		filterSlider.findViewById(R.id.search_vertical_filter_linear_clear)
				.setOnClickListener(this);
		filterSlider.findViewById(R.id.search_vertical_filter_linear_done)
				.setOnClickListener(this);

		/* Various cost Checked text view */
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

		searchFilterList = (ListView) listSlider
				.findViewById(R.id.search_list_view);
		filterListEdtTxt = (EldetecEditText) listSlider
				.findViewById(R.id.search_filter_list_edit_text);
		findViewById(R.id.search_list_filter_clear_linear)
				.setOnClickListener(this);
		// filterHashList stays null until createListSlider sets it. Typing before then makes the
		// watcher hit null inside its try, and its catch absorbs that.
		filterListEdtTxt.addTextChangedListener(filterTextWatcher);

		findViewById(R.id.chat_search_screen_list_edittext).setOnClickListener(
				this);
		// The final true makes the popup focusable, so it can take key input for
		// chatSearchEditText. The next lines replace its content with the inflated search view.
		searchPopUpWindow = new PopupWindow(layoutOfPopup1,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		searchFilterView = mLayoutInflater.inflate(
				R.layout.chat_search_screen, null);
		searchPopUpWindow.setAnimationStyle(R.style.AnimationPopup);
		searchPopUpWindow.setContentView(searchFilterView);
		searchPopUpWindow.setBackgroundDrawable(new BitmapDrawable());
		chatSearchEditText = (EditText) searchFilterView
				.findViewById(R.id.chat_search_vertical_list_edittext);
		chatSearchEditText.setHint(placeHolder);
		searchListView = (ListView) searchFilterView
				.findViewById(R.id.chat_search_vertical_listview);
		searchListView.setOnItemClickListener(this);
		// Every edit of the popup field goes to searchTypeTextWatcher, which may start a
		// suggestion request.
		chatSearchEditText.addTextChangedListener(searchTypeTextWatcher);

		searchProgressWheel = (ProgressWheel) searchFilterView
				.findViewById(R.id.chat_search_vertical_progress_bar);
		searchFilterView.findViewById(R.id.chat_search_screen_back_imageview)
				.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_vertical_sort_check_box_1:
			// The two sort boxes behave like a radio pair. The bare word stored here stays in
			// sortString once isNearSearch has been emptied. For example, picking box 2 and then
			// Done sends "?type=json&nearby&query=…&sortby=nearby".
			sortString = "popular";
			sortChkTxtView1.setChecked(true);
			sortChkTxtView2.setChecked(false);
			break;
		case R.id.search_vertical_sort_check_box_2:
			sortString = "nearby";
			sortChkTxtView1.setChecked(false);
			sortChkTxtView2.setChecked(true);
			break;

		case R.id.search_vertical_eldetec_all_offer_check_box:
			// The three service boxes change only their own checked state. getQueryParameters
			// turns that state into words on the next load.
			eldetecAllOfferChkTxtView.toggle();
			break;
		case R.id.search_vertical_eldetec_online_order_check_box:
			orderChkTxtView.toggle();
			break;
		case R.id.search_vertical_eldetec_book_a_table_check_box:
			bookTableTxtView.toggle();
			break;

		case R.id.search_vertical_cost_inexpensive_linear:
			// Each cost box passes its position, from 1 for inexpensive to 4 for luxury, and
			// switchCostString selects that box or clears it.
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
		case R.id.search_vertical_filter_linear_clear:
			// clearAllFilters leaves isfilterCreated alone, so the reload keeps the current panel
			// rows and does not fetch the filter data again.
			clearAllFilters();
			filterSlider.toggle();
			if (cd.isConnectingToInternet()) {
				loadTask = new MyAsyncTask(VerticalSearchScreen.this);
				// Plain execute is used here, and from Honeycomb on it runs on the serial
				// executor, unlike the loads in onCreate and onItemClick.
				loadTask.execute();
			} else {
				Utiities.showMessage(
						getApplicationContext(),
						getResources().getString(
								R.string.no_internet_connection));
			}
			break;
		case R.id.search_vertical_filter_linear_done:
			// The load reads the boxes and rows as they are right now. Closing the panel after
			// starting it does not change the query.
			if (cd.isConnectingToInternet()) {
				loadTask = new MyAsyncTask(VerticalSearchScreen.this);
				loadTask.execute();
			} else {
				Utiities.showMessage(
						getApplicationContext(),
						getResources().getString(
								R.string.no_internet_connection));
			}
			filterSlider.toggle();
			break;
		case R.id.vertical_search_screen_back_imageview:
			finish();
			// The preference is written after finish, and onBackPressed writes the same value on
			// its final branch.
			Utiities.SaveStringPreferences(VerticalSearchScreen.this,
					"HOME_SCREEN", "1");
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);
			break;
		case R.id.vertical_search_screen_filter_imageview:
			filterSlider.toggle();
			break;
		case R.id.chat_search_screen_list_edittext:
			// The popup drops down below the header view and covers the screen. The field is made
			// focusable and focused first, and the keyboard request is posted 100 ms later, after
			// the popup is showing.
			searchPopUpWindow.showAsDropDown(
					findViewById(R.id.vertical_search_relative_headergfdfgdgdfgdfgd),
					0, 0);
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
		case R.id.chat_search_screen_list_cross_imageview:
			// Clears the header term. Any filter row whose value equals the current header text is
			// emptied too, so the same term is not sent through that row.
			queryString = "";
			for (int i = 0; i < filterContainerLayout.getChildCount(); i++) {
				LinearLayout linear = (LinearLayout) filterContainerLayout
						.getChildAt(i);
				// Index 0 and then index 2 follow the row layout contract that createFilterScreen
				// builds.
				RelativeLayout relative = (RelativeLayout) linear.getChildAt(0);
				CustomTextView filterTxtView = (CustomTextView) relative
						.getChildAt(2);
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
				loadTask = new MyAsyncTask(VerticalSearchScreen.this);
				loadTask.execute();
			} else {
				Utiities.showMessage(
						getApplicationContext(),
						getResources().getString(
								R.string.no_internet_connection));
			}
			break;
		case R.id.vertical_search_no_result_chat_textview:
			Intent chatScreen = new Intent(getApplicationContext(),
					RestaurantChatScreen.class);
			// All extras go as strings. SEARCH_TAG carries the current header term over to the
			// chat screen.
			chatScreen.putExtra("VERTICAL_ID", "0");
			chatScreen.putExtra("ENTITY_ID", "0");
			chatScreen.putExtra("ENTITY_TYPE", "FREE");
			chatScreen.putExtra("SEARCH_TAG", queryString);
			chatScreen.putExtra("CHAT_CITY",
					Utiities.loadStringPreference(VerticalSearchScreen.this,
							"CITY_TITLE"));
			chatScreen.putExtra("CHAT_ID", "0");
			chatScreen.putExtra("ONLINE_ORDER_AVAILABLE", "false");
			startActivity(chatScreen);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);
			break;
		case R.id.chat_search_screen_back_imageview:
			if (searchPopUpWindow != null && searchPopUpWindow.isShowing()) {
				searchPopUpWindow.dismiss();
			}
			break;
		case R.id.search_list_filter_clear_linear:
			clearFilterList();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The list slider is checked first because it opens over the filter panel, so back closes
		// the inner slider before the outer one.
		if (listSlider.isMenuShowing()) {
			listSlider.toggle();
		} else if (filterSlider.isMenuShowing()) {
			filterSlider.toggle();
		} else {
			super.onBackPressed();
			Utiities.SaveStringPreferences(VerticalSearchScreen.this,
					"HOME_SCREEN", "1");
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);
		}
	}

	@Override
	public void beforeProcesisng() {
		progressWheel.setVisibility(View.VISIBLE);
		progressWheel.spin();
		// Hides the keyboard in case it was opened for the filter value field.
		imm.hideSoftInputFromWindow(filterListEdtTxt.getWindowToken(), 0);

		findViewById(R.id.no_results_relative_layout)
				.setVisibility(View.GONE);
		verticalListView.setVisibility(View.GONE);
		// A page still loading for the old search is dropped.
		if (moreTask != null) {
			// cancel(false) lets the request run to its end, but AsyncTask then calls onCancelled
			// instead of onPostExecute. The stale page therefore never reaches placeList and never
			// raises pageNumber.
			moreTask.cancel(false);
		}
		// A full load always restarts from page 1 with an empty list, and doInBackground requests
		// that page.
		pageNumber = 1;
		placeList.clear();
		// isNearSearch holds the IS_NEARBY extra until the first onTaskComplete empties it, so
		// only the first load takes these branches. For example, "nearby" with x 1.5 and y 2.5
		// gives "&sortby=nearby&x=1.5&y=2.5".
		if (isNearSearch.equals("nearby")) {
			sortString = "&sortby=nearby&x=" + lattitude + "&y=" + longitude;
			sortChkTxtView1.setChecked(false);
			sortChkTxtView2.setChecked(true);
		} else if (isNearSearch.equals("popular")) {
			sortString = "&sortby=popular&x=" + lattitude + "&y=" + longitude;
			sortChkTxtView1.setChecked(true);
			sortChkTxtView2.setChecked(false);
		}
		// Certain launch terms pre-check their matching service box. getQueryParameters then also
		// adds that box's word, so "rewards" reaches the query both as the term and as the box.
		if (queryString.equals("rewards")) {
			eldetecAllOfferChkTxtView.setChecked(true);
		} else if (queryString.equals("online order")) {
			orderChkTxtView.setChecked(true);
		} else if (queryString.equals("book table")) {
			bookTableTxtView.setChecked(true);
		}

	}

	@Override
	public void doInBackground() {
		pagePlaceList = new ArrayList<Place>();
		try {
			JSONArray searchJsonArray;
			JSONObject dataJsonObject;
			// The page number here is always pageNumber, which is 1 after beforeProcesisng.
			// GetMoreRestaurant asks for pageNumber + 1 instead.
			String searchUrl = "https://sandbox.cityguide.example/"
					+ "searchNew/" + verticalType + "/" + cityName + "/" + pageNumber
					+ "?type=json&" + sortString + "&query="
					+ URLEncoder.encode(getQueryParameters(), "UTF-8")
					+ "&sortby=" + sortString + "&x=" + lattitude + "&y="
					+ longitude;
			// URLEncoder already turned the spaces in the query into '+', so this replace touches
			// only the unencoded parts, such as a city of "New Town" becoming "New%20Town".
			searchUrl = searchUrl.replace(" ", "%20");

			Log.e("HotelSearchScreen.java", searchUrl);
			// A null result from the parser would raise NullPointerException on getJSONArray,
			// which is caught below.
			searchJsonArray = jsonParser.getJSONObjectFromUrl(searchUrl)
					.getJSONArray("matches");
			for (int i = 0; i < searchJsonArray.length(); i++) {
				Place place = new Place();
				dataJsonObject = searchJsonArray.getJSONObject(i);
				// Every key read for a place is required. getString throws JSONException on a
				// missing key, which ends parsing, but places already added stay in the page.
				place.setPlaceId(dataJsonObject.getString("id"));
				place.setPlaceType(verticalType + "");
				place.setPlaceName(dataJsonObject.getString("title"));
				place.setPlaceAddress(dataJsonObject.getString("line1"));
				place.setPlaceCusines(dataJsonObject.getString("line2"));
				place.setPlaceRating(dataJsonObject.getString("rating"));
				place.setPlaceLattitude(dataJsonObject
						.getString("x_coordinate"));
				place.setPlaceLongitude(dataJsonObject
						.getString("y_coordinate"));
				place.setPlaceImage(dataJsonObject.getString("image"));
				place.setPlaceCostValue(dataJsonObject.getString("cost"));
				place.setPlaceFoodServes(dataJsonObject.getString("serves"));
				place.setPlaceCardAccepted(dataJsonObject.getString("cards"));
				place.setPlaceContactNumber(dataJsonObject.getString("phone"));
				place.setPlaceDistance(dataJsonObject.getString("distance"));

				// The nested objects slots, tabs, rewards, online_order and table_booking are all
				// required as well. A missing one stops parsing in the same way.
				place.setPlaceWhatsGoodId(dataJsonObject.getJSONObject("slots")
						.getString("whats_good_data"));
				place.setPlaceWhatsGoodName(dataJsonObject
						.getJSONObject("slots")
						.getString("whats_good_tags"));

				place.setPlaceMenuCount(dataJsonObject.getJSONObject("tabs")
						.getString("whats_good"));
				place.setPlacePhotoCount(dataJsonObject.getJSONObject("tabs")
						.getString("photos"));
				place.setPlaceCallCount(dataJsonObject.getJSONObject("tabs")
						.getString("call"));
				place.setPlaceEventCount(dataJsonObject.getJSONObject("tabs")
						.getString("events"));
				place.setPlaceDealCount(dataJsonObject.getJSONObject("tabs")
						.getString("deals"));

				place.setPlaceRewardStatus(dataJsonObject.getJSONObject("rewards").getString("status"));
				place.setPlaceRewardMembers(dataJsonObject.getJSONObject("rewards").getString("members"));
				place.setPlaceRewardOffer(dataJsonObject.getJSONObject("rewards").getString("offer"));
				place.setPlaceRewardRegistered(dataJsonObject.getJSONObject("rewards").getString("registered"));
				place.setPlaceRewardTotalPoints(dataJsonObject.getJSONObject("rewards").getString("total_points"));
				place.setPlaceRewardCreditPoints(dataJsonObject.getJSONObject("rewards").getString("credit_points"));
				
				/*
				 * If Online Order avilable then extract below items
				 */
				if (dataJsonObject.getJSONObject("online_order")
						.getString("status").equals("true")) {
					place.setPlaceOnlineOrder(dataJsonObject.getJSONObject(
							"online_order").getString("status"));
					place.setPlaceMinAmount(dataJsonObject.getJSONObject(
							"online_order").getString("min_amount"));
					place.setPlaceDeliveryTime(dataJsonObject.getJSONObject(
							"online_order").getString("delivery_time"));
				} else {
					place.setPlaceOnlineOrder("false");
				}

				place.setPlaceBookTable(dataJsonObject.getJSONObject(
						"table_booking").getString("status"));
				// org.json getBoolean accepts a JSON boolean or the strings "true" and "false",
				// and throws JSONException on anything else.
				place.setPlaceBookingDiscount(dataJsonObject.getJSONObject(
						"table_booking").getBoolean("discount"));
				place.setPlaceOnlineOrderDiscount(dataJsonObject.getJSONObject(
						"online_order").getBoolean("discount"));

				place.setPlaceOnlineOrderAvailable(dataJsonObject.getJSONObject(
						"online_order").getString("online_order"));
				place.setPlaceVoteCount(dataJsonObject.getJSONObject(
						"online_order").getString("menu_count"));
				pagePlaceList.add(place);
			}

			/*
			 * Extracting the Filter information only if filter is already not
			 * created
			 */
			if (isfilterCreated) {
				Log.e("HotelSearchScreen.java filter url",
						"https://sandbox.cityguide.example/" + "search/filters/"
								+ verticalType + "/" + cityName + "?type=json");
				filterJsonObject = jsonParser.getJSONObjectFromUrl(
						"https://sandbox.cityguide.example/" + "search/filters/"
								+ verticalType + "/" + cityName + "?type=json");
				JSONArray filterJsonArray = filterJsonObject.getJSONObject(
						"filterby").getJSONArray("filters");
				for (int j = 0; j < filterJsonArray.length(); j++) {
					ArrayList<SearchObject> searchList = new ArrayList<SearchObject>();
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
					// The map is not cleared before these puts. A title repeated in a new response
					// replaces its list, and any other earlier title stays in the map.
					filterHashMap.put(filterJsonArray.getJSONObject(j)
							.getString("title"), searchList);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onTaskComplete() {
		// The page read in the background joins the list here, on the UI thread.
		placeList.addAll(pagePlaceList);
		try {
			mImgFilter.setEnabled(true);
			if (placeList.size() != 0) {
				// A new adapter wraps the same placeList on each full load. GetMoreRestaurant
				// later appends to that list and notifies this adapter.
				listAdapter = new SearchFilterListAdapter(
						VerticalSearchScreen.this, placeList, 1, "");
				verticalListView.setAdapter(listAdapter);
				verticalListView.setVisibility(View.VISIBLE);
				findViewById(R.id.no_results_relative_layout)
						.setVisibility(View.GONE);
			} else {
				verticalListView.setVisibility(View.GONE);
				findViewById(R.id.no_results_relative_layout).setVisibility(
						View.VISIBLE);
			}
			if (filterHashMap.size() != 0) {
				// createFilterScreen does nothing unless isfilterCreated is still true, so a map
				// that is not empty rebuilds the panel only once per fetch.
				createFilterScreen();
			}
			// The active filter icon shows whenever either the joined query or the header term is
			// not empty. getQueryParameters here also rewrites the card, table and order strings
			// from the boxes.
			if (getQueryParameters().trim().equals("")
					&& queryString.equals("")) {
				mImgFilter.setImageResource(R.drawable.filter_new);
			} else {
				mImgFilter.setImageResource(R.drawable.filter_act);
			}
			// createFilterScreen runs first and may already have moved queryString into a filter
			// row, which leaves it empty. The cross and the header text then stay hidden.
			if (!queryString.equals("")) {
				placeHolderCrossImgView.setVisibility(View.VISIBLE);
			}
			placeHolderEdttext.setText(queryString);
			// Emptied after each load; getQueryParameters rebuilds it on each call.
			popularFilterString = "";
			// After this, beforeProcesisng no longer overwrites sortString, so later loads keep
			// the sort chosen in the panel.
			isNearSearch = "";
			verticalListView.setVisibility(View.VISIBLE);
			progressWheel.stopSpinning();
			progressWheel.setVisibility(View.GONE);
		} catch (Exception e) {
			Utiities.showMessage(
					VerticalSearchScreen.this,
					"Their is Some problem in fetching the data from server !!! Please try again after Sometime.");
		}
	}

	@Override
	public void onLoadMore() {
		// Another page is requested only while the list size is a multiple of 10. For example, 20
		// places fetch the next page but 23 stop, and 0 places also count as a multiple.
		if (placeList.size() % 10 == 0) {
			if (cd.isConnectingToInternet()) {
				moreTask = new GetMoreRestaurant();
				moreTask.execute();
			} else {
				Utiities.showMessage(
						getApplicationContext(),
						getResources().getString(
								R.string.no_internet_connection));
			}
		} else {
			// Ends the footer's loading state without a request when the last page came back
			// short.
			verticalListView.onLoadMoreComplete();
		}
	}

	private void createFilterScreen() {
		if (isfilterCreated == true) {
			// Cleared before the rows are built, so later loads skip this method until
			// isfilterCreated is set true again.
			isfilterCreated = false;
			// removing previous views
			filterContainerLayout.removeAllViews();
			popularContainer.removeAllViews();
			try {
				for (final Map.Entry<String, ArrayList<SearchObject>> entry : filterHashMap
						.entrySet()) {
					View filterLinearLayout = getLayoutInflater()
							.inflate(
									R.layout.generci_search_filter_item_layout,
									null);
					CustomBoldTextView titleTxtView = (CustomBoldTextView) filterLinearLayout
							.findViewById(R.id.genric_search_filter_title_textview);
					final CustomTextView descNameTxtView = (CustomTextView) filterLinearLayout
							.findViewById(R.id.genric_search_filter_item_textview);
					for (SearchObject ob : entry.getValue()) {
						// A header term that equals a value in this row, ignoring case, is moved
						// into the row and removed from queryString. For example, "pizza" shows as
						// the row value "Pizza" and reaches the query only once, through the row.
						if (queryString.equalsIgnoreCase(ob
								.getSearchObjectName())) {
							queryString = "";
							descNameTxtView.setText(ob.getSearchObjectName());
							descNameTxtView.setVisibility(View.VISIBLE);
						}
					}
					titleTxtView.setText(entry.getKey());
					// The row's key is stored as its tag, so the click handler can look up its
					// values in filterHashMap at click time.
					filterLinearLayout.setTag(entry.getKey() + "");
					filterLinearLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							createListSlider(
									filterHashMap.get(v.getTag()),
									descNameTxtView);
						}
					});
					filterContainerLayout.addView(filterLinearLayout);
				}
				if (filterJsonObject.getJSONObject("zootoutcard").getString(
						"status").equals("true")) {
					filterSlider
							.findViewById(
									R.id.hotel_filter_eldetec_card_parent_linear)
							.setVisibility(View.VISIBLE);
				}
				// The cost filters are read by index 0 to 3, so the response must list four
				// entries in box order. A shorter array throws JSONException, and the popular
				// section below is then not built.
				JSONArray costJsonArray = filterJsonObject.getJSONObject(
						"filterbycost").getJSONArray("filters");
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

				// Each box keeps its data string as a tag. switchCostString copies that tag into
				// costString when the box is selected.
				costInexpensiveLinear.setTag(costJsonArray.getJSONObject(0)
						.getString("data"));
				costAffordableLinear.setTag(costJsonArray.getJSONObject(1)
						.getString("data"));
				costExpensiveLinear.setTag(costJsonArray.getJSONObject(2)
						.getString("data"));
				costLuxuryLinear.setTag(costJsonArray.getJSONObject(3)
						.getString("data"));
				if (filterJsonObject.getJSONObject("popularfilters")
						.getString("status").equals("true")) {
					filterSlider
							.findViewById(
									R.id.hotel_filter_popular_filter_parent_linear)
							.setVisibility(View.VISIBLE);
					JSONArray popularJsonArray = filterJsonObject
							.getJSONObject("popularfilters").getJSONArray(
									"filters");
					for (int i = 0; i < popularJsonArray.length(); i++) {
						View vi = getLayoutInflater().inflate(
								R.layout.hotel_filter_by_checked_item_layout,
								null);
						final EldetecCheckedTextView chkTxtView = (EldetecCheckedTextView) vi
								.findViewById(R.id.search_filter_popular_checkedtextview);
						chkTxtView
								.setText(popularJsonArray.getJSONObject(i)
										.getString("title"));
						// The tag holds the data value that getQueryParameters sends, so the title
						// shown and the word queried can differ.
						chkTxtView.setTag(popularJsonArray.getJSONObject(i)
								.getString("data"));
						// Unlike the filter rows, a matching popular title leaves queryString as
						// it is, so the term is sent both as itself and as this box's tag.
						if (queryString.equalsIgnoreCase(popularJsonArray
								.getJSONObject(i).getString("title"))) {
							chkTxtView.setChecked(true);
						}
						// getQueryParameters and clearAllFilters cast each child of this container
						// to CheckableRelativeLayout, with the checked text at index 0, so the
						// inflated root must have that shape.
						popularContainer.addView(vi);
						chkTxtView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								chkTxtView.toggle();
							}
						});
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
	}

	private void createListSlider(ArrayList<SearchObject> filterHashList,
			CustomTextView tv) {
		// Remembers which row's value view the chosen item is written to, and the values that
		// filterTextWatcher narrows.
		filterLoadedTxtView = tv;
		this.filterHashList = filterHashList;
		// Emptying the field fires filterTextWatcher with empty text, which lists every value, and
		// then the full adapter is set on the next lines.
		filterListEdtTxt.setText("");
		SearchFilterAdapter searchFilterAdapter = new SearchFilterAdapter(
				getApplicationContext(), filterHashList);
		searchFilterList.setAdapter(searchFilterAdapter);
		listSlider.toggle();
		searchFilterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View v, int pos,
					long arg3) {
				SparseBooleanArray checkedItemPos = searchFilterList
						.getCheckedItemPositions();
				String filterValue = "";
				// Each checked position is unchecked as it is read, so the list opens empty next
				// time. If several are checked, the last one in the array wins.
				for (int i = 0; i < checkedItemPos.size(); i++) {
					if (checkedItemPos.valueAt(i)) {
						filterValue = (String) searchFilterList
								.getItemAtPosition(checkedItemPos.keyAt(i));
						searchFilterList.setItemChecked(checkedItemPos.keyAt(i), false);
					}
				}
				searchTag += " "+filterValue;
				// Writes the chosen value into the row that opened this slider. getQueryParameters
				// reads that row's value on the next load.
				filterLoadedTxtView.setText(filterValue);
				filterLoadedTxtView.setVisibility(View.VISIBLE);
				listSlider.toggle();
			}
		});
		// The adapter items are cast to String, so SearchFilterAdapter must return each value as a
		// String for both this loop and the click handler.
		for (int i = 0; i < searchFilterList.getAdapter().getCount(); i++) {
			String str = (String) searchFilterList.getAdapter().getItem(i);
			if (str.equalsIgnoreCase(selectedFilterValue)) {
				searchFilterList.setItemChecked(i, true);
			}
		}
	}

	private void clearFilterList() {
		// Unchecks every item and empties the value of the row that opened the slider. That row
		// then adds only a space to the next query.
		for (int i = 0; i < searchFilterList.getAdapter().getCount(); i++) {
			searchFilterList.setItemChecked(i, false);
		}
		filterLoadedTxtView.setVisibility(View.GONE);
		filterLoadedTxtView.setText("");
		listSlider.toggle();
	}

	private void switchCostString(int costLevel) {
		// costCount remembers the last box handled. Picking a different box resets
		// isCostfilterEnabled so the box turns on, and picking the same box again flips it off.
		// For example, 2 sets the tag of box 2, a second 2 sets "", and then 3 sets the tag of box
		// 3.
		switch (costLevel) {
		case 1:
			if (costCount != 1) {
				costCount = 1;
				isCostfilterEnabled = false;
			}
			if (!isCostfilterEnabled) {
				isCostfilterEnabled = true;
				costString = (String) costInexpensiveLinear.getTag();
				costIconInexpensive.setTextColor(getResources().getColor(
						R.color.new_text_color));
				costInexpensiveLinear
						.setBackgroundResource(R.color.app_background);
			} else {
				isCostfilterEnabled = false;
				costString = "";
				costIconInexpensive.setTextColor(getResources().getColor(
						R.color.light_black));
				costInexpensiveLinear.setBackgroundResource(R.color.white);
			}
			// The other three boxes are always drawn as off, so at most one cost box looks
			// selected at a time.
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
		// Case 2 follows the same rule as case 1 for the affordable box.
		case 2:
			if (costCount != 2) {
				costCount = 2;
				isCostfilterEnabled = false;
			}
			if (!isCostfilterEnabled) {
				isCostfilterEnabled = true;
				costString = (String) costAffordableLinear.getTag();
				costIconAffordable.setTextColor(getResources().getColor(
						R.color.new_text_color));
				costAffordableLinear
						.setBackgroundResource(R.color.app_background);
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
		// Case 3 follows the same rule for the expensive box.
		case 3:
			if (costCount != 3) {
				costCount = 3;
				isCostfilterEnabled = false;
			}
			if (!isCostfilterEnabled) {
				isCostfilterEnabled = true;
				costString = (String) costExpensiveLinear.getTag();
				costIconExpensive.setTextColor(getResources().getColor(
						R.color.new_text_color));
				costExpensiveLinear
						.setBackgroundResource(R.color.app_background);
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
		// Case 4 follows the same rule for the luxury box.
		case 4:
			if (costCount != 4) {
				costCount = 4;
				isCostfilterEnabled = false;
			}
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

	@Override
	public void onItemClick(AdapterView<?> adapter, View v, int pos, long id) {
		// pos indexes searchPlaceList, the list that backs the popup adapter. A type of "OUTLET",
		// in any case, opens the details screen, and any other type starts a new search.
		if (searchPlaceList.get(pos).getPlaceType()
				.equalsIgnoreCase("OUTLET")) {
			if (searchPopUpWindow != null && searchPopUpWindow.isShowing()) {
				searchPopUpWindow.dismiss();
			}
			Intent intent = new Intent(getApplicationContext(),
					RestaurantDetails.class);
			intent.putExtra("ID", searchPlaceList.get(pos).getPlaceId());
			intent.putExtra("CITY_NAME", cityName);
			intent.putExtra("VIEW_TYPE", "all");
			intent.putExtra("FROM_CHAT","false");
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);
		} else {
			if (searchPopUpWindow != null && searchPopUpWindow.isShowing()) {
				searchPopUpWindow.dismiss();
			}
			// Setting this makes the new load fetch the filter data again and rebuild the panel,
			// where the picked name may move into a matching row.
			isfilterCreated = true;
			// Must come before the assignment below, because clearAllFilters empties queryString.
			clearAllFilters();
			queryString = searchPlaceList.get(pos).getPlaceName();
			loadTask = new MyAsyncTask(VerticalSearchScreen.this);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				loadTask.execute();
			}
		}
	}

	/**
	 * Resets the query strings and the panel views. It leaves isfilterCreated, pageNumber and
	 * costCount alone. Because costCount is kept, the next click on the last cost box turns it on,
	 * not off.
	 */
	private void clearAllFilters() {
		queryString = "";
		eldetecCardString = "";
		costString = "";
		sortString = "";
		isNearSearch = "";
		isCostfilterEnabled = false;

		placeHolderEdttext.setText("");
		placeHolderCrossImgView.setVisibility(View.GONE);

		// Uses the same row layout contract as getQueryParameters: a LinearLayout whose first
		// child is a RelativeLayout with the value text at index 2.
		for (int i = 0; i < filterContainerLayout.getChildCount(); i++) {
			LinearLayout linear = (LinearLayout) filterContainerLayout
					.getChildAt(i);
			RelativeLayout relative = (RelativeLayout) linear.getChildAt(0);
			CustomTextView filterTxtView = (CustomTextView) relative
					.getChildAt(2);
			filterTxtView.setVisibility(View.GONE);
			filterTxtView.setText("");
		}
		sortChkTxtView1.setChecked(false);
		sortChkTxtView2.setChecked(false);
		eldetecAllOfferChkTxtView.setChecked(false);
		orderChkTxtView.setChecked(false);
		bookTableTxtView.setChecked(false);

		costIconInexpensive.setTextColor(getResources().getColor(
				R.color.light_black));
		costIconAffordable.setTextColor(getResources().getColor(
				R.color.light_black));
		costIconExpensive.setTextColor(getResources().getColor(
				R.color.light_black));
		costIconLuxury.setTextColor(getResources().getColor(R.color.light_black));
		costInexpensiveLinear.setBackgroundResource(R.color.white);
		costAffordableLinear.setBackgroundResource(R.color.white);
		costExpensiveLinear.setBackgroundResource(R.color.white);
		costLuxuryLinear.setBackgroundResource(R.color.white);
		for (int i = 0; i < popularContainer.getChildCount(); i++) {
			CheckableRelativeLayout relative = (CheckableRelativeLayout) popularContainer
					.getChildAt(i);
			relative.setChecked(false);
		}

	}

	/**
	 * Builds the free-text query from the header term, the values chosen in the filter rows, the
	 * cost tag, the checked popular tags and the three service boxes. It also overwrites
	 * eldetecCardString, bookTableString and orderOnlineString on each call.
	 */
	private String getQueryParameters() {
		// A worked example: queryString "pizza", two rows holding "Veg" and nothing, cost tag "t",
		// no popular box, and rewards checked. The parts join as "pizza" + " " + " Veg " + " " +
		// "t" + … + "rewards", and trim removes only the spaces at the ends. The inner runs of
		// spaces remain, and URLEncoder turns each one into '+'.
		String filterValues = "";
		if (filterContainerLayout.getChildCount() != 0) {
			for (int i = 0; i < filterContainerLayout.getChildCount(); i++) {
				LinearLayout linear = (LinearLayout) filterContainerLayout
						.getChildAt(i);
				RelativeLayout relative = (RelativeLayout) linear.getChildAt(0);
				CustomTextView filterTxtView = (CustomTextView) relative
						.getChildAt(2);
				// An empty row still adds one space, so the row count shapes the spacing but not
				// the words.
				filterValues += " " + filterTxtView.getText().toString();
			}
		}
		// Rebuilt on each call, so a checked tag is sent once on every page.
		popularFilterString = "";
		for (int i = 0; i < popularContainer.getChildCount(); i++) {
			CheckableRelativeLayout relative = (CheckableRelativeLayout) popularContainer
					.getChildAt(i);
			EldetecCheckedTextView chkTxt = (EldetecCheckedTextView) relative
					.getChildAt(0);
			if (chkTxt.isChecked()) {
				popularFilterString += " " + chkTxt.getTag();
			}
		}
		// Each box decides its word again on every call, so unchecking one drops its word on the
		// next request.
		if (eldetecAllOfferChkTxtView.isChecked()) {
			eldetecCardString = "rewards";
		} else {
			eldetecCardString = "";
		}
		if (bookTableTxtView.isChecked()) {
			bookTableString = "book table";
		} else {
			bookTableString = "";
		}
		if (orderChkTxtView.isChecked()) {
			orderOnlineString = "online order";
		} else {
			orderOnlineString = "";
		}
		return (queryString + " " + filterValues + " " + costString + " "
				+ popularFilterString + " " + eldetecCardString + " "
				+ bookTableString + " " + orderOnlineString).trim();
	}

	/**
	 * Loads the next page into the same placeList, adding it and raising the page counter on the
	 * UI thread. Full loads reset the counter to 1 and drop a page still loading.
	 */
	private class GetMoreRestaurant extends AsyncTask<Void, Void, Void> {
		/**
		 * An AsyncTask runs only once, so each page gets a fresh list.
		 */
		private ArrayList<Place> morePlaceList = new ArrayList<Place>();

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				JSONArray searchJsonArray;
				JSONObject dataJsonObject;
				// A task cancelled before this point sends no request and adds nothing.
				if (!this.isCancelled()) {
					// Asks for the page after the current one, so the first call after a full load
					// asks for page 2.
					String searchUrl = "https://sandbox.cityguide.example/"
							+ "searchNew/" + verticalType + "/" + cityName + "/"
							+ (pageNumber + 1) + "?type=json&" + sortString + "&query="
							+ URLEncoder.encode(getQueryParameters(), "UTF-8")
							+ "&sortby=" + sortString + "&x=" + lattitude
							+ "&y=" + longitude;
					// The same encoding and replace rules as the full load apply here.
					searchUrl = searchUrl.replace(" ", "%20");
					Log.e("HotelSearchScreen.java", searchUrl);
					searchJsonArray = jsonParser.getJSONObjectFromUrl(searchUrl)
							.getJSONArray("matches");
					for (int i = 0; i < searchJsonArray.length(); i++) {
						Place place = new Place();
						dataJsonObject = searchJsonArray.getJSONObject(i);
						place.setPlaceId(dataJsonObject.getString("id"));
						place.setPlaceType(verticalType + "");
						place.setPlaceName(dataJsonObject.getString("title"));
						place.setPlaceAddress(dataJsonObject.getString("line1"));
						place.setPlaceCusines(dataJsonObject.getString("line2"));
						place.setPlaceRating(dataJsonObject.getString("rating"));
						place.setPlaceLattitude(dataJsonObject
								.getString("x_coordinate"));
						place.setPlaceLongitude(dataJsonObject
								.getString("y_coordinate"));
						place.setPlaceImage(dataJsonObject.getString("image"));
						place.setPlaceCostValue(dataJsonObject.getString("cost"));
						place.setPlaceDistance(dataJsonObject.getString("distance"));
						place.setPlaceContactNumber(dataJsonObject.getString("phone"));
						place.setPlaceFoodServes(dataJsonObject.getString("serves"));
						place.setPlaceCardAccepted(dataJsonObject.getString("cards"));
						

						place.setPlaceWhatsGoodId(dataJsonObject.getJSONObject("slots").getString("whats_good_data"));
						place.setPlaceWhatsGoodName(dataJsonObject.getJSONObject("slots").getString("whats_good_tags"));

						
						place.setPlaceMenuCount(dataJsonObject.getJSONObject("tabs").getString("whats_good"));
						place.setPlacePhotoCount(dataJsonObject.getJSONObject("tabs").getString("photos"));
						place.setPlaceCallCount(dataJsonObject.getJSONObject("tabs").getString("call"));
						place.setPlaceEventCount(dataJsonObject.getJSONObject("tabs").getString("events"));
						place.setPlaceDealCount(dataJsonObject.getJSONObject("tabs").getString("deals"));

						place.setPlaceRewardStatus(dataJsonObject.getJSONObject("rewards").getString("status"));
						place.setPlaceRewardMembers(dataJsonObject.getJSONObject("rewards").getString("members"));
						place.setPlaceRewardOffer(dataJsonObject.getJSONObject("rewards").getString("offer"));
						place.setPlaceRewardRegistered(dataJsonObject.getJSONObject("rewards").getString("registered"));
						place.setPlaceRewardTotalPoints(dataJsonObject.getJSONObject("rewards").getString("total_points"));
						place.setPlaceRewardCreditPoints(dataJsonObject.getJSONObject("rewards").getString("credit_points"));
					
						if (dataJsonObject.getJSONObject("online_order").getString("status").equals("true")) {
							place.setPlaceOnlineOrder(dataJsonObject.getJSONObject("online_order").getString("status"));
							place.setPlaceMinAmount(dataJsonObject.getJSONObject("online_order").getString("min_amount"));
							place.setPlaceDeliveryTime(dataJsonObject.getJSONObject("online_order").getString("delivery_time"));
						} else {
							place.setPlaceOnlineOrder("false");
						}

						place.setPlaceBookTable(dataJsonObject.getJSONObject("table_booking").getString("status"));
						place.setPlaceBookingDiscount(dataJsonObject.getJSONObject("table_booking").getBoolean("discount"));
						place.setPlaceOnlineOrderDiscount(dataJsonObject.getJSONObject("online_order").getBoolean("discount"));

						place.setPlaceOnlineOrderAvailable(dataJsonObject.getJSONObject("online_order").getString("online_order"));

						place.setPlaceVoteCount(dataJsonObject.getJSONObject("online_order").getString("menu_count"));

						morePlaceList.add(place);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Failures are only logged, so the task always finishes through onPostExecute unless
			// it was cancelled.
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// pageNumber rises by one even when the page came back empty, so the next call asks
			// for the page after it.
			pageNumber = pageNumber + 1;
			placeList.addAll(morePlaceList);
			try {
				// The adapter from the last full load sees the appended places through the shared
				// placeList.
				listAdapter.notifyDataSetChanged();
				verticalListView.requestLayout();
				verticalListView.onLoadMoreComplete();
			} catch (IllegalStateException e) {
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			// Ends the footer's loading state, so a cancelled page does not leave the list stuck
			// waiting.
			verticalListView.onLoadMoreComplete();
		}
	}

	private TextWatcher searchTypeTextWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			// Lowercased with the default locale before it is stored. getChatVerticalTask sends
			// this lowercased form.
			suggestionText = chatSearchEditText.getText().toString()
					.toLowerCase(Locale.getDefault());
			Log.v("OrderListActivity.java", "locationTag :- "
					+ suggestionText);
			// Only one suggestion request runs at a time. Text typed meanwhile is stored in
			// suggestionText; when the running request ends, it searches again if the text
			// differs from the one it searched.
			if (isSearchIdle) {
				isSearchIdle = false;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					new getChatVerticalTask()
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					new getChatVerticalTask().execute();
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	};

	private class getChatVerticalTask extends
			AsyncTask<Void, Void, JSONArray> {
		/**
		 * This field initializer runs at construction, so it captures the text typed when the task
		 * was created, not the text when it finishes.
		 */
		private String searchedText = suggestionText;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Old suggestions are cleared and the popup list is hidden while the request runs.
			searchPlaceList.clear();
			searchListView.setVisibility(View.GONE);
			verticalListView.setVisibility(View.VISIBLE);

			// The first request shows the large wheel, and later ones show the small list progress
			// view.
			if (isFirstTime) {
				searchProgressWheel.setVisibility(View.VISIBLE);
				searchProgressWheel.spin();
			} else {
				searchFilterView.findViewById(
						R.id.chat_search_vertical_list_progress_bar)
						.setVisibility(View.VISIBLE);
			}

		}

		@Override
		protected JSONArray doInBackground(Void... arg0) {
			JSONArray searchJsonArray = null;
			try {
				String searchUrl = "https://api5.cityguide.example/city/"
				 		+ "megasuggest/" 
				 		+ cityName + "/" 
				 		+ 1 + "/0?tag=" 
						+ URLEncoder.encode(searchedText, "UTF-8");
	
				Log.e("ChatCerticalListScreen.java", searchUrl);
				// Returns the top-level array directly. Any caught failure leaves it null, which
				// onPostExecute checks.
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
			JSONObject dataJsonObject;
			// result is null when the request failed
			if (result != null) {
				for (int i = 0; i < result.length(); i++) {
					// Each entry is parsed inside its own try, so one bad entry is skipped and the
					// rest are still listed.
					try {
						Place place = new Place();
						dataJsonObject = result.getJSONObject(i);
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
			}

			// A new adapter is set even when the list is empty, which clears any earlier
			// suggestions from the popup.
			chatVerticalAdapter = new ChatVerticalAdapter(
					VerticalSearchScreen.this, searchPlaceList);
			searchListView.setAdapter(chatVerticalAdapter);
			// Set back to idle before the check below, so the re-run through afterTextChanged
			// passes the guard and can start a new task.
			isSearchIdle = true;
			searchListView.setVisibility(View.VISIBLE);
			chatSearchEditText.setFocusableInTouchMode(true);
			chatSearchEditText.setFocusable(true);
			chatSearchEditText.requestFocus();
			if (isFirstTime) {
				searchProgressWheel.stopSpinning();
				searchProgressWheel.setVisibility(View.GONE);
				isFirstTime = false;
			} else {
				searchFilterView.findViewById(
						R.id.chat_search_vertical_list_progress_bar)
						.setVisibility(View.GONE);
			}
			// Example: a request for "pi" is running while the user types "pizza". The later edits
			// only update suggestionText, so at the end "pi" differs from "pizza" and one more
			// request is sent for "pizza".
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
				// Keeps the values whose start matches the typed text, ignoring case. The length
				// check stops subSequence from running past a shorter value. Typing "ve" keeps
				// "Veg" and "Ve" but drops "V".
				int textLength = filterListEdtTxt.getText().length();
				searchList.clear();
				for (int i = 0; i < filterHashList.size(); i++) {
					if (textLength <= filterHashList.get(i)
							.getSearchObjectName().length()) {
						if (filterListEdtTxt
								.getText()
								.toString()
								.equalsIgnoreCase(
										(String) filterHashList.get(i)
												.getSearchObjectName()
												.subSequence(0, textLength)))
											searchList.add(filterHashList.get(i));
					}
				}
				// The click handler from createListSlider stays on the list and reads items
				// through the new adapter, so positions refer to the filtered values.
				searchFilterList.setAdapter(new SearchFilterAdapter(
						getApplicationContext(), searchList));
			} catch (NullPointerException e) {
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
}
