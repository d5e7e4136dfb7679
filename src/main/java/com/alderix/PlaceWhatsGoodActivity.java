/*
 * Shows one place either as a list of recommended dishes or as a list of offers, and the
 * PLACE_TYPE extra chooses which in onCreate. For "whats_good" the activity itself is the listener
 * given to MyAsyncTask: beforeProcesisng hides the content and spins the wheel, doInBackground
 * fills dishList from the server, and onTaskComplete turns each dish into a card with love and
 * bookmark buttons. Any other type runs GetOffersAsyncTask, which parses the business details and
 * offers into fields that its onPostExecute then renders, along with one dial row per phone
 * number. Both paths end by stopping the wheel and showing the scroll view again.
 */
package com.alderix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldetec.constant.Utiities;
import com.eldetec.network.AsyncTaskCompleteListener;
import com.eldetec.network.JsonParser;
import com.eldetec.network.LoveBookmarkDishTask;
import com.eldetec.network.MyAsyncTask;
import com.eldetec.objects.OEG;
import com.eldetec.objects.WhatsGood;
import com.eldetec.widgets.CustomBoldTextView;
import com.eldetec.widgets.CustomTextView;
import com.eldetec.widgets.CustomThinTextView;
import com.eldetec.widgets.ProgressWheel;

import java.util.ArrayList;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the back, address, call and chat views, and as the
 * AsyncTaskCompleteListener for the dish path.
 */
