/*
 * Runs the app's sign-in screen. It shows a four-page swipeable intro with a dot indicator, then
 * offers two routes: a Facebook login, or a manual sign-up with a name and a 10-digit number. The
 * Facebook route looks up or creates the account on a worker thread and hands the outcome to
 * mFbHandler on the UI thread. Both routes then converge on SMS verification: RegisterNumberTask
 * fetches the expected code into the shared field code, and the Done button starts
 * UpdateUserDetails (Facebook) or GetUserDetails (manual). Each of those saves the returned
 * profile and opens HomeScreen. The shared fields isFacebook, phoneNumber, userName, code and
 * dialog carry state between these steps, so they must be set before the next step runs.
 */
package com.alderix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.Session;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Profile;
import com.eldetec.adpater.LoginPagerAdapter;
import com.eldetec.constant.UrlConstants;
import com.eldetec.constant.Utiities;
import com.eldetec.network.JsonParser;
import com.eldetec.widgets.CustomTextView;
import com.eldetec.widgets.EldetecEditText;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.TimerTask;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that a single switch in onClick serves every button
 * registered in intiateView.
 */
public class LoginScreen extends Activity implements View.OnClickListener {

	private String TAG = "LoginScreen.java";

	private LoginPagerAdapter myPageAdapter;
	private ViewPager viewPager;
	private ArrayList<String> infoList;

	/**
	 * Index of the intro page on screen; onPageSelected sets it and MyTimerTask increments it
	 * before moving the pager.
	 */
	private int count = 0;

