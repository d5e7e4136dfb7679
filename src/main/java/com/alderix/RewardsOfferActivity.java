/*
 * Shows a list of reward offers, either the user's special offers or local offers, fetched from a
 * web API, with a search popup, a filter drawer and a form for entering a 12-character offer code.
 * onCreate reads the reward type and the stored city, user and coordinates, builds the views in
 * intiateView and starts LoadSpecialRewardsSection, which fills specialOffersList and, while
 * shouldLoadFilters is set, filterMap. Filter rows are built from filterMap and their chosen
 * values are joined by getQueryParameters into the query for the next load. Search suggestions
 * come from getChatVerticalTask, gated by isSearchIdle so one request runs at a time, and a code
 * typed into the three boxes is sent by GenrateCardDealsTask, which reloads the list when the
 * server accepts it.
 */
package com.alderix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.eldetec.adpater.DESearchAdapter;
import com.eldetec.adpater.SearchFilterAdapter;
import com.eldetec.adpater.SpecialOffersAdapter;
import com.eldetec.constant.Utiities;
import com.eldetec.network.ConnectionDetector;
import com.eldetec.network.JsonParser;
import com.eldetec.objects.OEG;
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
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class will show Special and local offer list
 * 
 */
public class RewardsOfferActivity extends Activity implements
		OnClickListener, android.widget.AdapterView.OnItemClickListener {

	/** Progress wheel for big progress spinner with customize color and width**/
	private ProgressWheel loaderWheel;

	/**Animation for body mViews**/
	private Animation animFadein, animFadeOut;

	/** Get the city title.**/
	private String cityName;

	/**
	 * List of offers loaded from server
	 */
	private ArrayList<OEG> specialOffersList;
	
	/**Instance of local/special Offer Adapter**/
	private SpecialOffersAdapter specialOfferAdapter;

	/** Selected offer location and vertical. **/
	private String offerLocation = "", offerVertical = "";

	/** Whether the filter data still needs to be loaded **/
	private boolean shouldLoadFilters = true;

	/** Get the current lattitude, longitude. **/
	private double currentLattitude, currentLongitude;

	/** Sliding drawer layout **/
	private SlidingMenu filterSlider, listSlider;

	/** Select Location Popup. */
	private View offerFilterView;

	/** LinearLayout needs to contain the list of same type filter . **/
	private LinearLayout filterContainerLayout;

	/** TextView that displays selected filter . **/
	private CustomTextView filterLoadedTxtView;

	/** Tree map that contains the all filters data . **/
	private TreeMap<String, ArrayList<SearchObject>> filterMap;

	/** Catagoty linearlayout which is used in popup slider. */
	private LinearLayout offerCatagoryLinear;

	/** Sort by Option in slider 1 **/
	private EldetecCheckedTextView sortChkTxtView1, sortChkTxtView2;

	/** Add Offer Deals View **/
	private EldetecEditText addOfferEdtTxt1, addOfferEdtTxt2, addOfferEdtTxt3;

	/**
	 * True while no suggestion request is running; afterTextChanged clears it before starting
	 * getChatVerticalTask and onPostExecute sets it again, so keystrokes during a request only
	 * update searchTag.
	 */
	private boolean isSearchIdle = true;

	/**
	 * sortString is the sort fragment appended to the deal URL and always carries the current x
	 * and y; queryString is the free-text or suggestion query that getQueryParameters appends
	 * after the filter values.
	 */
	private String sortString, queryString;

	/** Query String **/

	private String query;

	/** Bundle holding the intent extras **/
	private Bundle bundle;

	/** Input method manager used to show the soft keyboard. **/
	private InputMethodManager imm;

	/**
	 * JsonParser used to parse the JSON String
	 */
	private JsonParser jsonParser;

	/**
	 * String to get the userId data from preference
	 */
	private String userId;

	/** ProgressDialog to show the processing event. **/
	private ProgressDialog dialog;

	/**
	 * Main offer list; it is hidden while LoadSpecialRewardsSection runs and shown again only when
	 * offers were loaded.
	 */
	private LoadMoreListView mSpecialOfferListView;

	/** LayoutInflater Used for inflating custom layout **/
	private LayoutInflater inflater;

	/** TextWatcher that detects the change in text and display the suggestions list accordingly **/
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
			// The lower-cased text becomes the tag sent to the suggestion URL; it is read in
			// doInBackground, so a later keystroke can change it before the request is built.
			searchTag = chatSearchEditText.getText().toString().toLowerCase(Locale.getDefault());
			if (isSearchIdle) {
				isSearchIdle = false;
				// On Honeycomb and later execute() runs tasks one after another, so the thread
				// pool executor is chosen to let this task run alongside a deal load; older
				// versions fall back to execute().
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					new getChatVerticalTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					new getChatVerticalTask().execute();
				}
			}
		}
	};

	/** ArrayList of type Place contains the vertical places found on server . **/
	private ArrayList<Place> searchPlaceList;

	/**
	 * Verticals search list Adapter.
	 */
	private ChatVerticalAdapter chatVerticalAdapter;

	/** ArrayList containing the offers location list for selection. **/
	private ArrayList<SearchObject> offersLocationList;

	/**
	 * Verticals DE list Adapter.
	 */
	private DESearchAdapter deSearchAdapter;

	/**
	 * Selects the large spinner for the first suggestion request and the small list progress bar
	 * for every later one; getChatVerticalTask clears it after its first result.
	 */
	private boolean isFirstTime = true;

	/** Progress wheel for big progress spinner with customize color and width**/
	private ProgressWheel searchProgressWheel;

	/**
	 * Searched query is define in this variable to display search result
	 */
	private String searchTag = "";
	/**
	 * Header field that shows the current query or joined filter values; tapping it opens the
	 * suggestion popup rather than editing in place.
	 */
	private EditText placeHolderEdttext;

	/** Filter image icon **/
	private ImageView mImgFilter;

	/*** EditText for the search suggestions input **/
	private EditText chatSearchEditText;

	/** ListView which displays the suggestions **/
	private ListView searchListView;

	/**
	 * Checked once in onCreate; no offers are loaded there when it reports no connection.
	 */
	private ConnectionDetector cd;

	/**
	 * Suggestion popup shown under the header divider; its content is the inflated chat search
	 * screen set in intiateView.
	 */
	private PopupWindow searchPopUpWindow;

	private View searchFilterView;

	/**Content layout for the search popup window**/
	private LinearLayout layoutOfPopup1;

	/** ListView presents the filter from a binary tree map **/
	private ListView searchFilterList;

	/**SearchFilterList Edittext, hidden in this screen**/
	private EldetecEditText filterListEdtTxt;

	/** CustomTextView which displays no offer lists available. **/
	private CustomTextView noResultTextView;

	/** Rewards Offer Type Have Two options 1.Special(Deals) 2.Local(offers) . **/
	private String offerType, rewardType;

	/**
	 * addOffer comes from the ADD_OFFER extra and decides whether the add-code form opens first;
	 * offerCode is the three boxes joined and is built only when the done button is tapped.
	 */
	private String addOffer, offerCode;

	/** TextView that displays the selected offer location. **/
	private CustomTextView offerLocationTxtView;

	/**
	 * Last value picked in any filter list; createListSlider uses it to pre-check the matching
	 * row, and clearFilterList leaves it unchanged.
	 */
	private String filterValue = null;

	/** ListView presents the filter_screen **/
	private ListView offerFilterListView;

	/**Place holder image view which is used to cancel the query**/
	private ImageView placeHolderCrossImgView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_screen_deal_view);
		/** Initialize the Google analytics */
		((EldeTecApplication) getApplication()).getTracker(EldeTecApplication.TrackerName.APP_TRACKER);

		// All three extras are read only when extras exist; rewardType and addOffer are used below
		// without a null check.
		bundle = getIntent().getExtras();
		if (bundle != null) {			
			// A type of exactly "all" or "my" is rewritten to "special", so every later branch
			// compares only against "special" and "local"; any other value, e.g. "local", passes
			// through unchanged.
			rewardType = bundle.getString("REWARDS_TYPE").replaceAll("^(all|my)$", "special");
			addOffer = bundle.getString("ADD_OFFER");
			queryString = bundle.getString("QUERY", "");			
		}

		userId = Utiities.loadStringPreference(RewardsOfferActivity.this,
				"USER_ID");
		// Initiate the JsonParser Class Object
		jsonParser = new JsonParser();
		inflater = getLayoutInflater();
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		specialOffersList = new ArrayList<OEG>();
		searchPlaceList = new ArrayList<Place>();
		dialog = new ProgressDialog(this);
		offersLocationList = new ArrayList<SearchObject>();
		cityName = Utiities.loadStringPreference(getApplicationContext(),
				"CITY_TITLE");
		// Coordinates are stored as strings in preferences and parsed here; they feed sortString
		// and both deal URLs.
		currentLattitude = Double.parseDouble(Utiities.loadStringPreference(
				RewardsOfferActivity.this, "CURRENT_LATTITUDE"));
		currentLongitude = Double.parseDouble(Utiities.loadStringPreference(
				RewardsOfferActivity.this, "CURRENT_LONGITUDE"));
		cd = new ConnectionDetector(getApplicationContext());
		filterMap = new TreeMap<String, ArrayList<SearchObject>>();
		// Default sort with an empty sortby key; for x 12.5 and y 77.1 this gives
		// "&sortby=&x=12.5&y=77.1". clearAllFilters restores the same form.
		sortString = "&sortby=&x=" + currentLattitude + "&y=" + currentLongitude;
		// Views must exist before the branches below, which reference addOfferEdtTxt1, loaderWheel
		// and the card layouts.
		intiateView();
		animFadein = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.push_up_in);
		animFadeOut = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.push_down_out);

		// Nothing is loaded without a connection, and a rewardType other than "special" or "local"
		// also loads nothing and leaves offerType unset.
		if (cd.isConnectingToInternet()) {
			if (rewardType.equals("special")) {
				// offerType is used only as a path segment of the suggestion URL in
				// getChatVerticalTask.
				offerType = "2098";
				// With ADD_OFFER set to "add_special" the code-entry form opens straight away and
				// no offer list is fetched until a code is accepted or a filter action triggers a
				// load.
				if(addOffer.equals("add_special")){
					addOfferEdtTxt1.requestFocus();
					loaderWheel.setVisibility(View.GONE);
					findViewById(R.id.eldetec_card_add_offer_layout).setVisibility(View.VISIBLE);
					findViewById(R.id.asdadasfsadgghfdhfjhghj).setVisibility(View.GONE);
				}else{
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						new LoadSpecialRewardsSection().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					} else {
						new LoadSpecialRewardsSection().execute();
					}
				}				
			} else if (rewardType.equals("local")) {
				offerType = "2097";
				// Local offers have no code-entry form, so both card layouts are hidden before the
				// load; onPostExecute hides them again for "local".
				findViewById(R.id.eldetec_card_add_offer_layout).setVisibility(View.GONE);
				findViewById(R.id.asdadasfsadgghfdhfjhghj).setVisibility(View.GONE);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					new LoadSpecialRewardsSection().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					new LoadSpecialRewardsSection().execute();
				}
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is set on resume but cleared only in onStop, so it stays true while the
		// activity is paused yet still visible.
		EldeTecApplication.isInForeground = true;
	}

	/**
	 * Google Analytics Services Life cycle
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// Google Analytics
		GoogleAnalytics.getInstance(
				RewardsOfferActivity.this)
				.reportActivityStart(RewardsOfferActivity.this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EldeTecApplication.isInForeground = false;
		// Google Analytics
		GoogleAnalytics.getInstance(
				RewardsOfferActivity.this)
				.reportActivityStop(RewardsOfferActivity.this);
	}

	/**
	 * Method which used to intiate all mViews and add listeners
	 */
	private void intiateView() {
		loaderWheel = (ProgressWheel) findViewById(R.id.home_screen_deal_progress_bar);
		findViewById(R.id.home_screen_deal_back_imageview).setOnClickListener(this);
		placeHolderEdttext = (EditText) findViewById(R.id.home_screen_deal_view_edittext);
		placeHolderEdttext.setText(queryString);
		mImgFilter = (ImageView) findViewById(R.id.home_screen_deal_filter_imageview);
		placeHolderEdttext.setOnClickListener(RewardsOfferActivity.this);
		mImgFilter.setOnClickListener(RewardsOfferActivity.this);
		findViewById(R.id.eldetec_card_special_offer_textview).setOnClickListener(this);
		findViewById(R.id.home_screen_deal_view_cross_imageview).setOnClickListener(RewardsOfferActivity.this);
		noResultTextView = (CustomTextView) findViewById(R.id.eldetec_card_no_special_offer_textview);
		placeHolderCrossImgView = (ImageView) findViewById(R.id.home_screen_deal_view_cross_imageview);
		placeHolderCrossImgView.setOnClickListener(RewardsOfferActivity.this);
		// Filter Drawer Slider code
		filterSlider = new SlidingMenu(this);
		filterSlider.setMode(SlidingMenu.RIGHT);
		filterSlider.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		filterSlider.setBehindOffsetRes(R.dimen.dimen_40_dip);
		filterSlider.attachToActivity(RewardsOfferActivity.this, SlidingMenu.SLIDING_CONTENT);
		filterSlider.setMenu(R.layout.hotel_restaurant_filter_screen);
		filterContainerLayout = (LinearLayout) filterSlider.findViewById(R.id.hotel_filter_filter_by_linear_continer);
		// Filter rows are added later by createFilterScreen from filterMap; getQueryParameters and
		// clearAllFilters expect each child to hold a RelativeLayout whose third child is the
		// value text view.
		filterContainerLayout.removeAllViews();
		sortChkTxtView1 = (EldetecCheckedTextView) filterSlider.findViewById(R.id.search_vertical_sort_check_box_1);
		sortChkTxtView2 = (EldetecCheckedTextView) filterSlider.findViewById(R.id.search_vertical_sort_check_box_2);
		sortChkTxtView1.setOnClickListener(this);
		sortChkTxtView2.setOnClickListener(this);
		sortChkTxtView1.setVisibility(View.VISIBLE);
		sortChkTxtView2.setVisibility(View.VISIBLE);
		filterSlider.findViewById(R.id.search_vertical_filter_linear_clear).setOnClickListener(this);
		filterSlider.findViewById(R.id.search_vertical_filter_linear_done).setOnClickListener(this);
		filterSlider.findViewById(R.id.hotel_filter_popular_filter_parent_linear).setVisibility(View.GONE);
		filterSlider.findViewById(R.id.hotel_filter_cost_by_parent_linear).setVisibility(View.GONE);
		// Filter Slider code End

		// Sliding menu for list Filter
		listSlider = new SlidingMenu(this);
		listSlider.setMode(SlidingMenu.RIGHT);
		listSlider.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		listSlider.setBehindOffsetRes(R.dimen.dimen_40_dip);
		listSlider.attachToActivity(RewardsOfferActivity.this, SlidingMenu.SLIDING_CONTENT);
		listSlider.setMenu(R.layout.search_list_screen);
		filterListEdtTxt = (EldetecEditText) listSlider.findViewById(R.id.search_filter_list_edit_text);
		searchFilterList = (ListView) listSlider.findViewById(R.id.search_list_view);
		// The list's own search box is hidden here, though createListSlider still resets its text.
		filterListEdtTxt.setVisibility(View.GONE);
		listSlider.findViewById(R.id.search_list_filter_clear_linear).setOnClickListener(RewardsOfferActivity.this);

		// Set popup window
		searchPopUpWindow = new PopupWindow(layoutOfPopup1, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);
		searchFilterView = getLayoutInflater().inflate(R.layout.chat_search_screen, null);
		// Setting Transition to Search IMageview Layout
		searchPopUpWindow.setAnimationStyle(R.style.AnimationPopup);
		searchPopUpWindow.setContentView(searchFilterView);
		searchPopUpWindow.setBackgroundDrawable(new BitmapDrawable());
		chatSearchEditText = (EditText) searchFilterView.findViewById(R.id.chat_search_vertical_list_edittext);
		searchListView = (ListView) searchFilterView.findViewById(R.id.chat_search_vertical_listview);
		// Every text change in the popup search box goes through searchTypeTextWatcher and may
		// start getChatVerticalTask.
		chatSearchEditText.addTextChangedListener(searchTypeTextWatcher);
		searchProgressWheel = (ProgressWheel) searchFilterView.findViewById(R.id.chat_search_vertical_progress_bar);
		searchFilterView.findViewById(R.id.chat_search_screen_back_imageview).setOnClickListener(this);
		// Suggestion taps are handled by this activity's onItemClick, which indexes
		// searchPlaceList by position.
		searchListView.setOnItemClickListener(this);
		
		findViewById(R.id.rewards_offers_specails_offers_layout).setVisibility(
				View.VISIBLE);
		
		findViewById(R.id.eldetec_card_add_offer_done_layout).setOnClickListener(this);
		addOfferEdtTxt1 = (EldetecEditText) findViewById(R.id.eldetec_card_add_offer_edittext1);
		addOfferEdtTxt2 = (EldetecEditText) findViewById(R.id.eldetec_card_add_offer_edittext2);
		addOfferEdtTxt3 = (EldetecEditText) findViewById(R.id.eldetec_card_add_offer_edittext3);
		// Each watcher moves focus to the next box once four characters are typed; the three boxes
		// together form the 12-character code.
		addOfferEdtTxt1.addTextChangedListener(new GenericTextWatcher(addOfferEdtTxt1));
		addOfferEdtTxt2.addTextChangedListener(new GenericTextWatcher(addOfferEdtTxt2));
		addOfferEdtTxt3.addTextChangedListener(new GenericTextWatcher(addOfferEdtTxt3));
		mSpecialOfferListView = (LoadMoreListView) findViewById(R.id.home_screen_special_offer_listview);
		mSpecialOfferListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// Completes the load-more cycle at once without fetching, so the list holds only
				// what LoadSpecialRewardsSection returned.
				mSpecialOfferListView.onLoadMoreComplete();
			}
		});

	}

	/**
	 * Here it overrides the onClick event . It contains the onClick events of all the views in this activity.
	 */
	@Override
	public void onClick(View v) {

		// One handler serves every view registered with this activity; inner listeners for
		// category items and filter rows are set separately where those views are built.
		switch (v.getId()) {

		case R.id.chat_search_screen_back_imageview:
			if (searchPopUpWindow != null && searchPopUpWindow.isShowing()) {
				searchPopUpWindow.dismiss();
			}
			break;

		case R.id.deal_filter_location_relative:
			createOfferLocationScreen(offersLocationList);
			break;
		case R.id.home_screen_slider_deals_clear_txtview:

			// Clears both the chosen location and the chosen category route, then unchecks each
			// category item; each child is read as a CheckableRelativeLayout whose first child is
			// the checked text view.
			offerLocation = "";
			offerVertical = "";
			offerLocationTxtView.setVisibility(View.GONE);
			offerLocationTxtView.setText("");

			for (int i = 0; i < offerCatagoryLinear.getChildCount(); i++) {

				CheckableRelativeLayout layout = (CheckableRelativeLayout) offerCatagoryLinear
						.getChildAt(i);
				EldetecCheckedTextView chkinTxtView = (EldetecCheckedTextView) layout
						.getChildAt(0);
				chkinTxtView.setChecked(false);

			}
			break;

		case R.id.home_screen_offer_filter_location_cross_imageview:
			offerFilterView.findViewById(R.id.offer_filter_relative_top)
					.setVisibility(View.VISIBLE);
			offerFilterView.findViewById(R.id.offer_filter_relative_bottom)
					.setVisibility(View.GONE);
			offerFilterView.findViewById(R.id.offer_filter_relative_bottom)
					.startAnimation(animFadeOut);
			break;

		case R.id.offer_filter_location_clear_textview:
			offerLocation = "";
			offerLocationTxtView.setVisibility(View.GONE);
			offerLocationTxtView.setText("");
			// Unchecks every location row so the list matches the cleared offerLocation, then
			// swaps the bottom location list back to the top panel with the fade-out animation.
			for (int i = 0; i < offerFilterListView.getAdapter().getCount(); i++) {
				offerFilterListView.setItemChecked(i, false);
			}
			offerFilterView.findViewById(R.id.offer_filter_relative_top)
					.setVisibility(View.VISIBLE);
			offerFilterView.findViewById(R.id.offer_filter_relative_bottom)
					.setVisibility(View.GONE);
			offerFilterView.findViewById(R.id.offer_filter_relative_bottom)
					.startAnimation(animFadeOut);
			break;

		case R.id.home_screen_deal_filter_imageview:
			filterSlider.toggle();
			break;

		case R.id.home_screen_deal_view_edittext:
			// Shows the suggestion popup under the header divider and focuses its edit box; the
			// keyboard is requested 100 ms later so the popup has been laid out when the input
			// method attaches.
			searchPopUpWindow.showAsDropDown(
					findViewById(R.id.home_screen_deal_relative_header_divider), 0,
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

		case R.id.home_screen_deal_view_cross_imageview:

			// Resets the free query and clears any filter row whose value equals the whole header
			// text. With header "Cafe" a row showing "Cafe" is cleared; with header "Cafe, Pizza"
			// no single row matches and rows keep their values. The list is then reloaded.
			queryString = "";
			for (int i = 0; i < filterContainerLayout.getChildCount(); i++) {
				LinearLayout layout = (LinearLayout) filterContainerLayout
						.getChildAt(i);
				RelativeLayout relativeLayout = (RelativeLayout) layout
						.getChildAt(0);
				CustomTextView filterTxtView = (CustomTextView) relativeLayout
						.getChildAt(2);
				if (placeHolderEdttext.getText().toString()
						.equals(filterTxtView.getText())) {
					filterTxtView.setText("");
					filterTxtView.setVisibility(View.GONE);
				}
			}
			placeHolderEdttext.setText("");
			placeHolderEdttext.setHint("");
			placeHolderCrossImgView.setVisibility(View.GONE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				new LoadSpecialRewardsSection().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				new LoadSpecialRewardsSection().execute();
			}

			break;

		case R.id.home_screen_deal_back_imageview:
			// The HOME_SCREEN preference is written after finish(); finish only schedules
			// teardown, so the write still runs.
			finish();
			Utiities.SaveStringPreferences(this, "HOME_SCREEN", "1");
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			break;

		case R.id.eldetec_card_add_offer_done_layout:
			// Joins the three trimmed boxes; "ABCD" + "EFGH" + "IJKL" gives 12 characters and
			// sends the request, while any other length is ignored without a message.
			offerCode = addOfferEdtTxt1.getText().toString().trim()
					+ addOfferEdtTxt2.getText().toString().trim()
					+ addOfferEdtTxt3.getText().toString().trim();
			if (offerCode.length() == 12) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					new GenrateCardDealsTask()
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					new GenrateCardDealsTask().execute();
				}
			}
			break;
		case R.id.eldetec_card_special_offer_textview:
			// Switches from the offer list to the code-entry form, hiding the list and the
			// empty-result layout, and raises the keyboard after 100 ms.
			mSpecialOfferListView.setVisibility(View.GONE);
			findViewById(R.id.eldetec_card_add_offer_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.asdadasfsadgghfdhfjhghj).setVisibility(View.GONE);
			findViewById(R.id.eldetec_card_no_special_offer_layout).setVisibility(View.GONE);
			addOfferEdtTxt1.requestFocus();
			addOfferEdtTxt1.postDelayed(new Runnable() {
				@Override
				public void run() {
					imm.showSoftInput(addOfferEdtTxt1, 0);
				}
			}, 100);
			break;

		case R.id.search_vertical_sort_check_box_1:
			// The two sort options act as a pair: checking one unchecks the other and rewrites
			// sortString, but no reload happens until Done is tapped.
			sortChkTxtView1.setChecked(true);
			sortChkTxtView2.setChecked(false);
			sortString = "&sortby=popular&x=" + currentLattitude + "&y="
					+ currentLongitude;
			break;
		case R.id.search_vertical_sort_check_box_2:
			sortChkTxtView1.setChecked(false);
			sortChkTxtView2.setChecked(true);
			sortString = "&sortby=nearby&x=" + currentLattitude + "&y="
					+ currentLongitude;
			break;

		case R.id.search_vertical_filter_linear_clear:
			// Clears query, sort and filter rows, closes the drawer and reloads; filterMap and the
			// built rows are kept because shouldLoadFilters is not set.
			clearAllFilters();
			filterSlider.toggle(); // Close the filter slider
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				new LoadSpecialRewardsSection()
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				new LoadSpecialRewardsSection().execute();
			}
			break;
		case R.id.search_vertical_filter_linear_done:
			// queryString is emptied first so the header and the next load use only the filter
			// values joined by getQueryParameters, e.g. "Cafe, Indiranagar".
			queryString = "";
			placeHolderEdttext.setText(getQueryParameters());
			filterSlider.toggle(); // Close the filter slider
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				new LoadSpecialRewardsSection()
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				new LoadSpecialRewardsSection().execute();
			}

			break;

		case R.id.search_list_filter_clear_linear:
			clearFilterList();
			break;

		}

	}

	@Override
	public void onBackPressed() {
		// The slide animation is applied after super.onBackPressed(), which finishes the activity,
		// so it overrides the exit transition.
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}

	/**
	 * Shows the list of offer locations for selection.
	 */
	private void createOfferLocationScreen(
			ArrayList<SearchObject> offersLocationList) {
		// Swaps the top filter panel for the location list with a fade-in, using a fresh adapter
		// over the given list on each call.
		offerFilterView.findViewById(R.id.offer_filter_relative_top).setVisibility(
				View.GONE);
		offerFilterView.findViewById(R.id.offer_filter_relative_bottom)
				.setVisibility(View.VISIBLE);
		offerFilterView.findViewById(R.id.offer_filter_relative_bottom)
				.startAnimation(animFadein);
		deSearchAdapter = new DESearchAdapter(getApplicationContext(),
				offersLocationList);
		offerFilterListView.setAdapter(deSearchAdapter);
		offerFilterListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows whose count is the marker "$$" do nothing on tap; any other row becomes
				// offerLocation, is shown in the location text view and closes the list.
				if (!deSearchAdapter.getItem(position).getSearchObjectCount()
						.equals("$$")) {
					offerFilterView.findViewById(R.id.offer_filter_relative_top)
							.setVisibility(View.VISIBLE);
					offerFilterView.findViewById(R.id.offer_filter_relative_bottom)
							.setVisibility(View.GONE);
					offerLocation = deSearchAdapter.getItem(position)
							.getSearchObjectName();
					offerLocationTxtView.setText(offerLocation);
					offerLocationTxtView.setVisibility(View.VISIBLE);
				}
			}
		});

		// Re-checks the row whose name equals the current offerLocation so reopening the list
		// shows the earlier choice; with offerLocation "" only a row with an empty name would
		// match.
		for (int i = 0; i < offerFilterListView.getAdapter().getCount(); i++) {
			if (((SearchObject) offerFilterListView.getAdapter().getItem(i))
					.getSearchObjectName().equals(offerLocation))
				offerFilterListView.setItemChecked(i, true);
		}

	}

	/**
	 * Dynamically create the Offer Catagory Linearlayout with list of
	 * Categories.
	 */
	private void createDealFilterScreen(ArrayList<SearchObject> list) {
		try {

			// Shows the chosen location label only when a location is set.
			if (!offerLocation.equals("")) {
				offerLocationTxtView.setText(offerLocation);
				offerLocationTxtView.setVisibility(View.VISIBLE);
			} else {
				offerLocationTxtView.setVisibility(View.GONE);
			}

			// Items are rebuilt from scratch on each call; every item's tag holds its route, and
			// the item whose route equals offerVertical, ignoring case, starts checked.
			offerCatagoryLinear.removeAllViews();
			for (int i = 0; i < list.size(); i++) {
				View vi = getLayoutInflater().inflate(
						R.layout.hotel_filter_by_checked_item_layout, null);
				final EldetecCheckedTextView chkTxtView = (EldetecCheckedTextView) vi
						.findViewById(R.id.search_filter_popular_checkedtextview);
				chkTxtView.setText(list.get(i).getSearchObjectName());
				chkTxtView.setTag(list.get(i).getSearchObjectRoute());
				if (offerVertical.equalsIgnoreCase(list.get(i)
						.getSearchObjectRoute()))
					chkTxtView.setChecked(true);

				offerCatagoryLinear.addView(vi);

				chkTxtView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// offerVertical keeps only the route of the most recently checked item,
						// and unchecking any item clears it to "", even if another item still
						// shows as checked.
						chkTxtView.toggle();
						if (chkTxtView.isChecked()) {
							offerVertical = (String) chkTxtView.getTag();
						} else {
							offerVertical = "";
						}
					}
				});
			}
		} catch (NullPointerException e) {

		}

	}

	/**
	 * Dynamically create custom toast layout and returns the view .
	 */
	private View createToastView(String messgae, int type) {
		// Inflates the shared toast layout; type 1 shows the success icon, any other type hides
		// the icon but keeps its space, and only the second text line shows the message.
		View layout = inflater.inflate(R.layout.restaurant_loved_toast,
				(ViewGroup) findViewById(R.id.custom_toast_layout));

		ImageView imgView = (ImageView) layout.findViewById(R.id.toast_imageview);
		CustomBoldTextView titleTxtView = (CustomBoldTextView) layout
				.findViewById(R.id.toast_title_imageview);
		CustomTextView line1TxtView = (CustomTextView) layout
				.findViewById(R.id.toast_line1_imageview);
		CustomTextView line2TxtView = (CustomTextView) layout
				.findViewById(R.id.toast_line2_imageview);

		if (type == 1) {
			imgView.setBackgroundResource(R.drawable.success_deals);
			imgView.setVisibility(View.VISIBLE);
		} else {
			imgView.setVisibility(View.INVISIBLE);
		}
		titleTxtView.setVisibility(View.GONE);
		line1TxtView.setVisibility(View.GONE);
		line2TxtView.setText(messgae);

		return layout;

	}

	/**
	 * Dynamically Creates the Dynamic Filter Screen according to JSON Response
	 * from Server . Set onclick Listeners
	 */
	private void createFilterScreen() {
		// Rows are built only on the first call after shouldLoadFilters is set, since the flag is
		// cleared here; onItemClick sets it again to force a rebuild with the new query.
		if (shouldLoadFilters) {
			shouldLoadFilters = false;
			filterContainerLayout.removeAllViews();
			// filterMap is a TreeMap, so rows appear in ascending order of filter title.
			Iterator<Map.Entry<String, ArrayList<SearchObject>>> entries = filterMap
					.entrySet().iterator();
			while (entries.hasNext()) {

				Map.Entry<String, ArrayList<SearchObject>> entry = entries
						.next();

				final View vi = getLayoutInflater().inflate(
						R.layout.generci_search_filter_item_layout, null);
				CustomBoldTextView titleTxtView = (CustomBoldTextView) vi
						.findViewById(R.id.genric_search_filter_title_textview);
				final CustomTextView descNameTxtView = (CustomTextView) vi
						.findViewById(R.id.genric_search_filter_item_textview);

				// A row shows a value when queryString equals one of its values, ignoring case, so
				// a suggestion chosen as the query appears as the selected value of its filter.
				for (SearchObject object : entry.getValue()) {
					if (queryString.equalsIgnoreCase(object
							.getSearchObjectName())) {
						descNameTxtView.setText(object.getSearchObjectName());
						descNameTxtView.setVisibility(View.VISIBLE);
					}
				}

				titleTxtView.setText(entry.getKey());
				// The filter title is kept as the row's tag so the click handler can look up that
				// row's values in filterMap.
				vi.setTag(new StringBuilder().append(entry.getKey()).toString());
				vi.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						createListSlider(
								filterMap.get(vi.getTag()),
								descNameTxtView);
					}
				});
				filterContainerLayout.addView(vi);
			}
			placeHolderEdttext.setText(queryString);
		}

		// Runs on every call, even when rows were not rebuilt: the active icon appears when any
		// filter value or query is set or either sort option is checked.
		if (!getQueryParameters().equals("") || sortChkTxtView1.isChecked()
				|| sortChkTxtView2.isChecked()) {
			mImgFilter.setImageResource(R.drawable.filter_act);
		} else {
			mImgFilter.setImageResource(R.drawable.filter_new);
		}
	}

	/**
	 * Creates the List of all available filters on Side Slider
	 */
	@SuppressWarnings("deprecation")
	private void createListSlider(ArrayList<SearchObject> list,
			CustomTextView mTxtview) {
		// Remembers which row's value text view receives the pick, so a later pick or
		// clearFilterList writes to the row that opened this list.
		filterLoadedTxtView = mTxtview;
		filterListEdtTxt.setText("");

		searchFilterList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Scans all checked positions, keeps the item of the last checked one as
				// filterValue and unchecks each, so the list never holds a lasting checked state.
				SparseBooleanArray checked = searchFilterList
						.getCheckedItemPositions();

				for (int i = 0; i < checked.size(); i++) {
					if (checked.valueAt(i)) {
						filterValue = (String) searchFilterList
								.getItemAtPosition(checked.keyAt(i));
						searchFilterList.setItemChecked(checked.keyAt(i), false);
					}
				}

				// This is for filter sum string
				searchTag = new StringBuilder().append(searchTag).append(" ")
						.append(filterValue).toString();
				filterLoadedTxtView.setText(filterValue);
				filterLoadedTxtView.setVisibility(View.VISIBLE);
				listSlider.toggle(); // Close the list slider
			}
		});

		SearchFilterAdapter searchFilterAdapter = new SearchFilterAdapter(
				getApplicationContext(), list);
		searchFilterList.setAdapter(searchFilterAdapter);
		listSlider.toggle(); // Open the list slider
		// Pre-checks items equal to filterValue, ignoring case; filterValue is the last pick from
		// any row, so a list may open with a value from another filter checked only when names
		// coincide.
		for (int i = 0; i < searchFilterList.getAdapter().getCount(); i++) {
			String str = (String) searchFilterList.getAdapter().getItem(i);
			if (str.equalsIgnoreCase(filterValue)) {
				searchFilterList.setItemChecked(i, true);
			}
		}
	}

	/**
	 * Function which returns the all filters value appended in a string format
	 */
	private String getQueryParameters() {
		// Joins each non-empty filter row value with ", " and appends queryString after a space;
		// rows "Cafe", "" and "Indiranagar" with query "pizza" give "Cafe, Indiranagar pizza", and
		// all empty gives "".
		String searchString = "";
		if (filterContainerLayout.getChildCount() != 0) {
			for (int i = 0; i < filterContainerLayout.getChildCount(); i++) {
				LinearLayout layout = (LinearLayout) filterContainerLayout
						.getChildAt(i);
				RelativeLayout relativeLayout = (RelativeLayout) layout
						.getChildAt(0);
				CustomTextView filterTxtView = (CustomTextView) relativeLayout
						.getChildAt(2);

				if (!filterTxtView.getText().toString().equals("")) {
					if (searchString.equals("")) {
						searchString = filterTxtView.getText().toString();
					} else {
						searchString = searchString + ", "
								+ filterTxtView.getText().toString();
					}
				}

			}
		}
		return (searchString + " " + queryString).trim();
	}

	/**
	 * Clears the selected filter of the list slider and closes it
	 */
	private void clearFilterList() {
		// Unchecks every item, clears the value of the row that opened the list and closes the
		// drawer; filterLoadedTxtView must already be set by createListSlider.
		for (int i = 0; i < searchFilterList.getAdapter().getCount(); i++) {
			searchFilterList.setItemChecked(i, false);
		}
		filterLoadedTxtView.setVisibility(View.GONE);
		filterLoadedTxtView.setText("");
		listSlider.toggle(); // Close the list slider
	}

	/**
	 * Function which clears all user selected filters
	 */
	private void clearAllFilters() {
		// Resets query, both sort options, the header and every row value; sortString goes back to
		// an empty sortby with the current coordinates.
		queryString = "";
		sortChkTxtView1.setChecked(false);
		sortChkTxtView2.setChecked(false);
		sortString = "&sortby=&x=" + currentLattitude + "&y="
				+ currentLongitude;
		placeHolderEdttext.setText("");
		placeHolderCrossImgView.setVisibility(View.GONE);
		for (int i = 0; i < filterContainerLayout.getChildCount(); i++) {
			LinearLayout layout = (LinearLayout) filterContainerLayout
					.getChildAt(i);
			RelativeLayout relativeLayout = (RelativeLayout) layout
					.getChildAt(0);
			CustomTextView txtView = (CustomTextView) relativeLayout
					.getChildAt(2);
			txtView.setVisibility(View.GONE);
			txtView.setText("");
		}
	}

	/**
	 * Handles the selection of a search suggestion from the popup list.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// An OUTLET suggestion only closes the popup; any other type becomes the new query and
		// reloads the offers with filter rows rebuilt.
		if (searchPlaceList.get(position).getPlaceType()
				.equalsIgnoreCase("OUTLET")) {

			if (searchPopUpWindow != null && searchPopUpWindow.isShowing()) {
				searchPopUpWindow.dismiss();
			}

		} else {

			if (searchPopUpWindow != null && searchPopUpWindow.isShowing()) {
				searchPopUpWindow.dismiss();
			}
			shouldLoadFilters = true;
			// clearAllFilters empties queryString, so the chosen place name must be assigned after
			// it.
			clearAllFilters();
			queryString = searchPlaceList.get(position).getPlaceName();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				new LoadSpecialRewardsSection()
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				new LoadSpecialRewardsSection().execute();
			}

		}
	}

	/******************************************************************/
	/** ASyncTask Class for fetching the List of verticals on server **/
	/******************************************************************/
	private class getChatVerticalTask extends
			AsyncTask<Void, Void, JSONArray> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The old suggestions are cleared and the list hidden before the request so a slow
			// response never shows stale rows.
			searchPlaceList.clear();
			searchListView.setVisibility(View.GONE);
			if (isFirstTime) {
				searchProgressWheel.setVisibility(View.VISIBLE);
				searchProgressWheel.spin();
			} else {
				searchFilterView.findViewById(
						R.id.chat_search_vertical_list_progress_bar).setVisibility(
						View.VISIBLE);
			}
		}

		@Override
		protected JSONArray doInBackground(Void... params) {
			JSONArray searchJsonArray = null;
			try {
				// The tag is URL-encoded as UTF-8; city and offer type go into the path unencoded.
				String searchUrl = "https://api.cityapp.example/city/megasuggest/"
						+ cityName
						+ "/"
						+ "1300"
						+ "/"
						+ offerType
						+ "?tag="
						+ URLEncoder.encode(searchTag, "UTF-8");
				Log.e("ChatCerticalListScreen.java", searchUrl);
				searchJsonArray = jsonParser.getJSONFromUrl(searchUrl);
			} catch (ConnectTimeoutException timeoutException) {
				timeoutException.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (NullPointerException nullPointerException) {
				nullPointerException.printStackTrace();
			}
			return searchJsonArray;
		}

		@Override
		protected void onPostExecute(JSONArray result) {
			super.onPostExecute(result);

			if (result != null) {

				// Each entry missing one of the read keys is skipped by the JSONException catch
				// while the rest are still added.
				for (int i = 0; i < result.length(); i++) {
					try {
						Place place = new Place();
						JSONObject dataJsonObject = result.getJSONObject(i);
						place.setPlaceId(dataJsonObject.getString("entity_id"));
						place.setPlaceCity(dataJsonObject
								.getString("vertical_id"));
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

			chatVerticalAdapter = new ChatVerticalAdapter(
					RewardsOfferActivity.this, searchPlaceList);
			searchListView.setAdapter(chatVerticalAdapter);
			// The idle flag is restored whether or not the request succeeded, so the next text
			// change can start a new request.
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
						R.id.chat_search_vertical_list_progress_bar).setVisibility(
						View.GONE);
			}
		}
	}

	/**
	 * ASync Task to load the list of special offer/Deal from server
	 */
	private class LoadSpecialRewardsSection extends AsyncTask<Void, Void, Void> {

		/**
		 * Set when parsing, a null response or a timeout stops the load; onPostExecute then leaves
		 * the offer list hidden.
		 */
		boolean loadFailed = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mSpecialOfferListView.setVisibility(View.GONE);
			loaderWheel.spin();
			loaderWheel.setVisibility(View.VISIBLE);
			findViewById(R.id.home_offers_listview_no_results_relative)
					.setVisibility(View.GONE);
			findViewById(R.id.rewards_offers_specails_offers_layout).setVisibility(
					View.GONE);
			findViewById(R.id.eldetec_card_no_special_offer_layout).setVisibility(
					View.GONE);
			// The list is cleared on the UI thread before doInBackground refills it, and AsyncTask
			// runs these steps in order, so onPostExecute sees only this load's offers.
			specialOffersList.clear();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Commas from the joined filter values are dropped before encoding, so "Cafe,
				// Indiranagar pizza" is sent as "Cafe Indiranagar pizza".
				String qury = getQueryParameters().replace(",", "");
				String dealsUrl = "";
				// "special" uses the my-specials endpoint and every other type the local-offers
				// endpoint; both take city, user, query, sortString and the coordinates.
				if (rewardType.equals("special")) {
					dealsUrl = "https://api.cityapp.example/rewards/myspecials/"
							+ cityName + "/" + userId
							+ "?type=json&query="
							+ URLEncoder.encode(qury, "UTF-8")+ sortString+"&x="+currentLattitude+"&y="+currentLongitude;
				} else {
					dealsUrl = "https://api.cityapp.example/offers/localoffers/"
							+ cityName + "/" + userId
							+ "?type=json&query="
							+ URLEncoder.encode(qury, "UTF-8")+ sortString+"&x="+currentLattitude+"&y="+currentLongitude;
				}
				Log.e("HomeScreen.java", "dealsUrl :- " + dealsUrl);
				JSONArray specialsDealsJsonArray = jsonParser
						.getJSONObjectFromUrl(dealsUrl)
						.getJSONArray("data");
				if(specialsDealsJsonArray != null){
					// Every field is read with getString, so one offer missing a key throws
					// JSONException and stops the whole load with loadFailed set.
					for (int k = 0; k < specialsDealsJsonArray.length(); k++) {
						OEG deals = new OEG();
						deals.setOegId("");
						deals.setOegTitle(specialsDealsJsonArray.getJSONObject(k)
								.getString("title"));
						deals.setOegPlaceId(specialsDealsJsonArray
								.getJSONObject(k).getString("outlet_id"));
						deals.setOegPlaceName(specialsDealsJsonArray
								.getJSONObject(k).getString("business_title"));
						deals.setOegPlaceRating(specialsDealsJsonArray
								.getJSONObject(k).getString("rating"));
						deals.setOegPlaceSubZone(specialsDealsJsonArray
								.getJSONObject(k).getString("address"));
						deals.setOegValue(specialsDealsJsonArray
								.getJSONObject(k).getString("offers"));
						deals.setOegPlaceVertical(specialsDealsJsonArray
								.getJSONObject(k).getString("vertical_id"));
						deals.setOegsTerms(specialsDealsJsonArray
								.getJSONObject(k).getString("expires"));
						deals.setOegPlaceDistance(specialsDealsJsonArray
								.getJSONObject(k).getString("distance"));
						deals.setOegPlaceVerticalId(specialsDealsJsonArray
								.getJSONObject(k).getString("category"));
						specialOffersList.add(deals);
					}
				}

				// Filters are fetched only while shouldLoadFilters is set; filterMap is never
				// cleared, so each title's value list is overwritten and titles absent from a
				// later response stay in the map.
				if (shouldLoadFilters) {
					String url = "";
					if (rewardType.equals("special")) {
						url = "https://api.cityapp.example/city/genericFilters/"
								+ cityName + "/MYSPECIALS";
					} else {
						url = "https://api.cityapp.example/city/genericFilters/"
								+ cityName + "/LOCALOFFERS";
					}
					JSONArray filterJsonArray = jsonParser
							.getJSONFromUrl(url);
					for (int j = 0; j < filterJsonArray.length(); j++) {
						ArrayList<SearchObject> searchList = new ArrayList<SearchObject>();
						JSONArray filterObjectJsonArray = filterJsonArray
								.getJSONObject(j).getJSONArray(
										"attribute_values");
						for (int k = 0; k < filterObjectJsonArray.length(); k++) {
							SearchObject object = new SearchObject();
							object.setSearchObjectName(filterObjectJsonArray
									.getJSONObject(k).getString(
											"attribute_value"));
							object.setSearchObjectNumber(filterObjectJsonArray
									.getJSONObject(k).getString("id"));
							searchList.add(object);
						}
						filterMap
								.put(filterJsonArray.getJSONObject(j).getString(
										"filter_title"), searchList);
					}
				}
			} catch (JSONException jsonexception) {
				// A failure in the filter request also sets loadFailed, so offers already parsed
				// are not shown.
				loadFailed = true;
				jsonexception.printStackTrace();
			} catch (NullPointerException npexception) {
				loadFailed = true;
				npexception.printStackTrace();
			} catch (ConnectTimeoutException timeoutException) {
				loadFailed = true;
				timeoutException.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (!loadFailed) {

				// With offers the list is shown and filter rows are built when any filter was
				// loaded, otherwise the filter icon is hidden; with none the empty layout is shown
				// and, for local offers only, its text is replaced.
				if (specialOffersList.size() != 0) {
					specialOfferAdapter = new SpecialOffersAdapter(
							RewardsOfferActivity.this, specialOffersList,rewardType);
					mSpecialOfferListView.setAdapter(specialOfferAdapter);
					mSpecialOfferListView.setVisibility(View.VISIBLE);
					if (filterMap.size() != 0) {
						createFilterScreen();
					}else{
						mImgFilter.setVisibility(View.GONE);
					}
					
				} else {
					if (rewardType.equals("local")) {
						noResultTextView
								.setText("Sorry. There are no local offers available in your city.");
					}
					findViewById(R.id.eldetec_card_no_special_offer_layout).setVisibility(View.VISIBLE);
					mSpecialOfferListView.setVisibility(View.GONE);
				}


				// After a successful load, special rewards show the layout that leads to the code
				// form and hide the form itself; local rewards hide both.
				if (rewardType.equals("special")) {
					findViewById(R.id.asdadasfsadgghfdhfjhghj).setVisibility(
							View.VISIBLE);
					findViewById(R.id.eldetec_card_add_offer_layout).setVisibility(
							View.GONE);
				} else if (rewardType.equals("local")) {
					findViewById(R.id.asdadasfsadgghfdhfjhghj).setVisibility(
							View.GONE);
					findViewById(R.id.eldetec_card_add_offer_layout).setVisibility(
							View.GONE);
				}
			} 
			Log.e(">>>>>>>>>>>>>>", "sansklasnl"	+ (!queryString.equals("")));			
			
			// These steps run even after a failed load, so the spinner always stops and the
			// section container always reappears.
			if (!getQueryParameters().equals("")) {
				placeHolderCrossImgView.setVisibility(View.VISIBLE);
			}
			loaderWheel.stopSpinning();
			loaderWheel.setVisibility(View.GONE);
			findViewById(R.id.rewards_offers_specails_offers_layout).setVisibility(
					View.VISIBLE);
		}
	}

	/**
	 * ASync Task to Genrate the voucher for place which has code
	 */
	private class GenrateCardDealsTask extends AsyncTask<Void, Void, Void> {
		
		String status,message;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is shown before its custom layout is set and cannot be cancelled, so it
			// stays up until onPostExecute dismisses it.
			dialog.show();
			dialog.setContentView(R.layout.custom_progressdialog);
			dialog.setCancelable(false);
		}

		@Override
		protected Void doInBackground(Void... params) {
			
			String url = "https://api.cityapp.example/rewards/addVoucher/"+offerCode+"/"+userId;
			Log.e("HomeScreen.java","url :- "+ url );
			try {
				// status and message stay null when the request times out, returns a null object
				// or lacks either key.
				JSONObject genrateJsonObject =  jsonParser.getJSONObjectFromUrl(url); 
				status = genrateJsonObject.getString("status");
				message = genrateJsonObject.getString("msg");
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NullPointerException npexception) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// With no status nothing is shown and only the dialog is closed; status "0" shows the
			// message without an icon, and any other status clears the boxes, shows a success
			// toast and reloads the offers.
			if(status != null){
				if(!status.equals("0")){
					addOfferEdtTxt1.setText("");
					addOfferEdtTxt2.setText("");
					addOfferEdtTxt3.setText("");
					offerCode = "";
					Utiities.getToastMessage(
							getApplicationContext(),
							createToastView(message, 1));
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						new LoadSpecialRewardsSection().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					} else {
						new LoadSpecialRewardsSection().execute();
					}
				}else{
					Utiities.getToastMessage(
						getApplicationContext(),
						createToastView(message, 0));
				}
			}
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}
	
	/** Card Number Text Watcher Class **/
	private class GenericTextWatcher implements TextWatcher {
		private View view;

		private GenericTextWatcher(EldetecEditText view) {
			this.view = view;
		}

		public void beforeTextChanged(CharSequence charSequence, int i, int i2,
				int i3) {
		}

		public void onTextChanged(CharSequence charSequence, int i, int i2,
				int i3) {
		}

		public void afterTextChanged(Editable editable) {
			String text = editable.toString();
			// Auto Fill the next EditText After filling First One Completely
			switch (view.getId()) {
			case R.id.eldetec_card_add_offer_edittext1:
				if (text.length() == 4) {
					addOfferEdtTxt2.requestFocus();
				}
				break;
			case R.id.eldetec_card_add_offer_edittext2:
				if (text.length() == 4) {
					addOfferEdtTxt3.requestFocus();
				}
				break;
			}
		}
	}
}
