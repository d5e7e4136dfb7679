/*
 * Shows a live search list. Edits to the search box start a fetch after 500 ms, with at most one
 * request pending or running at a time. Each fetch gets suggestions for the saved city from a web
 * service, fills placeList and shows the rows in the list view. The activity is its own
 * AsyncTaskCompleteListener for MyAsyncTask: beforeProcesisng snapshots the tag and clears the
 * list, doInBackground fills placeList, and onTaskComplete shows the rows and reopens the gate.
 * searchTag, searchedTag and isSearchIdle carry state between the text watcher and those steps.
 * Tapping a row opens a search, details or chat screen chosen by the row's type and vertical id.
 */
package com.alderix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.eldetec.adpater.ChatAdapter;
import com.eldetec.adpater.ChatVerticalAdapter;
import com.eldetec.constant.Utiities;
import com.eldetec.location.ChatDBController;
import com.eldetec.network.AsyncTaskCompleteListener;
import com.eldetec.network.ConnectionDetector;
import com.eldetec.network.JsonParser;
import com.eldetec.network.MyAsyncTask;
import com.eldetec.objects.Place;
import com.eldetec.widgets.EldetecEditText;
import com.alderix.EldeTecApplication.TrackerName;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatSearchScreen extends Activity implements OnClickListener,OnItemClickListener,AsyncTaskCompleteListener
{
	/**
	 * Results of the latest fetch: cleared by beforeProcesisng, filled by doInBackground, and
	 * wrapped by a fresh adapter in onTaskComplete.
	 */
	private ArrayList<Place> placeList;
	private ConnectionDetector cd;
	private ListView chatVerticalListView;
	private ChatDBController chatDBController;
	private EldetecEditText chatVerticalEdtTxt;
	/**
	 * searchTag follows the box as typed, and searchedTag is the copy taken when a request starts;
	 * onTaskComplete compares the two to decide on a follow-up request. cityName comes from the
	 * CITY_TITLE preference and goes into both the suggest path and the screens opened from a row.
	 */
	private String userId,searchTag="",searchedTag="",cityName;
	private int count;
	private Intent intent;
	private ChatVerticalAdapter chatVerticalAdapter;
	private JsonParser jsonParser;
	private ChatAdapter chatAdpater;
	private InputMethodManager imm;
	private AlertDialog.Builder alertDialog;
	/**
	 * isSearchIdle gates the text watcher; isSocketException is set on a timeout or a null-pointer
	 * failure in doInBackground, and beforeProcesisng resets both exception flags for each
	 * request.
	 */
	private boolean socketException=false,isException=false,isSocketException=false,isSearchIdle=true;
	private int notificationBadge;


	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_search_screen);

		// Get tracker.
		@SuppressWarnings("unused")
		Tracker t = ((EldeTecApplication) this.getApplication()).getTracker(
				TrackerName.APP_TRACKER);
		cd=new ConnectionDetector(getApplicationContext());
		jsonParser=new JsonParser();
		chatDBController=new ChatDBController(getApplicationContext());
		alertDialog=new AlertDialog.Builder(this);
		userId=Utiities.loadStringPreference(ChatSearchScreen.this, "USER_ID");
		placeList=new ArrayList<Place>();
		cityName=Utiities.loadStringPreference(ChatSearchScreen.this, "CITY_TITLE");
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Integer.parseInt throws NumberFormatException if the stored badge text is not a whole
		// number, which would stop onCreate before initiateViews runs.
		notificationBadge =Integer.parseInt(Utiities.loadStringPreference(ChatSearchScreen.this,"NOTIFICATION_BADGE"));
		initiateViews();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Register the analytics
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The shared foreground flag is cleared here and set again in onResume, so it stays true
		// while the screen is paused but not yet stopped.
		EldeTecApplication.isInForeground=false;
		// Register the analytics
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		EldeTecApplication.isInForeground=true;
	}

	private void initiateViews() 
	{
		chatVerticalListView = (ListView) findViewById(R.id.chat_search_vertical_listview);
		chatVerticalEdtTxt = (EldetecEditText) findViewById(R.id.chat_search_vertical_list_edittext);
		// Row taps go to onItemClick; every fetch is driven by the text watcher.
		chatVerticalListView.setOnItemClickListener(this);
		chatVerticalEdtTxt.addTextChangedListener(searchTypeTextWatcher);
	}


	
	@Override
	public void onClick(View v) 
	{
		// The back image leaves with a slide animation; the list edit box opens the chat vertical
		// list with CHAT_TYPE "chat" only when online, and otherwise shows the no-connection
		// message.
		switch (v.getId()) {
		case R.id.chat_search_screen_back_imageview:
			finish();
			overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_left);
			break;
		case R.id.chat_search_screen_list_edittext:
			if (cd.isConnectingToInternet()) {
				intent=new Intent(getApplicationContext(), ChatVerticalListScreen.class);
				intent.putExtra("CHAT_TYPE", "chat");
				startActivity(intent);
			} else
				Utiities.showMessage(getApplicationContext(), getResources().getString(R.string.no_internet_connection));
			break;

		}
	}
	
	@Override
	public void onBackPressed() {
	
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_left);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id)
	{
		// Routing uses placeType, from the row's type field, and placeCity, which holds the row's
		// vertical_id rather than a city.
		Place place = chatVerticalAdapter.getItem(position);

	
			// SEARCH rows open a search screen: vertical 1 opens the vertical search, 3 and 4 open
			// the hotel search with empty dates, and any other vertical opens the generic search
			// with subcategory_id as OUTLET_ID. Integer.parseInt throws here if vertical_id is not
			// numeric.
			if (place.getPlaceType().equals("SEARCH")) {
				if(place.getPlaceCity().equals("1"))
				{
					Intent intent =new Intent(getApplicationContext(), VerticalSearchScreen.class);
					intent.putExtra("VERTICAL_ID", Integer.parseInt(place.getPlaceCity()));
					intent.putExtra("SEARCH_TAG", place.getPlaceName());
					intent.putExtra("SEARCH_TYPE", "search");
					intent.putExtra("IS_NEARBY", "");
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);
				}
				else if(place.getPlaceCity().equals("3"))
				{
					Intent intent = new Intent(getApplicationContext(),HotelSearchScreen.class);
					intent.putExtra("VERTICAL_ID", Integer.parseInt(place.getPlaceCity()));
					intent.putExtra("SEARCH_TAG", place.getPlaceName());
					intent.putExtra("SEARCH_TYPE", "search");
					intent.putExtra("IS_NEARBY", "");
					intent.putExtra("CHECKIN_DATE", "");
					intent.putExtra("CHECKOUT_DATE", "");
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);
	
				}
				else if(place.getPlaceCity().equals("4"))
				{
					Intent intent = new Intent(getApplicationContext(),HotelSearchScreen.class);
					intent.putExtra("VERTICAL_ID", Integer.parseInt(place.getPlaceCity()));
					intent.putExtra("SEARCH_TAG", place.getPlaceName());
					intent.putExtra("SEARCH_TYPE", "search");
					intent.putExtra("IS_NEARBY", "");
					intent.putExtra("CHECKIN_DATE", "");
					intent.putExtra("CHECKOUT_DATE", "");
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);
	
				}
				else
				{
					Intent intent =new Intent(getApplicationContext(), GenericSearchActivity.class);
					intent.putExtra("VERTICAL_ID", Integer.parseInt(place.getPlaceCity()));
					intent.putExtra("SEARCH_TAG", place.getPlaceName());
					intent.putExtra("OUTLET_ID", place.getPlaceSubZone());
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);					
				}
			} else if (place.getPlaceType().equals("OUTLET")) {
				if(place.getPlaceCity().equals("3"))
				{
					Intent intent =new Intent(getApplicationContext(), HotelDetails.class);
					intent.putExtra("ID", place.getPlaceId());
					intent.putExtra("PLACE_WEGOID", "");
					intent.putExtra("CITY_NAME", cityName);	
					intent.putExtra("OUTLET_TYPE", "3");
					intent.putExtra("FROM_CHAT", "false");
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);	
				}
				else if(place.getPlaceCity().equals("4"))
				{
					Intent intent =new Intent(getApplicationContext(), HotelDetails.class);
					intent.putExtra("ID", place.getPlaceId());
					intent.putExtra("PLACE_WEGOID", "");
					intent.putExtra("CITY_NAME", cityName);	
					intent.putExtra("OUTLET_TYPE", "4");
					intent.putExtra("FROM_CHAT", "false");
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);	
				}
				else if (place.getPlaceCity().equals("1")) {
					Intent intent =new Intent(getApplicationContext(), RestaurantDetails.class);
					intent.putExtra("ID", place.getPlaceId());
					intent.putExtra("CITY_NAME", cityName);
					intent.putExtra("VIEW_TYPE", "");
					intent.putExtra("FROM_CHAT", "false");
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);
				} else {
					Intent intent =new Intent(getApplicationContext(),GenaricDetails.class);
					intent.putExtra("VERTICAL_ID", place.getPlaceCity());
					intent.putExtra("ITEM_ID", place.getPlaceId());
					intent.putExtra("FROM_CHAT", "false");
					startActivity(intent);
				}
				
			} else {
				Intent intent=new Intent(getApplicationContext(),RestaurantChatScreen.class);
				intent.putExtra("VERTICAL_ID", place.getPlaceCity());
				intent.putExtra("ENTITY_ID", place.getPlaceId());
				intent.putExtra("ENTITY_TYPE", place.getPlaceType());
				intent.putExtra("SEARCH_TAG", "");
				intent.putExtra("CHAT_CITY", cityName);
				intent.putExtra("CHAT_ID", "0");
				intent.putExtra("ONLINE_ORDER_AVAILABLE", "false");
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);
			}
	
	
	}

	//==============================================================================
	// Verticals TextWatcher Method
	//==============================================================================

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

			searchTag=chatVerticalEdtTxt.getText().toString().toLowerCase(Locale.getDefault());
			// isSearchIdle lets only one suggest request be pending or running at a time.
			// Keystrokes during that window only update searchTag. The request reads searchTag
			// when it starts 500 ms later, so a burst of typing becomes one call. The flag is
			// reopened in onTaskComplete.
			if(isSearchIdle)
			{
				isSearchIdle=false;
				chatVerticalEdtTxt.postDelayed(new Runnable() {

					@Override
					public void run() {

						// From Honeycomb on, plain execute runs tasks one after another on a
						// shared serial executor; the thread pool lets this fetch start without
						// waiting behind other tasks.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

							new MyAsyncTask(ChatSearchScreen.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						} else {

							new MyAsyncTask(ChatSearchScreen.this).execute();
						}

					}
				}, 500);
			}
		}
	};

	@Override
	public void beforeProcesisng() {

		// searchedTag fixes the text this request sends, while searchTag keeps following the box.
		isException=false;
		isSocketException=false;
		searchedTag=searchTag;
		// The list view is hidden before the clear because its current adapter wraps this same
		// placeList.
		chatVerticalListView.setVisibility(View.GONE);
		findViewById(R.id.chat_search_vertical_list_progress_bar).setVisibility(View.VISIBLE);
		placeList.clear();
	}

	@Override
	public void doInBackground() {

		try {
			JSONArray searchJsonArray;
			JSONObject dataJsonObject;
			// The tag is lower-cased with the default locale and URL-encoded, and so is cityName
			// in the path.
			String searchUrl = "https://api5.example/city/megasuggest/"+ URLEncoder.encode(cityName,"UTF-8") + "/0/0?tag="+ URLEncoder.encode(searchedTag,"UTF-8");
			Log.e("ChatCerticalListScreen.java",searchUrl);
			searchJsonArray = jsonParser.getJSONFromUrl(searchUrl);
			// Each element must carry all seven keys; getString throws JSONException on a missing
			// one, which ends the loop and leaves the rows read so far in placeList.
			for (int i = 0; i < searchJsonArray.length(); i++) {
				Place place=new Place();
				dataJsonObject = searchJsonArray.getJSONObject(i);
				place.setPlaceId(dataJsonObject.getString("entity_id"));
				// Keys and fields differ in name: vertical_id goes into placeCity, vertical into
				// placeCatagories, component_1 into placeAddress and subcategory_id into
				// placeSubZone, and onItemClick relies on placeCity and placeSubZone.
				place.setPlaceCity(dataJsonObject.getString("vertical_id"));
				place.setPlaceName(dataJsonObject.getString("title"));
				place.setPlaceType(dataJsonObject.getString("type"));
				place.setPlaceAddress(dataJsonObject.getString("component_1"));
				place.setPlaceCatagories(dataJsonObject.getString("vertical"));
				place.setPlaceSubZone(dataJsonObject.getString("subcategory_id"));
				placeList.add(place);

			}

		} catch (ConnectTimeoutException e) {
			isSocketException=true;
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		} catch (NullPointerException e) {
			isSocketException=true;
			e.printStackTrace();
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	@Override
	public void onTaskComplete() {

		// A new adapter is built over the same placeList for each completed fetch, so an empty
		// list shows no rows.
		chatVerticalAdapter=new ChatVerticalAdapter(ChatSearchScreen.this, placeList);
		chatVerticalListView.setAdapter(chatVerticalAdapter);
		chatVerticalListView.setVisibility(View.VISIBLE);
		chatVerticalEdtTxt.setFocusableInTouchMode(true);
		chatVerticalEdtTxt.setFocusable(true);
		// Reopens the gate in afterTextChanged. Text typed while this request ran is searched now.
		isSearchIdle=true;
		// For example, a request sent with "pi" while the user went on to type "pizza" finds
		// searchTag "pizza" unequal to searchedTag "pi", so it calls the watcher and schedules one
		// more delayed request for "pizza".
		if(!searchTag.equals(searchedTag))
			searchTypeTextWatcher.afterTextChanged(chatVerticalEdtTxt.getText());
		// Focus is restored above, so the delayed showSoftInput call has a focusable view to
		// target.
		chatVerticalEdtTxt.postDelayed(new Runnable() {

			@Override
			public void run() {
				imm.showSoftInput(chatVerticalEdtTxt,	0);

			}
		},100);
		
		// The progress bar is hidden last, even if a follow-up request is already scheduled;
		// beforeProcesisng shows it again when that request begins.
		findViewById(R.id.chat_search_vertical_list_progress_bar).setVisibility(View.GONE);

	}

}
