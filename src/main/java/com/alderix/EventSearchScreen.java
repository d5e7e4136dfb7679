/*
 * Shows a paged list of events for the city saved in preferences, fetched as JSON from a remote
 * endpoint and narrowed by category, location, date and a nearby toggle. onCreate reads the extras
 * and preferences, inititateViews builds the list header and two popups, and then
 * LoadEventsSection fetches the first page if a connection exists. The click handlers only change
 * the shared filter strings eventSort, eventVertical and eventLocation. The background tasks read
 * those strings, along with the coordinates and the nearby checkbox, to build each request URL.
 * Scrolling to the end runs LoadMoreEventsSection, which moves the shared pageOffset forward and
 * appends rows to the same eventsList that the adapter shows.
 */
package com.alderix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.squareup.timessquare.CalendarPickerView;
import com.squareup.timessquare.CalendarPickerView.OnDateSelectedListener;
import com.eldetec.adpater.DESearchAdapter;
import com.eldetec.adpater.EventsAdapter;
import com.eldetec.constant.Utiities;
import com.eldetec.network.ConnectionDetector;
import com.eldetec.network.JsonParser;
import com.eldetec.objects.OEG;
import com.eldetec.objects.SearchObject;
import com.eldetec.widgets.CheckableRelativeLayout;
import com.eldetec.widgets.CustomTextView;
import com.eldetec.widgets.LoadMoreListView;
import com.eldetec.widgets.LoadMoreListView.OnLoadMoreListener;
import com.eldetec.widgets.ProgressWheel;
import com.eldetec.widgets.EldetecCheckedTextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click, item-click and calendar listener, so every control registered
 * with this goes through the one id switch in onClick.
 */
public class EventSearchScreen extends Activity implements OnItemClickListener,OnClickListener,OnDateSelectedListener{
	private LoadMoreListView eventListView;
	/**
	 * The one list behind EventsAdapter. A full load clears and refills it, and a load-more
	 * appends to it. Its size modulo 10 decides whether another page is requested.
	 */
	private ArrayList<OEG> eventsList;
	
	private EventsAdapter eventsAdapter;
	/**
	 * Holds the filter data once it has been fetched. While it is null, LoadEventsSection fetches
	 * categories and locations. After it is set, later loads skip that request.
	 */
	private JSONObject eventSearchJsonObject;
	private Bundle bundle;
	/**
	 * Route of the selected category, or "" for none. It is sent as the vertical query parameter
	 * and compared against each category route when the rows are rebuilt.
	 */
	private String eventVertical = "";
	private CustomTextView headingTxtView;
	
	/**
	 * Filled once from the filter endpoint. Categories feed createDealFilterScreen and locations
	 * feed createOfferLocationScreen.
	 */
	private ArrayList<SearchObject> eventsCatagoryList;
	private ArrayList<SearchObject> eventsLocationList;
	
	private View offerListHeaderView;
	private LayoutInflater inflater;
	private PopupWindow offerFilterPopupWindow;
	private View offerFilterView;
	private LinearLayout layoutOfPopup;
	private ImageView offerListFilterImageView;
	
	private LinearLayout offerCatagoryLinear;
	private CustomTextView offerLocationTxtView;
	private ListView offerFilterListView;
	private EldetecCheckedTextView offerTodayChkBox;
	private EldetecCheckedTextView offerTomorrowChkBox;
	private EldetecCheckedTextView offerWeekendChkBox;
	private EldetecCheckedTextView offerSelectDateChkBox;
	private DESearchAdapter deSearchAdapter;
	private Animation animFadein;
	private Animation animFadeOut;
	private CustomTextView offerFilterRatedTxtView;
	private PopupWindow offerFilterSortPopupWindow;
	private View offerFiltersortView;
	private CheckBox offerFilterNearByChkox;
	
	private JSONArray eventJsonArray;
	private JsonParser jsonParser;
	private ConnectionDetector cd;
	
	private ProgressWheel progressWheel;
	
	/**
	 * Parsed from preference strings in onCreate. They are sent as the x and y parameters and
	 * passed to EventsAdapter.
	 */
	double currentLattitude;
	double currentLongitude;
	
	/**
	 * Compared with each location name in createOfferLocationScreen to choose which row starts
	 * checked.
	 */
	private String offerLocation = "";
	private String cityName;
	/**
	 * Name of the chosen location, or "" for none. It is set from the location list and cleared by
	 * either clear action.
	 */
	private String eventLocation = "";
	/**
	 * Date filter sent as filter: "" for all, "today", "tomorrow", "weekend", or a day-month-year
	 * string built in onDateSelected.
	 */
	private String eventSort = "";
	
	  /**
	   * Built in getDateSelectorDialog and read in onDateSelected. today is also reused there as a
	   * scratch calendar.
	   */
	  private  CalendarPickerView dialogView;
	  private  AlertDialog theDialog;
	  private  Calendar today;

	  private  Calendar nextYear;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout's search box and header filter icon are hidden in inititateViews. This screen
		// filters through its list header instead.
		setContentView(R.layout.restaurant_search_screen);
		
		 // Only the tracker is requested here. Activity start and stop are reported to
		 // GoogleAnalytics in onStart and onStop.
		 EldeTecApplication application = (EldeTecApplication) getApplication();
	        application.getTracker(EldeTecApplication.TrackerName.APP_TRACKER);
	        
