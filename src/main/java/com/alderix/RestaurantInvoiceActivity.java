/*
 * Shows a food-order bill in one of two modes, chosen in onCreate from the ORDER_ID extra. One
 * mode builds a new bill from the application's menu item list and prices it on the server through
 * the listener callbacks passed to MyAsyncTask. The other shows an existing order whose items,
 * taxes and total GetOrderDetails fetches. In the new-bill mode, beforeProcesisng, doInBackground
 * and onTaskComplete share the fields totalCost, jsonArray and cost: the first clears them and
 * shows the progress dialog, the second fills them from the response, and the third formats and
 * renders them. A voucher is checked by GetPromoCodeTask, and on success, or when the voucher is
 * cleared, the bill is requested again so the offer code is applied or dropped.
 */
package com.alderix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldetec.constant.Utiities;
import com.eldetec.network.AsyncTaskCompleteListener;
import com.eldetec.network.JsonParser;
import com.eldetec.network.MyAsyncTask;
import com.eldetec.objects.MenuItem;
import com.eldetec.widgets.CustomBoldTextView;
import com.eldetec.widgets.CustomTextView;
import com.eldetec.widgets.EldetecEditText;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click handler for the screen's buttons and as the listener passed to MyAsyncTask,
 * so the callbacks below run the bill request for that task.
 */
