/*
 * Shows each string of the list as one bold text row of search_screen_list_item.
 */
package com.eldetec.adpater;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.eldetec.widgets.CustomBoldTextView;
import com.alderix.R;

import java.util.ArrayList;

public class VerticalsListAdapter extends BaseAdapter {
	
	private ArrayList<String> searchTypeList;
	private Activity activity;
	
	public VerticalsListAdapter(Activity activity,ArrayList<String> searchTypeList) {
		this.searchTypeList = searchTypeList;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return searchTypeList.size();
	}

	/**
	 * Every position gives a null item and id 0, so click handlers must read the string from their
	 * own list by position.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh view is inflated on every call, ignoring convertView, and because no parent is
		// given the root's layout attributes from XML are not applied.
		View view = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.search_screen_list_item, null);
		CustomBoldTextView itemTextView = (CustomBoldTextView) view.findViewById(R.id.new_search_screen_list_item_textvieww);
		
		itemTextView.setText(searchTypeList.get(position));

		return view;
	}

}