		jsonParser = new JsonParser();
		eventsList = new ArrayList<OEG>();
		eventsCatagoryList = new ArrayList<SearchObject>();
		eventsLocationList = new ArrayList<SearchObject>();
		
		cd = new ConnectionDetector(getApplicationContext());
		// A "FILTER" extra preselects a category. Its trimmed value becomes eventVertical, which
		// checks the matching row and goes into the first request.
		bundle =  getIntent().getExtras();
		if(bundle !=  null)
			eventVertical = bundle.getString("FILTER", "").trim();
		cityName = Utiities.loadStringPreference(this, "CITY_TITLE");
		// Both coordinate preferences must hold numeric strings. Double.parseDouble throws on
		// anything else, and onCreate would stop before any view is built.
		currentLattitude = Double.parseDouble(Utiities
				.loadStringPreference(this, "CURRENT_LATTITUDE"));
		currentLongitude= Double.parseDouble(Utiities
				.loadStringPreference(this, "CURRENT_LONGITUDE"));
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		animFadein = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.push_up_in);
		animFadeOut = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.push_down_out);
		
		// Must run before the task starts, because onPreExecute and onPostExecute use
		// eventListView, progressWheel and offerListFilterImageView, which are assigned here.
		inititateViews();
		if(cd.isConnectingToInternet()){
			// From HONEYCOMB on, the thread-pool executor lets this first load run beside other
			// AsyncTasks. Older versions fall back to execute().
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				new LoadEventsSection().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			new LoadEventsSection().execute();
	}
	else{
		// Offline start: only a message is shown, the list stays empty and nothing retries on its
		// own.
		Utiities.showMessage(getApplicationContext(), getResources().getString(R.string.no_internet_connection));
	}
	}
	
	
	@Override
	protected void onStart() {
	  super.onStart();
	  GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}
	@Override
	protected void onResume() {

		super.onResume();
	
		// Set in onResume and cleared in onStop rather than onPause, so the flag stays true while
		// the screen is paused but still visible.
		EldeTecApplication.isInForeground = true;
		
	
	}
	
	
	@Override
	protected void onStop() {

		super.onStop();
	
		EldeTecApplication.isInForeground = false;
	  GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
	
	
	/**
	 * Binds the screen, puts the filter header into the list, builds the filter and sort popups,
	 * registers this activity for every id that onClick handles, and wires paging.
	 */
	private void inititateViews(){
		
		eventListView = (LoadMoreListView) findViewById(R.id.vertical_search_listview);
		headingTxtView = (CustomTextView) findViewById(R.id.search_screen_header_txtview);
		headingTxtView.setText("EVENTS");
		
		findViewById(R.id.vertical_search_screen_back_imageview).setOnClickListener(this);
		
		// Inflated against the list with attachToRoot false so it gets list layout params. It is
		// added through addHeaderView before any adapter is set, which older ListView versions
		// require.
		offerListHeaderView = inflater.inflate(R.layout.home_screen_offers_listview_header,
				eventListView, false);

		// Hide the search EditText
		findViewById(R.id.vertical_search_header_edittext_layout).setVisibility(View.GONE);
	
		
			// Hide the filter icon in the screen header
		findViewById(R.id.vertical_search_screen_filter_imageview).setVisibility(View.GONE);

			// Initialize header and add it to list view
			eventListView.addHeaderView(offerListHeaderView);
			
			offerListFilterImageView =  (ImageView) offerListHeaderView.findViewById(R.id.home_screen_offer_filter_imageview);
			offerListFilterImageView.setOnClickListener(this);
			
			// Shows the label of the current date choice (" All ", " Today ", "Tomorrow",
			// "Weekend"), set by the sort menu and the Clear action.
			offerFilterRatedTxtView = (CustomTextView) offerListHeaderView
					.findViewById(R.id.home_screen_offer_today_textview);
			// Its checked state is read on the background thread whenever a URL is built. Clicking
			// it reloads the list.
			offerFilterNearByChkox = (CheckBox) offerListHeaderView
					.findViewById(R.id.home_screen_offer_nearby_textview);
			

			offerListHeaderView.findViewById(R.id.home_screen_offer_rated_textview).setVisibility(View.GONE);
			offerListHeaderView.findViewById(R.id.home_screen_offer_today_linear_layout).setVisibility(View.VISIBLE);
			
			offerListHeaderView.findViewById(R.id.home_screen_offer_today_linear_layout)
					.setOnClickListener(this);
			offerFilterNearByChkox.setOnClickListener(this);
			

			// Focusable, full-width filter panel. Its content is replaced by deal_dialog, and the
			// BitmapDrawable background lets outside touches and the back key close it.
			offerFilterPopupWindow = new PopupWindow(layoutOfPopup,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			offerFilterView = inflater.inflate(
					R.layout.deal_dialog, null);
			// Hides the sort header and section of the shared dialog layout. The header is made
			// visible again each time the filter icon opens the popup.
			offerFilterView.findViewById(R.id.deal_dialog_sort_linear_header_textview).setVisibility(View.GONE);
			offerFilterView.findViewById(R.id.deal_dialog_sort_linear).setVisibility(View.GONE);
			
			offerFilterPopupWindow.setAnimationStyle(R.style.AnimationPopup);
			offerFilterPopupWindow.setContentView(offerFilterView);
			offerFilterPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			
			// offerFilterSort pop up window
			offerFilterSortPopupWindow = new PopupWindow(layoutOfPopup,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			offerFiltersortView = inflater.inflate(
					R.layout.offer_filter_sort_layout, null);
			offerFilterSortPopupWindow.setContentView(offerFiltersortView);
			offerFilterSortPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			
			// offerfilterSort Views
			
			offerFiltersortView.findViewById(
					R.id.offer_filter_sort_layout_today_textview)
					.setOnClickListener(this);
			offerFiltersortView.findViewById(
					R.id.offer_filter_sort_layout_all_textview)
					.setOnClickListener(this);
			offerFiltersortView.findViewById(
					R.id.offer_filter_sort_layout_tomorrow_textview)
					.setOnClickListener(this);
			offerFiltersortView.findViewById(
					R.id.offer_filter_sort_layout_weekend_textview)
					.setOnClickListener(this);
			
			
		
			offerFilterView.findViewById(R.id.home_screen_offer_filter_cross_imageview).setOnClickListener(this);
			offerCatagoryLinear = (LinearLayout) offerFilterView.findViewById(R.id.deal_filter_catagory_linear_layout);
			offerLocationTxtView = (CustomTextView) offerFilterView.findViewById(R.id.deal_filter_location_textview);
			offerFilterListView = (ListView) offerFilterView.findViewById(R.id.offer_filter_location_listview);
			
			// These four checked views act as one radio group. Every handler in onClick checks one
			// of them and unchecks the rest.
			offerTodayChkBox = (EldetecCheckedTextView) offerFilterView.findViewById(R.id.deal_filter_today_checkedtextview);
			offerTodayChkBox.setOnClickListener(this);
			offerTomorrowChkBox = (EldetecCheckedTextView) offerFilterView.findViewById(R.id.deal_filter_tommorow_checkedtextview);
			offerTomorrowChkBox.setOnClickListener(this);
			offerWeekendChkBox = (EldetecCheckedTextView) offerFilterView.findViewById(R.id.deal_filter_weekend_checkedtextview);
			offerWeekendChkBox.setOnClickListener(this);
			
			offerSelectDateChkBox = (EldetecCheckedTextView) offerFilterView.findViewById(R.id.deal_filter_select_date_checkedtextview);
			offerSelectDateChkBox.setOnClickListener(this);
			
			offerFilterView.findViewById(R.id.deal_filter_location_relative).setOnClickListener(this);
			offerFilterView.findViewById(R.id.home_screen_slider_deals_clear_txtview).setOnClickListener(this);
			offerFilterView.findViewById(R.id.home_screen_slider_deals_done_txtview).setOnClickListener(this);
			
			offerFilterView.findViewById(R.id.home_screen_offer_filter_location_cross_imageview).setOnClickListener(this);
			offerFilterView.findViewById(R.id.offer_filter_location_clear_textview).setOnClickListener(this);
			// Spun by LoadEventsSection while a full load runs.
			progressWheel = (ProgressWheel) findViewById(R.id.restaurant_details_progress_bar);
			
			findViewById(R.id.vertical_search_no_result_chat_textview).setOnClickListener(this);
			
			
		
		
		eventListView.setOnLoadMoreListener(new OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				
				
				// Pages hold 10 rows, so a size that is a multiple of 10 means the last page may
				// have been full. For example, 20 rows fetch the next page, while 17 rows only
				// close the footer. An empty list (0 % 10 == 0) also makes a request.
				if(eventsList.size() % 10 == 0)
					new LoadMoreEventsSection().execute();
				else
					eventListView.onLoadMoreComplete();
					
				
				
			}
		});
		// Row taps reach onItemClick, which does nothing.
		eventListView.setOnItemClickListener(this);
	}
	/**
	 * Rebuilds the category rows from catagoryList and shows the location label when one is set.
	 * It runs after every full load and whenever the filter popup opens. A NullPointerException
	 * during the build is caught and printed.
	 */
	private void createDealFilterScreen(ArrayList<SearchObject> catagoryList){
		try {
			if(!eventLocation.equals("")){
				offerLocationTxtView.setText(eventLocation);
				offerLocationTxtView.setVisibility(View.VISIBLE);
			}
			else{
				offerLocationTxtView.setVisibility(View.GONE);
			}
		// Clears the old rows first so repeated calls do not stack duplicates.
		offerCatagoryLinear.removeAllViews();
		for (int i = 0; i < catagoryList.size(); i++) {
			View vi = getLayoutInflater().inflate(
					R.layout.hotel_filter_by_checked_item_layout, null);
			final EldetecCheckedTextView chkTxtView = (EldetecCheckedTextView) vi
					.findViewById(R.id.search_filter_popular_checkedtextview);
			chkTxtView.setText(catagoryList.get(i).getSearchObjectName());
			// The route is kept in the tag so the click handler can copy it into eventVertical.
			chkTxtView.setTag(catagoryList.get(i).getSearchObjectRoute());
			
			// A category starts checked when its route matches eventVertical. The list is rebuilt
			// after every load, so the checks follow the current value.
			if(eventVertical.equalsIgnoreCase(catagoryList.get(i).getSearchObjectRoute()))
				chkTxtView.setChecked(true);
			// Adds the inflated row root, which onClick later casts to CheckableRelativeLayout.
			offerCatagoryLinear.addView(vi);
			chkTxtView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Read before the loop, because the loop also unchecks this row. Clicking a
					// checked category clears eventVertical, and clicking an unchecked one makes
					// it the only checked row. Nothing reloads until Done or Clear.
					final boolean wasChecked = chkTxtView.isChecked();
					for (int i = 0; i < offerCatagoryLinear.getChildCount(); i++) {
						CheckableRelativeLayout linear = (CheckableRelativeLayout) offerCatagoryLinear
								.getChildAt(i);

						linear.setChecked(false);

					}
					if (wasChecked) {
						chkTxtView.setChecked(false);
						eventVertical = "";
					} else {
						chkTxtView.setChecked(true);
						eventVertical = (String) chkTxtView.getTag();
					}

				}
			});

		}
		
		}catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	


	

	
	

	@Override
	public void onClick(View v) {
		// Dispatches on the view id. Changes made in the filter popup only update fields until
		// Done or Clear reloads, while the sort menu items and the nearby box reload immediately.
		switch (v.getId()) {
		case R.id.home_screen_offer_filter_cross_imageview:
			if (offerFilterPopupWindow != null
			&& offerFilterPopupWindow.isShowing()) {
				offerFilterPopupWindow.dismiss();
			}
			break;
		// The popup's date choices set eventSort and reset the select-date label. The fetch waits
		// for Done.
		case R.id.deal_filter_today_checkedtextview:
			eventSort = "today";
			offerTodayChkBox.setChecked(true);
			offerTomorrowChkBox.setChecked(false);
			offerWeekendChkBox.setChecked(false);
			offerSelectDateChkBox.setChecked(false);
			offerSelectDateChkBox.setText("Select Date");
		
			break;
		case R.id.deal_filter_tommorow_checkedtextview:
			eventSort = "tomorrow";
			offerTodayChkBox.setChecked(false);
			offerTomorrowChkBox.setChecked(true);
			offerWeekendChkBox.setChecked(false);
			offerSelectDateChkBox.setChecked(false);
			offerSelectDateChkBox.setText("Select Date");
			break;
		case R.id.deal_filter_weekend_checkedtextview:
			eventSort = "weekend";
			offerTodayChkBox.setChecked(false);
			offerTomorrowChkBox.setChecked(false);
			offerWeekendChkBox.setChecked(true);
			offerSelectDateChkBox.setChecked(false);
			offerSelectDateChkBox.setText("Select Date");
			break;
		// eventSort is not changed here. onDateSelected sets it, or the dialog's Dismiss button
		// falls back to today.
		case R.id.deal_filter_select_date_checkedtextview:
			offerTodayChkBox.setChecked(false);
			offerTomorrowChkBox.setChecked(false);
			offerWeekendChkBox.setChecked(false);
			offerSelectDateChkBox.setChecked(true);
			
			getDateSelectorDialog();
			
			break;
		case R.id.deal_filter_location_relative:
			// Switches the popup to the location panel, built from the cached location list.
			createOfferLocationScreen(eventsLocationList);
			break;
		// Clear: resets all three filter strings, the checks, the date label and the location
		// label, closes the popup and reloads.
		case R.id.home_screen_slider_deals_clear_txtview:
			eventLocation = "";
			eventVertical = "";
			eventSort = "";	
			offerTodayChkBox.setChecked(false);
			offerTomorrowChkBox.setChecked(false);
			offerWeekendChkBox.setChecked(false);
			offerFilterRatedTxtView.setText(" All ");
			offerLocationTxtView.setVisibility(View.GONE);
			offerLocationTxtView.setText("");
			// Each row root's first child must be the checked text view for this cast to hold.
			for (int i = 0; i < offerCatagoryLinear.getChildCount(); i++) {
				CheckableRelativeLayout linear = (CheckableRelativeLayout) offerCatagoryLinear
						.getChildAt(i);
				EldetecCheckedTextView chkinTxtView = (EldetecCheckedTextView) linear
						.getChildAt(0);
				chkinTxtView.setChecked(false);
				
			}
			if (offerFilterPopupWindow != null
					&& offerFilterPopupWindow.isShowing()) {
				offerFilterPopupWindow.dismiss();
			}
			new LoadEventsSection().execute();
			
			break;
		// Done: closes the popup and reloads with whatever filters are now set.
		case R.id.home_screen_slider_deals_done_txtview:
			if (offerFilterPopupWindow != null
					&& offerFilterPopupWindow.isShowing()) {
				offerFilterPopupWindow.dismiss();
			}
			new LoadEventsSection().execute();
			break;
			
		// Returns to the main filter panel and keeps eventLocation unchanged.
		case R.id.home_screen_offer_filter_location_cross_imageview:
			offerFilterView.findViewById(R.id.offer_filter_relative_top).setVisibility(View.VISIBLE);
			offerFilterView.findViewById(R.id.offer_filter_relative_bottom).setVisibility(View.GONE);
			offerFilterView.findViewById(R.id.offer_filter_relative_bottom).startAnimation(animFadeOut);
			break;
		// This clears the chosen location; the next load goes without it.
		case R.id.offer_filter_location_clear_textview:
			eventLocation = "";
			offerLocationTxtView.setVisibility(View.GONE);
			offerLocationTxtView.setText("");
			// The adapter was set by createOfferLocationScreen, which opens the panel holding this
			// button.
			for (int i = 0; i < offerFilterListView.getAdapter().getCount(); i++) {
				offerFilterListView.setItemChecked(i, false);
			}
			offerFilterView.findViewById(R.id.offer_filter_relative_top).setVisibility(View.VISIBLE);
			offerFilterView.findViewById(R.id.offer_filter_relative_bottom).setVisibility(View.GONE);
			offerFilterView.findViewById(R.id.offer_filter_relative_bottom).startAnimation(animFadeOut);
			
			break;
		// Opens the filter popup, shows the date section and rebuilds the category rows so the
		// checks match eventVertical.
		case R.id.home_screen_offer_filter_imageview:
			offerFilterPopupWindow.showAsDropDown(findViewById(R.id.vertical_search_relative_headergfdfgdgdfgdfgd), 0,
					0);
			offerFilterView.findViewById(R.id.deal_dialog_date_sort_linear).setVisibility(View.VISIBLE);
			offerFilterView.findViewById(R.id.deal_dialog_sort_linear_header_textview).setVisibility(View.VISIBLE);
			createDealFilterScreen(eventsCatagoryList);
			break;
			
		case R.id.home_screen_offer_today_linear_layout:
			// Anchors the sort menu just under the date pill in the list header.
			offerFilterSortPopupWindow.showAsDropDown(
					offerListHeaderView
							.findViewById(R.id.home_screen_offer_today_linear_layout),
					0, 0);
			break;
		case R.id.home_screen_offer_nearby_textview:
			// The checkbox has already toggled when the click arrives, so the reload sends the new
			// nearby value.
			if(cd.isConnectingToInternet())
				new LoadEventsSection().execute();
			else
				Utiities.showMessage(getApplicationContext(), getResources().getString(R.string.no_internet_connection));
			break;
		// Sort menu items: each sets eventSort and the pill label, closes the menu, mirrors the
		// choice on the popup check boxes, and reloads if online.
		case R.id.offer_filter_sort_layout_all_textview:
			eventSort = "";
			offerFilterRatedTxtView.setText(" All ");
			offerFilterSortPopupWindow.dismiss();
			offerTodayChkBox.setChecked(false);
			offerTomorrowChkBox.setChecked(false);
			offerWeekendChkBox.setChecked(false);
			if(cd.isConnectingToInternet())
				new LoadEventsSection().execute();
			else
				Utiities.showMessage(getApplicationContext(), getResources().getString(R.string.no_internet_connection));
			break;
		case R.id.offer_filter_sort_layout_today_textview:
			eventSort = "today"; 
			offerFilterRatedTxtView.setText(" Today ");
			offerFilterSortPopupWindow.dismiss();
			offerTodayChkBox.setChecked(true);
			offerTomorrowChkBox.setChecked(false);
			offerWeekendChkBox.setChecked(false);

			if(cd.isConnectingToInternet())
				new LoadEventsSection().execute();
			else
				Utiities.showMessage(getApplicationContext(), getResources().getString(R.string.no_internet_connection));
			break;
		case R.id.offer_filter_sort_layout_tomorrow_textview:
			eventSort = "tomorrow";
			offerFilterRatedTxtView.setText("Tomorrow");
			offerFilterSortPopupWindow.dismiss();
			offerTodayChkBox.setChecked(false);
			offerTomorrowChkBox.setChecked(true);
			offerWeekendChkBox.setChecked(false);
			if(cd.isConnectingToInternet())
				new LoadEventsSection().execute();
			else
				Utiities.showMessage(getApplicationContext(), getResources().getString(R.string.no_internet_connection));
			break;
		case R.id.offer_filter_sort_layout_weekend_textview:
			eventSort = "weekend";
			offerFilterRatedTxtView.setText("Weekend");
			offerFilterSortPopupWindow.dismiss();
			offerTodayChkBox.setChecked(false);
			offerTomorrowChkBox.setChecked(false);
			offerWeekendChkBox.setChecked(true);
			if(cd.isConnectingToInternet())
				new LoadEventsSection().execute();
			else
				Utiities.showMessage(getApplicationContext(), getResources().getString(R.string.no_internet_connection));
			break;
		case R.id.vertical_search_screen_back_imageview:
			// Uses the same slide-out transition as onBackPressed.
			finish();
			overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_left);
			
			break;
		case R.id.vertical_search_no_result_chat_textview:
			// Opens RestaurantChatScreen with "0" ids, entity type FREE, an empty search tag,
			// online ordering "false" and the stored city.
			Intent intent = new Intent(getApplicationContext(),
					RestaurantChatScreen.class);
			intent.putExtra("VERTICAL_ID", "0");
			intent.putExtra("ENTITY_ID", "0");
			intent.putExtra("ENTITY_TYPE", "FREE");
			intent.putExtra("SEARCH_TAG", "");
			intent.putExtra("CHAT_CITY", Utiities
					.loadStringPreference(this, "CITY_TITLE"));
			intent.putExtra("CHAT_ID", "0");
			intent.putExtra("ONLINE_ORDER_AVAILABLE", "false");
			 startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);					
			break;

		
		default:
			break;
		}

	}
	
	/**
	 * Swaps the popup to the location panel with a fade-in and gives it a new adapter each time.
	 * Tapping a row stores its name in eventLocation, shows it and returns to the main panel, but
	 * does not reload.
	 */
	private void createOfferLocationScreen(
			ArrayList<SearchObject> locationList) {
		offerFilterView.findViewById(R.id.offer_filter_relative_top).setVisibility(View.GONE);
		offerFilterView.findViewById(R.id.offer_filter_relative_bottom).setVisibility(View.VISIBLE);
		offerFilterView.findViewById(R.id.offer_filter_relative_bottom).startAnimation(animFadein);
		
		deSearchAdapter = new DESearchAdapter(getApplicationContext(),
				locationList);
		offerFilterListView.setAdapter(deSearchAdapter);
		offerFilterListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Rows whose count is "$$" ignore taps and leave the panel and eventLocation as
				// they are.
				if (!deSearchAdapter.getItem(position).getSearchObjectCount()
						.equals("$$")) {
					offerFilterView.findViewById(R.id.offer_filter_relative_top)
							.setVisibility(View.VISIBLE);
					offerFilterView.findViewById(
							R.id.offer_filter_relative_bottom).setVisibility(
							View.GONE);
					eventLocation = deSearchAdapter
							.getItem(position).getSearchObjectName();
					offerLocationTxtView.setText(eventLocation);
					offerLocationTxtView
							.setVisibility(View.VISIBLE);

				}
			}
		});
		// Checks every row whose name equals offerLocation.
		for (int i = 0; i < offerFilterListView.getAdapter().getCount(); i++) {
			if (((SearchObject) offerFilterListView.getAdapter().getItem(i)).getSearchObjectName().equals(offerLocation)) {
				offerFilterListView.setItemChecked(i, true);
			}
		}
		
	}
	
	@Override
	public void onBackPressed() {
		// Uses the same slide transition as the header back arrow.
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_left);
		
	}
	
	//Load Events section 
	
	private class LoadEventsSection extends AsyncTask<Void, Void, Void>{
		/**
		 * Set by any caught failure in doInBackground. onPostExecute then shows the no-connection
		 * layout instead of the list.
		 */
		boolean eventException = false;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			findViewById(R.id.search_screen_relative_header_layot).setVisibility(View.VISIBLE);
			findViewById(R.id.vertical_search_no_connection_layout).setVisibility(View.GONE);
			findViewById(R.id.no_results_relative_layout).setVisibility(View.GONE);
			
			eventListView.setVisibility(View.GONE);
			progressWheel.setVisibility(View.VISIBLE);
			progressWheel.spin();
		}

		@Override
		protected Void doInBackground(Void... params) {
			
			 // First page: city in the path, 10 rows per page, offset 0, with the filters as query
			 // parameters. For example, eventSort "today" with no category or location gives
			 // filter=today&vertical=&location=.
			 String eventsUrl = "https://api.cityguide.example/main/events/"+cityName
					+"/10/0?type=json&filter="+eventSort
					+"&vertical="+eventVertical
					+"&location="+eventLocation
					+"&x="+currentLattitude
					+"&y="+currentLongitude
					+"&toprated=&nearby="+offerFilterNearByChkox.isChecked();
			 // Only spaces are escaped. A city or location containing a space is sent with %20,
			 // and other characters pass through unchanged.
			 eventsUrl = eventsUrl.replace(" ", "%20");
			 // The query (the user's location) stays out of the log.
			 Log.e("HomeScreen.java", "eventsUrl :- "+eventsUrl.substring(0, eventsUrl.indexOf('?')));
			 try {
				 
				 // A full load starts paging over: the list is emptied and pageOffset returns to
				 // 0, so the next load-more asks for offset 10.
				 eventsList.clear();
				 pageOffset = 0;
				 eventJsonArray = jsonParser.getJSONFromUrl(eventsUrl);
				 // A null response counts as no results rather than an error. The list stays empty
				 // and the no-results layout is shown.
				 if(eventJsonArray != null){
					 for(int i = 0; i<eventJsonArray.length(); i++){
						 OEG oeg = new OEG();
						 // Each entry must carry all nine keys. A missing one throws
						 // JSONException, which sets eventException, while the rows parsed earlier
						 // stay in the list.
						 oeg.setOegId(eventJsonArray.getJSONObject(i).getString("id"));
						 oeg.setOegTitle(eventJsonArray.getJSONObject(i).getString("title"));
						 oeg.setOegImage(eventJsonArray.getJSONObject(i).getString("image"));
						 oeg.setOegType(eventJsonArray.getJSONObject(i).getString("vertical"));
						 oeg.setOegPlaceName(eventJsonArray.getJSONObject(i).getString("place"));
						 oeg.setOegLocation(eventJsonArray.getJSONObject(i).getString("location"));
						 oeg.setOegDate(eventJsonArray.getJSONObject(i).getString("date"));
						 oeg.setOegPlaceLattitude(eventJsonArray.getJSONObject(i).getString("x_coordinate"));
						 oeg.setOegPlaceLongitude(eventJsonArray.getJSONObject(i).getString("y_coordinate"));
						 eventsList.add(oeg);
					 }
					
				 }
						
				 
				// Runs only until the filter data has been stored once. Later loads reuse the
				// cached category and location lists.
				if(eventSearchJsonObject == null){
					
						 eventSearchJsonObject = jsonParser.getJSONObjectFromUrl("https://api.cityguide.example/main/filter_events_alt/"+cityName+"?type=json");
						 
						 // The response must contain both a "categories" and a "location" array.
						 JSONArray dealCatagoryJsonArray = eventSearchJsonObject.getJSONArray("categories");
						 JSONArray dealLocationJsonArray = eventSearchJsonObject.getJSONArray("location");
						 for (int i = 0; i < dealCatagoryJsonArray.length(); i++) {
							 SearchObject catagoryobject = new SearchObject();
							 catagoryobject.setSearchObjectCount(dealCatagoryJsonArray.getJSONObject(i).getString("count"));
							 catagoryobject.setSearchObjectName(dealCatagoryJsonArray.getJSONObject(i).getString("title"));
							 catagoryobject.setSearchObjectRoute(dealCatagoryJsonArray.getJSONObject(i).getString("data"));
							 eventsCatagoryList.add(catagoryobject);
								 
							 }
						 for (int i = 0; i < dealLocationJsonArray.length(); i++) {
							SearchObject locationObject = new SearchObject();
							locationObject.setSearchObjectCount(dealLocationJsonArray.getJSONObject(i).getString("count"));
							locationObject.setSearchObjectName(dealLocationJsonArray.getJSONObject(i).getString("title"));
							locationObject.setSearchObjectRoute(dealLocationJsonArray.getJSONObject(i).getString("data"));
							
							eventsLocationList.add(locationObject);
							
						}
						
					
					
				}
				
			}
			catch (JSONException e) {
				eventException = true;
				e.printStackTrace();
			}catch (NullPointerException e) {
				eventException = true;
				e.printStackTrace();
			} catch (ConnectTimeoutException e) {
				eventException = true;
				e.printStackTrace();
			}
			 
			
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Category rows are rebuilt after every load, whether it succeeded or not.
			createDealFilterScreen(eventsCatagoryList);
			// On error, the header is hidden and the no-connection layout is shown. The list and
			// adapter are changed only in the success branch.
			if(eventException){
				findViewById(R.id.search_screen_relative_header_layot).setVisibility(View.GONE);
				findViewById(R.id.vertical_search_no_connection_layout).setVisibility(View.VISIBLE);
				
			}
			else{
				findViewById(R.id.search_screen_relative_header_layot).setVisibility(View.VISIBLE);
				findViewById(R.id.vertical_search_no_connection_layout).setVisibility(View.GONE);
				// With no rows, the no-results layout is shown and an empty adapter is still set
				// below.
				if(eventsList.size() == 0)
					findViewById(R.id.no_results_relative_layout).setVisibility(View.VISIBLE);
			// The filter icon shows the active image when location, vertical or sort is non-empty.
			// eventVertical is "" when the "FILTER" extra was not supplied.
			if(!eventLocation.equals("") || (!eventVertical.equals("")) || (!eventSort.equals("")))
				offerListFilterImageView.setImageResource(R.drawable.filter_act);
			else
				offerListFilterImageView.setImageResource(R.drawable.filter_new);
		
			progressWheel.stopSpinning();
			progressWheel.setVisibility(View.GONE);
			
			// A new adapter is created over the same eventsList. LoadMoreEventsSection then calls
			// notifyDataSetChanged on it after appending.
			eventsAdapter = new EventsAdapter(EventSearchScreen.this,
					eventsList, currentLattitude, currentLongitude);
			eventListView.setAdapter(eventsAdapter);
			eventListView.setVisibility(View.VISIBLE);
			}
		}
		
		
	}
	/**
	 * Fetches the next 10-row page at the advanced pageOffset and appends it to eventsList.
	 */
	private class LoadMoreEventsSection extends AsyncTask<Void, Void, Void>{
		

		@Override
		protected Void doInBackground(Void... params) {
			
			// A task cancelled before it runs fetches nothing. AsyncTask then calls onCancelled
			// instead of onPostExecute.
			if(!isCancelled()){
				// Advanced before the request: 0 after a full load, then 10, then 20.
				// onPostExecute rolls it back if the page fails.
				pageOffset += 10;
				String eventsUrl = "https://api.cityguide.example/main/events/"+cityName
						+"/10/"+pageOffset+"?type=json&filter="+eventSort
						+"&vertical="+eventVertical
						+"&location="+eventLocation
						+"&x="+currentLattitude
						+"&y="+currentLongitude
						+"&toprated=&nearby="+offerFilterNearByChkox.isChecked();
				eventsUrl = eventsUrl.replace(" ", "%20");
				Log.e("HomeScreen.java", "eventsUrl :- "+eventsUrl.substring(0, eventsUrl.indexOf('?')));
				
				try {
					// Only null and connect-timeout failures are caught here. A null result is
					// handled in onPostExecute.
					searchJsonArray = jsonParser.getJSONFromUrl(eventsUrl);
				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (ConnectTimeoutException e) {
					e.printStackTrace();
				}
			}
				return null;	
		}
		
		/**
		 * Written in doInBackground and read in onPostExecute. AsyncTask makes the write visible
		 * to the UI thread.
		 */
		JSONArray searchJsonArray;
		@Override
		protected void onPostExecute(Void result) {
			// A failed page says so, closes the footer and puts the offset back, so the next
			// scroll asks for the same page again.
			if(searchJsonArray == null){
				pageOffset -= 10;
				Utiities.showMessage(getApplicationContext(), "Could not load the data. Please try again.");
				eventListView.onLoadMoreComplete();
				return;
			}
			try {
			// Appends in server order. For example, 20 rows plus a 7-row page gives 27, and 27 %
			// 10 = 7, so the next onLoadMore only closes the footer.
			for(int i = 0; i<searchJsonArray.length(); i++){
				 OEG oeg = new OEG();
				 oeg.setOegId(searchJsonArray.getJSONObject(i).getString("id"));
				 oeg.setOegTitle(searchJsonArray.getJSONObject(i).getString("title"));
				 oeg.setOegImage(searchJsonArray.getJSONObject(i).getString("image"));
				 oeg.setOegType(searchJsonArray.getJSONObject(i).getString("vertical"));
				 oeg.setOegPlaceName(searchJsonArray.getJSONObject(i).getString("place"));
				 oeg.setOegLocation(searchJsonArray.getJSONObject(i).getString("location"));
				 oeg.setOegDate(searchJsonArray.getJSONObject(i).getString("date"));
				 oeg.setOegPlaceLattitude(searchJsonArray.getJSONObject(i).getString("x_coordinate"));
				 oeg.setOegPlaceLongitude(searchJsonArray.getJSONObject(i).getString("y_coordinate"));
				 eventsList.add(oeg);
			 }
			// Refreshes the existing adapter and then closes the load-more footer.
			eventsAdapter.notifyDataSetChanged();
			eventListView.requestLayout();	
			eventListView.onLoadMoreComplete();
			} catch (IllegalStateException e) {
			} catch (JSONException e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
		
		@Override
		protected void onCancelled() {
			eventListView.onLoadMoreComplete();
		}
		
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
	
	/**
	 * This is the paging offset shared by every LoadMoreEventsSection and read from the background
	 * thread; a full load resets it, each LoadMoreEventsSection advances it and a failed one puts
	 * it back.
	 */
	private int pageOffset = 0;
	
	
	/**
	 * Builds a new calendar picker and dialog on each call. A picked date arrives in
	 * onDateSelected. Dismiss falls back to the Today filter so select-date is not left checked
	 * without a date.
	 */
	private void getDateSelectorDialog() {
	   

	    // Init the view
	    nextYear = Calendar.getInstance();
		  today = Calendar.getInstance();

		  // The upper bound is exactly one year after the current moment.
		  nextYear.add(Calendar.YEAR, 1);
	    dialogView = (CalendarPickerView) getLayoutInflater().inflate(R.layout.dialog, null, false);

	    // Selectable dates run from now to one year ahead, and today is preselected.
	    dialogView.init(today.getTime(), nextYear.getTime()).withSelectedDate(new Date(today.getTimeInMillis()));
	    dialogView.setOnDateSelectedListener(EventSearchScreen.this);

	    // do the dialog here
	    theDialog =
	        new AlertDialog.Builder(EventSearchScreen.this).setTitle("Select a date !").setView(dialogView)
	            .setNeutralButton("Dismiss", new DialogInterface.OnClickListener() {
	              @Override
	              public void onClick(DialogInterface dialogInterface, int i) {
	            	  // Reverts to the same state as tapping Today in the popup.
	            	  eventSort = "today";
						offerTodayChkBox.setChecked(true);
						offerTomorrowChkBox.setChecked(false);
						offerWeekendChkBox.setChecked(false);
						offerSelectDateChkBox.setChecked(false);
						offerSelectDateChkBox.setText("Select Date");
	                dialogInterface.dismiss();
	              }
	            }).create();
	    // Resize the calendar once the dialog is shown.
	    theDialog.setOnShowListener(new DialogInterface.OnShowListener() {
	      @Override
	      public void onShow(DialogInterface dialogInterface) {
	        dialogView.fixDialogDimens();
	      }
	    });
	    theDialog.show();
	  }
	@Override
	public void onDateSelected(Date date) {
		// today is reused as a scratch calendar to split the picker's selected date into day,
		// month and year.
		today.setTimeInMillis(dialogView.getSelectedDate().getTime());
		// Calendar.MONTH counts from 0, hence the +1, and no zero padding is added. For example,
		// day 5 with MONTH 2 gives "5-3-" followed by the year.
		eventSort = today.get(Calendar.DATE)+"-"+(today.get(Calendar.MONTH) + 1)+"-"+today.get(Calendar.YEAR);
		// The chosen date replaces the select-date label. The reload waits for Done.
		offerSelectDateChkBox.setText(eventSort);
		theDialog.dismiss();
	}
	@Override
	public void onDateUnselected(Date date) {
		
	}
}
