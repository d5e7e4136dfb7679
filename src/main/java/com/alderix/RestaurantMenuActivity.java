/*
 * Runs the menu and cart screen for one restaurant outlet, identified by the extras passed to the
 * activity. onCreate starts a MyAsyncTask whose listener callbacks fetch the full menu JSON and
 * then build either one menu or a picker of several menus. setMenuList turns a chosen menu into
 * MenuItem objects with add-on groups and price variants, and fills the category tabs and list
 * adapter. Counts live on the MenuItem objects shared by menuItemList, cartMenuItemList and each
 * item's sub-item list, so edits in the list, the add-on popup and the cart popup all change the
 * same state. getCartMenuItems and getFinalListTotalCost recompute totals and enable checkout
 * against the minimum amount; checkout hands the non-zero rows to the application and opens
 * RestaurantInvoiceActivity.
 */
package com.alderix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.eldetec.adpater.MenuItemAdapter;
import com.eldetec.constant.Utiities;
import com.eldetec.network.AsyncTaskCompleteListener;
import com.eldetec.network.JsonParser;
import com.eldetec.network.MyAsyncTask;
import com.eldetec.objects.Menu;
import com.eldetec.objects.MenuItem;
import com.eldetec.objects.MenuItemAddON;
import com.eldetec.objects.Price;
import com.eldetec.widgets.CustomBoldTextView;
import com.eldetec.widgets.CustomTextView;
import com.eldetec.widgets.ProgressWheel;
import com.eldetec.widgets.EldetecCheckedTextView;
import com.eldetec.widgets.EldetecEditText;

import java.util.ArrayList;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for all fixed button clicks through onClick and receives the menu download's progress
 * through the AsyncTaskCompleteListener callbacks.
 */
public class RestaurantMenuActivity extends Activity implements View.OnClickListener,AsyncTaskCompleteListener{

	/**
	 * Search box shown in place of the normal header; its text drives MenuItemAdapter.filter
	 * through searchTypeTextWatcher.
	 */
	private EldetecEditText serachMenuEditTxt;
	/**
	 * One popup serves as both the cart view and the offers view; showCartDialog and
	 * showOffersDialog toggle which headers are visible inside it.
	 */
	private  PopupWindow cartPopupWindow;

	/**
	 * Top-level items of the menu currently on screen; setMenuList clears and refills it each time
	 * a menu is chosen.
	 */
	private ArrayList<MenuItem> menuItemList;
	/**
	 * Every top-level item the user has touched, kept across menu switches; getCartMenuItems adds
	 * to it without duplicates and setMenuList reuses its instances so counts survive a reload.
	 */
	private ArrayList<MenuItem> cartMenuItemList;
	/**
	 * Flat list of orderable rows rebuilt by showCartDialog: plain items, or the non-zero
	 * sub-items of items that have variants.
	 */
	private ArrayList<MenuItem> finalMenuItemList;
	private HorizontalScrollView horizontalScrollView;
	private LinearLayout menuTypeLayout;
	private LinearLayout cartContainerLayout;
	/**
	 * Static, so it is shared by every instance; set false when an address comes back from the
	 * address picker and true when the order is discarded.
	 */
	public static boolean isFirstTime =true;
	/**
	 * Layout parameters shared by every category tab, with 20 px of margin on the left and right.
	 */
	private LinearLayout.LayoutParams params;
	private MenuItemAdapter menuItemAdapter;
	/**
	 * Add-on groups of the variant being built in the add-on popup, checked by getDoneSelection
	 * against each group's minimum.
	 */
	private ArrayList<MenuItemAddON> menuItemAddonList;
	/**
	 * Titles of the add-on options ticked in the open add-on popup; joined into the variant's
	 * add-on text when Done is tapped.
	 */
	private ArrayList<String> addOnStringList;
	/**
	 * Ids of the ticked add-on options, kept in step with addOnStringList.
	 */
	private ArrayList<String> addonIDStringList;
	/**
	 * Variant under construction in the add-on popup; it joins menuItem's sub-item list only when
	 * Done passes getDoneSelection.
	 */
	private MenuItem subitem;

	private InputMethodManager imm;
	/**
	 * True while the popup is in add mode from showAddonDialog and false in edit mode from
	 * showRemoveOnDialog; Done only appends a new variant when it is true.
	 */
	private boolean isAddable =true;
	private RelativeLayout layoutOfPopup;
	private LinearLayout layoutOfPopup1;
	private View cartFilterView;
	private CustomTextView itemTotalCountTxtView;
	private CustomTextView itemTotalCostTxtView;
	private CustomTextView itemTotalDeliveryChargesTxtView;
	private LinearLayout checkOutBottomLayout;
	private CustomBoldTextView checkOutDoneTxtView;
	private LinearLayout checkOutCartLayout;
	private CustomBoldTextView checkOutCartDoneTxtView;

	private CustomTextView  placeDeliveryTimeTxtView;
	private CustomTextView  placeNameTxtView;
	private CustomTextView  placeMinAmountTimeTxtview;
	/**
	 * Offers array from the menu response, read by onTaskComplete to show the offers icon and by
	 * showOffersDialog to fill the popup.
	 */
	private JSONArray offerJsonArray;
	private Bundle bundle;

	private String restaurantAddress;
	private String restuarantName;
	private String restaurantId;
	private String categoryId;
	private String cityName;

	private CustomTextView cartTotalCostTxtView;
	private CustomTextView cartTotalCountTxtView;

	private PopupWindow addOnPopUpWindow;
	private LinearLayout menuAddonContainerLayout;
	private LinearLayout multipleMenuLinearLayout;
	private ScrollView addOnScrollView;
	private View addOnMenuFilterView;
	private LayoutInflater mLayoutInflater;
	private ListView menuItemListView;

	private JsonParser jsonParser;
	private ProgressWheel progressWheel;
	/**
	 * Parent item of the add-on popup, set by both showAddonDialog and showRemoveOnDialog and read
	 * afterwards by resetMenuList and the Done handler.
	 */
	private MenuItem menuItem;
	private ArrayList<Menu> menuTypeList;
	private String verticalId;
	private CustomBoldTextView menuTypeTxtView;
	/**
	 * cat_id string of the highlighted category tab, passed to MenuItemAdapter.divide whenever the
	 * list is refreshed.
	 */
	private String catagorySelected;
	private LinearLayout menuTypeContainerLayout;
	private String TAG="RestaurantMenuActivity.java";
	private String deliveryTime;
	/**
	 * Minimum order amount as text; both total routines parse it with Integer.parseInt, so it must
	 * hold a whole number such as "0".
	 */
	private String minAmount;
	/**
	 * False while several menus are offered and none has been picked yet, which keeps the dropdown
	 * header from toggling the menu list closed.
	 */
	private boolean isMultipleMenuSelected=true;

	/**
	 * Floor for the delivery charge: getCartMenuItems shows the larger of this and the value
	 * computed from deliveryFormula.
	 */
	private int deliveryCharge;
	/**
	 * Server-supplied formula containing an "<amount>" placeholder and slash-separated numbers,
	 * evaluated by getDeliveryCharge; an empty string turns the delivery-charge line off.
	 */
	private String deliveryFormula;
	private EldeTecApplication eldetecApplication;
	private String address1;
	private String address2;
	/**
	 * Chosen address id, set only by onActivityResult; an empty string means the restaurant's own
	 * name and address are used instead.
	 */
	private String addressId;

