/*
 * Shows the cinemas and show times for one movie in the saved city, split across three day tabs.
 * onCreate reads the movie id and name from the intent extras, builds the views and starts a
 * MyAsyncTask with this activity as its listener. doInBackground fetches one JSON document and
 * fills cinemaTimingSparseArray with one list of Place per day index, and onTaskComplete labels
 * the tabs and selects day 1. swithShowTimings recolours the tabs, moves the shared Calendar `now`
 * to the selected day and hands that day's list to showCinemaTimings, which builds the rows and
 * stops the spinner started in beforeProcesisng.
 */
package com.alderix;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldetec.constant.Utiities;
import com.eldetec.network.AsyncTaskCompleteListener;
import com.eldetec.network.JsonParser;
import com.eldetec.network.MyAsyncTask;
import com.eldetec.objects.Place;
import com.eldetec.objects.Timings;
import com.eldetec.widgets.CustomBoldTextView;
import com.eldetec.widgets.CustomTextView;
import com.eldetec.widgets.FlowLayout;
import com.eldetec.widgets.ProgressWheel;

import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Acts as its own click listener for the back image and the three day tabs, and as the task
 * listener for the fetch.
 */
public class RecentSearchActivity extends Activity implements View.OnClickListener,
		AsyncTaskCompleteListener {

	private Bundle bundle;

	private LinearLayout mShowTimingContainer;

	private CustomBoldTextView showCinemaNameTxtView;

	private CustomTextView showCinemaAddressTxtView;

	private FlowLayout timingLayout;

	private String movieId;

	private String cityName;

	private JsonParser jsonParser;

	/**
	 * Stays null until the fetch returns a document with a "cinemas" array; onTaskComplete uses
	 * that null to tell a failed fetch from a loaded one.
	 */
	private JSONArray showTimingJsonArray;

	/**
	 * Keyed by the position of each day in the "cinemas" array (0, 1, 2), so tab N reads key N-1;
	 * a missing key returns null, which shows the empty state.
	 */
	private SparseArray<ArrayList<Place>> cinemaTimingSparseArray;

	private ProgressWheel progressWheel;

	private CustomTextView mShowDateTxtView1, mShowDateTxtView2,
			mShowDateTxtView3, mShowDayTxtView1, mShowDayTxtView2,
			mShowDayTxtView3;

	/**
	 * Shared between swithShowTimings, which moves it to the selected day, and the row click
	 * handlers, which read it when tapped to build the DATE extra.
	 */
	private Calendar now;

	private CustomTextView headerTxtView;

	private String movieName;

	private LinearLayout mShowLinear1, mShowLinear2, mShowLinear3;

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movie_details_show_layout);

		bundle = getIntent().getExtras();

		// With no extras, movieId and movieName stay null and are still used in the URL and later
		// intents.
		if (bundle != null) {
			movieId = bundle.getString("MOVIE_ID");
			movieName = bundle.getString("MOVIE_NAME");
		}

		// The city comes from a saved preference, not the intent, so the URL depends on whatever
		// city was stored last.
		cityName = Utiities
				.loadStringPreference(this, "CITY_TITLE");

		jsonParser = new JsonParser();
		cinemaTimingSparseArray = new SparseArray<ArrayList<Place>>();
		now = Calendar.getInstance();
		initViews();
		// From Honeycomb on, executeOnExecutor with the thread pool lets this task run alongside
		// other AsyncTasks instead of queuing behind them; older versions lack that method, so
		// plain execute() is used.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			new MyAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			new MyAsyncTask(this).execute();
		}
	}

	private void initViews() {
		mShowTimingContainer = (LinearLayout) findViewById(R.id.show_timings_listview);
		mShowTimingContainer.setBackgroundColor(getResources().getColor(
				R.color.white));
		progressWheel = (ProgressWheel) findViewById(R.id.movie_details_show_layout_progress_bar);
		headerTxtView = (CustomTextView) findViewById(R.id.show_timing_header_txtview);
		findViewById(R.id.show_timing_header_back_imageview)
				.setOnClickListener(this);
		headerTxtView.setText("TIMING DETAILS");

		mShowLinear1 = (LinearLayout) findViewById(R.id.movie_show_layout_today_linear);
		mShowLinear2 = (LinearLayout) findViewById(R.id.movie_show_layout_tomorrow_linear);
		mShowLinear3 = (LinearLayout) findViewById(R.id.movie_show_layout_weekend_linear);

		mShowTimingContainer.setScrollContainer(false);

		mShowDateTxtView1 = (CustomTextView) findViewById(R.id.movie_show_date_textview_1);
		mShowDateTxtView2 = (CustomTextView) findViewById(R.id.movie_show_date_textview_2);
		mShowDateTxtView3 = (CustomTextView) findViewById(R.id.movie_show_date_textview_3);
		mShowDayTxtView1 = (CustomTextView) findViewById(R.id.movie_show_day_textview_1);
		mShowDayTxtView2 = (CustomTextView) findViewById(R.id.movie_show_day_textview_2);
		mShowDayTxtView3 = (CustomTextView) findViewById(R.id.movie_show_daye_textview_3);

		mShowLinear1.setOnClickListener(this);
		mShowLinear2.setOnClickListener(this);
		mShowLinear3.setOnClickListener(this);
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// The back image and the system back key both save HOME_SCREEN as "1" and play the same
		// slide animation; the three tab layouts map to day tabs 1, 2 and 3.
		switch (v.getId()) {
		case R.id.show_timing_header_back_imageview:
			finish();
			Utiities.SaveStringPreferences(RecentSearchActivity.this,
					"HOME_SCREEN", "1");
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			break;
		case R.id.movie_show_layout_today_linear:
			swithShowTimings(1);
			break;
		case R.id.movie_show_layout_tomorrow_linear:
			swithShowTimings(2);
			break;
		case R.id.movie_show_layout_weekend_linear:
			swithShowTimings(3);
			break;
		default:
			break;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		Utiities.SaveStringPreferences(RecentSearchActivity.this,
				"HOME_SCREEN", "1");
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}

	/* (non-Javadoc)
	 * @see com.eldetec.network.AsyncTaskCompleteListener#beforeProcesisng()
	 */
	@Override
	public void beforeProcesisng() {
		findViewById(R.id.show_timings_scrollview).setVisibility(View.GONE);
		progressWheel.setVisibility(View.VISIBLE);
		progressWheel.spin();
	}

	/* (non-Javadoc)
	 * @see com.eldetec.network.AsyncTaskCompleteListener#doInBackground()
	 */
	@Override
	public void doInBackground() {
		// cityName and movieId are joined into the path unencoded; the only escaping is the space
		// replacement below, so a city "New Delhi" is sent as "New%20Delhi".
		String url = "https://api4.showtimes.example/movies/movie_cinemahalls/" + cityName + "/" + movieId
				+ "?type=json&x=0&y=0";
		Log.e(">>>>>>>>", "url :- " + url);
		try {
			showTimingJsonArray = jsonParser.getJSONObjectFromUrl(
					url.replace(" ", "%20")).getJSONArray("cinemas");
			// Each element of "cinemas" is one day; its "timings" array holds one object per
			// cinema, and each cinema's "time" array holds its shows.
			for (int i = 0; i < showTimingJsonArray.length(); i++) {
				ArrayList<Place> cinemaList = new ArrayList<Place>();
				JSONArray timJsonArray = showTimingJsonArray.getJSONObject(i)
						.getJSONArray("timings");
				for (int j = 0; j < timJsonArray.length(); j++) {
					Place cinema = new Place();
					cinema.setPlaceId(timJsonArray.getJSONObject(j).getString(
							"cinema_id"));
					cinema.setPlaceName(timJsonArray.getJSONObject(j)
							.getString("name"));
					// The address is built as subzone then zone, for example "Andheri, Mumbai".
					cinema.setPlaceAddress(timJsonArray.getJSONObject(j)
							.getString("subzone")
							+ ", "
							+ timJsonArray.getJSONObject(j).getString("zone"));

					cinema.setPlaceRating(timJsonArray.getJSONObject(j)
							.getString("rating"));
					JSONArray showTimeJsonArray = timJsonArray.getJSONObject(j)
							.getJSONArray("time");
					ArrayList<Timings> timingList = new ArrayList<Timings>();
					for (int k = 0; k < showTimeJsonArray.length(); k++) {
						Timings timing = new Timings();
						timing.setTimingValue(showTimeJsonArray.getJSONObject(k).getString(
								"time"));
						timing.setTimingAvailablity(showTimeJsonArray
								.getJSONObject(k).getString("available"));
						timingList.add(timing);
					}
					cinema.setTimingList(timingList);
					cinemaList.add(cinema);
				}
				// Days are stored as they finish, so if parsing fails partway, the days already
				// stored are still shown and later days show the empty state.
				cinemaTimingSparseArray.put(i, cinemaList);
			}

		} catch (ConnectTimeoutException e) {
			// Every failure is only logged; onTaskComplete still runs afterwards and decides what
			// to show from the fields as they were left.
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			// The request failed: nothing is loaded.
			e.printStackTrace();
		}
	}

	/* (non-Javadoc)
	 * @see com.eldetec.network.AsyncTaskCompleteListener#onTaskComplete()
	 */
	@Override
	public void onTaskComplete() {
		// Nothing was loaded: show the empty state instead of crashing
		if (showTimingJsonArray == null) {
			swithShowTimings(1);
			return;
		}
		try {
			// Tab labels come from the first three day objects in order; the first missing index
			// throws, so the labels set before it stay.
			mShowDateTxtView1.setText(showTimingJsonArray.getJSONObject(0)
					.getString("date"));
			mShowDayTxtView1.setText(showTimingJsonArray.getJSONObject(0)
					.getString("day"));

			mShowDateTxtView2.setText(showTimingJsonArray.getJSONObject(1)
					.getString("date"));
			mShowDayTxtView2.setText(showTimingJsonArray.getJSONObject(1)
					.getString("day"));

			mShowDateTxtView3.setText(showTimingJsonArray.getJSONObject(2)
					.getString("date"));
			mShowDayTxtView3.setText(showTimingJsonArray.getJSONObject(2)
					.getString("day"));

			swithShowTimings(1);
		} catch (JSONException e) {
			// Fewer than three days: the days there are keep their labels, and day 1 is selected.
			e.printStackTrace();
			swithShowTimings(1);
		}
	}

	/**
	 * Highlights the selected day tab (1 to 3) and shows its cinemas.
	 */
	private void swithShowTimings(int dayTab) {
		// Rebuilt from the current time on every call, then moved forward by dayTab - 1 days: tab
		// 1 is today, tab 3 is two days ahead.
		now = Calendar.getInstance();
		now.add(Calendar.DATE, dayTab - 1);
		// The selected tab gets a white background and new_text_color; the other two get
		// app_background and light_black. Any other dayTab changes nothing and leaves the spinner
		// running.
		switch (dayTab) {
		case 1:
			mShowLinear1.setBackgroundColor(getResources().getColor(
					R.color.white));
			mShowLinear2.setBackgroundColor(getResources().getColor(
					R.color.app_background));
			mShowLinear3.setBackgroundColor(getResources().getColor(
					R.color.app_background));

			mShowDateTxtView1.setTextColor(getResources().getColor(
					R.color.new_text_color));
			mShowDayTxtView1.setTextColor(getResources().getColor(
					R.color.new_text_color));

			mShowDateTxtView2.setTextColor(getResources().getColor(
					R.color.light_black));
			mShowDayTxtView2.setTextColor(getResources().getColor(
					R.color.light_black));
			mShowDateTxtView3.setTextColor(getResources().getColor(
					R.color.light_black));
			mShowDayTxtView3.setTextColor(getResources().getColor(
					R.color.light_black));

			// Index 0 matches the first day object; if it was never stored, get returns null and
			// showCinemaTimings shows the empty state.
			showCinemaTimings(cinemaTimingSparseArray.get(0));
			break;

		case 2:
			mShowLinear1.setBackgroundColor(getResources().getColor(
					R.color.app_background));
			mShowLinear2.setBackgroundColor(getResources().getColor(
					R.color.white));
			mShowLinear3.setBackgroundColor(getResources().getColor(
					R.color.app_background));

			mShowDateTxtView1.setTextColor(getResources().getColor(
					R.color.light_black));
			mShowDayTxtView1.setTextColor(getResources().getColor(
					R.color.light_black));
			mShowDateTxtView2.setTextColor(getResources().getColor(
					R.color.new_text_color));
			mShowDayTxtView2.setTextColor(getResources().getColor(
					R.color.new_text_color));
			mShowDateTxtView3.setTextColor(getResources().getColor(
					R.color.light_black));
			mShowDayTxtView3.setTextColor(getResources().getColor(
					R.color.light_black));

			showCinemaTimings(cinemaTimingSparseArray.get(1));
			break;

		case 3:
			mShowLinear1.setBackgroundColor(getResources().getColor(
					R.color.app_background));
			mShowLinear2.setBackgroundColor(getResources().getColor(
					R.color.app_background));
			mShowLinear3.setBackgroundColor(getResources().getColor(
					R.color.white));

			mShowDateTxtView1.setTextColor(getResources().getColor(
					R.color.light_black));
			mShowDayTxtView1.setTextColor(getResources().getColor(
					R.color.light_black));

			mShowDateTxtView2.setTextColor(getResources().getColor(
					R.color.light_black));
			mShowDayTxtView2.setTextColor(getResources().getColor(
					R.color.light_black));
			mShowDateTxtView3.setTextColor(getResources().getColor(
					R.color.new_text_color));
			mShowDayTxtView3.setTextColor(getResources().getColor(
					R.color.new_text_color));

			showCinemaTimings(cinemaTimingSparseArray.get(2));
			break;

		default:
			break;
		}

	}

	/**
	 * Fills the list with one row per cinema, or shows the empty state.
	 */
	private void showCinemaTimings(ArrayList<Place> myPlaceList) {
		// A null or empty list takes the else branch, which hides the list without clearing old
		// rows; they are removed on the next non-empty fill.
		if (myPlaceList != null && myPlaceList.size() != 0) {
			// Clearing first keeps rows from a previously selected day from stacking under the new
			// ones.
			mShowTimingContainer.removeAllViews();
			for (final Place place : myPlaceList) {
				final View convertView = getLayoutInflater().inflate(
						R.layout.show_time_list_item, null);

				// These three fields are overwritten for each row; the click handlers below
				// capture convertView and place instead, so each row opens its own cinema.
				showCinemaNameTxtView = (CustomBoldTextView) convertView
						.findViewById(R.id.show_time_list_item_cinema_textview);
				timingLayout = (FlowLayout) convertView
						.findViewById(R.id.show_timing_list_textview);
				showCinemaAddressTxtView = (CustomTextView) convertView
						.findViewById(R.id.show_time_list_item_cinema_address_textview);

				// The cinema id rides on the row view as its tag and is read back as a string when
				// either part of the row is tapped.
				convertView.setTag(place.getPlaceId());
				showCinemaNameTxtView.setText(place.getPlaceName());
				showCinemaAddressTxtView.setText(place.getPlaceAddress());

				for (int i = 0; i < place.getTimingList().size(); i++) {
					TextView txtView = new TextView(this);
					txtView.setTextSize(12f);
					txtView.setPadding(15, 2, 15, 2);
					// Every show time starts green and is turned dark grey only when its
					// "available" value is exactly the string "false"; any other value, such as
					// "true" or "0", stays green.
					txtView.setTextColor(getResources().getColor(R.color.green));
					if (place.getTimingList().get(i).getTimingAvailablity()
							.equals("false")) {
						txtView.setTextColor(getResources().getColor(
								R.color.dark_grey));
					}
					txtView.setText(place.getTimingList().get(i)
							.getTimingValue());
					timingLayout.addView(txtView);
				}

				// Tapping the cinema part of a row opens CinemaDetails with only the cinema id.
				convertView.findViewById(R.id.show_time_movie_layout)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(
										getApplicationContext(),
										CinemaDetails.class);
								intent.putExtra("CINEMA_ID", ""
										+ convertView.getTag());
								startActivity(intent);
							}
						});

				// Tapping the times opens MovieTimingDetails with the cinema, movie, date, movie
				// name and a "name, address" cinema label.
				convertView.findViewById(R.id.show_timing_list_textview)
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								Intent intent = new Intent(
										getApplicationContext(),
										MovieTimingDetails.class);
								intent.putExtra("CINEMA_ID", ""
										+ convertView.getTag());
								intent.putExtra("MOVIE_ID", movieId);

								// the shown day's date as year-month-day
								intent.putExtra("DATE", "" + now.get(Calendar.YEAR) + "-"
										+ (now.get(Calendar.MONTH) + 1) + "-"
										+ now.get(Calendar.DAY_OF_MONTH));
								intent.putExtra("MOVIE_NAME", movieName);
								intent.putExtra("CINEMA_NAME", ""
										+ place.getPlaceName() + ", "
										+ place.getPlaceAddress());
								startActivity(intent);
							}
						});

				mShowTimingContainer.addView(convertView);
			}
			mShowTimingContainer.setVisibility(View.VISIBLE);
			findViewById(R.id.cinema_show_timing_no_information_layout)
					.setVisibility(View.GONE);
		} else {
			mShowTimingContainer.setVisibility(View.GONE);
			findViewById(R.id.cinema_show_timing_no_information_layout)
					.setVisibility(View.VISIBLE);
		}
		// The spinner is stopped and the scroll view shown in both branches, so any call with tab
		// 1 to 3 ends the loading state begun in beforeProcesisng.
		progressWheel.stopSpinning();
		progressWheel.setVisibility(View.GONE);
		findViewById(R.id.show_timings_scrollview)
				.setVisibility(View.VISIBLE);
	}
}
