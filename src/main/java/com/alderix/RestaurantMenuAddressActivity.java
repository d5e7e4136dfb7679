/*
 * Shows a user's saved addresses for picking and managing a delivery address. When an outlet id is
 * given, the list is split into addresses the outlet delivers to and addresses it does not; when
 * the outlet id is empty, every saved address is listed in one section. Loading runs through the
 * listener callbacks: beforeProcesisng clears the views and lists, doInBackground fills the lists
 * from the server, and onTaskComplete builds one row per address. That order matters, because rows
 * are built only from what the lists hold at that point. Tapping an address returns it to the
 * caller through setResult. The arrow on a row opens an Edit/Delete popup that works on the
 * address kept in currentAddress, and each add, edit or delete is followed by a fresh load.
 */
package com.alderix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.eldetec.constant.Utiities;
import com.eldetec.network.AsyncTaskCompleteListener;
import com.eldetec.network.JsonParser;
import com.eldetec.network.MyAsyncTask;
import com.eldetec.objects.Address;
import com.eldetec.widgets.CustomTextView;

import java.util.ArrayList;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestaurantMenuAddressActivity extends Activity implements
		OnClickListener, AsyncTaskCompleteListener {

	/**
	 * Filled on the background thread by doInBackground and read by onTaskComplete. In
	 * all-addresses mode it stays empty and every address goes to nonDeliveryLocationList.
	 */
	private ArrayList<Address> deliveryLocationList;
	private ArrayList<Address> nonDeliveryLocationList;
	private LayoutInflater mLayoutInflater;
	private PopupWindow addNewAddressWindow;
	private CustomTextView editAddressTxtView;
	private CustomTextView deleteAddressTxtView;
	/**
	 * Inflated content of editAddressPopupWindow; its Edit and Delete entries are looked up from
	 * this view, not from the activity layout.
	 */
	private View editAddressView;
	private JsonParser jsonparser;
	private ProgressDialog dialog;
	/**
	 * Taken from the OUTLET_ID extra; an empty string switches the screen to all-addresses mode in
	 * doInBackground, onTaskComplete and the non-delivery row handler.
	 */
	private String restaurantId;
	private String userId;
	private LinearLayout nonDeliverAddressLayout;
	private LinearLayout layoutOfPopup;
	private PopupWindow editAddressPopupWindow;
	private String cityName;
	private Intent intent;
	private CustomTextView headerTxtView;
	/**
	 * Set by the arrow tap on a row just before the popup opens. The Edit case and
	 * DeleteAddressTask both read it, so they act on the row whose arrow was tapped last.
	 */
	private Address currentAddress;
	private String verticalId;
	private LinearLayout deliveryAddressLayout;
	private Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.restaurant_menu_address_activity);
		((EldeTecApplication) getApplication()).getTracker(EldeTecApplication.TrackerName.APP_TRACKER);
		// Extras carry the vertical and outlet ids that become path segments of the load URL and
		// are passed on to the add/edit screen.
		bundle = getIntent().getExtras();

		if(bundle!=null) {
			verticalId = bundle.getString("VERTICAL_ID");
			restaurantId = bundle.getString("OUTLET_ID");
		}

		mLayoutInflater = getLayoutInflater();
		jsonparser = new JsonParser();

		deliveryLocationList = new ArrayList<Address>();
		nonDeliveryLocationList = new ArrayList<Address>();
		// User id and city title come from stored preferences and are inserted into the request
		// URLs unencoded.
		userId = Utiities.loadStringPreference(RestaurantMenuAddressActivity.this, "USER_ID");
		cityName = Utiities.loadStringPreference(RestaurantMenuAddressActivity.this, "CITY_TITLE");

		// One dialog is shared by the list load and DeleteAddressTask; each shows it before its
		// work and dismisses it when done.
		dialog = new ProgressDialog(RestaurantMenuAddressActivity.this);

		intiateView();

		// From Honeycomb on, plain execute() runs tasks one at a time on a shared serial executor,
		// so the thread pool is chosen there to let this load run alongside other tasks.
		MyAsyncTask mytask = new MyAsyncTask(this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			mytask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			mytask.execute();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears in onStop, so the flag is true only between onResume and the next onStop of this
		// screen.
		EldeTecApplication.isInForeground = true;
	}

	@Override 
	protected void onStart(){
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EldeTecApplication.isInForeground = false;
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	/**
	 * Finds the two section containers, wires the back and add buttons, and turns a four-entry
	 * filter layout into a two-entry Edit/Delete menu.
	 */
	private void intiateView(){

		deliveryAddressLayout = (LinearLayout)findViewById(R.id.restaurant_menu_address_delivery_avaibility_container_layout);
		nonDeliverAddressLayout = (LinearLayout)findViewById(R.id.restaurant_menu_address_delivery_non_avaibility_container_layout);
		findViewById(R.id.restaurant_menu_address_back_imageview).setOnClickListener(this);
		findViewById(R.id.restaurant_menu_address_add_new_textview).setOnClickListener(this);

		// The filter/sort popup layout is reused as the Edit/Delete menu for an address
		editAddressPopupWindow = new PopupWindow(layoutOfPopup, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		editAddressView = mLayoutInflater.inflate(R.layout.offer_filter_sort_layout, null);
		editAddressPopupWindow.setContentView(editAddressView);

		// Gives the focusable popup a background so that a touch outside it or the back key
		// dismisses it.
		editAddressPopupWindow.setBackgroundDrawable(new BitmapDrawable());

		headerTxtView = (CustomTextView) findViewById(R.id.restaurant_menu_address_header_textview);
		
		// The "all" entry becomes Edit and the "today" entry becomes Delete; onClick tells them
		// apart by these two layout ids.
		editAddressTxtView = (CustomTextView) editAddressView.findViewById(R.id.offer_filter_sort_layout_all_textview);
		editAddressTxtView.setText("Edit");
		editAddressTxtView.setOnClickListener(this);

		deleteAddressTxtView = (CustomTextView) editAddressView.findViewById(R.id.offer_filter_sort_layout_today_textview);
		deleteAddressTxtView.setText("Delete");
		deleteAddressTxtView.setOnClickListener(this);

		// Only two entries are needed, so the remaining two are removed from the popup's layout.
		editAddressView.findViewById(R.id.offer_filter_sort_layout_tomorrow_textview).setVisibility(View.GONE);
		editAddressView.findViewById(R.id.offer_filter_sort_layout_weekend_textview).setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();						
		overridePendingTransition(R.anim.slide_in_left,	R.anim.slide_out_left);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.restaurant_menu_address_back_imageview:
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			break;

		// Delete: closes the popup first, then runs DeleteAddressTask against currentAddress.
		case R.id.offer_filter_sort_layout_today_textview:
			if(editAddressPopupWindow!=null){
				if(editAddressPopupWindow.isShowing())
					editAddressPopupWindow.dismiss();
			}

			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
				new DeleteAddressTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			else
				new DeleteAddressTask().execute();
			
			break;

		// Add: the address fields are sent as empty strings with EDIT_TYPE "add". Request code 1
		// lets onActivityResult reload the list when the form returns RESULT_OK.
		case R.id.restaurant_menu_address_add_new_textview:
			intent = new Intent(getApplicationContext(), RestaurantMenuAddNewAddress.class);
			
			intent.putExtra("EDIT_TYPE","add");
			intent.putExtra("ADDRESS_1","");
			intent.putExtra("ADDRESS_TYPE","");
			intent.putExtra("ADDRESS_LANDMARK","");
			intent.putExtra("ADDRESS_REGION", "");
			intent.putExtra("ADDRESS_ID", "");
			intent.putExtra("OUTLET_ID", restaurantId);
			intent.putExtra("VERTICAL_ID", verticalId);
			startActivityForResult(intent, 1);
			break;

		// Edit: pre-fills the form from currentAddress, which the arrow tap has set before this
		// menu entry can be shown.
		case R.id.offer_filter_sort_layout_all_textview:
			if(editAddressPopupWindow!=null){
				if(editAddressPopupWindow.isShowing())
					editAddressPopupWindow.dismiss();
			}
			
			intent = new Intent(getApplicationContext(), RestaurantMenuAddNewAddress.class);
			intent.putExtra("EDIT_TYPE","edit");
			intent.putExtra("ADDRESS_1",currentAddress.getAddressFull());
			intent.putExtra("ADDRESS_TYPE",currentAddress.getAddressType());
			intent.putExtra("ADDRESS_LANDMARK",currentAddress.getAddressLandmark());
			intent.putExtra("ADDRESS_REGION", currentAddress.getAddressRegion());
			intent.putExtra("ADDRESS_ID", currentAddress.getAddressId());
			intent.putExtra("OUTLET_ID", restaurantId);
			startActivityForResult(intent, 1);
			break;
			
		case R.id.restaurant_menu_address_add_dialog_back_imageview:
			if(addNewAddressWindow !=null){
				if(addNewAddressWindow.isShowing())
					addNewAddressWindow.dismiss();
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Reload the address list after an address was added or edited
		if(requestCode == 1){
			if(resultCode==RESULT_OK){
				MyAsyncTask mytask = new MyAsyncTask(this);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					mytask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				else
					mytask.execute();
			}
		}
	}

	@Override
	public void beforeProcesisng() {
		dialog.show();
		dialog.setContentView(R.layout.custom_progressdialog);
		dialog.setCancelable(true);
		
		deliveryAddressLayout.removeAllViews();
		nonDeliverAddressLayout.removeAllViews();
		deliveryLocationList.clear();
		nonDeliveryLocationList.clear();
	}



	@Override
	public void doInBackground() {
		try {
			int i;
			// Outlet mode asks for addresses split by the outlet's delivery area. For example,
			// user "u7", city "Pune", vertical "2" and outlet "15" give the path
			// getUserAddresses/u7/Pune/2/15.
			if(!restaurantId.equals("")){
				String url = "https://api5.cityguide.example/delivery/getUserAddresses/" + userId + "/" + cityName +  "/" + verticalId + "/" + restaurantId;
				Log.e("RestaurantMenuAddressActivity.java", "url :- " + url);
				
				JSONObject jsondata = jsonparser.getJSONObjectFromUrl(url);
				// The response must hold both "deliver" and "not_deliver" arrays; if either key is
				// absent, getJSONArray throws a JSONException and no rows are added.
				JSONArray deliveryjsonarray = jsondata.getJSONArray("deliver");
				JSONArray nondeliveryjsonarray = jsondata.getJSONArray("not_deliver");

				// Each entry is copied field by field; x_coordinate is stored as the latitude and
				// y_coordinate as the longitude.
				for(i=0;i<deliveryjsonarray.length();i++){
					Address obj = new Address();
					obj.setAddressId(deliveryjsonarray.getJSONObject(i).getString("id"));
					obj.setAddressFull(deliveryjsonarray.getJSONObject(i).getString("address"));
					obj.setAddressRegion(deliveryjsonarray.getJSONObject(i).getString("region"));
					obj.setAddressType(deliveryjsonarray.getJSONObject(i).getString("type"));
					obj.setAddressLandmark(deliveryjsonarray.getJSONObject(i).getString("landmark"));
					obj.setAddressLattitude(deliveryjsonarray.getJSONObject(i).getString("x_coordinate"));
					obj.setAddressLongitude(deliveryjsonarray.getJSONObject(i).getString("y_coordinate"));
					deliveryLocationList.add(obj);
				}

				for(i=0;i<nondeliveryjsonarray.length();i++){
					Address obj1 = new Address();

					obj1.setAddressId(nondeliveryjsonarray.getJSONObject(i).getString("id"));
					obj1.setAddressFull(nondeliveryjsonarray.getJSONObject(i).getString("address"));
					obj1.setAddressRegion(nondeliveryjsonarray.getJSONObject(i).getString("region"));
					obj1.setAddressType(nondeliveryjsonarray.getJSONObject(i).getString("type"));
					obj1.setAddressLandmark(nondeliveryjsonarray.getJSONObject(i).getString("landmark"));
					obj1.setAddressLattitude(nondeliveryjsonarray.getJSONObject(i).getString("x_coordinate"));
					obj1.setAddressLongitude(nondeliveryjsonarray.getJSONObject(i).getString("y_coordinate"));
					nonDeliveryLocationList.add(obj1);
				}

			}else{
				// No outlet given: list all of the user's saved addresses
				String url = "https://api4.cityguide.example/chat/getAllUserAddresses/" + userId;
				// The all-addresses response keeps its entries under "data", and they are all
				// added to nonDeliveryLocationList.
				JSONObject jsondata = jsonparser.getJSONObjectFromUrl(url);
				JSONArray adderessjsonarray = jsondata.getJSONArray("data");

				for(i=0;i<adderessjsonarray.length();i++){
					Address obj1 = new Address();

					obj1.setAddressId(adderessjsonarray.getJSONObject(i).getString("id"));
					obj1.setAddressFull(adderessjsonarray.getJSONObject(i).getString("address"));
					obj1.setAddressRegion(adderessjsonarray.getJSONObject(i).getString("region"));
					obj1.setAddressType(adderessjsonarray.getJSONObject(i).getString("type"));
					obj1.setAddressLandmark(adderessjsonarray.getJSONObject(i).getString("landmark"));
					obj1.setAddressLattitude(adderessjsonarray.getJSONObject(i).getString("x_coordinate"));
					obj1.setAddressLongitude(adderessjsonarray.getJSONObject(i).getString("y_coordinate"));
					nonDeliveryLocationList.add(obj1);
				}
			}
			
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
		}
	}

	@Override
	public void onTaskComplete() {
			
		// In all-addresses mode the add button is shown, the element with the id fsfsfsgdhghjhg is
		// hidden, and the header is retitled.
		if(restaurantId.equals("")){
			findViewById(R.id.restaurant_menu_address_add_new_textview).setVisibility(View.VISIBLE);
			findViewById(R.id.fsfsfsgdhghjhg).setVisibility(View.GONE);
			headerTxtView.setText("Your Addresses");
		}
		
		// Each section header is made visible inside the loop, so a section with no addresses
		// keeps its header as the layout sets it.
		for(final Address object : deliveryLocationList){

			findViewById(R.id.restaurant_menu_address_delivery_avaibility_layout).setVisibility(View.VISIBLE);	
			View deliveryView = mLayoutInflater.inflate(R.layout.menu_address_item_layout,null);
			CustomTextView addressTxtView = (CustomTextView) deliveryView.findViewById(R.id.menu_address_item_layout_address_1_textview);
			CustomTextView subzoneTxtView = (CustomTextView) deliveryView.findViewById(R.id.menu_address_item_layout_address_2_textview);
			final ImageView editAddressImgView = (ImageView) deliveryView.findViewById(R.id.menu_address_item_arrow_imageview);
			
			addressTxtView.setText(object.getAddressFull());
			subzoneTxtView.setText(object.getAddressRegion());
			deliveryAddressLayout.addView(deliveryView);
			
			// Picking a deliverable address returns its text, region and id to the caller and
			// closes this screen.
			deliveryView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent output = new Intent();
					output.putExtra("ADDRESS_1", object.getAddressFull());
					output.putExtra("ADDRESS_2", object.getAddressRegion());
					output.putExtra("ADDRESS_ID", object.getAddressId());
					setResult(RESULT_OK, output);
					finish();
				}
			});
			
			// Arrow tap: records which address the popup refers to, then drops the popup below
			// that arrow.
			editAddressImgView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					currentAddress = object;
					editAddressPopupWindow.showAsDropDown(editAddressImgView, 0, 0);
				}
			});
		}

		for(final Address object : nonDeliveryLocationList){
			
			findViewById(R.id.restaurant_menu_address_delivery_non_avaibility_layout).setVisibility(View.VISIBLE);	
			View deliveryView = mLayoutInflater.inflate(R.layout.menu_address_item_layout,null);
			CustomTextView addressTxtView = (CustomTextView) deliveryView.findViewById(R.id.menu_address_item_layout_address_1_textview);
			CustomTextView subzoneTxtView = (CustomTextView) deliveryView.findViewById(R.id.menu_address_item_layout_address_2_textview);
			final ImageView editAddressImgView = (ImageView) deliveryView.findViewById(R.id.menu_address_item_arrow_imageview);
			
			// The circle marker is hidden on non-delivery rows, but they keep their space in the
			// layout.
			deliveryView.findViewById(R.id.menu_address_item_circle_imageview).setVisibility(View.INVISIBLE);
			
			addressTxtView.setText(object.getAddressFull());
			subzoneTxtView.setText(object.getAddressRegion());
			nonDeliverAddressLayout.addView(deliveryView);
			
			deliveryView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// In outlet mode these rows are undeliverable and a tap does nothing. In
					// all-addresses mode the address is returned without an ADDRESS_ID extra.
					if(restaurantId.equals("")){
						Intent output = new Intent();
						output.putExtra("ADDRESS_1", object.getAddressFull());
						output.putExtra("ADDRESS_2", object.getAddressRegion());
						setResult(RESULT_OK, output);
						finish();
					}
				}
			});
			
			editAddressImgView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					currentAddress = object;
					editAddressPopupWindow.showAsDropDown(editAddressImgView, 0, 0);
				}
			});
		}
		
		// The progress dialog is dismissed only after every row has been built.
		if(dialog.isShowing())
			dialog.dismiss();
	}

	/**
	 * Deletes currentAddress on the server and reloads the list when the reply reports success.
	 */
	private class DeleteAddressTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Stays null when the request or parsing fails, which sends onPostExecute into its failure
		 * branch.
		 */
		String status;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
			dialog.setContentView(R.layout.custom_progressdialog);
			dialog.setCancelable(true);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The URL is built from the user id and the id of the address picked through the
			// popup.
			String deleteUrl = "https://api4.cityguide.example/chat/deleteUserAddress/" + userId + "/" + currentAddress.getAddressId();
			
			Log.v("Restaurantmenuaddressactivity.java", "deleteUrl :- " + deleteUrl);

			try {
				JSONObject jsondata = jsonparser.getJSONObjectFromUrl(deleteUrl);
				status = jsondata.getString("status");
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Only the literal string "true" counts as success; calling equals on the constant
			// also covers a null status.
			if("true".equals(status)){
				Utiities.showMessage(getApplicationContext(), "The Address has been deleted successfully");
				if(dialog.isShowing())
					dialog.dismiss();
				
				// The reload reuses the same listener path, so beforeProcesisng clears the old
				// rows and shows the dialog again.
				MyAsyncTask mytask = new MyAsyncTask(RestaurantMenuAddressActivity.this);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					mytask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				else
					mytask.execute();
			}else{
				Utiities.showMessage(getApplicationContext(), "The Address could not be deleted, please try again");
				if(dialog.isShowing())
					dialog.dismiss();
			}
		}
	}
}
