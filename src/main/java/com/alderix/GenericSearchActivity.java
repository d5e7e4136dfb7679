/*
 * Shows a paged list of places for one vertical and outlet, searched by free text plus filter
 * values and a sort order. It also has a suggestion popup and two right-hand sliding menus for
 * filters. A full load goes through the listener callbacks beforeProcesisng, doInBackground and
 * onTaskComplete of a MyAsyncTask built with this activity. While shouldLoadFilters is set, that
 * load also fetches the filter groups into filterHashMap, and createFilterScreen turns each group
 * into a row. The load-more footer runs GetMoreVerticals, which appends the next page to the same
 * placeList, and typing in the popup runs getChatVerticalTask one request at a time. The query
 * sent is rebuilt each time by getQueryParameters from the filter labels on screen and
 * queryString, so those views and fields together hold the search state.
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
import android.view.ViewGroup.LayoutParams;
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
import com.eldetec.adpater.GenericSearchAdapter;
import com.eldetec.adpater.SearchFilterAdapter;
import com.eldetec.constant.Utiities;
import com.eldetec.network.AsyncTaskCompleteListener;
import com.eldetec.network.ConnectionDetector;
import com.eldetec.network.JsonParser;
import com.eldetec.network.MyAsyncTask;
import com.eldetec.objects.Place;
import com.eldetec.objects.SearchObject;
import com.eldetec.slidingmenu.lib.SlidingMenu;
import com.eldetec.widgets.CustomBoldTextView;
import com.eldetec.widgets.CustomTextView;
import com.eldetec.widgets.LoadMoreListView;
import com.eldetec.widgets.LoadMoreListView.OnLoadMoreListener;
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
 * Acts as its own click, item-click, load-more and task-completion listener, so each callback
 * below tells its source apart by view id or parent view.
 */
public class GenericSearchActivity extends Activity implements OnClickListener,AsyncTaskCompleteListener,OnLoadMoreListener,OnItemClickListener{
	
	/**
	 * Created once in inititateViews; opened by tapping the header text field and closed by its
	 * back arrow, a suggestion tap or the back key.
	 */
	private PopupWindow 									searchPopUpWindow;
	private ImageView 										mImgFilter;
	
	
	private LoadMoreListView 								verticalListView;
	private SlidingMenu 									filterSlider,listSlider;
	private View 											searchFilterView;
	private EditText 										chatSearchEditText;
	private GenericSearchAdapter 						listAdapter;
	private LayoutInflater 									mLayoutInflater;
	private LinearLayout 									layoutOfPopup1;
	/**
	 * placeList holds every loaded page in order and backs the result adapter; searchPlaceList
	 * holds popup suggestions; pagePlaceList carries one page from doInBackground to
	 * onTaskComplete.
	 */
	private ArrayList<Place> 								placeList,searchPlaceList,pagePlaceList;
	private JsonParser 										jsonParser;
	private MyAsyncTask 									loadTask;
	private GetMoreVerticals 								moreTask;
	private Bundle 											bundle;
	/**
	 * searchTag is the lower-cased popup text, read by getChatVerticalTask to detect that its
	 * request was for older text.
	 */
	private String 											outletId,currentLattitude,currentLongitude,cityName,searchTag;
	/**
	 * Number of the last page loaded; beforeProcesisng sets it back to 1 and each GetMoreVerticals
	 * run raises it by one.
	 */
	private int 											pageNumber =1;
	private ProgressWheel 									progressWheel,searchProgressWheel;
	private ConnectionDetector 								cd;
	private InputMethodManager 								imm;
	
	private int 											verticalType;
	
	private EldetecCheckedTextView 							sortChkTxtView1,
														sortChkTxtView2;
	private LinearLayout 									filterContainerLayout;
	private double 											lattitude,longitude;
	private String 											sortString;
	
	/**
	 * isSearchIdle is false while a suggestion request runs; isFirstTime picks the full-size
	 * spinner for the first suggestion request only.
	 */
	private boolean isSearchIdle = true,isFirstTime=true;	
	private ListView 										searchListView,searchFilterList;
	private ChatVerticalAdapter 							chatVerticalAdapter;
	private EldetecEditText 								filterListEdtTxt;
	
	private EditText 										placeHolderEdttext;

