/*
 * Lists the user's orders with time, place name, place address, amount and status. The status sets
 * the status text colour and whether the reorder text is shown, and only a delivered order shows
 * it.
 */
package com.eldetec.adpater;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.eldetec.objects.Orders;
import com.eldetec.widgets.CustomTextView;
import com.alderix.R;

import java.util.ArrayList;

public class MyOrderAdapter extends BaseAdapter{

	private Activity activity;
	private static LayoutInflater inflater =null;
	private ArrayList<Orders> ordersList;
	private static final int mRowLayout = R.layout.my_order_list_item;
	
	public MyOrderAdapter(Activity activity, ArrayList<Orders> ordersList) {
		
		this.activity = activity;
		// The caller's list object, read on every getCount and getView call.
		this.ordersList = ordersList;
		inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		
		return ordersList.size();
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

		// The holder is created once per inflated row and kept as its tag, so a convertView must
		// come from this adapter for the cast below to succeed.
		if (convertView == null) 
		{
			convertView = inflater.inflate(mRowLayout, parent,false);
			rowHolder = new ViewHolder();
			convertView.setTag(rowHolder);
		} 
		else 
		{
			rowHolder = (ViewHolder)convertView.getTag();
		}
		try
		{
			// A position past the end is caught below, and the view is returned unbound.
			Orders order = ordersList.get(position);
			if(order != null)
			{
				rowHolder.orderDayTxtView = (CustomTextView)convertView.findViewById(R.id.my_order_day_textview);
				rowHolder.orderPlaceNameTxtView = (CustomTextView)convertView.findViewById(R.id.my_order_place_name_textview);
				rowHolder.orderPLaceAddressTxtView = (CustomTextView)convertView.findViewById(R.id.my_order_place_address_textview);
				rowHolder.orderAmountTxtView = (CustomTextView)convertView.findViewById(R.id.my_order_amount_textview);
				rowHolder.orderStatusTxtView = (CustomTextView)convertView.findViewById(R.id.my_order_status_textview);	
				rowHolder.orderRepeatTxtView = (CustomTextView)convertView.findViewById(R.id.my_order_reorder_textview);
				// Case-insensitive match: "DELIVERED" gets green and the reorder text, "In
				// Process" gets rating_red, and anything else gets orange. Every branch sets both
				// colour and visibility so a recycled row does not keep the last order's look.
				if(order.getOrdersStatus().equalsIgnoreCase("Delivered"))
				{
					rowHolder.orderStatusTxtView.setTextColor(activity.getResources().getColor(R.color.green));
					rowHolder.orderRepeatTxtView.setVisibility(View.VISIBLE);
				}
				else if(order.getOrdersStatus().equalsIgnoreCase("in process"))
				{
					rowHolder.orderStatusTxtView.setTextColor(activity.getResources().getColor(R.color.rating_red));
					rowHolder.orderRepeatTxtView.setVisibility(View.GONE);
				}
				else
				{
					rowHolder.orderStatusTxtView.setTextColor(activity.getResources().getColor(R.color.orange));
					rowHolder.orderRepeatTxtView.setVisibility(View.GONE);
				}
				rowHolder.orderStatusTxtView.setText(order.getOrdersStatus());
				rowHolder.orderDayTxtView.setText(order.getOrdersTime());
				rowHolder.orderPlaceNameTxtView.setText(order.getOrdersPlaceName());
				rowHolder.orderPLaceAddressTxtView.setText(order.getOrdersPlaceAddress());
				// Shows the R.string.Rs text, a space, then the amount as given.
				rowHolder.orderAmountTxtView.setText(activity.getString(R.string.Rs)+" "+order.getOrdersAmount());
			}
		}catch(IndexOutOfBoundsException ex){}
		return convertView;
	}
	
	/**
	 * Per-row cache of child views, stored as the row view's tag.
	 */
	static class ViewHolder
	{
		CustomTextView orderDayTxtView;
		CustomTextView orderPlaceNameTxtView;
		CustomTextView orderPLaceAddressTxtView;
		CustomTextView orderAmountTxtView;
		CustomTextView orderStatusTxtView;
		CustomTextView orderRepeatTxtView;
	}

}
