/*
 * Fills cinema rows with a place's name, address and distance text. A row is inflated only when no
 * recycled view is passed, and a ViewHolder is kept in the row's tag. getItem and getItemId both
 * return the position, so the Place must be read from the public placeList.
 */
package com.eldetec.adpater;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.eldetec.objects.Place;
import com.eldetec.widgets.CustomBoldTextView;
import com.eldetec.widgets.CustomTextView;
import com.alderix.R;

import java.util.ArrayList;

public class CinemaListAdapter extends BaseAdapter {

	private Activity activity;
	private static LayoutInflater inflater = null;
	/**
	 * Public, so other code can read the list directly; getCount follows its size.
	 */
	public ArrayList<Place> placeList;
	private static final int mRowLayout = R.layout.cinema_list_item;
	/**
	 * Holds the place bound most recently by getView and is overwritten on each call.
	 */
	private Place cinema;

	public CinemaListAdapter(Activity activity, ArrayList<Place> placeList) {
		this.activity = activity;
		this.placeList = placeList;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return placeList.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		CustomBoldTextView cinemaNameTxtView;
		CustomBoldTextView cinemaRatingTxtView;
		CustomTextView cinemaAddressTxtView;
		CustomTextView cinemaDistanceTxtView;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder;

		if (convertView == null) {

			vi = inflater.inflate(mRowLayout, parent, false);
			holder = new ViewHolder();
			convertView = vi;
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		try {
			// An out-of-range position is caught below and the row is returned as it was.
			cinema = placeList.get(position);
			if (cinema != null) {
				holder.cinemaNameTxtView = (CustomBoldTextView) convertView
						.findViewById(R.id.cinema_list_item_name_textview);
				holder.cinemaRatingTxtView = (CustomBoldTextView) convertView
						.findViewById(R.id.cinema_list_item_rating_listview);
				holder.cinemaAddressTxtView = (CustomTextView) convertView
						.findViewById(R.id.cinema_list_item_address_textview);
				holder.cinemaDistanceTxtView = (CustomTextView) convertView
						.findViewById(R.id.cinema_list_item_distance_listview);

				holder.cinemaNameTxtView.setText(cinema.getPlaceName());
				holder.cinemaAddressTxtView.setText(cinema.getPlaceAddress());
				// Distance is shown as the string stored on the place; nothing is computed here.
				holder.cinemaDistanceTxtView.setText(cinema.getPlaceDistance());
			}

		} catch (IndexOutOfBoundsException e) {

		}
		return vi;

	}

}
