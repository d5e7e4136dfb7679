/*
 * Edits the signed-in user's profile, stores it in shared preferences and sends it to the server.
 * onCreate fills the fields from preferences and loads the city choices from the local database.
 * Done either uploads at once through MyAsyncTask or, when the phone number changed, first runs
 * RegisterNumberTask and then a code dialog, which starts the same upload once the code matches.
 * The listener callbacks then copy the field text into the shared String fields, build the request
 * from them, and save the server's reply back into preferences before finishing with RESULT_OK.
 */
package com.alderix;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;

import com.eldetec.constant.Utiities;
import com.eldetec.location.DBController;
import com.eldetec.network.AsyncTaskCompleteListener;
import com.eldetec.network.JsonParser;
import com.eldetec.network.MyAsyncTask;
import com.eldetec.objects.City;
import com.eldetec.widgets.CustomTextView;
import com.eldetec.widgets.LoadMoreListView;
import com.eldetec.widgets.EldetecEditText;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Display for editing profile locally and on server.
 */

public class MeEditProfile extends Activity implements View.OnClickListener,
		AsyncTaskCompleteListener {

	private DBController dbController;
	private JsonParser jsonParser;
	private ProgressDialog dialog;
	/**
	 * Start as the stored profile values; beforeProcesisng overwrites them with the field text,
	 * and onTaskComplete overwrites them again with the server's reply. status and code come from
	 * the SMS registration response, and code is what the verification dialog compares against.
	 */
	private String userId, city, name, phone, about, email, status, code;
	private EldetecEditText cityEdtTxt, nameEdtTxt, aboutEdtTxt, phoneEdtTxt,
			emailIdEdtTxt;
	private ArrayList<City> cityList;
	private ArrayList<String> cityTitleList;
	/**
	 * profileJsonObject holds the update reply and registerJsonObject the SMS registration reply;
	 * each is only replaced on a successful parse, so a failed request leaves the previous value,
	 * or null on the first try.
	 */
	private JSONObject profileJsonObject, registerJsonObject;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_edit_profile_screen);

		findViewById(R.id.me_edit_profile_back_imageview)
				.setOnClickListener(this);
		findViewById(R.id.me_edit_profile_done_imageview).setOnClickListener(
				this);

		nameEdtTxt = (EldetecEditText) findViewById(R.id.me_edit_profile_name_edittext);
		aboutEdtTxt = (EldetecEditText) findViewById(R.id.me_edit_profile_about_me_edittext);
		phoneEdtTxt = (EldetecEditText) findViewById(R.id.me_edit_profile_phone_edittext);
		cityEdtTxt = (EldetecEditText) findViewById(R.id.me_edit_profile_city_edittext);
		emailIdEdtTxt = (EldetecEditText) findViewById(R.id.me_edit_profile_email_id_edittext);

		cityEdtTxt.setOnClickListener(this);

		userId = Utiities.loadStringPreference(this, "USER_ID");

		// also initiate objects and variables

		dbController = new DBController(this);
		jsonParser = new JsonParser();
		dialog = new ProgressDialog(this);

		// cityList is read once here, so the picker shows the database contents as of when the
		// screen opened.
		cityList = dbController.getAllCity();
		cityTitleList = new ArrayList<String>();

		// retriving user info from sharedPreference.

		name = Utiities
				.loadStringPreference(getApplicationContext(), "USER_NAME");
		city = Utiities
				.loadStringPreference(getApplicationContext(), "USER_CITY");
		phone = Utiities.loadStringPreference(getApplicationContext(),
				"USER_PHONE");
		about = Utiities.loadStringPreference(getApplicationContext(),
				"USER_ABOUT");
		email = Utiities.loadStringPreference(getApplicationContext(),
				"USER_EMAIL");

		/**
		 * if user has registered email or mobile number then lock that field
		 * so it cannot be edited.
		 */

		if (Utiities.loadBooleanPreference(getApplicationContext(),
				"EMAIL_LOCKED")) {
			// Clearing both focus flags keeps the field from taking keyboard input while still
			// showing the stored value.
			emailIdEdtTxt.setFocusable(false);
			emailIdEdtTxt.setFocusableInTouchMode(false);
		}

		if (Utiities.loadBooleanPreference(getApplicationContext(),
				"PHONE_LOCKED")) {
			phoneEdtTxt.setFocusable(false);
			phoneEdtTxt.setFocusableInTouchMode(false);
		}

		// A stored value of "0" is treated as no value, so that field is left empty instead of
		// showing "0".
		if (!city.equals("0")) {
			cityEdtTxt.setText(city);
		}
		if (!phone.equals("0")) {
			phoneEdtTxt.setText(phone);
		}
		if (!name.equals("0")) {
			nameEdtTxt.setText(name);
		}

		if (!about.equals("0")) {
			aboutEdtTxt.setText(about);
		}
		if (!email.equals("0")) {
			emailIdEdtTxt.setText(email);
		}

		// Only entries whose type is not "country" are offered, in database order; the loop
		// variable hides the city field inside the loop.
		for (City city : cityList) {
			if (!city.getCityType().equals("country"))
				cityTitleList.add(city.getCityName());
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dismissing here keeps a progress dialog from staying attached to the activity after it
		// pauses.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.me_edit_profile_back_imageview:
			finish();
			break;

		// done: save directly, or verify a changed phone number first

		case R.id.me_edit_profile_done_imageview:

			// Only name and phone are required; city, about and email may be blank and are sent as
			// empty parameters.
			if (nameEdtTxt.getText().toString().trim().equals("")
					|| phoneEdtTxt.getText().toString().trim()
							.equals("")) {
				Utiities.showMessage(getApplicationContext(),
						"Please enter all the details before proceed. ");
			} else {
				// The stored number is compared with the trimmed field text: stored "5551234" and
				// typed "5551234 " match and update at once, while "5551235" goes through SMS
				// verification first.
				if (phone.equals(phoneEdtTxt.getText().toString().trim()
						)) {
					// The activity is passed as the listener, so the callbacks below carry out
					// this upload.
					new MyAsyncTask(this).execute();
				} else {
					new RegisterNumberTask().execute();
				}
			}

			break;
		case R.id.me_edit_profile_city_edittext:
			showCityListDialog(cityTitleList);
			break;
		}
	}

	/**
	 * Perform normal back support.
	 */

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left,
				R.anim.slide_out_left);
	}

	// AsyncTaskCompleteListener callbacks

	// before running in the background thread
	// this method get called

	@Override
	public void beforeProcesisng() {
		dialog.show();
		dialog.setContentView(R.layout.custom_progressdialog);
		dialog.setCancelable(false);
		// Capturing the field text here is what doInBackground reads, so any edit after this point
		// is not sent.
		name = nameEdtTxt.getText().toString();
		city = cityEdtTxt.getText().toString();
		phone = phoneEdtTxt.getText().toString();
		about = aboutEdtTxt.getText().toString();
		email = emailIdEdtTxt.getText().toString();
	}

	/**
	 * a method to do a parsing process in background. using java
	 * networking for parsing data.
	 */

	@Override
	public void doInBackground() {
		try {

			// The phone number goes into the path as is, while the other values are UTF-8
			// form-encoded, so a name "Ann Lee" is sent as "Ann+Lee".
			String destinationUrl = "https://api.example/profile/updateUserData/" + phone + "?z_id="
					+ userId + "&name=" + URLEncoder.encode(name, "UTF-8")
					+ "&city=" + URLEncoder.encode(city, "UTF-8") + "&about="
					+ URLEncoder.encode(about, "UTF-8") + "&email="
					+ URLEncoder.encode(email, "UTF-8");

			Log.v("MeEditProfileActivity.java", "destinationUrl :- "
					+ destinationUrl);

			// Only the first element of the returned array is used; a null parse result raises a
			// NullPointerException caught below, leaving profileJsonObject unchanged.
			profileJsonObject = jsonParser.getJSONFromUrl(destinationUrl)
					.getJSONObject(0);

		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();

		}
	}

	/**
	 * after completing the downloading all data this method get called
	 */

	@Override
	public void onTaskComplete() {

		try {
			// Preferences are refreshed from the server's reply, not from what was typed, so any
			// value the server changes is what gets saved.
			name = profileJsonObject.getString("name");
			email = profileJsonObject.getString("email");
			phone = profileJsonObject.getString("mobile_no");
			city = profileJsonObject.getString("city");
			about = profileJsonObject.getString("about");

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			Utiities.showMessage(getApplicationContext(),
					"Unable to update your profile, please try again.");
			return;
		}
		Utiities.SaveStringPreferences(getApplicationContext(), "USER_NAME",
				name);
		Utiities.SaveStringPreferences(getApplicationContext(), "USER_EMAIL",
				email);
		Utiities.SaveStringPreferences(getApplicationContext(), "USER_PHONE",
				phone);
		Utiities.SaveStringPreferences(getApplicationContext(), "USER_CITY",
				city);
		Utiities.SaveStringPreferences(getApplicationContext(), "USER_ABOUT",
				about);

		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// The result intent carries no extras; the caller gets the updated values from the
		// preferences just written.
		Intent output = new Intent();
		setResult(RESULT_OK, output);
		finish();

	}

	/**
	 * at this time displayed current list of City for user to update details .
	 * 
	 * @param cityTitleList
	 *            list of city names
	 */

	private void showCityListDialog(ArrayList<String> cityTitleList) {

		final Dialog d = new Dialog(this);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The venue details layout is reused, with its header and divider hidden so only the list
		// shows.
		d.setContentView(R.layout.venue_details);

		d.findViewById(R.id.deal_list_header).setVisibility(View.GONE);
		d.findViewById(R.id.restaurant_details_header_divider_view)
				.setVisibility(View.GONE);
		LoadMoreListView lstView = (LoadMoreListView) d
				.findViewById(R.id.venue_details_listview);
		lstView.setAdapter(new CityAdapter());
		// Telling the list that loading is complete keeps it from waiting for more items, since
		// the whole city list is already present.
		lstView.onLoadMoreComplete();
		lstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item position indexes the same list the adapter draws from, so the name
				// written into the field matches the row tapped.
				cityEdtTxt.setText(MeEditProfile.this.cityTitleList.get(position));
				d.dismiss();

			}
		});
		d.show();
	}

	/**
	 * City list adapter for storing city value 
	 * for displaying in dialog box. 
	 */

	private class CityAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return cityTitleList.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem returns the position instead of a city; the click handler reads names
			// straight from cityTitleList.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new row is inflated on every call and convertView is not reused, so each row is
			// built fresh.
			View view = inflater.inflate(R.layout.city_list_row, null);

			CustomTextView title = (CustomTextView) view
					.findViewById(R.id.city_checked_textview);
			title.setText(cityTitleList.get(position));
			title.setTextColor(getResources().getColor(R.color.light_black));
			return view;
		}
	}

	/**
	 * Register number to SMS for verification . if SMS code does not match with the provided
	 * code then update will not get executed.
	 */

	private class RegisterNumberTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Read on the UI thread in onPreExecute so the background request does not touch the
		 * EditText.
		 */
		String phonenumber;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog is only shown while the activity is not closing, as a dialog
			// cannot be shown for a finishing activity.
			if (!isFinishing()) {
				dialog.show();
				dialog.setContentView(R.layout.custom_progressdialog);
				dialog.setCancelable(false);
			}
			phonenumber = phoneEdtTxt.getText().toString().trim();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				String url = "https://dial.example/logs/logNumberToSMS/" + phonenumber;

				Log.e("HomeScreen.java", url);

				// The number is sent unencoded in the path; if the parser returns null,
				// registerJsonObject keeps its earlier value.
				registerJsonObject = jsonParser.getJSONObjectFromUrl(url);

			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				// A connection timeout closes the whole edit screen instead of reporting the
				// error.
				finish();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			try {
				// The token is kept as the expected code; the dialog is dismissed before the code
				// dialog opens so the two do not overlap.
				status = registerJsonObject.getString("status");
				code = registerJsonObject.getString("token");
				Log.e("HomeScreen.java", "status :- " + status);

				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				showVerificationCodeDialog();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				Utiities.showMessage(getApplicationContext(),
						"Unable to send the verification code, please try again.");
			}
		}

	}


	/**
	 * at this displayed code verification dialog for user to enter. 
	 * if code does not match the SMS code then update will not execute.
	 */
	
	private void showVerificationCodeDialog() {

		final Dialog d = new Dialog(this);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.edit_profile_add_code_layout);

		CustomTextView addCodeTxtView = (CustomTextView) d
				.findViewById(R.id.edit_profile_verification_code_textview);
		final EditText addCodeEdtTxt = (EditText) d
				.findViewById(R.id.edit_profile_verification_code_editext);

		// The message shows the field text, which is the number the request was sent to.
		addCodeTxtView.setText("We have sent a 6 digit verification code on "
				+ phoneEdtTxt.getText().toString()
				+ " via SMS. please enter it below, and you're done !");
		d.findViewById(R.id.edit_profile_verification_resend_txtview)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						d.dismiss();
						// Resending closes this dialog first; a successful new request opens a
						// fresh code dialog with the new token.
						new RegisterNumberTask().execute();
					}
				});
		d.findViewById(R.id.edit_profile_verification_done_txtview)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The typed text must equal the token exactly, with no trimming, before
						// the upload starts with the new number.
						if (addCodeEdtTxt.getText().toString().equals(code)) {
							d.dismiss();
							new MyAsyncTask(MeEditProfile.this).execute();
						} else {
							Utiities.showMessage(getApplicationContext(),
									"The code you enterend is not valid.");
						}
					}
				});
		d.show();
	}

}
