/*
 * Shows the outlets in one category and city that deliver to the current or a chosen location, and
 * lets the user filter them or pick another location. onCreate reads the category id from the
 * intent and the saved coordinates from preferences. If the network location provider is on, it
 * connects a LocationClient whose onConnected starts a MyAsyncTask with this activity as its
 * listener. The listener callbacks clear placeList, fill it from a JSON request built from either
 * the coordinates or placeName, and then show the list or an empty-state message. Picking a
 * suggestion from the location popup, which getLocationTask fills as the user types, sets
 * placeName and starts the same fetch again.
 */
package com.alderix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.eldetec.adpater.OnlineOrderLocationAdapter;
import com.eldetec.adpater.OnlineOrderPlaceAdapter;
import com.eldetec.constant.Utiities;
import com.eldetec.network.AsyncTaskCompleteListener;
import com.eldetec.network.JsonParser;
import com.eldetec.network.MyAsyncTask;
import com.eldetec.objects.Place;
import com.eldetec.objects.SearchObject;
import com.eldetec.widgets.CustomBoldTextView;
import com.eldetec.widgets.CustomTextView;
import com.eldetec.widgets.ProgressWheel;
import com.eldetec.widgets.EldetecEditText;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the activity class which organises the UI for the Activty which when
 * user on Online order main activty and will search well as the menu for the
 * outlet
 * 
 * 
 */
