/*
 * Lists the show times and prices of one movie at one cinema on one date. onCreate reads the ids,
 * names and date from the extras, then starts a MyAsyncTask with this activity as its listener.
 * doInBackground turns the reply into Timings with their Price lists and sets loaded, and
 * onTaskComplete hands that list to a MovieGridAdapter or shows a failure message.
 */
package com.alderix;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;

import com.eldetec.adpater.MovieGridAdapter;
import com.eldetec.constant.Utiities;
import com.eldetec.network.AsyncTaskCompleteListener;
import com.eldetec.network.JsonParser;
import com.eldetec.network.MyAsyncTask;
import com.eldetec.objects.Price;
import com.eldetec.objects.Timings;
import com.eldetec.widgets.CustomBoldTextView;
import com.eldetec.widgets.CustomTextView;
import com.eldetec.widgets.ProgressWheel;

import java.util.ArrayList;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;

public class MovieTimingDetails extends Activity implements AsyncTaskCompleteListener, OnClickListener {

	private Bundle bundle;
	/**
	 * All five come from extras and stay null without them; the date is used as sent, e.g. the
	 * unpadded form built by MovieDetails.
	 */
	private String movieName, cinemaName, movieId, cinemaId,date;
	private ProgressWheel progressWheel;
	private JsonParser jsonParser;
	private JSONArray movieTimingArray;
	private CustomTextView cinemaNameTxtView;
	private GridView timingGridView ;
	private CustomBoldTextView movieNameTxtView;
	/**
	 * Created in onCreate before the task starts, so doInBackground can append to it.
	 */
	private ArrayList<Timings> timingList;
	/** Set once the whole reply has been read, so onTaskComplete can tell a failed load. */
	private boolean loaded;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movie_timing_details_layout);
		bundle = getIntent().getExtras();
		if (bundle != null) {
			cinemaId = bundle.getString("CINEMA_ID");
			movieId = bundle.getString("MOVIE_ID");
			cinemaName = bundle.getString("CINEMA_NAME");
			movieName=bundle.getString("MOVIE_NAME");
			date=bundle.getString("DATE");
		}
		jsonParser = new JsonParser();
		timingList = new ArrayList<Timings>();
		// Runs after the extras are read, because it puts the movie and cinema names into their
		// views.
		intiateViews();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			new MyAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			new MyAsyncTask(this).execute();
	}

	private void intiateViews() {
		progressWheel = (ProgressWheel) findViewById(R.id.movie_timing_details_progress_bar);
		movieNameTxtView = (CustomBoldTextView) findViewById(R.id.movie_timing_details_name_textview);
		cinemaNameTxtView = (CustomTextView) findViewById(R.id.movie_timing_details_theater_textview);
		timingGridView = (GridView) findViewById(R.id.movie_timing_details_flowlayout);

		findViewById(R.id.movie_timing_details_screen_back_imageview).setOnClickListener(this);

		movieNameTxtView.setText(movieName);
		cinemaNameTxtView.setText(cinemaName);
	}

	
	@Override
	public void beforeProcesisng() {
		progressWheel.setVisibility(View.VISIBLE);
		progressWheel.spin();
	}

	@Override
	public void doInBackground() {
		// Only spaces in the ids and date are escaped to %20; no other encoding is done.
		String url = "https://api2.guideservice.example/movies/movieTimings/indore/" + cinemaId + "/" + movieId + "/" + date + "?type=json";
		try {
			movieTimingArray = jsonParser.getJSONFromUrl(url.replace(" ", "%20"));
			// Each element gives one Timings with its time and period, plus one Price per entry of
			// its price array.
			for (int i = 0; i < movieTimingArray.length(); i++) {
				Timings timings = new Timings();
				ArrayList<Price> priceList = new ArrayList<Price>();
				timings.setTimingValue(movieTimingArray.getJSONObject(i).getString("time"));
				timings.setTimingZone(movieTimingArray.getJSONObject(i).getString("period"));
				JSONArray priceJsonArray = movieTimingArray.getJSONObject(i).getJSONArray("price");
				for (int j = 0; j < priceJsonArray.length(); j++) {
					Price price = new Price();
					price.setPriceTitle(priceJsonArray.getJSONObject(j).getString("price_title"));
					price.setPriceValue(priceJsonArray.getJSONObject(j).getString("price_value"));
					priceList.add(price);
				}
				timings.setPriceList(priceList);
				timingList.add(timings);
			}
			// Reached only when nothing above threw, so a partly read list never counts as loaded.
			loaded = true;
		} catch (ConnectTimeoutException e) {
			// A timeout is printed and a JSON error is dropped; both leave loaded false. A
			// NullPointerException closes the screen instead.
			e.printStackTrace();
		} catch (JSONException e) {
		} catch (NullPointerException e) {
			finish();
		}
	}

	@Override
	public void onTaskComplete() {
		// The spinner stops before the check, so it also stops after a failed load.
		progressWheel.stopSpinning();
		progressWheel.setVisibility(View.GONE);
		// A failed load says so instead of showing an empty grid as if there were no shows.
		if (!loaded) {
			Utiities.showMessage(getApplicationContext(), "Could not load the data. Please try again.");
			return;
		}
		// The grid shows the list built in doInBackground.
		timingGridView.setAdapter(new MovieGridAdapter(this,timingList));
	}

	@Override
	public void onClick(View v) {
		// Same exit steps as the back button in MovieDetails: close, store HOME_SCREEN as "1" and
		// slide out to the left.
		if (v.getId() == R.id.movie_timing_details_screen_back_imageview) {
			finish();
			Utiities.SaveStringPreferences(this, "HOME_SCREEN", "1");
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		}
	}
}
