/*
 * Shows one movie's details screen. On create it reads the movie id from the intent and the saved
 * city and location, then, if a connection is found, runs a MyAsyncTask with this activity as its
 * listener. doInBackground reads one JSON reply into the shared movie object, the review array and
 * a sparse array of cinemas per shows entry, and sets loaded only when every step succeeded.
 * onTaskComplete reads those fields, so it depends on doInBackground having finished; it fills the
 * page, the cinema rows of the first shows entry and the review rows, or reports a failure. Taps
 * lead to a cinema's page, its show times for the day the screen was created, a review's source or
 * the recent search screen.
 */
package com.alderix;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldetec.constant.Utiities;
import com.eldetec.network.AsyncTaskCompleteListener;
import com.eldetec.network.ConnectionDetector;
import com.eldetec.network.JsonParser;
import com.eldetec.network.MyAsyncTask;
import com.eldetec.objects.Movie;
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
import org.json.JSONObject;

public class MovieDetails extends Activity implements OnClickListener, AsyncTaskCompleteListener {

	private ImageLoader imageLoader;
	private ImageView mImgMovie;
	private DisplayImageOptions options;
	private CustomBoldTextView movieNameTxtView, showCinemaNameTxtView;
	private CustomTextView movieCertTxtView, movieGenreTxtView, movieDurationTxtView, movieCastTxtView, movieDirectorTxtView, movieLanguageTxtView, movieReleaseDateTxtView, moviePlotTxtView, showCinemaAddressTxtView;
	private Bundle bundle;
	private ConnectionDetector cd;
	private LinearLayout mShowTimingContainer,reviewLinearLayout;
	/**
	 * Maps the index of each shows entry in the reply to its list of cinemas; only key 0 is ever
	 * displayed.
	 */
	private SparseArray<ArrayList<Place>> cinemaTimingSparseArray;
	/**
	 * The city and coordinates come from saved preferences and go unencoded into the request path
	 * and query.
	 */
	private String movieId, cityName,currentLattitude,currentLongitude;
	private JsonParser jsonParser;
	private Movie movie;
	/**
	 * Kept from the last reply; reviewJsonArray is read by getMovieRatingInformation after a
	 * successful load.
	 */
	private JSONArray showTimingJsonArray,reviewJsonArray;
	/** Set once the whole reply has been read, so onTaskComplete can tell a failed load. */
	private boolean loaded;

	float distance;
	private ProgressWheel progressWheel;
	/**
	 * showCinemaNameTxtView, showCinemaAddressTxtView and timingLayout are reassigned for each
	 * cinema row, so after showCinemaTimings they point at the last row built.
	 */
	private FlowLayout timingLayout;

