/*
 * Shows one cinema's details. onCreate takes the cinema id and city from the intent extras,
 * falling back to saved preferences for the city. If the device is online, it starts a MyAsyncTask
 * and passes this activity as its AsyncTaskCompleteListener. The three callbacks share fields:
 * doInBackground fills place, phoneJsonArray and movieListSparseArray and sets loaded, and
 * onTaskComplete reads them to fill the header, the phone rows and the show timings.
 * onTaskComplete therefore depends on doInBackground having run first. Tapping the address opens a
 * map route from the saved current location, and tapping a phone row opens the dialer.
 */
package com.alderix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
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

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This activity will show the details of the selected Cinema
 */
public class CinemaDetails extends Activity implements  View.OnClickListener , AsyncTaskCompleteListener
{
	private Bundle bundle;
	private ImageLoader imageLoader;
	private DisplayImageOptions options; 
	private ProgressWheel progressWheel;
	private LinearLayout mShowTimingContainer;
	private LinearLayout callContainerLayout;
	private ConnectionDetector cd;

	/**
	 * outletId and cityName come from the extras; the other three come from preferences. All five
	 * are concatenated into the request URL, where a null value becomes the text "null".
	 */
	private String outletId, userId , cityName , currentLattitude , currentLongitude;

	private CustomBoldTextView
	cinemaNameTxtView,
	cinemaSubZoneTxtView,
	cinemaRatingTxtView,
	movieNameTxtView,
	movieGenreTxtView,
	movieDurationTxtView;
	private CustomTextView
	cinemaVoteTxtView,
	cinemaAddressTxtView,
	movieCertTxtView;
	private RatingBar movieRatingBar;
	private ImageView movieImgView;
	private FlowLayout timingLayout;

	/**
	 * The show group on display, taken from key 0 in onTaskComplete and read on the UI thread by
	 * showMovieTimings.
	 */
	private ArrayList<Movie> movieList;
	/**
	 * Keyed by the index of each entry in the shows array; each value holds one Movie per entry of
	 * that group's "timings" array.
	 */
	private SparseArray<ArrayList<Movie>>  movieListSparseArray;
	private Place place;
	/**
	 * Both are set in doInBackground; phoneJsonArray stays null if parsing fails before the call
	 * tab is reached.
	 */
	private JSONArray movieJsonArray , phoneJsonArray;

