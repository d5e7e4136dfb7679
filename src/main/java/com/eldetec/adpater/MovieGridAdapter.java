/*
 * Shows a grid of show timings, each cell with its time and time zone text. Tapping a cell makes
 * the cell's LinearLayout visible and opens a dialog listing that timing's prices, which
 * showDialog builds from the timing's Price list with the shared inflater.
 */
package com.eldetec.adpater;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.eldetec.objects.Price;
import com.eldetec.objects.Timings;
import com.eldetec.widgets.CustomBoldTextView;
import com.alderix.R;

import java.util.ArrayList;

public class MovieGridAdapter extends BaseAdapter{

	private Activity _activity;
	private static LayoutInflater inflater =null;
	private ArrayList<Timings> timingList;
	
	public MovieGridAdapter(Activity activity, ArrayList<Timings> timingList) {
		
		_activity = activity;
		this.timingList = timingList;
		inflater = (LayoutInflater) _activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		
		return timingList.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final ViewHolder rowHolder;

		// The holder is created once per inflated view and stored as its tag; its fields and click
		// listener are set again on every bind.
		if (convertView == null) 
		{
			convertView = inflater.inflate(R.layout.timing_details_layout_item, parent,false);
			rowHolder = new ViewHolder();
			convertView.setTag(rowHolder);
		} 
		else 
		{
			rowHolder = (ViewHolder)convertView.getTag();
		}
		try
		{
			// A position past the end of the list is caught below, and the view is returned
			// without binding.
			final Timings timing = timingList.get(position);
			if(timing != null)
			{		
				rowHolder.timingValueTxtView = (CustomBoldTextView)convertView.findViewById(R.id.movie_timing_detail_item_time_textview);
				rowHolder.timingZoneTxtView = (CustomBoldTextView)convertView.findViewById(R.id.movie_timing_detail_item_timezone_textview);
				rowHolder.linearLayout = (LinearLayout)convertView.findViewById(R.id.movie_timing_details_layout);
				rowHolder.timingValueTxtView.setText(timing.getTimingValue());
				rowHolder.timingZoneTxtView.setText(timing.getTimingZone());
				// The listener captures this position's timing, so a recycled cell opens the
				// prices of the timing it currently shows.
				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.e(">>>>>>>>>>>>>>>","priceList.size() :- "+timing.getPriceList().size());
						rowHolder.linearLayout.setVisibility(View.VISIBLE);
						showDialog(timing.getPriceList());
					}
				});
			}
		}catch(IndexOutOfBoundsException ex){}
		return convertView;
	}
	
	/**
	 * Each call creates a new untitled dialog and inflates one pricing row per Price into its
	 * container, in list order; an empty list shows the dialog with no rows.
	 */
	public void showDialog(ArrayList<Price> priceList){
		final Dialog dialog = new Dialog(_activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.movie_show_price_dialog);
		LinearLayout linearLayout = (LinearLayout)dialog.findViewById(R.id.fjsdbnjfkdnslfns);
		for(Price price : priceList)
		{
			View view = inflater.inflate(R.layout.movie_timing_princing_layout, null);
			CustomBoldTextView priceValueTxtView = (CustomBoldTextView)view.findViewById(R.id.movie_timing_pricing_value);
			CustomBoldTextView priceNameTxtView = (CustomBoldTextView)view.findViewById(R.id.movie_timing_pricing_price);
			priceValueTxtView.setText(price.getPriceTitle());
			priceNameTxtView.setText(price.getPriceValue());
			linearLayout.addView(view);
		}
		dialog.show();
	}
	
	
	static class ViewHolder
	{
		CustomBoldTextView timingValueTxtView;
		CustomBoldTextView timingZoneTxtView;
		LinearLayout linearLayout;
	}

}
