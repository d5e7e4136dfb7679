/*
 * Shows search results as a list of header rows and checkable entry rows, choosing the kind for
 * each item from its count field. getItem returns the SearchObject at the position, and getItemId
 * returns the position.
 */
package com.eldetec.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.eldetec.objects.SearchObject;
import com.eldetec.widgets.CustomTextView;
import com.eldetec.widgets.EldetecCheckedTextView;
import com.alderix.R;

import java.util.ArrayList;

public class DESearchAdapter extends BaseAdapter {
	private LayoutInflater vi;
	private ArrayList<SearchObject> items = null;
	private CheckedTextView checkedTextView;
	private CustomTextView textview;
	public DESearchAdapter(Context context,
			ArrayList<SearchObject> item) {
		items = item;
		vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return items.size();
	}

	public SearchObject getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates a new view on every call, since a recycled one may use the other layout.
	 * checkedTextView and textview keep only the last views made.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;

		SearchObject sObject = items.get(position);
		// A count of exactly "$$" marks a section header that shows the object's name; any other
		// count gives a checkable row.
		if (sObject.getSearchObjectCount().equals("$$")) {
			// Inflated with a null parent, so the root's layout params are left to the list.
			v = vi.inflate(R.layout.search_list_header, null);
			textview = (CustomTextView) v
					.findViewById(R.id.search_list_heading);
			textview.setText(sObject.getSearchObjectName());
		} else {
			v = vi.inflate(R.layout.search_list_row, null);
			checkedTextView = (EldetecCheckedTextView) v
					.findViewById(R.id.search_checked_textview);
			checkedTextView.setText(sObject.getSearchObjectName());
		}
		return v;
	}
}