	private ProgressDialog dialog;
	/**
	 * Reads the outlet extras, prepares the collections and views, then starts the menu download
	 * whose callbacks fill the screen.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.restaurant_menu_activity);

		// Get tracker.
		((EldeTecApplication) getApplication()).getTracker(EldeTecApplication.TrackerName.APP_TRACKER);

		// Without extras, the outlet fields stay null and the request URL and header are built
		// from null values.
		bundle = getIntent().getExtras();

		if(bundle!=null){

			restaurantAddress = bundle.getString("OUTLET_ADDRESS");
			restuarantName = bundle.getString("OUTLET_NAME");
			restaurantId = bundle.getString("OUTLET_ID");
			categoryId = bundle.getString("CATEGORY_ID");
		}

		// The lower-cased city title becomes a path segment of the menu request built in
		// doInBackground.
		cityName= Utiities.loadStringPreference(this, "CITY_TITLE").toLowerCase();
		imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		jsonParser = new JsonParser();
		mLayoutInflater = getLayoutInflater();
		menuItemList = new ArrayList<MenuItem>();
		params= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(20, 0, 20, 0);
		menuTypeList = new ArrayList<Menu>();
		cartMenuItemList = new ArrayList<MenuItem>();
		finalMenuItemList = new ArrayList<MenuItem>();
		addOnStringList=new ArrayList<String>();
		addonIDStringList=new ArrayList<String>();
		eldetecApplication=(EldeTecApplication) getApplication();
		dialog = new ProgressDialog(this);
		// Views must exist before the task starts, because beforeProcesisng and onTaskComplete
		// touch the progress wheel and header views.
		intiateViews();
		MyAsyncTask myAsyncTask= new MyAsyncTask(this);
		// From Honeycomb on, executeOnExecutor with THREAD_POOL_EXECUTOR lets the download run
		// alongside other AsyncTasks instead of queueing behind them on the default serial
		// executor.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			myAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			myAsyncTask.execute();
		}
	}

	/**
	 * Marks the app as in the foreground through a static flag on EldeTecApplication; onStop
	 * clears it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		EldeTecApplication.isInForeground=true;
	}

	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	/**
	 * Clears the foreground flag and closes the analytics session that onStart opened.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		EldeTecApplication.isInForeground=false;
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
	
	/**
	 * initialize all the views
	 */
	@SuppressWarnings("deprecation")
	private void intiateViews(){

		placeNameTxtView =(CustomTextView) findViewById(R.id.restaurant_menu_activity_name_textview);
		placeMinAmountTimeTxtview =(CustomTextView) findViewById(R.id.restaurant_menu_activity_min_amount_textview);
		placeDeliveryTimeTxtView =(CustomTextView) findViewById(R.id.restaurant_menu_activity_deliverytime_textview);
		// restuarantName comes from the OUTLET_NAME extra and is also reused in the search hint
		// below.
		placeNameTxtView.setText(restuarantName);
		horizontalScrollView =(HorizontalScrollView) findViewById(R.id.restaurant_menu_type_scrollview);
		menuTypeLayout =(LinearLayout) findViewById(R.id.restaurant_menu_type_layout);
		menuItemListView =(ListView) findViewById(R.id.restaurant_menu_scroll_view);
		itemTotalCountTxtView =(CustomTextView) findViewById(R.id.restaurant_menu_bottom_image_view);
		itemTotalCostTxtView =(CustomTextView) findViewById(R.id.restaurant_menu_total_cost_textview);
		itemTotalDeliveryChargesTxtView =(CustomTextView) findViewById(R.id.restaurant_menu_total_delivery_charges_textview);

		findViewById(R.id.restaurant_menu_show_cart_layout).setOnClickListener(this);
		checkOutBottomLayout =(LinearLayout) findViewById(R.id.restaurant_menu_bottom_checkout_layout);
		checkOutDoneTxtView =(CustomBoldTextView) findViewById(R.id.restaurant_menu_bottom_checkout_textview);
		// setOnClickListener makes a view clickable, so setClickable(false) has to follow it to
		// keep checkout disabled until getCartMenuItems finds the minimum amount reached.
		checkOutBottomLayout.setOnClickListener(this);
		checkOutBottomLayout.setClickable(false);
		findViewById(R.id.restaurant_menu_screen_search_imageview).setOnClickListener(this);
		menuTypeTxtView=(CustomBoldTextView) findViewById(R.id.menu_type_textview);
		menuTypeContainerLayout=(LinearLayout) findViewById(R.id.menu_type_dropdown_linear_container);
		findViewById(R.id.menu_type_dropdown_relative).setOnClickListener(this);
		findViewById(R.id.restaurant_menu_activity_offers_imageview).setOnClickListener(this);
		progressWheel=(ProgressWheel)findViewById(R.id.restaurant_menu_progress_bar);

		findViewById(R.id.restaurant_menu_screen_back_imageview).setOnClickListener(this);

		// layoutOfPopup is never assigned, so the popup starts with no content and receives the
		// inflated add-on layout through setContentView below; the final true makes it focusable.
		addOnPopUpWindow=new PopupWindow(layoutOfPopup,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT,true);
		addOnMenuFilterView=mLayoutInflater.inflate(R.layout.menu_item_add_on_container_layout, null);
		addOnPopUpWindow.setAnimationStyle(R.style.AnimationPopup);
		addOnPopUpWindow.setContentView(addOnMenuFilterView);
		addOnPopUpWindow.setBackgroundDrawable(new BitmapDrawable());
		menuAddonContainerLayout=(LinearLayout) addOnMenuFilterView.findViewById(R.id.menu_item_add_on_container_linear_layout);
		addOnScrollView=(ScrollView) addOnMenuFilterView.findViewById(R.id.menu_item_add_on_scrollview);
		multipleMenuLinearLayout=(LinearLayout) addOnMenuFilterView.findViewById(R.id.menu_multiple_cost_container_layout);
		addOnMenuFilterView.findViewById(R.id.menu_item_add_on_container_done_textview).setOnClickListener(this);

		addOnMenuFilterView.findViewById(R.id.menu_item_add_on_cross_imageview).setOnClickListener(this);


		// Same setup for the cart and offers popup; its checkout button below starts disabled and
		// getFinalListTotalCost enables it.
		cartPopupWindow=new PopupWindow(layoutOfPopup1,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT,true);
		cartFilterView=mLayoutInflater.inflate(R.layout.menu_item_addon_cart_layout, null);
		cartPopupWindow.setAnimationStyle(R.style.AnimationPopup);
		cartPopupWindow.setContentView(cartFilterView);
		cartContainerLayout=(LinearLayout) cartFilterView.findViewById(R.id.restaurant_menu_item_cart_linear_layout);
		cartTotalCostTxtView=(CustomTextView) cartFilterView.findViewById(R.id.restaurant_menu_item_cart_total_cost_textview);
		cartTotalCountTxtView=(CustomTextView) cartFilterView.findViewById(R.id.restaurant_menu_item_cart_count_textview);

		checkOutCartLayout =(LinearLayout) cartFilterView.findViewById(R.id.restaurant_menu_item_cart_checkout_layout);
		checkOutCartDoneTxtView =(CustomBoldTextView) cartFilterView.findViewById(R.id.restaurant_menu_item_cart_checkout_textview);
		checkOutCartLayout.setOnClickListener(this);
		checkOutCartLayout.setClickable(false);

		cartFilterView.findViewById(R.id.restaurant_menu_item_cart_add_new_item_layout).setOnClickListener(this);
		cartFilterView.findViewById(R.id.restaurant_menu_item_add_on_back_imageview).setOnClickListener(this);
		cartFilterView.findViewById(R.id.menu_item_special_offer_back_imageview).setOnClickListener(this);
		cartFilterView.findViewById(R.id.menu_item_special_offer_cross_imageview).setOnClickListener(this);

		serachMenuEditTxt=(EldetecEditText) findViewById(R.id.restaurant_menu_search_filter_edittext);
		serachMenuEditTxt.setHint("Search dish in "+restuarantName);
		findViewById(R.id.restaurant_menu_search_filter_back_imageview).setOnClickListener(this);
		findViewById(R.id.restaurant_menu_search_filter_cross_imageview).setOnClickListener(this);
		// Filtering happens on every keystroke through onTextChanged.
		serachMenuEditTxt.addTextChangedListener(searchTypeTextWatcher);
	}