public class RestaurantInvoiceActivity extends Activity implements
		View.OnClickListener, AsyncTaskCompleteListener {
	private EldeTecApplication eldetecApplication;
	private ArrayList<MenuItem> menuItemList;
	private LayoutInflater mLayoutInflater;
	private LinearLayout totalBillItemLayout, totalTaxLayout;
	private CustomBoldTextView totalBillAmountTxtView, orderStatusTxtView;
	private CustomTextView subtotalAmountTxtView, addressTxtView1,
			addresstxtView2, placeNameTxtview, placeAddressTxtView,
			promoCodeTitleTxtView, promoCodeDescTxtView;
	/**
	 * Running subtotal, summed either from menu items in getTotalCost or from order item amounts
	 * in GetOrderDetails, and sent as the amount query parameter of the bill request.
	 */
	private float cost = 0;
	private EldetecEditText promoCodeEdtTxt, specialInstructionEdtTxt;
	/**
	 * True only when an ADDRESS_ID extra was passed and is empty; it is sent as the pickup flag of
	 * the bill request.
	 */
	private boolean isPickUp = false;
	/**
	 * Most of these come from intent extras; totalCost instead holds the server total, null until
	 * a bill response arrives and then replaced by a two-decimal string.
	 */
	private String addressId, outletId, verticalId, outletName, outletAddress,
			totalCost, subCost, cityName, address1, address2, orderId,
			orderStatus, userId;
	private InputMethodManager imm;
	private JsonParser jsonparser;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meni_item_total_bill_layout);
		// Extras are optional as a whole, but the mode choice below reads orderId, so an ORDER_ID
		// extra must be present.
		bundle = getIntent().getExtras();
		if (bundle != null) {
			address1 = bundle.getString("ADDRESS_1");
			address2 = bundle.getString("ADDRESS_2");
			addressId = bundle.getString("ADDRESS_ID");
			outletName = bundle.getString("OUTLET_NAME");
			outletAddress = bundle.getString("OUTLET_ADDRESS");
			outletId = bundle.getString("OUTLET_ID");
			orderId = bundle.getString("ORDER_ID");
			subCost = bundle.getString("AMOUNT");
			orderStatus = bundle.getString("ORDER_STATUS");
			verticalId = bundle.getString("VERTICAL_ID");
		}
		eldetecApplication = (EldeTecApplication) getApplication();
		dialog = new ProgressDialog(this);
		cityName = Utiities.loadStringPreference(this, "CITY_TITLE");
		userId = Utiities.loadStringPreference(this, "USER_ID");
		mLayoutInflater = getLayoutInflater();
		menuItemList = eldetecApplication.getMenuItemList();
		jsonparser = new JsonParser();
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// An empty but present ADDRESS_ID marks a pickup order; a missing one leaves the order as
		// delivery.
		if (addressId != null && addressId.equals("")) {
			isPickUp = true;
		}
		// A non-empty order id shows that saved order read-only, while an empty one builds and
		// prices a new bill from the menu item list.
		if (!orderId.equals("")) {
			intiateOrderViews();
			// From Honeycomb on, plain execute runs AsyncTasks one at a time, so the thread pool
			// executor lets this task run alongside others; older versions only offer execute.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				new GetOrderDetails().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
			} else {
				new GetOrderDetails().execute((Void[]) null);
			}
		} else {
			intiateViews();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				new MyAsyncTask(this).executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
			} else {
				new MyAsyncTask(this).execute((Void[]) null);
			}
		}
	}

	/**
	 * Response of the last voucher check, cleared before each check so a failed request leaves it
	 * null.
	 */
	private JSONObject jsonobj;

	/**
	 * Tax lines of the last bill response, cleared before each request and rendered in
	 * onTaskComplete.
	 */
	private JSONArray jsonArray;

	/**
	 * Checks the typed voucher against the current outlet and priced total, then reprices the bill
	 * when the server accepts it.
	 */
	private class GetPromoCodeTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Hides the keyboard and swaps the send button for a progress bar while the check
			// runs.
			imm.hideSoftInputFromWindow(promoCodeEdtTxt.getWindowToken(), 0);
			jsonobj = null;
			findViewById(R.id.restaurant_menu_bill_total_promocode_progressbar)
					.setVisibility(View.VISIBLE);
			findViewById(R.id.restaurant_menu_bill_total_promocode_send_textview)
					.setVisibility(View.GONE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Path segments are city, vertical, outlet, priced total, voucher and user; only
				// the voucher text is URL-encoded in UTF-8, so a space in it becomes a plus sign.
				String url = "https://api.cityguide.example/delivery/validateOnlineOrderOffer/"
						+ cityName
						+ "/"
						+ verticalId
						+ "/"
						+ outletId
						+ "/"
						+ totalCost
						+ "/"
						+ URLEncoder.encode(promoCodeEdtTxt.getText()
								.toString(), "UTF-8") + "/" + userId;
				Log.v("RestaurantInvoiceActivity.java", "url :- " + url);
				// On a timeout or encoding failure the exception is only printed and jsonobj stays
				// null.
				jsonobj = jsonparser.getJSONObjectFromUrl(url);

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

			// A null response makes the first getString throw a NullPointerException caught below,
			// so a failed request shows no message and only restores the icons.
			try {
				Utiities.showMessage(getApplicationContext(),
						jsonobj.getString("msg"));
				// Status is compared as the string "true"; on success the voucher panel appears
				// and a new bill request runs, whose offercode parameter now carries this voucher.
				if (jsonobj.getString("status").equals("true")) {
					findViewById(
							R.id.restaurant_menu_bill_total_promocode_info_layout)
							.setVisibility(View.VISIBLE);
					promoCodeTitleTxtView.setText("Voucher code :- "
							+ promoCodeEdtTxt.getText().toString());
					promoCodeDescTxtView.setText(jsonobj.getJSONObject(
							"offer_data").getString("title"));
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						new MyAsyncTask(RestaurantInvoiceActivity.this)
								.executeOnExecutor(
										AsyncTask.THREAD_POOL_EXECUTOR,
										(Void[]) null);
					} else {
						new MyAsyncTask(RestaurantInvoiceActivity.this)
								.execute((Void[]) null);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			// The cross icon appears after every attempt, accepted or not, so the user can clear
			// the field and reprice.
			findViewById(R.id.restaurant_menu_bill_total_promocode_progressbar)
					.setVisibility(View.GONE);
			findViewById(R.id.restaurant_menu_bill_total_promocode_cross_imageview).setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Wires the new-bill layout; it runs before MyAsyncTask starts, so the views the callbacks
	 * touch are already looked up.
	 */
	private void intiateViews() {
		totalBillItemLayout = (LinearLayout) findViewById(R.id.restaurant_menu_bill_total_item_layout);
		totalTaxLayout = (LinearLayout) findViewById(R.id.restaurant_menu_bill_total_tax_layout);
		findViewById(R.id.menu_item_total_bill_popup_window_proceed_layout)
				.setOnClickListener(this);
		findViewById(R.id.restaurant_menu_bill_total_dialog_back_imageview)
				.setOnClickListener(this);

		totalBillAmountTxtView = (CustomBoldTextView) findViewById(R.id.menu_item_total_bill_cost_textview);
		subtotalAmountTxtView = (CustomTextView) findViewById(R.id.restaurant_menu_bill_total_subtotal_textview);
		addressTxtView1 = (CustomTextView) findViewById(R.id.restaurant_menu_bill_total_address_textview1);
		addresstxtView2 = (CustomTextView) findViewById(R.id.restaurant_menu_bill_total_address_textview2);
		placeNameTxtview = (CustomTextView) findViewById(R.id.restaurant_menu_bill_total_venue_textview1);
		placeAddressTxtView = (CustomTextView) findViewById(R.id.restaurant_menu_bill_total_venue_textview2);
		promoCodeEdtTxt = (EldetecEditText) findViewById(R.id.restaurant_menu_bill_total_promocode_edittext);
		specialInstructionEdtTxt = (EldetecEditText) findViewById(R.id.restaurant_menu_bill_total_add_special_edittext);
		findViewById(R.id.restaurant_menu_bill_total_promocode_send_textview)
				.setOnClickListener(this);
		findViewById(R.id.restaurant_menu_bill_total_promocode_cross_imageview)
				.setOnClickListener(this);
		promoCodeTitleTxtView = (CustomTextView) findViewById(R.id.restaurant_menu_bill_total_promocode_title_textview);
		promoCodeDescTxtView = (CustomTextView) findViewById(R.id.restaurant_menu_bill_total_promocode_desc_textview);
		addressTxtView1.setText(address1);
		addresstxtView2.setText(address2);
		placeNameTxtview.setText(outletName);
		placeAddressTxtView.setText(outletAddress);
		// Adds one row per menu item, such as quantity "2 X", the name, and the currency string
		// with the unit price; the subtotal is summed only when the list exists, so cost stays 0
		// without it.
		if (menuItemList != null) {
			for (MenuItem menuItem : menuItemList) {
				View v = mLayoutInflater.inflate(
						R.layout.menu_item_total_bill_details_layout, null);
				CustomTextView quantityTxtView = (CustomTextView) v
						.findViewById(R.id.menu_item_total_bill_details_quantity_textview);
				CustomTextView nameTxtView = (CustomTextView) v
						.findViewById(R.id.menu_item_total_bill_details_name_textview);
				CustomTextView costTxtView = (CustomTextView) v
						.findViewById(R.id.menu_item_total_bill_details_cost_textview);
				nameTxtView.setText(menuItem.getMenuItemName());
				quantityTxtView.setText(menuItem.getMenuItemCount() + " X");
				costTxtView.setText(getString(R.string.Rs) + " "
						+ menuItem.getMenuItemCost());
				totalBillItemLayout.addView(v);
			}
			getTotalCost();
		}
		promoCodeEdtTxt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The send button is shown only while the voucher field holds text.
				if (s.toString().length() != 0) {
					findViewById(
							R.id.restaurant_menu_bill_total_promocode_send_textview)
							.setVisibility(View.VISIBLE);
				} else {
					findViewById(
							R.id.restaurant_menu_bill_total_promocode_send_textview)
							.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		promoCodeEdtTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean returnValue = false;
				// The keyboard's Go action submits the voucher just as the send button does;
				// returning true marks the action as handled.
				if (actionId == EditorInfo.IME_ACTION_GO) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						new GetPromoCodeTask().executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
					} else {
						new GetPromoCodeTask().execute((Void[]) null);
					}
					returnValue = true;
				}
				return returnValue;
			}
		});

	}

	/**
	 * Wires the read-only order layout: the proceed button and voucher section are hidden, the
	 * status line is shown, and only the back button gets a listener.
	 */
	private void intiateOrderViews() {
		totalBillItemLayout = (LinearLayout) findViewById(R.id.restaurant_menu_bill_total_item_layout);
		totalTaxLayout = (LinearLayout) findViewById(R.id.restaurant_menu_bill_total_tax_layout);
		findViewById(R.id.menu_item_total_bill_popup_window_proceed_layout)
				.setVisibility(View.GONE);
		findViewById(R.id.restaurant_menu_bill_total_dialog_back_imageview)
				.setOnClickListener(this);
		findViewById(R.id.restaurant_menu_bill_promo_code_layout)
				.setVisibility(View.GONE);
		findViewById(R.id.restaurant_menu_bill_order_status_layout)
				.setVisibility(View.VISIBLE);
		orderStatusTxtView = (CustomBoldTextView) findViewById(R.id.restaurant_menu_bill_order_status_textview);

		totalBillAmountTxtView = (CustomBoldTextView) findViewById(R.id.menu_item_total_bill_cost_textview);
		subtotalAmountTxtView = (CustomTextView) findViewById(R.id.restaurant_menu_bill_total_subtotal_textview);
		addressTxtView1 = (CustomTextView) findViewById(R.id.restaurant_menu_bill_total_address_textview1);
		addresstxtView2 = (CustomTextView) findViewById(R.id.restaurant_menu_bill_total_address_textview2);
		placeNameTxtview = (CustomTextView) findViewById(R.id.restaurant_menu_bill_total_venue_textview1);
		placeAddressTxtView = (CustomTextView) findViewById(R.id.restaurant_menu_bill_total_venue_textview2);
		// An empty first address line means a pickup order, so the outlet's name and address fill
		// the address slot; address1 must be non-null here.
		if (address1.equals("")) {
			addressTxtView1.setText(outletName);
			addresstxtView2.setText(outletAddress);
		} else {
			addressTxtView1.setText(address1);
			addresstxtView2.setText(address2);
		}
		placeNameTxtview.setText(outletName);
		placeAddressTxtView.setText(outletAddress);
		orderStatusTxtView.setText(orderStatus);
	}

	/**
	 * Runs before each bill request; hides the bill, shows the dialog unless the activity is
	 * closing, and removes old tax rows so a reprice does not duplicate them. A null totalCost
	 * afterwards marks a failed request to onTaskComplete.
	 */
	@Override
	public void beforeProcesisng() {
		findViewById(R.id.restaurant_menu_bill_total_scrollview)
				.setVisibility(View.INVISIBLE);
		if (!isFinishing()) {
			dialog.show();
			dialog.setContentView(R.layout.custom_progressdialog);
			dialog.setCancelable(true);
		}
		totalTaxLayout.removeAllViews();
		totalCost = null;
		jsonArray = null;
	}

	@Override
	public void doInBackground() {
		String url = "https://api.cityguide.example/delivery/processBill/"
				+ cityName.toLowerCase() + "/" + verticalId + "/" + outletId
				+ "?amount=" + cost + "&offercode="
				+ promoCodeEdtTxt.getText().toString() + "&pickup=" + isPickUp;
		Log.e("RestaurantMenuTotalBillActivity.java", "url :- " + url);
		try {
			JSONObject jsonobject = jsonparser.getJSONObjectFromUrl(url);
			jsonArray = jsonobject.getJSONArray("taxes");
			totalCost = jsonobject.getString("total");
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onTaskComplete() {
		// A null totalCost makes parseDouble throw a NullPointerException, which shows the failure
		// message and closes the screen; otherwise a total of "412.5" becomes "412.50".
		try {
			Double value = Double.parseDouble(totalCost);
			totalCost = String.format("%.2f", value);
			subtotalAmountTxtView.setText(getString(R.string.Rs) + " " + cost);
			totalBillAmountTxtView.setText(getString(R.string.Rs) + " "
					+ totalCost);
			// Each tax row shows its title and value with the quantity column hidden but still
			// taking space, so costs stay aligned with the item rows.
			for (int i = 0; i < jsonArray.length(); i++) {
				View v = mLayoutInflater.inflate(
						R.layout.menu_item_total_bill_details_layout, null);
				CustomTextView quantityTxtView = (CustomTextView) v
						.findViewById(R.id.menu_item_total_bill_details_quantity_textview);
				CustomTextView nameTxtView = (CustomTextView) v
						.findViewById(R.id.menu_item_total_bill_details_name_textview);
				CustomTextView costTxtView = (CustomTextView) v
						.findViewById(R.id.menu_item_total_bill_details_cost_textview);
				nameTxtView.setText(jsonArray.getJSONObject(i).getString(
						"title"));
				quantityTxtView.setVisibility(View.INVISIBLE);
				costTxtView.setText(getString(R.string.Rs)
						+ " "
						+ jsonArray.getJSONObject(i).getString(
								"value"));
				totalTaxLayout.addView(v);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
			Utiities.showMessage(getApplicationContext(),
					"The bill could not be worked out, please try again.");
			finish();
		}
		// The dialog is dismissed and the bill shown again on every path, including the one that
		// calls finish.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		findViewById(R.id.restaurant_menu_bill_total_scrollview).setVisibility(
				View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu_item_total_bill_popup_window_proceed_layout:
			// Passes the formatted total, voucher and note on to the payment screen; the total is
			// null if no bill has been priced yet.
			Intent i = new Intent(this, RestaurantMenuTotalBillActivity.class);
			i.putExtra("ADDRESS_ID", addressId);
			i.putExtra("OUTLET_ID", outletId);
			i.putExtra("TOTAL_BILL", totalCost);
			i.putExtra("OFFER_CODE", promoCodeEdtTxt.getText().toString());
			i.putExtra("NOTE", specialInstructionEdtTxt.getText().toString());
			i.putExtra("VERTICAL_ID", verticalId);
			startActivity(i);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);
			break;
		case R.id.restaurant_menu_bill_total_dialog_back_imageview:
			// Back closes the screen with a left slide, mirroring the right slide used when moving
			// forward.
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);
			break;
		case R.id.restaurant_menu_bill_total_promocode_send_textview:
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				new GetPromoCodeTask().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
			} else {
				new GetPromoCodeTask().execute((Void[]) null);
			}
			break;
		case R.id.restaurant_menu_bill_total_promocode_cross_imageview:
			// Clearing the field also hides the send button through the text watcher; the bill is
			// then repriced with an empty offer code.
			promoCodeEdtTxt.setText("");
			findViewById(
					R.id.restaurant_menu_bill_total_promocode_info_layout)
					.setVisibility(View.GONE);
			findViewById(
					R.id.restaurant_menu_bill_total_promocode_cross_imageview)
					.setVisibility(View.GONE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				new MyAsyncTask(this).executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
			} else {
				new MyAsyncTask(this).execute((Void[]) null);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Loads a saved order; the arrays are written on the background thread and read in
	 * onPostExecute, which AsyncTask runs after doInBackground returns.
	 */
	private class GetOrderDetails extends AsyncTask<Void, Void, Void> {
		JSONArray itemJsonArray, taxJsonArray;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			findViewById(R.id.restaurant_menu_bill_total_scrollview)
					.setVisibility(View.INVISIBLE);
			dialog.show();
			dialog.setContentView(R.layout.custom_progressdialog);
			dialog.setCancelable(true);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The response holds a data object with items, taxes and total; totalCost here is
			// written straight into the shared field.
			String url = "https://api.cityguide.example/delivery/orderDetails/"
					+ orderId;
			Log.e("RestaurantMenuTotalBillActivity.java", "url :- " + url);
			try {
				JSONObject jsonobject = jsonparser.getJSONObjectFromUrl(url);
				JSONObject dataJsonObject = jsonobject.getJSONObject("data");
				itemJsonArray = dataJsonObject.getJSONArray("items");
				taxJsonArray = dataJsonObject.getJSONArray("taxes");
				totalCost = dataJsonObject.getString("total");
				for (int i = 0; i < itemJsonArray.length(); i++) {
				}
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
			try {
				// After a failed request the arrays are null, so the first loop throws a
				// NullPointerException caught below and nothing is rendered, though the dialog is
				// still dismissed.
				for (int i = 0; i < itemJsonArray.length(); i++) {
					View v = mLayoutInflater.inflate(
							R.layout.menu_item_total_bill_details_layout, null);
					CustomTextView quantityTxtView = (CustomTextView) v
							.findViewById(R.id.menu_item_total_bill_details_quantity_textview);
					CustomTextView nameTxtView = (CustomTextView) v
							.findViewById(R.id.menu_item_total_bill_details_name_textview);
					CustomTextView costTxtView = (CustomTextView) v
							.findViewById(R.id.menu_item_total_bill_details_cost_textview);
					nameTxtView.setText(itemJsonArray.getJSONObject(i)
							.getString("item_name"));
					quantityTxtView.setText(itemJsonArray.getJSONObject(i)
							.getInt("item_quantity") + " X");
					costTxtView
							.setText(getString(R.string.Rs)
									+ " "
									+ itemJsonArray.getJSONObject(i).getString(
											"item_price"));
					totalBillItemLayout.addView(v);
					// The subtotal sums each item's integer amount field, so amounts 120 and 80
					// give a cost of 200.0.
					cost += itemJsonArray.getJSONObject(i).getInt("amount");
				}
				for (int i = 0; i < taxJsonArray.length(); i++) {
					View v = mLayoutInflater.inflate(
							R.layout.menu_item_total_bill_details_layout, null);
					CustomTextView quantityTxtView = (CustomTextView) v
							.findViewById(R.id.menu_item_total_bill_details_quantity_textview);
					CustomTextView nameTxtView = (CustomTextView) v
							.findViewById(R.id.menu_item_total_bill_details_name_textview);
					CustomTextView costTxtView = (CustomTextView) v
							.findViewById(R.id.menu_item_total_bill_details_cost_textview);
					nameTxtView.setText(taxJsonArray.getJSONObject(i)
							.getString("title"));
					quantityTxtView.setVisibility(View.INVISIBLE);
					// Tax rows read their amount as a string, while item rows read quantity and
					// amount as integers.
					costTxtView.setText(getString(R.string.Rs)
							+ " "
							+ taxJsonArray.getJSONObject(i).getString(
									"amount"));
					totalTaxLayout.addView(v);
				}
				
				// Formats the total to two decimals as onTaskComplete does, after both lists are
				// drawn.
				Double value = Double.parseDouble(totalCost);
				totalCost = String.format("%.2f", value);
				subtotalAmountTxtView.setText(getString(R.string.Rs) + " "
						+ cost);
				totalBillAmountTxtView.setText(getString(R.string.Rs) + " "
						+ totalCost);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			findViewById(R.id.restaurant_menu_bill_total_scrollview)
					.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Adds count times unit cost for each menu item to cost; two at 150 and one at 90 add 390.0.
	 */
	private void getTotalCost() {
		int i = 0;
		for (MenuItem menuItem : menuItemList) {
			i = i + menuItem.getMenuItemCount();
			cost = cost + (menuItem.getMenuItemCount() * menuItem
					.getMenuItemCost());
		}
	}

	/**
	 * Intent extras, read only in onCreate.
	 */
	private Bundle bundle;

}
