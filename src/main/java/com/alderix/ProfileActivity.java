/*
 * Shows the signed-in user's profile screen and routes each menu row to another screen, an
 * external link or sign-out. onCreate reads the user id and device token and binds the views, and
 * onResume refills name, phone and picture from stored preferences on every return. Sign-out is a
 * chain: the Facebook logout callback starts LogOutTask, which calls the server off the main
 * thread, and only a true "status" reply clears the stored session and opens the login screen as a
 * fresh task.
 */
package com.alderix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sromku.simple.fb.SimpleFacebook;
import com.eldetec.constant.Utiities;
import com.eldetec.network.JsonParser;
import com.eldetec.widgets.CircleImageView;
import com.eldetec.widgets.CustomTextView;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileActivity extends Activity implements View.OnClickListener {

	private Intent intent;
	private CustomTextView userNameTxtView;
	private CustomTextView userPhoneTxtView;
	private CircleImageView userImgView;
	private String userName, userPhone, userImage;
	private ProgressDialog dialog;
	private JsonParser jsonParser;
	private String userId;
	private String deviceToken;
	private SimpleFacebook mSimpleFacebook;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_settings_screen);
		imageLoader = ImageLoader.getInstance();
				
		// Keeps decoded pictures in memory, clears the view before each load and shows a grey
		// placeholder while the picture downloads.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.resetViewBeforeLoading(true).showImageOnLoading(R.drawable.grey_back)
				.build();
		
        dialog = new ProgressDialog(ProfileActivity.this);
		// Read once per creation and used only to build the logout URL in LogOutTask.
		userId = Utiities.loadStringPreference(ProfileActivity.this,
				"USER_ID");
		deviceToken = Utiities.loadStringPreference(ProfileActivity.this,
				"DEVICE_TOKEN");
		jsonParser = new JsonParser();
		// Binds the views here because onResume, which Android always runs after onCreate, writes
		// into them.
		intitiateViews();

	}

	@Override
	protected void onResume(){
		super.onResume();
		
		mSimpleFacebook = SimpleFacebook.getInstance(ProfileActivity.this);
		
		// Reread on every resume, so values saved by the edit screen appear as soon as the user
		// comes back, without any result handling.
		userName = Utiities.loadStringPreference(ProfileActivity.this,
				"USER_NAME");
		userPhone = Utiities.loadStringPreference(ProfileActivity.this,
				"USER_PHONE");
		userImage = Utiities.loadStringPreference(ProfileActivity.this,
				"USER_IMAGE");

		userNameTxtView.setText(userName);
		userPhoneTxtView.setText(userPhone);
		
		
		// An empty stored URL means no picture, so the bundled default image is shown instead of
		// starting a load.
		if(!userImage.equals("")){
			imageLoader.displayImage(userImage, userImgView, options);
			
		}else{
			userImgView.setImageResource(R.drawable.user_default_image);
		}
		
	}
	
	private void intitiateViews() {
		userImgView = (CircleImageView) findViewById(R.id.me_profile_user_imageview);
		userNameTxtView = (CustomTextView) findViewById(R.id.me_profile_user_name_textview);
		userPhoneTxtView = (CustomTextView) findViewById(R.id.me_profile_user_phone_textview);
		
		// Every row registers this activity as its listener, so all taps arrive in onClick and are
		// told apart by view id.
		findViewById(R.id.me_profile_edit_imageview).setOnClickListener(this);
		findViewById(R.id.me_settings_back_imageview).setOnClickListener(this);
		findViewById(R.id.me_profile_notifications_layout)
				.setOnClickListener(this);
		findViewById(R.id.me_profile_online_orders_layout).setOnClickListener(
				this);
		findViewById(R.id.me_profile_address_book_layout).setOnClickListener(
				this);
		findViewById(R.id.me_profile_payments_layout).setOnClickListener(this);
		findViewById(R.id.me_profile_my_rewards_layout).setOnClickListener(
				this);
		findViewById(R.id.me_profile_bookmarks_layout).setOnClickListener(this);
		findViewById(R.id.me_profile_faqs_layout).setOnClickListener(this);
		findViewById(R.id.me_profile_about_us_layout).setOnClickListener(this);
		findViewById(R.id.me_profile_rate_us_layout).setOnClickListener(this);
		findViewById(R.id.me_profile_sign_out_layout).setOnClickListener(this);
		findViewById(R.id.me_profile_business_owner_layout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// Uses the same slide-left animation as onBackPressed, so the header back button and the
		// system back key look alike.
		case R.id.me_settings_back_imageview:
			ProfileActivity.this.finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);
			break;
		case R.id.me_profile_edit_imageview:
			intent = new Intent(getApplicationContext(), MeEditProfile.class);
			startActivityForResult(intent, 1);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);

			break;
		// MyOnlineOrders serves three rows: TYPE is "order" here, "payment" for payments, and a
		// web address for the business-owner row.
		case R.id.me_profile_online_orders_layout:
			intent = new Intent(getApplicationContext(),
					MyOnlineOrders.class);
			intent.putExtra("TYPE", "order");
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);

			break;
		case R.id.me_profile_address_book_layout:
			intent = new Intent(getApplicationContext(),
					RestaurantMenuAddressActivity.class);
			// An empty OUTLET_ID opens the address screen without tying it to any outlet.
			intent.putExtra("OUTLET_ID", "");
			startActivityForResult(intent, 1);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);

			break;
		case R.id.me_profile_payments_layout:
			intent = new Intent(getApplicationContext(),
					MyOnlineOrders.class);
			intent.putExtra("TYPE", "payment");
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);

			break;
		case R.id.me_profile_my_rewards_layout:
			intent = new Intent(getApplicationContext(),
					RewardsOfferActivity.class);
			intent.putExtra("REWARDS_TYPE", "all");
			intent.putExtra("ADD_OFFER", "ddd");

			startActivityForResult(intent, 1);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);

			break;
		case R.id.me_profile_rate_us_layout:

			launchMarket();

			break;

		case R.id.me_profile_about_us_layout:

			// Leaves the app: ACTION_VIEW hands the page to whatever browser handles the link.
			intent = new Intent(Intent.ACTION_VIEW).setData(Uri
					.parse("http://www.cityguide.example/aboutus/"));
			startActivity(intent);
			break;
		case R.id.me_profile_business_owner_layout:
			intent = new Intent(getApplicationContext(),
					MyOnlineOrders.class);
			intent.putExtra("TYPE", "http://connect.cityguide.example");
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);

			break;	
		case R.id.me_profile_sign_out_layout:

			// Sign-out starts with Facebook; the server call and the clearing of local data happen
			// only in onLogout. If onFail or onException fires, they just log, and the user stays
			// signed in.
			mSimpleFacebook.logout(mOnLogoutListener);

			break;

		default:
			break;
		}

	}

	 /**
	  * Created with the activity, so the callback can reach dialog, userId and the other fields of
	  * this screen.
	  */
	 private SimpleFacebook.OnLogoutListener mOnLogoutListener = new SimpleFacebook.OnLogoutListener() {



	        @Override
	        public void onFail(String reason) {

	            Log.w("SettingsScreen.java", "Failed to login");
	        }

	        @Override
	        public void onException(Throwable throwable) {
	            Log.e("SettingsScreen.java", "Bad thing happened", throwable);
	        }

	        @Override
	        public void onThinking() {

	        }

	        @Override
	        public void onLogout() {
	        	// From Honeycomb on, AsyncTask.execute runs tasks one at a time on a shared serial
	        	// queue. The thread pool lets logout run at once even if other tasks are queued;
	        	// older versions fall back to plain execute.
	        	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
					new LogOutTask().executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
				}else{
					new LogOutTask().execute();
				}
	        }

	    };
	
	// Tells the server to log out this user and device, then clears the session
	private class LogOutTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Written on the background thread and read in onPostExecute. It stays null when the
		 * request throws, and that null decides which error path runs.
		 */
		JSONObject jsonObject;

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			dialog.show();
			dialog.setContentView(R.layout.custom_progressdialog);
			// Cancelable lets back dismiss the spinner, but the task keeps running and may still
			// sign the user out.
			dialog.setCancelable(true);

		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				// The user id goes in the path and the device token in the objectid query
				// parameter, so the server can drop this device's session.
				String url = "https://api4.cityguide.example/profile/logout/" + userId + "?objectid="
						+ deviceToken;

				jsonObject = jsonParser.getJSONObjectFromUrl(url);

			} catch (ConnectTimeoutException e) {

				e.printStackTrace();
			} catch (NullPointerException e) {

				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			try {
				// Three outcomes follow. A true status clears the session. A false status only
				// closes the dialog. A null jsonObject throws NullPointerException and shows the
				// connection message, while a reply with no "status" key is only logged.
				if (jsonObject.getBoolean("status")) {
					
					loggedOutUIState();

				}
			} catch (JSONException e) {

				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
				Utiities.showMessage(getApplicationContext(),
						"Unable to sign out, please check your internet connection and try again.");
			}

			// Runs after every outcome, so the spinner never stays open after the task ends.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	private void loggedOutUIState() {
		// SESSION_VALID false together with the emptied user fields makes the app treat the next
		// start as signed out. CARD_ID is reset to "0" rather than empty.
		Utiities.SaveBooleanPreferences(getApplicationContext(),
				"SESSION_VALID", false);
		Utiities.SaveStringPreferences(getApplicationContext(), "USER_ID", "");
		Utiities.SaveStringPreferences(getApplicationContext(), "USER_NAME", "");
		Utiities.SaveStringPreferences(getApplicationContext(), "USER_EMAIL",
				"");
		Utiities.SaveStringPreferences(getApplicationContext(), "USER_IMAGE",
				"");
		Utiities.SaveStringPreferences(getApplicationContext(), "USER_PHONE",
				"");
		Utiities.SaveStringPreferences(getApplicationContext(),
				"USER_FACEBOOK_ID", "");
		Utiities.SaveStringPreferences(getApplicationContext(), "ACCESS_TOKEN",
				"");
		Utiities.SaveStringPreferences(getApplicationContext(), "CARD_ID", "0");

		Intent i = new Intent(getApplicationContext(), LoginScreen.class);
		// CLEAR_TASK with NEW_TASK removes this screen and everything under it, so back from the
		// login screen cannot return to the old profile.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Must follow super.onBackPressed(), which finishes the activity; the slide-left animation
		// then applies to that exit.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}
	
	private void launchMarket() {
	    // The market: scheme opens this app's own store page, found through getPackageName().
	    Uri uri = Uri.parse("market://details?id=" + getPackageName());
	    Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
	    try {
	        startActivity(myAppLinkToMarket);
	    } catch (ActivityNotFoundException e) {
	        Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
	    }
	}
}
