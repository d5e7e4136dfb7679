/*
 * Shows a city's now-showing movies or its cinemas in one of two paged lists, filled from a JSON
 * web service by four AsyncTasks. GetMovies and GetCinemas reset pageNumber to 1 and replace their
 * list, while GetMoreMovies and GetMoreCinemas, started by the lists' load-more listeners,
 * increment pageNumber and append to the same lists and adapters. Cinema filters (search text,
 * sort order, location route) live in shared fields and are edited in a right-side sliding panel,
 * and a second panel lists locations that the first GetCinemas run fetches and that a text watcher
 * filters by prefix. The type field records which list is showing, so item clicks open the
 * matching detail screen.
 */
package com.alderix;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.eldetec.adpater.CinemaListAdapter;
import com.eldetec.adpater.DESearchAdapter;
import com.eldetec.adpater.MovieTimingAdapter;
import com.eldetec.constant.Utiities;
import com.eldetec.network.ConnectionDetector;
import com.eldetec.network.JsonParser;
import com.eldetec.objects.Movie;
import com.eldetec.objects.Place;
import com.eldetec.objects.SearchObject;
import com.eldetec.slidingmenu.lib.SlidingMenu;
import com.eldetec.widgets.CustomTextView;
import com.eldetec.widgets.LoadMoreListView;
import com.eldetec.widgets.ProgressWheel;
import com.eldetec.widgets.EldetecCheckedTextView;
import com.eldetec.widgets.EldetecEditText;

import java.util.ArrayList;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick handles the tabs, the back and filter icons, and every control in both sliding
 * panels, and one onItemClick serves both result lists.
 */