	/**
	 * Routes every fixed button in the activity and in both popups; several branches refresh the
	 * parent's count, the adapter and the bottom totals before closing a popup, so the main list
	 * matches what was edited.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu_item_add_on_cross_imageview:
			if(addOnPopUpWindow!=null && addOnPopUpWindow.isShowing())
				addOnPopUpWindow.dismiss();
			break;
		case R.id.menu_item_add_on_container_done_textview:

			// In edit mode (isAddable false) nothing is appended; the edited counts are already on
			// the existing sub-items.
			if(isAddable && getDoneSelection()){
				Log.e(TAG, "getDoneSelection");
				// Each title gets a trailing separator, so ["Cheese", "Olives"] becomes "Cheese,
				// Olives, "; the ids are joined the same way.
				String addOn="";
				for(String addonItem : addOnStringList)
					addOn+=addonItem+", ";

				String addOnId="";
				for(String addonItemId : addonIDStringList)
					addOnId+=addonItemId+", ";

				// The variant takes the parent's id and joins the parent's sub-item list, from
				// which resetMenuList and the total routines read its count.
				subitem.setMenuItemId(menuItem.getMenuItemId());
				subitem.setMenuItemAddon(addOn);
				subitem.setMenuItemAddonId(addOnId);
				menuItem.getSubMenuItemList().add(subitem);
			}

			// The popup closes even when getDoneSelection rejected the choice, so a rejected
			// variant is simply dropped.
			if(addOnPopUpWindow!=null && addOnPopUpWindow.isShowing())
				addOnPopUpWindow.dismiss();
			// Recomputes the parent's count from its sub-items before the adapter redraws, and
			// getCartMenuItems then registers the parent in the cart and refreshes the bottom bar.
			resetMenuList();
			menuItemAdapter.notifyDataSetChanged();
			getCartMenuItems(menuItem);
			break;
		// Back from the cart popup: cart rows may have changed counts, so the parent and the
		// totals are refreshed before closing.
		case R.id.restaurant_menu_item_add_on_back_imageview:
			resetMenuList();
			menuItemAdapter.notifyDataSetChanged();
			getCartMenuItems(menuItem);
			if(cartPopupWindow!=null && cartPopupWindow.isShowing())
				cartPopupWindow.dismiss();
			break;
		// Checkout reads finalMenuItemList, which only showCartDialog fills, and this button sits
		// inside the cart popup that method opens.
		case R.id.restaurant_menu_item_cart_checkout_layout:
			if(cartPopupWindow!=null && cartPopupWindow.isShowing())
				cartPopupWindow.dismiss();
			resetMenuList();
			getCartMenuItems(null);
			menuItemAdapter.notifyDataSetChanged();
			// Walks backwards so that removing an entry never shifts an index not yet visited;
			// rows reduced to zero in the cart popup are dropped here.
			for(int i = finalMenuItemList.size() - 1; i >= 0; i--)
				if(finalMenuItemList.get(i).getMenuItemCount() == 0)
					finalMenuItemList.remove(i);
			// The invoice screen gets the list through the application object, while the address
			// and outlet details travel as intent extras.
			eldetecApplication.setMenuItemList(finalMenuItemList);
			// Order id, amount and status go out empty for a new order.
			Intent intent = new Intent(this, RestaurantInvoiceActivity.class);
			intent.putExtra("ADDRESS_1", address1);
			intent.putExtra("ADDRESS_2", address2);
			intent.putExtra("ADDRESS_ID", addressId);
			intent.putExtra("OUTLET_NAME", restuarantName);
			intent.putExtra("OUTLET_ADDRESS", restaurantAddress);
			intent.putExtra("OUTLET_ID", restaurantId);
			intent.putExtra("ORDER_ID","");
			intent.putExtra("AMOUNT","");
			intent.putExtra("ORDER_STATUS","");
			intent.putExtra("VERTICAL_ID", verticalId);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			break;
		// Returns from the cart to the menu, refreshing totals and the list first.
		case R.id.restaurant_menu_item_cart_add_new_item_layout:
			resetMenuList();
			getCartMenuItems(null);
			menuItemAdapter.notifyDataSetChanged();
			if(cartPopupWindow!=null && cartPopupWindow.isShowing())
				cartPopupWindow.dismiss();
			break;
		case R.id.menu_item_special_offer_back_imageview:
			if(cartPopupWindow!=null && cartPopupWindow.isShowing())
				cartPopupWindow.dismiss();
			break;
		case R.id.menu_item_special_offer_cross_imageview:
			if(cartPopupWindow!=null && cartPopupWindow.isShowing())
				cartPopupWindow.dismiss();

			break;
		// Switches to search mode: the normal header and category tabs are hidden, and the list
		// stays invisible until some text is typed.
		case R.id.restaurant_menu_screen_search_imageview:
			findViewById(R.id.restaurant_menu_relative_header).setVisibility(View.GONE);
			findViewById(R.id.restaurant_menu_search_relative_header).setVisibility(View.VISIBLE);
			findViewById(R.id.restaurant_menu_type_scrollview).setVisibility(View.GONE);
			// INVISIBLE rather than GONE keeps the list's space in the layout while the search box
			// is empty.
			findViewById(R.id.restaurant_menu_scroll_view).setVisibility(View.INVISIBLE);
			serachMenuEditTxt.setText("");
			serachMenuEditTxt.requestFocus();
			imm.showSoftInput(serachMenuEditTxt, InputMethodManager.SHOW_IMPLICIT);
			break;
		case R.id.restaurant_menu_screen_back_imageview:
			showConfirmationDialog();
			break;
		case R.id.restaurant_menu_activity_offers_imageview:
			showOffersDialog();
			break;
		// Leaves search mode, hides the keyboard and restores the highlighted category's subset
		// when tabs exist; getCartMenuItems re-shows the bottom bar, which depends on the tabs
		// being visible.
		case R.id.restaurant_menu_search_filter_back_imageview:
			findViewById(R.id.restaurant_menu_relative_header).setVisibility(View.VISIBLE);
			findViewById(R.id.restaurant_menu_search_relative_header).setVisibility(View.GONE);
			findViewById(R.id.restaurant_menu_type_scrollview).setVisibility(View.VISIBLE);
			findViewById(R.id.restaurant_menu_scroll_view).setVisibility(View.VISIBLE);
			imm.hideSoftInputFromWindow(serachMenuEditTxt.getWindowToken(), 0);
			if(menuTypeLayout.getChildCount()!=0)
				menuItemAdapter.divide(catagorySelected);
			getCartMenuItems(null);
			break;

		case R.id.restaurant_menu_search_filter_cross_imageview:
			serachMenuEditTxt.setText("");
			break;
			
		// Toggles the menu picker only after a menu has been chosen; while the first choice is
		// pending, the picker stays open.
		case R.id.menu_type_dropdown_relative:
			if(isMultipleMenuSelected){
				if(menuTypeContainerLayout.getVisibility() == View.GONE)
					menuTypeContainerLayout.setVisibility(View.VISIBLE);
				else
					menuTypeContainerLayout.setVisibility(View.GONE);
			}
			break;
		// Both the cart summary and the bottom checkout bar open the cart popup rather than
		// checking out directly.
		case R.id.restaurant_menu_show_cart_layout:
			showCartDialog();
			break;
		case R.id.restaurant_menu_bottom_checkout_layout:
			showCartDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Filters the adapter on any non-empty text and shows the clear icon; an empty box hides the
	 * list and the clear icon instead of listing every item.
	 */
	private TextWatcher searchTypeTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start,
				int before, int count) {
			String text = s.toString();
			if(text.length()!=0){
				menuItemListView.setVisibility(View.VISIBLE);
				findViewById(R.id.restaurant_menu_search_filter_cross_imageview).setVisibility(View.VISIBLE);
				menuItemAdapter.filter(text);
			}else{
				menuItemListView.setVisibility(View.INVISIBLE);
				findViewById(R.id.restaurant_menu_search_filter_cross_imageview).setVisibility(View.GONE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * In search mode, Back leaves search the same way the search back arrow does; otherwise it
	 * asks before discarding the order.
	 */
	@Override
	public void onBackPressed() {

		if(findViewById(R.id.restaurant_menu_search_relative_header).getVisibility() == View.VISIBLE){
			findViewById(R.id.restaurant_menu_relative_header).setVisibility(View.VISIBLE);
			findViewById(R.id.restaurant_menu_search_relative_header).setVisibility(View.GONE);
			findViewById(R.id.restaurant_menu_type_scrollview).setVisibility(View.VISIBLE);
			findViewById(R.id.restaurant_menu_scroll_view).setVisibility(View.VISIBLE);
			imm.hideSoftInputFromWindow(serachMenuEditTxt.getWindowToken(), 0);
			getCartMenuItems(null);
		}else {
			showConfirmationDialog();
		}
	}

	/**
	 * First callback of the listener: shows and spins the progress wheel until onTaskComplete
	 * hides it.
	 */
	@Override
	public void beforeProcesisng() {
		progressWheel.setVisibility(View.VISIBLE);
		progressWheel.spin();
	}

	/**
	 * Fetches the whole menu for the outlet and stores menus, delivery parameters, offers and
	 * delivery-charge data in fields that onTaskComplete reads.
	 */
	@Override
	public void doInBackground() {

		String url="https://api5.menuservice.example/delivery/completeMenu/"+cityName+"/"+categoryId+"/"+restaurantId;
		Log.e(TAG, "url :- "+url);
		try {
			// The response's "data" object holds menu_list, params, vertical_id, offers and
			// delivery_charge.
			JSONObject jsonObject = jsonParser.getJSONObjectFromUrl(url).getJSONObject("data");
			for(int k=0;k<jsonObject.getJSONArray("menu_list").length();k++){

				Menu menu = new Menu();
				menu.setMenuId(jsonObject.getJSONArray("menu_list").getJSONObject(k).getString("menu_id"));
				menu.setMenuName(jsonObject.getJSONArray("menu_list").getJSONObject(k).getString("menu_name"));
				menu.setMenuJsonObject(jsonObject.getJSONArray("menu_list").getJSONObject(k).getJSONObject("menu"));
				menuTypeList.add(menu);
			}
			
			// These fields are read only after the menu loop, so a failure inside the loop leaves
			// them unset while menuTypeList keeps the menus parsed so far.
			deliveryTime=jsonObject.getJSONObject("params").getString("delivery_time");
			minAmount=jsonObject.getJSONObject("params").getString("min_delivery_amount");
			verticalId=jsonObject.getString("vertical_id");
			offerJsonArray = jsonObject.getJSONArray("offers");
			deliveryCharge=jsonObject.getJSONObject("delivery_charge").getInt("min_delivery_charge");
			deliveryFormula=jsonObject.getJSONObject("delivery_charge").getString("formula");
			
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			finish();
		} catch (JSONException e) {
			e.printStackTrace();
			finish();
		}catch (NullPointerException e) {
			e.printStackTrace();
			finish();
		}
	}

	/**
	 * Builds the first visible state once the download callback returns: loads the single menu
	 * directly, or builds a picker when the count differs from one.
	 */
	@Override
	public void onTaskComplete() {
		try {
			// With exactly one menu, the picker header stays hidden and isMultipleMenuSelected
			// keeps its initial true.
			if(menuTypeList.size() == 1){
				findViewById(R.id.restaurant_menu_details_layout).setVisibility(View.VISIBLE);
				setMenuList(menuTypeList.get(0).getMenuJsonObject());
			}else {
				// Blocks the dropdown toggle until a row below is tapped.
				isMultipleMenuSelected=false;
				findViewById(R.id.menu_type_dropdown_relative).setVisibility(View.VISIBLE);
				menuTypeContainerLayout.setVisibility(View.VISIBLE);
				findViewById(R.id.restaurant_menu_details_layout).setVisibility(View.GONE);
				menuTypeTxtView.setText("SELECT MENU");
				// Each picker row captures its own Menu, so tapping it loads that menu's JSON
				// through setMenuList.
				for(final Menu menu : menuTypeList){
					View vi= getLayoutInflater().inflate(R.layout.chat_subvertical_list_item, null);
					CustomTextView verticalListTxtView=  (CustomTextView) vi.findViewById(R.id.chat_subvertical_list_item_textview);
					verticalListTxtView.setText(menu.getMenuName());
					vi.findViewById(R.id.chat_subvertical_list_item_imageview).setVisibility(View.GONE);
					menuTypeContainerLayout.addView(vi);
					vi.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Re-enables the dropdown toggle so the user can switch menus later.
							isMultipleMenuSelected=true;
							menuTypeTxtView.setText(menu.getMenuName());
							menuTypeContainerLayout.setVisibility(View.GONE);
							setMenuList(menu.getMenuJsonObject());
						}
					});
				}
			}

			// offerJsonArray and the other fields set in doInBackground stay null if the request
			// failed. The resulting NullPointerException is caught below, which leaves the
			// progress wheel showing on a screen that doInBackground has already finished.
			if(offerJsonArray.length() != 0 )
				findViewById(R.id.restaurant_menu_activity_offers_imageview).setVisibility(View.VISIBLE);
			Log.e(TAG, "deliveryTime :- "+ deliveryTime);
			Log.e(TAG, "minAmount :- "+ minAmount);
			// The delivery time text gets " minutes" appended, e.g. "40" shows as "40 minutes".
			placeDeliveryTimeTxtView.setText(deliveryTime+" minutes");		
			placeMinAmountTimeTxtview.setText("Min: "+getString(R.string.Rs)+ " "+minAmount);	
			findViewById(R.id.restaurant_menu_activity_deliverytime_imageview).setVisibility(View.VISIBLE);
			progressWheel.setVisibility(View.GONE);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Turns the shared popup into the cart view, flattens the cart into finalMenuItemList, and
	 * draws one editable row per entry.
	 */
	private void showCartDialog(){
		cartFilterView.findViewById(R.id.menu_item_special_offer_relative_header).setVisibility(View.GONE);
		cartFilterView.findViewById(R.id.restaurant_menu_item_cart_add_new_item_layout).setVisibility(View.VISIBLE);
		cartFilterView.findViewById(R.id.restaurant_menu_item_cart_relative_header).setVisibility(View.VISIBLE);
		cartFilterView.findViewById(R.id.restaurant_menu_cart_relative_header).setVisibility(View.VISIBLE);
		// Starts from an empty container and list, so repeated opens never duplicate rows.
		cartContainerLayout.removeAllViews();
		finalMenuItemList.clear();
		// Items with variants contribute their non-zero variants rather than themselves; the
		// parent's count is only a gate here, kept current by resetMenuList.
		for(MenuItem item : cartMenuItemList){
			if(item.getMenuItemCount() != 0){
				if(item.getSubMenuItemList().size() == 0)
					finalMenuItemList.add(item);
				else{
					for(MenuItem subItem : item.getSubMenuItemList())
						if(subItem.getMenuItemCount() != 0)
							finalMenuItemList.add(subItem);
				}
			}
		}

		Log.e(TAG, "cartMenuItemList.size() :- "+cartMenuItemList.size());
		Log.e(TAG, "finalMenuItemList.size() :- "+finalMenuItemList.size());

		// Each row's buttons change the count on the same MenuItem object that cartMenuItemList
		// and the parent's sub-item list hold, so the edits persist after the popup closes.
		for(final MenuItem finalItem : finalMenuItemList){
			View convertView=mLayoutInflater.inflate(R.layout.restaurant_menu_item_layout, null);
			final ViewHolder holder= new ViewHolder();
			convertView.setTag(holder);
			holder.menuNameTxtView =(CustomTextView) convertView.findViewById(R.id.menu_item_name_textview);
			holder.menuCostTextView =(CustomTextView) convertView.findViewById(R.id.menu_item_cost_textview);
			holder.menuCountTxtView =(CustomTextView) convertView.findViewById(R.id.menu_item_quantity_textview);

			holder.menuVegTypeImgView =(ImageView) convertView.findViewById(R.id.menu_item_veg_type_imageview);
			holder.menuAddImgView =(ImageView) convertView.findViewById(R.id.menu_item_add_imageview);
			holder.menuRemoveImgView =(ImageView) convertView.findViewById(R.id.menu_item_remove_imageview);

			holder.menuAddonTxtView =(CustomTextView) convertView.findViewById(R.id.menu_item_addon_textview);


			holder.menuNameTxtView.setText(finalItem.getMenuItemName());
			holder.menuCostTextView.setText(getString(R.string.Rs)+" "+finalItem.getMenuItemCost());


			if(finalItem.getMenuItemVegType().equals("VEG")){
				holder.menuVegTypeImgView.setImageResource(R.drawable.pure_veg);
				holder.menuVegTypeImgView.setVisibility(View.VISIBLE);
			}else if(finalItem.getMenuItemVegType().equals("NON VEG")){
				holder.menuVegTypeImgView.setImageResource(R.drawable.non_veg_icon);
				holder.menuVegTypeImgView.setVisibility(View.VISIBLE);
			}else
				holder.menuVegTypeImgView.setVisibility(View.GONE);


			if(finalItem.getMenuItemCount() != 0){
				holder.menuRemoveImgView.setVisibility(View.VISIBLE);
				holder.menuCountTxtView.setVisibility(View.VISIBLE);
				holder.menuCountTxtView.setText(finalItem.getMenuItemCount()+"");
			}else {
				holder.menuCountTxtView.setVisibility(View.GONE);
				holder.menuRemoveImgView.setVisibility(View.GONE);
			}

			// Variants built in the add-on popup show their joined add-on titles; plain items
			// carry an empty string and hide the line.
			if(!finalItem.getMenuItemAddon().equals("")){
				holder.menuAddonTxtView.setVisibility(View.VISIBLE);
				holder.menuAddonTxtView.setText(finalItem.getMenuItemAddon());
			}
			else 
				holder.menuAddonTxtView.setVisibility(View.GONE);
			
			// Raising a count updates only this row and the popup totals; the bottom bar is
			// refreshed when the popup is left through one of its buttons.
			holder.menuAddImgView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int count = finalItem.getMenuItemCount();
					count++;
					finalItem.setMenuItemCount(count);
					holder.menuRemoveImgView.setVisibility(View.VISIBLE);
					holder.menuCountTxtView.setVisibility(View.VISIBLE);
					holder.menuCountTxtView.setText(count+"");
					getFinalListTotalCost();
				}
			});
			
			// A row that drops to zero stays in the popup with its count hidden, and
			// getFinalListTotalCost skips it.
			holder.menuRemoveImgView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int count = finalItem.getMenuItemCount();
					count--;
					finalItem.setMenuItemCount(count);
					holder.menuCountTxtView.setText(count+"");
					if(count == 0){
						holder.menuRemoveImgView.setVisibility(View.GONE);
						holder.menuCountTxtView.setVisibility(View.GONE);
					}
					getFinalListTotalCost();
				}
			});
			cartContainerLayout.addView(convertView);
		}
		// Sets the popup totals and the checkout button state before showing it.
		getFinalListTotalCost();
		// Anchored below the header divider and sized to match the parent, so it covers the menu.
		cartPopupWindow.showAsDropDown(findViewById(R.id.menu_multiple_cost_header_divider), 0, 0);
	}

	/**
	 * Builds a fresh variant from the tapped item, with its name, cost, veg type and add-on
	 * groups, and a quantity of 0. The quantity and cost changes below apply to that variant, not
	 * to the item itself.
	 */
	public void showAddonDialog(final MenuItem item){
		// Add mode: Done will append the new variant to the tapped item.
		isAddable=true;
		menuItem=item;
		addOnStringList.clear();
		addonIDStringList.clear();
		subitem = new MenuItem();
		subitem.setMenuItemCatagoryId(item.getMenuItemCatagoryId());
		subitem.setMenuItemName(item.getMenuItemName());
		subitem.setMenuItemCost(item.getMenuItemCost());
		subitem.setMenuItemCostType(item.getMenuItemCostType());
		// The variant starts at zero, so getDoneSelection rejects Done until the plus button has
		// been used at least once.
		subitem.setMenuItemCount(0);
		subitem.setMenuItemVegType(item.getMenuItemVegType());
		subitem.setMenuItemAddonList(item.getMenuItemAddonList());
		// Kept so getDoneSelection can check each group's minimum.
		menuItemAddonList =subitem.getMenuItemAddonList();
		multipleMenuLinearLayout.removeAllViews();
		View convertView=mLayoutInflater.inflate(R.layout.restaurant_menu_item_layout, null);
		final ViewHolder holder= new ViewHolder();
		convertView.setTag(holder);
		holder.menuNameTxtView =(CustomTextView) convertView.findViewById(R.id.menu_item_name_textview);
		holder.menuCostTextView =(CustomTextView) convertView.findViewById(R.id.menu_item_cost_textview);
		holder.menuCountTxtView =(CustomTextView) convertView.findViewById(R.id.menu_item_quantity_textview);

		holder.menuVegTypeImgView =(ImageView) convertView.findViewById(R.id.menu_item_veg_type_imageview);
		holder.menuAddImgView =(ImageView) convertView.findViewById(R.id.menu_item_add_imageview);
		holder.menuRemoveImgView =(ImageView) convertView.findViewById(R.id.menu_item_remove_imageview);

		holder.menuNameTxtView.setText(item.getMenuItemName());
		holder.menuCostTextView.setText(getString(R.string.Rs)+" "+item.getMenuItemCost());
		holder.menuCountTxtView.setText(subitem.getMenuItemCount()+"");

		// These buttons change only the variant's count; the variant's cost changes through the
		// add-on ticks below.
		holder.menuAddImgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int count = subitem.getMenuItemCount();
				count++;
				subitem.setMenuItemCount(count);
				holder.menuCountTxtView.setText(count+"");
				if(count != 0){
					holder.menuRemoveImgView.setVisibility(View.VISIBLE);
					holder.menuCountTxtView.setVisibility(View.VISIBLE);
				}
			}
		});
		
		holder.menuRemoveImgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int count = subitem.getMenuItemCount();
				count--;
				subitem.setMenuItemCount(count);
				holder.menuCountTxtView.setText(count+"");
				if(count == 0){
					holder.menuRemoveImgView.setVisibility(View.GONE);
					holder.menuCountTxtView.setVisibility(View.GONE);
				}
			}
		});
		multipleMenuLinearLayout.addView(convertView);
		menuAddonContainerLayout.removeAllViews();
		// One block per add-on group, each listing its options as checkable rows.
		for(final MenuItemAddON menuItemAddON : subitem.getMenuItemAddonList()){
			View convertViewItem=mLayoutInflater.inflate(R.layout.menu_item_add_layout, null);
			CustomTextView menuItemAddonHeadingTxtview =  (CustomTextView) convertViewItem.findViewById(R.id.menu_item_add_on_heading_textview);
			CustomTextView menuItemAddonMaximumTxtview =  (CustomTextView) convertViewItem.findViewById(R.id.menu_item_add_on_max_selection_textview);
			LinearLayout menuItemAddonLayout =  (LinearLayout) convertViewItem.findViewById(R.id.menu_item_add_on_linear_layout);

			menuItemAddonHeadingTxtview.setText(menuItemAddON.getMenuItemAddONName());
			menuItemAddonMaximumTxtview.setText("Minimum "+menuItemAddON.getMenuItemAddONMin()+" Maximum "+menuItemAddON.getMenuItemAddONMax());
			// Each group's tick counter restarts at zero on every open, matching the fresh
			// unchecked rows.
			menuItemAddON.setMenuItemAddONCurrent(0);

			for(final Price price : menuItemAddON.getMenuItemAddonPriceList()){
				View vi= getLayoutInflater().inflate(R.layout.menu_item_filterby_checked_item_layout, null);
				final EldetecCheckedTextView chkTxtView =(EldetecCheckedTextView) vi.findViewById(R.id.menu_item_addon_filter_checkedtextview);
				// Options with an empty price show only their title and leave the cost unchanged
				// when ticked.
				if(!price.getPriceValue().equals(""))
					chkTxtView.setText(price.getPriceTitle()+"  "+getString(R.string.Rs)+"  "+price.getPriceValue());
				else
					chkTxtView.setText(price.getPriceTitle());
				menuItemAddonLayout.addView(vi);

				chkTxtView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Ticking adds the option's price to the variant, e.g. a 200 base with a
						// "30" option becomes 230; unticking below subtracts it back to 200.
						if(!chkTxtView.isChecked()){
							// only select while the group's maximum is not reached
							if(menuItemAddON.getMenuItemAddONCurrent()<menuItemAddON.getMenuItemAddONMax()){
								menuItemAddON.setMenuItemAddONCurrent(menuItemAddON.getMenuItemAddONCurrent()+1);
								if(!price.getPriceValue().equals("")){
									subitem.setMenuItemCost(subitem.getMenuItemCost()+Integer.parseInt(price.getPriceValue()));
									holder.menuCostTextView.setText(getString(R.string.Rs)+" "+subitem.getMenuItemCost());
								}
								addOnStringList.add(price.getPriceTitle());
								addonIDStringList.add(price.getPriceId());
								chkTxtView.toggle();
							}
						}else{
							// Unticking always succeeds and frees a slot in the group's maximum.
							menuItemAddON.setMenuItemAddONCurrent(menuItemAddON.getMenuItemAddONCurrent()-1);
							if(!price.getPriceValue().equals("")){
								subitem.setMenuItemCost(subitem.getMenuItemCost()-Integer.parseInt(price.getPriceValue()));
								holder.menuCostTextView.setText(getString(R.string.Rs)+" "+subitem.getMenuItemCost());
							}
							// List.remove with an object drops the first equal entry, so the title
							// and id lists shrink together.
							addOnStringList.remove(price.getPriceTitle());
							addonIDStringList.remove(price.getPriceId());
							chkTxtView.toggle();
						}
					}
				});
			}
			menuAddonContainerLayout.addView(convertViewItem);
		}

		// Posting defers the scroll until the new groups are laid out, so the popup opens at the
		// top.
		addOnScrollView.post(new Runnable() {
			@Override
			public void run() {
				addOnScrollView.fullScroll(ScrollView.FOCUS_UP);
			}
		});
		menuAddonContainerLayout.setVisibility(View.VISIBLE);
		addOnPopUpWindow.showAsDropDown(findViewById(R.id.menu_multiple_cost_header_divider), 0, 0);

		// Closes the shared ProgressDialog if it is up, once the popup is shown.
		if(dialog.isShowing())
			dialog.dismiss();
	}

	/**
	 * Edit mode of the same popup: lists the item's existing variants with their add-on text so
	 * their counts can be changed, and hides the add-on groups.
	 */
	public void showRemoveOnDialog(MenuItem mItem){
		// Done in this mode only closes the popup and refreshes totals through resetMenuList and
		// getCartMenuItems.
		isAddable=false;
		menuItem=mItem;
		multipleMenuLinearLayout.removeAllViews();
		menuAddonContainerLayout.setVisibility(View.GONE);
		for (final MenuItem item : mItem.getSubMenuItemList()) {
			View convertView=mLayoutInflater.inflate(R.layout.restaurant_menu_item_layout, null);
			final ViewHolder holder= new ViewHolder();
			convertView.setTag(holder);
			holder.menuNameTxtView =(CustomTextView) convertView.findViewById(R.id.menu_item_name_textview);
			holder.menuCostTextView =(CustomTextView) convertView.findViewById(R.id.menu_item_cost_textview);
			holder.menuCountTxtView =(CustomTextView) convertView.findViewById(R.id.menu_item_quantity_textview);

			holder.menuVegTypeImgView =(ImageView) convertView.findViewById(R.id.menu_item_veg_type_imageview);
			holder.menuAddImgView =(ImageView) convertView.findViewById(R.id.menu_item_add_imageview);
			holder.menuRemoveImgView =(ImageView) convertView.findViewById(R.id.menu_item_remove_imageview);

			holder.menuAddonTxtView =(CustomTextView) convertView.findViewById(R.id.menu_item_addon_textview);


			holder.menuNameTxtView.setText(item.getMenuItemName());
			holder.menuCostTextView.setText(getString(R.string.Rs)+" "+item.getMenuItemCost());


			if(item.getMenuItemVegType().equals("VEG")){
				holder.menuVegTypeImgView.setImageResource(R.drawable.pure_veg);
				holder.menuVegTypeImgView.setVisibility(View.VISIBLE);
			}else if(item.getMenuItemVegType().equals("NON VEG")){
				holder.menuVegTypeImgView.setImageResource(R.drawable.non_veg_icon);
				holder.menuVegTypeImgView.setVisibility(View.VISIBLE);
			}else{
				holder.menuVegTypeImgView.setVisibility(View.GONE);
			}


			if(item.getMenuItemCount() != 0){
				holder.menuCountTxtView.setText(item.getMenuItemCount()+"");
				holder.menuCountTxtView.setVisibility(View.VISIBLE);
				holder.menuRemoveImgView.setVisibility(View.VISIBLE);
			}else {
				holder.menuCountTxtView.setVisibility(View.GONE);
				holder.menuRemoveImgView.setVisibility(View.GONE);
			}

			holder.menuAddonTxtView.setText(item.getMenuItemAddon());
			holder.menuAddonTxtView.setVisibility(View.VISIBLE);
			// Replaces the ViewHolder tag with the category id; the listeners below hold the
			// holder directly and do not need the tag.
			convertView.setTag(item.getMenuItemCatagoryId());

			holder.menuAddImgView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int count = item.getMenuItemCount();
					count++;
					item.setMenuItemCount(count);
					holder.menuCountTxtView.setText(count+"");
					if(count != 0){
						holder.menuRemoveImgView.setVisibility(View.VISIBLE);
						holder.menuCountTxtView.setVisibility(View.VISIBLE);
					}
				}
			});
			
			holder.menuRemoveImgView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int count = item.getMenuItemCount();
					count--;
					item.setMenuItemCount(count);
					holder.menuCountTxtView.setText(count+"");
					if(count == 0){
						holder.menuRemoveImgView.setVisibility(View.GONE);
						holder.menuCountTxtView.setVisibility(View.GONE);
					}
				}
			});
			multipleMenuLinearLayout.addView(convertView);
		}
		addOnPopUpWindow.showAsDropDown(findViewById(R.id.menu_multiple_cost_header_divider), 0, 0);
	}

	/**
	 * Returns true only when the variant has a non-zero count and every add-on group has at least
	 * its minimum ticked; otherwise it shows a message naming what is lacking.
	 */
	private boolean getDoneSelection(){
		if(subitem.getMenuItemCount() != 0){
			for(MenuItemAddON addOn : menuItemAddonList){
				if(addOn.getMenuItemAddONCurrent() < addOn.getMenuItemAddONMin()){
					Utiities.showMessage(getApplicationContext(), "Please select minimum number of addons in "+addOn.getMenuItemAddONName()+" section");
					return false;
				}
			}
		}else{
			Utiities.showMessage(getApplicationContext(), "Please select number of items, you want to order.");
			return false;
		}
		
		return true;
	}

	/**
	 * Recomputes the cart popup totals from finalMenuItemList; e.g. 2 × 150 plus 1 × 90 gives
	 * count 3 and cost 390, which enables checkout when the minimum is "300".
	 */
	private void getFinalListTotalCost(){
		float cost=0;int count=0;
		for(MenuItem item : finalMenuItemList){
			if(item.getMenuItemCount() != 0){
				count+=item.getMenuItemCount();
				cost +=item.getMenuItemCount() * item.getMenuItemCost();
			}
		}
		// Totals below the minimum disable the cart checkout and grey it out; at or above, it
		// turns yellow with an arrow.
		if(cost<Integer.parseInt(minAmount)){
			checkOutCartLayout.setClickable(false);
			checkOutCartLayout.setBackgroundResource(R.drawable.chat_booking_textview_background);
			checkOutCartDoneTxtView.setTextColor(getResources().getColor(R.color.restaurant_order_checkout_inactive_background_text_color));
			cartFilterView.findViewById(R.id.restaurant_menu_item_cart_checkout_arrow_imageview).setVisibility(View.GONE);
		}else {
			checkOutCartLayout.setClickable(true);
			checkOutCartLayout.setBackgroundResource(R.color.yellow);
			checkOutCartDoneTxtView.setTextColor(getResources().getColor(R.color.light_black));
			cartFilterView.findViewById(R.id.restaurant_menu_item_cart_checkout_arrow_imageview).setVisibility(View.VISIBLE);

		}
		cartTotalCostTxtView.setText(getString(R.string.Rs)+" "+cost);
		cartTotalCountTxtView.setText(count+"");

	}
	
	/**
	 * Splits on "/" and returns first minus third divided by second, so "100/2/40" gives 100 - 40
	 * / 2 = 80; the formula needs at least three numeric parts.
	 */
	private float getDeliveryCharge(String formula){
		String[] out = formula.split("/");
		return Float.parseFloat(out[0]) - Float.parseFloat(out[2]) / Float.parseFloat(out[1]);
	
	}
	
	
	/**
	 * Asks before leaving the screen; only YES finishes the activity and throws away the unsaved
	 * cart.
	 */
	private void showConfirmationDialog(){
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle("Discard order");
		alertDialog.setMessage("Do you really want to discard this order ?");
		alertDialog.setIcon(R.drawable.dialog_icon);

		alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		alertDialog.setPositiveButton("YES",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Resets the static flag so the next menu screen starts as a first visit.
				isFirstTime = true;
				dialog.cancel();
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			}
		});

		// Showing Alert Message
		alertDialog.show();
	}

	/**
	 * Opens the address picker under request code 1, passing the outlet and vertical ids;
	 * onActivityResult reads its result.
	 */
	public void getAddressFirst(){
		Intent intent = new Intent(getApplicationContext(), RestaurantMenuAddressActivity.class);
		intent.putExtra("OUTLET_ID", restaurantId);
		intent.putExtra("VERTICAL_ID", verticalId);
		startActivityForResult(intent, 1);
	}
	
	/**
	 * Request code 1 matches getAddressFirst.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			if(resultCode == RESULT_OK && data != null){
				isFirstTime = false;
				address1= data.getStringExtra("ADDRESS_1");
				address2 = data.getStringExtra("ADDRESS_2");
				addressId=data.getStringExtra("ADDRESS_ID");
				// An empty address id swaps in the restaurant's own name and address, hides the
				// delivery time and drops the minimum to "0", so any non-empty cart can check out.
				if(addressId.equals("")){
					this.address1=restuarantName;
					this.address2=restaurantAddress;
					findViewById(R.id.restaurant_menu_activity_deliverytime_imageview).setVisibility(View.INVISIBLE);
					placeDeliveryTimeTxtView.setText("");	
					// This field also gates both checkout buttons through Integer.parseInt, so it
					// must stay a whole-number string.
					this.minAmount="0";
					placeMinAmountTimeTxtview.setText("Min: "+getString(R.string.Rs)+ " "+minAmount);

				}else {
					placeDeliveryTimeTxtView.setText(deliveryTime+" minutes");		
					placeMinAmountTimeTxtview.setText("Min: "+getString(R.string.Rs)+ " "+minAmount);	
					findViewById(R.id.restaurant_menu_activity_deliverytime_imageview).setVisibility(View.VISIBLE);

				}
			}
			break;
		}
	}

	/**
	 * Rebuilds the list, category tabs and adapter from one menu's JSON; any failure leaves
	 * whatever was built before it.
	 */
	private void setMenuList(JSONObject menuJsonObject){
		try {
			menuTypeLayout.removeAllViews();
			// Items of the previous menu are dropped here, but cart instances survive in
			// cartMenuItemList and are reused below.
			menuItemList.clear();
			JSONArray catagoryJsonArray = menuJsonObject.getJSONArray("categories");
			JSONArray menuJsonArray = menuJsonObject.getJSONArray("items");

			for (int k=0 ; k < menuJsonArray.length(); k++){
				MenuItem item = new MenuItem();
				ArrayList<MenuItem> subMenuItemList= new ArrayList<MenuItem>();
				ArrayList<MenuItemAddON> menuItemAddonList= new ArrayList<MenuItemAddON>();


				item.setMenuItemId(menuJsonArray.getJSONObject(k).getString("item_id"));
				item.setMenuItemName(menuJsonArray.getJSONObject(k).getString("item_name"));	
				// Prices arrive as strings and are parsed to float; a malformed value raises the
				// NumberFormatException caught at the end.
				item.setMenuItemCost(Float.parseFloat(menuJsonArray.getJSONObject(k).getString("item_price")));
				item.setMenuItemCostType(menuJsonArray.getJSONObject(k).getString("item_price_type"));
				item.setMenuItemDesc(menuJsonArray.getJSONObject(k).getString("item_desc"));
				item.setMenuItemImagePath(menuJsonArray.getJSONObject(k).getString("item_image"));
				item.setMenuItemVegType(menuJsonArray.getJSONObject(k).getString("base"));
				item.setMenuItemCount(0);

				item.setMenuItemCatagoryId(menuJsonArray.getJSONObject(k).getString("cat_id"));
				item.setMenuItemAddon("");

				item.setMenuItemMultiplePrice("");

				// Each "addons" entry becomes a group with min and max selection counts and a list
				// of priced options.
				for(int x=0 ; x < menuJsonArray.getJSONObject(k).getJSONArray("addons").length(); x++){
					MenuItemAddON addOn= new MenuItemAddON();
					addOn.setMenuItemAddONId(menuJsonArray.getJSONObject(k).getJSONArray("addons").getJSONObject(x).getString("option_id"));
					addOn.setMenuItemAddONName(menuJsonArray.getJSONObject(k).getJSONArray("addons").getJSONObject(x).getString("group_name"));
					addOn.setMenuItemAddONMax(Integer.parseInt(menuJsonArray.getJSONObject(k).getJSONArray("addons").getJSONObject(x).getString("max_selection")));
					addOn.setMenuItemAddONMin(Integer.parseInt(menuJsonArray.getJSONObject(k).getJSONArray("addons").getJSONObject(x).getString("min_selection")));
					addOn.setMenuItemAddONCurrent(0);

					JSONArray priceJsonArray = menuJsonArray.getJSONObject(k).getJSONArray("addons").getJSONObject(x).getJSONArray("options");

					ArrayList<Price> priceList= new ArrayList<Price>();

					for(int z=0 ; z < priceJsonArray.length(); z++){
						Price price= new Price();
						price.setPriceId(priceJsonArray.getJSONObject(z).getString("id"));
						price.setPriceTitle(priceJsonArray.getJSONObject(z).getString("option_name"));
						price.setPriceValue(priceJsonArray.getJSONObject(z).getString("option_price"));
						priceList.add(price);
					}
					addOn.setMenuItemAddonPriceList(priceList);
					menuItemAddonList.add(addOn);

				}
				item.setMenuItemAddonList(menuItemAddonList);
				
				// Each price_array entry becomes a fixed variant named after the item plus its
				// price_option, e.g. "Pizza" + "Large" gives "Pizza Large", with no add-on list.
				for(int z=0 ; z < menuJsonArray.getJSONObject(k).getJSONArray("price_array").length(); z++){
					MenuItem itemMini = new MenuItem();
					itemMini.setMenuItemId(item.getMenuItemId());
					itemMini.setMenuItemName(item.getMenuItemName()+" "+menuJsonArray.getJSONObject(k).getJSONArray("price_array").getJSONObject(z).getString("price_option"));
					itemMini.setMenuItemCost(Float.parseFloat(menuJsonArray.getJSONObject(k).getJSONArray("price_array").getJSONObject(z).getString("price_value")));
					itemMini.setMenuItemCostType("single");
					itemMini.setMenuItemCount(0);
					itemMini.setMenuItemVegType(item.getMenuItemVegType());
					itemMini.setMenuItemAddon("");
					itemMini.setMenuItemAddonList(null);
					itemMini.setMenuItemMultiplePrice(menuJsonArray.getJSONObject(k).getJSONArray("price_array").getJSONObject(z).getString("id"));
					subMenuItemList.add(itemMini);
				}
				item.setSubMenuItemList(subMenuItemList);	
				
				// reuse the cart's instance so counts already chosen are kept
				for(MenuItem cartItem : cartMenuItemList)
					if(cartItem.getMenuItemId().equals(item.getMenuItemId()))
						item=cartItem;			
				menuItemList.add(item);
			}

			
			// The first category starts selected and highlighted; the others get no background.
			if(catagoryJsonArray.length() != 0){
				catagorySelected = catagoryJsonArray.getJSONObject(0).getString("cat_id");
				for(int i=0 ; i < catagoryJsonArray.length(); i++){
					View v= mLayoutInflater.inflate(R.layout.restaurant_menu_tab_header_textview, null);
					CustomBoldTextView txtView=  (CustomBoldTextView) v.findViewById(R.id.restaurant_menu_tab_header_text);
					txtView.setText(catagoryJsonArray.getJSONObject(i).getString("cat_name").toUpperCase());
					// The tab's view id holds the numeric cat_id, which the click handler turns
					// back into catagorySelected, so cat_id must parse as an integer.
					txtView.setId(Integer.parseInt(catagoryJsonArray.getJSONObject(i).getString("cat_id")));
					if(i==0)
						txtView.setBackgroundResource(R.drawable.menu_item_background);
					else
						txtView.setBackgroundResource(0);
					menuTypeLayout.addView(txtView, params);
				}
			}
			// A tapped tab clears every tab's background, highlights itself, scrolls into view and
			// narrows the adapter to its category.
			for(int i=0 ; i < menuTypeLayout.getChildCount(); i++){
				final CustomBoldTextView menuItemTxtView = (CustomBoldTextView) menuTypeLayout.getChildAt(i);
				menuItemTxtView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						for(int j=0 ; j < menuTypeLayout.getChildCount(); j++){
							menuTypeLayout.getChildAt(j).setBackgroundResource(0);
							v.post(new Runnable() {
								@Override
								public void run() {
									// Scrolls so the tapped tab sits 150 px from the left edge of
									// the strip.
									horizontalScrollView.smoothScrollTo(menuItemTxtView.getLeft()-150, 0);
								}
							});
						}
						catagorySelected = String.valueOf(menuItemTxtView.getId());
						menuItemTxtView.setBackgroundResource(R.drawable.menu_item_background);
						menuItemAdapter.divide(catagorySelected);
					}
				});
			}
			
			// A new adapter is built on every menu load; the other handlers call
			// notifyDataSetChanged and divide on it, so they assume a menu has been loaded.
			menuItemAdapter = new MenuItemAdapter(this, menuItemList);
			menuItemListView.setAdapter(menuItemAdapter);
			
			// Narrows the list to the first category to match the highlighted tab.
			if(menuTypeLayout.getChildCount() != 0)
				menuItemAdapter.divide(String.valueOf(menuTypeLayout.getChildAt(0).getId()));
			
			menuTypeContainerLayout.setVisibility(View.GONE);
			findViewById(R.id.restaurant_menu_details_layout).setVisibility(View.VISIBLE);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Holds the row views of restaurant_menu_item_layout for the cart and add-on popups; the row's
	 * click listeners capture it.
	 */
	static class ViewHolder 
	{
		ImageView menuVegTypeImgView;
		ImageView menuAddImgView;
		ImageView menuRemoveImgView;
		CustomTextView menuAddonTxtView;
		CustomTextView menuNameTxtView;
		CustomTextView menuCostTextView;
		CustomTextView menuCountTxtView;
	}

	/**
	 * Adds the item to the cart when it is not already there (checked with contains, hence
	 * equals), then recomputes the bottom bar; pass null just to refresh.
	 */
	public void getCartMenuItems(MenuItem item){
		if(item != null){
			if(!cartMenuItemList.contains(item))
				cartMenuItemList.add(item);
		}
		int itemCount=0;float itemCost=0;
		for(MenuItem cartItem : cartMenuItemList){
			// Items with variants count only their variants; e.g. plain item 2 × 120 plus one
			// variant 1 × 200 gives count 3 and cost 440.
			if(cartItem.getSubMenuItemList().size() != 0){
				for(MenuItem subItem : cartItem.getSubMenuItemList()){
					if(subItem.getMenuItemCount() != 0){
						itemCount+= subItem.getMenuItemCount();
						itemCost+= subItem.getMenuItemCount()*subItem.getMenuItemCost();
					}
				}
			}else{
				if(cartItem.getMenuItemCount() != 0){
					itemCount+=cartItem.getMenuItemCount();
					itemCost+=cartItem.getMenuItemCount()*cartItem.getMenuItemCost();
				}
			}
		}
		// An empty cart hides the bottom bar outright.
		if(itemCount !=0){
			
			// The charge line is set only when a formula exists and an address id has been chosen;
			// the other branches hide it.
			if(!deliveryFormula.equals("")){
				if(!addressId.equals("")){
					// The placeholder becomes the float total, e.g. 440.0, and the result is shown
					// only if it exceeds the minimum charge: 80 against 50 shows 80, 30 against 50
					// shows 50.
					float value = getDeliveryCharge(deliveryFormula.replace("<amount>", itemCost+""));
					if(value > deliveryCharge)
						itemTotalDeliveryChargesTxtView.setText("Delivery Charges "+getString(R.string.Rs)+" "+value);
					else
						itemTotalDeliveryChargesTxtView.setText("Delivery Charges "+getString(R.string.Rs)+" "+deliveryCharge);
				}else {
					itemTotalDeliveryChargesTxtView.setVisibility(View.GONE);
				}
			}else {
				itemTotalDeliveryChargesTxtView.setVisibility(View.GONE);
			}
			
			itemTotalCountTxtView.setText(itemCount+"");
			itemTotalCostTxtView.setText(getString(R.string.Rs)+" "+itemCost);
			// Same minimum-amount rule as the cart popup, applied to the bottom bar's checkout.
			if(itemCost<Integer.parseInt(minAmount)){
				checkOutBottomLayout.setClickable(false);
				checkOutBottomLayout.setBackgroundResource(R.drawable.chat_booking_textview_background);
				checkOutDoneTxtView.setTextColor(getResources().getColor(R.color.restaurant_order_checkout_inactive_background_text_color));
			}else {
				checkOutBottomLayout.setClickable(true);
				checkOutBottomLayout.setBackgroundResource(R.color.yellow);
				checkOutDoneTxtView.setTextColor(getResources().getColor(R.color.light_black));
			}
			
			// The bar stays hidden while search mode has hidden the category strip.
			if(horizontalScrollView.getVisibility() == View.VISIBLE)
				findViewById(R.id.restaurant_menu_bottom_layout).setVisibility(View.VISIBLE);
			else
				findViewById(R.id.restaurant_menu_bottom_layout).setVisibility(View.GONE);
		}else
			findViewById(R.id.restaurant_menu_bottom_layout).setVisibility(View.GONE);
	}

	/**
	 * Reuses the cart popup for the offers list by showing the offer header and hiding the cart
	 * parts and the add-item row.
	 */
	private void showOffersDialog(){
		cartFilterView.findViewById(R.id.menu_item_special_offer_relative_header).setVisibility(View.VISIBLE);
		cartFilterView.findViewById(R.id.restaurant_menu_item_cart_add_new_item_layout).setVisibility(View.GONE);
		cartFilterView.findViewById(R.id.restaurant_menu_item_cart_relative_header).setVisibility(View.GONE);
		cartFilterView.findViewById(R.id.restaurant_menu_cart_relative_header).setVisibility(View.GONE);
		cartContainerLayout.removeAllViews();

		// A JSONException is ignored, so offers drawn before the bad entry stay and the popup
		// still opens.
		try {

			for(int i=0 ; i < offerJsonArray.length(); i++){	
				View view= mLayoutInflater.inflate(R.layout.user_action_item_layout, null);
				final CustomBoldTextView menuOfferTitleTxtView =  (CustomBoldTextView) view.findViewById(R.id.menu_item_offer_title_textview);
				final CustomTextView menuOfferDescTxtView =  (CustomTextView) view.findViewById(R.id.menu_item_offer_desc_textview);
				final CustomTextView menuOfferCodeTxtView =  (CustomTextView) view.findViewById(R.id.menu_item_offer_code_textview);
				final CustomTextView menuOfferTimeTxtView =  (CustomTextView) view.findViewById(R.id.menu_item_offer_time_textview);

				// The title and description both show the "offer" field.
				menuOfferTitleTxtView.setText(offerJsonArray.getJSONObject(i).getString("offer"));
				menuOfferDescTxtView.setText(offerJsonArray.getJSONObject(i).getString("offer"));
				menuOfferCodeTxtView.setText(offerJsonArray.getJSONObject(i).getString("code"));
				menuOfferTimeTxtView.setText(offerJsonArray.getJSONObject(i).getString("time"));

				cartContainerLayout.addView(view);

				// Copies the trimmed offer code through Utiities.setClipboard.
				view.findViewById(R.id.menu_item_offer_copy_code_textview).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Utiities.setClipboard(getApplicationContext(), menuOfferCodeTxtView.getText().toString().trim());
					}
				});
			}
		} catch (JSONException e) {}
		cartPopupWindow.showAsDropDown(findViewById(R.id.menu_multiple_cost_header_divider), 0, 0);
	}

	/**
	 * Sets a parent item's count to the sum of its variants' counts, e.g. variants of 2 and 1 give
	 * 3, so list and cart code can test the parent alone.
	 */
	private void resetMenuList(){
		if(menuItem != null && menuItem.getSubMenuItemList().size() != 0 ){
			int count=0;float cost=0;
			for(MenuItem sItem : menuItem.getSubMenuItemList()){
				if(sItem.getMenuItemCount() != 0){
					count+=sItem.getMenuItemCount();
					cost+=sItem.getMenuItemCount() * sItem.getMenuItemCost();
				}
			}
			menuItem.setMenuItemCount(count);

			// Re-applies the current category so the adapter shows the updated count.
			if(menuTypeLayout.getChildCount() != 0)
				menuItemAdapter.divide(catagorySelected);
		}
	}

}