	/**
	 * One bullet per intro page; onPageSelected indexes it with the page position, so its length
	 * must match the number of pages in infoList.
	 */
	private TextView[] dots;
	private LinearLayout dotsLayout;
	/**
	 * Both of these are written from the background thread in signInWithFacebook, not from the UI
	 * thread.
	 */
	private JSONObject fbJsonObject;
	private JSONArray facebookJsonArray;
	private String deviceToken;
	private String userId;
	private InputMethodManager inputMethodManager;
	/**
	 * Chosen by the Facebook and sign-up buttons; it decides which layouts RegisterNumberTask
	 * swaps and which task the Done button runs.
	 */
	private boolean isFacebook = true;
	/**
	 * One progress dialog shared by all three AsyncTasks; each shows it in onPreExecute and
	 * dismisses it in onPostExecute.
	 */
	private ProgressDialog dialog;
	private String phoneNumber;
	private JsonParser jsonParser;
	private String userName;
	private String status;
	/**
	 * Expected verification code, set only when RegisterNumberTask parses a reply; while it is
	 * still null, the Done comparison with equals(code) is false and the code is rejected.
	 */
	private String code;
	/**
	 * Non-null only while waiting for the verification broadcast; it is cleared when the code
	 * matches or in onPause, so it is never unregistered twice.
	 */
	private BroadcastReceiver mIntentReceiver;
	private CustomTextView codeDescTxtView;
	private EditText verificationCodeEdtTxt;
	private EditText verificationPhoneEdtTxt;
	private EldetecEditText signUpNumberEdtTxt;
	private EldetecEditText signUpNameEdtTxt;
	/**
	 * Obtained in onResume, so it is set before any click can reach the Facebook login.
	 */
	private SimpleFacebook mSimpleFacebook;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_screen_new);

		((EldeTecApplication) getApplication()).getTracker(EldeTecApplication.TrackerName.APP_TRACKER);

		jsonParser = new JsonParser();

		Utiities.updateLanguage(getApplicationContext(), "en");

		Utiities.printHashKey(getApplicationContext());

		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		dialog = new ProgressDialog(this);

		// Loaded once here and reused in the Facebook login URL and the GetUserDetails URL.
		deviceToken = Utiities.loadStringPreference(this, "DEVICE_TOKEN");

		// Page captions; their order is the page order, and their count (four) must equal the
		// length of dots.
		infoList = new ArrayList<String>();
		infoList.add("CHAT AND GET THINGS DONE");
		infoList.add("SELECT SERVICE/PLACE/STORE");
		infoList.add("CHAT WITH US");
		infoList.add("ITS DONE");

		// Must run before the dots loop, because it assigns dotsLayout, which the loop adds views
		// to.
		intiateView();

		dots = new TextView[4];
		for (int i = 0; i < dots.length; i++) {
			dots[i] = new TextView(this);
			dots[i].setText("•");
			dots[i].setTextSize(35);
			dots[i].setTypeface(null, Typeface.BOLD);
			dots[i].setTextColor(Color.WHITE);
			dotsLayout.addView(dots[i]);
		}

		// Change "0" to whichever dot you want highlighted to start
		dots[0].setTextColor(Color.BLACK);
	}

	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	/**
	 * Wires every button on the three overlaid panels (intro, sign-up, phone verification) to
	 * onClick, caches the input fields, and attaches the pager adapter and page listener.
	 */
	private void intiateView() {
		findViewById(R.id.login_screen_btn_facebook).setOnClickListener(this);
		findViewById(R.id.login_screen_btn_signup).setOnClickListener(this);
		findViewById(R.id.login_screen_sign_up_cross_imageview).setOnClickListener(this);
		findViewById(R.id.login_screen_sign_up_textview).setOnClickListener(this);
		findViewById(R.id.login_screen_bottom_signup_button).setOnClickListener(this);

		signUpNameEdtTxt = (EldetecEditText) findViewById(R.id.login_screen_sign_up_name_edittext);
		signUpNumberEdtTxt = (EldetecEditText) findViewById(R.id.login_screen_sign_up_number_editext);
		codeDescTxtView = (CustomTextView) findViewById(R.id.login_screen_phone_verification_code_textview);

		dotsLayout = (LinearLayout) findViewById(R.id.login_screen_dot_indicator_layout);

		findViewById(R.id.login_screen_phone_verification_back_imageview).setOnClickListener(this);
		findViewById(R.id.login_screen_phone_verification_verify_textview).setOnClickListener(this);

		verificationPhoneEdtTxt = (EditText) findViewById(R.id.login_screen_phone_verification_phone_number_editext);
		verificationCodeEdtTxt = (EditText) findViewById(R.id.login_screen_phone_verification_code_editext);

		findViewById(R.id.login_screen_phone_verification_done_txtview).setOnClickListener(this);
		findViewById(R.id.login_screen_phone_verification_edit_number_txtview).setOnClickListener(this);

		viewPager = (ViewPager) findViewById(R.id.login_screen_pager);

		myPageAdapter = new LoginPagerAdapter(this, infoList);
		viewPager.setAdapter(myPageAdapter);
		viewPager.setCurrentItem(count);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int pos) {
				// Keeps count in step with manual swipes, so a later timer tick advances from the
				// page the user is actually on.
				count = pos;

				// Resets every dot to white and then blackens only the selected one, so exactly
				// one dot is highlighted; for example, swiping to page 2 blackens dots[2].
				for (int i = 0; i < dots.length; i++) {
					dots[i].setTextColor(Color.WHITE);
				}

				dots[pos].setTextColor(Color.BLACK);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetched on each resume, so the instance used by onClick and the login listener belongs
		// to the current activity.
		mSimpleFacebook = SimpleFacebook.getInstance(this);
	}

	/**
	 * THIS METHOD IS USED TO GET THE FACEBOOK DETAILS
	 * 
	 * @param name
	 */
	private void signInWithFacebook(final String name, final String id,final String email) {
		// Runs the network calls on a plain thread and reports back through mFbHandler. what stays
		// 1 unless every step completes without an exception, and the Facebook name rides along as
		// msg.obj.
		Thread fbThread = new Thread() {
			public void run() {
				int what = 1;
				try {
					// The Facebook id goes into the path and the device token into the query, so
					// the server can tie the login to this device.
					final String url = UrlConstants.FACEBOOK_LOGIN_API + id + "?objectid=" + deviceToken + "&target=ANDROID";
					Log.v(TAG, "FACEBOOK_LOGIN_API url :- " + url);
					facebookJsonArray = jsonParser.getJSONFromUrl(url);
					fbJsonObject = facebookJsonArray.getJSONObject(0);
					userId = fbJsonObject.getString("user_id");

					// A user_id of "0" routes the flow to the sign-up request; any other value is
					// treated as an existing account, and its profile is stored.
					if (!userId.equals("0")) {
						Utiities.SaveStringPreferences(getApplicationContext(), "USER_ID", fbJsonObject.getString("user_id"));
						Utiities.SaveStringPreferences(getApplicationContext(), "USER_NAME", fbJsonObject.getString("name"));
						Utiities.SaveStringPreferences(getApplicationContext(), "USER_EMAIL", fbJsonObject.getString("email"));
						Utiities.SaveStringPreferences(getApplicationContext(), "USER_IMAGE", fbJsonObject.getString("image"));
						Utiities.SaveStringPreferences(getApplicationContext(), "USER_FACEBOOK_ID", id);
						// Appending "" always gives a String; a null token becomes the text
						// "null".
						Utiities.SaveStringPreferences(getApplicationContext(), "ACCESS_TOKEN", mSimpleFacebook.getAccessToken() + "");
						Utiities.SaveStringPreferences(getApplicationContext(), "CARD_ID", "0");
						Utiities.SaveStringPreferences(getApplicationContext(), "USER_PHONE", fbJsonObject.getString("mobile_no"));
						Utiities.SaveStringPreferences(getApplicationContext(), "USER_CITY", fbJsonObject.getString("city"));
						Utiities.SaveStringPreferences(getApplicationContext(), "USER_ABOUT", fbJsonObject.getString("about"));
						Utiities.SaveBooleanPreferences(getApplicationContext(), "EMAIL_LOCKED", fbJsonObject.getBoolean("email_locked"));
						Utiities.SaveBooleanPreferences(getApplicationContext(), "PHONE_LOCKED", fbJsonObject.getBoolean("phone_locked"));
					} else {
						// Only spaces are escaped, as %20; name and email are otherwise inserted
						// exactly as received from the profile.
						final String signUpUrl = (UrlConstants.FACEBOOK_SIGN_UP_API + email + "&name=" + name + "&uid=" + id + "&username="
								+ id + "&type=json").replace(" ", "%20");

						Log.v(TAG, "FACEBOOK_SIGN_UP_API url :- " + signUpUrl);
						facebookJsonArray = jsonParser.getJSONFromUrl(signUpUrl);
						fbJsonObject = facebookJsonArray.getJSONObject(0);

						// If sign-up also answers "0", nothing is stored, but what still becomes 0
						// below, and the handler then decides from whatever USER_PHONE is already
						// stored.
						if (!fbJsonObject.getString("user_id").equals("0")) {
							Utiities.SaveStringPreferences(getApplicationContext(), "USER_ID",
									fbJsonObject.getString("user_id"));
							Utiities.SaveStringPreferences(getApplicationContext(), "USER_NAME", fbJsonObject.getString("name"));
							Utiities.SaveStringPreferences(getApplicationContext(), "USER_EMAIL", fbJsonObject.getString("email"));
							Utiities.SaveStringPreferences(getApplicationContext(), "USER_IMAGE", fbJsonObject.getString("image"));
							Utiities.SaveStringPreferences(getApplicationContext(), "USER_PHONE", fbJsonObject.getString("mobile_no"));
							Utiities.SaveStringPreferences(getApplicationContext(), "USER_FACEBOOK_ID", id);
							Utiities.SaveStringPreferences(getApplicationContext(), "ACCESS_TOKEN", mSimpleFacebook.getAccessToken() + "");
							Utiities.SaveStringPreferences(getApplicationContext(), "CARD_ID", "");
							Utiities.SaveStringPreferences(getApplicationContext(), "USER_PHONE", fbJsonObject.getString("mobile_no"));
							Utiities.SaveBooleanPreferences(getApplicationContext(), "EMAIL_LOCKED",
									fbJsonObject.getBoolean("email_locked"));
							Utiities.SaveBooleanPreferences(getApplicationContext(), "PHONE_LOCKED",
									fbJsonObject.getBoolean("phone_locked"));

						}
					}

					// Reached only when no exception was thrown; a network failure, an empty array
					// or a missing JSON key all leave what at 1.
					what = 0;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Posts to the handler so that the view changes in handleMessage happen on the UI
				// thread, not on this worker thread.
				mFbHandler.sendMessage(mFbHandler.obtainMessage(what, name));
			}

		};
		fbThread.start();
	}

	/**
	 * THIS METHOD IS RESPONSIBLE FOR FACEBOOK THEAD IS COMPLETE
	 */
	private Handler mFbHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			userName = Utiities.loadStringPreference(getApplicationContext(), "USER_NAME");

			// The stored phone is checked before msg.what: a non-empty value other than "0" counts
			// as already verified, so the SMS step is skipped and the session is marked valid.
			if (!Utiities.loadStringPreference(getApplicationContext(), "USER_PHONE").equals("")
					&& !Utiities.loadStringPreference(getApplicationContext(), "USER_PHONE").equals("0")) {

				Utiities.SaveBooleanPreferences(getApplicationContext(), "SESSION_VALID", true);

				Intent output = new Intent(getApplicationContext(), HomeScreen.class);
				output.putExtra("VERTICAL_ID", "");
				output.putExtra("VERTICAL_TITLE", "");
				output.putExtra("ENTITY_ID", "");
				startActivity(output);
				finish();

				Utiities.showMessage(getApplicationContext(), "Your phone number is verified successfully");

			} else {
				Log.v(TAG, "msg.what :- " + msg.what);
				// A successful lookup without a phone hides the intro and the bottom panel and
				// shows phone entry; the code step follows after RegisterNumberTask.
				if (msg.what == 0) {
					if (((String) msg.obj).equals("")) {

					}
					findViewById(R.id.login_screen_facebook_verification_layout).setVisibility(View.GONE);
					findViewById(R.id.login_screen_bottom_layout).setVisibility(View.GONE);

					findViewById(R.id.login_screen_phone_verification_layout).setVisibility(View.VISIBLE);

					verificationPhoneEdtTxt.requestFocus();
				} else {
					// Reached when what stayed 1 and no verified phone was stored.
					Utiities.showMessage(getApplicationContext(), "Unable to sign in with Facebook, please try again.");
				}
			}
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_screen_btn_facebook:
			isFacebook = true;
			// The login result arrives asynchronously in mOnLoginListener; isFacebook is set first
			// so that later steps take the Facebook branch.
			mSimpleFacebook.login(mOnLoginListener);
			break;

		case R.id.login_screen_btn_signup:
			// Marks the manual route, then swaps the bottom panel for the name-and-number form and
			// forces the keyboard open on the name field.
			isFacebook = false;
			findViewById(R.id.login_screen_bottom_layout).setVisibility(View.GONE);

			findViewById(R.id.login_screen_sign_up_verification_layout).setVisibility(View.VISIBLE);

			inputMethodManager.toggleSoftInputFromWindow(signUpNameEdtTxt.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
			signUpNameEdtTxt.requestFocus();
			break;

		case R.id.login_screen_bottom_signup_button:
			findViewById(R.id.login_screen_facebook_verification_layout).setVisibility(View.GONE);
			findViewById(R.id.login_screen_bottom_layout).setVisibility(View.VISIBLE);

			break;

		// Hides the keyboard only if it was shown implicitly, then returns from the sign-up form
		// to the Facebook panel.
		case R.id.login_screen_sign_up_cross_imageview:
			inputMethodManager.toggleSoftInputFromWindow(signUpNameEdtTxt.getApplicationWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY,
					0);
			findViewById(R.id.login_screen_facebook_verification_layout).setVisibility(View.VISIBLE);

			findViewById(R.id.login_screen_sign_up_verification_layout).setVisibility(View.GONE);
			break;

		case R.id.login_screen_sign_up_textview:
			// The name must be non-blank after trimming, and the number must be exactly 10
			// characters; for example, a 9-character entry stops here with the second message.
			if (signUpNameEdtTxt.getText().toString().trim().length() == 0) {
				Utiities.showMessage(getApplicationContext(), "Please enter your full name before proceed.");
			} else if (signUpNumberEdtTxt.getText().toString().length() != 10) {
				Utiities.showMessage(getApplicationContext(), "Please enter a valid 10 digit mobile number.");
			} else {
				phoneNumber = signUpNumberEdtTxt.getText().toString();
				// Stored untrimmed; GetUserDetails URL-encodes it later.
				userName = signUpNameEdtTxt.getText().toString();

				new RegisterNumberTask().execute();
			}

			break;

		// The back arrow on the verification panel finishes the activity, abandoning the sign-in.
		case R.id.login_screen_phone_verification_back_imageview:
			finish();
			break;

		// layout_1 holds the number entry and layout_2 the code entry; this returns to layout_1
		// with the sign-up number pre-filled for correction.
		case R.id.login_screen_phone_verification_edit_number_txtview:
			verificationPhoneEdtTxt.setText(signUpNumberEdtTxt.getText().toString());
			findViewById(R.id.login_screen_phone_number_verification_layout_1).setVisibility(View.VISIBLE);
			findViewById(R.id.login_screen_phone_number_verification_layout_2).setVisibility(View.GONE);

			verificationPhoneEdtTxt.requestFocus();
			break;

		case R.id.login_screen_phone_verification_verify_textview:
			if (verificationPhoneEdtTxt.getText().toString().length() != 10) {
				Utiities.showMessage(getApplicationContext(), "Please enter a valid 10 digit mobile number.");
			} else {
				// phoneNumber is replaced with the edited value, and the same registration task is
				// run again.
				phoneNumber = verificationPhoneEdtTxt.getText().toString();
				new RegisterNumberTask().execute();
			}

			break;

		case R.id.login_screen_phone_verification_done_txtview:
			// The typed code must equal the server token exactly; a match runs the task for the
			// route chosen earlier through isFacebook.
			if (verificationCodeEdtTxt.getText().toString().equals(code)) {
				if (isFacebook) {
					// From Honeycomb on, the default execute() is serial, so the thread pool is
					// requested explicitly; older versions already run tasks in parallel.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						new UpdateUserDetails().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					} else {
						new UpdateUserDetails().execute();
					}

				} else {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						new GetUserDetails().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					} else {
						new GetUserDetails().execute();
					}
				}
			} else {
				Utiities.showMessage(getApplicationContext(), "The code you entered is invalid.");
			}

			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Hands the login activity's result to the Facebook Session so that the pending login can
		// complete and reach mOnLoginListener.
		Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	}

	/**
	 * Advances the pager one page per run; runOnUiThread is needed because TimerTask runs on a
	 * Timer thread, and views may only be changed on the UI thread.
	 */
	class MyTimerTask extends TimerTask {

		@Override
		public void run() {

			runOnUiThread(new Runnable() {
				public void run() {
					count++;
					viewPager.setCurrentItem(count);
				}
			});
		}
	}

	/*************
	 * BACKGROUND TASK FOR REGISTERING THE PHONE NUMBER
	 * 
	 */
	private class RegisterNumberTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Stays null when the request times out or throws a NullPointerException; onPostExecute
		 * relies on that to reach its NullPointerException branch.
		 */
		JSONObject registerJsonObject;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (!LoginScreen.this.isFinishing()) {
				LoginScreen.this.dialog.show();
				// Called after show(), so the custom layout replaces the content the dialog sets
				// up when it is first shown.
				LoginScreen.this.dialog.setContentView(R.layout.custom_progressdialog);
				LoginScreen.this.dialog.setCancelable(false);
			}
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				// The number goes in as the last path segment; the server answers with JSON that
				// holds status and token.
				String url = "https://dial.smsservice.example/logs/logNumberToSMS/" + phoneNumber;
				Log.e("HomeScreen.java", url);
				registerJsonObject = jsonParser.getJSONObjectFromUrl(url);
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				// A connection timeout finishes the whole activity from this background thread.
				LoginScreen.this.finish();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				// status is only logged; the flow never branches on it. The token becomes the code
				// that the Done button compares against.
				status = registerJsonObject.getString("status");
				code = registerJsonObject.getString("token");
				Log.e("HomeScreen.java", "status :- " + status);

				// The Facebook route is already on the verification panel and only flips to code
				// entry; the manual route must first leave the sign-up form.
				if (isFacebook) {
					findViewById(R.id.login_screen_phone_number_verification_layout_1).setVisibility(View.GONE);
					findViewById(R.id.login_screen_phone_number_verification_layout_2).setVisibility(View.VISIBLE);

				} else {
					findViewById(R.id.login_screen_sign_up_verification_layout).setVisibility(View.GONE);
					findViewById(R.id.login_screen_phone_verification_layout).setVisibility(View.VISIBLE);

					findViewById(R.id.login_screen_phone_number_verification_layout_1).setVisibility(View.GONE);
					findViewById(R.id.login_screen_phone_number_verification_layout_2).setVisibility(View.VISIBLE);

				}

				verificationCodeEdtTxt.requestFocus();

				if (LoginScreen.this.dialog.isShowing()) {
					LoginScreen.this.dialog.dismiss();
				}

				// Listening starts only once the expected code is known, because the receiver
				// compares incoming messages against it.
				receiveSMS(code);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				// A null registerJsonObject lands here, so the dialog is closed and the user can
				// retry.
				if (LoginScreen.this.dialog.isShowing()) {
					LoginScreen.this.dialog.dismiss();
				}
				Utiities.showMessage(getApplicationContext(), "Unable to send the verification code, please try again.");
			}
		}

	}

	/**
	 * Listens for an app-defined broadcast action rather than the system SMS action, reading the
	 * "body" and "sender" extras. When the code matches, it fills in the code field and
	 * unregisters itself.
	 */
	private void receiveSMS(final String code) {
		IntentFilter intentFilter = new IntentFilter("SmsMessage.intent.MAIN");

		mIntentReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				try {
					String senderNum = "";
					String message = "";

					// Get this SMS message
					message = intent.getStringExtra("body");
					senderNum = intent.getStringExtra("sender");

					Log.e("onReceive ", "sender  " + senderNum);

					// The sender must contain a fixed tag, and the whole body must equal the code.
					// For example, with code 4821, a body of "4821" matches but "Code 4821" does
					// not.
					if (senderNum.contains("ZOCHAT")) {
						if (message.equals(code)) {
							unregisterReceiver(mIntentReceiver);
							mIntentReceiver = null;

							codeDescTxtView.setText("Please press Done button to continue");

							verificationCodeEdtTxt.setText(message);
						}
					}
				} catch (Exception e) {
					Utiities.showMessage(getApplicationContext(),
							"Their is some issue while registering your number, please try agaun after sometime");
				}
			}
		};

		registerReceiver(mIntentReceiver, intentFilter);

	}

	@Override
	protected void onPause() {
		super.onPause();

		// Unregisters on pause, and nothing re-registers on resume, so after leaving the app the
		// code has to be typed by hand.
		if (mIntentReceiver != null) {
			unregisterReceiver(mIntentReceiver);
			mIntentReceiver = null;
		}
	}

	/**
	 * Facebook route after the code matches: attaches the verified number to the stored USER_ID on
	 * the server, and stores the returned profile, including USER_ID.
	 */
	private class UpdateUserDetails extends AsyncTask<Void, Void, JSONArray> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (!LoginScreen.this.isFinishing()) {
				LoginScreen.this.dialog.show();
				LoginScreen.this.dialog.setContentView(R.layout.custom_progressdialog);
				LoginScreen.this.dialog.setCancelable(false);

			}
		}

		@Override
		protected JSONArray doInBackground(Void... arg0) {
			JSONArray object = null;
			try {
				// The verified number goes in the path, and the id saved by signInWithFacebook
				// goes in the z_id query.
				String url = "https://api4.cityservice.example/profile/updateUserData/" + phoneNumber + "?z_id="
						+ Utiities.loadStringPreference(getApplicationContext(), "USER_ID");

				Log.v("RestaurantChantasa", "url :- " + url);

				object = jsonParser.getJSONFromUrl(url);
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			}

			return object;
		}

		@Override
		protected void onPostExecute(JSONArray result) {
			super.onPostExecute(result);

			// result is null only when the timeout was caught, or when the parser itself returned
			// null.
			if (result != null) {
				try {
					Log.v(TAG, "result :- " + result);
					Utiities.SaveBooleanPreferences(getApplicationContext(), "SESSION_VALID", true);
					Utiities.SaveStringPreferences(getApplicationContext(), "USER_NAME", result.getJSONObject(0).getString("name"));
					Utiities.SaveStringPreferences(getApplicationContext(), "USER_EMAIL", result.getJSONObject(0).getString("email"));
					Utiities.SaveStringPreferences(getApplicationContext(), "USER_IMAGE", result.getJSONObject(0).getString("image"));
					Utiities.SaveStringPreferences(getApplicationContext(), "USER_PHONE",
							result.getJSONObject(0).getString("mobile_no"));
					Utiities.SaveStringPreferences(getApplicationContext(), "USER_FACEBOOK_ID", result.getJSONObject(0)
							.getString("fb_id"));
					Utiities.SaveStringPreferences(getApplicationContext(), "USER_CITY", result.getJSONObject(0).getString("city"));
					Utiities.SaveStringPreferences(getApplicationContext(), "USER_ABOUT", result.getJSONObject(0).getString("about"));
					Utiities.SaveStringPreferences(getApplicationContext(), "USER_ID", result.getJSONObject(0).getString("user_id"));
					Utiities.SaveStringPreferences(getApplicationContext(), "ACCESS_TOKEN", "");
					Utiities.SaveStringPreferences(getApplicationContext(), "CARD_ID", "");
					Utiities.SaveBooleanPreferences(getApplicationContext(), "EMAIL_LOCKED",
							result.getJSONObject(0).getBoolean("email_locked"));
					Utiities.SaveBooleanPreferences(getApplicationContext(), "PHONE_LOCKED",
							result.getJSONObject(0).getBoolean("phone_locked"));

				} catch (JSONException e) {
					// A missing key stops the saving partway, but the flow still continues to
					// HomeScreen below.
					e.printStackTrace();
				}
			}

			if (LoginScreen.this.dialog.isShowing()) {
				LoginScreen.this.dialog.dismiss();
			}

			// On failure, the verification panel stays on screen, so pressing Done again re-runs
			// this task.
			if (result == null) {
				Utiities.showMessage(getApplicationContext(),
						"Their is some issue with your internet connectivity, please press again done button to proceed ");
				return;
			}

			Intent output = new Intent(getApplicationContext(), HomeScreen.class);
			output.putExtra("VERTICAL_ID", "");
			output.putExtra("VERTICAL_TITLE", "");
			output.putExtra("ENTITY_ID", "");
			startActivity(output);
			finish();

			Utiities.showMessage(getApplicationContext(), "Your phone number is verified successfully");
		}

	}

	/**
	 * Manual route after the code matches: sends the number and name to the server, stores the
	 * returned profile, including USER_ID, and opens HomeScreen.
	 */
	private class GetUserDetails extends AsyncTask<Void, Void, JSONArray> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (!LoginScreen.this.isFinishing()) {
				LoginScreen.this.dialog.show();
				LoginScreen.this.dialog.setContentView(R.layout.custom_progressdialog);
				LoginScreen.this.dialog.setCancelable(false);

			}
		}

		@Override
		protected JSONArray doInBackground(Void... arg0) {
			JSONArray object = null;
			try {
				// The name is URL-encoded as UTF-8, so "A B" becomes "A+B"; phoneNumber and
				// deviceToken are inserted as they are.
				String url = "https://api4.cityservice.example/profile/getNumberDetails/" + phoneNumber + "?type=json&name="
						+ URLEncoder.encode(userName, "UTF-8") + "&objectid=" + deviceToken + "&target=ANDROID";

				Log.v("RestaurantChantasa", "url :- " + url);

				object = jsonParser.getJSONFromUrl(url);
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			return object;
		}

		@Override
		protected void onPostExecute(JSONArray result) {
			super.onPostExecute(result);

			try {
				// SESSION_VALID is written before the profile fields, so a JSONException partway
				// through leaves it true with only some fields saved.
				if (result != null) {

					Utiities.SaveBooleanPreferences(getApplicationContext(), "SESSION_VALID", true);

					Utiities.SaveStringPreferences(getApplicationContext(), "USER_ID", result.getJSONObject(0).getString("user_id"));
					Utiities.SaveStringPreferences(getApplicationContext(), "USER_NAME", result.getJSONObject(0).getString("name"));
					Utiities.SaveStringPreferences(getApplicationContext(), "USER_EMAIL", result.getJSONObject(0).getString("email"));
					Utiities.SaveStringPreferences(getApplicationContext(), "USER_IMAGE", result.getJSONObject(0).getString("image"));
					Utiities.SaveStringPreferences(getApplicationContext(), "USER_PHONE",
							result.getJSONObject(0).getString("mobile_no"));
					Utiities.SaveStringPreferences(getApplicationContext(), "USER_FACEBOOK_ID",
							result.getJSONObject(0).getString("fb_id"));
					Utiities.SaveStringPreferences(getApplicationContext(), "USER_CITY", result.getJSONObject(0).getString("city"));
					Utiities.SaveStringPreferences(getApplicationContext(), "USER_ABOUT", result.getJSONObject(0).getString("about"));
					Utiities.SaveStringPreferences(getApplicationContext(), "ACCESS_TOKEN", "");
					Utiities.SaveStringPreferences(getApplicationContext(), "CARD_ID", "");
					Utiities.SaveBooleanPreferences(getApplicationContext(), "EMAIL_LOCKED",
							result.getJSONObject(0).getBoolean("email_locked"));
					Utiities.SaveBooleanPreferences(getApplicationContext(), "PHONE_LOCKED",
							result.getJSONObject(0).getBoolean("phone_locked"));
					if (LoginScreen.this.dialog.isShowing()) {
						LoginScreen.this.dialog.dismiss();
					}

					Intent output = new Intent(getApplicationContext(), HomeScreen.class);
					output.putExtra("VERTICAL_ID", "");
					output.putExtra("VERTICAL_TITLE", "");
					output.putExtra("ENTITY_ID", "");
					startActivity(output);
					finish();

					Utiities.showMessage(getApplicationContext(), "Your phone number is verified successfully");

				} else {
					if (LoginScreen.this.dialog.isShowing()) {
						LoginScreen.this.dialog.dismiss();
					}

					Utiities.showMessage(getApplicationContext(),
							"Their is some issue with your internet connectivity, please press again done button to proceed ");
				}
			} catch (JSONException e) {
				e.printStackTrace();

				if (LoginScreen.this.dialog.isShowing()) {
					LoginScreen.this.dialog.dismiss();
				}
				Utiities.showMessage(getApplicationContext(),
						"Their is some issue with your internet connectivity, please press again done button to proceed ");
			}
		}

	}

	/**
	 * Facebook login callbacks. Only onLogin continues the flow, by requesting the profile and
	 * passing its name, id and email to signInWithFacebook.
	 */
	private SimpleFacebook.OnLoginListener mOnLoginListener = new SimpleFacebook.OnLoginListener() {

		@Override
		public void onFail(String reason) {
			// SHOW THE ERROR
			Utiities.showMessage(getApplicationContext(), " The Login Failed :- " + reason);
		}

		@Override
		public void onException(Throwable throwable) {
			// SHOW THE ERROR
			Utiities.showMessage(getApplicationContext(), " The Error is coming :- " + throwable);
		}

		@Override
		public void onThinking() {
		}

		@Override
		public void onLogin() {
			mSimpleFacebook.getProfile(new SimpleFacebook.OnProfileRequestListener() {

				@Override
				public void onFail(String reason) {
				}

				@Override
				public void onException(Throwable throwable) {
				}

				@Override
				public void onThinking() {
				}

				@Override
				public void onComplete(Profile response) {
					// Starts the server lookup with the profile values; the profile request's
					// failure callbacks do nothing, so a failed profile fetch leaves the screen
					// unchanged.
					signInWithFacebook(response.getName(), response.getId(), response.getEmail());
				}
			});
		}

		@Override
		public void onNotAcceptingPermissions() {
			// Only logged; the login panel stays as it was, with no message to the user.
			Log.v(TAG, "You didn't accept read permissions");
		}

	};
}