public class MovieSearch extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Shared by every task and called only from their doInBackground methods, so it runs off the
	 * UI thread.
	 */
	private JsonParser jsonParser;

	private CustomTextView mTxtMovies, mTxtCinemaHalls, locationTxtView;
	private ImageView mImgFilter, mImgCross;
	private ListView searchFilterList;
	private EldetecEditText searchFilterEdtTxt, filterListEdtTxt;
	private LoadMoreListView mMovieListView, mCinemaListView;
	private EldetecCheckedTextView cinemaPopularChkTxtView,
			cinemaNearbyChkTxtView;
	private ProgressWheel progressWheel;
	private CinemaListAdapter cinemaListAdapter;
	private MovieTimingAdapter movieListAdapter;

	/**
	 * Written only in doInBackground and read only there, so each holds just the latest full-load
	 * response.
	 */
	private JSONArray movieJsonArray, cinemaJsonArray;

	/**
	 * These are the backing lists handed to the adapters and are changed only in onPreExecute and
	 * onPostExecute, which run on the UI thread. The load-more listeners use their sizes to decide
	 * whether another page exists.
	 */
	private ArrayList<Place> placeList;
	private ArrayList<Movie> movieList;
	/**
	 * Holds each zone followed by its subzones, appended by the first GetCinemas run. The second
	 * list is the prefix-filtered subset rebuilt on every keystroke, and when it is empty the
	 * location click reads the full list instead.
	 */
	private ArrayList<SearchObject> cinemaLocationList;
	private ArrayList<SearchObject> cinemaSearchLocationList;

	// sliding menus containing filters and place list
	private SlidingMenu filterSlider, filterListSlider;
	/**
	 * After onCreate, type is "movie" or "cinema" when online, and onItemClick uses it to pick
	 * movieList or placeList. cinSort, cinLocation and cinSearchString are sent with every cinema
	 * request, and "" counts as no filter for the filter icon.
	 */
	private String type = "", cinSort, cityName;
	private String cinLocation = "", cinSearchString = "";
	/**
	 * Stays true only until the first GetCinemas run reaches the location-filter request, so the
	 * location list is fetched at most once per activity instance.
	 */
	private boolean isCinFilterLoaded = true;
	private double currentLattitude, currentLongitude;
	/**
	 * Shared paging cursor. Full loads set it to 1 on the UI thread, and load-more tasks increment
	 * it before building the URL, so the first scroll after a full load asks for page 2 and the
	 * next for page 3.
	 */
	private int pageNumber = 1;
	private Bundle bundle;
	private InputMethodManager imm;
	private ConnectionDetector cd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movie_search);

		((EldeTecApplication) getApplication())
				.getTracker(EldeTecApplication.TrackerName.APP_TRACKER);

		// The extra SEARCH_TYPE seeds the cinema sort. The extra TEXT picks the starting tab: any
		// value containing "Cinema" opens cinemas, and anything else opens movies.
		bundle = getIntent().getExtras();
		if (bundle != null) {

			cinSort = bundle.getString("SEARCH_TYPE");
			type = bundle.getString("TEXT");
		}

		jsonParser = new JsonParser();

		placeList = new ArrayList<Place>();
		cinemaSearchLocationList = new ArrayList<SearchObject>();
		movieList = new ArrayList<Movie>();
		cd = new ConnectionDetector(getApplicationContext());

		cinemaLocationList = new ArrayList<SearchObject>();

		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		// Read before any task starts, because every request URL puts the city name in its path.
		cityName = Utiities.loadStringPreference(MovieSearch.this, "CITY_TITLE");
		// Must run before the branch below, which styles the tab views, and before any task, since
		// the tasks show, hide and fill the views bound here.
		intiateViews();

		// Both coordinates are stored as text and go into every cinema URL. parseDouble throws
		// unless the stored text is numeric.
		currentLattitude = Double.parseDouble(Utiities.loadStringPreference(
				MovieSearch.this, "CURRENT_LATTITUDE"));
		currentLongitude = Double.parseDouble(Utiities.loadStringPreference(
				MovieSearch.this, "CURRENT_LONGITUDE"));

		// When offline only a message is shown, so both lists stay empty until a tab is tapped
		// with a connection.
		if (cd.isConnectingToInternet()) {
			if (type.contains("Cinema")) {
				type = "cinema";
				mTxtMovies.setBackgroundResource(0);
				mTxtCinemaHalls
						.setBackgroundResource(R.drawable.menu_item_background);
				findViewById(R.id.movie_search_screen_filter_imageview)
						.setVisibility(View.VISIBLE);
				// This path uses execute(), the serial executor, while the movie path below uses
				// the thread pool where it is available.
				new GetCinemas().execute();
			} else {
				type = "movie";
				mTxtMovies.setBackgroundResource(R.drawable.menu_item_background);
				mTxtCinemaHalls.setBackgroundResource(0);
				findViewById(R.id.movie_search_screen_filter_imageview)
						.setVisibility(View.GONE);
				// executeOnExecutor exists only from API 11, so older devices fall back to
				// execute().
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					new GetMovies()
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					new GetMovies().execute();
				}
			}
		} else {
			Utiities.showMessage(
					MovieSearch.this,
					"The Internet connection might be slow or unavailable in your mobile. please check it.");
		}

	}

	@Override
	protected void onResume() {

		super.onResume();
		// A static flag shared across the app: true from resume until stop.
		EldeTecApplication.isInForeground = true;

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reports visible start and stop to the analytics library, paired with the call in onStop.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EldeTecApplication.isInForeground = false;
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	/*
	 * function to initiate the views and performing the listeners
	 */
	private void intiateViews() {

		mTxtMovies = (CustomTextView) findViewById(R.id.movie_search_movie_tab_textview);
		mTxtCinemaHalls = (CustomTextView) findViewById(R.id.movie_search_cinema_tab_textview);
		mImgFilter = (ImageView) findViewById(R.id.movie_search_screen_filter_imageview);
		mMovieListView = (LoadMoreListView) findViewById(R.id.movie_search_listview);
		mCinemaListView = (LoadMoreListView) findViewById(R.id.cinema_search_listview);
		progressWheel = (ProgressWheel) findViewById(R.id.movie_search_progress_bar);

		mMovieListView
				.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
					public void onLoadMore() {
						// A further page is requested only when the list length is a multiple of
						// 10, meaning the last page came back full. For example, 20 movies fetch
						// the next page, while 17 show the end was reached. An empty list also
						// counts as a multiple of 10.
						if ((movieList.size() % 10) == 0) {
							if (cd.isConnectingToInternet()) {
								new GetMoreMovies().execute();
							} else {
								Utiities.showMessage(
										MovieSearch.this,
										"The Internet connection might be slow or unavailable in your mobile. please check it.");
							}
						} else {
							// Ends the loading footer without a request when no further page is
							// expected.
							mMovieListView.onLoadMoreComplete();
						}

					}
				});

		mCinemaListView
				.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
					public void onLoadMore() {
						// Follows the same page-of-10 rule as the movie list, applied to the
						// cinema rows.
						if ((placeList.size() % 10) == 0) {
							if (cd.isConnectingToInternet()) {

								new GetMoreCinemas().execute();
							} else {
								Utiities.showMessage(
										MovieSearch.this,
										"The Internet connection might be slow or unavailable in your mobile. please check it.");
							}
						} else {
							mCinemaListView.onLoadMoreComplete();
						}

					}
				});

		mMovieListView.setOnItemClickListener(this);
		mCinemaListView.setOnItemClickListener(this);

		findViewById(R.id.movie_search_movie_tab_linear).setOnClickListener(
				this);
		findViewById(R.id.movie_search_cinema_tab_linear).setOnClickListener(
				this);
		findViewById(R.id.movie_search_screen_filter_imageview)
				.setOnClickListener(this);
		findViewById(R.id.movie_search_screen_back_imageview)
				.setOnClickListener(this);

		// sidebar menu holding the cinema filters
		filterSlider = new SlidingMenu(this);
		// Opens from the right, and TOUCHMODE_NONE disables swipe-open, so the panel moves only
		// through toggle() calls: the filter icon, Done, and the search key.
		filterSlider.setMode(SlidingMenu.RIGHT);
		filterSlider.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		filterSlider.setBehindOffsetRes(R.dimen.dimen_40_dip);
		filterSlider.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		filterSlider.setMenu(R.layout.movie_search_dialog);

		// The edit text's content is not read here. GetCinemas copies it into cinSearchString in
		// its onPreExecute, so pressing search closes the panel and reloads page 1 with the typed
		// text.
		searchFilterEdtTxt = (EldetecEditText) filterSlider
				.findViewById(R.id.movie_search_edittext);
		searchFilterEdtTxt
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_SEARCH)

						{
							filterSlider.toggle();
							new GetCinemas().execute();
							// Hides the keyboard that was open for the search field.
							imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
							return true;
						}
						return false;
					}
				});
		mImgCross = (ImageView) filterSlider
				.findViewById(R.id.movie_search_edittext_cross);

		cinemaPopularChkTxtView = (EldetecCheckedTextView) filterSlider
				.findViewById(R.id.movie_filter_popular_checkedtextview);
		cinemaNearbyChkTxtView = (EldetecCheckedTextView) filterSlider
				.findViewById(R.id.movie_filter_nearby_checkedtextview);

		locationTxtView = (CustomTextView) filterSlider
				.findViewById(R.id.movie_filter_location_textview);

		// All panel controls route to this activity's onClick, where their ids are told apart.
		cinemaPopularChkTxtView.setOnClickListener(this);
		cinemaNearbyChkTxtView.setOnClickListener(this);
		mImgCross.setOnClickListener(this);
		filterSlider.findViewById(R.id.movie_clear_txtview).setOnClickListener(
				this);
		filterSlider.findViewById(R.id.movie_done_txtview).setOnClickListener(
				this);
		filterSlider.findViewById(R.id.movie_filter_location_relative)
				.setOnClickListener(MovieSearch.this);

		// sidebar menu for selecting location
		filterListSlider = new SlidingMenu(this);
		filterListSlider.setMode(SlidingMenu.RIGHT);
		filterListSlider.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		filterListSlider.setBehindOffsetRes(R.dimen.dimen_40_dip);
		filterListSlider.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		filterListSlider.setMenu(R.layout.search_list_screen);
		searchFilterList = (ListView) filterListSlider
				.findViewById(R.id.search_list_view);
		filterListEdtTxt = (EldetecEditText) filterListSlider
				.findViewById(R.id.search_filter_list_edit_text);
		findViewById(R.id.search_list_filter_clear_linear)
				.setOnClickListener(MovieSearch.this);
		
		// Each change rebuilds cinemaSearchLocationList from cinemaLocationList and swaps the
		// list's adapter.
		filterListEdtTxt.addTextChangedListener(filterTextWatcher);

	}

	/*
	 * textwatcher to watch out for search
	 */

	private TextWatcher filterTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// A case-insensitive prefix match against the full location list. Names shorter than
			// the typed text are skipped so subSequence stays in range: typing "and" keeps
			// "Andheri" but skips "An". Empty text matches every entry, so the filtered list then
			// equals the full one in the same order.
			int textLength = filterListEdtTxt.getText().length();
			cinemaSearchLocationList.clear();
			for (int i = 0; i < cinemaLocationList.size(); i++) {
				if (textLength <= cinemaLocationList.get(i)
						.getSearchObjectName().length()) {
					if (filterListEdtTxt
							.getText()
							.toString()
							.equalsIgnoreCase(
									(String) cinemaLocationList.get(i)
											.getSearchObjectName()
											.subSequence(0, textLength))) {
						cinemaSearchLocationList.add(cinemaLocationList.get(i));
					}
				}
			}
			// A fresh adapter over the filtered list, so a row's position indexes
			// cinemaSearchLocationList, which the location click relies on.
			searchFilterList.setAdapter(new DESearchAdapter(
					getApplicationContext(), cinemaSearchLocationList));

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
	public void onClick(View v) {
		switch (v.getId()) {
		// Leaves with the same slide animation that onBackPressed uses.
		case R.id.movie_search_screen_back_imageview:
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);
			break;

		// Reachable only in cinema mode, because the movie paths hide this icon.
		case R.id.movie_search_screen_filter_imageview:
			filterSlider.toggle();
			break;

		case R.id.movie_search_movie_tab_linear:
			// display the movies which are showing today
			type = "movie";
			mTxtMovies
					.setBackgroundResource(R.drawable.menu_item_background);
			mTxtCinemaHalls.setBackgroundResource(0);
			findViewById(R.id.movie_search_screen_filter_imageview)
					.setVisibility(View.GONE);
			if (cd.isConnectingToInternet()) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					new GetMovies()
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					new GetMovies().execute();
				}
			} else {
				Utiities.showMessage(
						MovieSearch.this,
						"The Internet connection might be slow or unavailable in your mobile. please check it.");
			}
			break;

		case R.id.movie_search_cinema_tab_linear:
			// display cinema nearby user
			type = "cinema";
			mTxtMovies.setBackgroundResource(0);
			mTxtCinemaHalls
					.setBackgroundResource(R.drawable.menu_item_background);

			cinSort = "nearby";
			cinemaNearbyChkTxtView.setChecked(true);
			cinemaPopularChkTxtView.setChecked(false);
			findViewById(R.id.movie_search_screen_filter_imageview)
					.setVisibility(View.VISIBLE);
			if (cd.isConnectingToInternet()) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					new GetCinemas()
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					new GetCinemas().execute();
				}
			} else {
				Utiities.showMessage(
						MovieSearch.this,
						"The Internet connection might be slow or unavailable in your mobile. please check it.");
			}
			break;

		case R.id.movie_filter_popular_checkedtextview:
			// sort the cinema list on popularity basis
			cinSort = "popular";
			cinemaNearbyChkTxtView.setChecked(false);
			cinemaPopularChkTxtView.setChecked(true);
			break;

		case R.id.movie_filter_nearby_checkedtextview:
			// sort the cinema list on distance basis
			cinSort = "nearby";
			cinemaNearbyChkTxtView.setChecked(true);
			cinemaPopularChkTxtView.setChecked(false);
			cinLocation = "";
			locationTxtView.setVisibility(View.GONE);
			break;

		case R.id.movie_filter_location_relative:
			// select the location to display cinemas
			createListSlider(cinemaLocationList);
			break;

		case R.id.movie_clear_txtview:
			// empty the all the filters
			cinLocation = "";
			cinSort = "";
			cinSearchString = "";
			cinemaPopularChkTxtView.setChecked(false);
			cinemaNearbyChkTxtView.setChecked(false);
			locationTxtView.setText("Select your location");
			searchFilterEdtTxt.setText("");
			break;

		case R.id.movie_done_txtview:
			// get the filtered cinemas list
			filterSlider.toggle();
			if (cd.isConnectingToInternet()) {
				new GetCinemas().execute();
			} else {
				Utiities.showMessage(
						MovieSearch.this,
						"The Internet connection might be slow or unavailable in your mobile. please check it.");
			}

			break;

		case R.id.search_list_filter_clear_linear:

			// Unlike the nearby choice, this keeps the location label visible and shows the
			// placeholder text.
			cinLocation = "";
			locationTxtView.setText("Select your location");
			cinemaSearchLocationList.clear();
			// The typed filter goes too, so the list shown is the full one that a tap then reads.
			filterListEdtTxt.setText("");
			// Unchecks every row of whichever adapter the location list currently holds.
			for (int i = 0; i < searchFilterList.getAdapter().getCount(); i++) {
				searchFilterList.setItemChecked(i, false);
			}
		// The case above has no break and falls into default, which only breaks.
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
		finish();
		// Applies the same slide-out animation as the back icon.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}

	private void createListSlider(
			final ArrayList<SearchObject> locationList) {
		// Toggles the location panel. This is only reached from the filter panel's location row,
		// so the panel is opened here.
		filterListSlider.toggle();
		// The full list is shown below, so a filter typed before and left unchosen is dropped.
		filterListEdtTxt.setText("");

		searchFilterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// An empty filtered list means no filter text is active, since a filter with no
				// matches leaves no row to tap, so the position indexes the full list. Otherwise
				// it indexes the filtered list shown by the watcher's adapter.
				if (cinemaSearchLocationList.size() == 0) {
					filterListSlider.toggle();
					locationTxtView.setText(locationList.get(position)
							.getSearchObjectName());
					// The route is sent after "&location=" in cinema requests. For a zone it is
					// "&area=" plus the zone name, so a zone "West" yields "&location=&area=West".
					// A subzone uses the route string from the server.
					cinLocation = locationList.get(position)
							.getSearchObjectRoute();
				} else {
					filterListSlider.toggle();
					locationTxtView.setText(cinemaSearchLocationList.get(position)
							.getSearchObjectName());
					cinLocation = cinemaSearchLocationList.get(position)
							.getSearchObjectRoute();
				}
				// Resets the filter state so the next opening starts from the full list.
				cinemaSearchLocationList.clear();
				filterListEdtTxt.setText("");
				locationTxtView.setVisibility(View.VISIBLE);
				imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
			}
		});

		// The full list is set after the listener, and until the user types, positions map
		// directly onto locationList.
		DESearchAdapter searchAdapter = new DESearchAdapter(
				getApplicationContext(), locationList);
		searchFilterList.setAdapter(searchAdapter);
		for (int i = 0; i < searchFilterList.getAdapter().getCount(); i++) {
			if (searchFilterList.getAdapter().getItem(i).equals(cinLocation)) {
				searchFilterList.setItemChecked(i, true);
			}
		}
	}

	/*
	 * To get the position at which the user has click onto the item
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the list that matches type. A position outside that list ends the
		// activity instead of opening a detail screen.
		try {
			if (type.equals("movie")) {
				Intent intent = new Intent(MovieSearch.this,
						MovieDetails.class);
				intent.putExtra("MOVIE_ID", movieList.get(position).getMovieId());
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_right);
			} else if (type.equals("cinema")) {
				Intent intent = new Intent(MovieSearch.this, CinemaDetails.class);
				intent.putExtra("CINEMA_ID", placeList.get(position).getPlaceId());
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_right);
			}
		} catch (IndexOutOfBoundsException e) {
			finish();
		}
	}

	/*
	 * Async task to connect to json parser, get the list of cinemas from
	 * the server filtered by @pageNumber, @cinLocation, @cinSearchString and
	 * @cinSort and populate the cinemas in listview.
	 */
	private class GetCinemas extends AsyncTask<Void, Void, Void> {
		/** Filled in the background and put into placeList on the UI thread. */
		ArrayList<Place> rows = new ArrayList<Place>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Reset on the UI thread before doInBackground reads it, so a fresh search always
			// starts at page 1.
			pageNumber = 1;
			progressWheel.setVisibility(View.VISIBLE);
			progressWheel.spin();
			findViewById(R.id.cinema_no_results_relative).setVisibility(
					View.GONE);
			// Switches the screen to the cinema list and hides any earlier no-results view while
			// loading.
			mMovieListView.setVisibility(View.GONE);
			mCinemaListView.setVisibility(View.VISIBLE);
			// Captured here on the UI thread, so the background URL uses the text as it stood when
			// the load began.
			cinSearchString = searchFilterEdtTxt.getText().toString().trim();
			placeList.clear();

			if (!cinSort.equals("")) {
				cinemaNearbyChkTxtView.setChecked(true);
			}
		}

		@Override
		protected Void doInBackground(Void... params) {

			// The fields are joined raw, and only spaces are later replaced with %20, so a city
			// "New Delhi" is sent as "New%20Delhi" while other characters pass unchanged. The log
			// line cuts the URL at '?' so the query is not written to the log.
			String cinemaUrl = "https://api.moviedata.example/movies/cinemas/" + cityName
					+ "/" + pageNumber + "?type=json&search=" + cinSearchString
					+ "&location=" + cinLocation + "&sortby=" + cinSort + "&x="
					+ currentLattitude + "&y=" + currentLongitude;
			// The query (search and the user's location) stays out of the log.
			Log.v("sdadadasdadasda", "url :- " + cinemaUrl.substring(0, cinemaUrl.indexOf('?')));
			try {
				// A null result would fail at length(). That NullPointerException is caught below,
				// which finishes the activity.
				cinemaJsonArray = jsonParser
						.getJSONFromUrl(cinemaUrl.replace(" ", "%20"));

				for (int i = 0; i < cinemaJsonArray.length(); i++) {
					Place placeDetails = new Place();
					placeDetails.setPlaceId(cinemaJsonArray.getJSONObject(i)
							.getString("cinema_id"));
					placeDetails.setPlaceName(cinemaJsonArray.getJSONObject(i)
							.getString("name"));
					placeDetails.setPlaceAddress(cinemaJsonArray
							.getJSONObject(i).getString("address"));
					placeDetails.setPlaceRating(cinemaJsonArray
							.getJSONObject(i).getString("rating"));
					placeDetails.setPlaceLattitude(cinemaJsonArray
							.getJSONObject(i).getString("x_coordinate"));
					placeDetails.setPlaceLongitude(cinemaJsonArray
							.getJSONObject(i).getString("y_coordinate"));
					rows.add(placeDetails);
				}

				// The flag is cleared before the request, so a failed filter fetch is not retried
				// on later loads.
				if (isCinFilterLoaded) {

					isCinFilterLoaded = false;
					String filterUrl = "https://api.moviedata.example/movies/"
							+ "filters_cinema/" + cityName + "?type=json";
					JSONObject cinemaFilterJsonObject = jsonParser
							.getJSONObjectFromUrl(filterUrl);
					JSONArray locationJsonArray = cinemaFilterJsonObject
							.getJSONArray("location");
					// Flattens the response into zone entries, each followed by its subzones. A
					// zone with two subzones adds three entries, and the zone gets an empty count
					// and a route built from its name.
					for (int i = 0; i < locationJsonArray.length(); i++) {
						SearchObject locationObject = new SearchObject();
						locationObject.setSearchObjectCount("");
						locationObject.setSearchObjectRoute("&area="
								+ locationJsonArray.getJSONObject(i)
										.getString("zone"));
						locationObject.setSearchObjectName(locationJsonArray
								.getJSONObject(i).getString("zone"));
						cinemaLocationList.add(locationObject);

						JSONArray subzoneJsonArray = locationJsonArray
								.getJSONObject(i).getJSONArray("subzone");

						for (int j = 0; j < subzoneJsonArray.length(); j++) {
							SearchObject subzoneObject = new SearchObject();
							subzoneObject.setSearchObjectCount(subzoneJsonArray.getJSONObject(j)
									.getString("count"));
							subzoneObject.setSearchObjectRoute(subzoneJsonArray.getJSONObject(j)
									.getString("route"));
							subzoneObject.setSearchObjectName(subzoneJsonArray.getJSONObject(j)
									.getString("title"));
							cinemaLocationList.add(subzoneObject);
						}
					}

				}

			} catch (JSONException e) {
				// After a parse error, the rows parsed so far are still shown by onPostExecute,
				// because doInBackground returns normally in every caught case.
				e.printStackTrace();
			} catch (NullPointerException e) {
				finish();
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			}
			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Cleared again, so that a second load started before this one ended adds no
			// duplicates.
			placeList.clear();
			placeList.addAll(rows);
			// Zero rows, whether from an empty reply or a failure, shows the no-results view
			// instead of the list.
			if (placeList.size() == 0) {

				mCinemaListView.setVisibility(View.GONE);
				findViewById(R.id.cinema_no_results_relative).setVisibility(
						View.VISIBLE);

			} else {

				mCinemaListView.setVisibility(View.VISIBLE);
				findViewById(R.id.cinema_no_results_relative).setVisibility(
						View.GONE);
				// The adapter is created only when rows exist, and GetMoreCinemas notifies this
				// instance.
				cinemaListAdapter = new CinemaListAdapter(MovieSearch.this,
						placeList);
				mCinemaListView.setAdapter(cinemaListAdapter);
			}

			// The filter icon shows as active when any of the three filters is non-empty.
			if (cinLocation.equals("") && cinSearchString.equals("")
					&& cinSort.equals("")) {
				mImgFilter.setImageResource(R.drawable.filter_new);
			} else {
				mImgFilter.setImageResource(R.drawable.filter_act);
			}

			// Shows the cross when a search is active. Nothing in this method hides it.
			if (!cinSearchString.equals("")) {
				mImgCross.setVisibility(View.VISIBLE);
			}

			progressWheel.stopSpinning();
			progressWheel.setVisibility(View.GONE);
		}
	}

	/*
	 * Async task to load the more cinemas data when user scroll and reach at
	 * the bottom.
	 */

	private class GetMoreCinemas extends AsyncTask<Void, Void, Void> {
		JSONArray jsonArray;
		/** Filled in the background and added to placeList on the UI thread. */
		ArrayList<Place> rows = new ArrayList<Place>();

		@Override
		protected Void doInBackground(Void... params) {
			if (!isCancelled()) {
				// update the page no

				pageNumber++;
				String cinemaUrl = "https://api.moviedata.example/movies/cinemas/"
						+ cityName + "/" + pageNumber + "?type=json&search="
						+ cinSearchString + "&location=" + cinLocation
						+ "&sortby=" + cinSort + "&x=" + currentLattitude
						+ "&y=" + currentLongitude;
				// The log line is cut at '?' as in GetCinemas, so the query text and location stay
				// out of it.
				Log.v("sdadadasdadasda", "url :- " + cinemaUrl.substring(0, cinemaUrl.indexOf('?')));
				try {
					jsonArray = jsonParser.getJSONFromUrl(cinemaUrl.replace(
							" ", "%20"));
					for (int i = 0; i < jsonArray.length(); i++) {
						Place placeDetails = new Place();
						placeDetails.setPlaceId(jsonArray.getJSONObject(i)
								.getString("cinema_id"));
						placeDetails.setPlaceName(jsonArray.getJSONObject(i)
								.getString("name"));
						placeDetails.setPlaceAddress(jsonArray.getJSONObject(i)
								.getString("address"));
						placeDetails.setPlaceRating(jsonArray.getJSONObject(i)
								.getString("rating"));
						placeDetails.setPlaceLattitude(jsonArray
								.getJSONObject(i).getString("x_coordinate"));
						placeDetails.setPlaceLongitude(jsonArray
								.getJSONObject(i).getString("y_coordinate"));
						rows.add(placeDetails);
					}
				} catch (JSONException e) {
					e.printStackTrace();

				} catch (NullPointerException e) {
					finish();
				} catch (ConnectTimeoutException e) {
					e.printStackTrace();
				}

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			try {
				// Appends to the list the current adapter wraps. An IllegalStateException here is
				// swallowed, which also skips onLoadMoreComplete.
				placeList.addAll(rows);
				cinemaListAdapter.notifyDataSetChanged();
				mCinemaListView.requestLayout();
				mCinemaListView.onLoadMoreComplete();
			} catch (IllegalStateException e) {
			}

			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			// Clears the loading footer when the task is cancelled, since onPostExecute then does
			// not run.
			mCinemaListView.onLoadMoreComplete();
		}
	}

	/*
	 * Async task to load the more movies data when user scroll and reach at the
	 * bottom.
	 */

	private class GetMoreMovies extends AsyncTask<Void, Void, Void> {
		JSONArray jsonArray;
		/** Filled in the background and added to movieList on the UI thread. */
		ArrayList<Movie> rows = new ArrayList<Movie>();

		@Override
		protected Void doInBackground(Void... params) {
			if (!isCancelled()) {
				// get the more pages
				pageNumber++;
				String movieUrl = "https://api.moviedata.example/movies/nowShowing/"
						+ cityName + "/" + pageNumber + "?type=json";
				// Movie paging sends only the city and page number, so the whole URL is logged.
				Log.e("HomeScreen.java", "eventsUrl :- " + movieUrl);
				try {
					// Parses the same fields as GetMovies. A failed page adds no rows, and the
					// footer still completes in onPostExecute.
					jsonArray = jsonParser.getJSONFromUrl(movieUrl.replace(
							" ", "%20"));
					for (int i = 0; i < jsonArray.length(); i++) {
						Movie movieDetails = new Movie();
						movieDetails.setMovieId(jsonArray.getJSONObject(i)
								.getString("id"));
						movieDetails.setMovieName(jsonArray.getJSONObject(i)
								.getString("name"));
						movieDetails.setMovieCertificate(jsonArray
								.getJSONObject(i).getString("tags"));
						movieDetails.setMovieDuration(jsonArray
								.getJSONObject(i).getString("duration"));
						movieDetails.setMovieGenre(jsonArray.getJSONObject(i)
								.getString("genre"));
						movieDetails.setMovieImage(jsonArray.getJSONObject(i)
								.getString("image"));
						movieDetails.setMovieRating(jsonArray.getJSONObject(i)
								.getString("rating"));
						rows.add(movieDetails);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					finish();
				} catch (ConnectTimeoutException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			try {
				// movieListAdapter is the one built by the latest GetMovies, and it wraps this
				// same movieList.
				movieList.addAll(rows);
				movieListAdapter.notifyDataSetChanged();
				mMovieListView.requestLayout();
				mMovieListView.onLoadMoreComplete();
			} catch (IllegalStateException e) {
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			mMovieListView.onLoadMoreComplete();
		}
	}

	/*
	 * Async task to connect to json parser, get the list of now showing movies
	 * from the server, parse them and pass the list to movie timing adapter
	 * class for further processing.
	 */
	private class GetMovies extends AsyncTask<Void, Void, Void> {
		/** Filled in the background and put into movieList on the UI thread. */
		ArrayList<Movie> rows = new ArrayList<Movie>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Reset on the UI thread before doInBackground reads it, as in GetCinemas.
			pageNumber = 1;
			progressWheel.setVisibility(View.VISIBLE);
			progressWheel.spin();
			movieList.clear();
			findViewById(R.id.cinema_no_results_relative).setVisibility(
					View.GONE);
			mMovieListView.setVisibility(View.VISIBLE);
			mCinemaListView.setVisibility(View.GONE);
		}

		@Override
		protected Void doInBackground(Void... params) {

			// The movie request sends only the city and page number and ignores every cinema
			// filter.
			String movieUrl = "https://api.moviedata.example/movies/nowShowing/"
					+ cityName + "/" + pageNumber + "?type=json";

			Log.v("MovieSearch.java", "url :- " + movieUrl);
			try {
				movieJsonArray = jsonParser.getJSONFromUrl(movieUrl.replace(
						" ", "%20"));

				for (int i = 0; i < movieJsonArray.length(); i++) {
					Movie movieDetails = new Movie();
					movieDetails.setMovieId(movieJsonArray.getJSONObject(i)
							.getString("id"));
					movieDetails.setMovieName(movieJsonArray.getJSONObject(i)
							.getString("name"));
					movieDetails.setMovieCertificate(movieJsonArray
							.getJSONObject(i).getString("tags"));
					movieDetails.setMovieDuration(movieJsonArray
							.getJSONObject(i).getString("duration"));
					movieDetails.setMovieGenre(movieJsonArray.getJSONObject(i)
							.getString("genre"));
					movieDetails.setMovieImage(movieJsonArray.getJSONObject(i)
							.getString("image"));
					movieDetails.setMovieRating(movieJsonArray.getJSONObject(i)
							.getString("rating"));
					rows.add(movieDetails);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				finish();
			} catch (ConnectTimeoutException e) {
			}
			return null;

		}

		@Override
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);

			// Cleared again, so that a second load started before this one ended (e.g. the movies
			// tab tapped twice) adds no duplicates.
			movieList.clear();
			movieList.addAll(rows);
			mMovieListView.setVisibility(View.VISIBLE);

			// A new adapter is built on every full load, including an empty one, so GetMoreMovies
			// always finds one to notify after the first load.
			movieListAdapter = new MovieTimingAdapter(MovieSearch.this,
					movieList);
			mMovieListView.setAdapter(movieListAdapter);

			// Hides the spinner that onPreExecute started, once the list has its new adapter.
			progressWheel.stopSpinning();
			progressWheel.setVisibility(View.GONE);
		}
	}

}
