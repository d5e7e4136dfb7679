/*
 * Shows one loyalty offer passed in the launching intent's extras, lets the user redeem it, and
 * reports the server's answer. onCreate copies the extras into string fields, fills the views,
 * adds one row per comma-separated offer type, and hides each weekday label the day string doesn't
 * name. Tapping redeem sets offerCode and starts redeemOfferTask, which builds a URL from
 * instanceId and offerCode and requests it off the main thread. A true status opens a confirmation
 * dialog whose OK button moves to the outlet's chat screen and closes this one. The ProgressDialog
 * field is shown before each request and dismissed when it returns.
 */
package com.alderix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.eldetec.constant.Utiities;
import com.eldetec.network.JsonParser;
import com.eldetec.widgets.CustomTextView;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class RestaurantLoyaltyOfferDetails extends Activity implements
		View.OnClickListener {

	private EditText codeEditText;

	private CustomTextView offerTitleTxtView, offerDescTxtView,
			offerTermsTxtView, redeemTxtView, offerTimeTxtView,
			offersExpireTxtView, offerHowtoGetTxtView;

	private LinearLayout applicableLayout;

	private LayoutInflater inflater;

	private String offerTitle, offerDesc, offerTerms, offerDays, offerType,
			offerTime, offerPoints, instanceId, verticalId, outletId,
			offersExpiry, offersRedeemAble;

	private String[] applicableArray;

	private Bundle bundle;

	/**
	 * Sent as the last path segment of the redeem URL; onClick sets it before starting each task,
	 * and doInBackground reads it on a worker thread.
	 */
	private String offerCode = "0";

	private JsonParser jsonParser;

	/**
	 * One ProgressDialog is shared by every redeemOfferTask, so overlapping taps reuse the same
	 * spinner.
	 */
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.restaurant_loyalty_list_item);

		// Get tracker.
		((EldeTecApplication) getApplication())
				.getTracker(EldeTecApplication.TrackerName.APP_TRACKER);

		// Every later step in onCreate and onClick reads the fields filled from these extras.
		bundle = getIntent().getExtras();

		if (bundle != null) {
			offerTitle = bundle.getString("TITLE");
			offerDesc = bundle.getString("DESC");
			offerTerms = bundle.getString("DEAL_TERMS");
			offerDays = bundle.getString("DEAL_DAY_TYPE");
			offerType = bundle.getString("DEAL_TYPE");
			offerTime = bundle.getString("DEAL_TIME");
			offerPoints = bundle.getString("DEAL_CARD_RATE");

			instanceId = bundle.getString("INSTANCE_ID");
			verticalId = bundle.getString("VERTICAL_ID");
			outletId = bundle.getString("OUTLET_ID");
			offersExpiry = bundle.getString("EXPIRES");
			offersRedeemAble = bundle.getString("REDEEMABLE");
		}

		jsonParser = new JsonParser();

		dialog = new ProgressDialog(this);

		// For example, "Dine In,Take Away" yields two rows. Spaces are not trimmed, so "Dine In,
		// Take Away" yields " Take Away" with a leading space.
		applicableArray = offerType.split(",");

		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		offerTitleTxtView = (CustomTextView) findViewById(R.id.loyalty_offer_title_txtview);
		offerDescTxtView = (CustomTextView) findViewById(R.id.loyalty_offer_desc_txtview);
		offerTermsTxtView = (CustomTextView) findViewById(R.id.loyalty_offer_terms_conditions_linear_layout);
		redeemTxtView = (CustomTextView) findViewById(R.id.loyalty_offer_redeem_textview);
		offerTimeTxtView = (CustomTextView) findViewById(R.id.loyalty_offer_timing_txtview);

		offerHowtoGetTxtView = (CustomTextView) findViewById(R.id.loyalty_offer_how_to_get_txtview);
		offersExpireTxtView = (CustomTextView) findViewById(R.id.loyalty_offer_expires_txtview);
		codeEditText = (EditText) findViewById(R.id.loyalty_offer_terms_edittext);

		findViewById(R.id.loyalty_offer_details_back).setOnClickListener(this);
		findViewById(R.id.loyalty_offer_report_problem_textview)
				.setOnClickListener(this);
		redeemTxtView.setOnClickListener(this);

		applicableLayout = (LinearLayout) findViewById(R.id.loyalty_offer_dine_in_container_layout);

		// Title, terms and how-to-get text may hold HTML markup and are rendered through
		// Html.fromHtml; description, expiry and time are shown as plain text.
		offerTitleTxtView.setText(Html.fromHtml(offerTitle));
		offerDescTxtView.setText(offerDesc);

		offersExpireTxtView.setText(offersExpiry);

		if (offerTerms != null) {

			offerTermsTxtView.setText(Html.fromHtml(offerTerms));
		}

		offerTimeTxtView.setText(offerTime);
		offerHowtoGetTxtView.setText(Html.fromHtml(offerPoints));

		for (String str : applicableArray) {

			// Each row is inflated without a parent so that addView can attach it to
			// applicableLayout.
			CustomTextView txtView = (CustomTextView) inflater.inflate(
					R.layout.city_list_row, null);
			txtView.setText(str);
			txtView.setPadding(5, 5, 5, 5);
			applicableLayout.addView(txtView);
		}

		// A flag of "0" means no pin is needed: the pin prompt and field are hidden and the button
		// is relabelled. onClick checks the same flag to decide which code to send.
		if (offersRedeemAble.equals("0")) {
			findViewById(R.id.loyalty_offer_terms_textview)
					.setVisibility(View.GONE);
			codeEditText.setVisibility(View.GONE);
			redeemTxtView.setText("GET OFFER");

		}

		// This is a case-sensitive substring match. For example, "Monday,Friday" keeps those two
		// labels and hides the other five.
		if (!offerDays.contains("Monday"))
			findViewById(R.id.loyalty_offer_monday_textview).setVisibility(
					View.GONE);

		if (!offerDays.contains("Tuesday"))
			findViewById(R.id.loyalty_offer_tuesday_textview).setVisibility(
					View.GONE);

		if (!offerDays.contains("Wednesday"))
			findViewById(R.id.loyalty_offer_wednesday_textview).setVisibility(
					View.GONE);

		if (!offerDays.contains("Thursday"))
			findViewById(R.id.loyalty_offer_thrusday_textview).setVisibility(
					View.GONE);

		if (!offerDays.contains("Friday"))
			findViewById(R.id.loyalty_offer_friday_textview).setVisibility(
					View.GONE);

		if (!offerDays.contains("Saturday"))
			findViewById(R.id.loyalty_offer_saturday_textview).setVisibility(
					View.GONE);

		if (!offerDays.contains("Sunday"))
			findViewById(R.id.loyalty_offer_sunday_textview).setVisibility(
					View.GONE);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// The static flag is cleared in onStop, not onPause, so it stays true while the screen is
		// paused but still visible.
		EldeTecApplication.isInForeground = true;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with reportActivityStop in onStop so that analytics sees each visible period.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();

		EldeTecApplication.isInForeground = false;
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// Plays the same push-down animation as the on-screen back button in onClick.
		overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.loyalty_offer_details_back:
			finish();
			overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
			break;

		case R.id.loyalty_offer_redeem_textview:

			// A non-redeemable offer always sends "0" as its code. Otherwise the field text is
			// sent exactly as typed, with no trimming.
			if (offersRedeemAble.equals("0")) {

				offerCode = "0";
				// On Honeycomb and later, THREAD_POOL_EXECUTOR lets the task run alongside other
				// AsyncTasks instead of queuing on the default serial executor.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					new redeemOfferTask().executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
				else
					new redeemOfferTask().execute((Void[]) null);

			} else {
				if (!codeEditText.getText().toString().equals("")) {

					offerCode = codeEditText.getText().toString();
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
						new redeemOfferTask().executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
					else
						new redeemOfferTask().execute((Void[]) null);

				} else {
					// An empty field only shows a message; no request is started.
					Utiities.showMessage(getApplicationContext(),
							"Please enter valid pin.");
				}
			}

			break;

		case R.id.loyalty_offer_report_problem_textview:
			// Opens a general chat with zero ids and entity type FREE, unlike the outlet-specific
			// chat opened after a successful redemption.
			Intent in = new Intent(getApplicationContext(),
					RestaurantChatScreen.class);
			in.putExtra("VERTICAL_ID", "0");
			in.putExtra("ENTITY_ID", "0");
			in.putExtra("ENTITY_TYPE", "FREE");
			in.putExtra("SEARCH_TAG", "");
			in.putExtra("CHAT_CITY",
					Utiities.loadStringPreference(this, "CITY_TITLE"));
			in.putExtra("CHAT_ID", "0");
			in.putExtra("ONLINE_ORDER_AVAILABLE", "false");
			startActivity(in);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);
			break;
		}
	}

	/**
	 * Runs the redeem request: it shows the spinner on the UI thread, fetches the JSON on a worker
	 * thread, then dismisses the spinner and shows the outcome on the UI thread.
	 */
	private class redeemOfferTask extends AsyncTask<Void, Void, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
			dialog.setContentView(R.layout.custom_progressdialog);
			// Cancelling only closes the spinner. The request keeps running, and onPostExecute
			// still shows its result.
			dialog.setCancelable(true);
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			// Stays null if the connection times out; onPostExecute then shows nothing.
			JSONObject jsonObject = null;

			try {
				// For example, instanceId "42" with code "1234" gives .../redeemSpecial/42/1234.
				String url = "https://api.cityguide.example/rewards/redeemSpecial/"
						+ instanceId + "/" + offerCode;
				// The redeem pin is part of the url, so it is left out of the log.
				Log.e("RestaurantLoyaltyOfferDetails.java", "url :- "
						+ "https://api.cityguide.example/rewards/redeemSpecial/"
						+ instanceId);
				jsonObject = jsonParser.getJSONObjectFromUrl(url);
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			}

			return jsonObject;
		}

		@Override
		protected void onPostExecute(JSONObject result) {

			// The user may already have cancelled the spinner, so it is dismissed only if it is
			// still showing.
			if (dialog.isShowing())
				dialog.dismiss();

			if (result != null) {

				try {
					// Expects a boolean "status" and a string "msg". A missing key throws
					// JSONException, which is caught, so the user sees no message.
					if (result.getBoolean("status")) {
						showConfirmationDialog(result.getString("msg"));
					} else {
						Utiities.showMessage(getApplicationContext(),
								result.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Called only after a true status. The dialog's OK button leads away from this screen.
	 */
	private void showConfirmationDialog(String message) {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle("Offer Redeem");
		alertDialog.setMessage(message);
		alertDialog.setIcon(R.drawable.dialog_icon);

		alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				Intent in = new Intent(getApplicationContext(),
						RestaurantChatScreen.class);
				// Unlike the report-problem chat, this chat targets the outlet, using verticalId
				// and outletId from the launching extras.
				in.putExtra("VERTICAL_ID", verticalId);
				in.putExtra("ENTITY_ID", outletId);
				in.putExtra("ENTITY_TYPE", "OUTLET");
				in.putExtra("SEARCH_TAG", "");
				in.putExtra("CHAT_CITY", Utiities.loadStringPreference(
						RestaurantLoyaltyOfferDetails.this, "CITY_TITLE"));
				in.putExtra("CHAT_ID", "");
				in.putExtra("ONLINE_ORDER_AVAILABLE", "false");
				startActivity(in);
				// Finishing this screen means back from the chat does not return to the offer just
				// redeemed.
				finish();
			}
		});

		alertDialog.show();
	}
}
