/*
 * Binds a list of Place records into search result rows and turns taps on those rows into screen
 * launches. The constructor fixes the list, the vertical type, a city title read once from
 * preferences and shared image options. getView inflates or reuses a row, fills its text, and
 * toggles the rewards, ordering and booking sections from string flags. It then attaches click
 * listeners that capture that row's Place. Header and rewards taps go through viewIsClicked, which
 * picks a details screen by type, while the booking and ordering sections build their own intents;
 * all launches reuse the single intent field.
 */
package com.eldetec.adpater;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldetec.constant.Utiities;
import com.eldetec.objects.Place;
import com.eldetec.widgets.CustomBoldTextView;
import com.eldetec.widgets.CustomTextView;
import com.eldetec.widgets.FlowLayout;
import com.alderix.HotelDetails;
import com.alderix.R;
import com.alderix.RestaurantBookTableActivity;
import com.alderix.RestaurantChatScreen;
import com.alderix.RestaurantDetails;
import com.alderix.RestaurantMenuActivity;

import java.util.ArrayList;

public class SearchFilterListAdapter extends BaseAdapter {

	/**
	 * Backing list, held by the reference the caller passed; getCount and getView read it
	 * directly, so caller changes show once the view is told the data changed.
	 */
	private ArrayList<Place> placeList;
	private static final int mRowLayout = R.layout.list_row;
	private LayoutInflater mLayoutInflater;
	private Activity activity;
	private Intent intent;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Vertical selector: 1 enables the ordering and booking sections in getView, and viewIsClicked
	 * maps 1, 3 and 4 to details screens; any other value makes header and rewards taps do
	 * nothing.
	 */
	private int type;
	/**
	 * Passed on only when type is 3, as the PLACE_WEGOID extra.
	 */
	private String wegoId;
	private String cityName;

	public SearchFilterListAdapter(Activity a, ArrayList<Place> places, int type, String tamWegoId) {
		placeList = places;
		mLayoutInflater = a.getLayoutInflater();
		activity = a;
		this.type = type;
		wegoId = tamWegoId;
		// Read once here for the details intents; the chat intent reads the same preference again
		// at click time.
		cityName = Utiities.loadStringPreference(a, "CITY_TITLE");
		imageLoader = ImageLoader.getInstance();
		// Images are cached in memory, and the target view is cleared before each load so a
		// recycled row doesn't briefly show the previous banner; the grey drawable shows while
		// loading.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.resetViewBeforeLoading(true)
				.showImageOnLoading(R.drawable.grey_back)
				.build();
	}

	@Override
	public int getCount() {
		return placeList.size();
	}

