/*
 * Shows a list of offers, either online coupons fetched page by page or local deals for the saved
 * city, with a search pop up for suggestions and two right-side sliding menus for filters and sort
 * order. Every full reload builds a new MyAsyncTask with this activity as its listener.
 * beforeProcesisng resets offersList and pageNumber, doInBackground fetches the rows and, until
 * filter rows exist, the filter lists into filterHashMap, and onTaskComplete shows them and builds
 * the filter rows. Paging goes through onLoadMore and GetMoreVerticals, which append to offersList
 * behind the existing adapter. The request is built from shared fields: queryString,
 * offerCategoryId, sortString and the filter values that getQueryParameters reads back from the
 * filter rows' text views.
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
import com.eldetec.adpater.OnlineOffersAdapter;
import com.eldetec.adpater.SearchFilterAdapter;
import com.eldetec.constant.Utiities;
import com.eldetec.network.AsyncTaskCompleteListener;
import com.eldetec.network.ConnectionDetector;
import com.eldetec.network.JsonParser;
import com.eldetec.network.MyAsyncTask;
import com.eldetec.objects.OEG;
import com.eldetec.objects.Place;
import com.eldetec.objects.SearchObject;
import com.eldetec.slidingmenu.lib.SlidingMenu;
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

public class OnlineOffersListActivity extends Activity implements View.OnClickListener, AsyncTaskCompleteListener, LoadMoreListView.OnLoadMoreListener, AdapterView.OnItemClickListener {
	
	private Bundle bundle;
	/**
	 * Sent URL-encoded as the type parameter of every coupon request.
	 */
	private String offerCatagoryType;
	/**
	 * Backs listAdapter; doInBackground replaces it wholesale and GetMoreVerticals appends to it.
	 */
	private ArrayList<OEG> offersList;
	private OnlineOffersAdapter listAdapter;
	private CustomTextView headerTextView;
	private JsonParser jsonParser;
	private ImageView mImgFilter;
	private ImageView placeHolderCrossImgView;
	/**
	 * Only the value "online" selects the paged coupon endpoint and the description field; any
	 * other value selects local deals.
	 */
	private String offerType;
	private LoadMoreListView verticalListView;
	private ProgressWheel progressWheel;
	private ConnectionDetector cd;
	private LayoutInflater mLayoutInflater;
	private PopupWindow searchPopUpWindow;
	private View searchFilterView;
	private EditText chatSearchEditText;
	private InputMethodManager imm;
	private LinearLayout layoutOfPopup1;

	// menu components
	private LinearLayout filterContainerLayout;
	/**
	 * Maps each filter title to its values; createFilterScreen turns each key into one row, and
	 * HashMap iteration order sets the row order, not the order the server sent.
	 */
	private HashMap<String, ArrayList<SearchObject>> filterHashMap;
	/**
	 * Both sliders open from the right; filterSlider holds the filter rows and sort choices,
	 * listSlider the values of one chosen filter.
	 */
	private SlidingMenu filterSlider;
	private SlidingMenu listSlider;
	private EldetecCheckedTextView sortChkTxtView1;
	private EldetecCheckedTextView sortChkTxtView2;
	private EditText placeHolderEdttext;
	/**
	 * Last value picked in listSlider, shared by all filter rows, so whichever row opens next
	 * pre-checks the entry equal to it.
	 */
	private String filterValue = "";
	private CustomTextView filterTxtView;
	private ListView searchFilterList;
	private ListView searchListView;
	private ProgressWheel searchProgressWheel;
	private ArrayList<Place> searchPlaceList;
	private ChatVerticalAdapter chatVerticalAdapter;
	private EldetecEditText filterListEdtTxt;
	/**
	 * Suffix of every coupon URL; it always carries both coordinates, with sortby empty, popular
	 * or nearby.
	 */
	private String sortString;

	/**
	 * Free-text part of the query, sent after the filter values by getQueryParameters; set from
	 * extras, a picked suggestion or a returned CITY_NAME.
	 */
	private String queryString;
	/**
	 * Used only in the local deals URL; every path that sets a new query empties it.
	 */
	private String offerCategoryId;
	private String placeHolder;
	private double lattitude;
	private double longitude;
	private boolean isSearchIdle = true;
	/**
	 * Selects the large spinner for the first suggestion request and the small list spinner for
	 * later ones.
	 */
	private boolean isFirstTime = true;
	/**
	 * Holds only the latest reload task; a new one is assigned on each reload.
	 */
	private MyAsyncTask loadTask;
	private boolean shouldLoadFilters = true;
	/**
	 * Page of the last coupon request; beforeProcesisng resets it to 1 and GetMoreVerticals raises
	 * it.
	 */
	private int pageNumber = 1;
	/**
	 * Path segment of the local deals, filter and suggestion URLs, loaded from the CITY_TITLE
	 * preference.
	 */
	private String cityName;
	/**
	 * Lower-cased text of the pop up search box, read by getChatVerticalTask when it builds its
	 * URL.
	 */
	private String searchTag = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.restaurant_search_screen);
		// Get tracker.
		((EldeTecApplication) getApplication()).getTracker(EldeTecApplication.TrackerName.APP_TRACKER);

		bundle = getIntent().getExtras();
		if (bundle != null) {
			offerCatagoryType = bundle.getString("OFFER_CATOGORY_TYPE");
			offerCategoryId = bundle.getString("OFFER_CATOGORY_ID");
			offerType = bundle.getString("OFFER_TYPE");
			queryString = bundle.getString("HEADER");
			placeHolder = bundle.getString("PLACE_HOLDER");
		}

		jsonParser = new JsonParser();

		offersList = new ArrayList<OEG>();
		searchPlaceList = new ArrayList<Place>();
		filterHashMap = new HashMap<String, ArrayList<SearchObject>>();
		cityName = Utiities.loadStringPreference(this, "CITY_TITLE");
		cd = new ConnectionDetector(getApplicationContext());
		mLayoutInflater = getLayoutInflater();
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Double.parseDouble throws on null or non-numeric text, so both coordinate preferences
		// must hold numbers before this screen opens.
		lattitude = Double.parseDouble(Utiities.loadStringPreference(this, "CURRENT_LATTITUDE"));
		longitude = Double.parseDouble(Utiities.loadStringPreference(this, "CURRENT_LONGITUDE"));
		// Must run before the first load, since the task callbacks use the views and the
		// sortString this sets up.
		inititateViews();

		if (cd.isConnectingToInternet()) {

			loadTask = new MyAsyncTask(OnlineOffersListActivity.this);
			// From Honeycomb on, the thread pool executor lets this load run alongside other
			// AsyncTasks instead of queuing behind them on the serial executor.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				loadTask.execute();
			}

		} else {
			Utiities.showMessage(getApplicationContext(), getResources().getString(R.string.no_internet_connection));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set true here and false in onStop, so the flag tracks whether this screen is in front.
		EldeTecApplication.isInForeground = true;
	}

	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EldeTecApplication.isInForeground = false;
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	private void inititateViews() {

		verticalListView = (LoadMoreListView) findViewById(R.id.vertical_search_listview);
		placeHolderEdttext = (EditText) findViewById(R.id.chat_search_screen_list_edittext);
		verticalListView.setDivider(getResources().getDrawable(R.color.light_grey));
		verticalListView.setDividerHeight(1);
		mImgFilter = (ImageView) findViewById(R.id.vertical_search_screen_filter_imageview);
		mImgFilter.setVisibility(View.VISIBLE);
		mImgFilter.setOnClickListener(this);
		verticalListView.setOnLoadMoreListener(this);
		verticalListView.setOnItemClickListener(this);
		progressWheel = (ProgressWheel) findViewById(R.id.restaurant_details_progress_bar);
		findViewById(R.id.vertical_search_screen_back_imageview).setOnClickListener(this);
		headerTextView = (CustomTextView) findViewById(R.id.search_screen_header_txtview);
		// The header text is fixed, whatever HEADER extra was passed in.
		headerTextView.setText("Online Coupons");
		findViewById(R.id.chat_search_screen_list_edittext).setOnClickListener(this);
		findViewById(R.id.vertical_search_no_result_chat_textview).setOnClickListener(this);

		// search screen pop up window
		searchPopUpWindow = new PopupWindow(layoutOfPopup1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		searchFilterView = mLayoutInflater.inflate(R.layout.chat_search_screen, null);
		searchPopUpWindow.setAnimationStyle(R.style.AnimationPopup);
		searchPopUpWindow.setContentView(searchFilterView);
		searchPopUpWindow.setBackgroundDrawable(new BitmapDrawable());

		placeHolderCrossImgView = (ImageView) findViewById(R.id.chat_search_screen_list_cross_imageview);
		placeHolderCrossImgView.setVisibility(View.GONE);
		chatSearchEditText = (EditText) searchFilterView.findViewById(R.id.chat_search_vertical_list_edittext);
		searchListView = (ListView) searchFilterView.findViewById(R.id.chat_search_vertical_listview);

		searchListView.setOnItemClickListener(this);
		verticalListView.setOnItemClickListener(this);
		chatSearchEditText.setHint(placeHolder);
		// Each edit of the pop up search box goes through searchTypeTextWatcher, which may start a
		// suggestion request.
		chatSearchEditText.addTextChangedListener(searchTypeTextWatcher);
		searchProgressWheel = (ProgressWheel) searchFilterView.findViewById(R.id.chat_search_vertical_progress_bar);
		searchFilterView.findViewById(R.id.chat_search_screen_back_imageview).setOnClickListener(this);

		// filter menu screen components
		filterSlider = new SlidingMenu(this);
		filterSlider.setMode(SlidingMenu.RIGHT);
		// With TOUCHMODE_NONE the menu cannot be swiped open; it opens only through toggle calls.
		filterSlider.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		filterSlider.setBehindOffsetRes(R.dimen.dimen_40_dip);
		filterSlider.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		filterSlider.setMenu(R.layout.hotel_restaurant_filter_screen);
		filterContainerLayout = (LinearLayout) filterSlider.findViewById(R.id.hotel_filter_filter_by_linear_continer);
		// The container starts empty, so until createFilterScreen adds rows getQueryParameters
		// returns only queryString.
		filterContainerLayout.removeAllViews();
		sortChkTxtView1 = (EldetecCheckedTextView) filterSlider.findViewById(R.id.search_vertical_sort_check_box_1);
		sortChkTxtView2 = (EldetecCheckedTextView) filterSlider.findViewById(R.id.search_vertical_sort_check_box_2);
		sortChkTxtView1.setOnClickListener(this);
		sortChkTxtView2.setOnClickListener(this);
		sortChkTxtView1.setVisibility(View.VISIBLE);
		sortChkTxtView2.setVisibility(View.VISIBLE);

		filterSlider.findViewById(R.id.search_vertical_filter_linear_clear).setOnClickListener(this);
		filterSlider.findViewById(R.id.search_vertical_filter_linear_done).setOnClickListener(this);
		// Hides the popular, cost and sort-by sections of the shared filter layout.
		filterSlider.findViewById(R.id.hotel_filter_popular_filter_parent_linear).setVisibility(View.GONE);
		filterSlider.findViewById(R.id.hotel_filter_cost_by_parent_linear).setVisibility(View.GONE);
		filterSlider.findViewById(R.id.hotel_filter_sort_by_parent_linear).setVisibility(View.GONE);

		// filter list screen components
		listSlider = new SlidingMenu(this);
		listSlider.setMode(SlidingMenu.RIGHT);
		listSlider.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		listSlider.setBehindOffsetRes(R.dimen.dimen_40_dip);
		listSlider.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		listSlider.setMenu(R.layout.search_list_screen);
		filterListEdtTxt = (EldetecEditText) listSlider.findViewById(R.id.search_filter_list_edit_text);
		searchFilterList = (ListView) listSlider.findViewById(R.id.search_list_view);
		filterListEdtTxt.setVisibility(View.GONE);
		findViewById(R.id.search_list_filter_clear_linear).setOnClickListener(this);
		// Default sort: empty sortby, current coordinates. Example: latitude 12.5 and longitude
		// 77.1 give "&sortby=&x=12.5&y=77.1".
		sortString = "&sortby=&x=" + lattitude + "&y=" + longitude;
	}

	@Override
	public void onLoadMore() {
		// Only the online coupons come in pages; local deals come in one answer.
		// A full page holds 20 offers, so a size that is a multiple of 20 means more may follow;
		// any other size means the last page was short, and the footer is just closed. Example: 40
		// rows fetch the next page, 37 rows stop. An empty list also passes, since 0 % 20 is 0.
		if (offerType.equals("online") && offersList.size() % 20 == 0) {
			if (cd.isConnectingToInternet()) {
				new GetMoreVerticals().execute();
			} else {
				Utiities.showMessage(getApplicationContext(), getResources().getString(R.string.no_internet_connection));
			}
		} else {
			verticalListView.onLoadMoreComplete();
		}

	}

	/**
	 * Serves both the offer list and the suggestion list, told apart by the parent view.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent == verticalListView) {
			Intent intent = new Intent(getApplicationContext(), OnlineOfferDetails.class);
			intent.putExtra("OFFER_ID", offersList.get(position).getOegId());
			intent.putExtra("OFFER_TYPE", offerType);
			// The offer's type is passed as the detail screen's header.
			intent.putExtra("HEADER", offersList.get(position).getOegType());
			// Request code 2 is shared with the suggestion path; onActivityResult reloads when the
			// detail screen returns RESULT_OK.
			startActivityForResult(intent, 2);
		} else if (parent == searchListView) {
			// OUTLET suggestions open a detail screen with the place id and address; any other
			// type becomes the new query and reloads the list.
			if (searchPlaceList.get(position).getPlaceType().equalsIgnoreCase("OUTLET")) {
				if (searchPopUpWindow != null) {
					if (searchPopUpWindow.isShowing()) {
						searchPopUpWindow.dismiss();
					}
				}
				Intent intent = new Intent(getApplicationContext(), OnlineOfferDetails.class);
				intent.putExtra("OFFER_ID", searchPlaceList.get(position).getPlaceId());
				intent.putExtra("OFFER_TYPE", offerType);
				intent.putExtra("HEADER", searchPlaceList.get(position).getPlaceAddress());
				startActivityForResult(intent, 2);
			} else {
				if (searchPopUpWindow != null) {
					if (searchPopUpWindow.isShowing()) {
						searchPopUpWindow.dismiss();
					}
				}
				// clearAllFilters empties queryString, so the suggestion title must be assigned
				// after it, not before.
				clearAllFilters();

				offerCategoryId = "";
				queryString = searchPlaceList.get(position).getPlaceName();

				loadTask = new MyAsyncTask(OnlineOffersListActivity.this);
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
					loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					loadTask.execute();
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request code 2 with RESULT_OK reloads; the returned CITY_NAME becomes the query and
		// the category is dropped.
		if (requestCode == 2) {
			if (resultCode == RESULT_OK) {

				queryString = data.getStringExtra("CITY_NAME");
				placeHolderEdttext.setText(queryString);
				offerCategoryId = "";

				if (cd.isConnectingToInternet()) {

					loadTask = new MyAsyncTask(OnlineOffersListActivity.this);
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
						loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					} else {
						loadTask.execute();
					}

				} else {
					Utiities.showMessage(getApplicationContext(), getResources().getString(R.string.no_internet_connection));
				}

			}
		}
	}

	/**
	 * Resets paging to page 1 and empties the list before a reload; the list and the no-results
	 * view stay hidden while the spinner turns.
	 */
	@Override
	public void beforeProcesisng() {
		progressWheel.setVisibility(View.VISIBLE);
		progressWheel.spin();
		offersList.clear();
		pageNumber = 1;
		findViewById(R.id.no_results_relative_layout).setVisibility(View.GONE);
		verticalListView.setVisibility(View.GONE);
	}

	/**
	 * Builds the URL from offerType and the shared query fields, parses the data array into OEG
	 * rows, and while shouldLoadFilters holds also reads the filter lists.
	 */
	@Override
	public void doInBackground() {
		try {
			JSONObject jsonObject;
			JSONArray jsonObjectsArray = null;
			String url;
			ArrayList<OEG> rows = new ArrayList<OEG>();

			// Example: filter values "Food, Travel" and an empty queryString give
			// query=Food%2C+Travel, since URLEncoder turns the comma into %2C and the space into
			// +.
			if (offerType.equals("online")) {

				url = "https://api5.cityguide.example/offers/coupons/" + pageNumber + "?type=" + URLEncoder.encode(offerCatagoryType, "UTF-8") + "&query="
						+ URLEncoder.encode(getQueryParameters(), "UTF-8") + sortString;

			} else {

				// The local deals URL carries no page number and no sort; cityName and
				// offerCategoryId go in without encoding.
				url = "https://api5.cityguide.example/offers/localDeals/" + cityName + "?category=" + offerCategoryId;

			}
			Log.e("HotelSearchScreen.java", url);
			jsonObject = jsonParser.getJSONObjectFromUrl(url);
			// A missing data key throws JSONException and a null parse result a
			// NullPointerException; both end in the catches below, leaving offersList as
			// beforeProcesisng emptied it.
			jsonObjectsArray = jsonObject.getJSONArray("data");

			for (int i = 0; i < jsonObjectsArray.length(); i++) {

				OEG oeg = new OEG();
				oeg.setOegId(jsonObjectsArray.getJSONObject(i).getString("id"));
				oeg.setOegTitle(jsonObjectsArray.getJSONObject(i).getString("title"));
				oeg.setOegType(jsonObjectsArray.getJSONObject(i).getString("type"));

				if (offerType.equals("online")) {
					oeg.setOegDescription(jsonObjectsArray.getJSONObject(i).getString("description"));
				} else {
					// Local deals have no description field; place and address are joined with a
					// comma instead.
					oeg.setOegDescription(jsonObjectsArray.getJSONObject(i).getString("place") + ", "
							+ jsonObjectsArray.getJSONObject(i).getString("address"));
				}

				oeg.setOegBasicType(jsonObjectsArray.getJSONObject(i).getString("offer_code"));

				rows.add(oeg);

			}
			// The shown list is not touched here; onTaskComplete shows the new one.
			offersList = rows;

			// shouldLoadFilters stays true until createFilterScreen has built the rows once, so the
			// filter lists are fetched on every load until a non-empty set arrives, and then never
			// again in this activity.
			if (shouldLoadFilters) {
				String filterUrl = "https://api5.cityguide.example/city/genericFilters/" + cityName + "/2050";
				// The filter endpoint answers with a bare array, so getJSONFromUrl is used here
				// instead of getJSONObjectFromUrl.
				jsonObjectsArray = jsonParser.getJSONFromUrl(filterUrl);
				for (int i = 0; i < jsonObjectsArray.length(); i++) {

					ArrayList<SearchObject> searchList = new ArrayList<SearchObject>();

					JSONArray subObjectsArray = jsonObjectsArray.getJSONObject(i).getJSONArray("attribute_values");
					for (int j = 0; j < subObjectsArray.length(); j++) {

						SearchObject searchObject = new SearchObject();
						searchObject.setSearchObjectName(subObjectsArray.getJSONObject(j).getString("attribute_value"));
						searchObject.setSearchObjectNumber(subObjectsArray.getJSONObject(j).getString("id"));

						searchList.add(searchObject);

					}
					// A repeated filter_title replaces the earlier list, since HashMap.put keeps
					// one entry per key.
					filterHashMap.put(jsonObjectsArray.getJSONObject(i).getString("filter_title"), searchList);

				}
			}

		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Shows the new rows through a fresh adapter, or the no-results view when none came.
	 */
	@Override
	public void onTaskComplete() {
		if (offersList.size() != 0) {
			listAdapter = new OnlineOffersAdapter(OnlineOffersListActivity.this, offersList);

			verticalListView.setAdapter(listAdapter);
			verticalListView.setVisibility(View.VISIBLE);
			findViewById(R.id.no_results_relative_layout).setVisibility(View.GONE);
		} else {
			verticalListView.setVisibility(View.GONE);
			findViewById(R.id.no_results_relative_layout).setVisibility(View.VISIBLE);
		}

		// Filter rows are built only when at least one filter list is known; otherwise the filter
		// button is hidden.
		if (filterHashMap.size() != 0) {
			createFilterScreen();
		} else {
			mImgFilter.setVisibility(View.GONE);
		}
		// The filter icon shows its active image when any filter value or query text is set; with
		// both empty it shows the plain one.
		if ((getQueryParameters().trim().equals("")) && (queryString.equals(""))) {
			mImgFilter.setImageResource(R.drawable.filter_new);
		} else {
			mImgFilter.setImageResource(R.drawable.filter_act);
		}

		if (!(queryString.equals("")))
			placeHolderCrossImgView.setVisibility(View.GONE);

		// The list is made visible on both branches, including the no-results one.
		verticalListView.setVisibility(View.VISIBLE);
		progressWheel.stopSpinning();
		progressWheel.setVisibility(View.GONE);
	}

	/**
	 * Only afterTextChanged acts; the other two callbacks exist to satisfy TextWatcher.
	 */
	private TextWatcher searchTypeTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(final Editable s) {

			// Lower-cased with the default locale, so the request tag does not depend on the case
			// typed.
			searchTag = chatSearchEditText.getText().toString().toLowerCase(Locale.getDefault());

			Log.v("OrderListActivity.java", "locationTag :- " + searchTag);

			// isSearchIdle means no suggestion request is running. A text change made while
			// one runs starts no new request, though searchTag is still updated; the next
			// change after onPostExecute resets the flag does start one.
			if (isSearchIdle) {
				isSearchIdle = false;

				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
					new getChatVerticalTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					new getChatVerticalTask().execute();
				}
			}

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.vertical_search_screen_back_imageview:
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			break;
		case R.id.vertical_search_screen_filter_imageview:
			filterSlider.toggle();
			break;
		// The two sort choices act like radio buttons; they only change sortString, which takes
		// effect on the next reload, such as Done.
		case R.id.search_vertical_sort_check_box_1:
			sortChkTxtView1.setChecked(true);
			sortChkTxtView2.setChecked(false);
			sortString = "&sortby=popular&x=" + lattitude + "&y=" + longitude;
			break;
		case R.id.search_vertical_sort_check_box_2:
			sortChkTxtView1.setChecked(false);
			sortChkTxtView2.setChecked(true);
			sortString = "&sortby=nearby&x=" + lattitude + "&y=" + longitude;
			break;
		// Clear resets the query, sort and every row, closes the menu and reloads at once.
		case R.id.search_vertical_filter_linear_clear:
			clearAllFilters();
			filterSlider.toggle();
			loadTask = new MyAsyncTask(OnlineOffersListActivity.this);
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				loadTask.execute();
			}
			break;
		case R.id.search_vertical_filter_linear_done:
			// Done drops the free text so only the chosen filter values are sent, shows them in
			// the search box and reloads.
			queryString = "";
			placeHolderEdttext.setText(getQueryParameters());
			filterSlider.toggle();
			loadTask = new MyAsyncTask(OnlineOffersListActivity.this);
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				loadTask.execute();
			}
			break;
		case R.id.search_list_filter_clear_linear:
			clearFilterList();
			break;
		case R.id.chat_search_screen_list_edittext:
			// Opens the pop up below the header view, then moves focus into its edit text.
			searchPopUpWindow.showAsDropDown(findViewById(R.id.vertical_search_relative_headergfdfgdgdfgdfgd), 0, 0);
			chatSearchEditText.setFocusable(true);
			chatSearchEditText.setFocusableInTouchMode(true);
			chatSearchEditText.requestFocus();
			// The keyboard is requested 100 ms later, after the pop up is shown and its edit text
			// has focus.
			chatSearchEditText.postDelayed(new Runnable() {
				@Override
				public void run() {
					imm.showSoftInput(chatSearchEditText, 0);
				}

			}, 100);
			break;

		case R.id.chat_search_screen_back_imageview:
			if (searchPopUpWindow != null) {
				if (searchPopUpWindow.isShowing()) {
					searchPopUpWindow.dismiss();
				}
			}
			break;

		case R.id.vertical_search_no_result_chat_textview:
			// Opens a chat with zero ids and the FREE entity type for the current city.
			Intent intent = new Intent(getApplicationContext(), RestaurantChatScreen.class);
			intent.putExtra("VERTICAL_ID", "0");
			intent.putExtra("ENTITY_ID", "0");
			intent.putExtra("ENTITY_TYPE", "FREE");
			intent.putExtra("SEARCH_TAG", "");
			intent.putExtra("CHAT_CITY", Utiities.loadStringPreference(this, "CITY_TITLE"));
			intent.putExtra("CHAT_ID", "0");
			intent.putExtra("ONLINE_ORDER_AVAILABLE", "false");
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			break;

			
		default:
			break;
		}
	}

	/**
	 * Back closes the value list first, then the filter menu, and only then leaves, saving
	 * HOME_SCREEN as "1".
	 */
	@Override
	public void onBackPressed() {
		if (listSlider.isMenuShowing()) {
			listSlider.toggle();
		} else if (filterSlider.isMenuShowing()) {
			filterSlider.toggle();
		} else {
			super.onBackPressed();
			Utiities.SaveStringPreferences(OnlineOffersListActivity.this, "HOME_SCREEN", "1");
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		}

	}

	/**
	 * Unchecks every value and blanks the row's value text before closing the list; filterValue
	 * keeps its last value.
	 */
	private void clearFilterList() {
		for (int i = 0; i < searchFilterList.getAdapter().getCount(); i++) {
			searchFilterList.setItemChecked(i, false);
		}

		filterTxtView.setVisibility(View.GONE);
		filterTxtView.setText("");
		listSlider.toggle();
	}

	/**
	 * Resets the query, category and sort to their defaults and blanks the value text of every
	 * filter row.
	 */
	private void clearAllFilters() {

		offerCategoryId = "";
		queryString = "";
		sortChkTxtView1.setChecked(false);
		sortChkTxtView2.setChecked(false);
		sortString = "&sortby=&x=" + lattitude + "&y=" + longitude;
		placeHolderEdttext.setText("");
		placeHolderCrossImgView.setVisibility(View.GONE);
		// Each row is a LinearLayout whose first child is a RelativeLayout holding the value text
		// at index 2; getQueryParameters walks the same path, so the row layout must keep that
		// shape.
		for (int i = 0; i < filterContainerLayout.getChildCount(); i++) {
			LinearLayout filterHeader = (LinearLayout) filterContainerLayout.getChildAt(i);
			RelativeLayout relative = (RelativeLayout) filterHeader.getChildAt(0);
			CustomTextView valueTxtView = (CustomTextView) relative.getChildAt(2);
			valueTxtView.setVisibility(View.GONE);
			valueTxtView.setText("");

		}
	}

	/**
	 * Fills listSlider with one filter's values, binds picks to that row's value text view and
	 * opens the list.
	 */
	private void createListSlider(ArrayList<SearchObject> searchObject, CustomTextView customTextView) {
		filterTxtView = customTextView;
		filterListEdtTxt.setText("");
		searchFilterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SparseBooleanArray checked = searchFilterList.getCheckedItemPositions();

				// Keys of SparseBooleanArray come in ascending order, so with several checked
				// positions the highest one wins; with none checked, the previous filterValue is
				// written back.
				for (int i = 0; i < checked.size(); i++) {
					if (checked.valueAt(i)) {
						filterValue = (String) searchFilterList.getItemAtPosition(checked.keyAt(i));
						// Each pick is unchecked at once, so the list keeps no checked item
						// between picks.
						searchFilterList.setItemChecked(checked.keyAt(i), false);
					}
				}

				filterTxtView.setText(filterValue);
				filterTxtView.setVisibility(View.VISIBLE);
				listSlider.toggle();
			}
		});

		SearchFilterAdapter searchFilterAdapter = new SearchFilterAdapter(getApplicationContext(), searchObject);
		searchFilterList.setAdapter(searchFilterAdapter);
		listSlider.toggle();

		// Re-checks the entry equal to filterValue, ignoring case, so the list opens with the last
		// pick marked.
		for (int i = 0; i < searchFilterList.getAdapter().getCount(); i++) {
			String value = (String) searchFilterList.getAdapter().getItem(i);
			if (value.equalsIgnoreCase(filterValue)) {
				searchFilterList.setItemChecked(i, true);
			}
		}

	}

	/**
	 * Builds one row per filterHashMap key the first time filters exist, then updates the filter
	 * icon on every call.
	 */
	private void createFilterScreen() {

		if (shouldLoadFilters) {
			// Cleared before the rows are built, so doInBackground stops fetching filter lists
			// from the next load on.
			shouldLoadFilters = false;
			filterContainerLayout.removeAllViews();
			for (Map.Entry<String, ArrayList<SearchObject>> entry : filterHashMap.entrySet()) {

				final View vi = getLayoutInflater().inflate(R.layout.generci_search_filter_item_layout, null);
				final CustomBoldTextView titleTxtView = (CustomBoldTextView) vi.findViewById(R.id.genric_search_filter_title_textview);
				final CustomTextView descNameTxtView = (CustomTextView) vi.findViewById(R.id.genric_search_filter_item_textview);

				ArrayList<SearchObject> filterList = entry.getValue();
				// A value equal to queryString, ignoring case, is shown as already chosen in its
				// row.
				for (SearchObject searchObject : filterList) {
					if (searchObject.getSearchObjectName().equalsIgnoreCase(queryString)) {
						descNameTxtView.setText(queryString);
						descNameTxtView.setVisibility(View.VISIBLE);
					}
				}

				titleTxtView.setText(entry.getKey());
				// The key is kept as the tag so the click handler can look up that row's values in
				// filterHashMap.
				vi.setTag(entry.getKey() + "");
				vi.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						createListSlider(filterHashMap.get(vi.getTag()), descNameTxtView);
					}
				});

				filterContainerLayout.addView(vi);
				placeHolderEdttext.setText(queryString);

			}
		}

		if ((getQueryParameters().equals("")) && queryString.equals("")) {
			mImgFilter.setImageResource(R.drawable.filter_new);
		} else {
			mImgFilter.setImageResource(R.drawable.filter_act);
		}

	}

	/**
	 * @return the selected filter values joined by commas, followed by the query string
	 */
	private String getQueryParameters() {
		// Example: rows showing "Food", "" and "Travel" with queryString "pizza" give "Food,
		// Travel pizza"; no rows and an empty queryString give " ", trimmed to "".
		String finalData = "";
		String data = "";

		if (filterContainerLayout.getChildCount() != 0) {
			for (int i = 0; i < filterContainerLayout.getChildCount(); i++) {

				LinearLayout filterHeader = (LinearLayout) filterContainerLayout.getChildAt(i);
				RelativeLayout relative = (RelativeLayout) filterHeader.getChildAt(0);
				CustomTextView valueTxtView = (CustomTextView) relative.getChildAt(2);

				if (!(valueTxtView.getText().toString().equals(""))) {

					if (data.equals("")) {
						data = valueTxtView.getText().toString();
					} else {
						data = data + ", " + valueTxtView.getText().toString();
					}

				}
			}
		}

		finalData = data + " " + queryString;

		return finalData.trim();
	}

	/**
	 * Fetches the next coupon page and appends it to the shown list.
	 */
	private class GetMoreVerticals extends AsyncTask<Void, Void, Void> {
		/**
		 * Collects this page only; onPostExecute moves it into offersList.
		 */
		private ArrayList<OEG> moreList = new ArrayList<OEG>();

		@Override
		protected Void doInBackground(Void... params) {
			try {

				if (!this.isCancelled()) {
					JSONObject jsonObject;
					JSONArray jsonObjectsArray;
					// pageNumber starts at 1 for the first load, so it is raised before the URL is
					// built and the first load-more asks for page 2, the next for page 3.
					pageNumber++;
					String url;

					if (offerType.equals("online")) {

						url = "https://api5.cityguide.example/offers/coupons/" + pageNumber + "?type=" + URLEncoder.encode(offerCatagoryType, "UTF-8") + "&query="
								+ URLEncoder.encode(getQueryParameters(), "UTF-8") + sortString;

					} else {

						url = "https://api5.cityguide.example/offers/localDeals/" + cityName + "?category=" + offerCategoryId;

					}

					Log.e("HotelSearchScreen.java", url);

					jsonObject = jsonParser.getJSONObjectFromUrl(url);
					jsonObjectsArray = jsonObject.getJSONArray("data");

					for (int i = 0; i < jsonObjectsArray.length(); i++) {

						OEG oeg = new OEG();
						oeg.setOegId(jsonObjectsArray.getJSONObject(i).getString("id"));
						oeg.setOegTitle(jsonObjectsArray.getJSONObject(i).getString("title"));
						oeg.setOegType(jsonObjectsArray.getJSONObject(i).getString("type"));

						if (offerType.equals("online")) {
							oeg.setOegDescription(jsonObjectsArray.getJSONObject(i).getString("description"));
						} else {
							oeg.setOegDescription(jsonObjectsArray.getJSONObject(i).getString("place") + ", "
									+ jsonObjectsArray.getJSONObject(i).getString("address"));
						}

						oeg.setOegBasicType(jsonObjectsArray.getJSONObject(i).getString("offer_code"));

						moreList.add(oeg);

					}
				}

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			try {
				// Appends to the same list listAdapter was built on, so notifyDataSetChanged shows
				// the new rows; onLoadMoreComplete then closes the footer.
				offersList.addAll(moreList);
				listAdapter.notifyDataSetChanged();
				verticalListView.requestLayout();
				verticalListView.onLoadMoreComplete();
			} catch (IllegalStateException e) {

			}
			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			// A cancelled task also closes the footer, so the list can ask for more again.
			verticalListView.onLoadMoreComplete();
		}

	}

	/**
	 * Loads search suggestions for the text typed in the search pop up.
	 */
	private class getChatVerticalTask extends AsyncTask<Void, Void, JSONArray> {

		/**
		 * Clears the old suggestions and hides their list, then shows the large spinner the first
		 * time and the small one after.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			searchPlaceList.clear();

			searchListView.setVisibility(View.GONE);
			verticalListView.setVisibility(View.VISIBLE);

			if (isFirstTime) {
				searchProgressWheel.setVisibility(View.VISIBLE);
				searchProgressWheel.spin();
			} else {
				searchFilterView.findViewById(R.id.chat_search_vertical_list_progress_bar).setVisibility(View.VISIBLE);
			}

		}

		@Override
		protected JSONArray doInBackground(Void... voids) {

			JSONArray jsonArray = null;

			try {

				// The tag is URL-encoded; cityName goes into the path as it stands.
				String url = "https://api5.cityguide.example/city/megasuggest/" + cityName + "/1300/0?tag=" + URLEncoder.encode(searchTag, "UTF-8");
				Log.e("ChatCerticalListScreen.java", url);
				jsonArray = jsonParser.getJSONFromUrl(url);

			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}

			// Stays null when the request fails, which onPostExecute treats as no suggestions.
			return jsonArray;
		}

		@Override
		protected void onPostExecute(final JSONArray result) {
			super.onPostExecute(result);

			// A null result skips the loop, so an empty adapter is shown.
			for (int i = 0; result != null && i < result.length(); i++) {

				// Each item has its own try, so one malformed suggestion is skipped and the rest
				// are kept.
				try {
					Place place = new Place();
					JSONObject jsonObject = result.getJSONObject(i);

					place.setPlaceId(jsonObject.getString("entity_id"));
					place.setPlaceCity(jsonObject.getString("vertical_id"));
					place.setPlaceName(jsonObject.getString("title"));
					place.setPlaceType(jsonObject.getString("type"));
					place.setPlaceAddress(jsonObject.getString("component_1"));
					place.setPlaceCatagories(jsonObject.getString("vertical"));

					searchPlaceList.add(place);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			chatVerticalAdapter = new ChatVerticalAdapter(OnlineOffersListActivity.this, searchPlaceList);

			searchListView.setAdapter(chatVerticalAdapter);
			// Reset only here, after the results are shown, so the next text change can start a
			// new request.
			isSearchIdle = true;
			searchListView.setVisibility(View.VISIBLE);

			chatSearchEditText.setFocusableInTouchMode(true);
			chatSearchEditText.setFocusable(true);
			chatSearchEditText.requestFocus();

			// Stops whichever spinner onPreExecute started, and later requests use the small one.
			if (isFirstTime) {
				searchProgressWheel.stopSpinning();
				searchProgressWheel.setVisibility(View.GONE);
				isFirstTime = false;
			} else {
				searchFilterView.findViewById(R.id.chat_search_vertical_list_progress_bar).setVisibility(View.GONE);
			}

		}
	}
}