public class PlaceWhatsGoodActivity extends Activity implements
		AsyncTaskCompleteListener, OnClickListener {
	private Bundle bundle;
	/**
	 * Copied from the launching intent's extras; placeType picks the mode and offerType picks
	 * which offers endpoint GetOffersAsyncTask calls.
	 */
	private String placeType, placeName, placeAddress, placeRating, offerType;
	/**
	 * Written by GetOffersAsyncTask in the background and read in its onPostExecute; cleared in
	 * onPreExecute so a second run does not duplicate entries.
	 */
	private ArrayList<OEG> offersList;
	private JsonParser jsonparser;
	/**
	 * Built by doInBackground and rendered by onTaskComplete; it is never cleared in this class,
	 * so every dish added stays for the life of the activity.
	 */
	private ArrayList<WhatsGood> dishList;
	private String placeId;
	private String cityName;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private String userId;
	private CustomTextView headerTxtView;
	private CustomBoldTextView headerTitleTxtView, restaurantNameTxtView,
			restaurantRatingTxtView, restaurantSubZoneTxtView;
	private LinearLayout whatsGoodLayout;
	private LayoutInflater inflater;
	/**
	 * flowparams spaces dish cards with a 10 pixel bottom margin; params gives offer rows 10
	 * pixels on the left, top and right.
	 */
	private android.widget.LinearLayout.LayoutParams flowparams, params;
	private ProgressWheel wheel;
	/**
	 * The place pair starts from the extras but is overwritten by the business coordinates when
	 * the offers response is parsed; the current pair comes from stored preferences.
	 */
	private String currentLattitude, currentLongitude, placeLattitude,
			placeLongitude;
	/**
	 * Comma-split phone field of the business; stays null until the offers response is parsed,
	 * which onPostExecute checks before building dial rows.
	 */
	private String[] phoneList;
	private CustomTextView addressTxtView;
	/**
	 * Set from the offers response; verticalId is forwarded to the offer detail screen and address
	 * replaces the address text.
	 */
	private String verticalId, address;
	private LinearLayout callContainerLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.place_whats_good_activity);
		
		// With no extras, every place field below stays null.
		bundle = getIntent().getExtras();
		if (bundle != null) {
			placeId = bundle.getString("ID");
			placeName = bundle.getString("PLACE_NAME");
			placeAddress = bundle.getString("PLACE_ADDRESS");
			placeRating = bundle.getString("PLACE_RATING");
			placeType = bundle.getString("PLACE_TYPE");
			offerType = bundle.getString("OFFER_TYPE");
			placeLattitude = bundle.getString("PLACE_LATTITUDE");
			placeLongitude = bundle.getString("PLACE_LONGITUDE");
		}
		jsonparser = new JsonParser();
		offersList = new ArrayList<OEG>();
		// City and user id come from saved preferences and are joined into every request URL in
		// this class.
		cityName = Utiities.loadStringPreference(this, "CITY_TITLE");
		userId = Utiities.loadStringPreference(this, "USER_ID");
		imageLoader = ImageLoader.getInstance();
		// Caches images in memory, clears the view before each load and shows the grey placeholder
		// until the picture arrives.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.resetViewBeforeLoading(true)
				.showImageOnLoading(R.drawable.grey_back).build();
		currentLattitude = Utiities.loadStringPreference(this,
				"CURRENT_LATTITUDE");
		currentLongitude = Utiities.loadStringPreference(this,
				"CURRENT_LONGITUDE");
		dishList = new ArrayList<WhatsGood>();
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		flowparams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		flowparams.setMargins(0, 0, 0, 10);
		params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		params.setMargins(10, 10, 10, 0);

		whatsGoodLayout = (LinearLayout) findViewById(R.id.place_whats_good_back_linear_layout);
		wheel = (ProgressWheel) findViewById(R.id.places_whats_good_progress_bar);
		headerTxtView = (CustomTextView) findViewById(R.id.place_whats_good_header_textview);
		headerTitleTxtView = (CustomBoldTextView) findViewById(R.id.restaurant_details_rewards_offer_header_textview);
		restaurantNameTxtView = (CustomBoldTextView) findViewById(R.id.place_whats_good_outlet_name_textview);
		restaurantRatingTxtView = (CustomBoldTextView) findViewById(R.id.place_whats_good_rating_textview);
		restaurantSubZoneTxtView = (CustomBoldTextView) findViewById(R.id.place_whats_good_subzone_textview);
		addressTxtView = (CustomTextView) findViewById(R.id.places_what_good_address_textview);
		callContainerLayout = (LinearLayout) findViewById(R.id.places_what_good_call_container_layout);
		findViewById(R.id.places_what_good_chat_information_call_imageview)
				.setOnClickListener(this);
		findViewById(R.id.places_what_good_address_layout).setOnClickListener(
				this);
		findViewById(R.id.places_what_good_chat_information_chat_imagview)
				.setOnClickListener(this);
		// An empty rating leaves the rating view with the text its layout defines.
		if (!placeRating.equals("")) {
			restaurantRatingTxtView.setText(placeRating);
		}
		restaurantNameTxtView.setText(placeName);
		restaurantSubZoneTxtView.setText(placeAddress);
		findViewById(R.id.place_whats_good_back_imageview).setOnClickListener(
				this);
		// Mode switch: dishes use MyAsyncTask with this activity as listener and hide the call
		// icon; offers use the inner task and show the chat icon.
		if (placeType.equals("whats_good")) {
			headerTitleTxtView.setText("WHAT'S GOOD HERE");
			addressTxtView.setText(placeAddress);
			findViewById(R.id.places_what_good_chat_information_call_imageview)
					.setVisibility(View.GONE);
			new MyAsyncTask(this).execute();
		} else {
			headerTxtView.setText(placeName);
			findViewById(R.id.places_what_good_chat_information_chat_imagview)
					.setVisibility(View.VISIBLE);
			new GetOffersAsyncTask().execute();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Plays the slide animation after the default back handling; the back image view in
		// onClick uses the same pair.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}

	@Override
	public void beforeProcesisng() {
		// Hides the list and scroll view and spins the wheel while dishes load; onTaskComplete
		// reverses each of these steps.
		whatsGoodLayout.setVisibility(View.GONE);
		findViewById(R.id.place_whats_good_scroll_view).setVisibility(
				View.GONE);
		wheel.setVisibility(View.VISIBLE);
		wheel.spin();
	}

	@Override
	public void doInBackground() {
		// Example: city "X", place "42" and user "7" give
		// .../whatsGoodHere/X/restaurant/42?user=7; the values are joined as they are, with no URL
		// encoding.
		String url = "https://api4.cityguide.example/main/whatsGoodHere/" + cityName
				+ "/restaurant/" + placeId + "?user=" + userId;
		Log.v("PlaceWhatsGoodActivity.java", "url :- " + url);

		try {
			// getString throws JSONException when a key is missing, which ends the loop; dishes
			// already added stay in the list and are still shown.
			JSONArray dishJsonArray = jsonparser.getJSONFromUrl(url);
			for (int i = 0; i < dishJsonArray.length(); i++) {
				WhatsGood dish = new WhatsGood();
				dish.setWhatsGoodName(dishJsonArray.getJSONObject(i).getString(
						"title"));
				dish.setWhatsGoodId(dishJsonArray.getJSONObject(i).getString(
						"id"));
				dish.setWhatsGoodImage(dishJsonArray.getJSONObject(i)
						.getString("image"));
				dish.setWhatsGoodLoved(dishJsonArray.getJSONObject(i)
						.getString("total_loved"));
				dish.setWhatsGoodBookmarked(dishJsonArray.getJSONObject(i)
						.getString("total_bookmarked"));
				dish.setWhatsGoodStatus(dishJsonArray.getJSONObject(i)
						.getString("current_status"));
				// This response supplies neither position nor serves, so both are blank;
				// onTaskComplete therefore hides the veg icon and the full-screen viewer receives
				// an empty POSITION.
				dish.setWhatsGoodPosition("");
				dish.setWhatsGoodServes("");
				dishList.add(dish);
			}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onTaskComplete() {
		// Runs over the whole dishList, so every dish parsed so far becomes one card appended to
		// whatsGoodLayout.
		for (final WhatsGood dish : dishList) {

			View vi = getLayoutInflater().inflate(
					R.layout.restaurant_detils_whats_good_item_layout, null);
			vi.setBackgroundResource(R.drawable.home_screen_search_tag_background);

			CustomTextView dishNameTxtView = (CustomTextView) vi
					.findViewById(R.id.whats_good_title_textview);
			dishNameTxtView.setText(dish.getWhatsGoodName());
			final ImageView whatsGoodActImageView = (ImageView) vi
					.findViewById(R.id.whats_good_activity_imageview);
			final ImageView whatsGoodVegImageView = (ImageView) vi
					.findViewById(R.id.whats_good_veg_imageview);
			final ImageView whatsGoodLoveitImageView = (ImageView) vi
					.findViewById(R.id.whats_good_love_imageview);
			final ImageView whatsGoodBookMarkedImageView = (ImageView) vi
					.findViewById(R.id.whats_good_bookmark_imageview);

			CustomThinTextView whatsGoodBookMarkTxtView = (CustomThinTextView) vi
					.findViewById(R.id.whats_good_bookmark_textview);
			CustomThinTextView whatsGoodLovedTxtView = (CustomThinTextView) vi
					.findViewById(R.id.whats_good_love_textview);
			whatsGoodBookMarkTxtView.setText(dish.getWhatsGoodBookmarked()
					+ " Want to try");
			whatsGoodLovedTxtView.setText(dish.getWhatsGoodLoved()
					+ " Love it");

			// Serves is always blank from doInBackground, so this reaches the last branch and the
			// veg icon is hidden.
			if (dish.getWhatsGoodServes().equals("Veg.")) {
				whatsGoodVegImageView.setImageResource(R.drawable.wg_v_2);
			} else if (dish.getWhatsGoodServes().equals("Nonveg.")) {
				whatsGoodVegImageView.setImageResource(R.drawable.wg_v_1);
			} else {
				whatsGoodVegImageView.setVisibility(View.GONE);
			}
			// The image URL goes to the resize endpoint as a query value with a width of 200; an
			// empty image leaves the image view as the layout sets it.
			if (!dish.getWhatsGoodImage().equals("")) {
				whatsGoodActImageView.setVisibility(View.VISIBLE);
				imageLoader.displayImage("http://api2.cityguide.example/resize.php?url="
						+ dish.getWhatsGoodImage() + "&width=200",
						whatsGoodActImageView, options);
			}
			// Status picks which icon is marked: "love" marks the heart, "bookmark" marks the
			// bookmark, and anything else marks neither.
			if (dish.getWhatsGoodStatus().equals("love")) {
				whatsGoodLoveitImageView
						.setImageResource(R.drawable.pop_i_1_x);
				whatsGoodBookMarkedImageView
						.setImageResource(R.drawable.pop_i_2);
			} else if (dish.getWhatsGoodStatus().equals("bookmark")) {
				whatsGoodLoveitImageView.setImageResource(R.drawable.pop_i_1);
				whatsGoodBookMarkedImageView
						.setImageResource(R.drawable.pop_i_2_x);
			} else {
				whatsGoodLoveitImageView.setImageResource(R.drawable.pop_i_1);
				whatsGoodBookMarkedImageView
						.setImageResource(R.drawable.pop_i_2);
			}
			// Opens the full-screen viewer for this place's whats_good images, passing the dish's
			// blank position string as POSITION.
			vi.findViewById(R.id.whats_good_activity_imageview)
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent i = new Intent(getApplicationContext(),
									FullScreenViewActivity.class);
							i.putExtra("VERTICAL_TYPE", "restaurant");
							i.putExtra("TYPE", "whats_good");
							i.putExtra("ID", placeId);
							i.putExtra("POSITION", dish.getWhatsGoodPosition());
							i.putExtra("CITY_NAME", "");
							startActivity(i);

						}
					});
			// Builds the popup view first, then either runs LoveBookmarkDishTask with both icon
			// views, the dish id and the "love" action, or sends a user without a valid session to
			// the login screen.
			whatsGoodLoveitImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					View view = createView(R.drawable.white_heart, "LOVED",
							"Keep loving to get", "better suggestions !");

					if (Utiities.loadBooleanPreference(
							getApplicationContext(), "SESSION_VALID")) {
						new LoveBookmarkDishTask(PlaceWhatsGoodActivity.this,
								view, whatsGoodLoveitImageView,
								whatsGoodBookMarkedImageView, dish
										.getWhatsGoodId(), userId, "love")
								.execute();
					} else {
						Intent intent = new Intent(getApplicationContext(),
								LoginScreen.class);
						startActivity(intent);
					}

				}
			});
			// Same flow as the heart button, with the bookmark popup text and the "bookmark"
			// action.
			whatsGoodBookMarkedImageView
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							View view = createView(R.drawable.lke_it_pop_white,
									"WANT TO TRY", "You just bookmark",
									"to try this dish !");

							if (Utiities.loadBooleanPreference(
									getApplicationContext(), "SESSION_VALID")) {
								new LoveBookmarkDishTask(
										PlaceWhatsGoodActivity.this, view,
										whatsGoodLoveitImageView,
										whatsGoodBookMarkedImageView, dish
												.getWhatsGoodId(), userId,
										"bookmark").execute();
							} else {
								Intent intent = new Intent(
										getApplicationContext(),
										LoginScreen.class);
								startActivity(intent);
							}

						}
					});
			whatsGoodLayout.addView(vi, flowparams);
		}
		// Reverses beforeProcesisng once all cards are attached.
		wheel.stopSpinning();
		wheel.setVisibility(View.GONE);
		whatsGoodLayout.setVisibility(View.VISIBLE);
		findViewById(R.id.place_whats_good_scroll_view).setVisibility(
				View.VISIBLE);
	}

	/**
	 * Fills the popup layout with one icon and three lines of text and returns it for
	 * LoveBookmarkDishTask.
	 */
	private View createView(int backGroundRes, String toastTxt, String txt1,
			String txt2) {
		View layout = inflater.inflate(R.layout.restaurant_loved_toast,
				(ViewGroup) findViewById(R.id.custom_toast_layout));
		ImageView imgView = (ImageView) layout
				.findViewById(R.id.toast_imageview);
		CustomBoldTextView titleTxtView = (CustomBoldTextView) layout
				.findViewById(R.id.toast_title_imageview);
		CustomTextView line1TxtView = (CustomTextView) layout
				.findViewById(R.id.toast_line1_imageview);
		CustomTextView line2TxtView = (CustomTextView) layout
				.findViewById(R.id.toast_line2_imageview);
		imgView.setBackgroundResource(backGroundRes);
		titleTxtView.setText(toastTxt);
		line1TxtView.setText(txt1);
		line2TxtView.setText(txt2);
		return layout;
	}

	private void getLocationDirection() {
		// Builds a maps directions URI from the stored current position to the place, e.g.
		// saddr=12.9,77.6&daddr=13.0,77.7, and lets the system pick an app for ACTION_VIEW.
		Intent intent = new Intent(
				android.content.Intent.ACTION_VIEW,
				Uri
						.parse("http://maps.google.com/maps?saddr="
								+ currentLattitude + "," + currentLongitude
								+ "&daddr=" + placeLattitude + ","
								+ placeLongitude));
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.place_whats_good_back_imageview:
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);
			break;

		case R.id.places_what_good_chat_information_call_imageview:
			// Only reveals the phone rows; nothing in this class hides them again.
			if (callContainerLayout.getVisibility() == View.GONE) {
				callContainerLayout.setVisibility(View.VISIBLE);
			}
			break;

		case R.id.places_what_good_chat_information_chat_imagview:
			Intent intent = new Intent(getApplicationContext(),
					RestaurantChatScreen.class);
			// placeType is sent as the vertical id; this activity finishes after launching the
			// chat, so going back from the chat does not return here.
			intent.putExtra("VERTICAL_ID", placeType);
			intent.putExtra("ENTITY_ID", placeId);
			intent.putExtra("ENTITY_TYPE", "OUTLET");
			intent.putExtra("SEARCH_TAG", "");
			intent.putExtra("CHAT_CITY",
					Utiities.loadStringPreference(this, "CITY_TITLE"));
			intent.putExtra("CHAT_ID", "0");
			intent.putExtra("ONLINE_ORDER_AVAILABLE", "false");
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);
			finish();
			break;

		case R.id.places_what_good_address_layout:
			getLocationDirection();
			break;

		default:
			break;
		}

	}

	/**
	 * Offers path: onPreExecute resets the list and shows the wheel, doInBackground parses into
	 * fields, and onPostExecute builds the phone and offer rows on the main thread.
	 */
	private class GetOffersAsyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			whatsGoodLayout.setVisibility(View.GONE);
			whatsGoodLayout.removeAllViews();
			offersList.clear();

			findViewById(R.id.place_whats_good_scroll_view).setVisibility(
					View.GONE);
			wheel.setVisibility(View.VISIBLE);
			wheel.spin();
		}

		@Override
		protected Void doInBackground(Void... params) {
			String url;
			// "special" uses the rewards endpoint, which carries userId both first and last; any
			// other offerType uses the local offers list, e.g. city X, type T, place 42, user 7
			// gives .../localofferslist/X/T/42/7.
			if (offerType.equals("special")) {
				url = "https://api5.cityguide.example/rewards/myspecialssp/" + userId
						+ "/" + cityName + "/" + placeType + "/" + placeId
						+ "/" + userId;
			} else {
				url = "https://api5.cityguide.example/offers/localofferslist/"
						+ cityName + "/" + placeType + "/" + placeId + "/"
						+ userId;
			}
			Log.e("RestaurantDealEventsScreen.java", "url :- " + url);
			try {
				JSONObject object = jsonparser.getJSONObjectFromUrl(url);

				verticalId = object.getJSONObject("business").getString(
						"vertical_id");
				address = object.getJSONObject("business").getString("address");
				placeLattitude = object.getJSONObject("business").getString(
						"x_coordinate");
				placeLongitude = object.getJSONObject("business").getString(
						"y_coordinate");
				// Example: "111, 222" splits into "111" and " 222", keeping the leading space; an
				// empty phone string gives a single empty entry.
				phoneList = (object.getJSONObject("business").getString("phone"))
						.split(",");
				JSONArray offerJsonArray = object.getJSONArray("offers");
				// A missing key in any offer throws JSONException and stops the loop; earlier
				// offers stay in offersList.
				for (int i = 0; i < offerJsonArray.length(); i++) {
					OEG offer = new OEG();
					offer.setOegId(offerJsonArray.getJSONObject(i).getString(
							"offer_id"));
					offer.setOegTitle(offerJsonArray.getJSONObject(i)
							.getString("title"));
					offer.setOegDescription(offerJsonArray.getJSONObject(i)
							.getString("description"));
					offer.setOegsTerms(offerJsonArray.getJSONObject(i)
							.getString("terms"));
					offer.setOegType(offerJsonArray.getJSONObject(i)
							.getString("deal_types"));
					offer.setOegDayTypes(offerJsonArray.getJSONObject(i)
							.getString("deal_days"));
					offer.setOegTime(offerJsonArray.getJSONObject(i)
							.getString("time"));
					offer.setOegPlaceId(offerJsonArray.getJSONObject(i)
							.getString("instance_id"));
					offer.setOegValue(offerJsonArray.getJSONObject(i)
							.getString("how_to_get"));
					offer.setOegSave(offerJsonArray.getJSONObject(i)
							.getString("expires")); 
					offer.setOegCover(offerJsonArray.getJSONObject(i)
							.getString("redeemable"));
					offersList.add(offer);

				}

			} catch (JSONException e1) {
				e1.printStackTrace();
			} catch (NullPointerException e1) {
				// A null result from the parser ends up here and finishes the activity;
				// onPostExecute still runs afterward.
				finish();
			} catch (ConnectTimeoutException e1) {
				e1.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			addressTxtView.setText(address);
			callContainerLayout.removeAllViews();
			// Dial rows are built only when the phone field parsed to a non-empty first entry;
			// otherwise the call icon is hidden.
			if (phoneList != null && !phoneList[0].equals("")) {
				for (int k = 0; k < phoneList.length; k++) {
					final View callview = getLayoutInflater().inflate(
							R.layout.restaurant_details_call_layout, null);
					// The number is stored as the row's tag so the click handler reads it back to
					// build the tel: URI for the dialer.
					callview.setTag(phoneList[k]);
					CustomTextView mTxtPhone1 = (CustomTextView) callview
							.findViewById(R.id.restaurant_phone_item_textview);
					mTxtPhone1.setText(phoneList[k]);
					callview.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Intent.ACTION_DIAL);
							intent.setData(Uri.parse("tel:"
									+ callview.getTag().toString()));
							startActivity(intent);

						}
					});
					callContainerLayout.addView(callview);
				}

			} else {
				findViewById(
						R.id.places_what_good_chat_information_call_imageview)
						.setVisibility(View.GONE);
			}

			// Each offer becomes a row with its points section hidden and the expires value shown
			// after "Valid Till".
			for (final OEG offer : offersList) {
				View convertView = getLayoutInflater().inflate(
						R.layout.restaurant_details_loyalty_list_item_layout,
						null);

				convertView.findViewById(
						R.id.loyalty_list_item_points_linear).setVisibility(
						View.GONE);

				CustomBoldTextView offerNameTxtView = (CustomBoldTextView) convertView
						.findViewById(R.id.loyalty_list_item_textview);
				CustomTextView offerDescTxtView = (CustomTextView) convertView
						.findViewById(R.id.loyalty_list_item_desc_textview);
				CustomTextView offerValidityTxtView = (CustomTextView) convertView
						.findViewById(R.id.loyalty_list_item_validity_textview);
				offerDescTxtView.setVisibility(View.VISIBLE);
				offerValidityTxtView.setVisibility(View.VISIBLE);
				offerNameTxtView.setText(offer.getOegTitle());
				offerDescTxtView.setText(offer.getOegDescription());
				offerValidityTxtView.setText("Valid Till : " + offer.getOegSave());
				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// Forwards each parsed offer field plus verticalId and placeId; the
							// expires value set through setOegSave goes out as EXPIRES, and
							// how_to_get goes out as DEAL_CARD_RATE.
							Intent intent = new Intent(
									getApplicationContext(),
									RestaurantLoyaltyOfferDetails.class);
							intent.putExtra("TITLE", offer.getOegTitle());
							intent.putExtra("DESC",
									offer.getOegDescription());
							intent.putExtra("DEAL_TERMS",
									offer.getOegsTerms());
							intent.putExtra("DEAL_TYPE",
									offer.getOegType());
							intent.putExtra("DEAL_DAY_TYPE",
									offer.getOegDayTypes());
							intent.putExtra("DEAL_TIME", offer.getOegTime());
							intent.putExtra("DEAL_CARD_RATE",
									offer.getOegValue());
							intent.putExtra("VERTICAL_ID", verticalId);
							intent.putExtra("OUTLET_ID", placeId);
							intent.putExtra("INSTANCE_ID",
									offer.getOegPlaceId());
							intent.putExtra("EXPIRES",
									offer.getOegSave());
							intent.putExtra("REDEEMABLE",
									offer.getOegCover());
							startActivity(intent);
							overridePendingTransition(
									R.anim.slide_in_right,
									R.anim.slide_out_right);
						} catch (IndexOutOfBoundsException e) {
						}
					}
				});
				whatsGoodLayout.addView(convertView, params);
			}
			// Runs even when parsing failed, so the wheel always stops and whatever rows were
			// built are shown.
			wheel.stopSpinning();
			wheel.setVisibility(View.GONE);
			whatsGoodLayout.setVisibility(View.VISIBLE);
			findViewById(R.id.place_whats_good_scroll_view).setVisibility(
					View.VISIBLE);
		}
	}

}
