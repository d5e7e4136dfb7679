/*
 * Lets the user add a new delivery address or edit an existing one, choosing the mode from the
 * "EDIT_TYPE" extra. In add mode it first loads the outlet's delivery areas through the
 * MyAsyncTask callbacks (beforeProcesisng, doInBackground, onTaskComplete) into a list the user
 * can pick from. Typing in the location field also fetches Google Places autocomplete suggestions
 * into its dropdown. Picking a place from either list reveals the address form. Proceed or done
 * copies the four inputs into shared fields, and StoreAddressTask sends them as URL query values;
 * a "true" status returns RESULT_OK and closes the screen.
 */
package com.alderix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.eldetec.constant.Utiities;
import com.eldetec.network.AsyncTaskCompleteListener;
import com.eldetec.network.JsonParser;
import com.eldetec.network.MyAsyncTask;
import com.eldetec.widgets.CustomTextView;
import com.eldetec.widgets.EldetecEditText;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestaurantMenuAddNewAddress extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, AsyncTaskCompleteListener {

	private AutoCompleteTextView currentLocationEdtTxt;
	private EldetecEditText addressInput, addressTypeInput, landmarkInput; // address, address type, landmark
	private JsonParser jsonparser;
	/**
	 * The four address strings start as "", may be replaced from the extras, and are overwritten
	 * from the inputs before each store request. outletId and verticalId only build the
	 * delivery-area URL, and addressId only appears in the edit URL.
	 */
	private String userId, cityName, addressId, editType, address1 = "", addressLandmark = "", addressRegion = "", addressType = "", outletId,
			verticalId;
	/**
	 * deliveryLocationList gathers the names of delivery areas whose status is "true";
	 * onTaskComplete reads it to fill the area list.
	 */
	private ArrayList<String> locationNameList, deliveryLocationList;
	private ProgressDialog dialog;
	private Bundle bundle;
	/**
	 * locationAdapter backs the delivery-area ListView and stays null until onTaskComplete finds
	 * at least one area. deliveryAdapter backs the autocomplete dropdown and is swapped for a
	 * fresh adapter on each suggestion result.
	 */
	private ArrayAdapter<String> locationAdapter, deliveryAdapter;
	private CustomTextView locationTxtView;
	/**
	 * Created in onCreate, so it posts to the main thread; it is used to delay suggestion lookups
	 * by 200 ms.
	 */
	private Handler handler;
	private ListView locationListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.restaurant_menu_address_add_dialog_layout);

		bundle = getIntent().getExtras();

		if (bundle != null) {
			editType = bundle.getString("EDIT_TYPE");
			addressId = bundle.getString("ADDRESS_ID");
			address1 = bundle.getString("ADDRESS_1");
			addressType = bundle.getString("ADDRESS_TYPE");
			addressLandmark = bundle.getString("ADDRESS_LANDMARK");
			addressRegion = bundle.getString("ADDRESS_REGION");
			outletId = bundle.getString("OUTLET_ID");
			verticalId = bundle.getString("VERTICAL_ID");
		}

		// Built before intiateView, because intiateView attaches it to the location field.
		deliveryAdapter = new ArrayAdapter<>(this, R.layout.item_list);

		userId = Utiities.loadStringPreference(this, "USER_ID");
		jsonparser = new JsonParser();
		locationNameList = new ArrayList<>();
		dialog = new ProgressDialog(this);
		deliveryLocationList = new ArrayList<>();

		handler = new Handler();

		cityName = Utiities.loadStringPreference(this, "CITY_TITLE");

		// Must run after deliveryAdapter exists and before the mode branch below, which writes
		// into the views looked up here.
		intiateView();

		// "add" loads the delivery areas, and "edit" skips the list and pre-fills the form from
		// the extras. Any other value leaves the views as the layout defines them.
		if (editType.equals("add")) {

			MyAsyncTask asyncTask = new MyAsyncTask(this);
			// On HONEYCOMB and later, the thread-pool executor lets this task run alongside other
			// AsyncTasks instead of queueing behind them.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				asyncTask.execute();
			}
		} else if (editType.equals("edit")) {

			findViewById(R.id.restaurant_menu_address_add_dialog_listview_layout).setVisibility(View.GONE);
			findViewById(R.id.restaurant_menu_address_add_dialog_listview_textvieww).setVisibility(View.GONE);
			findViewById(R.id.restaurant_menu_address_input_layout).setVisibility(View.VISIBLE);

			currentLocationEdtTxt.setText(addressRegion);
			addressInput.setText(address1);
			addressTypeInput.setText(addressType);
			landmarkInput.setText(addressLandmark);
		}

	}

	private void intiateView() {
		currentLocationEdtTxt = (AutoCompleteTextView) findViewById(R.id.restaurant_menu_address_cureent_location_edittext);
		currentLocationEdtTxt.requestFocus();
		deliveryAdapter.setNotifyOnChange(true);
		currentLocationEdtTxt.setAdapter(deliveryAdapter);

		locationListView = (ListView) findViewById(R.id.restaurant_menu_address_add_dialog_listview);
		locationListView.setOnItemClickListener(this);
		locationTxtView = (CustomTextView) findViewById(R.id.restaurant_menu_address_add_dialog_listview_textvieww);
		addressInput = (EldetecEditText) findViewById(R.id.restaurant_menu_address_input_txtbox1);
		addressTypeInput = (EldetecEditText) findViewById(R.id.restaurant_menu_address_input_txtbox2);
		landmarkInput = (EldetecEditText) findViewById(R.id.restaurant_menu_address_input_txtbox3);

		// back, proceed and done buttons
		findViewById(R.id.restaurant_menu_address_add_dialog_back_imageview).setOnClickListener(this);
		findViewById(R.id.restaurant_menu_address_add_dialog_proceed_layout).setOnClickListener(this);
		findViewById(R.id.restaurant_menu_address_done_textview).setOnClickListener(this);

		// Each edit of the location text filters the area list and may trigger a suggestion
		// lookup.
		currentLocationEdtTxt.addTextChangedListener(searchTypeTextWatcher);

		// A pick from the suggestion dropdown has the same effect as a pick from the delivery-area
		// list.
		currentLocationEdtTxt.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> listView, View view, int position, long id) {

				String name = (String) listView.getItemAtPosition(position);

				currentLocationEdtTxt.setText(name);

				findViewById(R.id.restaurant_menu_address_input_layout).setVisibility(View.VISIBLE);
				findViewById(R.id.restaurant_menu_address_add_dialog_listview_layout).setVisibility(View.GONE);
				locationTxtView.setVisibility(View.GONE);

				addressInput.requestFocus();
			}

		});

	}

	/**
	 * Puts the chosen area into the location field and swaps the list for the form. setText also
	 * fires searchTypeTextWatcher, so a suggestion lookup may follow, depending on the length of
	 * the inserted text.
	 */
	@Override
	public void onItemClick(AdapterView<?> listView, View view, int position, long id) {

		String name = (String) listView.getItemAtPosition(position);

		currentLocationEdtTxt.setText(name);

		findViewById(R.id.restaurant_menu_address_input_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.restaurant_menu_address_add_dialog_listview_layout).setVisibility(View.GONE);
		locationTxtView.setVisibility(View.GONE);
		addressInput.requestFocus();
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.restaurant_menu_address_add_dialog_back_imageview:
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			break;

		case R.id.restaurant_menu_address_add_dialog_proceed_layout:

			// The inputs are read again here so that changes made after pre-filling are the ones
			// sent. The proceed and done buttons both run this same store step.
			address1 = addressInput.getText().toString().trim();
			addressType = addressTypeInput.getText().toString().trim();
			addressLandmark = landmarkInput.getText().toString().trim();
			addressRegion = currentLocationEdtTxt.getText().toString().trim();

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				new StoreAddressTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				new StoreAddressTask().execute();
			}

			break;

		case R.id.restaurant_menu_address_done_textview:

			address1 = addressInput.getText().toString().trim();
			addressType = addressTypeInput.getText().toString().trim();
			addressLandmark = landmarkInput.getText().toString().trim();
			addressRegion = currentLocationEdtTxt.getText().toString().trim();

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				new StoreAddressTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				new StoreAddressTask().execute();
			}
		}
	}

	// TextWatcher
	private TextWatcher searchTypeTextWatcher = new TextWatcher() {

		// count is the number of characters just inserted. A lookup starts 200 ms later only when
		// count % 3 == 1: typing one character (1) or pasting four (4) triggers one, while pasting
		// three (0) or deleting (0) does not. Each posted Runnable runs on its own.
		@Override
		public void onTextChanged(CharSequence s, int start, int before, final int count) {
			if (locationAdapter != null) {
				locationAdapter.getFilter().filter(s);
			}
			// The text is copied into a final String so the delayed Runnable uses the text as it
			// was at this change.
			final String autosuggestion = s.toString();

			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					
					if ((count % 3) == 1) {

						// Clears the old suggestions before the new request starts.
						deliveryAdapter.clear();

						GetGoogleAddress task = new GetGoogleAddress();
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, autosuggestion);
						} else {
							task.execute(autosuggestion);
						}

					}
				}

			}, 200L);

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};


	// ///////////////// AsyncTask get autosuggestion from Google Places ///////////////

	private class GetGoogleAddress extends AsyncTask<String, Void, ArrayList<String>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			locationNameList.clear();
		}

		@Override
		protected ArrayList<String> doInBackground(String... args) {
			JSONArray jsonArray;
			String url;
			ArrayList<String> nameList = new ArrayList<>();

			try {

				// The typed text is URL-encoded as UTF-8 so that spaces and symbols survive in the
				// query.
				url = "https://maps.googleapis.com/maps/api/place/autocomplete/json?input=" + URLEncoder.encode(args[0].toString(), "UTF-8")
						+ "&types=(regions)&key=YOUR_GOOGLE_PLACES_API_KEY&types=geocode";

				Log.v("RestaurantMenuAddressActivity.java", " url :- " + url);

				// Reads the "predictions" array and keeps the "description" string of each entry,
				// in order.
				jsonArray = jsonparser.getJSONObjectFromUrl(url).getJSONArray("predictions");

				for (int i = 0; i < jsonArray.length(); i++) {

					String locationName = jsonArray.getJSONObject(i).getString("description");

					nameList.add(locationName);

				}// end of array

			} catch (ConnectTimeoutException e) {
				e.printStackTrace();

			} catch (JSONException e) {
				e.printStackTrace();

			}

			catch (UnsupportedEncodingException e) {
				e.printStackTrace();

			} catch (NullPointerException e) {
				e.printStackTrace();
			}

			return nameList;
		}

		@Override
		protected void onPostExecute(ArrayList<String> nameList) {
			super.onPostExecute(nameList);

			if (nameList != null) {
				// A new adapter is attached for each result instead of reusing the one that was
				// cleared, and the names are added one by one.
				deliveryAdapter = new ArrayAdapter<>(getApplicationContext(), R.layout.item_list);
				deliveryAdapter.setNotifyOnChange(true);
				currentLocationEdtTxt.setAdapter(deliveryAdapter);
				for (String name : nameList) {
					deliveryAdapter.add(name);
					deliveryAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	// delivery areas of the outlet, loaded through MyAsyncTask

	@Override
	public void beforeProcesisng() {

		// show() comes first, so the dialog's window exists before its content is replaced with
		// the custom layout.
		dialog.show();
		dialog.setContentView(R.layout.custom_progressdialog);
		dialog.setCancelable(true);

	}

	@Override
	public void doInBackground() {

		JSONArray jsonArray;
		String url = "";

		try {

			// cityName, verticalId and outletId are joined into the path as they are, without
			// encoding.
			url = "https://api5.cityguide-api.example/delivery/getDeliveryArea/" + cityName + "/" + verticalId + "/" + outletId;

			Log.v("RestaurantMenuAddNewAddress.java", "autoSuggestionUrl :-" + url);

			jsonArray = jsonparser.getJSONFromUrl(url);

			// Only entries whose "status" is "true" are kept. For example,
			// [{status:"true",name:"A"},{status:"false",name:"B"}] adds just "A".
			for (int i = 0; i < jsonArray.length(); i++) {

				String status = jsonArray.getJSONObject(i).getString("status");

				if (status.equals("true")) {

					String delieryLocationName = jsonArray.getJSONObject(i).getString("name");
					deliveryLocationList.add(delieryLocationName);
				}

			}

		} catch (ConnectTimeoutException e) {
			e.printStackTrace();

		} catch (JSONException e) {
			e.printStackTrace();

		} catch (NullPointerException e) {
		}

	}

	/**
	 * If no area was found, the list keeps no adapter and the text view keeps its layout text. The
	 * progress dialog is closed either way.
	 */
	@Override
	public void onTaskComplete() {
		Log.v("RestaurantMenuAddNewAddress.java", "deliveryLocationList.size() :- " + deliveryLocationList.size());

		if (deliveryLocationList.size() != 0) {

			locationTxtView.setText("This restaurant delivers in following areas.");

			locationAdapter = new ArrayAdapter<>(this, R.layout.item_list, deliveryLocationList);
			locationListView.setAdapter(locationAdapter);
		}

		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		

	}

	// ////// StoreAddressTask

	private class StoreAddressTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Stays null when the request throws, and onPostExecute checks for that.
		 */
		private JSONObject jsonObj;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
			dialog.setContentView(R.layout.custom_progressdialog);
			dialog.setCancelable(true);
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			String url = "";

			try {

				// Add mode sends the address under the user id only; any other mode also puts
				// addressId in the path.
				if (editType.equals("add")) {

					url = "https://api4.cityguide-api.example/chat/addUserAddress/" + userId + "?address=" + URLEncoder.encode(address1, "UTF-8") + "&region=" + URLEncoder.encode(addressRegion, "UTF-8")
							+ "&landmark=" + URLEncoder.encode(addressLandmark, "UTF-8") + "&type=" + URLEncoder.encode(addressType, "UTF-8");
				} else {

					url = "https://api4.cityguide-api.example/chat/addUserAddress/" + userId + "/" + addressId + "?address=" + URLEncoder.encode(address1, "UTF-8") + "&region="
							+ URLEncoder.encode(addressRegion, "UTF-8") + "&landmark=" + URLEncoder.encode(addressLandmark, "UTF-8") + "&type="
							+ URLEncoder.encode(addressType, "UTF-8");

				}

				Log.e("RestaurantMenuAddressActivity.java", "url :- " + url);

				jsonObj = jsonparser.getJSONObjectFromUrl(url);
				
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// no response (e.g. connection timeout): just close the progress dialog
			if (jsonObj == null) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				return;
			}

			try {

				Log.e("RestaurantMenuAddressActivity.java", "jsonObj.getString(status) :- " + jsonObj.getString("status"));
				

				// A "true" status hands an empty RESULT_OK intent back to the caller and finishes.
				// Any other status shows a message and keeps the form open for correction.
				if (jsonObj.getString("status").equals("true")) {
					Intent output = new Intent();
					setResult(RESULT_OK, output);
					finish();
				} else {
					Utiities.showMessage(getApplicationContext(),  "The address you entered is invalid");
				}

				// Dismissed after either outcome; it is skipped only if reading "status" throws.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}
	
	/**
	 * Plays the same slide animation as the back image in onClick.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

	}


}
