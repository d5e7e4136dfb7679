/*
 * Binds a list of Place objects to list rows. Each row shows the name and rating, plus distance,
 * address and cuisines when these are not empty. Rows are reused through convertView, with a
 * ViewHolder kept in the view tag. Empty optional fields are hidden with GONE.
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

import com.eldetec.objects.Place;
import com.eldetec.widgets.CustomBoldTextView;
import com.eldetec.widgets.CustomTextView;
import com.eldetec.widgets.FlowLayout;
import com.alderix.R;

import java.util.ArrayList;

public class GenericSearchAdapter extends BaseAdapter {
	private ArrayList<Place> placeList;
	private static final int mRowLayout = R.layout.list_row;
	private LayoutInflater mLayoutInflater;
	private Activity activity;
	private double lattitude, longitude;
	private Intent intent;

	/**
	 * The coordinates are unboxed into double fields, so neither argument may be null.
	 */
	public GenericSearchAdapter(Activity activity,
			ArrayList<Place> placeList, Double lattitude, Double longitude) {
		this.placeList = placeList;
		mLayoutInflater = activity.getLayoutInflater();
		this.activity = activity;
		this.lattitude = lattitude;
		this.longitude = longitude;
	}

	public int getCount() {
		return placeList.size();
	}

	public Object getItem(int position) {
		return placeList.get(position);
	}

	public long getItemId(int position) {
		// The row id is simply the position, not an identifier taken from the Place.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A row is inflated only when the ListView offers no reused view; a reused row already
		// carries its holder in its tag.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(mRowLayout, parent, false);
			holder = new ViewHolder();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Place place = placeList.get(position);

		holder.txtPlaceName = (CustomBoldTextView) convertView
				.findViewById(R.id.search_list_outlet_name_textview);
		holder.txtPlaceAddress = (CustomTextView) convertView
				.findViewById(R.id.search_list_outlet_address_textview);
		holder.txtplaceCuisines = (CustomTextView) convertView
				.findViewById(R.id.search_list_outlet_cuisines_textview);
		holder.txtplaceRating = (CustomBoldTextView) convertView
				.findViewById(R.id.search_list_rating_textview);
		holder.txtplaceDistance = (CustomTextView) convertView
				.findViewById(R.id.search_list_distance_textview);

		
		// These getters must not return null, since equals is called on their result. A reused row
		// may have been hidden for an earlier place, so this branch sets VISIBLE again.
		if (!place.getPlaceDistance().equals("")) {
			holder.txtplaceDistance.setText(place.getPlaceDistance());
			holder.txtplaceDistance.setVisibility(View.VISIBLE);
		} else {
			holder.txtplaceDistance.setVisibility(View.GONE);
		}
		holder.txtPlaceName.setText(place.getPlaceName());
		holder.txtplaceRating.setText(place.getPlaceRating());
		if (!place.getPlaceAddress().equals("")) {
			holder.txtPlaceAddress.setText(place.getPlaceAddress());
			holder.txtPlaceAddress.setVisibility(View.VISIBLE);
		} else {
			holder.txtPlaceAddress.setVisibility(View.GONE);
		}
		if (!place.getPlaceCusines().equals("")) {
			// A space is added after each comma for display, so "Chinese,Thai" becomes "Chinese,
			// Thai".
			holder.txtplaceCuisines.setText(place.getPlaceCusines().replace(",",
					", "));
			holder.txtplaceCuisines.setVisibility(View.VISIBLE);
		} else {
			holder.txtplaceCuisines.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Holds views for a row's lifetime; getView fills only the name, address, cuisines, rating and
	 * distance fields.
	 */
	static class ViewHolder {
		CustomBoldTextView txtPlaceName;
		CustomTextView txtPlaceCost;
		CustomTextView txtPlaceAddress;
		CustomTextView txtplaceCuisines;
		CustomBoldTextView txtplaceRating;
		CustomTextView txtplaceDistance;
		CustomTextView txtDeals;
		CustomTextView txtEvents;
		CustomTextView txtMenu;
		CustomTextView txtPhotos;
		CustomBoldTextView txtTotalPointTxtView;
		CustomBoldTextView txtMemberCountTxtView;
		CustomTextView txtMemberOfferTxtView;
		CustomBoldTextView txtOnlineOrderTxtView;
		CustomTextView txtMinAmountTxtView;
		CustomTextView txtDeliveryTimeTxtView;
		CustomBoldTextView txtCreditPointTxtView;
		ImageView mImgBanner;
		ImageView mImgChat;
		LinearLayout cardLayout;
		FlowLayout whatsGoodLayout;

	}

}
