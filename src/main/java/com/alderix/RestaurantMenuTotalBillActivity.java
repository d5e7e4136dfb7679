/*
 * Shows the order total, lets the user pick a payment method, and posts the cart to a remote
 * place-order endpoint. onCreate reads the order details from the launching intent's extras and
 * two saved preferences. It turns the application's shared menu item list into a JSON array and
 * builds the request URL once, keeping both in fields. Clicking a payment row updates payType and
 * swaps between the cash panel and a not-available panel, and only cash on delivery lets the
 * proceed button start HttpAsyncTask. The task posts the array off the main thread, then on a
 * "true" status opens the home screen in a fresh task.
 */
package com.alderix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.eldetec.constant.Utiities;
import com.eldetec.objects.MenuItem;
import com.eldetec.widgets.CustomBoldTextView;
import com.eldetec.widgets.CustomTextView;
import com.eldetec.widgets.CustomThinTextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the click listener for every clickable view set up in intiateView, so onClick
 * dispatches on the view id.
 */
public class RestaurantMenuTotalBillActivity extends Activity implements View.OnClickListener{
	private EldeTecApplication eldetecApplication = null;
	private Bundle bundle = null;
	private ArrayList<MenuItem> menuItemList = null;
	private ProgressDialog dialog = null;
	private JSONArray requestJsonArray = null;
	private String addressId = null;
	private String outletId = null;
	private String verticalId = null;
	private String cityName = null;
	private String userId = null;
	private String totalBill = null;
	private String offerCode = null;
	private String note = null;
	/**
	 * Starts as "COD", so cash is the selected method until another row is clicked; proceed only
	 * posts while it still equals "COD".
	 */
	private String payType = "COD";
	/**
	 * Built once at the end of onCreate; HttpAsyncTask reads this field rather than its execute
	 * parameter.
	 */
	private String requestUrl = "";
	private CustomBoldTextView totalAmountTxtView = null;
	private CustomTextView totalCashTxtView = null;
	private CustomTextView totalCardTxtView = null;
	private CustomTextView totalWalletTxtView = null;
	private CustomTextView totalNetBankingTxtView = null;
	
	private CheckBox radioBtn500 = null;
	private CheckBox radioBtn1000 = null;
	private CheckBox radioBtn100 = null;
	
