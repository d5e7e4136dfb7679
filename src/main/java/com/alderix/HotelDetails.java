/*
 * Shows one hotel or salon outlet. onCreate reads the outlet id, city, vertical and chat flag from
 * the launching intent and fills a missing city, the user's position and the user id from stored
 * preferences. When online, it runs MyAsyncTask with this activity as the listener for
 * beforeProcesisng, doInBackground and onTaskComplete. doInBackground stores the fetched JSON in
 * jsonObject, place, photoList, dealsJsonArray and phoneList, and onTaskComplete reads those same
 * fields to build the phone, photo, attribute and deal views, so it must run after the fetch.
 * Click handlers open the dialer, map directions, chat, and a date picker whose choice rewrites
 * the check-in or check-out text.
 */
package com.alderix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.timessquare.CalendarPickerView;
import com.eldetec.adpater.GridViewImageAdapter;
import com.eldetec.constant.Utiities;
import com.eldetec.network.AsyncTaskCompleteListener;
import com.eldetec.network.ConnectionDetector;
import com.eldetec.network.JsonParser;
import com.eldetec.network.MyAsyncTask;
import com.eldetec.objects.Place;
import com.eldetec.widgets.CustomBoldTextView;
import com.eldetec.widgets.CustomTextView;
import com.eldetec.widgets.ProgressWheel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotelDetails extends Activity implements View.OnClickListener,
		AsyncTaskCompleteListener,CalendarPickerView.OnDateSelectedListener{
	
	private ConnectionDetector cd;
	private JsonParser jsonParser;
	
	private Intent intent = null;
	private Place place;
	/**
	 * Photo URLs appended by doInBackground; onTaskComplete builds the photo grid only when this
	 * list is non-empty.
	 */
	private ArrayList<String> photoList;
	private JSONObject jsonObject;
	/**
	 * photoJsonArray is assigned in onTaskComplete, while the loop in doInBackground uses a local
	 * of the same name. dealsJsonArray stays null unless the deals status is "true", and
	 * onTaskComplete uses that null to skip building deal views.
	 */
	private JSONArray photoJsonArray, dealsJsonArray;
	private Bundle bundle;
	/**
	 * outletId, cityName and verticalId come from intent extras, and cityName falls back to the
	 * CITY_TITLE preference. Position and userId are always read from preferences, and detailsUrl
	 * is built inside doInBackground.
	 */
	private String outletId, detailsUrl,cityName,verticalId,currentLattitude,currentLongitude,userId;
	
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private LayoutInflater inflater;
	/**
	 * Phone numbers split on commas; null when the response's phone string is empty, and null or
	 * empty hides the call icon.
	 */
	private String[] phoneList;
	
	private ProgressDialog dialog;
	private CustomBoldTextView hotelNameTxtView, hotelSubZoneTxtView,	hotelRatingTxtView;
	private CustomTextView hotelVoteTxtView, hotelAddressTxtView;
	private CustomTextView checkInTxtView, checkOutTxtView;
	private GridView photoGridView;
	private LinearLayout callContainerLayout,containerLayout,dealContainerLayout;
	private ProgressWheel progressWheel;
	
	private LinearLayout.LayoutParams flowparams;
	
	/**
	 * Pixel width of each photo grid column, a quarter of the screen width minus 20; a
	 * 1080-pixel-wide screen gives 270 - 20 = 250.
	 */
	private int size;
	private CalendarPickerView dialogView;
    private AlertDialog theDialog;
    /**
     * nextYear is the picker's end bound, one year ahead. pickedDate is both the picker's start
     * bound and the latest selection. currentDate is advanced one day in intitateViews to give the
     * default check-out.
     */
    private Calendar nextYear;
    private Calendar pickedDate;
    private Calendar currentDate;
    /**
     * Chooses which text view the next date selection updates: "checkout" updates check-out, and
     * any other value updates check-in.
     */
    private String checkInorOut="checkin";
	/**
	 * isChat holds the FROM_CHAT extra; "true" makes the chat icon hand a result back instead of
	 * opening a chat screen.
	 */
	private String checkInString="",checkOutString="",isChat;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotel_details);

		EldeTecApplication application = (EldeTecApplication) getApplication();

		// getTracker is called only for its effect on the application; the returned tracker is not
		// kept.
		application.getTracker(EldeTecApplication.TrackerName.APP_TRACKER);

		jsonParser = new JsonParser();
		place = new Place();
		photoList = new ArrayList<String>();
		cd = new ConnectionDetector(getApplicationContext());
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		nextYear = Calendar.getInstance();
	    pickedDate = Calendar.getInstance();
	    currentDate = Calendar.getInstance();
	    nextYear.add(Calendar.YEAR, 1);
		size = (displaymetrics.widthPixels / 4) - 20;
		bundle = getIntent().getExtras();
		if (bundle != null) {
			outletId = bundle.getString("ID");
			cityName= bundle.getString("CITY_NAME");
			verticalId  = bundle.getString("OUTLET_TYPE");
			isChat = bundle.getString("FROM_CHAT");
		}
		dialog = new ProgressDialog(this);
		// Must run after the extras and calendars above are set, because it reads verticalId and
		// currentDate.
		intitateViews();
		
		// A missing CITY_NAME extra falls back to the stored city title.
		if(cityName==null)
			cityName= Utiities.loadStringPreference(HotelDetails.this, "CITY_TITLE");
		currentLattitude= Utiities.loadStringPreference(HotelDetails.this, "CURRENT_LATTITUDE");
		currentLongitude = Utiities.loadStringPreference(HotelDetails.this, "CURRENT_LONGITUDE");
		userId= Utiities.loadStringPreference(HotelDetails.this, "USER_ID");
			
		flowparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
	// Deal rows added in onTaskComplete use these params: full width, wrapped height and a
	// 10-pixel bottom margin.
	flowparams.setMargins(0, 0, 0, 10);
	
	if (cd.isConnectingToInternet()) {
		// On API 11 and above the task goes to the thread pool executor so it can run beside other
		// AsyncTasks; older versions use plain execute.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			new MyAsyncTask(HotelDetails.this).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		else
			new MyAsyncTask(HotelDetails.this).execute(new Void[0]);
	} else {
		// Offline, only a message is shown; no request is made and nothing here retries it.
		Utiities.showMessage(getApplicationContext(),getResources().getString(R.string.no_internet_connection));
	}
}

	
	@Override
	protected void onStart() {
		super.onStart();
		
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {

		super.onStop();
		// Clears the shared foreground flag that onResume sets.
		EldeTecApplication.isInForeground = false;
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
		
		// Dismisses the progress dialog so it does not stay attached once the activity is no
		// longer visible.
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}
	
	
	private void intitateViews() {
		
		
		imageLoader = ImageLoader.getInstance();
		
		// Deal images are cached in memory, their views are reset before loading, and a grey
		// placeholder shows while they load.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.resetViewBeforeLoading(true)
				.showImageOnLoading(R.drawable.grey_back).build();

		hotelNameTxtView = (CustomBoldTextView) findViewById(R.id.hotel_details_name_textview);
		hotelSubZoneTxtView = (CustomBoldTextView) findViewById(R.id.hotel_details_subzone_textview);
		hotelRatingTxtView = (CustomBoldTextView) findViewById(R.id.hotel_details_rating_textview_1);
		hotelVoteTxtView = (CustomTextView) findViewById(R.id.hotel_details_vote_textview);
		hotelAddressTxtView = (CustomTextView) findViewById(R.id.hotel_linear_address_textview);
		callContainerLayout = (LinearLayout) findViewById(R.id.hotel_linear_call_container_layout);
		containerLayout = (LinearLayout) findViewById(R.id.hotel_linear_container_layout);
		dealContainerLayout= (LinearLayout) findViewById(R.id.hotel_details_deal_container_layout);
		photoGridView = (GridView) findViewById(R.id.hotel_photo_grid_view);
		photoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Any photo tap opens the full-screen viewer for this outlet and vertical;
						// POSITION and CITY_NAME are sent as empty strings.
						Intent i = new Intent(getApplicationContext(),
								FullScreenViewActivity.class);
						i.putExtra("TYPE","photos");
						i.putExtra("VERTICAL_TYPE", verticalId);
						i.putExtra("ID",place.getPlaceId());
						i.putExtra("CITY_NAME", "");
						i.putExtra("POSITION", "");
						startActivity(i);
					}
				});
		
		progressWheel = (ProgressWheel) findViewById(R.id.hotel_details_progress_bar);
		findViewById(R.id.hotel_details_screen_back_imageview).setOnClickListener(this);
		findViewById(R.id.hotel_linear_address_layout).setOnClickListener(this);
		findViewById(R.id.hotel_details_chat_information_call_imageview).setOnClickListener(this);
		findViewById(R.id.hotel_details_chat_information_chat_imagview).setOnClickListener(this);
		checkInTxtView = (CustomTextView) findViewById(R.id.hotel_details_deals_checkin_textview);
		checkOutTxtView = (CustomTextView) findViewById(R.id.hotel_details_deals_checkout_textview);
		findViewById(R.id.hotel_details_checkin_linear_layout).setOnClickListener(this);
		findViewById(R.id.hotel_details_checkout_linear_layout).setOnClickListener(this);
		findViewById(R.id.hotel_details_view_deal_layout).setOnClickListener(this);
		// The default check-in is today as day-month-year without zero padding, so day 5 of month
		// index 2 gives "5-3-" followed by the year; MONTH is zero-based, hence the +1.
		checkInString=currentDate.get(Calendar.DATE)+"-"+(currentDate.get(Calendar.MONTH)+1)+"-"+currentDate.get(Calendar.YEAR);
		Log.e("HotelDetails.java", "checkInString :- "+checkInString);
		checkInTxtView.setText(checkInString);
		// Adds one day to currentDate, rolling over the month and year, so check-out defaults to
		// tomorrow; currentDate stays advanced afterwards.
		currentDate.add(Calendar.DATE,1);
		checkOutString=currentDate.get(Calendar.DATE)+"-"+(currentDate.get(Calendar.MONTH)+1)+"-"+currentDate.get(Calendar.YEAR);
		checkOutTxtView.setText(checkOutString);
		// The check-in/check-out deals section stays visible only for vertical "3", the same value
		// that selects the hotel endpoint in doInBackground.
		if(!verticalId.equals("3")){
			findViewById(R.id.hotel_details_deals_layout).setVisibility(View.GONE);
		}
	
	}

	@Override
	protected void onResume() {
		
		super.onResume();
		// Reloads the stored user id each time the activity returns to the foreground, and sets
		// the shared foreground flag that onStop clears.
		userId = Utiities.loadStringPreference(HotelDetails.this, "USER_ID");
		EldeTecApplication.isInForeground = true;
	}

	@Override
	public void beforeProcesisng() {
		
		// Hides the details container and spins the wheel; the end of onTaskComplete reverses
		// both.
		findViewById(R.id.hotel_details_main_container).setVisibility(View.GONE);
		progressWheel.setVisibility(View.VISIBLE);
		progressWheel.spin();
	}

	@Override
	public void doInBackground() {
	
		// Timeout and JSON errors are only logged and keep whatever was set before the failure. A
		// NullPointerException, such as one from a null jsonObject, finishes the activity.
		try {
			Log.v("resturantDetailsUrl verticalId",verticalId);
			// Vertical "3" uses the hotel details endpoint and any other value uses the salon
			// endpoint; both take city and outlet id as path parts and user id and position as
			// query parameters.
			if(verticalId.equals("3")){
				detailsUrl = "https://api.example/hotel/details/"+ cityName+ "/"+outletId+"?type=json&user=" +userId+"&x="+currentLattitude+"&y="+currentLongitude;
			}else{
				detailsUrl = "https://api.example/salon_details/"+ cityName+ "/"+outletId+"?type=json&user=" +userId+"&x="+currentLattitude+"&y="+currentLongitude;
			}
			Log.v("resturantDetailsUrl ghjgjfghjgfjghjfg",detailsUrl);
			jsonObject = jsonParser.getJSONObjectFromUrl(detailsUrl);
			// Copies fields from the data object, the root and the switches object into place. Any
			// missing key throws JSONException, which skips every later step, including photos,
			// deals and phones.
			place.setPlaceId(jsonObject.getJSONObject("data").getString("id"));
			place.setPlaceName(jsonObject.getJSONObject("data").getString("name"));
			place.setPlaceSubZone(jsonObject.getJSONObject("data").getString("subtext"));
			place.setPlaceRating(jsonObject.getJSONObject("data").getString("rating"));
			place.setPlaceVoteCount(jsonObject.getJSONObject("data").getString("votes"));
			place.setPlaceBookMarked(jsonObject.getString("bookmark"));
			place.setPlaceLoved(jsonObject.getString("loved"));
			place.setPlaceAddress(jsonObject.getJSONObject("switches").getString("address"));
			place.setPlaceLattitude(jsonObject.getJSONObject("switches").getString("x_coordinate"));
			place.setPlaceLongitude(jsonObject.getJSONObject("switches").getString("y_coordinate"));
			
			// Collect the photo URLs, if the outlet has photos
			if (jsonObject.getJSONObject("switches").getString("photos").equals("true")) {
				// photos is compared as the string "true"; only then is photodata read, one URL
				// per entry.
				JSONArray photoJsonArray = jsonObject.getJSONObject("switches").getJSONArray("photodata");
				for (int i = 0; i < photoJsonArray.length(); i++) {
					photoList.add(photoJsonArray.getString(i));
				}
			}
			
			// Keep the deals, if any are available
			if(jsonObject.getJSONObject("deals").getString("status").equals("true")){
				// Left null when the status is not the string "true", which tells onTaskComplete
				// to skip deals.
				dealsJsonArray= jsonObject.getJSONObject("deals").getJSONArray("data");
			}
			
			// An empty phone string leaves phoneList null; otherwise "111,222" splits into two
			// entries, with no trimming of spaces.
			if (!jsonObject.getJSONObject("switches").getString("phone").equals("")) {
				phoneList = jsonObject.getJSONObject("switches").getString("phone").split(",");
			}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
		}

		catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
			finish();
		}
	}

	@Override
	public void onTaskComplete() {
		// Reads the fields filled by doInBackground; name, subtext and address are read again from
		// jsonObject rather than from place.
		try {
			hotelNameTxtView.setText(jsonObject.getJSONObject("data").getString("name"));
			hotelSubZoneTxtView.setText(jsonObject.getJSONObject("data").getString("subtext"));
			hotelAddressTxtView.setText(jsonObject.getJSONObject("switches").getString("address"));
			// The length of this array is checked near the end of this method to show the photo
			// section.
			photoJsonArray = jsonObject.getJSONObject("switches").getJSONArray("photodata");
			// The call icon shows only when at least one phone number was parsed.
			if (phoneList == null || phoneList.length == 0) {
				findViewById(R.id.hotel_details_chat_information_call_imageview).setVisibility(View.GONE);
			}else{
				findViewById(R.id.hotel_details_chat_information_call_imageview).setVisibility(View.VISIBLE);
			}
			place.getPlaceLattitude().equals("0");
			// Votes are shown only when not the string "0", and the rating text is replaced only
			// when not "0.0"; otherwise those views keep what the layout defines.
			if (!jsonObject.getJSONObject("data").getString("votes").equals("0")) {
				hotelVoteTxtView.setVisibility(View.VISIBLE);
				hotelVoteTxtView.setText(jsonObject.getJSONObject("data").getString("votes") + " Votes");
			}
			if (!jsonObject.getJSONObject("data").getString("rating").equals("0.0")) {
				hotelRatingTxtView.setText(jsonObject.getJSONObject("data").getString("rating"));
			}
			CustomTextView mTxtPhone1;
			// Clears earlier rows first so the container holds exactly one row per entry in
			// phoneList.
			callContainerLayout.removeAllViews();
			for (int j = 0; phoneList != null && j < phoneList.length; j++) {
				// Each row keeps its number as its tag; a tap opens the dialer prefilled through a
				// tel: URI, which does not place the call by itself.
				final View callview = getLayoutInflater().inflate(R.layout.restaurant_details_call_layout,null);
				callview.setTag(phoneList[j]);
				mTxtPhone1 = (CustomTextView) callview.findViewById(R.id.restaurant_phone_item_textview);
				mTxtPhone1.setText(phoneList[j]);
				callview.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_DIAL);
						intent.setData(Uri.parse("tel:" + callview.getTag().toString()));
						startActivity(intent);
					}
				});
				callContainerLayout.addView(callview);
			}
			
			// The grid is configured and filled only when photos were collected, and the adapter
			// gets the column size computed in onCreate.
			if (photoList.size() != 0) {
				findViewById(R.id.hotel_linear_photo_layout).setVisibility(View.VISIBLE);
				initilizeGridLayout(photoGridView);
				GridViewImageAdapter adapter = new GridViewImageAdapter(
						HotelDetails.this, photoList, size);
				photoGridView.setAdapter(adapter);
				photoGridView.setVisibility(View.VISIBLE);
			}
			// A missing attributes array throws JSONException, which skips the deals and leaves
			// the wheel spinning and the container hidden.
			JSONArray jsonArray = jsonObject.getJSONArray("attributes");
			for (int i = 0; i < jsonArray.length(); i++) {
				// Entries with an empty string value are skipped. Values are HTML rendered with
				// Html.fromHtml, and a "Charges" title gets the R.string.Rs text and a space as a
				// prefix.
				if (!jsonArray.getJSONObject(i).getString("string").equals("")) {
				
					View itemView = inflater.inflate(
							R.layout.vertical_details_item_layout, null);
					CustomBoldTextView attributeTitleTxtView = (CustomBoldTextView) itemView.findViewById(R.id.vertical_details_item_title_textview);
					CustomTextView attributeValueTxtView = (CustomTextView) itemView.findViewById(R.id.vertical_details_item_desc_textview);
					// This inner catch keeps one bad attribute from stopping the rest; its row is
					// still added, possibly half filled.
					try {
						attributeTitleTxtView.setText(jsonArray.getJSONObject(i).getString("title"));
						if (jsonArray.getJSONObject(i).getString("title").equals("Charges")) {
							attributeValueTxtView.setText(getString(R.string.Rs) + " "+ Html.fromHtml(jsonArray.getJSONObject(i).getString("string")));
						} else {
							attributeValueTxtView.setText(Html.fromHtml(jsonArray.getJSONObject(i).getString("string")));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					containerLayout.addView(itemView);
				}
			}
			
			
			// Show the deals, if any were loaded
			try {
				if(dealsJsonArray!=null)
					for (int i = 0; i < dealsJsonArray.length(); i++) {
						final View vi = getLayoutInflater().inflate(R.layout.hotel_deals_item_layout,null);
						
						// Each deal view's tag holds its link, which its view-deal button opens
						// with ACTION_VIEW; a missing handler is caught and only logged.
						vi.setTag(dealsJsonArray.getJSONObject(i).getString("link"));
						ImageView dealImageView= (ImageView) vi.findViewById(R.id.hotel_deals_item_imageview);
						CustomTextView dealTxtView = (CustomTextView) vi.findViewById(R.id.hotel_deals_item_tag_textview);
						CustomTextView dealPriceTxtView = (CustomTextView) vi.findViewById(R.id.hotel_deals_item_price_textview);
						dealTxtView.setText(dealsJsonArray.getJSONObject(i).getString("description"));
						// The price is the currency symbol, a space, then price_str, for example
						// "$ 120".
						dealPriceTxtView.setText(dealsJsonArray.getJSONObject(i).getString("currency_sym")+" "+dealsJsonArray.getJSONObject(i).getString("price_str"));
						// Images load only for a non-empty image URL; otherwise the view keeps its
						// layout image.
						if (!dealsJsonArray.getJSONObject(i).getString("image").equals("")) {
							imageLoader.displayImage(dealsJsonArray.getJSONObject(i).getString("image"),dealImageView, options);
						} 
						vi.findViewById(R.id.hotel_deals_item_view_deal_layout).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(vi.getTag()+""));
									startActivity(intent);

								} catch (ActivityNotFoundException e) {
									e.printStackTrace();
								}
							}
						});
						dealContainerLayout.addView(vi, flowparams);
					}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			if (photoJsonArray.length() != 0) {
				findViewById(R.id.hotel_linear_photo_layout).setVisibility(View.VISIBLE);
			}
			// Reached only when nothing above threw: the wheel stops and hides, and the details
			// container appears.
			progressWheel.stopSpinning();
			progressWheel.setVisibility(View.GONE);
			findViewById(R.id.hotel_details_main_container).setVisibility(View.VISIBLE);
		} catch (NullPointerException e) {
			// A NullPointerException closes the screen, while a JSONException is only logged and
			// leaves the wheel showing.
			e.printStackTrace();
			finish();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs after either catch, so the progress dialog is dismissed whatever happened above.
		if (dialog.isShowing())
			dialog.dismiss();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The back icon finishes with the same slide-left transition as onBackPressed.
		case R.id.hotel_details_screen_back_imageview:
			finish();
			overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_left);
			break;
		case R.id.hotel_details_chat_information_call_imageview:
			// The call icon only reveals the phone rows built in onTaskComplete.
			callContainerLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.hotel_details_chat_information_chat_imagview:
			
			// When opened from a chat (FROM_CHAT "true"), the outlet details go back as a
			// RESULT_OK result and this screen closes. Otherwise a chat screen is started with the
			// same extras.
			if(isChat.equals("true")){
				intent = new Intent();
				intent.putExtra("VERTICAL_ID",verticalId);
				intent.putExtra("ENTITY_ID",place.getPlaceId());
				intent.putExtra("ENTITY_TYPE","OUTLET");
				intent.putExtra("SEARCH_TAG","");
				intent.putExtra("CHAT_CITY",Utiities.loadStringPreference( getApplicationContext(),"CITY_TITLE"));
				intent.putExtra("CHAT_ID","0");
				intent.putExtra("ONLINE_ORDER_AVAILABLE", "false");
				setResult(RESULT_OK, intent);
				finish();
				break;
			}else{
				
				intent = new Intent(getApplicationContext(),
								RestaurantChatScreen.class);
						intent.putExtra("VERTICAL_ID",verticalId);
						intent.putExtra("ENTITY_ID",place.getPlaceId());
						intent.putExtra("ENTITY_TYPE","OUTLET");
						intent.putExtra("SEARCH_TAG","");
						intent.putExtra("CHAT_CITY",Utiities.loadStringPreference( getApplicationContext(),"CITY_TITLE"));
						intent.putExtra("CHAT_ID","0");
						intent.putExtra("ONLINE_ORDER_AVAILABLE", "false");
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_right);
				break;
			}	
		case R.id.hotel_linear_address_layout:
			// Opens directions from the stored user position to the outlet's coordinates.
			getLocationDirection();
			break;	
		case R.id.hotel_details_checkin_linear_layout:
			// Records which field onDateSelected should update before the picker opens.
			checkInorOut="checkin";
			getDateSelectorDialog();
			break;
		case R.id.hotel_details_checkout_linear_layout:
			checkInorOut="checkout";
			getDateSelectorDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// No request codes are handled; every result falls through to the default case.
		switch (requestCode) {

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// Uses the same slide-left transition as the back icon.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}

	private void initilizeGridLayout(GridView v) {
		// Gridview configurations
		v.setNumColumns(4);
		// Four columns of the width computed in onCreate, no stretching, 5-pixel gaps and no
		// vertical scroll bar.
		v.setColumnWidth(size);
		v.setStretchMode(GridView.NO_STRETCH);
		v.setHorizontalSpacing(5);
		v.setVerticalSpacing(5);
		v.setVerticalScrollBarEnabled(false);

	}
	
	private void getLocationDirection() {
		// saddr is the stored latitude,longitude of the user and daddr the outlet's, both inserted
		// as strings from preferences and the response.
		Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("http://maps.google.com/maps?saddr="+ currentLattitude + "," + currentLongitude + "&daddr="+ place.getPlaceLattitude() + "," + place.getPlaceLongitude()));
		startActivity(intent);
	}
	
	private void getDateSelectorDialog() {
		
		// A new picker is inflated on every open, ranging from pickedDate up to one year ahead
		// with pickedDate preselected, so after a pick no earlier date can be chosen.
		dialogView =(CalendarPickerView) getLayoutInflater().inflate(R.layout.dialog, null, false);
		dialogView.init(pickedDate.getTime(), nextYear.getTime()).withSelectedDate(new Date(pickedDate.getTimeInMillis()));
		dialogView.setOnDateSelectedListener(this);
		theDialog = new AlertDialog.Builder(this)
        .setTitle("Select a date !")
        .setView(dialogView)
        .setNeutralButton("Dismiss",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            // The Dismiss button only toasts the current selection; the text views change only
            // through onDateSelected.
            String toast = "Selected: " + dialogView.getSelectedDate().getTime();
            Toast.makeText(HotelDetails.this, toast, Toast.LENGTH_SHORT).show();
            dialogInterface.dismiss();
            }}).create();
		theDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
			// Adjusts the picker's size only once the dialog is on screen.
			dialogView.fixDialogDimens();
			}});
		theDialog.show();
	}
	
	@Override
	public void onDateSelected(Date date) {
		// Copies the picker's selection into pickedDate, which also becomes the next picker's
		// start. Picking day 9 of month index 5 writes "9-6-" plus the year into the field chosen
		// by checkInorOut.
		pickedDate.setTimeInMillis(dialogView.getSelectedDate().getTime());
		if(checkInorOut.equals("checkout")){
			checkOutString=pickedDate.get(Calendar.DATE)+"-"+(pickedDate.get(Calendar.MONTH)+1)+"-"+pickedDate.get(Calendar.YEAR);
			checkOutTxtView.setText(checkOutString);
		}else{
			checkInString=pickedDate.get(Calendar.DATE)+"-"+(pickedDate.get(Calendar.MONTH)+1)+"-"+pickedDate.get(Calendar.YEAR);
			checkInTxtView.setText(checkInString);
		}
		// Closes the picker right after a single pick.
		theDialog.dismiss();
	}

	@Override
	public void onDateUnselected(Date date) {
		
	}
}
