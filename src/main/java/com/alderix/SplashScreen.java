/*
 * Decides where the app goes at startup: it refreshes the device location and the stored city
 * list, then opens HomeScreen or LoginScreen. onResume checks connectivity, Google Play services
 * and the network location provider, then connects a LocationClient. onConnected,
 * onConnectionFailed and the dialogs' Cancel buttons all start GetCityNames. That task reads the
 * coordinates saved under CURRENT_LATTITUDE and CURRENT_LONGITUDE, asks the server for its city
 * count and rebuilds the DBController table when that count differs from cityList. It also saves
 * the current city and a GCM token before onPostExecute navigates. When offline or after a connect
 * timeout, a retry panel is shown, and its click re-runs onResume.
 */
package com.alderix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.eldetec.constant.UrlConstants;
import com.eldetec.constant.Utiities;
import com.eldetec.location.DBController;
import com.eldetec.network.JsonParser;
import com.eldetec.objects.City;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreen extends Activity implements GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener, LocationListener, View.OnClickListener{
	
	/**
	 * Created only in onResume when the device is online, Play services report success and the
	 * network provider is on; otherwise it stays null, which onStop checks for.
	 */
	private LocationClient locationclient;
	private Intent intent;
	private DBController controller;
	private GetCityNames getCityNames;
	/**
	 * Loaded once in onCreate; its size is what the server's total_list is compared against.
	 */
	private ArrayList<City> cityList;
	private int cityCount, version, appVersionCode;
	private String userId, deviceToken;
	private JSONArray homeJsonArray;
	private AlertDialog.Builder dlgAlert;
	/**
	 * Recomputed on every onResume and read again by the Cancel button of showGooglePlayStore.
	 */
	private boolean isNetworkOn = false;
	private JsonParser jsonParser;
	private AlertDialog.Builder alertDialog;
	private GoogleCloudMessaging gcm;
	private String PROJECT_NUMBER = "YOUR_GCM_PROJECT_NUMBER";
	private LocationRequest locationrequest;
	private JSONObject nearByCityJsonObject;
	private LocationManager locationManager;
	public boolean isNetworkEnabled = false;
	public boolean isLoading = true;
	/**
	 * Set only by a ConnectTimeoutException and reset in onPreExecute, so each run decides afresh
	 * between showing the retry panel and navigating.
	 */
	private boolean socketException = false;
	/**
	 * Matched in onActivityResult; the location settings screen is started with request code 1,
	 * which that switch ignores.
	 */
	static final int REQUEST_CODE_RECOVER_PLAY_SERVICES = 1001;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_screen);
		controller = new DBController(this);
		dlgAlert = new AlertDialog.Builder(this);
		jsonParser = new JsonParser();
		userId = Utiities.loadStringPreference(this, "USER_ID");
		deviceToken = Utiities.loadStringPreference(this, "DEVICE_TOKEN");
		
		findViewById(R.id.retry_textview).setOnClickListener(this);
		try {
			// If reading the stored cities throws, the activity is finished.
			cityList = controller.getAllCity();
		} catch (Exception e) {
			finish();
		}
		 
		try {
		    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		    version = pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e1) {
		    e1.printStackTrace();
		}
		
		// Called on every creation, independent of the location and network flow.
		Utiities.printHashKey(getApplicationContext());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Everything below is re-evaluated on each resume, including returns from the location
		// settings screen and taps on the retry view.
		isNetworkOn = Utiities.haveNetworkConnection(getApplicationContext());
		locationManager = (LocationManager) getSystemService( Context.LOCATION_SERVICE );
		// Only the network location provider counts here, so a device with just GPS enabled still
		// gets the settings prompt.
		isNetworkEnabled = locationManager.isProviderEnabled( LocationManager.NETWORK_PROVIDER );
		Utiities.SaveStringPreferences(getApplicationContext(), "NOTIFICATION_BADGE", "0");
		
		// Top panel is the loading view and bottom panel the retry view; exactly one of them is
		// visible at a time.
		if(isNetworkOn){
			findViewById(R.id.splash_relative_top_linear).setVisibility(View.VISIBLE);
			findViewById(R.id.splash_relative_bottom_linear).setVisibility(View.GONE);
			// When this returns false, a dialog or finish() has already been triggered, so nothing
			// loads until the user answers.
			if(checkPlayServices()){
				if(isNetworkEnabled){
					// The activity serves as both callback listeners, so the result arrives in
					// onConnected or onConnectionFailed.
					locationclient = new LocationClient (this, this, this);
					locationclient.connect();
				} else {
					showSettingsAlert();
				}
			}
		} else {
			// Offline with a valid session skips the city refresh and opens HomeScreen with empty
			// extras.
			if(Utiities.loadBooleanPreference(getApplicationContext(), "SESSION_VALID")){
				intent = new Intent(getApplicationContext(), HomeScreen.class);
				intent.putExtra("VERTICAL_ID", "");
				intent.putExtra("VERTICAL_TITLE", "");
				intent.putExtra("ENTITY_ID", "");
				startActivity(intent);
				finish();
			} else {
				findViewById(R.id.splash_relative_top_linear).setVisibility(View.GONE);
				findViewById(R.id.splash_relative_bottom_linear).setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// A LocationClient that is not connected throws IllegalStateException from these calls, so
		// the catch keeps onStop from failing.
		try {
			if(locationclient != null){
				locationclient.removeLocationUpdates(this);
				locationclient.disconnect();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} 
		if(controller!=null){
			controller.close();
		}
	}
	
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onLocationChanged(Location location) {
		// Coordinates are stored as strings, the form GetCityNames reads back in onPreExecute.
		Utiities.SaveStringPreferences(SplashScreen.this, "CURRENT_LATTITUDE", location.getLatitude()+"");
		Utiities.SaveStringPreferences(SplashScreen.this, "CURRENT_LONGITUDE", location.getLongitude()+"");
		// Updates stop after the first fix. The task started in onConnected has already read the
		// saved coordinates, so a fix that arrives here serves later runs.
		locationclient.removeLocationUpdates(this);
	}

	@Override
	public void onConnectionFailed(ConnectionResult arg0) {
		Log.e("Utilities.java", "onConnectionFailed :- "+isNetworkEnabled);
		// Without a location client the cities still load, using the previously saved coordinates.
		getCityNames = new GetCityNames();
		getCityNames.execute();
	}

	@Override
	public void onConnected(Bundle arg0) {
		try {
			if(locationclient != null && locationclient.isConnected()){
				// A cached location is used when present; otherwise fast high-accuracy updates
				// (100 ms interval, no minimum displacement) are requested and handled in
				// onLocationChanged.
				Location location = locationclient.getLastLocation();
				if(location!=null){
					Utiities.SaveStringPreferences(SplashScreen.this, "CURRENT_LATTITUDE", location.getLatitude()+"");
					Utiities.SaveStringPreferences(SplashScreen.this, "CURRENT_LONGITUDE", location.getLongitude()+"");
				} else {
					locationrequest = new LocationRequest();
					locationrequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
					locationrequest.setInterval(100);
					locationrequest.setSmallestDisplacement(0);
					locationclient.requestLocationUpdates(locationrequest, this);
				}
				// The city load starts in both branches, without waiting for a fresh fix.
				getCityNames = new GetCityNames();
				getCityNames.execute();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDisconnected() {
		
	}

	public void showSettingsAlert(){
		AlertDialog.Builder	alertDialog = new AlertDialog.Builder(SplashScreen.this);
		alertDialog.setMessage("It seems that location detection is disabled on your phone. click ok to go to location settings.");
		alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				// Returning from settings triggers onResume, which connects the client if the
				// provider is now on; request code 1 gets no handling in onActivityResult.
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivityForResult(intent, 1);
			}
        });
		 
		alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				// Declining loads cities with whatever coordinates were saved earlier.
				getCityNames = new GetCityNames();
				getCityNames.execute();
			}
        });
		alertDialog.show();
	}
	
	private class GetCityNames extends AsyncTask<Void, Void, Void> {
		
		/**
		 * Captured on the UI thread in onPreExecute, before doInBackground builds the URLs from
		 * them.
		 */
		String lattitude, longitude;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			socketException = false;
			lattitude = Utiities.loadStringPreference(SplashScreen.this, "CURRENT_LATTITUDE");
			longitude = Utiities.loadStringPreference(SplashScreen.this, "CURRENT_LONGITUDE");
		}

		@Override
		protected Void doInBackground(Void... params) {
			try { 
				String url = "https://api4.cityguide.example/city/cityData/"+lattitude+"/"+longitude+"?type=json&userid="+userId+"&objectid="+deviceToken+"&target=ANDROID";
				Log.e("SplashScreen.java", "URL :- "+url);
				nearByCityJsonObject = jsonParser.getJSONObjectFromUrl(url);
				// Example: 12 stored cities and total_list 14 trigger the full reload below;
				// total_list 12 keeps the table and only saves the current city from this first
				// response.
				cityCount = Integer.parseInt(nearByCityJsonObject.getString("total_list"));
				appVersionCode = Integer.parseInt(nearByCityJsonObject.getString("version"));
				// Reload the stored city list when the server reports a different number of cities
				if(cityCount!= cityList.size()){
					homeJsonArray = jsonParser.getJSONFromUrl(UrlConstants.GET_CITY_NAMES+lattitude+"/"+longitude+"?type=json");
					JSONArray cityJsonArray = homeJsonArray.getJSONObject(0).getJSONArray("cities");
					JSONObject cityStatJsonObject = homeJsonArray.getJSONObject(0).getJSONObject("stats");
					// The table is emptied only once the second request has answered with a list.
					// The rows inserted below are the only cities left afterwards.
					controller.dropTable();
					if(cityStatJsonObject!= null){
						Utiities.SaveStringPreferences(SplashScreen.this, "CITY_NUMBER", cityStatJsonObject.getString("cities"));
						Utiities.SaveStringPreferences(SplashScreen.this, "COUNTRY_NUMBER", cityStatJsonObject.getString("countries"));
					}
					if(cityJsonArray!=null){
						for(int i=0; i< cityJsonArray.length(); i++){
							City city = new City();
							JSONObject cityJsonObject = cityJsonArray.getJSONObject(i);
							city.setCityTitle(cityJsonObject.getString("title"));
							city.setCityName(cityJsonObject.getString("name"));
							city.setCityType(cityJsonObject.getString("type"));
							city.setCitySelected(cityJsonObject.getString("selected"));
							city.setCityCountry(cityJsonObject.getString("country"));
							city.setCityCurrency(cityJsonObject.getString("currency"));
							city.setCityVerticals(cityJsonObject .getString("verticals"));
							city.setCityFlag(cityJsonObject.getString("flag"));
							// The city flagged "true" becomes the current city; if several are
							// flagged, the last one in the array wins.
							if(city.getCitySelected().equals("true")){
								Utiities.SaveStringPreferences(SplashScreen.this, "USER_CITY_NAME", city.getCityTitle());
								Utiities.SaveStringPreferences(SplashScreen.this, "CITY_TITLE", city.getCityTitle());
								Utiities.SaveStringPreferences(SplashScreen.this, "CITY_NAME", city.getCityName());
								Utiities.SaveStringPreferences(SplashScreen.this, "CITY_FLAG", city.getCityFlag());
							}
							controller.insertCity(city);
						}
					}
				} else {
					Utiities.SaveStringPreferences(SplashScreen.this, "USER_CITY_NAME", nearByCityJsonObject.getString("current_city"));
					Utiities.SaveStringPreferences(SplashScreen.this, "CITY_TITLE", nearByCityJsonObject.getString("current_city"));
					Utiities.SaveStringPreferences(SplashScreen.this, "CITY_NAME", nearByCityJsonObject.getString("current_city_name"));
					Utiities.SaveStringPreferences(SplashScreen.this, "CITY_FLAG", nearByCityJsonObject.getString("current_flag"));
				}
				if(isPlayServicesAvailable()){
					// gcm lives on the activity instance, so registration runs at most once per
					// instance even when the task runs again after a retry.
					if(gcm == null){
						gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
						deviceToken = gcm.register(PROJECT_NUMBER);
						Utiities.SaveStringPreferences(getApplicationContext(), "DEVICE_TOKEN", deviceToken);
					}
				} else {
					// "0" records that no registration was possible on this device.
					Utiities.SaveStringPreferences(getApplicationContext(), "DEVICE_TOKEN", "0");
				}
				Log.v("GCM", "Device registered, registration ID=" + deviceToken);
			} catch (JSONException e1) {
				e1.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				socketException = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// A timeout shows the retry panel instead of leaving the splash screen.
			if(socketException){
				findViewById(R.id.splash_relative_top_linear).setVisibility(View.GONE);
				findViewById(R.id.splash_relative_bottom_linear).setVisibility(View.VISIBLE);
			} else if(Utiities.loadBooleanPreference(getApplicationContext(), "SESSION_VALID")){
				intent = new Intent(getApplicationContext(), HomeScreen.class);
				intent.putExtra("VERTICAL_ID", "");
				intent.putExtra("VERTICAL_TITLE", "");
				intent.putExtra("ENTITY_ID", "");
				startActivity(intent);
				finish();
			} else {
				intent = new Intent(getApplicationContext(), LoginScreen.class); 
				startActivity(intent);
				finish();
			}
		}
	}
	
	private boolean checkPlayServices(){
		boolean checked = true;
	    // Returns true only for SUCCESS. A recoverable status shows the store dialog, and any
	    // other status ends the activity with a toast.
	    int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
	    if (status != ConnectionResult.SUCCESS) {
	        if(GooglePlayServicesUtil.isUserRecoverableError(status)) {
	        	showGooglePlayStore();
	        } else {
	            Toast.makeText(this, "This device is not supported.", Toast.LENGTH_LONG).show();
	            finish();
	        }
	        checked = false;
	    } 
	    return checked;
	}
	
	/**
	 * Same status check with no dialog or toast, which lets doInBackground call it off the UI
	 * thread.
	 */
	private boolean isPlayServicesAvailable(){
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
	    if (status != ConnectionResult.SUCCESS) {
	    	return false;
	    } else {
	    	return true;
	    }
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    switch (requestCode) {
	    case REQUEST_CODE_RECOVER_PLAY_SERVICES:
	        // Only cancellation is acted on; any other result, and every other request code, falls
	        // through without effect.
	        if (resultCode == RESULT_CANCELED) {
	            Toast.makeText(this, "Google Play Services must be installed.", Toast.LENGTH_SHORT).show();
	            finish();
	        }
	        return;
	    } 
	}
	
	private void showGooglePlayStore(){
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(SplashScreen.this);
		alertDialog.setMessage("Google play services are missing to get current location. please download it from play store");
		alertDialog.setPositiveButton("download", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				try {
					// The market URI is tried first; when no app can handle it, the web store page
					// is opened instead.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gms")));
				} catch (ActivityNotFoundException e) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.google.android.gms")));
				}
			}
		});
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				// Without Play services the cities still load, using previously saved coordinates,
				// provided the device is online; otherwise the No Internet dialog ends the
				// activity once OK is tapped.
				if (isNetworkOn) { 
					new GetCityNames().execute();
				} else {
					// dlgAlert is the builder created in onCreate, so its message, title and
					// button are set again on each use.
					dlgAlert.setMessage("Please check your network connection.");
					dlgAlert.setTitle("No Internet");
					dlgAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
			        dlgAlert.setCancelable(true);
			        dlgAlert.create().show();
				}
			}
        });
		alertDialog.show();
	}
	
	private void showUpdateDialog(){
  		alertDialog = new AlertDialog.Builder(this);
		alertDialog.setMessage("There is a new version of our application available, Would you like to upgrade it ?");
		// The positive button continues without upgrading, choosing HomeScreen or LoginScreen the
		// same way onPostExecute does.
		alertDialog.setPositiveButton("Remind Later", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				if(Utiities.loadBooleanPreference(getApplicationContext(), "SESSION_VALID")){
					intent = new Intent(getApplicationContext(), HomeScreen.class);
					intent.putExtra("VERTICAL_ID", "");
					intent.putExtra("VERTICAL_TITLE", "");
					intent.putExtra("ENTITY_ID", "");
					startActivity(intent);
					finish();
				} else {
					intent = new Intent(getApplicationContext(), LoginScreen.class); 
					startActivity(intent);
					finish();
				}
			}
        });
		alertDialog.setNegativeButton("Upgrade it", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				try {
					// The activity finishes after opening either the market or the web store page
					// for this package.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.alderix")));
					finish();
				} catch (ActivityNotFoundException e) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.alderix")));
					finish();
				}
			}
        });
		alertDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.retry_textview:
			// Retry calls onResume directly, so the connectivity, Play services and provider
			// checks all run again without the activity being paused.
			onResume();
			break;
		}
		
	}
}
