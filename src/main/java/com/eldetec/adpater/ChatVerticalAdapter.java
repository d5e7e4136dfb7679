/*
 * Lists places by name, with the address and category lines each shown only when non-empty. A
 * ViewHolder stored in the row's tag lets recycled rows be reused. getItem returns the Place
 * itself, and filtering is declared but no Filter is supplied.
 */
package com.eldetec.adpater;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.eldetec.objects.Place;
import com.eldetec.widgets.CustomBoldTextView;
import com.eldetec.widgets.CustomTextView;
import com.alderix.R;

import java.util.ArrayList;

/**
 * A list adapter showing places with their address and categories.
 */
public class ChatVerticalAdapter extends BaseAdapter implements Filterable {
	private LayoutInflater mLayoutInflater;
	private ArrayList<Place> searchPlaceList;
	private static final int mRowLayout = R.layout.chat_vertical_list_item;

	/* View holder for the ListView */
	static class ViewHolder {
		CustomBoldTextView txtPlaceName;
		CustomTextView txtPlaceSubType;
		CustomTextView txtPlaceCatagory;
	}

	public ChatVerticalAdapter(Activity activity, ArrayList<Place> outletsList) {
		this.searchPlaceList = outletsList;
		// Taken from the activity once; the activity itself is not kept.
		mLayoutInflater = activity.getLayoutInflater();

	}

	@Override
	public int getCount() {
		return searchPlaceList.size();

	}

	@Override
	public Place getItem(int position) {
		return searchPlaceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View vi = convertView;
		ViewHolder holder;

		if (convertView == null) {
			vi = mLayoutInflater.inflate(mRowLayout, parent, false);
			holder = new ViewHolder();
			convertView = vi;
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		try {
			Place place = searchPlaceList.get(position);
			if (place != null) {
				// Views are looked up on each bind, so the holder fields are refreshed for
				// whichever place the row now shows.
				holder.txtPlaceName = (CustomBoldTextView) convertView
						.findViewById(R.id.chat_vertical_list_item_name_textview);
				holder.txtPlaceSubType = (CustomTextView) convertView
						.findViewById(R.id.chat_vertical_list_item_sub_name_textview);
				holder.txtPlaceCatagory = (CustomTextView) convertView
						.findViewById(R.id.chat_vertical_list_item_type_textview);
				holder.txtPlaceName.setText(place.getPlaceName());

				// Each optional line is switched both ways, VISIBLE with text or GONE, because a
				// recycled row may carry the other state.
				if (!place.getPlaceAddress().equals("")) {
					holder.txtPlaceSubType.setText(place.getPlaceAddress());
					holder.txtPlaceSubType.setVisibility(View.VISIBLE);
				} else {
					holder.txtPlaceSubType.setVisibility(View.GONE);
				}
				if (!place.getPlaceCatagories().equals("")) {
					holder.txtPlaceCatagory.setText(place.getPlaceCatagories());
					holder.txtPlaceCatagory.setVisibility(View.VISIBLE);
				} else {
					holder.txtPlaceCatagory.setVisibility(View.GONE);
				}
			}
		} catch (IndexOutOfBoundsException e) {
			// Index and null errors are printed and the row is returned partly bound; a null
			// address or category string reaches here through equals.
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return vi;
	}

	@Override
	public Filter getFilter() {
		// Returns null, so a caller asking for a filter gets none.
		return null;
	}
}