	/**
	 * Filter groups keyed by title; being a TreeMap, createFilterScreen lays out its rows in
	 * sorted key order.
	 */
	private TreeMap<String, ArrayList<SearchObject>> 		filterHashMap;
	/**
	 * Last value picked in any filter list; it is shared by every group, so createListSlider
	 * re-checks a matching value in whichever group is opened next.
	 */
	private String selectedFilterValue=null;
	/**
	 * queryString is the free-text part of the query, combined with the filter labels by
	 * getQueryParameters; placeHolder is the hint for the popup field and the header field.
	 */
	private String placeHolder,queryString;
	private CustomTextView	filterLoadedTxtView,noConnectionRetryTxtView,noConnectionTitleTxtView,
							noConnectionDescTxtView;
	/**
	 * While true, the next full load also fetches filter groups and createFilterScreen rebuilds
	 * the rows, after which it is cleared.
	 */
	private boolean shouldLoadFilters=true;
	/**
	 * Set in doInBackground and read in onTaskComplete to choose the error view; beforeProcesisng
	 * resets both so one failure does not carry into the next load.
	 */
	private boolean socketTimeOutException=false,isException=false;
	private ImageView noConnectionImgView;
	
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.restaurant_search_screen);
		
		((EldeTecApplication) this.getApplication()).getTracker(EldeTecApplication.TrackerName.APP_TRACKER);	
		
		// Extras are optional; without them queryString, placeHolder and outletId stay null and
		// verticalType stays 0.
		bundle=getIntent().getExtras();
		if (bundle != null) 
		{
			queryString = bundle.getString("SEARCH_TAG");
			verticalType = bundle.getInt("VERTICAL_ID");
			outletId=bundle.getString("OUTLET_ID");
			placeHolder = bundle.getString("PLACE_HOLDER");
		}
		
		jsonParser=new JsonParser();
		placeList=new ArrayList<Place>();
		searchPlaceList = new ArrayList<Place>();
		filterHashMap = new  TreeMap<String,ArrayList<SearchObject>>();
		cityName=Utiities.loadStringPreference(this, "CITY_TITLE");
		cd=new ConnectionDetector(getApplicationContext());
		mLayoutInflater = getLayoutInflater();
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		currentLattitude = Utiities.loadStringPreference(this, "CURRENT_LATTITUDE");
		currentLongitude = Utiities.loadStringPreference(this, "CURRENT_LONGITUDE");

		inititateViews();
		// Both location preferences must hold parsable numbers, since Double.parseDouble throws on
		// null or non-numeric text. These lines run after inititateViews, so the first sortString
		// built there uses the raw preference strings instead.
		lattitude = Double.parseDouble(Utiities.loadStringPreference(this,"CURRENT_LATTITUDE"));
		longitude = Double.parseDouble(Utiities.loadStringPreference(this,"CURRENT_LONGITUDE"));
		if(cd.isConnectingToInternet())
		{
			loadTask = new MyAsyncTask(this);
			// From Honeycomb on, plain execute() runs tasks one after another on a shared thread;
			// the thread-pool executor lets this load run beside other tasks such as suggestion
			// requests.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
			{
				loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,	new Void[0]);
			} else 
			{
				loadTask.execute(new Void[0]);
			}
			
		}
		else
		{
			Utiities.showMessage(getApplicationContext(), getResources().getString(R.string.no_internet_connection));
		}	
			
		
	}
	
	@Override
    protected void onResume() {
		super.onResume();
		// Set back to false in onStop.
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
	
	
	/**
	 * Must run before any load, because the load callbacks and getQueryParameters read the views
	 * and filterContainerLayout found here.
	 */
	private  void inititateViews() 
	{

		verticalListView = (LoadMoreListView) findViewById(R.id.vertical_search_listview);
		placeHolderEdttext = (EditText) findViewById(R.id.chat_search_screen_list_edittext);
		placeHolderEdttext.setText(queryString);
		mImgFilter = (ImageView) findViewById(R.id.vertical_search_screen_filter_imageview);
		// Vertical List
		mImgFilter.setVisibility(View.VISIBLE);
		verticalListView.setOnLoadMoreListener(this);
		verticalListView.setOnItemClickListener(this);
		progressWheel = (ProgressWheel) findViewById(R.id.restaurant_details_progress_bar);
		
		findViewById(R.id.vertical_search_screen_back_imageview).setOnClickListener(this);
		findViewById(R.id.chat_search_screen_list_edittext).setOnClickListener(this);
		findViewById(R.id.vertical_search_no_result_chat_textview).setOnClickListener(this);
		findViewById(R.id.vertical_search_header_edittext_layout).setVisibility(View.VISIBLE);
		mImgFilter.setOnClickListener(this);
				
				  // this is for Vertical Search PopUp 
					searchPopUpWindow = new PopupWindow(layoutOfPopup1,
					   LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
					// The popup is full-screen and focusable; its content is the inflated
					// chat_search_screen layout, which supplies the suggestion field, list and
					// spinner.
					searchFilterView = mLayoutInflater.inflate(R.layout.chat_search_screen, null);
					searchPopUpWindow.setAnimationStyle(R.style.AnimationPopup);
					searchPopUpWindow.setContentView(searchFilterView);
					// A background drawable is set because on older platform versions a
					// PopupWindow only closes on outside touch or back when it has one.
					searchPopUpWindow.setBackgroundDrawable(new BitmapDrawable());
					chatSearchEditText = (EditText) searchFilterView.findViewById(R.id.chat_search_vertical_list_edittext);
					searchListView = (ListView) searchFilterView.findViewById(R.id.chat_search_vertical_listview);
					searchListView.setOnItemClickListener(this);
					verticalListView.setOnItemClickListener(this);
					chatSearchEditText.setHint(placeHolder);
					chatSearchEditText.addTextChangedListener(searchTypeTextWatcher);
					searchProgressWheel = (ProgressWheel) searchFilterView.findViewById(R.id.chat_search_vertical_progress_bar);
					
					searchFilterView.findViewById(R.id.chat_search_screen_back_imageview).setOnClickListener(this);
				
				
				
				// Filter List Initialations
					filterSlider = new SlidingMenu(this);
					filterSlider.setMode(SlidingMenu.RIGHT);
					// Swiping is turned off, so both menus open and close only through the
					// toggle() calls in this class.
					filterSlider.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
					filterSlider.setBehindOffsetRes(R.dimen.dimen_40_dip);
					filterSlider.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
					filterSlider.setMenu(R.layout.hotel_restaurant_filter_screen);
					
					filterContainerLayout = (LinearLayout) filterSlider
					.findViewById(R.id.hotel_filter_filter_by_linear_continer);
					// Emptied here and filled by createFilterScreen once filter groups arrive.
					filterContainerLayout.removeAllViews();
					
					sortChkTxtView1 = (EldetecCheckedTextView) filterSlider.findViewById(R.id.search_vertical_sort_check_box_1);
					sortChkTxtView2 = (EldetecCheckedTextView) filterSlider.findViewById(R.id.search_vertical_sort_check_box_2);
					
					
					sortChkTxtView1.setOnClickListener(this);
					sortChkTxtView2.setOnClickListener(this);
					sortChkTxtView1.setVisibility(View.VISIBLE);
					sortChkTxtView2.setVisibility(View.VISIBLE);
					
					filterSlider.findViewById(R.id.search_vertical_filter_linear_clear).setOnClickListener(this);
					filterSlider.findViewById(R.id.search_vertical_filter_linear_done).setOnClickListener(this);
					// The popular and cost sections of the shared filter layout are hidden; this
					// screen uses only sort and the generic filter rows.
					filterSlider.findViewById(R.id.hotel_filter_popular_filter_parent_linear).setVisibility(View.GONE);
					filterSlider.findViewById(R.id.hotel_filter_cost_by_parent_linear).setVisibility(View.GONE);
					
					
					// Top search Lists Initiations
					listSlider = new SlidingMenu(this);
					listSlider.setMode(SlidingMenu.RIGHT);
					listSlider.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
					listSlider.setBehindOffsetRes(R.dimen.dimen_40_dip);
					listSlider.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
					listSlider.setMenu(R.layout.search_list_screen);
					filterListEdtTxt = (EldetecEditText) listSlider.findViewById(R.id.search_filter_list_edit_text);
					searchFilterList = (ListView) listSlider.findViewById(R.id.search_list_view);
					// The list menu's search box is hidden; createListSlider only clears its text.
					filterListEdtTxt.setVisibility(View.GONE);
					listSlider.findViewById(R.id.search_list_filter_clear_linear).setOnClickListener(this);
					
					noConnectionRetryTxtView=(CustomTextView)findViewById(R.id.vertical_search_no_internet_connection_retry_textview);
					noConnectionRetryTxtView.setOnClickListener(this);
					noConnectionTitleTxtView=(CustomTextView)findViewById(R.id.vertical_search_no_internet_connection_title_textview);
					noConnectionDescTxtView=(CustomTextView)findViewById(R.id.vertical_search_no_internet_connection_sub_title_textview);
					noConnectionImgView=(ImageView)findViewById(R.id.vertical_search_no_internet_connection_imageview);
					
					// sortby stays empty until a sort box is picked; the x and y coordinates go
					// out with every search.
					sortString = "&sortby=" + "" + "&x=" + currentLattitude + "&y=" + currentLongitude;	
	}
	
	@Override
	public void onLoadMore() 
	{
		// Pages hold 20 results, so a size that is a multiple of 20 means another page may exist.
		// With 40 items and pageNumber 2, page 3 is requested; with 37 items loading ends. An
		// empty list also passes, since 0 % 20 is 0.
		if(placeList.size()%20==0)
		{
			if(cd.isConnectingToInternet())
			{
				// Started with plain execute(), unlike the full loads, so on Honeycomb and later
				// it queues behind other tasks started that way.
				moreTask = new GetMoreVerticals();
				moreTask.execute();
			}
			else
			{
				Utiities.showMessage(getApplicationContext(), getResources().getString(R.string.no_internet_connection));
			}
		}
		else
		{
			// Tells the list the load-more request is over even though nothing was fetched.
			verticalListView.onLoadMoreComplete();
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) 
	{
		// One listener serves both lists, so the parent decides whether position indexes placeList
		// or searchPlaceList.
		if(parent == verticalListView)
		{
			Intent intent = new Intent(getApplicationContext(), GenaricDetails.class);
			// IDs go to the details screen as strings, by appending an empty string.
			intent.putExtra("VERTICAL_ID", verticalType + "");
			intent.putExtra("ITEM_ID", placeList.get(position).getPlaceId() + "");
			intent.putExtra("FROM_CHAT", "false");
			startActivity(intent);
		} 
		else if(parent == searchListView)
		{
			// Suggestions of type OUTLET, in any case, open that place's details; any other type
			// is treated as a query term and reruns the full search with its name.
			if(searchPlaceList.get(position).getPlaceType().equalsIgnoreCase("OUTLET"))
			{
				if (searchPopUpWindow != null && searchPopUpWindow.isShowing()) {
					searchPopUpWindow.dismiss();
				}
				Intent intent = new Intent(getApplicationContext(), GenaricDetails.class);
				intent.putExtra("VERTICAL_ID", verticalType + "");
				intent.putExtra("ITEM_ID", searchPlaceList.get(position).getPlaceId() + "");
				intent.putExtra("FROM_CHAT", "false");
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);
			}
			else
			{
				if (searchPopUpWindow != null && searchPopUpWindow.isShowing()) {
					searchPopUpWindow.dismiss();
				}
				// Filters are fetched again and every label and sort choice is reset before the
				// name becomes queryString. With all labels blank, getQueryParameters then gives
				// just that name, so the new search sends only it.
				shouldLoadFilters=true;
				clearAllFilters();
				queryString = searchPlaceList.get(position).getPlaceName();
				loadTask = new MyAsyncTask(this);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
				{
					loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,	new Void[0]);
				} else 
				{
					loadTask.execute(new Void[0]);
				}
			}
			
		}
		
		
	}

	@Override
	public void beforeProcesisng() 
	{
		// Runs at the start of each full load; shows the spinner and hides the results, no-results
		// and error views.
		progressWheel.setVisibility(View.VISIBLE);
		progressWheel.spin();
		findViewById(R.id.no_results_relative_layout).setVisibility(View.GONE);
		verticalListView.setVisibility(View.GONE);
		// A page still loading for the old search is dropped. The list is cleared on the UI thread,
		// and onTaskComplete appends the new page, which starts again at page 1.
		if (moreTask != null) {
			// With cancel(false) a running GetMoreVerticals is not interrupted, but AsyncTask then
			// calls its onCancelled instead of onPostExecute, so its page never reaches the
			// cleared list.
			moreTask.cancel(false);
		}
		placeList.clear();
		pageNumber = 1;
		findViewById(R.id.search_screen_relative_header_layot).setVisibility(View.VISIBLE);
		findViewById(R.id.vertical_search_no_connection_layout).setVisibility(View.GONE);
		
		socketTimeOutException=false;
		isException=false;
		
		
	}

	@Override
	public void doInBackground() 
	{		
		pagePlaceList = new ArrayList<Place>();
		try 
		{
			
			// The URL path is city, vertical, outlet and page, with the combined query URL-encoded
			// as UTF-8 and sortString appended as is. For example, label Veg with queryString
			// pizza gives query=Veg+pizza.
			String url = "https://sandbox.cityguide.example/generic/search/" + cityName
					+ "/" + verticalType + "/" + outletId
					+ "/" + pageNumber + "?query="
					+ URLEncoder.encode(getQueryParameters(), "UTF-8")
					+ "&type=json" + sortString;
			Log.e("HotelSearchScreen.java", url);
			
			// Each result must carry id, name, address, line_1, rating and distance; a missing key
			// throws JSONException and marks the load as failed.
			JSONObject jsonObject = jsonParser.getJSONObjectFromUrl(url);
			JSONArray jsonArray = jsonObject.getJSONArray("results");

			
			for (int i = 0; i < jsonArray.length(); i++) {

				Place place = new Place();
				JSONObject dataJsonObject = jsonArray.getJSONObject(i);
				place.setPlaceId(dataJsonObject.getString("id"));
				place.setPlaceType(verticalType + "");
				place.setPlaceName(dataJsonObject.getString("name"));
				place.setPlaceAddress(dataJsonObject.getString("address"));
				place.setPlaceCusines(dataJsonObject.getString("line_1"));
				place.setPlaceRating(dataJsonObject.getString("rating"));
				place.setPlaceDistance(dataJsonObject.getString("distance"));
				pagePlaceList.add(place);
			}
			
			if(shouldLoadFilters)
			{
				// Filters come from a separate endpoint as an array of groups, each with a
				// filter_title and an attribute_values list of id and attribute_value pairs. put
				// replaces the list of a title already in the map.
				JSONArray filterArray = jsonParser.getJSONFromUrl("https://api5.cityguide.example/city/genericFilters/"
						+ cityName + "/" + outletId);
				for(int i=0;i<filterArray.length();i++)
				{
					ArrayList<SearchObject> filterObjectList = new ArrayList<SearchObject>();
					JSONArray filerObjectJsonArray = filterArray.getJSONObject(i).getJSONArray("attribute_values");
					for(int j=0;j<filerObjectJsonArray.length();j++)
					{
						SearchObject filterObject = new SearchObject();
						filterObject.setSearchObjectName(filerObjectJsonArray.getJSONObject(j).getString("attribute_value"));
						filterObject.setSearchObjectNumber(filerObjectJsonArray.getJSONObject(j).getString("id"));
						filterObjectList.add(filterObject);
					}
					filterHashMap.put(filterArray.getJSONObject(i).getString("filter_title"),filterObjectList);
				}
			}
			

		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			// A timeout and a NullPointerException, such as one raised by a null response, both
			// lead to the no-connection view; a JSON error leads to the generic error view.
			socketTimeOutException=true;
		} catch (JSONException e) {
			e.printStackTrace();
			isException=true;
		}catch (NullPointerException e) {
			e.printStackTrace();
			socketTimeOutException=true;
		}catch (UnsupportedEncodingException e) {
			// An encoding failure sets neither flag, so onTaskComplete shows whatever page was
			// built.
			e.printStackTrace();
		}
		
	}

	/**
	 * Adds the fetched page to the list on the UI thread, then picks the view to show: no
	 * connection, a generic error, the results, or the no-results layout.
	 */
	@Override
	public void onTaskComplete() 
	{
		// The page is appended before the error checks, so items parsed before a failure still
		// reach placeList.
		placeList.addAll(pagePlaceList);
		if(socketTimeOutException)
		{
			findViewById(R.id.search_screen_relative_header_layot).setVisibility(View.GONE);
			findViewById(R.id.vertical_search_no_connection_layout).setVisibility(View.VISIBLE);		
		}	
		else if(isException)
		{
			// The no-connection layout is reused for this error by swapping its image and texts.
			noConnectionImgView.setImageResource(R.drawable.something_sent_wrong);
			noConnectionTitleTxtView.setText("Something Went Wrong");
			noConnectionDescTxtView.setText("Please try again");
			
			findViewById(R.id.search_screen_relative_header_layot).setVisibility(View.GONE);
			findViewById(R.id.vertical_search_no_connection_layout).setVisibility(View.VISIBLE);		
		}
		else
		{
			if (placeList.size() != 0) {
				// A new adapter is built for each full load over the shared placeList, with the
				// device location parsed from the stored strings.
				listAdapter = new GenericSearchAdapter(this, placeList,Double.parseDouble(currentLattitude),Double.parseDouble(currentLongitude));
				verticalListView.setAdapter(listAdapter);
				verticalListView.setVisibility(View.VISIBLE);
		
				findViewById(R.id.no_results_relative_layout).setVisibility(View.GONE);
				
		
			} else {
				verticalListView.setVisibility(View.GONE);
				findViewById(R.id.no_results_relative_layout).setVisibility(View.VISIBLE);
			
			}
			// With no filter groups the filter icon is hidden.
			if (filterHashMap.size() != 0) 
			{
				createFilterScreen();
			}
			else
			{
				mImgFilter.setVisibility(View.GONE);
			}
			// Runs after createFilterScreen and so decides the final icon; unlike the check there,
			// it looks at queryString and ignores the sort boxes.
			if (getQueryParameters().trim().equals("") && queryString.equals("")) 
			{
				mImgFilter.setImageResource(R.drawable.filter_new);
			} else 
			{
				mImgFilter.setImageResource(R.drawable.filter_act);
			}
			verticalListView.setVisibility(View.VISIBLE);
			progressWheel.stopSpinning();
			progressWheel.setVisibility(View.GONE);
		
		}
		
	
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.vertical_search_screen_back_imageview:
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			break;
		case R.id.chat_search_screen_back_imageview:
			if (searchPopUpWindow != null && searchPopUpWindow.isShowing()) {
				searchPopUpWindow.dismiss();
			}
			break;
		case R.id.chat_search_screen_list_edittext:

			// The popup drops down from the header view. The keyboard is asked for 100 ms after
			// focus is requested, so the popup's window is up when it is shown.
			searchPopUpWindow.showAsDropDown(findViewById(R.id.vertical_search_relative_headergfdfgdgdfgdfgd), 0, 0);
			chatSearchEditText.setFocusable(true);
			chatSearchEditText.setFocusableInTouchMode(true);
			chatSearchEditText.requestFocus();
			chatSearchEditText.postDelayed(new Runnable() {

				public void run() {
					imm.showSoftInput(chatSearchEditText,
							0);
				}
			}, 100);
			break;

		case R.id.chat_search_screen_list_cross_imageview:
			// Clears the free-text query and blanks any filter label whose text equals the header
			// field, then reloads with the remaining labels as the query.
			queryString = "";
			for (int i = 0; i < filterContainerLayout.getChildCount(); i++) {
				LinearLayout filterLayout = (LinearLayout) filterContainerLayout.getChildAt(i);
				CustomTextView filterTxtView = (CustomTextView) ((RelativeLayout)filterLayout.getChildAt(0)).getChildAt(2);
				if (placeHolderEdttext.getText().toString().equals(filterTxtView.getText())) 
				{
					filterTxtView.setText("");
					filterTxtView.setVisibility(View.GONE);
				}
			}
			placeHolderEdttext.setText("");
			placeHolderEdttext.setHint(placeHolder);
			if (cd.isConnectingToInternet()) {

				loadTask = new MyAsyncTask(this);
				loadTask.execute();
			} else {
				Utiities.showMessage(getApplicationContext(),getResources().getString(R.string.no_internet_connection));
			}
			break;
		
			
		case R.id.vertical_search_no_result_chat_textview:
			// Opens a free chat seeded with the current query, from the no-results screen.
			Intent intent = new Intent(getApplicationContext(),RestaurantChatScreen.class);
			intent.putExtra("VERTICAL_ID", "0");
			intent.putExtra("ENTITY_ID", "0");
			intent.putExtra("ENTITY_TYPE", "FREE");
			intent.putExtra("SEARCH_TAG", queryString);
			intent.putExtra("CHAT_CITY",Utiities.loadStringPreference(this, "CITY_TITLE"));
			intent.putExtra("CHAT_ID","0");
			intent.putExtra("ONLINE_ORDER_AVAILABLE", "false");
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);
			break;
			
		case R.id.search_list_filter_clear_linear:
			clearFilterList();
			break;
			
		case R.id.search_vertical_filter_linear_clear:
			
			// Resets query, labels and sort, closes the menu and reloads with the default search;
			// filter rows are kept, since shouldLoadFilters stays false.
			clearAllFilters();
			filterSlider.toggle();
			loadTask = new MyAsyncTask(this);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
			{
				loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,	new Void[0]);
			} else 
			{
				loadTask.execute(new Void[0]);
			}
			break;
		case R.id.search_vertical_filter_linear_done:
			// Done drops the free text, so the query is only the chosen labels, which are also
			// shown in the header field. A sort picked in the menu takes effect here, because
			// picking one does not reload.
			queryString = "";
			placeHolderEdttext.setText(getQueryParameters());
			filterSlider.toggle();
			loadTask = new MyAsyncTask(this);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
			{
				loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,	new Void[0]);
			} 
			else 
			{
				loadTask.execute(new Void[0]);
			}
			break;
		case R.id.search_vertical_sort_check_box_1:
			
			// The two sort boxes act as a pair: checking one unchecks the other. Only sortString
			// changes, here built from the parsed coordinates.
			sortChkTxtView1.setChecked(true);
			sortChkTxtView2.setChecked(false);
			sortString = "&sortby=popular" + "&x=" + lattitude + "&y="
					+ longitude;
			break;
		case R.id.search_vertical_sort_check_box_2:
			sortChkTxtView1.setChecked(false);
			sortChkTxtView2.setChecked(true);
			sortString = "&sortby=nearby" + "&x=" + lattitude + "&y="
					+ longitude;

			break;
		case R.id.vertical_search_screen_filter_imageview:
			filterSlider.toggle();
			break;
		case R.id.vertical_search_no_internet_connection_retry_textview:
			if(cd.isConnectingToInternet())
			{
				loadTask = new MyAsyncTask(this);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
				{
					loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,	new Void[0]);
				} 
				else 
				{
					loadTask.execute(new Void[0]);
				}
			}
			else
			{
				Utiities.showMessage(getApplicationContext(), getResources().getString(R.string.no_internet_connection));
			}
			break;
		default:
			break;
		}

	}
	
	@Override
	public void onBackPressed()
	{
		// Closes the top layer first: popup, then list menu, then filter menu. Only when none is
		// open does the screen close and store HOME_SCREEN as 1.
		if (searchPopUpWindow.isShowing()) {
			if (searchPopUpWindow != null && searchPopUpWindow.isShowing()) {
				searchPopUpWindow.dismiss();
			}
		} else if (listSlider.isMenuShowing()) {
			listSlider.toggle();
		} else if (filterSlider.isMenuShowing()) {
			filterSlider.toggle();
		} else {
			super.onBackPressed();
			Utiities.SaveStringPreferences(this, "HOME_SCREEN", "1");
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		}
	}
	
	private TextWatcher searchTypeTextWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable arg0) {
			// Lower-cased with the default locale before being sent as the tag.
			searchTag = chatSearchEditText.getText().toString().toLowerCase(Locale.getDefault());
			// This flag lets only one suggestion request run at a time. Keystrokes made while a
			// request is in flight start no new request; the flag is set back to true in
			// onPostExecute, which searches again if the text differs from the one it searched.
			if (isSearchIdle == true)
			{
				isSearchIdle = false;
			
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
				{
					new getChatVerticalTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,new Void[0]);
				}
				else 
				{
					new getChatVerticalTask().execute(new Void[0]);
				}
				
			}
	
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

	};
	
	private class getChatVerticalTask extends AsyncTask<Void, Void, JSONArray> {

		/**
		 * Captured when the task is created, just after afterTextChanged sets searchTag. Example:
		 * the user types p, then pi and piz while the request for p runs; onPostExecute finds p
		 * differs from piz and starts one request for piz, skipping pi.
		 */
		private String searchedText = searchTag;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Old suggestions are dropped and the list hidden until the new answer arrives.
			searchPlaceList.clear();
			searchListView.setVisibility(View.GONE);
			verticalListView.setVisibility(View.VISIBLE);
			if(isFirstTime)
			{
				searchProgressWheel.setVisibility(View.VISIBLE);
				searchProgressWheel.spin();
			}
			else
			{
				searchFilterView.findViewById(R.id.chat_search_vertical_list_progress_bar).setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected JSONArray doInBackground(Void... params) {
			JSONArray jsonArray = null;
			try {
				// Only the tag is URL-encoded; city, vertical and outlet go into the path as they
				// are.
				String url = "https://api5.cityguide.example/city/megasuggest/"+ cityName + "/" + verticalType
						+ "/" + outletId + "?tag="
						+ URLEncoder.encode(searchedText, "UTF-8");
				Log.e("ChatCerticalListScreen.java", url);
				jsonArray = jsonParser.getJSONFromUrl(url);
				
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
		
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}catch (NullPointerException e) {
				e.printStackTrace();
			}
			return jsonArray;

		}

		@Override
		protected void onPostExecute(JSONArray result) {
			super.onPostExecute(result);
			
			// result is null when the request failed
			if (result != null)
			{
				// A JSONException skips only that entry, so the rest of the array is still listed.
				for (int i = 0; i < result.length(); i++) 
				{
					try 
					{
						Place place = new Place();
						JSONObject dataJsonObject = result.getJSONObject(i);
						place.setPlaceId(dataJsonObject.getString("entity_id"));
						place.setPlaceCity(dataJsonObject.getString("vertical_id"));
						place.setPlaceName(dataJsonObject.getString("title"));
						place.setPlaceType(dataJsonObject.getString("type"));
						place.setPlaceAddress(dataJsonObject.getString("component_1"));
						place.setPlaceCatagories(dataJsonObject.getString("vertical"));

						searchPlaceList.add(place);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			
			// A new adapter is built even when the request failed, which shows an empty list.
			chatVerticalAdapter = new ChatVerticalAdapter(GenericSearchActivity.this,searchPlaceList);
			searchListView.setAdapter(chatVerticalAdapter);
			// Reset before the stale-text check below, so the afterTextChanged call there can
			// start a new request.
			isSearchIdle = true;
			searchListView.setVisibility(View.VISIBLE);
			chatSearchEditText.setFocusableInTouchMode(true);
			chatSearchEditText.setFocusable(true);
			chatSearchEditText.requestFocus();
			if(isFirstTime)
			{
				searchProgressWheel.stopSpinning();
				searchProgressWheel.setVisibility(View.GONE);
				isFirstTime = false;
			}
			else
			{
				searchFilterView.findViewById(R.id.chat_search_vertical_list_progress_bar).setVisibility(View.GONE);
			}
			if (!searchedText.equals(searchTag))
			{
				searchTypeTextWatcher.afterTextChanged(chatSearchEditText.getText());
			}
		}

	}
	
	/**
	 * Opens the list menu with one group's values and wires picks to that group's label view, kept
	 * in filterLoadedTxtView for clearFilterList.
	 */
	private void createListSlider(ArrayList<SearchObject> filterObjectList,final CustomTextView filterTitleName)
	{
		filterLoadedTxtView = filterTitleName;
		filterListEdtTxt.setText("");
		searchFilterList.setOnItemClickListener(new OnItemClickListener() 
		{
		
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) 
			{
				
				// When more than one position is checked, the last checked entry found becomes
				// selectedFilterValue.
				SparseBooleanArray checkedItems = searchFilterList.getCheckedItemPositions();

				for(int i=0;i<checkedItems.size();i++)
				{
					if (checkedItems.valueAt(i) == true) 
					{
						 selectedFilterValue = (String) searchFilterList.getItemAtPosition(checkedItems.keyAt(i));
						// Each pick is unchecked at once; the check mark comes back from
						// selectedFilterValue the next time the menu opens.
						searchFilterList.setItemChecked(checkedItems.keyAt(i), false);
					}
				}
			
			
				// The picked value is appended to searchTag, the text the suggestion task compares
				// against.
				searchTag = searchTag + " " + selectedFilterValue;
				
				// This label is what getQueryParameters reads, so the pick joins the query at the
				// next load.
				filterLoadedTxtView.setText(selectedFilterValue);
				filterLoadedTxtView.setVisibility(View.VISIBLE);
				
				listSlider.toggle();
			}
		});
		SearchFilterAdapter searchFilterAdapter = new SearchFilterAdapter(getApplicationContext(),filterObjectList);
		searchFilterList.setAdapter(searchFilterAdapter);
		listSlider.toggle();
  
		
		// Items are cast to String, so the adapter's getItem must return strings. equalsIgnoreCase
		// gives false for a null selectedFilterValue, so nothing is checked before the first pick.
		for (int i = 0; i < searchFilterList.getAdapter().getCount(); i++) 
		{
			String str = (String) searchFilterList.getAdapter().getItem(i);
			if(str.equalsIgnoreCase(selectedFilterValue))
			{
				searchFilterList.setItemChecked(i, true);
			}
		}
	}
	
	private void clearFilterList()
	{
		// Needs an earlier createListSlider, which sets the adapter and filterLoadedTxtView used
		// here.
		for (int i = 0; i < searchFilterList.getAdapter().getCount(); i++)
		{
			
			searchFilterList.setItemChecked(i, false);
		}
		
		filterLoadedTxtView.setVisibility(View.GONE);
		filterLoadedTxtView.setText("");
		listSlider.toggle();
	}
	
	private void clearAllFilters()
	{
		queryString="";
		sortChkTxtView1.setChecked(false);
		sortChkTxtView2.setChecked(false);
		// Sort goes back to an empty sortby, now built from the parsed coordinates.
		sortString = "&sortby=" + "" + "&x=" + lattitude + "&y=" + longitude;	
		placeHolderEdttext.setText("");
		for (int i = 0; i < filterContainerLayout.getChildCount(); i++) 
		{

			LinearLayout filterLayout = (LinearLayout) filterContainerLayout.getChildAt(i);
			// Each filter row is read as a LinearLayout whose first child is a RelativeLayout
			// holding the value label at index 2. getQueryParameters and the clear-query case use
			// the same path, so changing the row layout affects all three.
			CustomTextView filterTxtView = (CustomTextView) ((RelativeLayout)filterLayout.getChildAt(0)).getChildAt(2);
			filterTxtView.setVisibility(View.GONE);
			filterTxtView.setText("");
		
		}
	}
	
	private void createFilterScreen()
	{
		// Rows are rebuilt once per filter fetch; later loads only refresh the icon.
		if(shouldLoadFilters)
		{
			shouldLoadFilters=false;
			
			filterContainerLayout
					.removeAllViews();
			Iterator<Map.Entry<String, ArrayList<SearchObject>>> entries = filterHashMap.entrySet().iterator();


			while (entries.hasNext()) 
			{

				final Map.Entry<String, ArrayList<SearchObject>> entry = entries.next();
				final View vi = getLayoutInflater().inflate(R.layout.generci_search_filter_item_layout, null);
				CustomBoldTextView titleTxtView = (CustomBoldTextView) vi.findViewById(R.id.genric_search_filter_title_textview);
				final CustomTextView descNameTxtView = (CustomTextView) vi.findViewById(R.id.genric_search_filter_item_textview);
				
				
				for(final SearchObject searchObject : entry.getValue())
				{
					// A group's label starts filled only when queryString equals one of its
					// values, ignoring case.
					if(queryString.equalsIgnoreCase(searchObject.getSearchObjectName()))
					{
						descNameTxtView.setText(searchObject.getSearchObjectName());
						descNameTxtView.setVisibility(View.VISIBLE);
					}
				}
				
				
				
				titleTxtView.setText(entry.getKey());
				// The group title is the tag, used on click to look up that group's values in
				// filterHashMap.
				vi.setTag(entry.getKey() + "");
				vi.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						createListSlider(filterHashMap.get(vi.getTag()),descNameTxtView);
					}
				});
				filterContainerLayout.addView(vi);
			}
			
			placeHolderEdttext.setText(queryString);
		}
				
		// filter_new marks no label and no sort chosen; filter_act marks any chosen one.
		if (getQueryParameters().equals("") && !sortChkTxtView1.isChecked() && !sortChkTxtView2.isChecked()) 
		{
			mImgFilter.setImageResource(R.drawable.filter_new);
		} else {
			mImgFilter.setImageResource(R.drawable.filter_act);
		}
	}
	
	private String getQueryParameters()
	{
		String queryParamString = "";

		// Joins the non-empty labels in row order with a comma and space, then adds queryString
		// after a space and trims. Labels Veg and Bar with queryString pizza give "Veg, Bar
		// pizza"; no labels and an empty queryString give an empty string.
		if(filterContainerLayout.getChildCount()!=0)
		{
			for(int i=0;i<filterContainerLayout.getChildCount();i++)
			{
				LinearLayout filterLayout = (LinearLayout) filterContainerLayout.getChildAt(i);
				CustomTextView filterTxtView = (CustomTextView) ((RelativeLayout)filterLayout.getChildAt(0)).getChildAt(2);
				if(!filterTxtView.getText().toString().equals(""))
				{
					if(queryParamString.equals(""))
					{
						queryParamString = filterTxtView.getText().toString();
					}
					else
					{
						queryParamString = queryParamString + ", "+ filterTxtView.getText().toString();
					}
					
				}
			}
			
		}
		
		queryParamString = queryParamString + " "+ queryString;
		
		return queryParamString.trim();
	}
	
	
    /**
     * Appends the next page of results to the list for the "load more" footer. The page is read in
     * the background and added, with the page number raised, on the UI thread.
     */
    private class GetMoreVerticals extends AsyncTask<Void, Void, Void> {

		/**
		 * Filled in the background and added to placeList only in onPostExecute.
		 */
		private ArrayList<Place> morePlaceList = new ArrayList<Place>();
		/**
		 * Set only for a NullPointerException; other failures add nothing and show no message.
		 */
		private boolean isFailed = false;

		protected Void doInBackground(Void... path) {
			try {
				// Checked once before the request; a cancel after this point is handled by
				// onCancelled running in place of onPostExecute.
				if (!isCancelled()) {
					// The next page follows the current one. The first load uses the starting value
					// 1, so the first "load more" asks for page 2.
					String url = "https://sandbox.cityguide.example/generic/search/"	+ cityName + "/" + verticalType + "/" + outletId + "/" + (pageNumber + 1) + "?query="
							+ URLEncoder.encode(getQueryParameters(), "UTF-8")
							+ "&type=json" + sortString;
					Log.e("HotelSearchScreen.java", url);
					
					JSONObject jsonObject = jsonParser.getJSONObjectFromUrl(url);
					JSONArray jsonArray = jsonObject.getJSONArray("results");
					
					for (int i = 0; i < jsonArray.length(); i++) {

						Place place = new Place();
						JSONObject dataJsonObject = jsonArray.getJSONObject(i);
						place.setPlaceId(dataJsonObject.getString("id"));
						place.setPlaceType(verticalType + "");
						place.setPlaceName(dataJsonObject.getString("name"));
						place.setPlaceAddress(dataJsonObject.getString("address"));
						place.setPlaceCusines(dataJsonObject.getString("line_1"));
						place.setPlaceRating(dataJsonObject.getString("rating"));
						place.setPlaceDistance(dataJsonObject.getString("distance"));
						morePlaceList.add(place);
					}
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				// The parser gives null when the request fails.
				e.printStackTrace();
				isFailed = true;
			}
			return null;
		}

		protected void onPostExecute(Void result) {
			pageNumber = pageNumber + 1;
			placeList.addAll(morePlaceList);
			if (isFailed) {
				Utiities.showMessage(getApplicationContext(), getResources().getString(R.string.no_internet_connection));
			}
			try{
				listAdapter.notifyDataSetChanged();
				verticalListView.requestLayout();
				verticalListView.onLoadMoreComplete();	
			}catch (IllegalStateException e) {
			}
			super.onPostExecute(result);
		}

		/**
		 * Ends the footer's loading state when beforeProcesisng cancels this task.
		 */
		protected void onCancelled() {
			verticalListView.onLoadMoreComplete();
		}
	}
	

}