	private CustomBoldTextView payNowTxtView = null;
	private CustomThinTextView noServicetxtview = null;
	private ImageView noServiceImgview = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.restaurant_menu_bill_total_activity);
		
		((EldeTecApplication) getApplication()).getTracker(EldeTecApplication.TrackerName.APP_TRACKER);
		
		bundle = getIntent().getExtras();
		if(bundle!=null){
			// Only addressId and note fall back to empty strings; the other keys come back null
			// when absent, and all fields stay null if there are no extras.
			addressId = bundle.getString("ADDRESS_ID", "");
			outletId = bundle.getString("OUTLET_ID");
			verticalId = bundle.getString("VERTICAL_ID");
			totalBill = bundle.getString("TOTAL_BILL");
			offerCode = bundle.getString("OFFER_CODE");
			note = bundle.getString("NOTE", "");
		}
		
		dialog = new ProgressDialog(this);
		eldetecApplication = (EldeTecApplication)getApplication();
		// The loop below iterates this list, so the application must already hold a non-null list
		// when this screen starts.
		menuItemList = eldetecApplication.getMenuItemList();
		
		cityName = Utiities.loadStringPreference(this, "CITY_TITLE");
		userId = Utiities.loadStringPreference(this, "USER_ID");
		// Must run after totalBill is read, because it writes the total into the amount view.
		intiateView();
		
		requestJsonArray = new JSONArray();
		JSONObject requestJSONobject = null;
		// Each cart item becomes one JSON object with up to five keys; putOpt skips a key whose
		// value is null, so a missing field is left out rather than sent.
		for (MenuItem item : menuItemList) {
			requestJSONobject = new JSONObject();
			try {
				requestJSONobject.putOpt("item_id", item.getMenuItemId());
				requestJSONobject.putOpt("item_price_id", item.getMenuItemMultiplePrice());
				requestJSONobject.putOpt("item_addon", item.getMenuItemAddonId());
				requestJSONobject.putOpt("item_quantity", item.getMenuItemCount());
				requestJSONobject.putOpt("item_name", item.getMenuItemName());	
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The object is appended even if a put threw, keeping whatever keys were set before
			// the failure.
			requestJsonArray.put(requestJSONobject);
		}
		// Built while payType still holds its initial "COD", so later payment selections do not
		// change the payment_type sent.
		requestUrl = getUrl(cityName, verticalId, outletId, userId, totalBill,addressId,payType,offerCode,note);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Report the activity start to Analytics
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
	super.onStop();
		// Stop the analytics tracking
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
	
	private void intiateView(){
		findViewById(R.id.restaurant_menu_bill_total_back_imageview).setOnClickListener(this);
		findViewById(R.id.restaurant_menu_bill_total_details_imageview).setOnClickListener(this);
		
		totalAmountTxtView = (CustomBoldTextView)findViewById(R.id.restaurant_menu_bill_total_amount_textview);
		
		totalCashTxtView = (CustomTextView)findViewById(R.id.menu_bill_total_cash_textview);
		totalCardTxtView = (CustomTextView)findViewById(R.id.menu_bill_total_card_textview);
		totalWalletTxtView = (CustomTextView)findViewById(R.id.menu_bill_total_wallet_textview);
		totalNetBankingTxtView = (CustomTextView)findViewById(R.id.menu_bill_total_net_banking_textview);
		
		findViewById(R.id.menu_bill_total_cash_layout).setOnClickListener(this);
		findViewById(R.id.menu_bill_total_card_layout).setOnClickListener(this);
		findViewById(R.id.menu_bill_total_wallet_layout).setOnClickListener(this);
		findViewById(R.id.menu_bill_total_net_banking_layout).setOnClickListener(this);
		
		payNowTxtView = (CustomBoldTextView)findViewById(R.id.restaurant_menu_bill_total_proceed_layout);
		payNowTxtView.setOnClickListener(this);
		
		noServicetxtview = (CustomThinTextView)findViewById(R.id.menu_bill_total_no_service_textview);
		noServiceImgview = (ImageView)findViewById(R.id.menu_bill_total_no_service_imageview);
		
		// For example, a totalBill of "250" shows as the Rs string, a space, then "250".
		totalAmountTxtView.setText(getString(R.string.Rs)+" "+ totalBill);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// Sets the slide animation for the transition away from this screen.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.restaurant_menu_bill_total_back_imageview:
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			break;

		case R.id.menu_bill_total_cash_layout:
			// Each payment case sets payType and the proceed label, chooses which panel shows, and
			// highlights only its own row; background resource 0 clears the other three.
			payType = "COD";
			payNowTxtView.setText("DONE");
			findViewById(R.id.menu_bill_total_cash_container_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.menu_bill_total_no_service_container_layout).setVisibility(View.GONE);
			totalCashTxtView.setBackgroundResource(R.drawable.menu_item_background);
			totalCardTxtView.setBackgroundResource(0);
			totalWalletTxtView.setBackgroundResource(0);
			totalNetBankingTxtView.setBackgroundResource(0);
			break;
		case R.id.menu_bill_total_net_banking_layout:
			// Each non-cash option shows the no-service panel with its own image and message, and
			// relabels proceed as "NOT NOW".
			payType = "net_banking";
			payNowTxtView.setText("NOT NOW");
			findViewById(R.id.menu_bill_total_cash_container_layout).setVisibility(View.GONE);
			findViewById(R.id.menu_bill_total_no_service_container_layout).setVisibility(View.VISIBLE);
			noServiceImgview.setImageResource(R.drawable.menu_total_bank_image);
			noServicetxtview.setText("Net Banking will be enable shortly");
			totalCashTxtView.setBackgroundResource(0);
			totalCardTxtView.setBackgroundResource(0);
			totalWalletTxtView.setBackgroundResource(0);
			totalNetBankingTxtView.setBackgroundResource(R.drawable.menu_item_background);
			break;
		case R.id.menu_bill_total_card_layout:
			payType = "card";
			payNowTxtView.setText("NOT NOW");
			findViewById(R.id.menu_bill_total_cash_container_layout).setVisibility(View.GONE);
			findViewById(R.id.menu_bill_total_no_service_container_layout).setVisibility(View.VISIBLE);
			noServiceImgview.setImageResource(R.drawable.menu_total_card_icon);
			noServicetxtview.setText("Card Payments will be enable shortly");
			totalCashTxtView.setBackgroundResource(0);
			totalCardTxtView.setBackgroundResource(R.drawable.menu_item_background);
			totalWalletTxtView.setBackgroundResource(0);
			totalNetBankingTxtView.setBackgroundResource(0);
			break;
		case R.id.menu_bill_total_wallet_layout:
			payType = "wallet";
			payNowTxtView.setText("NOT NOW");
			findViewById(R.id.menu_bill_total_cash_container_layout).setVisibility(View.GONE);
			findViewById(R.id.menu_bill_total_no_service_container_layout).setVisibility(View.VISIBLE);
			noServiceImgview.setImageResource(R.drawable.menu_total_wallet_image);
			noServicetxtview.setText("Wallet Payments will be enable shortly");
			totalCashTxtView.setBackgroundResource(0);
			totalCardTxtView.setBackgroundResource(0);
			totalWalletTxtView.setBackgroundResource(R.drawable.menu_item_background);
			totalNetBankingTxtView.setBackgroundResource(0);
			break;
		case R.id.restaurant_menu_bill_total_proceed_layout:
			// Only cash on delivery posts. On Honeycomb and later, THREAD_POOL_EXECUTOR lets the
			// task run in parallel instead of on the default serial executor.
			if(payType.equals("COD")){
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					new HttpAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requestUrl);
				else
					new HttpAsyncTask().execute(requestUrl);
			}else{
				// Any other selection just shows a message and stays on this screen.
				Utiities.showMessage(getApplicationContext(), "Please select cash on delivery option for payment");
			}
			break;
		default:
			break;
		}
		
	}

	/**
	 * Builds four path segments and five query parameters, each UTF-8 encoded. String.valueOf
	 * turns a null amount, payment type or offer into the text "null". A null address or notes
	 * makes URLEncoder throw, which is caught and leaves the returned URL null.
	 */
	private String getUrl(String cityName,String verticalId,String entityId,String userId,String totalBill,String addressId,String payType,String offerCode,String notes){
		String requestUrl = null;
		try {
			requestUrl = "https://api5.cityguide.example/delivery/placeOrder/"+encodePathSegment(cityName)+"/"+encodePathSegment(verticalId)+"/"+encodePathSegment(entityId)+"/"+encodePathSegment(userId)
					+ "?amount="+URLEncoder.encode(String.valueOf(totalBill), "UTF-8")+"&address=" +URLEncoder.encode(addressId, "UTF-8")
					+ "&payment_type="+URLEncoder.encode(String.valueOf(payType), "UTF-8")+"&offer="+URLEncoder.encode(String.valueOf(offerCode), "UTF-8")+"&notes=" +URLEncoder.encode(notes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}catch(NullPointerException e){
			e.printStackTrace();
		}
		return requestUrl;
	}
	
	private String encodePathSegment(String value) throws UnsupportedEncodingException {
		// URLEncoder uses form encoding, turning a space into "+". Replacing it gives path-style
		// encoding, e.g. "New Delhi" becomes "New%20Delhi". A literal plus is already encoded as
		// %2B, so only spaces are affected. A null value becomes the segment "null".
		return URLEncoder.encode(String.valueOf(value), "UTF-8").replace("+", "%20");
	}
	
	
	/**
	 * Shares the activity's dialog, requestJsonArray and requestUrl fields instead of holding its
	 * own copies.
	 */
	private class HttpAsyncTask extends AsyncTask<String, Void, String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The custom layout is applied after show(). Being cancelable lets the user dismiss
			// the dialog, but nothing here cancels the task, so onPostExecute still runs.
			dialog.show();
			dialog.setContentView(R.layout.custom_progressdialog);
			dialog.setCancelable(true);
		}
		
		@Override
		protected String doInBackground(String... params) {
			Log.v("RestaurantMenuTotalBillActivity.java", "requestUrl :- "+requestUrl);
			// Runs on a background thread; the returned response text is handed to onPostExecute
			// on the main thread.
			return Utiities.POST(requestJsonArray,requestUrl);
		}
		
		@Override
		protected void onPostExecute(String result) {
			// Starts empty, so a reply that cannot be parsed or has no "status" key counts as a
			// failure.
			String status = "";
			try {
				status = new JSONObject(result).getString("status");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// getString returns a JSON boolean true as the text "true", so either a boolean or a
			// string reply passes this check.
			if(!status.equals("true")){
				Utiities.showMessage(getApplicationContext(), "Your order could not be placed, please try again.");
				if(dialog.isShowing()){
					dialog.dismiss();
				}
				return;
			}
			// Sets the static flag on RestaurantMenuActivity before leaving for the home screen.
			RestaurantMenuActivity.isFirstTime = true;
			Utiities.showMessage(getApplicationContext(), "Your order has been placed successfully.");
			if(dialog.isShowing()){
				dialog.dismiss();
			}
			Intent i = new Intent(getApplicationContext(),HomeScreen.class);
			i.putExtra("VERTICAL_ID", verticalId);
			i.putExtra("VERTICAL_TITLE", "");
			i.putExtra("ENTITY_ID", outletId);
			// NEW_TASK with CLEAR_TASK starts HomeScreen as the root of a new task, removing this
			// screen and the earlier ones from the back stack.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(i);
		}
	}
}
