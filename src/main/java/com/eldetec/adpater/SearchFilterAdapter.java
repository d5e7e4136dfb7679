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

import java.util.List;

/**
 * Mixes header rows and checkable rows in one list, chosen by each item's number field.
 */
public class SearchFilterAdapter extends BaseAdapter {

	/**
	 * CustomTextView object will hold the header title
	 */
	private CustomTextView txtView;
	/**
	 * CheckedTextView object will hold the item name
	 */
	private CheckedTextView checkedTextView;

	private List<SearchObject> items = null;

	/**
	 * LayOut object will inflate the layout file for the list
	 */
	private LayoutInflater vi;
	/**
	 * 
	 * @param context
	 *            context of the Activity
	 * @param item
	 *            List of the search objects
	 */
	public SearchFilterAdapter(Context context, List<SearchObject> item) {
		items = item;
		vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public String getItem(int position) {
		// Returns the display name, not the SearchObject itself.
		return items.get(position).getSearchObjectName();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Items numbered "$$" are shown as headers, the rest as checkable rows.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		/**
		 * View object will hold the Layout XML External file
		 */
		View v;
		final SearchObject sObject = items.get(position);

		// "$$" marks a header row. A null number throws NullPointerException at this equals call.
		if (sObject.getSearchObjectNumber().equals("$$")) {

			// A new view is inflated on every call and convertView is ignored, so a header and a
			// checkable row are never swapped through recycling. With a null parent, the root
			// layout params from the XML are not applied.
			v = vi.inflate(R.layout.search_list_header, null);
			txtView = (CustomTextView) v.findViewById(R.id.search_list_heading);
			txtView.setText(sObject.getSearchObjectName());
			return v;
		} else {
			v = vi.inflate(R.layout.search_list_row, null);
			checkedTextView = (EldetecCheckedTextView) v.findViewById(R.id.search_checked_textview);
			checkedTextView.setText(sObject.getSearchObjectName());
			return v;
		}

	}
}
