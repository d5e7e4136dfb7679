/*
 * Shows a full-screen, swipeable pager of images for one outlet or event, and picks the data
 * source from the "TYPE" extra of the launching intent. onCreate reads the extras and saved
 * preferences into fields, then starts one background load. That load is a nested AsyncTask for
 * photos, event photos or menu pages, or a MyAsyncTask for "whats_good" that is handed this
 * activity as its listener. Each loader fills a shared list off the UI thread, then installs an
 * adapter over it and dismisses the shared progress dialog. The page listener remembers the
 * selected page and sends a drag that comes to rest on item 0 or 2 to the other of the two.
 */
package com.alderix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;

import com.eldetec.adpater.FullScreenImageAdapter;
import com.eldetec.adpater.PlacePictureAdapter;
import com.eldetec.constant.Utiities;
import com.eldetec.network.AsyncTaskCompleteListener;
import com.eldetec.network.JsonParser;
import com.eldetec.network.MyAsyncTask;
import com.eldetec.objects.WhatsGood;
import com.eldetec.widgets.CustomTextView;

import java.util.ArrayList;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AsyncTaskCompleteListener so that MyAsyncTask, given this activity in onCreate, can
 * run the whats-good load through the beforeProcesisng, doInBackground and onTaskComplete
 * overrides below.
 */
