/*
 * Loads one coupon's details by id and shows its title, description, code, expiry and verification
 * dates. It offers a button that copies the code and, except for local offers, a link that returns
 * the offer's type to the caller. The request runs through MyAsyncTask with this activity as
 * listener: doInBackground stores the data object in jsonObject, and onTaskComplete reads it and
 * records its type in categoryType. The more-deals click later sends categoryType back as the
 * result. intiateViews reads OFFER_TYPE and HEADER right away.
 */
package com.alderix;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.eldetec.constant.Utiities;
import com.eldetec.network.AsyncTaskCompleteListener;
import com.eldetec.network.ConnectionDetector;
import com.eldetec.network.JsonParser;
import com.eldetec.network.MyAsyncTask;
import com.eldetec.widgets.CustomBoldTextView;
import com.eldetec.widgets.CustomTextView;
import com.eldetec.widgets.ProgressWheel;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineOfferDetails extends Activity implements View.OnClickListener, AsyncTaskCompleteListener {
	private CustomTextView						headerTxtView, offerTitleTxtView, offerDescTxtView,
			offerValidTxtView, offerVerifiedTxtView, offerMoreTxtView;
	private CustomBoldTextView					offerCodeTxtView;
	private JSONObject							jsonObject;
	private JsonParser							jsonParser;
	private ProgressWheel						progressWheel;
	/**
	 * categoryType starts empty and takes the offer's type once details load, so a more-deals
	 * click before then returns an empty string.
	 */
	private String								offerId, name, header, offerType, cityName,
			categoryType = "";
	private Bundle								bundle;
	private ConnectionDetector					cd;
	private CustomTextView						offerCopyCodeTxtView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eldetec_card_offer_details_screen);

		// Get tracker.
		((EldeTecApplication) getApplication()).getTracker(EldeTecApplication.TrackerName.APP_TRACKER);
		bundle = getIntent().getExtras();
		if (bundle != null) {
			offerType = bundle.getString("OFFER_TYPE");
			offerId = bundle.getString("OFFER_ID");
			header = bundle.getString("HEADER");
		}
		jsonParser = new JsonParser();
		cd = new ConnectionDetector(getApplicationContext());
		cityName = Utiities.loadStringPreference(OnlineOfferDetails.this, "CITY_TITLE");

		intiateViews();
		// Without a connection a message is shown and no request is made.
		if (cd.isConnectingToInternet()) {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				new MyAsyncTask(OnlineOfferDetails.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				new MyAsyncTask(OnlineOfferDetails.this).execute();
			}
		} else {
			Utiities.showMessage(getApplicationContext(), getResources().getString(R.string.no_internet_connection));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Shared flag on the application class; set here and cleared in onStop.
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

	private void intiateViews() {
		progressWheel = (ProgressWheel) findViewById(R.id.online_offer_details_progress_bar);
		headerTxtView = (CustomTextView) findViewById(R.id.eldetec_card_offers_details_header_textview);
		offerCodeTxtView = (CustomBoldTextView) findViewById(R.id.eldetec_card_offer_code_textview);

		offerTitleTxtView = (CustomTextView) findViewById(R.id.eldetec_card_offer_details_title_textview);
		offerDescTxtView = (CustomTextView) findViewById(R.id.eldetec_card_offer_details_desc_textview);
		offerValidTxtView = (CustomTextView) findViewById(R.id.eldetec_card_offer_details_valid_till_textview);
		offerVerifiedTxtView = (CustomTextView) findViewById(R.id.eldetec_card_offer_details_verified_textview);

		findViewById(R.id.eldetec_card_offers_details_back).setOnClickListener(this);
		findViewById(R.id.eldetec_card_offer_copy_code_textview).setOnClickListener(this);

		offerMoreTxtView = (CustomTextView) findViewById(R.id.eldetec_card_more_offer_textview);
		offerMoreTxtView.setOnClickListener(this);

		headerTxtView.setText(header);
		// Local offers get no more-deals link.
		if (offerType.equals("local")) {
			offerMoreTxtView.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.eldetec_card_offers_details_back:
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			break;
		case R.id.eldetec_card_offer_copy_code_textview:
			// Copies the displayed code, trimmed of surrounding spaces.
			Utiities.setClipboard(getApplicationContext(), offerCodeTxtView.getText().toString().trim());
			break;
		case R.id.eldetec_card_more_offer_textview:
			// Returns RESULT_OK with the offer's type under the CITY_NAME key.
			Intent resultIntent = new Intent();
			resultIntent.putExtra("CITY_NAME", categoryType);
			setResult(RESULT_OK, resultIntent);
			finish();
		default:
			break;
		}
	}

	@Override
	public void beforeProcesisng() {
		// Content stays hidden until onTaskComplete has data; if the load fails only the spinner
		// goes away.
		findViewById(R.id.online_offer_detail_container_layout).setVisibility(View.GONE);
		progressWheel.setVisibility(View.VISIBLE);
		progressWheel.spin();
	}

	@Override
	public void doInBackground() {
		String couponDetailsUrl = "";
		try {
			// The OFFER_ID extra forms the last path segment; if that extra is absent, string
			// concatenation inserts the text null.
			couponDetailsUrl = "https://api5.cityapp.example/offers/couponDetails/" + offerId;
			Log.v("resturantDetailsUrl ", couponDetailsUrl);
			// A missing data key throws JSONException, and a null parser result throws
			// NullPointerException; both leave jsonObject null.
			jsonObject = jsonParser.getJSONObjectFromUrl(couponDetailsUrl).getJSONObject("data");
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onTaskComplete() {
		try {
			// the object stays null when the request failed
			if (jsonObject != null) {
				offerTitleTxtView.setText(jsonObject.getString("title"));
				offerDescTxtView.setText(jsonObject.getString("description"));
				// An empty offer_code hides the kfdsanfsfsdfsfsdf view instead of showing a blank
				// code.
				if (!jsonObject.getString("offer_code").equals(""))
					offerCodeTxtView.setText(jsonObject.getString("offer_code"));
				else
					findViewById(R.id.kfdsanfsfsdfsfsdf).setVisibility(View.GONE);

				categoryType = jsonObject.getString("type");
				offerValidTxtView.setText("Valid Till : " + jsonObject.getString("expiry_date"));
				offerVerifiedTxtView.setText("Verified On : " + jsonObject.getString("verified_on"));
				// For example, a type of food gives "View more food deals >>>".
				offerMoreTxtView.setText("View more " + categoryType + " deals >>>");

				findViewById(R.id.online_offer_detail_container_layout).setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Outside the try, so the spinner also stops when a key is missing or no data arrived.
		progressWheel.stopSpinning();
		progressWheel.setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}
}
