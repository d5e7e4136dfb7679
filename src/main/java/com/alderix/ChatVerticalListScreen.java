/*
 * Shows a screen of category tabs and icons read from a bundled JSON asset, with a search box
 * whose suggestions come from a remote JSON endpoint, and opens another activity when either is
 * tapped. onCreate has addValues build an ordered category map, then setValues turns each key into
 * a tab and shows the first tab's icons through setSubCategoryList. A tab tap swaps the icon
 * strip. Typing goes through searchTypeTextWatcher, which lets only one getChatVerticalTask run at
 * a time via isSearchIdle and searches again when the text changed during a run. Icon taps reach
 * proceedNext with a SearchObject and list taps reach onItemClick with a Place; both pick the
 * target screen from a type string and a vertical id.
 */
package com.alderix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldetec.adpater.ChatVerticalAdapter;
import com.eldetec.constant.Utiities;
import com.eldetec.network.JsonParser;
import com.eldetec.objects.Place;
import com.eldetec.objects.SearchObject;
import com.eldetec.widgets.CustomBoldTextView;
import com.eldetec.widgets.CustomTextView;
import com.eldetec.widgets.EldetecEditText;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatVerticalListScreen extends Activity implements View.OnClickListener,
														 AdapterView.OnItemClickListener {


	/**
	 * Category title to its icons, filled by addValues. Insertion order is kept, so tabs appear in
	 * asset order and the first entry is the tab selected at start.
	 */
	private LinkedHashMap<String, ArrayList<SearchObject>> verticalCategoryHashMap;
	private LinearLayout verticalsCategoryLinearLayout, verticalSubCategoryLinearLayout;
	/**
	 * Layout params with 20 px side margins, applied to every tab added in setValues.
	 */
	private android.widget.LinearLayout.LayoutParams params;
	/**
	 * searchTag holds the latest search text, lowercased, and is rewritten on every edit. cityName
	 * comes from a stored preference and goes into the search URL and several intents.
	 */
	private String searchTag = "", cityName;
	/**
	 * Suggestion rows from the last finished search. It is cleared before each search and by the
	 * cancel button.
	 */
	private ArrayList<Place> placeList;
	private EldetecEditText verticalSearchEdtTxt;
	private ListView verticalSearchListView;
	private CustomTextView noConnectionRetryTxtView;
	private JsonParser jsonParser;
	private ChatVerticalAdapter chatVerticalAdapter;
	/**
	 * Set to true only when no search is scheduled or running. afterTextChanged closes it, and
	 * both exits of onPostExecute reopen it.
	 */
	private boolean isSearchIdle=true;
	private InputMethodManager imm;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private HorizontalScrollView verticalSubCategoryScrollView;


	@Override 
	protected void onCreate(Bundle savedInstanceState) 
	{ 
		super.onCreate(savedInstanceState); 
		// The views looked up in initiateViews come from this layout, so it must be set before
		// that call.
		setContentView(R.layout.chat_vertical_info_layolut);
		
		// Get tracker.
		((EldeTecApplication) getApplication()).getTracker(
				EldeTecApplication.TrackerName.APP_TRACKER);

		jsonParser=new JsonParser();
		placeList=new ArrayList<Place>();

		params=new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(20, 0, 20, 0);
		verticalCategoryHashMap = new LinkedHashMap<String, ArrayList<SearchObject>>();

		cityName = Utiities.loadStringPreference(this, "CITY_TITLE");
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		imageLoader = ImageLoader.getInstance();
		// Icons are cached in memory, and each view is cleared and shows the loading drawable
		// until its image arrives. This matters because setSubCategoryList inflates new item views
		// each time.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.resetViewBeforeLoading(true)
		.showImageOnLoading(R.drawable.chat_vertical_loading_background)
		.build();

		// Order matters: setValues adds tabs to a layout found by initiateViews and reads the map
		// filled by addValues.
		initiateViews();
		addValues();
		setValues();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onStop, not onPause, so the flag stays true while the activity is visible
		// but paused.
		EldeTecApplication.isInForeground=true;
	}
	
	@Override
	protected void onStart() 
	{
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() 
	{
		super.onStop();
		EldeTecApplication.isInForeground=false;
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	private void initiateViews(){

		findViewById(R.id.home_vertical_info_back_imageview).setOnClickListener(this);

		verticalsCategoryLinearLayout=(LinearLayout)findViewById(R.id.home_vertical_info_image_search_layout);
		verticalSubCategoryScrollView=(HorizontalScrollView)findViewById(R.id.home_vertical_info_horizontal_scrollview);
		verticalSubCategoryLinearLayout=(LinearLayout)findViewById(R.id.home_vertical_info_horizontal_layout);

		verticalSearchListView = (ListView) findViewById(R.id.chat_vertical_search_listview);
		verticalSearchListView.setOnItemClickListener(this);

		verticalSearchEdtTxt = (EldetecEditText) findViewById(R.id.chat_vertical_info_search_edittext);
		// Focuses the search box on entry so typing goes straight to the search.
		verticalSearchEdtTxt.requestFocus();
		findViewById(R.id.chat_vertical_info_search_cancel_textview).setOnClickListener(this);
		verticalSearchEdtTxt.addTextChangedListener(searchTypeTextWatcher);

		noConnectionRetryTxtView=(CustomTextView)findViewById(R.id.chat_vertical_info_no_internet_connection_retry_textview);
		noConnectionRetryTxtView.setOnClickListener(this);


	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back arrow: finish, then play the same slide-out animation that onBackPressed uses.
		case R.id.home_vertical_info_back_imageview:
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			break;

		// Cancel resets the search: hides the list, drops the results and hides the keyboard.
		// Clearing the text also fires afterTextChanged, which starts a search for the empty
		// string.
		case R.id.chat_vertical_info_search_cancel_textview:
			verticalSearchListView.setVisibility(View.GONE);
			placeList.clear();
			verticalSearchEdtTxt.setText("");
			imm.hideSoftInputFromWindow(verticalSearchEdtTxt.getWindowToken(), 0);
			break;


		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition( R.anim.slide_in_left, R.anim.slide_out_left);
	}

	/**
	 * Routes a tapped category icon. Fields are read as addValues stored them: the id is the
	 * asset's vertical_id and the rating is its data string, sent as SEARCH_TAG. The id must parse
	 * as an integer for the SEARCH branches.
	 */
	private void proceedNext(SearchObject searchObject){

		// Only type SEARCH branches on the id: 1 opens VerticalSearchScreen, 3 and 4 open
		// HotelSearchScreen, and any other id opens GenericSearchActivity. The final else belongs
		// to this outer if, so every other type opens the chat screen.
		if(searchObject.getSearchObjectType().equals("SEARCH"))
			if(searchObject.getSearchObjectId().equals("1")){
				Intent restaurantList=new Intent(getApplicationContext(),VerticalSearchScreen.class);
				restaurantList.putExtra("VERTICAL_ID", Integer.parseInt(searchObject.getSearchObjectId()));
				restaurantList.putExtra("SEARCH_TAG", searchObject.getSearchObjectRating());
				restaurantList.putExtra("SEARCH_TYPE", "search");
				restaurantList.putExtra("IS_NEARBY", "");
				startActivity(restaurantList);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			}
			else if(searchObject.getSearchObjectId().equals("3")){
				Intent hotelListIntent=new Intent(getApplicationContext(),HotelSearchScreen.class);
				hotelListIntent.putExtra("VERTICAL_ID", Integer.parseInt(searchObject.getSearchObjectId()));
				hotelListIntent.putExtra("SEARCH_TAG", searchObject.getSearchObjectRating());
				hotelListIntent.putExtra("SEARCH_TYPE", "search");
				hotelListIntent.putExtra("IS_NEARBY", "");
				hotelListIntent.putExtra("CHECKIN_DATE","");
				hotelListIntent.putExtra("CHECKOUT_DATE", "");
				startActivity(hotelListIntent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			}

			else if(searchObject.getSearchObjectId().equals("4")){
				Intent hotelListIntent=new Intent(getApplicationContext(),HotelSearchScreen.class);
				hotelListIntent.putExtra("VERTICAL_ID", Integer.parseInt(searchObject.getSearchObjectId()));
				hotelListIntent.putExtra("SEARCH_TAG", searchObject.getSearchObjectRating());
				hotelListIntent.putExtra("SEARCH_TYPE", "search");
				hotelListIntent.putExtra("IS_NEARBY", "");
				hotelListIntent.putExtra("CHECKIN_DATE","");
				hotelListIntent.putExtra("CHECKOUT_DATE", "");
				startActivity(hotelListIntent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			}
			else {
				Intent genericVerticalList=new Intent(getApplicationContext(),GenericSearchActivity.class);
				genericVerticalList.putExtra("VERTICAL_ID", Integer.parseInt(searchObject.getSearchObjectId()));
				genericVerticalList.putExtra("SEARCH_TAG", searchObject.getSearchObjectRating());
				genericVerticalList.putExtra("OUTLET_ID", searchObject.getSearchObjectEntityId());
				startActivity(genericVerticalList);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			}
		else
		{
			// Unlike the SEARCH branches, VERTICAL_ID goes here as the raw string, and CHAT_ID is
			// always 0.
			Intent chatScreen=new Intent(getApplicationContext(),RestaurantChatScreen.class);
			chatScreen.putExtra("VERTICAL_ID", searchObject.getSearchObjectId());
			chatScreen.putExtra("ENTITY_ID", searchObject.getSearchObjectEntityId());
			chatScreen.putExtra("ENTITY_TYPE", searchObject.getSearchObjectEntityType());
			chatScreen.putExtra("SEARCH_TAG", searchObject.getSearchObjectRating());
			chatScreen.putExtra("CHAT_CITY", cityName);
			chatScreen.putExtra("CHAT_ID", "0");
			chatScreen.putExtra("ONLINE_ORDER_AVAILABLE", "false");
			startActivity(chatScreen);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
		}
	}

	/**
	 * Routes a tapped suggestion. A Place is filled in onPostExecute, so getPlaceCity is the
	 * vertical_id, getPlaceId is the entity_id and getPlaceSubZone is the subcategory_id.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Hides the list before leaving. placeList is kept, so returning shows the same results
		// once the list is visible again.
		verticalSearchListView.setVisibility(View.GONE);

		final Place place = chatVerticalAdapter.getItem(position);

		// SEARCH rows route by vertical id: 1 goes to the restaurant list, 3 and 4 to the hotel
		// list, 1300 to the online offers list, and others to GenericSearchActivity. For 1300 no
		// VERTICAL_ID is passed, so that value is never parsed.
		if(place.getPlaceType().equals("SEARCH"))
		{
			if(place.getPlaceCity().equals("1"))
			{
				Intent restaurantList=new Intent(getApplicationContext(),VerticalSearchScreen.class);
				restaurantList.putExtra("VERTICAL_ID", Integer.parseInt(place.getPlaceCity()));
				restaurantList.putExtra("SEARCH_TAG", place.getPlaceName());
				restaurantList.putExtra("SEARCH_TYPE", "search");
				restaurantList.putExtra("IS_NEARBY", "");
				startActivity(restaurantList);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			}
			else if(place.getPlaceCity().equals("3"))
			{
				Intent hotelListIntent=new Intent(getApplicationContext(),HotelSearchScreen.class);
				hotelListIntent.putExtra("VERTICAL_ID", Integer.parseInt(place.getPlaceCity()));
				hotelListIntent.putExtra("SEARCH_TAG", place.getPlaceName());
				hotelListIntent.putExtra("SEARCH_TYPE", "search");
				hotelListIntent.putExtra("IS_NEARBY", "");
				hotelListIntent.putExtra("CHECKIN_DATE","");
				hotelListIntent.putExtra("CHECKOUT_DATE", "");
				startActivity(hotelListIntent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			}
			else if(place.getPlaceCity().equals("4"))
			{
				Intent hotelListIntent=new Intent(getApplicationContext(),HotelSearchScreen.class);
				hotelListIntent.putExtra("VERTICAL_ID", Integer.parseInt(place.getPlaceCity()));
				hotelListIntent.putExtra("SEARCH_TAG", place.getPlaceName());
				hotelListIntent.putExtra("SEARCH_TYPE", "search");
				hotelListIntent.putExtra("IS_NEARBY", "");
				hotelListIntent.putExtra("CHECKIN_DATE","");
				hotelListIntent.putExtra("CHECKOUT_DATE", "");
				startActivity(hotelListIntent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			}
			else if(place.getPlaceCity().equals("1300"))
			{
				Intent onlineOfferList=new Intent(getApplicationContext(),OnlineOffersListActivity.class);
				onlineOfferList.putExtra("OFFER_CATOGORY_ID", "");
				onlineOfferList.putExtra("OFFER_TYPE", "online");
				onlineOfferList.putExtra("OFFER_CATOGORY_TYPE", "");
				onlineOfferList.putExtra("HEADER", place.getPlaceName());
				onlineOfferList.putExtra("PLACE_HOLDER", place.getPlaceName());
				startActivity(onlineOfferList);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			}
			else
			{
				Intent genericVerticalList=new Intent(getApplicationContext(),GenericSearchActivity.class);
				genericVerticalList.putExtra("VERTICAL_ID", Integer.parseInt(place.getPlaceCity()));
				genericVerticalList.putExtra("SEARCH_TAG", place.getPlaceName());
				genericVerticalList.putExtra("OUTLET_ID", place.getPlaceSubZone());
				startActivity(genericVerticalList);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			}
		}
		else if(place.getPlaceType().equals("OUTLET"))
		{
			if(place.getPlaceCity().equals("3"))
			{
				Intent hotelsDetailsIntent = new Intent(getApplicationContext(),HotelDetails.class);
				hotelsDetailsIntent.putExtra("ID", place.getPlaceId());
				hotelsDetailsIntent.putExtra("PLACE_WEGOID", "");
				hotelsDetailsIntent.putExtra("CITY_NAME", cityName);
				hotelsDetailsIntent.putExtra("OUTLET_TYPE", "3");
				hotelsDetailsIntent.putExtra("FROM_CHAT","false");
				startActivity(hotelsDetailsIntent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			}
			else if(place.getPlaceCity().equals("4"))
			{
				Intent hotelsDetailsIntent = new Intent(getApplicationContext(),HotelDetails.class);
				hotelsDetailsIntent.putExtra("ID", place.getPlaceId());
				hotelsDetailsIntent.putExtra("PLACE_WEGOID", "");
				hotelsDetailsIntent.putExtra("CITY_NAME", cityName);
				hotelsDetailsIntent.putExtra("OUTLET_TYPE", "4");
				hotelsDetailsIntent.putExtra("FROM_CHAT","false");
				startActivity(hotelsDetailsIntent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			}
			else if(place.getPlaceCity().equals("1")) {

				Intent restaurantDetails=new Intent(getApplicationContext(),RestaurantDetails.class);
				restaurantDetails.putExtra("ID", place.getPlaceId());
				restaurantDetails.putExtra("CITY_NAME", cityName);
				restaurantDetails.putExtra("VIEW_TYPE", "");
				restaurantDetails.putExtra("FROM_CHAT","false");
				startActivity(restaurantDetails);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			}
			else {
				Intent genaricDetails=new Intent(getApplicationContext(),GenaricDetails.class);
				genaricDetails.putExtra("VERTICAL_ID", place.getPlaceCity());
				genaricDetails.putExtra("ITEM_ID", place.getPlaceId());
				genaricDetails.putExtra("FROM_CHAT","false");
				startActivity(genaricDetails);
			}
		}
		else{
			// Any other row type opens the chat screen and passes the row's type as ENTITY_TYPE.
			Intent chatScreen=new Intent(getApplicationContext(),RestaurantChatScreen.class);
			chatScreen.putExtra("VERTICAL_ID", place.getPlaceCity());
			chatScreen.putExtra("ENTITY_ID", place.getPlaceId());
			chatScreen.putExtra("ENTITY_TYPE", place.getPlaceType());
			chatScreen.putExtra("SEARCH_TAG", "");
			chatScreen.putExtra("CHAT_CITY", cityName);
			chatScreen.putExtra("CHAT_ID", "0");
			chatScreen.putExtra("ONLINE_ORDER_AVAILABLE", "false");
			startActivity(chatScreen);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
		}


	}

	/**
	 * The asset is read as an array of objects, each with a title and an icons array. Each icon
	 * object becomes one SearchObject, and every listed key must be present.
	 */
	private void addValues()
	{
		try {
			JSONArray jsonArray = new JSONArray(Utiities.loadJSONFromAsset(this));

			for(int i=0;i<jsonArray.length();i++)
			{
				// A JSONException anywhere stops all further parsing. Categories already stored
				// stay, while the category being read is dropped, because put runs only after its
				// inner loop ends.
				JSONArray categoryJsonArray = jsonArray.getJSONObject(i).getJSONArray("icons");

				ArrayList<SearchObject> catagoryList = new ArrayList<SearchObject>();

				for (int j=0; j<categoryJsonArray.length(); j++) 
				{
					SearchObject searchObject=new SearchObject();
					JSONObject verticalListObject = categoryJsonArray.getJSONObject(j);

					searchObject.setSearchObjectId(verticalListObject.getString("vertical_id"));
					searchObject.setSearchObjectName(verticalListObject.getString("title"));
					searchObject.setSearchObjectType(verticalListObject.getString("type"));
					// The icon image URL is stored as the route and the data string as the rating.
					// proceedNext and setSubCategoryList read them back under those names.
					searchObject.setSearchObjectRoute(verticalListObject.getString("icon_image"));
					searchObject.setSearchObjectRating(verticalListObject.getString("data"));
					searchObject.setSearchObjectEntityId(verticalListObject.getString("entity_id"));
					searchObject.setSearchObjectEntityType(verticalListObject.getString("entity_type"));
					catagoryList.add(searchObject);
				}
				// A repeated title replaces the earlier icon list but keeps the earlier tab
				// position, as LinkedHashMap does on re-insertion.
				verticalCategoryHashMap.put(jsonArray.getJSONObject(i).getString("title"), catagoryList);
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds one tab per category and then selects the first. This needs at least one category: with
	 * none, getChildAt(0) returns null and next() throws.
	 */
	private void setValues() 
	{
		Iterator<Map.Entry<String, ArrayList<SearchObject>>> entries = verticalCategoryHashMap.entrySet().iterator();
		while (entries.hasNext())
		{
			final Map.Entry<String, ArrayList<SearchObject>> entry = entries.next();
			// A fresh view is inflated for each entry, but only its inner text view is added to
			// the strip. The loop below relies on that when it casts every child to
			// CustomBoldTextView.
			final View menuTab = getLayoutInflater().inflate(R.layout.restaurant_menu_tab_header_textview, null);
			final CustomBoldTextView txtView=(CustomBoldTextView)menuTab.findViewById(R.id.restaurant_menu_tab_header_text);

			txtView.setText(entry.getKey());
			txtView.setTextColor(getResources().getColor(R.color.light_black));
			txtView.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					// Clears the underline from every tab so only the tapped one ends up marked.
					for(int i=0;i<verticalSubCategoryLinearLayout.getChildCount();i++)
					{
						CustomBoldTextView tempTxtView = (CustomBoldTextView) verticalSubCategoryLinearLayout.getChildAt(i);
						tempTxtView.setBackgroundResource(0);
					}
					// Posted so the scroll runs after the click is handled. Scrolling to 150 px
					// left of the tab keeps some of the earlier tabs in sight: a tab at left 400
					// scrolls the strip to 250, and a value below 0 just stops at the start.
					v.post(new Runnable() {
						public void run() {
							verticalSubCategoryScrollView.smoothScrollTo(txtView.getLeft() - 150, 0); 
						}
					});
					txtView.setBackgroundResource(R.drawable.underline);
					setSubCategoryList(entry.getValue());
				}
			});

			verticalSubCategoryLinearLayout.addView(txtView,params);
		}

		((CustomBoldTextView)verticalSubCategoryLinearLayout.getChildAt(0)).setBackgroundResource(R.drawable.underline);
		setSubCategoryList(verticalCategoryHashMap.entrySet().iterator().next().getValue());
	}

	/**
	 * Replaces the icon strip with one item per entry, in list order. An empty list leaves the
	 * strip empty without changing its visibility.
	 */
	private void setSubCategoryList(final ArrayList<SearchObject> subCategoryList) {

		verticalsCategoryLinearLayout.removeAllViews();

		if(subCategoryList.size()!=0)
		{
			verticalsCategoryLinearLayout.setVisibility(View.VISIBLE);

			for (int i=0; i<subCategoryList.size(); i++) 
			{
				final SearchObject object=subCategoryList.get(i);
				View vi = getLayoutInflater().inflate(R.layout.chat_subvertical_list_item, null);
				CustomTextView verticalListTxtView = (CustomTextView) vi.findViewById(R.id.chat_subvertical_list_item_textview);
				ImageView verticalListImagView=(ImageView) vi.findViewById(R.id.chat_subvertical_list_item_imageview);
				verticalListTxtView.setText(object.getSearchObjectName());
				// An empty route skips the image load, so the image view keeps whatever the item
				// layout gives it.
				if(!object.getSearchObjectRoute().equals(""))
					imageLoader.displayImage(object.getSearchObjectRoute(), verticalListImagView,options);
				verticalsCategoryLinearLayout.addView(vi);
				// Each listener captures its own final SearchObject, so a tap routes the icon that
				// was drawn and not the loop's last value.
				vi.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						proceedNext(object);

					}
				});
			}
		}
	}


	/**
	 * Only afterTextChanged does work; the other two callbacks are left empty.
	 */
	private TextWatcher searchTypeTextWatcher=new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Stored on every edit, even while a search runs. onPostExecute compares it with the
			// tag it searched to decide whether to search again.
			searchTag=verticalSearchEdtTxt.getText().toString().toLowerCase(Locale.getDefault());
			Log.v("OrderListActivity.java", "locationTag :- "+searchTag);

			// Only start a new search once the previous one has finished
			if(isSearchIdle)
			{
				isSearchIdle=false;
				// Waits 500 ms before starting, so quick keystrokes are covered by one search. If
				// "p", "pi" and "piz" are typed within that time, only the first schedules a task,
				// and that task reads "piz" in onPreExecute.
				verticalSearchEdtTxt.postDelayed(new Runnable() 
				{
					@Override
					public void run() 
					{
						// From Honeycomb on, AsyncTask runs tasks one at a time by default, so the
						// thread pool executor is used to keep this search from waiting behind
						// other tasks.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
							new getChatVerticalTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						else
							new getChatVerticalTask().execute();					
					}
				}, 500);
			}
			// The cancel button stays hidden until onPostExecute finds non-empty text.
			findViewById(R.id.chat_vertical_info_search_cancel_textview).setVisibility(View.GONE);
		}
	};


	private class getChatVerticalTask extends AsyncTask<Void,Void,JSONArray>
	{
		/** The text this task searches, read on the UI thread before it starts. */
		private String tag;

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			// Taking a copy here lets onPostExecute tell whether searchTag changed while the
			// request ran.
			tag=searchTag;
			// Old results are dropped and the list hidden first, so a finished search shows only
			// its own rows.
			placeList.clear();
			verticalSearchListView.setVisibility(View.GONE);
			findViewById(R.id.chat_vertical_info_search_progressbar).setVisibility(View.VISIBLE);
			findViewById(R.id.chat_vertical_info_search_cancel_textview).setVisibility(View.GONE);
		}

		@Override
		protected JSONArray doInBackground(Void... params) 
		{
			JSONArray searchJsonArray = null;


			try {
				// The city name and the tag are URL-encoded, as UTF-8.
				String searchUrl="https://api5.cityguide.example/city/megasuggest/"+URLEncoder.encode(cityName, "UTF-8")+"/0/0?tag="+URLEncoder.encode(tag, "UTF-8");
				Log.e("ChatCerticalListScreen.java", searchUrl);
				// Fetch the suggestions as a JSON array
				searchJsonArray=jsonParser.getJSONFromUrl(searchUrl);
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}catch (NullPointerException e) {
				e.printStackTrace();
			}

			// Stays null if any of the caught exceptions was thrown. onPostExecute then fails at
			// result.length() and takes its no-answer path.
			return searchJsonArray;
		}

		@Override
		protected void onPostExecute(JSONArray result) {
			super.onPostExecute(result);

			try {
				// A row with a missing key throws JSONException inside the inner try, so only that
				// row is skipped and the rest are still listed.
				for (int i = 0; i < result.length(); i++) 
				{
					try {
						Place place = new Place();

						JSONObject dataJsonObject = result.getJSONObject(i);

						place.setPlaceId(dataJsonObject.getString("entity_id"));
						// The vertical_id goes into the place's city field and the subcategory_id
						// into its sub-zone field. onItemClick reads them back from there.
						place.setPlaceCity(dataJsonObject.getString("vertical_id"));
						place.setPlaceName(dataJsonObject.getString("title"));
						place.setPlaceType(dataJsonObject.getString("type"));
						place.setPlaceAddress(dataJsonObject.getString("component_1"));
						place.setPlaceCatagories(dataJsonObject.getString("vertical"));
						place.setPlaceSubZone(dataJsonObject.getString("subcategory_id"));

						placeList.add(place);

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				// A new adapter over placeList is set on each search, so the list shows exactly
				// the rows parsed this time.
				chatVerticalAdapter=new ChatVerticalAdapter(ChatVerticalListScreen.this, placeList);
				verticalSearchListView.setAdapter(chatVerticalAdapter);
				// Reopens the gate checked in afterTextChanged, so the next edit can start a
				// search; text typed while this one ran is searched now.
				isSearchIdle=true;
				findViewById(R.id.chat_vertical_info_search_progressbar).setVisibility(View.GONE);
				verticalSearchListView.setVisibility(View.VISIBLE);

				// Shows cancel only for non-empty text, so a search for the empty string leaves it
				// hidden.
				if(!searchTag.equals(""))
				{
					findViewById(R.id.chat_vertical_info_search_cancel_textview).setVisibility(View.VISIBLE);
				}
				// If the text changed while this task ran, the watcher is called again with the
				// current text. For example, the search ran for "piz" and the box now says
				// "pizza": isSearchIdle is already true, so a new task is scheduled for "pizza".
				if(!searchTag.equals(tag))
					searchTypeTextWatcher.afterTextChanged(verticalSearchEdtTxt.getText());

			} catch (NullPointerException e) {
				// No answer (a failed or timed-out request): stop the spinner and let the next
				// edit search again.
				e.printStackTrace();
				// Reopened here as well, or no later edit could ever start a search.
				isSearchIdle=true;
				findViewById(R.id.chat_vertical_info_search_progressbar).setVisibility(View.GONE);
				Utiities.showMessage(getApplicationContext(), getResources().getString(R.string.no_internet_connection));
			}

		}

	}

}
