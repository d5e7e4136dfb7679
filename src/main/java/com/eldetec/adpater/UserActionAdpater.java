/*
 * Shows Place items in the same offers_list_item rows and uses the place's cost value string as a
 * category code. That code picks the type label ("3" hotels and stay, "4" salons). On a row click,
 * viewIsClicked uses it to pick the screen: 1 opens RestaurantDetails, while 3 and 4 open
 * HotelDetails with OUTLET_TYPE set to match. Rows are recycled through a ViewHolder in the view
 * tag, and the layout's offer title view is left as it is.
 */
package com.eldetec.adpater;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.eldetec.objects.Place;
import com.eldetec.widgets.CustomBoldTextView;
import com.eldetec.widgets.CustomTextView;
import com.alderix.HotelDetails;
import com.alderix.R;
import com.alderix.RestaurantDetails;

import java.util.ArrayList;

public class UserActionAdpater extends BaseAdapter {

	private Activity activity;
	private ArrayList<Place> placeList;
	private Intent intent;

	private static final int mRowLayout = R.layout.offers_list_item;

	private static LayoutInflater inflater = null;

	public UserActionAdpater(Activity activity,
			ArrayList<Place> placeList) {
		this.activity = activity;
		this.placeList = placeList;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return placeList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {

			convertView = inflater.inflate(mRowLayout, parent, false);
			holder = new ViewHolder();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		try {
			final Place place = placeList
					.get(position);

			if (place != null) {

				holder.outletNameTxtView = (CustomBoldTextView) convertView
						.findViewById(R.id.offers_list_item_outlet_txt_name);

				holder.outletRatingTxtView = (CustomBoldTextView) convertView
						.findViewById(R.id.offers_list_item_rating_textview);

				holder.outletAddTxtView = (CustomTextView) convertView
						.findViewById(R.id.offers_list_item_outlet_address);

				holder.outletTypeTxtView = (CustomTextView) convertView
						.findViewById(R.id.offers_list_item_type_textview);

				holder.outletNameTxtView
						.setText(place.getPlaceName());

				holder.outletAddTxtView
						.setText(place.getPlaceAddress());

				// The cost value must be non-null, because equals on null throws a
				// NullPointerException that the catch below does not handle. A value of "1" gets
				// an empty label here yet still opens restaurant details on click.
				if (place.getPlaceCostValue().equals("3")) {
					holder.outletTypeTxtView.setText("HOTELS AND STAY");
				} else if (place.getPlaceCostValue().equals("4")) {
					holder.outletTypeTxtView.setText("SALONS");
				} else {
					// Cleared explicitly so a recycled row does not keep the previous place's
					// label.
					holder.outletTypeTxtView.setText("");
				}

				// This is a plain string comparison: "4.2" is shown and "0.0" is blanked, but "0"
				// or "0.00" would still be shown.
				if (place.getPlaceRating() != null
						&& !place.getPlaceRating().equals(
								"0.0")) {

					holder.outletRatingTxtView
							.setText(place.getPlaceRating());
				} else {
					holder.outletRatingTxtView.setText("");
				}

				// Replaced on every bind, so a recycled row opens the place it currently shows.
				convertView.findViewById(
						R.id.offers_list_item_main_layout).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								viewIsClicked("1", place);
							}
						});
			}

		} catch (IndexOutOfBoundsException e) {
		}

		return convertView;
	}

	static class ViewHolder {
		CustomBoldTextView outletNameTxtView;
		CustomBoldTextView outletRatingTxtView;
		CustomTextView outletAddTxtView;
		CustomTextView outletTypeTxtView;

	}

	private void viewIsClicked(String tabId, Place outlet) {

		// The cost value must parse as an int, or a NumberFormatException escapes the click.
		// Values other than 1, 3 and 4, such as 2, match no case and the click does nothing.
		switch (Integer.parseInt(outlet.getPlaceCostValue())) {

		case 1:
			// Restaurants
			intent = new Intent(activity, RestaurantDetails.class);
			intent.putExtra("ID", outlet.getPlaceId());
			// Unlike the offers adapter, this takes the city from each place rather than from
			// preferences.
			intent.putExtra("CITY_NAME", outlet.getPlaceCity());
			intent.putExtra("VIEW_TYPE", "all");
			intent.putExtra("FROM_CHAT", "false");
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);
			break;

		case 3:
			// Hotels and Stay
			intent = new Intent(activity, HotelDetails.class);
			intent.putExtra("ID", outlet.getPlaceId());
			intent.putExtra("CITY_NAME", outlet.getPlaceCity());
			intent.putExtra("PLACE_WEGOID", "");
			// Both hotels and salons go to HotelDetails, and this string is what tells the two
			// apart.
			intent.putExtra("OUTLET_TYPE", "3");
			intent.putExtra("FROM_CHAT", "false");
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);
			break;

		case 4:
			// Salons
			intent = new Intent(activity, HotelDetails.class);
			intent.putExtra("ID", outlet.getPlaceId());
			intent.putExtra("CITY_NAME", outlet.getPlaceCity());
			intent.putExtra("PLACE_WEGOID", "");
			intent.putExtra("OUTLET_TYPE", "4");
			intent.putExtra("FROM_CHAT", "false");
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);
			break;

		}

	}

}
