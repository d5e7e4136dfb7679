/*
 * Shows one of several screens chosen by the TYPE extra: the user's past orders, a payments panel,
 * an offers header, a list of delivery categories, or otherwise a web page whose address is the
 * TYPE value itself. The order list is loaded by handing this activity, as listener, to
 * MyAsyncTask. Its doInBackground fills ordersList, which onTaskComplete and onItemClick then
 * read. Categories are fetched by the inner GetOfferCatagoryTask, whose request and click targets
 * depend on offerCatagoryType, so that field must be set before the task starts. Back closes the
 * category panel rather than the activity, except when the category type is order.
 */
package com.alderix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.eldetec.adpater.MyOrderAdapter;
import com.eldetec.constant.Utiities;
import com.eldetec.network.AsyncTaskCompleteListener;
import com.eldetec.network.JsonParser;
import com.eldetec.network.MyAsyncTask;
import com.eldetec.objects.Orders;
import com.eldetec.widgets.CustomTextView;
import com.eldetec.widgets.ProgressWheel;

import java.util.ArrayList;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOnlineOrders extends Activity implements View.OnClickListener, AsyncTaskCompleteListener,
		AdapterView.OnItemClickListener {

	private ImageView									noResultImageView;
	private CustomTextView								noResultTextView, headerTxtView;
	private ListView									ordersListView;
	private ProgressWheel								progressBar;
	private MyOrderAdapter								orderAdapter;
	/**
	 * Filled by doInBackground and indexed by position in onItemClick, so list rows must stay in
	 * the same order as this list.
	 */
	private ArrayList<Orders>							ordersList;
	private JsonParser									jsonParser;
	private WebView										webView;
	/**
	 * type is the TYPE extra and picks the screen; in the fallback branch it is also the address
	 * to load. offerCatagoryType starts empty and picks the category endpoint and the click target
	 * in GetOfferCatagoryTask.
	 */
	private String										type, userId, offerCatagoryType = "";
	/**
	 * Shown only in the web page branch, and dismissed when a page finishes or when the address is
	 * rejected.
	 */
	private ProgressDialog								dialog;
	private Bundle										bundle;
	private LinearLayout								offerCatagoryLayout;
	/**
	 * Shared by every category click; each click replaces it before starting the next activity.
	 */
	private Intent										intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_online_order);

		// Get tracker.
		((EldeTecApplication) getApplication()).getTracker(EldeTecApplication.TrackerName.APP_TRACKER);
		bundle = getIntent().getExtras();
		if (bundle != null) {
			type = bundle.getString("TYPE");
		}

		jsonParser = new JsonParser();
		ordersList = new ArrayList<Orders>();
		// Stored user id; it becomes the last path segment of the orders request.
		userId = Utiities.loadStringPreference(MyOnlineOrders.this, "USER_ID");

		initiateViews();

		// From API 11 on, plain execute() runs tasks one at a time on a serial executor, so the
		// thread pool executor is chosen to let this load run alongside other tasks; older
		// releases only offer execute().
		if (type.equals("order")) {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				new MyAsyncTask(MyOnlineOrders.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				new MyAsyncTask(MyOnlineOrders.this).execute();
			}
		} else if (type.equals("payment")) {
			headerTxtView.setText("Payments");
			ordersListView.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			// Reveals the shared panel; for payments it keeps its layout's own content, while the
			// empty-orders case later fills it with an icon and text.
			findViewById(R.id.my_online_order_payment_layout).setVisibility(View.VISIBLE);;
		} else if (type.equals("rewards")) {
			headerTxtView.setText("Special Offers & Coupons");
			ordersListView.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
		} else if (type.equals("online_order")) {
			headerTxtView.setText("Categories");
			// Set before the task starts, because its doInBackground and row click handlers read
			// it to choose the delivery category address and the order list screen.
			offerCatagoryType = "order";

			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				new GetOfferCatagoryTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				new GetOfferCatagoryTask().execute();
			}

		} else {
			// Any other TYPE value is treated as a web address.
			headerTxtView.setText("");
			webView.setVisibility(View.VISIBLE);
			dialog = new ProgressDialog(MyOnlineOrders.this);
			dialog.show();
			dialog.setContentView(R.layout.custom_progressdialog);
			dialog.setCancelable(true);

			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setAllowFileAccess(false);
			webView.setWebViewClient(new WebViewClient() {
				// overriding url to handle tel: numbers
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Web links load inside the WebView (false). tel: opens the dialer with the
					// number filled in, and any other scheme is handed to an app that can view it
					// as a browsable link; true stops the WebView from loading it.
					if (url.startsWith("http:") || url.startsWith("https:")) {
						return false;
					}
					// Otherwise allow the OS to handle it
					else if (url.startsWith("tel:")) {
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
						startActivity(intent);
					} else {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						startActivity(intent);
					}
					return true;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					Log.v("WebView.java", "url :- " + url);
					// Navigating to the chat-connect address copies its city, vertical, type and
					// id query parameters into the chat screen's extras, then finishes this
					// activity so the page is left behind.
					if (url.contains("http://interfaces.cityapp.example/connecttochat")) {
						Uri uri = Uri.parse(url);
						String city = uri.getQueryParameter("city");
						String verticalId = uri.getQueryParameter("vertical");
						String verticalType = uri.getQueryParameter("type");
						String entityId = uri.getQueryParameter("id");
						Log.e("WebView.java", "city :- " + city + " verticalId :- " + verticalId
								+ " verticalType :- " + verticalType + " entityId :- " + entityId);

						Intent intent = new Intent(getApplicationContext(), RestaurantChatScreen.class);
						// Chat id 0 and online ordering false are fixed for chats opened from a
						// page.
						intent.putExtra("CHAT_ID", "0");
						intent.putExtra("ONLINE_ORDER_AVAILABLE", "false");
						intent.putExtra("CHAT_CITY", city);
						intent.putExtra("SEARCH_TAG", "");
						intent.putExtra("VERTICAL_ID", verticalId);
						intent.putExtra("ENTITY_ID", entityId);
						intent.putExtra("ENTITY_TYPE", verticalType);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
						finish();
					}
				}
			});
			// Only http and https addresses are loaded. For example, a TYPE of "about:blank" has
			// scheme about, so the activity just closes. A value with no scheme yields a null
			// scheme, which equalsIgnoreCase on the literal treats as no match.
			String pageScheme = Uri.parse(type).getScheme();
			if ("http".equalsIgnoreCase(pageScheme) || "https".equalsIgnoreCase(pageScheme)) {
				webView.loadUrl(type);
			} else {
				// The dialog was shown above, so it is dismissed before finishing.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				finish();
			}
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

		// Paired with reportActivityStop in onStop.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);

	}

	@Override
	protected void onStop() {
		super.onStop();

		EldeTecApplication.isInForeground = false;

		GoogleAnalytics.getInstance(this).reportActivityStop(this);

	}

	/* Initiate all the views and declaring all the click listeners */
	private void initiateViews() {

		headerTxtView = (CustomTextView) findViewById(R.id.my_online_order_header_textview);
		findViewById(R.id.my_online_order_back_imageview).setOnClickListener(this);

		ordersListView = (ListView) findViewById(R.id.my_online_order_list_view);

		progressBar = (ProgressWheel) findViewById(R.id.my_online_order_progress_bar);

		ordersListView.setOnItemClickListener(this);

		// The no-result image and text sit in the payment panel, which also serves as the
		// empty-orders message.
		noResultImageView = (ImageView) findViewById(R.id.my_online_order_payment_imageview);
		noResultTextView = (CustomTextView) findViewById(R.id.my_online_order_payment_textview);

		webView = (WebView) findViewById(R.id.my_online_order_webview);

		offerCatagoryLayout = (LinearLayout) findViewById(R.id.rewards_offers_catagory_linear_layout);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_online_order_back_imageview:
			// Follows the same rules as onBackPressed, so the on-screen back arrow and the device
			// Back key behave alike.
			if (offerCatagoryLayout.getVisibility() == View.VISIBLE) {
				if (offerCatagoryType.equals("order")) {
					super.onBackPressed();
					finish();
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
				} else {
					headerTxtView.setText("Rewards & Offers");
					offerCatagoryLayout.setVisibility(View.GONE);
				}
			} else {
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// With categories on screen and category type order, Back leaves the activity. For any
		// other category type it only hides the panel and restores the header, staying on this
		// screen.
		if (offerCatagoryLayout.getVisibility() == View.VISIBLE) {
			if (offerCatagoryType.equals("order")) {
				super.onBackPressed();
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			} else {
				headerTxtView.setText("Rewards & Offers");
				offerCatagoryLayout.setVisibility(View.GONE);
			}
		} else {
			super.onBackPressed();
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		}
	}

	@Override
	public void beforeProcesisng() {
		// Hides the list and starts the spinner while orders load; onTaskComplete reverses this.
		ordersListView.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		progressBar.spin();
	}

	@Override
	public void doInBackground() {

		String url = "https://api5.cityapp.example/delivery/myOrders/" + userId;
		Log.v("MyOnlineOrders.java", "url :- " + url);

		// Each error keeps ordersList as filled so far: a failure on the third element leaves the
		// first two orders. If the parser returns null, length() throws NullPointerException,
		// which is caught and leaves the list empty.
		try {
			JSONArray orderJsonArray = jsonParser.getJSONFromUrl(url);
			for (int i = 0; i < orderJsonArray.length(); i++) {
				Orders order = new Orders();
				// getString throws JSONException when a key is missing, which ends the loop for
				// that element and every later one.
				order.setOrdersId(orderJsonArray.getJSONObject(i).getString("order_id"));
				order.setOrdersPlaceName(orderJsonArray.getJSONObject(i).getString("place"));
				order.setOrdersPlaceAddress(orderJsonArray.getJSONObject(i).getString("address"));
				order.setOrdersAmount(orderJsonArray.getJSONObject(i).getString("amount"));
				order.setOrdersStatus(orderJsonArray.getJSONObject(i).getString("status"));
				order.setOrdersStatus(orderJsonArray.getJSONObject(i).getString("status"));
				order.setOrdersTime(orderJsonArray.getJSONObject(i).getString("day"));
				order.setOrdersUserAddress(orderJsonArray.getJSONObject(i).getString("user_address"));
				order.setOrdersUserRegion(orderJsonArray.getJSONObject(i).getString("region"));

				ordersList.add(order);
			}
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
		Log.e("MyOnlineOrders.java", "ordersList.size() :- " + ordersList.size());
		// An empty list, whether from no orders or a failed request, shows the no-result panel
		// instead.
		if (ordersList.size() != 0) {
			orderAdapter = new MyOrderAdapter(MyOnlineOrders.this, ordersList);
			ordersListView.setAdapter(orderAdapter);

			progressBar.stopSpinning();
			progressBar.setVisibility(View.GONE);
			ordersListView.setVisibility(View.VISIBLE);
		} else {
			ordersListView.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);

			findViewById(R.id.my_online_order_payment_layout).setVisibility(View.VISIBLE);
			noResultImageView.setImageResource(R.drawable.no_results_icon);
			noResultTextView.setText("No order placed");
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes ordersList directly because the adapter is built from this same list.
		Orders order = ordersList.get(position);

		Intent i = new Intent(MyOnlineOrders.this, RestaurantInvoiceActivity.class);
		i.putExtra("ADDRESS_1", order.getOrdersUserAddress());
		i.putExtra("ADDRESS_2", order.getOrdersUserRegion());
		// Address id and outlet id are sent empty, and vertical id is fixed at 1.
		i.putExtra("ADDRESS_ID", "");
		i.putExtra("OUTLET_NAME", order.getOrdersPlaceName());
		i.putExtra("OUTLET_ADDRESS", order.getOrdersPlaceAddress());
		i.putExtra("OUTLET_ID", "");
		i.putExtra("ORDER_ID", order.getOrdersId());
		i.putExtra("AMOUNT", order.getOrdersAmount());
		i.putExtra("ORDER_STATUS", order.getOrdersStatus());
		i.putExtra("VERTICAL_ID", "1");
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);

	}

	/**
	 * Fetches category titles and ids on a background thread, then builds one tappable row per
	 * category in the category panel.
	 */
	private class GetOfferCatagoryTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Written on the background thread and read in onPostExecute; it stays null when the
		 * request or parse fails.
		 */
		JSONArray categoryJsonArray;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Clears rows from any earlier run so categories are not listed twice.
			offerCatagoryLayout.removeAllViews();
			progressBar.setVisibility(View.VISIBLE);
			progressBar.spin();

		}

		@SuppressWarnings("static-access")
		@Override
		protected Void doInBackground(Void... params) {
			try {
				String url = "";
				// online selects coupon categories and order selects delivery categories; any
				// other value selects local deal categories. The last two addresses carry a fixed
				// city segment.
				if (offerCatagoryType.equals("online")) {
					url = "https://api5.cityapp.example/offers/couponCategories";
				} else if (offerCatagoryType.equals("order")) {
					url = "https://api5.cityapp.example/delivery/deliveryCategories/indore";
				} else {
					url = "https://api5.cityapp.example/offers/localDealsCategories/indore";
				}

				Log.v("MyOnlineOrders.java", "url :- " + url);
				JSONObject jsonObject = jsonParser.getJSONObjectFromUrl(url);
				categoryJsonArray = jsonObject.getJSONArray("data");

			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			try {
				// the array stays null when the request failed
				if (categoryJsonArray != null && categoryJsonArray.length() != 0) {
					for (int i = 0; i < categoryJsonArray.length(); i++) {
						// Inflated with no parent, so the row is attached only by addView below.
						View vi = getLayoutInflater().inflate(R.layout.search_screen_type_list_item, null);
						final CustomTextView categoryTxtView = (CustomTextView) vi
								.findViewById(R.id.search_screen_list_item_textvieww);

						categoryTxtView.setText(categoryJsonArray.getJSONObject(i).getString("title"));
						// The category id is kept as the row's tag and read back by the click
						// handler.
						vi.setTag(categoryJsonArray.getJSONObject(i).getString("id"));
						categoryTxtView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// offerCatagoryType is read when the row is tapped, not when it
								// was built.
								if (offerCatagoryType.equals("order")) {
									intent = new Intent(getApplicationContext(), OrderListActivity.class);
									intent.putExtra("ORDER_CATOGORY_ID", "" + vi.getTag());

									startActivity(intent);
									overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
								} else {
									intent = new Intent(getApplicationContext(), OnlineOffersListActivity.class);
									intent.putExtra("OFFER_CATOGORY_ID", "" + vi.getTag());
									intent.putExtra("OFFER_TYPE", offerCatagoryType);
									intent.putExtra("OFFER_CATOGORY_TYPE", "");
									// The row's title becomes the next screen's header.
									intent.putExtra("HEADER", categoryTxtView.getText().toString().trim());
									startActivity(intent);
									overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
								}

							}
						});

						offerCatagoryLayout.addView(vi);
					}

					headerTxtView.setText("Categories");
					offerCatagoryLayout.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
				} else {
					// With no categories only the spinner is hidden; the panel stays hidden and
					// the header keeps the text set in onCreate.
					progressBar.setVisibility(View.GONE);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