	/**
	 * The date sent to MovieTimingDetails is taken from this value, not from the moment of the
	 * tap.
	 */
	private Calendar now = Calendar.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movie_details);
		((EldeTecApplication) getApplication()).getTracker(EldeTecApplication.TrackerName.APP_TRACKER);
		jsonParser = new JsonParser();
		movie = new Movie();
		cinemaTimingSparseArray = new SparseArray<>();
		imageLoader = ImageLoader.getInstance();
		// Shared by every poster load: images are cached in memory, the view is cleared before
		// each load and grey_back shows until the image arrives.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).resetViewBeforeLoading(true).showImageOnLoading(R.drawable.grey_back).build();
		cd = new ConnectionDetector(getApplicationContext());
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		bundle = getIntent().getExtras();
		cityName = Utiities.loadStringPreference(this, "CITY_TITLE");
		now = Calendar.getInstance();
		currentLattitude= Utiities.loadStringPreference(this, "CURRENT_LATTITUDE");
		currentLongitude= Utiities.loadStringPreference(this, "CURRENT_LONGITUDE");
		// Without extras movieId stays null and is placed into the request path as it is.
		if (bundle != null) {
			movieId = bundle.getString("MOVIE_ID");
		}
		// Must run before the task starts, since beforeProcesisng and onTaskComplete use the views
		// found there.
		intitateViews();
		// When offline no task is created, so only the message is shown.
		if (cd.isConnectingToInternet()) {
			// THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks from API 11 on,
			// where plain execute() runs them one after another.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				new MyAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			else
				new MyAsyncTask(this).execute();
		}
		else {
			Utiities.showMessage(getApplicationContext(), getResources().getString(R.string.no_internet_connection));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Static flag on the application class, set here and cleared in onStop.
		EldeTecApplication.isInForeground = true;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Report the activity start to Analytics
		GoogleAnalytics.getInstance(this).reportActivityStart(this);

	}

	@Override
	protected void onStop() {
		super.onStop();
		EldeTecApplication.isInForeground = false;
		// Stop the analytics tracking
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	/**
	 * Looks up the views that onTaskComplete fills and sends the back and show-timing taps to
	 * onClick.
	 */
	private void intitateViews() {


		mImgMovie = (ImageView) findViewById(R.id.movie_details_poster_imageview);
		movieNameTxtView = (CustomBoldTextView) findViewById(R.id.movie_details_name_textview);
		movieCertTxtView = (CustomTextView) findViewById(R.id.movie_details_certificate_textview);

		movieCastTxtView = (CustomTextView) findViewById(R.id.movie_linear_cast_textview);
		movieDirectorTxtView = (CustomTextView) findViewById(R.id.movie_linear_director_textview);
		movieDurationTxtView = (CustomTextView) findViewById(R.id.movie_linear_duration_textview);
		movieGenreTxtView = (CustomTextView) findViewById(R.id.movie_linear_genre_textview);
		movieLanguageTxtView = (CustomTextView) findViewById(R.id.movie_linear_language_textview);
		movieReleaseDateTxtView = (CustomTextView) findViewById(R.id.movie_linear_release_date_textview);
		moviePlotTxtView = (CustomTextView) findViewById(R.id.movie_linear_plot_textview);
		mShowTimingContainer = (LinearLayout) findViewById(R.id.movie_details_show_timing_linear);
		reviewLinearLayout= (LinearLayout) findViewById(R.id.movie_rating_review_layout);

		progressWheel = (ProgressWheel) findViewById(R.id.movie_details_progress_bar);

	

		findViewById(R.id.movie_details_screen_back_imageview).setOnClickListener(this);

		findViewById(R.id.movie_details_view_show_timing_layout).setOnClickListener(this);

	}







	@Override
	public void onClick(View v) {
		switch (v.getId()) {


		case R.id.movie_details_screen_back_imageview:
			finish();
			// Same exit as onBackPressed: close, store HOME_SCREEN as "1" and slide out to the
			// left.
			Utiities.SaveStringPreferences(this, "HOME_SCREEN", "1");
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			break;
		case R.id.movie_details_view_show_timing_layout:
			Intent intent = new Intent(getApplicationContext(), RecentSearchActivity.class);
			intent.putExtra("MOVIE_ID", movieId);
			// The name comes from movie, so it reflects whatever the last load set.
			intent.putExtra("MOVIE_NAME",movie.getMovieName());
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Kept in step with the back button in onClick so both exits save HOME_SCREEN and play the
		// same animation.
		super.onBackPressed();
		finish();
		Utiities.SaveStringPreferences(this, "HOME_SCREEN", "1");
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}

	
	@Override
	public void beforeProcesisng() {
		progressWheel.setVisibility(View.VISIBLE);
		progressWheel.spin();
		// The container stays hidden until onTaskComplete shows it, which happens only after a
		// successful load.
		findViewById(R.id.movie_details_container_layout).setVisibility(View.GONE);
	}

	@Override
	public void doInBackground() {
		// Only spaces are escaped below, e.g. a city "New Delhi" becomes "New%20Delhi"; no other
		// characters are encoded.
		String url = "https://api4.guideservice.example/movies/details/" + cityName + "/" + movieId + "?type=json&x=" + currentLattitude + "&y=" + currentLongitude;
		// The query (the user's location) stays out of the log.
		Log.e(">>>>>>>>", "url :- "+url.substring(0, url.indexOf('?')));
		try {
			// Every getJSONObject or getString below throws JSONException when its key is missing,
			// so one absent field stops the whole parse and loaded stays false.
			JSONObject movieJsonObject = jsonParser.getJSONObjectFromUrl(url.replace(" ", "%20"));
			
			//movie image information
			movie.setMovieImage(movieJsonObject.getJSONObject("data").getString("image"));
			
			//movie information
			movie.setMovieName(movieJsonObject.getJSONObject("tabs").getJSONObject("info").getJSONObject("data").getString("name"));
			// The "tags" value is what fills the certificate field.
			movie.setMovieCertificate(movieJsonObject.getJSONObject("tabs").getJSONObject("info").getJSONObject("data").getString("tags"));
			movie.setMovieCast(movieJsonObject.getJSONObject("tabs").getJSONObject("info").getJSONObject("data").getString("Cast"));
			movie.setMovieDirector(movieJsonObject.getJSONObject("tabs").getJSONObject("info").getJSONObject("data").getString("Director"));
			movie.setMovieDuration(movieJsonObject.getJSONObject("tabs").getJSONObject("info").getJSONObject("data").getString("Duration"));
			movie.setMovieGenre(movieJsonObject.getJSONObject("tabs").getJSONObject("info").getJSONObject("data").getString("Genre"));
			movie.setMovieLanguage(movieJsonObject.getJSONObject("tabs").getJSONObject("info").getJSONObject("data").getString("Language"));
			movie.setMovieReleaseDate(movieJsonObject.getJSONObject("tabs").getJSONObject("info").getJSONObject("data").getString("Release Date"));
			movie.setMoviePlot(movieJsonObject.getJSONObject("tabs").getJSONObject("info").getJSONObject("data").getString("plot"));
			movie.setMovieWriter(movieJsonObject.getJSONObject("tabs").getJSONObject("info").getJSONObject("data").getString("Writer"));
						
			//movie  rating information
			movie.setMovieRating(movieJsonObject.getJSONObject("tabs").getJSONObject("rating").getJSONObject("data").getString("critics_rating"));
			movie.setMovieRatingLine(movieJsonObject.getJSONObject("tabs").getJSONObject("rating").getJSONObject("data").getString("critics_line"));
			reviewJsonArray=movieJsonObject.getJSONObject("tabs").getJSONObject("rating").getJSONObject("data").getJSONArray("reviews");
			
			//movie show timings information
			showTimingJsonArray = movieJsonObject.getJSONObject("tabs").getJSONObject("shows").getJSONArray("data");
			// Each shows entry i gives one cinema list stored at key i; a reply with two entries
			// fills keys 0 and 1.
			for (int i = 0; i < showTimingJsonArray.length(); i++) {
				ArrayList<Place> cinemaList = new ArrayList<>();
				JSONArray timJsonArray = showTimingJsonArray.getJSONObject(i).getJSONArray("timings");
				for (int j = 0; j < timJsonArray.length(); j++) {
					Place cinema = new Place();
					cinema.setPlaceId(timJsonArray.getJSONObject(j).getString("cinema_id"));
					cinema.setPlaceName(timJsonArray.getJSONObject(j).getString("name"));
					// The address joins subzone and zone, e.g. "North" and "Central" give "North,
					// Central".
					cinema.setPlaceAddress(timJsonArray.getJSONObject(j).getString("subzone") + ", " + timJsonArray.getJSONObject(j).getString("zone"));
					cinema.setPlaceRating(timJsonArray.getJSONObject(j).getString("rating"));
					JSONArray showTimeJsonArray = timJsonArray.getJSONObject(j).getJSONArray("time");
					ArrayList<Timings> timingList = new ArrayList<>();
					for (int k = 0; k < showTimeJsonArray.length(); k++) {
						Timings timing = new Timings();
						timing.setTimingValue(showTimeJsonArray.getJSONObject(k).getString("time"));
						// Kept as a string. showCinemaTimings greys a time only when this is exactly
						// "false".
						timing.setTimingAvailablity(showTimeJsonArray.getJSONObject(k).getString("available"));
						timingList.add(timing);
					}
					cinema.setTimingList(timingList);
					cinemaList.add(cinema);
				}
				cinemaTimingSparseArray.put(i, cinemaList);
			}
			// Reached only when nothing above threw, so a partly read movie never counts as
			// loaded.
			loaded = true;
		} catch (JSONException e1) {
			// JSON and timeout errors are printed and a NullPointerException is dropped without
			// output; each leaves loaded false, so onTaskComplete shows the failure message.
			e1.printStackTrace();
		} catch (NullPointerException e1) {
		} catch (ConnectTimeoutException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void onTaskComplete() {
		// A failed load stops the spinner and says so instead of showing a half-filled page.
		if (!loaded) {
			progressWheel.stopSpinning();
			progressWheel.setVisibility(View.GONE);
			Utiities.showMessage(getApplicationContext(), "Could not load the data. Please try again.");
			return;
		}
		// The poster passes through a resize service at width 400; the image value is appended
		// unencoded.
		imageLoader.displayImage("http://api2.guideservice.example/resize.php?url=" + movie.getMovieImage() + "&width=400", mImgMovie, options);
		movieNameTxtView.setText(movie.getMovieName());
		movieCertTxtView.setText(movie.getMovieCertificate());
		// Each optional row is filled and made visible only when its value is non-empty; an empty
		// value leaves the row's visibility as it was. Name and certificate are always set.
		if (!movie.getMovieCast().equals("")) {
			movieCastTxtView.setText(movie.getMovieCast());
			findViewById(R.id.movie_linear_cast_layout).setVisibility(View.VISIBLE);
		}
		if (!movie.getMovieDirector().equals("")) {
			movieDirectorTxtView.setText(movie.getMovieDirector());
			findViewById(R.id.movie_linear_director_layout).setVisibility(View.VISIBLE);
		}
		if (!movie.getMovieDuration().equals("")) {
			movieDurationTxtView.setText(movie.getMovieDuration());
			findViewById(R.id.movie_linear_duration_layout).setVisibility(View.VISIBLE);
		}
		if (!movie.getMovieGenre().equals("")) {
			movieGenreTxtView.setText(movie.getMovieGenre());
			findViewById(R.id.movie_linear_genre_layout).setVisibility(View.VISIBLE);
		}
		if (!movie.getMovieLanguage().equals("")) {
			movieLanguageTxtView.setText(movie.getMovieLanguage());
			findViewById(R.id.movie_linear_language_layout).setVisibility(View.VISIBLE);
		}
		if (!movie.getMovieReleaseDate().equals("")) {
			movieReleaseDateTxtView.setText(movie.getMovieReleaseDate());
			findViewById(R.id.movie_linear_release_date_layout).setVisibility(View.VISIBLE);
		}
		if (!movie.getMoviePlot().equals("")) {
			moviePlotTxtView.setText(movie.getMoviePlot());
			findViewById(R.id.movie_linear_plot_layout).setVisibility(View.VISIBLE);
		}

		// Only the first shows entry is displayed. get(0) is null when there was none, and
		// showCinemaTimings then hides the container.
		showCinemaTimings(cinemaTimingSparseArray.get(0));
		// The spinner stops and the container reappears only after both timings and reviews are
		// laid out.
		getMovieRatingInformation();
		progressWheel.stopSpinning();
		progressWheel.setVisibility(View.GONE);
		findViewById(R.id.movie_details_container_layout).setVisibility(View.VISIBLE);
	}

	/**
	 * Rebuilds the review rows from reviewJsonArray. Clearing first keeps a second call from
	 * adding duplicate rows, and an empty array hides both the header and the list.
	 */
	private void getMovieRatingInformation() {
		
		reviewLinearLayout.removeAllViews();
		
		if(reviewJsonArray.length()!=0)
		{
			findViewById(R.id.movie_rating_review_header_layout).setVisibility(View.VISIBLE);
			reviewLinearLayout.setVisibility(View.VISIBLE);
			
			for (int i = 0; i < reviewJsonArray.length(); i++) {
				// Each review row carries its source in the tag, and a click opens that value with
				// ACTION_VIEW.
				final View itemView = getLayoutInflater().inflate(R.layout.rating_layout_list_item, null);
				CustomBoldTextView reviewTitleTxtView =(CustomBoldTextView)itemView.findViewById(R.id.rating_layout_name_textview);
				CustomBoldTextView reviewerTxtView = (CustomBoldTextView)itemView.findViewById(R.id.rating_layout_reviewer_textview);
				CustomTextView reviewTxtView =(CustomTextView)itemView.findViewById(R.id.rating_layout_review_textview);
				RatingBar bar=(RatingBar)itemView.findViewById(R.id.rating_layout_ratingbar);
				try {
					itemView.setTag(reviewJsonArray.getJSONObject(i).getString("source"));
					reviewTitleTxtView.setText(reviewJsonArray.getJSONObject(i).getString("title"));
					reviewTxtView.setText(reviewJsonArray.getJSONObject(i).getString("review"));
					reviewerTxtView.setText(reviewJsonArray.getJSONObject(i).getString("reviewer"));
					// "stars" arrives as a string and is parsed to a float, e.g. "4" gives 4.0. An
					// empty or non-numeric value leaves the bar empty.
					bar.setRating(Float.valueOf(reviewJsonArray.getJSONObject(i).getString("stars")));

				} catch (JSONException | NumberFormatException e) {
					// A missing key or a bad stars value skips the rest of that row's fields, but
					// the row is still added below.
					e.printStackTrace();
				}

				itemView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {

							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse((String)itemView.getTag())); 
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
							// inform the user that no activity exists to handle the URI
							e.printStackTrace();
							// Shown when no installed app can open the source.
							Utiities.showMessage(getApplicationContext(), "No activity found to handle this action.");
						}
					}
				});
				reviewLinearLayout.addView(itemView);
			}

		}
		else
		{
			findViewById(R.id.movie_rating_review_header_layout).setVisibility(View.GONE);
			reviewLinearLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds one row per cinema, with its times added as small text views to a flow layout. A null
	 * or empty list hides the container and returns before old rows are cleared.
	 */
	private void showCinemaTimings(ArrayList<Place> myCinemaList) {
		if (myCinemaList == null || myCinemaList.size() == 0) {
			mShowTimingContainer.setVisibility(View.GONE);
			return;
		}
		mShowTimingContainer.removeAllViews();
		for (final Place cinema : myCinemaList) {
			final View convertView = getLayoutInflater().inflate(R.layout.show_time_list_item, null);
			showCinemaNameTxtView = (CustomBoldTextView) convertView.findViewById(R.id.show_time_list_item_cinema_textview);
			timingLayout = (FlowLayout) convertView.findViewById(R.id.show_timing_list_textview);
			showCinemaAddressTxtView = (CustomTextView) convertView.findViewById(R.id.show_time_list_item_cinema_address_textview);
			// The cinema id travels in the row's tag and is read back by both click handlers.
			convertView.setTag(cinema.getPlaceId());
			showCinemaNameTxtView.setText(cinema.getPlaceName());
			showCinemaAddressTxtView.setText(cinema.getPlaceAddress());
			for (int i = 0; i < cinema.getTimingList().size(); i++) {
				TextView txtView = new TextView(this);
				txtView.setTextSize(12f);
				txtView.setPadding(15, 2, 15, 2);
				txtView.setTextColor(getResources().getColor(R.color.green));
				if (cinema.getTimingList().get(i).getTimingAvailablity().equals("false"))
					txtView.setTextColor(getResources().getColor(R.color.dark_grey));
				txtView.setText(cinema.getTimingList().get(i).getTimingValue());
				timingLayout.addView(txtView);
			}
			// Tapping the cinema part opens CinemaDetails for that id.
			convertView.findViewById(R.id.show_time_movie_layout).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(), CinemaDetails.class);
					intent.putExtra("CINEMA_ID", "" + convertView.getTag());
					startActivity(intent);
				}
			});
			// Tapping the times opens MovieTimingDetails for this cinema and movie.
			convertView.findViewById(R.id.show_timing_list_textview).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(getApplicationContext(), MovieTimingDetails.class);
					intent.putExtra("CINEMA_ID", "" + convertView.getTag());
					intent.putExtra("MOVIE_ID", movieId);
					// Calendar months start at 0, so 1 is added; nothing is zero-padded, e.g.
					// month index 2 and day 5 end in "-3-5".
					intent.putExtra("DATE", now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DAY_OF_MONTH));
					intent.putExtra("MOVIE_NAME", movie.getMovieName());
					// The label joins name and address, as the row shows them.
					intent.putExtra("CINEMA_NAME", cinema.getPlaceName() + ", " + cinema.getPlaceAddress());
					startActivity(intent);
				}
			});
			mShowTimingContainer.addView(convertView);
		}
		// Reached only after at least one row was added.
		mShowTimingContainer.setVisibility(View.VISIBLE);
	}
}