	@Override
	public Object getItem(int position) {
		return placeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(mRowLayout, parent, false);
			holder = new ViewHolder();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// If a getter returns null or the position is out of range, the exception is logged and
		// the partly bound row is still returned; a NumberFormatException is dropped without
		// logging.
		try {
			final Place place = placeList.get(position);

			if (place != null) {
				holder.txtPlaceName = (CustomBoldTextView) convertView.findViewById(R.id.search_list_outlet_name_textview);
				holder.txtPlaceAddress = (CustomTextView) convertView.findViewById(R.id.search_list_outlet_address_textview);
				holder.txtplaceCuisines = (CustomTextView) convertView.findViewById(R.id.search_list_outlet_cuisines_textview);
				holder.txtPlaceCost = (CustomTextView) convertView.findViewById(R.id.search_list_outlet_cost_textview);
				holder.txtplaceRating = (CustomBoldTextView) convertView.findViewById(R.id.search_list_rating_textview);
				holder.txtplaceDistance = (CustomTextView) convertView.findViewById(R.id.search_list_distance_textview);
				holder.mImgBanner = (ImageView) convertView.findViewById(R.id.list_row_imageview);
				holder.txtMemberCountTxtView = (CustomBoldTextView) convertView.findViewById(R.id.search_list_row_member_count_textview);
				holder.txtMemberOfferTxtView = (CustomTextView) convertView.findViewById(R.id.search_list_row_member_textview);
				holder.txtCreditPointTxtView = (CustomBoldTextView) convertView.findViewById(R.id.search_list_row_credit_point_count_textview);
				holder.txtTotalPointTxtView = (CustomBoldTextView) convertView.findViewById(R.id.search_list_row_total_point_count_textview);
				holder.txtMinAmountTxtView = (CustomTextView) convertView.findViewById(R.id.search_list_order_online_min_amount_txtview);
				holder.txtDeliveryTimeTxtView = (CustomTextView) convertView.findViewById(R.id.search_list_order_online_delivery_time_txtview);
				holder.txtOnlineOrderTxtView = (CustomBoldTextView) convertView.findViewById(R.id.search_list_order_online_order_textview);

				holder.txtPlaceName.setText(place.getPlaceName());
				holder.txtPlaceAddress.setText(place.getPlaceAddress());

				// Commas get a following space, e.g. "North Indian,Chinese" shows as "North
				// Indian, Chinese"; an empty string hides the line.
				if (!place.getPlaceCusines().equals("")) {
					holder.txtplaceCuisines.setText(place.getPlaceCusines().replace(",", ", "));
					holder.txtplaceCuisines.setVisibility(View.VISIBLE);
				} else {
					holder.txtplaceCuisines.setVisibility(View.GONE);
				}

				//Check if place has rewards or not
				if (place.getPlaceRewardStatus().equals("true")) {
					// Reward flags are compared with the exact string "true", so any other value,
					// including other letter case, counts as off. Registered members see credit
					// and total points; others see member count and offer text.
					convertView.findViewById(R.id.search_list_row_rewards_layout).setVisibility(View.VISIBLE);
					if (place.getPlaceRewardRegistered().equals("true")) {
						convertView.findViewById(R.id.search_list_row_points_layout).setVisibility(View.VISIBLE);
						convertView.findViewById(R.id.search_list_row_membership_layout).setVisibility(View.GONE);
						holder.txtCreditPointTxtView.setText(place.getPlaceRewardCreditPoints());
						holder.txtTotalPointTxtView.setText(place.getPlaceRewardTotalPoints());
					} else {
						convertView.findViewById(R.id.search_list_row_points_layout).setVisibility(View.GONE);
						convertView.findViewById(R.id.search_list_row_membership_layout).setVisibility(View.VISIBLE);
						
						holder.txtMemberCountTxtView.setText(place.getPlaceRewardMembers());
						holder.txtMemberOfferTxtView.setText(place.getPlaceRewardOffer());
					}
				} else {
					convertView.findViewById(R.id.search_list_row_rewards_layout).setVisibility(View.GONE);
				}
				//Check if place has online order or not
				if (type == 1) {
					// Runs only when type is 1; for other types the ordering and booking layouts
					// keep whatever visibility they already had.
					if (place.getPlaceOnlineOrder().equals("true")) {
						convertView.findViewById(R.id.search_list_order_online_booking_enabled_layout).setVisibility(View.VISIBLE);
						convertView.findViewById(R.id.search_list_order_online_booking_disabled_layout).setVisibility(View.GONE);

						// For example a minimum of "200" shows as "Min. " then the currency string
						// then "200", and a delivery time of "45" shows as "45 Mins".
						holder.txtMinAmountTxtView.setText("Min. " + activity.getString(R.string.Rs) + place.getPlaceMinAmount());
						holder.txtDeliveryTimeTxtView.setText(place.getPlaceDeliveryTime() + " Mins");

						if (place.isPlaceOnlineOrderDiscount()) {
							convertView.findViewById(R.id.search_list_online_delivery_discount_imageview).setVisibility(View.VISIBLE);
						} else {
							convertView.findViewById(R.id.search_list_online_delivery_discount_imageview).setVisibility(View.GONE);
						}

						// This flag only picks the label here; the click listener below checks it
						// again to choose between the menu and the chat screen.
						if (place.getPlaceOnlineOrderAvailable().equals("true")) {
							holder.txtOnlineOrderTxtView.setText("ONLINE ORDER");
						} else {
							holder.txtOnlineOrderTxtView.setText("ORDER");
						}
					} else {
						convertView.findViewById(R.id.search_list_order_online_booking_enabled_layout).setVisibility(View.GONE);
					}
					//Check if place has book a table or not
					if (place.getPlaceBookTable().equals("true")) {
						convertView.findViewById(R.id.search_list_book_table_layout).setVisibility(View.VISIBLE);
						if (place.isPlaceBookingDiscount()) {
							convertView.findViewById(R.id.search_list_book_order_discount_imageview).setVisibility(View.VISIBLE);
						} else {
							convertView.findViewById(R.id.search_list_book_order_discount_imageview).setVisibility(View.GONE);
						}
					} else {
						convertView.findViewById(R.id.search_list_book_table_layout).setVisibility(View.GONE);
					}
				}
				holder.txtplaceDistance.setText(place.getPlaceDistance());
				holder.txtplaceDistance.setVisibility(View.VISIBLE);

				// Case-insensitive match on "Veg." including the dot, so "Veg" alone hides the
				// icon.
				if (place.getPlaceFoodServes().equalsIgnoreCase("Veg.")) {
					convertView.findViewById(R.id.search_list_outlet_veg_imageview).setVisibility(View.VISIBLE);
				} else {
					convertView.findViewById(R.id.search_list_outlet_veg_imageview).setVisibility(View.GONE);
				}

				// For example "500" becomes "Cost for 2 : 500"; an empty value hides the line.
				if (!place.getPlaceCostValue().equals("")) {
					holder.txtPlaceCost.setText("Cost for 2 : " + place.getPlaceCostValue());
					holder.txtPlaceCost.setVisibility(View.VISIBLE);
				} else {
					holder.txtPlaceCost.setVisibility(View.GONE);
				}

				// A rating of "0" means unrated; the rating text is then left empty.
				if (!place.getPlaceRating().equals("0")) {
					holder.txtplaceRating.setText(place.getPlaceRating());
				} else {
					holder.txtplaceRating.setText("");
				}

				// An empty URL hides the banner instead of starting a load; otherwise the loader
				// fills the view asynchronously.
				if (!place.getPlaceImage().equals("")) {
					imageLoader.displayImage(place.getPlaceImage(), holder.mImgBanner, options);
					holder.mImgBanner.setVisibility(View.VISIBLE);
				} else {
					holder.mImgBanner.setVisibility(View.GONE);
				}

				// Listeners are replaced on every bind so each captures this row's own final
				// place; they are attached even when the layout was hidden above.
				convertView.findViewById(R.id.search_list_book_table_layout).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						intent = new Intent(activity, RestaurantBookTableActivity.class);
						intent.putExtra("OUTLET_NAME", place.getPlaceName());
						intent.putExtra("OUTLET_ID", place.getPlaceId());
						intent.putExtra("OUTLET_TYPE", place.getPlaceType());
						intent.putExtra("OUTLET_ADDRESS", place.getPlaceAddress());
						intent.putExtra("CHAT_TYPE", "book_table");
						activity.startActivity(intent);
					}
				});
				// When ordering is available, opens the menu with category "1" and the adapter
				// type as vertical id. Otherwise opens chat with vertical id fixed to "1" and the
				// city read from preferences at tap time.
				convertView.findViewById(R.id.search_list_order_online_booking_enabled_layout).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						if (place.getPlaceOnlineOrderAvailable().equals("true")) {
							intent = new Intent(activity, RestaurantMenuActivity.class);
							intent.putExtra("OUTLET_NAME", place.getPlaceName());
							intent.putExtra("OUTLET_ID", place.getPlaceId());
							intent.putExtra("OUTLET_ADDRESS", place.getPlaceAddress());
							intent.putExtra("CATEGORY_ID", "1");
							intent.putExtra("VERTICAL_ID", type + "");
							activity.startActivity(intent);
							activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
						} else {
							intent = new Intent(activity, RestaurantChatScreen.class);
							intent.putExtra("VERTICAL_ID", "1");
							intent.putExtra("ENTITY_ID", place.getPlaceId());
							intent.putExtra("ENTITY_TYPE", "OUTLET");
							intent.putExtra("SEARCH_TAG", "");
							intent.putExtra("CHAT_CITY", Utiities.loadStringPreference(activity, "CITY_TITLE"));
							intent.putExtra("CHAT_ID", "0");
							intent.putExtra("ONLINE_ORDER_AVAILABLE", "true");
							activity.startActivity(intent);
							activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
						}
					}
				});
				// The rewards and header taps differ only in the tab id passed on, "rewards" or
				// "all".
				convertView.findViewById(R.id.search_list_row_rewards_layout).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						viewIsClicked(type, "rewards", place);
					}
				});
				convertView.findViewById(R.id.search_list_row_header).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						viewIsClicked(type, "all", place);
					}
				});
			}

		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
		}

		return convertView;
	}

	/**
	 * The type parameter shadows the field and callers pass the field's value. Type 1 opens
	 * RestaurantDetails; types 3 and 4 open HotelDetails with OUTLET_TYPE set to that type, type 3
	 * passing wegoId and type 4 an empty PLACE_WEGOID. Other types launch nothing.
	 */
	private void viewIsClicked(int type, String tabId, Place place) {
		switch (type) {
		case 1:
			intent = new Intent(activity, RestaurantDetails.class);
			intent.putExtra("ID", place.getPlaceId());
			intent.putExtra("CITY_NAME", cityName);
			intent.putExtra("VIEW_TYPE", tabId);
			intent.putExtra("FROM_CHAT", "false");
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			break;
		case 3:
			intent = new Intent(activity, HotelDetails.class);
			intent.putExtra("ID", place.getPlaceId());
			intent.putExtra("PLACE_WEGOID", wegoId);
			intent.putExtra("CITY_NAME", cityName);
			intent.putExtra("OUTLET_TYPE", "3");
			intent.putExtra("FROM_CHAT", "false");
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);

			break;
		case 4:
			intent = new Intent(activity, HotelDetails.class);
			intent.putExtra("ID", place.getPlaceId());
			intent.putExtra("CITY_NAME", cityName);
			intent.putExtra("PLACE_WEGOID", "");
			intent.putExtra("OUTLET_TYPE", "4");
			intent.putExtra("FROM_CHAT", "false");
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			break;

		default:
			break;
		}
	}

	/**
	 * Row view cache stored as the row's tag; getView overwrites its fields on each bind.
	 */
	static class ViewHolder {
		CustomBoldTextView txtPlaceName;
		CustomTextView txtPlaceAddress;
		CustomTextView txtplaceCuisines;
		CustomTextView txtPlaceCost;
		CustomBoldTextView txtplaceRating;
		CustomTextView txtplaceDistance;
		FlowLayout whatsGoodLayout;
		LinearLayout cardLayout;
		CustomBoldTextView txtMemberCountTxtView;
		CustomTextView txtMemberOfferTxtView;
		CustomBoldTextView txtTotalPointTxtView;
		CustomBoldTextView txtCreditPointTxtView;
		CustomTextView txtMinAmountTxtView;
		CustomTextView txtDeliveryTimeTxtView;
		CustomBoldTextView txtOnlineOrderTxtView;
		ImageView mImgBanner;
	}
}