	/**
	 * showMovieTimings dismisses this dialog only if it is showing at that moment.
	 */
	private ProgressDialog dialog;
	private JsonParser jsonParser;
	/** Set once the whole reply has been read, so onTaskComplete can tell a failed load. */
	private boolean loaded;


	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_details_layout);

		EldeTecApplication application = (EldeTecApplication) getApplication();
		application.getTracker(EldeTecApplication.TrackerName.APP_TRACKER);

		bundle = getIntent().getExtras();
		if(bundle != null)
		{
			outletId = bundle.getString("CINEMA_ID");
			cityName = bundle.getString("CITY_NAME");
		}

		dialog = new ProgressDialog(this);
		imageLoader = ImageLoader.getInstance();
		// Posters are cached in memory, and the target view is reset and shows the grey
		// placeholder while each image loads.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.resetViewBeforeLoading(true)
		.showImageOnLoading(R.drawable.grey_back)
		.build();

		jsonParser = new JsonParser();
		place = new Place();
		cd = new ConnectionDetector(this);		

		// When the intent gives no city, the saved CITY_TITLE is used in the URL instead.
		if(cityName == null)
		{
			cityName = Utiities.loadStringPreference(this, "CITY_TITLE");
		}
		userId = Utiities.loadStringPreference(this, "USER_ID");
		currentLattitude = Utiities.loadStringPreference(this, "CURRENT_LATTITUDE");
		currentLongitude = Utiities.loadStringPreference(this, "CURRENT_LONGITUDE");

		// Created before the task starts because doInBackground writes each parsed group into it.
		movieListSparseArray = new SparseArray<ArrayList<Movie>>();
		intitateViews();
		
		// When offline, only a message is shown and the task is never started, so the progress
		// wheel never appears.
		if(cd.isConnectingToInternet())
		{
			// From Honeycomb on, AsyncTasks run one at a time unless an executor is given;
			// THREAD_POOL_EXECUTOR lets this fetch run alongside other tasks. Older versions use
			// plain execute.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				new MyAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			else
				new MyAsyncTask(this).execute();
		}
		else
		{
			Utiities.showMessage(getApplicationContext(), getResources().getString(R.string.no_internet_connection));
		}

	}


	@Override
	protected void onResume() {

		super.onResume();
		// Static flag on the application: true while resumed, cleared again in onStop.
		EldeTecApplication.isInForeground = true;
	}

	@Override
	protected void onStart() {
		super.onStart();

		//ANALYTIC TRACKING FOR GOOGLE
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();

		EldeTecApplication.isInForeground = false;
		//ANALYTIC TRACKING FOR GOOGLE
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}


	/**
	 * Must run before the task starts, because beforeProcesisng spins progressWheel and
	 * onTaskComplete fills the views looked up here.
	 */
	private void intitateViews() 
	{
		cinemaNameTxtView = (CustomBoldTextView)findViewById(R.id.cinema_details_name_textview);
		cinemaSubZoneTxtView = (CustomBoldTextView)findViewById(R.id.cinema_details_subzone_textview);
		cinemaRatingTxtView = (CustomBoldTextView)findViewById(R.id.cinema_details_rating_textview_1);
		cinemaVoteTxtView = (CustomTextView)findViewById(R.id.cinema_details_vote_textview);
		cinemaAddressTxtView = (CustomTextView)findViewById(R.id.cinema_linear_address_textview);
		mShowTimingContainer = (LinearLayout) findViewById(R.id.cinema_details_show_timing_linear);
		findViewById(R.id.cinema_details_screen_back_imageview).setOnClickListener(this);
		callContainerLayout = (LinearLayout)findViewById(R.id.cinema_linear_call_container_layout);

		progressWheel = (ProgressWheel) findViewById(R.id.cinema_details_progress_bar);

		findViewById(R.id.cinema_details_screen_back_imageview).setOnClickListener(this);
		findViewById(R.id.cinema_linear_address_layout).setOnClickListener(this);
		findViewById(R.id.cinema_linear_call_layout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) 
	{
		// Back closes the screen with a slide animation and stores HOME_SCREEN as "1". The call
		// row reveals the number list built in onTaskComplete, and the address row opens
		// directions.
		switch (v.getId()) 
		{
		case R.id.cinema_details_screen_back_imageview:
			finish();
			// finish() only schedules the close, so this preference write still runs.
			Utiities.SaveStringPreferences(this, "HOME_SCREEN", "1");
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			break;

		case R.id.cinema_linear_call_layout:
			callContainerLayout.setVisibility(View.VISIBLE);
			break;

		case R.id.cinema_linear_address_layout:
			getLocationDirection();
			break;
		default:
			break;
		}
	}


	//************************method to overide the Back Button*******************//
	@Override
	public void onBackPressed() {
		super.onBackPressed();

		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);	
	}


	/**
	 * Hides the content and spins the wheel. A successful onTaskComplete reverses both; a failed
	 * load only stops the wheel, so the content stays hidden.
	 */
	@Override
	public void beforeProcesisng() 
	{
		findViewById(R.id.cinema_details_main_container).setVisibility(View.GONE);
		progressWheel.setVisibility(View.VISIBLE);
		progressWheel.spin();
	}

	@Override
	public void doInBackground() 
	{
		// The path holds city and outlet, and the query holds the user id and the current
		// coordinates.
		String url = "https://api4.cityguide.example/movies/cinemaHall/"+
				cityName+"/"+outletId+
				"?type=json&user="+userId+
				"&x="+currentLattitude+
				"&y="+currentLongitude;
		// The query (user id and location) stays out of the log.
		Log.e("CinemaDetails.java", "url :- "+url.substring(0, url.indexOf('?')));
		
		try 
		{
			// Only spaces are encoded; for example, a city "New Town" is sent as "New%20Town".
			// Other characters go out as they are.
			JSONObject placeJsonObject =  jsonParser.getJSONObjectFromUrl(url.replace(" ", "%20"));

			place.setPlaceId(placeJsonObject.getJSONObject("data").getString("id"));
			place.setPlaceName(placeJsonObject.getJSONObject("data").getString("name"));
			// Subzone and zone are joined with a comma; for example, subzone "A" and zone "B" give
			// "A, B".
			place.setPlaceSubZone(placeJsonObject.getJSONObject("data").getString("subzone")+
					", "+placeJsonObject.getJSONObject("data").getString("zone"));
			place.setPlaceRating(placeJsonObject.getJSONObject("data").getString("rating"));
			place.setPlaceLattitude(placeJsonObject.getJSONObject("data").getString("x_coordinate"));
			place.setPlaceLongitude(placeJsonObject.getJSONObject("data").getString("y_coordinate"));
			// bookmark and loved are read from the top level of the reply, not from "data".
			place.setPlaceBookMarked(placeJsonObject.getString("bookmark"));
			place.setPlaceLoved(placeJsonObject.getString("loved"));
			place.setPlaceAddress(placeJsonObject.getJSONObject("tabs").getJSONObject("info").getJSONObject("data").getString("address"));
			place.setPlaceFeatures(placeJsonObject.getJSONObject("tabs").getJSONObject("info").getJSONObject("data").getString("services"));
			place.setPlaceWebsiteLink(placeJsonObject.getJSONObject("tabs").getJSONObject("info").getJSONObject("data").getString("website"));

			// Any missing key or wrong type throws JSONException, which is caught below before
			// loaded is set.
			movieJsonArray = placeJsonObject.getJSONObject("tabs").getJSONObject("shows").getJSONArray("data");
			phoneJsonArray = placeJsonObject.getJSONObject("tabs").getJSONObject("call").getJSONObject("data").getJSONArray("contact");

			// Example: shows [{timings:[m1,m2]},{timings:[m3]}] gives key 0 → [m1, m2] and key 1 →
			// [m3], and each "time" entry of a movie becomes one Timings.
			for(int i=0; i<movieJsonArray.length(); i++)
			{
				ArrayList<Movie> movieList = new ArrayList<Movie>();

				JSONArray timJsonArray = movieJsonArray.getJSONObject(i).getJSONArray("timings");
				for(int j=0; j<timJsonArray.length(); j++)
				{
					Movie movie = new Movie();

					movie.setMovieId(timJsonArray.getJSONObject(j).getString("movie_id"));
					movie.setMovieName(timJsonArray.getJSONObject(j).getString("name"));
					movie.setMovieImage(timJsonArray.getJSONObject(j).getString("image"));
					movie.setMovieRating(timJsonArray.getJSONObject(j).getString("rating"));
					movie.setMovieCertificate(timJsonArray.getJSONObject(j).getString("tags"));
					movie.setMovieGenre(timJsonArray.getJSONObject(j).getString("genre"));
					movie.setMovieDuration(timJsonArray.getJSONObject(j).getString("duration"));

					JSONArray showTimeJsonArray = timJsonArray.getJSONObject(j).getJSONArray("time");

					ArrayList<Timings> timingList = new ArrayList<Timings>();
					for(int k=0; k<showTimeJsonArray.length(); k++)
					{
						Timings timing = new Timings();
						timing.setTimingValue(showTimeJsonArray.getJSONObject(k).getString("time"));
						// Availability is kept as text; showMovieTimings greys out a time only
						// when this is exactly "false".
						timing.setTimingAvailablity(showTimeJsonArray.getJSONObject(k).getString("available"));
						timingList.add(timing);
					}

					movie.setTimingsList(timingList);
					movieList.add(movie);
				}
				movieListSparseArray.put(i, movieList);
			}
			// Set only after every field is parsed. Any exception before this line leaves it
			// false, even if place and some groups were already filled.
			loaded = true;
		} 
		catch (ConnectTimeoutException e) 
		{
			// The catch blocks only print; onTaskComplete uses loaded to decide whether to show
			// the page.
			e.printStackTrace();
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		catch (NullPointerException e) 
		{
			// No reply at all (e.g. the connection was refused).
			e.printStackTrace();
		}
	}

	@Override
	public void onTaskComplete() 
	{
		// A failed load stops the wheel and says so instead of showing an empty page.
		if(!loaded)
		{
			progressWheel.stopSpinning();
			progressWheel.setVisibility(View.GONE);
			Utiities.showMessage(getApplicationContext(), "Could not load the data. Please try again.");
			return;
		}
		try 
		{
			cinemaNameTxtView.setText(place.getPlaceName());
			cinemaSubZoneTxtView.setText(place.getPlaceSubZone());
			// This vote text is fixed and is not taken from the reply.
			cinemaVoteTxtView.setText("2 votes");

			// With no numbers, the call row is hidden, so the empty number container cannot be
			// opened.
			if(phoneJsonArray == null || phoneJsonArray.length() == 0)
			{
				findViewById(R.id.cinema_linear_call_layout).setVisibility(View.GONE);
			}
			else
			{
				findViewById(R.id.cinema_linear_call_layout).setVisibility(View.VISIBLE);
			}

			// A rating of "0" leaves the rating view with its layout text.
			if(!place.getPlaceRating().equals("0"))
			{
				cinemaRatingTxtView.setText(place.getPlaceRating());
			}
			cinemaAddressTxtView.setText(place.getPlaceAddress());

			// Clearing first keeps phone rows from doubling if this method runs again.
			callContainerLayout.removeAllViews();

			// A failed fetch returned above, so phoneJsonArray is set here.
			for(int k=0; k<phoneJsonArray.length(); k++)
			{
				final View callview = getLayoutInflater().inflate(R.layout.restaurant_details_call_layout, null);
				// The tag holds the raw number for the listener. For example, tag 12345 becomes
				// "tel:12345", and ACTION_DIAL opens the dialer with that number without placing
				// the call.
				callview.setTag(phoneJsonArray.get(k));
				CustomTextView txtPhone = (CustomTextView) callview.findViewById(R.id.restaurant_phone_item_textview);
				txtPhone.setText(phoneJsonArray.get(k)+"");

				callview.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) 
					{
						Intent intent = new Intent(Intent.ACTION_DIAL);
						intent.setData(Uri.parse("tel:"+ callview.getTag().toString()));
						startActivity(intent);
					}
				});
				callContainerLayout.addView(callview);
			}

			// Only the first show group is displayed; if there were no shows this is null, and
			// showMovieTimings adds no rows.
			movieList = movieListSparseArray.get(0);
			showMovieTimings();

			// The content is shown here while the movie rows are still only posted, so the rows
			// can appear just after the container becomes visible.
			progressWheel.stopSpinning();
			progressWheel.setVisibility(View.GONE);
			findViewById(R.id.cinema_details_main_container).setVisibility(View.VISIBLE);
		} 
		catch (NullPointerException e) 
		{
			e.printStackTrace();
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}
	}

	//**************** USED TO ADD THE MOVIE DETAILS TO CINEMA LAYOUT THROUGH THREADING ****************//
	private void showMovieTimings() 
	{
		// The new thread does nothing but post a Runnable to mShowTimingContainer, so every view
		// below is built on the UI thread after the current message finishes.
		new Thread(new Runnable() 
		{
			@Override
			public void run() 
			{
				mShowTimingContainer.post(new Runnable()
				{
					@Override
					public void run() 
					{
						if(movieList!=null)
						{
							// Clearing first keeps rows from doubling when the method runs again.
							mShowTimingContainer.removeAllViews();

							for (final Movie movie : movieList) 
							{
								final View convertView = getLayoutInflater().inflate(R.layout.movie_list_item_cinema_section, null);

								// These fields are reassigned for each movie and afterwards point
								// only at the last row built.
								movieNameTxtView = (CustomBoldTextView)convertView.findViewById(R.id.movie_name_textview);
								movieGenreTxtView = (CustomBoldTextView)convertView.findViewById(R.id.movie_genre_textview);
								movieCertTxtView = (CustomTextView)convertView.findViewById(R.id.movie_certificate_textview);
								movieDurationTxtView = (CustomBoldTextView)convertView.findViewById(R.id.movie_duration_textview);
								movieImgView = (ImageView)convertView.findViewById(R.id.movie_imageview);
								movieRatingBar = (RatingBar)convertView.findViewById(R.id.movie_list_item_ratingbar);
								timingLayout = (FlowLayout)convertView.findViewById(R.id.movie_list_item_cinema_layout_flow_layout);

								convertView.setTag(movie.getMovieId());

								movieNameTxtView.setText(movie.getMovieName());
								movieCertTxtView.setText(movie.getMovieCertificate());
								movieGenreTxtView.setText(movie.getMovieGenre());
								movieDurationTxtView.setText(movie.getMovieDuration());
								// A rating that is not numeric (e.g. "null") leaves the bar empty.
								try
								{
									movieRatingBar.setRating(Float.parseFloat(movie.getMovieRating()));
								}
								catch (NumberFormatException e)
								{
									e.printStackTrace();
								}

								// A duration of the text "null" hides that row's duration line.
								if(movie.getMovieDuration().equals("null"))
								{
									convertView.findViewById(R.id.movie_list_item_linear_3).setVisibility(View.GONE);
								}
								else
								{
									convertView.findViewById(R.id.movie_list_item_linear_3).setVisibility(View.VISIBLE);
								}
								
								// An empty image string skips loading, leaving the view as the
								// inflated layout has it.
								if(!movie.getMovieImage().equals(""))
								{
									imageLoader.displayImage(movie.getMovieImage(), movieImgView, options);
								}

								// Each time becomes a green label, turned dark grey when its
								// availability is "false"; any other value stays green.
								if(movie.getTimingsList()!=null)
								{
									timingLayout.setVisibility(View.VISIBLE);
									for(int i=0; i<movie.getTimingsList().size(); i++)
									{
										TextView txtView = new TextView(CinemaDetails.this);
										txtView.setTextSize(12.0f);
										txtView.setPadding(15, 2, 15, 2);
										txtView.setTextColor(getResources().getColor(R.color.green));
										if(movie.getTimingsList().get(i).getTimingAvailablity().equals("false"))
										{
											txtView.setTextColor(getResources().getColor(R.color.dark_grey));
										}
										txtView.setText(movie.getTimingsList().get(i).getTimingValue());
										timingLayout.addView(txtView);
									}
								}

								// The click reads the movie id back from the row tag and opens
								// MovieDetails with it as MOVIE_ID.
								convertView.setOnClickListener(new View.OnClickListener() 
								{
									@Override
									public void onClick(View v) 
									{
										Intent intent = new Intent(getApplicationContext(), MovieDetails.class);
										intent.putExtra("MOVIE_ID", convertView.getTag()+"");
										startActivity(intent);
									}
								});

								mShowTimingContainer.addView(convertView);
							}
						}
						if(dialog.isShowing())
							dialog.dismiss();
					}
				});
			}
		}).start();
	}

	//********************* used to get the direction from current location to cinema location ********************//
	private void getLocationDirection()
	{
		//use when to get direction on google map
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW,Uri.parse(
				"http://maps.google.com/maps?saddr="+currentLattitude+","+currentLongitude+
				"&daddr="+place.getPlaceLattitude()+","+place.getPlaceLongitude()));
		// The maps URL uses the saved current location as saddr and the cinema coordinates from
		// the reply as daddr; before a successful load, the place coordinates are not set.
		startActivity(intent);

	}
}