@SuppressLint("NewApi")
public class FullScreenViewActivity extends Activity implements
		OnClickListener, AsyncTaskCompleteListener {

	private FullScreenImageAdapter adapter;
	private ViewPager viewPager;
	/**
	 * Last page reported by onPageSelected, and reapplied with setCurrentItem after each adapter
	 * is installed; it starts at 0, so a first load opens on the first page.
	 */
	private int currentPage;
	/**
	 * Created once in onCreate and only appended to; filled solely by the whats-good path.
	 */
	private ArrayList<WhatsGood> whatsGoodList;
	/**
	 * Image URL strings appended by whichever of the three nested tasks runs.
	 */
	private ArrayList<String> photoList;
	private String outletId, cityName, userId;
	private String verticalType;
	/**
	 * Sent as the photoid query parameter of the whats-good request; it does not choose the
	 * starting page.
	 */
	private String position;
	private Bundle bundle;
	/**
	 * Chooses the loader in onCreate; any value other than "photos", "events" or "whats_good" is
	 * itself used as the request URL by GetMenuAsyncTask.
	 */
	private String type;
	private CustomTextView headerTxtView;
	/**
	 * One progress dialog shared by every loader; each dismisses it only if still showing, because
	 * setCancelable(true) lets the user close it early.
	 */
	private Dialog dialog;
	private JsonParser jsonparser;
	/**
	 * The last two scroll states seen while the pager sat on item 0 or 2; comparing them detects a
	 * drag that has just stopped.
	 */
	private int previousState, currentState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_fullscreen_view);
		viewPager = (ViewPager) findViewById(R.id.pager);
		findViewById(R.id.fullscreen_details_screen_back_imageview)
				.setOnClickListener(this);
		headerTxtView = (CustomTextView) findViewById(R.id.fullscreen_details_header_textview);
		dialog = new ProgressDialog(this);
		jsonparser = new JsonParser();
		whatsGoodList = new ArrayList<WhatsGood>();
		photoList = new ArrayList<String>();

		// With no extras, these fields stay null and are concatenated into URLs as the text
		// "null".
		bundle = this.getIntent().getExtras();
		if (bundle != null) {
			verticalType = bundle.getString("VERTICAL_TYPE");
			type = bundle.getString("TYPE");
			outletId = bundle.getString("ID");
			position = bundle.getString("POSITION");
			cityName = bundle.getString("CITY_NAME");
		}
		// The city falls back to the saved "CITY_TITLE" preference when the extra is missing or
		// empty.
		if (cityName == null || cityName.equals("")) {
			cityName = Utiities.loadStringPreference(
					FullScreenViewActivity.this, "CITY_TITLE");
		}
		userId = Utiities.loadStringPreference(FullScreenViewActivity.this,
				"USER_ID");

		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int pos) {

				currentPage = pos;

			}

			@Override
			public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

				// When a drag settles on the first or third page, jump to the other end
				int currentPage = viewPager.getCurrentItem();
				if (currentPage == 2 || currentPage == 0) {
					previousState = currentState;
					currentState = state;
					// Only a direct DRAGGING-to-IDLE pair triggers the jump, so a drag that passes
					// through SETTLING does not; for example, a drag that stops on item 2 moves
					// the pager to item 0.
					if (previousState == ViewPager.SCROLL_STATE_DRAGGING && currentState == ViewPager.SCROLL_STATE_IDLE) {
						viewPager.setCurrentItem(
								currentPage != 0 ? 0 : 2, true);
					}
				}
			}
		});
		// From Honeycomb on, each load runs on the thread-pool executor rather than the serial
		// default queue; older versions use execute().
		if (type.equals("photos")) {
			headerTxtView.setText("PHOTOS");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				new GetPhotosAsyncTask()
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				new GetPhotosAsyncTask().execute();
			}
		} else if (type.equals("events")) {
			headerTxtView.setText("PHOTOS");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				new GetEventPhotoAsyncTask()
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				new GetEventPhotoAsyncTask().execute();
			}
		} else if (type.equals("whats_good")) {
			headerTxtView.setText("WHATS GOOD HERE");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				new MyAsyncTask(FullScreenViewActivity.this)
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				new MyAsyncTask(FullScreenViewActivity.this).execute();
			}

		} else {
			headerTxtView.setText("MENU BY ZOMATO");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				new GetMenuAsyncTask()
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				new GetMenuAsyncTask().execute();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Finishes with the same slide animation that onBackPressed uses, so both ways out look
		// alike.
		case R.id.fullscreen_details_screen_back_imageview:
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);

			break;

		default:
			break;
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}

	@Override
	public void beforeProcesisng() {
		dialog.show();
		// The layout is set after show because the dialog installs its own content when first
		// shown, which would replace a layout set earlier.
		dialog.setContentView(R.layout.custom_progressdialog);
		dialog.setCancelable(true);
	}

	@Override
	public void doInBackground() {

		// For example, city "X", vertical "v", outlet "7", user "u" and position "3" give
		// .../whatsGoodImages/X/v/7?user=u&photoid=3.
		String Url = "https://api.cityguide.example/main/whatsGoodImages/"
				+ cityName + "/" + verticalType + "/" + outletId + "?user="
				+ userId + "&photoid=" + position;
		Log.e("FullScreenViewActivity.java", "url :- " + Url);
		try {
			JSONArray jsonArray = jsonparser.getJSONFromUrl(Url);
			// Each array element becomes one WhatsGood with six string fields; a missing key makes
			// getString throw, which ends the loop with the earlier items kept.
			for (int i = 0; i < jsonArray.length(); i++) {
				WhatsGood whatsGood = new WhatsGood();
				whatsGood
						.setWhatsGoodId(jsonArray.getJSONObject(i)
								.getString("whats_good_id"));
				whatsGood.setWhatsGoodName(jsonArray.getJSONObject(i)
						.getString("title"));
				whatsGood.setWhatsGoodImage(jsonArray.getJSONObject(i)
						.getString("image"));
				whatsGood
						.setWhatsGoodLoved(jsonArray.getJSONObject(i).getString(
								"total_loved"));
				whatsGood.setWhatsGoodBookmarked(jsonArray.getJSONObject(i)
						.getString("total_bookmarked"));
				whatsGood.setWhatsGoodStatus(jsonArray.getJSONObject(i)
						.getString("current_status"));
				whatsGoodList.add(whatsGood);

			}
		} catch (ConnectTimeoutException e1) {
			e1.printStackTrace();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

	}

	@Override
	public void onTaskComplete() {
		// The list is created in onCreate, so this check passes and an adapter is set even over an
		// empty list.
		if (whatsGoodList != null) {
			adapter = new FullScreenImageAdapter(FullScreenViewActivity.this,
					whatsGoodList);
			viewPager.setAdapter(adapter);
			viewPager.setCurrentItem(currentPage);
		}
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Loads event image URLs from an array of objects, taking the "image" field of each.
	 */
	private class GetEventPhotoAsyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			dialog.show();
			dialog.setContentView(R.layout.custom_progressdialog);
			dialog.setCancelable(true);
		}

		@Override
		protected Void doInBackground(Void... params) {

			String Url = "https://api.cityguide.example/main/eventImages/"
					+ cityName + "/" + outletId;
			Log.e("FullScreenViewActivity.java", "url :- " + Url);
			try {
				JSONArray photoJsonArray = jsonparser.getJSONFromUrl(Url);
				for (int i = 0; i < photoJsonArray.length(); i++) {
					photoList.add(photoJsonArray.getJSONObject(i).getString(
							"image"));
				}

			} catch (ConnectTimeoutException e1) {
				e1.printStackTrace();
			} catch (JSONException e1) {
				e1.printStackTrace();
			}catch(NullPointerException e1){
				e1.printStackTrace();	
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);
			// The pager gets an adapter only when at least one URL was read; on an empty result
			// only the dialog is dismissed.
			if (photoList.size() != 0) {
				viewPager.setAdapter(new PlacePictureAdapter(
						FullScreenViewActivity.this, photoList));
				viewPager.setCurrentItem(currentPage);
			}
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	/**
	 * Treats each array element's nested "page" object as one menu page and collects its "url".
	 */
	private class GetMenuAsyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			dialog.show();
			dialog.setContentView(R.layout.custom_progressdialog);
			dialog.setCancelable(true);
		}

		@Override
		protected Void doInBackground(Void... params) {

			Log.e("FullScreenViewActivity.java", "url :- " + type);
			try {
				// The type string is the full request URL in this branch.
				JSONArray jsonArray = jsonparser.getJSONFromUrl(type);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject menuJsonObject = jsonArray.getJSONObject(i)
							.getJSONObject("page");
					photoList.add(menuJsonObject.getString("url"));
				}

			} catch (ConnectTimeoutException e1) {
				e1.printStackTrace();
			} catch (JSONException e1) {
				e1.printStackTrace();
			}catch(NullPointerException e1){
				e1.printStackTrace();	
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);
			if (photoList.size() != 0) {
				viewPager.setAdapter(new PlacePictureAdapter(
						FullScreenViewActivity.this, photoList));
				viewPager.setCurrentItem(currentPage);
			}
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	/**
	 * Expects an object whose "data" array holds plain URL strings, read by index.
	 */
	private class GetPhotosAsyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			dialog.show();
			dialog.setContentView(R.layout.custom_progressdialog);
			dialog.setCancelable(true);
		}

		@Override
		protected Void doInBackground(Void... params) {

			// The vertical type comes first here, giving e.g. .../v/photos/X/7 for vertical "v",
			// city "X" and outlet "7".
			String Url = "https://api.cityguide.example/" + verticalType
					+ "/photos/" + cityName + "/" + outletId;
			Log.e("FullScreenViewActivity.java", "url :- " + Url);
			try {
				JSONArray photoJsonArray = jsonparser.getJSONObjectFromUrl(Url)
						.getJSONArray("data");
				for (int i = 0; i < photoJsonArray.length(); i++) {
					photoList.add(photoJsonArray.getString(i));
				}

			} catch (ConnectTimeoutException e1) {
				e1.printStackTrace();
			} catch (JSONException e1) {
				e1.printStackTrace();
			}catch(NullPointerException e1){
				e1.printStackTrace();	
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);
			if (photoList.size() != 0) {
				viewPager.setAdapter(new PlacePictureAdapter(
						FullScreenViewActivity.this, photoList));
				viewPager.setCurrentItem(currentPage);
			}
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}
}
