package com.eldetec.adpater;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.eldetec.objects.SearchObject;
import com.eldetec.widgets.CustomTextView;
import com.alderix.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows SearchObject entries as address rows, with the name on the first line and the route on the
 * second.
 */
public class OnlineOrderLocationAdapter extends BaseAdapter {

	/**
	 * Layout inflater object will be used to inflate the custom view objects.
	 */
	private LayoutInflater mLayoutInflater;

	private List<SearchObject> locationList;

	/**
	 * Parameterized constructor.
	 */
	public OnlineOrderLocationAdapter(Activity context, List<SearchObject> places) {
		mLayoutInflater = context.getLayoutInflater();
		this.locationList = places;
		// Snapshot of the places taken at construction. Rows are always drawn from locationList,
		// not from this copy.
		this.arraylist = new ArrayList<SearchObject>();
		this.arraylist.addAll(locationList);
	}

	/**
	 * Getting the count of the location list.
	 */
	@Override
	public int getCount() {
		return locationList.size();
	}

	/**
	 * Getting selected item from the location list.
	 */
	@Override
	public Object getItem(int location) {
		return locationList.get(location);
	}

	/**
	 * Getting selected item ID from the location list.
	 */
	@Override
	public long getItemId(int location) {
		return location;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	/**
	 * Getting the view for the list item view from the Layout xml file.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The ViewHolder of OnlineOrderPlaceAdapter only serves as the tag of a recycled row. Its
		// fields stay unset, and the text views are looked up by id on every bind.
		OnlineOrderPlaceAdapter.ViewHolder mHolder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.menu_address_item_layout, parent, false);
			mHolder = new OnlineOrderPlaceAdapter.ViewHolder();
			convertView.setTag(mHolder);
		} else {
			mHolder = (OnlineOrderPlaceAdapter.ViewHolder) convertView.getTag();
		}
		CustomTextView nameTxtView = (CustomTextView) convertView.findViewById(R.id.menu_address_item_layout_address_1_textview);
		CustomTextView routeTxtView = (CustomTextView) convertView.findViewById(R.id.menu_address_item_layout_address_2_textview);
		// The arrow is hidden on every bind, so no row shows it, recycled or not.
		convertView.findViewById(R.id.menu_address_item_arrow_imageview).setVisibility(View.GONE);
		nameTxtView.setText(locationList.get(position).getSearchObjectName());
		routeTxtView.setText(locationList.get(position).getSearchObjectRoute());
		return convertView;
	}

	/**
	 * Copy of the location list.
	 */
	private ArrayList<SearchObject> arraylist;
}