public class OrderListActivity extends Activity implements AsyncTaskCompleteListener, View.OnClickListener,
		AdapterView.OnItemClickListener, GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener, LocationListener {

	private EldetecEditText orderSearchEdtTxt, locationSearchEdtTxt;
	private CustomTextView outletNametxtView, outletSubZoneTxView, noLocationTxtView;
	private CustomBoldTextView noLocationHeaderTxtView;
	private ListView orderListView, locationListView;
	private Bundle bundel;
	/**
	 * placeName decides the query in doInBackground: empty means search by coordinates, non-empty
	 * means search by location name. Both it and placeSubZone are shown in the header after each
	 * fetch.
	 */
	private String categoryId, cityName, placeName = "", url, placeSubZone = "";
	private JsonParser jsonParser;
	private ArrayList<Place> placeList;
	private ArrayList<SearchObject> locationList;
	private OnlineOrderPlaceAdapter listAdapter;
	private OnlineOrderLocationAdapter locationAdapter;
	private InputMethodManager inputMethodManager;
	private View selectLocationView;
	private LayoutInflater mLayoutInflater;
	/**
	 * Loaded from preferences in onCreate and overwritten in onConnected when a last known fix
	 * exists. They are also passed to each new OnlineOrderPlaceAdapter.
	 */
	private double lattitude, longitude;
	private LinearLayout layoutOfPopup;
	private PopupWindow locationPopUpWindow;
	private LocationManager locationManager;
	/**
	 * isSearchIdle lets only one getLocationTask run at a time. It is cleared when a task starts
	 * and set again at the end of onPostExecute.
	 */
	private boolean isSearchIdle = true, isLocationEnabled;
	private ProgressDialog dialog;
	private ProgressWheel progressWheel;
	/**
	 * Lowercased text of the popup's search field, written by its TextWatcher and read by
	 * getLocationTask when it builds its URL.
	 */
	private String locationTag;

	/**
	 * Stays null when the network provider is off, which is why onStop checks it before use.
	 */
	private LocationClient locationclient;
	private LocationRequest locationrequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_list_activity);
		((EldeTecApplication) getApplication()).getTracker(EldeTecApplication.TrackerName.APP_TRACKER);
		bundel = getIntent().getExtras();
		if (bundel != null) {
			categoryId = bundel.getString("ORDER_CATOGORY_ID");
		}
		jsonParser = new JsonParser(); // Opens an object of the JsonParser class
		placeList = new ArrayList<Place>(); // Opens an Arraylist of the Place class
		locationList = new ArrayList<SearchObject>(); // Opens an Arraylist of the SearchObject
														// class which will store remote locations
		lattitude = Double.parseDouble(Utiities.loadStringPreference(this, "CURRENT_LATTITUDE"));
		longitude = Double.parseDouble(Utiities.loadStringPreference(this, "CURRENT_LONGITUDE"));
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE); // opens an object of
																						// the
																						// LocationManager
																						// class
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mLayoutInflater = getLayoutInflater(); // inflater used for the layout of the custom popupwindow
		dialog = new ProgressDialog(this);
		cityName = Utiities.loadStringPreference(this, "CITY_TITLE");
		intiateView(); // initialise the View in Activity
		// Only the network provider is checked. When it is off, the empty-state layout is shown,
		// no client is created and no fetch starts here, so the user has to pick a location
		// through the popup.
		isLocationEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (!isLocationEnabled) {
			findViewById(R.id.order_list_location_enabled_layout).setVisibility(View.GONE);
			findViewById(R.id.order_list_location_disabled_layout).setVisibility(View.VISIBLE);
		} else {
			locationclient = new LocationClient(this, this, this);
			locationclient.connect();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Static flag set true here and false in onStop, so it tracks whether this screen is
		// visible.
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
		// Updates are removed before the client disconnects. An IllegalStateException from either
		// call is only logged, so the rest of onStop still runs.
		try {
			if (locationclient != null) {
				locationclient.removeLocationUpdates(this);
				locationclient.disconnect();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	private void intiateView() {
		findViewById(R.id.order_list_outlet_back_imageview).setOnClickListener(this);
		findViewById(R.id.order_list_outlet_edit_textview).setOnClickListener(this);
		progressWheel = (ProgressWheel) findViewById(R.id.order_list_activity_progress_bar);
		orderSearchEdtTxt = (EldetecEditText) findViewById(R.id.order_list_outlet_search_edittext);
		orderSearchEdtTxt.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {
				// Filtering runs on every edit, lowercased with the default locale. Before the
				// first successful fetch listAdapter is null and typing has no effect.
				String text = orderSearchEdtTxt.getText().toString().toLowerCase(Locale.getDefault());
				if (listAdapter != null) {
					listAdapter.filter(text);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}
		});

		orderListView = (ListView) findViewById(R.id.order_list_outlet_search_listview);
		orderListView.setOnItemClickListener(this);
		findViewById(R.id.order_list_outlet_search_imageview).setOnClickListener(this);
		findViewById(R.id.order_list_activity_enter_manually_location).setOnClickListener(this);
		noLocationTxtView = (CustomTextView) findViewById(R.id.order_list_activity_enter_manually_location_textview);
		noLocationHeaderTxtView = (CustomBoldTextView) findViewById(R.id.order_list_activity_enter_manually_location_header_textview);
		// The content view set a few lines below replaces the one passed here. The last argument
		// makes the popup focusable so its search field can take keyboard input.
		locationPopUpWindow = new PopupWindow(layoutOfPopup, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		selectLocationView = mLayoutInflater.inflate(R.layout.online_order_select_location_popupwindow, null);
		locationPopUpWindow.setAnimationStyle(R.style.AnimationPopup);
		locationPopUpWindow.setContentView(selectLocationView);
		locationPopUpWindow.setBackgroundDrawable(new BitmapDrawable());
		locationSearchEdtTxt = (EldetecEditText) selectLocationView
				.findViewById(R.id.online_order_select_location_edittext);
		locationListView = (ListView) selectLocationView.findViewById(R.id.online_order_select_location_listview);
		locationListView.setOnItemClickListener(this);
		selectLocationView.findViewById(R.id.online_order_location_selector_back_imageview).setOnClickListener(this);

		locationSearchEdtTxt.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {
				// locationTag is updated on every edit even when no task is started. A running
				// task reads the field only when it builds its URL, so it may see text typed after
				// it began.
				locationTag = locationSearchEdtTxt.getText().toString().toLowerCase(Locale.getDefault());
				Log.v("OrderListActivity.java", "locationTag :- " + locationTag);
				if (isSearchIdle == true) {
					isSearchIdle = false;
					// From Honeycomb on, execute() runs tasks one after another on a single
					// executor; the thread pool lets this search run alongside a MyAsyncTask
					// fetch.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						new getLocationTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					} else {
						new getLocationTask().execute();
					}
				}

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}
		});
		outletNametxtView = (CustomTextView) findViewById(R.id.order_list_outlet_name_textview);
		outletSubZoneTxView = (CustomTextView) findViewById(R.id.order_list_outlet_subzone_textview);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_list_outlet_back_imageview:
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			break;
		// The edit link and the enter-manually button do the same thing: force the keyboard open,
		// focus the popup's field and drop the popup below the header divider.
		case R.id.order_list_outlet_edit_textview:
			inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0); // shows the soft keyboard
			locationSearchEdtTxt.requestFocus();
			locationPopUpWindow.showAsDropDown(findViewById(R.id.order_list_header_divider_view), 0, 0);
			break;
		case R.id.order_list_activity_enter_manually_location:
			inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			locationSearchEdtTxt.requestFocus();
			locationPopUpWindow.showAsDropDown(findViewById(R.id.order_list_header_divider_view), 0, 0);
			break;
		case R.id.online_order_location_selector_back_imageview:
			// Hides the keyboard only if it was not forced open, then closes the popup if it is
			// showing.
			inputMethodManager.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0); // hides soft keyboard
			if (locationPopUpWindow != null && locationPopUpWindow.isShowing()) {
				locationPopUpWindow.dismiss();
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onBackPressed() {
		// The transition is overridden after super so it applies to the finish that super
		// triggers.
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}

	/**
	 * Both content layouts are hidden while the spinner runs. placeList is cleared so results from
	 * an earlier fetch are not mixed with the new ones.
	 */
	@Override
	public void beforeProcesisng() {
		findViewById(R.id.order_list_location_enabled_layout).setVisibility(View.GONE);
		findViewById(R.id.order_list_location_disabled_layout).setVisibility(View.GONE);
		progressWheel.setVisibility(View.VISIBLE);
		progressWheel.spin();
		placeList.clear();

	}

	@Override
	public void doInBackground() {
		try {
			if (placeName.equals("")) {
				url = "https://api.cityguide.example/delivery/deliveryPlaces/" + cityName + "/" + categoryId + "?&x="
						+ lattitude + "&y=" + longitude;
			} else {
				url = "https://api.cityguide.example/delivery/deliveryPlaces/" + cityName + "/" + categoryId
						+ "?location=" + URLEncoder.encode(placeName, "UTF-8");
			}
			Log.v("OrderListActivity.java", "url :- " + url);
			JSONObject jsonObject = jsonParser.getJSONObjectFromUrl(url);

			// The response needs both a "data" array and a "location" object. A missing key throws
			// JSONException, which is caught, so placeList keeps only the places added before the
			// failure.
			JSONArray orderJsonArray = jsonObject.getJSONArray("data");
			JSONObject addressJsonObject = jsonObject.getJSONObject("location");
			for (int i = 0; i < orderJsonArray.length(); i++) {
				Place place = new Place();
				JSONObject dataJsonObject = orderJsonArray.getJSONObject(i);
				place.setPlaceId(dataJsonObject.getString("id"));
				// vertical_id is stored here and again in the call-count field. onItemClick reads
				// it back from each of those getters as VERTICAL_ID, depending on the branch.
				place.setPlaceCardAccepted(dataJsonObject.getString("vertical_id"));
				place.setPlaceName(dataJsonObject.getString("name"));
				place.setPlaceAddress(dataJsonObject.getString("address"));
				place.setPlaceOnlineOrder(dataJsonObject.getString("delivery_func"));
				place.setPlaceSubZone(dataJsonObject.getString("subzone") + ", "
						+ dataJsonObject.getString("zone"));
				place.setPlaceLattitude(dataJsonObject.getString("lat"));
				place.setPlaceLongitude(dataJsonObject.getString("lng"));
				place.setPlaceDistance(dataJsonObject.getString("distance"));
				place.setPlaceMinAmount(dataJsonObject.getString("min_delivery_amount"));
				place.setPlaceDeliveryTime(dataJsonObject.getString("delivery_time"));
				place.setPlaceCusines(dataJsonObject.getString("line"));
				place.setPlaceRating(dataJsonObject.getString("rating"));
				place.setPlaceCostValue(dataJsonObject.getString("cost"));
				place.setPlaceType(dataJsonObject.getString("search_string"));
				place.setPlaceCallCount(dataJsonObject.getString("vertical_id"));
				// The setters don't match their keys: the message and status of
				// delivery_time_status go into the menu-count and online-order-available fields,
				// and menu_count goes into the vote count. onItemClick relies on the status string
				// being "true".
				place.setPlaceMenuCount((dataJsonObject.getJSONObject("delivery_time_status"))
						.getString("msg"));
				place.setPlaceOnlineOrderAvailable((dataJsonObject.getJSONObject("delivery_time_status"))
						.getString("status"));
				// getBoolean accepts a JSON boolean or the strings "true" and "false"; any other
				// value throws JSONException and ends the loop.
				place.setPlaceOnlineOrderDiscount(dataJsonObject.getBoolean("discount"));
				place.setPlaceVoteCount(dataJsonObject.getString("menu_count"));
				placeList.add(place);
			}
			// When the server resolves a location, its name replaces placeName. That means a
			// coordinate search switches every later fetch on this screen to a name search.
			if (addressJsonObject.getString("status").equals("true")) {
				placeName = addressJsonObject.getString("name");
				placeSubZone = addressJsonObject.getString("locality");
			}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();

		} catch (NullPointerException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onTaskComplete() {
		// The header is refreshed even when the fetch failed, showing the last known placeName and
		// placeSubZone.
		outletNametxtView.setText(placeName);
		outletSubZoneTxView.setText(placeSubZone);
		if (placeList.size() != 0) {
			// A new adapter is built on each fetch, so filter text typed against the old list is
			// not carried over.
			listAdapter = new OnlineOrderPlaceAdapter(this, placeList, lattitude, longitude);
			orderListView.setAdapter(listAdapter);
			findViewById(R.id.order_list_location_enabled_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.order_list_location_disabled_layout).setVisibility(View.GONE);
		} else {
			findViewById(R.id.order_list_location_enabled_layout).setVisibility(View.GONE);
			findViewById(R.id.order_list_location_disabled_layout).setVisibility(View.VISIBLE);
			noLocationTxtView.setText("Please select another location manually");
			noLocationHeaderTxtView
					.setText("We are sorry there are no restaurants available that deliver to your current location. ");
		}
		progressWheel.setVisibility(View.GONE);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent == orderListView) {
			// Only outlets whose status string is "true" react to a click. If delivery_func is "1"
			// the menu screen opens; otherwise the chat screen opens with the outlet as its
			// entity. Any other status ignores the click.
			if (placeList.get(position).getPlaceOnlineOrderAvailable().equals("true")) {
				if (placeList.get(position).getPlaceOnlineOrder().equals("1")) {
					Intent intent = new Intent(getApplicationContext(), RestaurantMenuActivity.class);
					intent.putExtra("OUTLET_NAME", placeList.get(position).getPlaceName());
					intent.putExtra("OUTLET_ID", placeList.get(position).getPlaceId());
					intent.putExtra("OUTLET_ADDRESS", placeList.get(position).getPlaceAddress());
					intent.putExtra("CATEGORY_ID", categoryId);
					intent.putExtra("VERTICAL_ID", placeList.get(position).getPlaceCallCount());
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
				} else {
					Intent intent = new Intent(getApplicationContext(), RestaurantChatScreen.class);
					intent.putExtra("VERTICAL_ID", placeList.get(position).getPlaceCardAccepted());
					intent.putExtra("ENTITY_ID", placeList.get(position).getPlaceId());
					intent.putExtra("ENTITY_TYPE", "OUTLET");
					intent.putExtra("SEARCH_TAG", "");
					intent.putExtra("CHAT_CITY", cityName);
					intent.putExtra("CHAT_ID", "0");
					intent.putExtra("ONLINE_ORDER_AVAILABLE", "true");
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
				}
			}
		} else if (parent == locationListView) {
			// Keeps the text before the first comma. Example: "Sector 5, Salt Lake" becomes
			// "Sector 5", and the part after the comma is not kept. parent_locality becomes the
			// subzone shown under it.
			if (locationList.get(position).getSearchObjectName().contains(",")) {
				placeName = locationList.get(position).getSearchObjectName()
						.substring(0, locationList.get(position).getSearchObjectName().indexOf(','));
			} else {
				placeName = locationList.get(position).getSearchObjectName();
			}
			placeSubZone = locationList.get(position).getSearchObjectRoute();
			outletNametxtView.setText(placeName);
			outletSubZoneTxView.setText(placeSubZone);
			// The keyboard is hidden and the popup closed before the fetch starts, so the spinner
			// from beforeProcesisng is visible.
			inputMethodManager.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0); // hides soft keyboard
			if (locationPopUpWindow != null && locationPopUpWindow.isShowing()) {
				locationPopUpWindow.dismiss();
			}
			// placeName is now non-empty, so this fetch queries by location name, not coordinates.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				new MyAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				new MyAsyncTask(this).execute();
			}
		}

	}

	/**
	 * This Asynctask is used to get the Remote locations which last entered by
	 * user, uses a separate thread in AsyncTask to avoid blocking of UI Thread
	 * 
	 * 
	 */
	private class getLocationTask extends AsyncTask<Void, Void, JSONArray> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The old suggestions are cleared and the list hidden behind a progress bar until
			// onPostExecute fills it again.
			locationList.clear();
			selectLocationView.findViewById(R.id.online_order_select_location_progressbar).setVisibility(View.VISIBLE);
			locationListView.setVisibility(View.GONE);
		}

		@Override
		protected JSONArray doInBackground(Void... params) {
			JSONArray locationArray = null;
			try {
				// The suggestion query is the current locationTag, URL-encoded as UTF-8, scoped to
				// cityName.
				String placeUrl = "https://api.cityguide.example/city/getCityLocations/" + cityName + "?input="
						+ URLEncoder.encode(locationTag, "UTF-8");
				Log.v("OrderListActivity.java", "placeUrl :- " + placeUrl);
				locationArray = jsonParser.getJSONObjectFromUrl(placeUrl).getJSONArray("data");
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Null is returned when any of the caught exceptions occurs before the array is read.
			return locationArray;
		}

		@Override
		protected void onPostExecute(JSONArray result) {
			super.onPostExecute(result);
			try {
				// A null result throws NullPointerException on the first length call, which is
				// caught, so no adapter is set and the list stays hidden.
				for (int i = 0; i < result.length(); i++) {
					SearchObject location = new SearchObject();
					location.setSearchObjectName(result.getJSONObject(i).getString("name"));
					location.setSearchObjectRoute(result.getJSONObject(i).getString("parent_locality"));
					locationList.add(location);
				}
				// A new adapter is built over the shared locationList, which onPreExecute cleared
				// before this task ran.
				locationAdapter = new OnlineOrderLocationAdapter(OrderListActivity.this, locationList);
				locationListView.setAdapter(locationAdapter);
				selectLocationView.findViewById(R.id.online_order_select_location_progressbar).setVisibility(
						View.GONE);
				locationListView.setVisibility(View.VISIBLE);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			// allow the next search even when this one failed
			isSearchIdle = true;

			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}

	}

	@Override
	public void onLocationChanged(Location location) {
		// The fix is saved for the next onCreate, but lattitude and longitude are left unchanged
		// here. Updates are removed after the first callback, so only one fix is recorded.
		Utiities.SaveStringPreferences(this, "CURRENT_LATTITUDE", String.valueOf(location.getLatitude()));
		Utiities.SaveStringPreferences(this, "CURRENT_LONGITUDE", String.valueOf(location.getLongitude()));
		locationclient.removeLocationUpdates(this);
	}

	/**
	 * Connection failures are ignored, so the screen keeps the layouts set in onCreate and no
	 * fetch starts from this path.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult arg0) {

	}

	@Override
	public void onConnected(Bundle arg0) {
		// The whole body runs only while the client is connected. An IllegalStateException from
		// the client is logged and skipped.
		try {
			if (locationclient != null) {
				if (locationclient.isConnected()) {
					// A last known fix updates both the fields and the preferences before the
					// fetch below, so the query uses it.
					Location location = locationclient.getLastLocation();
					if (location != null) {
						lattitude = location.getLatitude();
						longitude = location.getLongitude();
						Utiities.SaveStringPreferences(this, "CURRENT_LATTITUDE",
								String.valueOf(location.getLatitude()));
						Utiities.SaveStringPreferences(this, "CURRENT_LONGITUDE",
								String.valueOf(location.getLongitude()));
					} else {
						// With no last fix, updates are requested at high accuracy every 100 ms
						// with no minimum distance. onLocationChanged keeps the first one and
						// stops updates.
						locationrequest = new LocationRequest();
						locationrequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
						locationrequest.setInterval(100);
						locationrequest.setSmallestDisplacement(0);
						locationclient.requestLocationUpdates(locationrequest, this);
					}

					// The fetch starts whether or not a last fix was found. Without one it uses
					// the coordinates loaded from preferences in onCreate.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						new MyAsyncTask(OrderListActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					} else {
						new MyAsyncTask(OrderListActivity.this).execute();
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
}
