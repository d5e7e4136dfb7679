/*
 * Shows OEG offers as offers_list_item rows with place name, rating, sub-zone, vertical and offer
 * title. Rows are recycled through a ViewHolder stored in the view tag. Each bind attaches a click
 * listener that passes the row's offer to openRestaurantDetails, which opens RestaurantDetails
 * with the place id and a city name read from preferences when the adapter is built.
 */
package com.eldetec.adpater;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.eldetec.constant.Utiities;
import com.eldetec.objects.OEG;
import com.eldetec.widgets.CustomBoldTextView;
import com.eldetec.widgets.CustomTextView;
import com.alderix.R;
import com.alderix.RestaurantDetails;

import java.util.ArrayList;

public class EldetecCardOffersAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<OEG> eldetecCardOffesList;
	private Intent intent;

	private static final int mRowLayout = R.layout.offers_list_item;

	/**
	 * Static, so every instance shares it and each constructor overwrites it with the inflater of
	 * the most recently passed activity.
	 */
	private static LayoutInflater inflater = null;
	private String cityName;

	public EldetecCardOffersAdapter(Activity activity,
			ArrayList<OEG> eldetecCardOffesList, Double lattitude, Double longitude) {
		this.activity = activity;
		this.eldetecCardOffesList = eldetecCardOffesList;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 // Read only here, so a later change to the CITY_TITLE preference reaches rows opened from
		 // this adapter only after a new adapter is built.
		 cityName = Utiities.loadStringPreference(activity, "CITY_TITLE");
	}

	@Override
	public int getCount() {
		return eldetecCardOffesList.size();
	}

	/**
	 * Returns the boxed position, not the OEG, so callers that need the offer must index the list
	 * they passed in.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reports non-empty even when getCount is 0, so an AdapterView showing this adapter never
	 * switches to its empty view.
	 */
	@Override
	public boolean isEmpty() {
		return false;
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

		// Only an out-of-range position is caught, and the row is then returned unfilled, so a
		// recycled row keeps the previous item's text and listener.
		try {
			final OEG deals = eldetecCardOffesList
					.get(position);

			if (deals != null) {

				holder.outletNameTxtView = (CustomBoldTextView) convertView
						.findViewById(R.id.offers_list_item_outlet_txt_name);

				holder.outletRatingTxtView = (CustomBoldTextView) convertView
						.findViewById(R.id.offers_list_item_rating_textview);

				holder.outletAddTxtView = (CustomTextView) convertView
						.findViewById(R.id.offers_list_item_outlet_address);

				holder.outletTypeTxtView = (CustomTextView) convertView
						.findViewById(R.id.offers_list_item_type_textview);

				holder.offerTitleTextView = (CustomTextView) convertView
						.findViewById(R.id.offers_list_item_title_textview);

				holder.outletNameTxtView
						.setText(deals.getOegPlaceName());
				holder.outletRatingTxtView.setText(deals.getOegPlaceRating());
				holder.outletAddTxtView.setText(deals.getOegPlaceSubZone());
				holder.outletTypeTxtView.setText(deals.getOegPlaceVertical());
				holder.offerTitleTextView.setText(deals.getOegTitle());
				
				
				// A new listener replaces the old one on each bind, so a recycled row opens the
				// offer it currently shows.
				convertView.findViewById(
						R.id.offers_list_item_main_layout).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								openRestaurantDetails("1", deals);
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
		CustomTextView offerTitleTextView;
	}

	private void openRestaurantDetails(String tabId, OEG outlet) {

			// Restaurants
			intent = new Intent(activity, RestaurantDetails.class);
			intent.putExtra("ID", outlet.getOegPlaceId());
			intent.putExtra("CITY_NAME", cityName);
			intent.putExtra("VIEW_TYPE", "all");
			intent.putExtra("FROM_CHAT", "false");
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);

	}

}
