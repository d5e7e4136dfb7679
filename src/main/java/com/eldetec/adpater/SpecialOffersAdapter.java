/*
 * Shows a list of OEG records as offer rows with outlet name, rating, address, distance and an
 * offer count, and opens PlaceWhatsGoodActivity when a row or its membership area is tapped.
 * getView reuses rows through a ViewHolder tag, hides the points and type sections, and shows the
 * membership section. It then attaches listeners that pass the row's OEG fields and the
 * constructor's offerType as extras.
 */
package com.eldetec.adpater;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.eldetec.objects.OEG;
import com.eldetec.widgets.CustomBoldTextView;
import com.eldetec.widgets.CustomTextView;
import com.alderix.PlaceWhatsGoodActivity;
import com.alderix.R;

import java.util.ArrayList;

public class SpecialOffersAdapter extends BaseAdapter{
	
	private static final int mRowLayout = R.layout.offers_list_item;
	
	private Activity activity;
	private ArrayList<OEG> specialOffesList;
	/**
	 * Static, so each new adapter replaces the inflater used by every live instance of this class.
	 */
	private static LayoutInflater inflater=null;
	private Intent intent;
	/**
	 * Forwarded unchanged as the OFFER_TYPE extra on every tap.
	 */
	String offerType;
	
	public SpecialOffersAdapter(Activity a, ArrayList<OEG> offers, String offerType) {
		activity = a;
		specialOffesList=offers;
		this.offerType=offerType;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return specialOffesList.size();
	}

	@Override
	public Object getItem(int position) {		
		return position;
	}
	
	@Override
	public boolean isEmpty() {		
		return false;
	}
	
	@Override
	public long getItemId(int position) {		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
		convertView = inflater.inflate(mRowLayout, parent,false);
			holder=new ViewHolder();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
					
		try{
			final OEG deals = specialOffesList.get(position);		
			if(deals!=null){
				
				holder.outletNameTxtView=(CustomBoldTextView)convertView.findViewById(R.id.offers_list_item_outlet_txt_name);
				holder.outletRatingTxtView = (CustomBoldTextView)convertView.findViewById(R.id.offers_list_item_rating_textview);
				holder.outletAddTxtView=(CustomTextView)convertView.findViewById(R.id.offers_list_item_outlet_address);
				holder.offerCategoryTxtView=(CustomTextView) convertView.findViewById(R.id.offers_list_item_title_textview);
				holder.offerCountTitleTxtview=(CustomBoldTextView)convertView.findViewById(R.id.list_row_member_textview);
				holder.outletDistanceTxtView=(CustomTextView)convertView.findViewById(R.id.offers_list_item_distance_textview);
				
				// Set on every bind: these rows always hide the type, points and member count
				// views and show the membership layout.
				convertView.findViewById(R.id.offers_list_item_type_textview).setVisibility(View.GONE);
				convertView.findViewById(R.id.offers_list_item_points_layout).setVisibility(View.GONE);
				convertView.findViewById(R.id.offers_list_item_member_count_textview).setVisibility(View.GONE);
				convertView.findViewById(R.id.offers_list_item_membership_layout).setVisibility(View.VISIBLE);
				
				holder.offerCategoryTxtView.setVisibility(View.VISIBLE);
				
				holder.outletNameTxtView.setText(deals.getOegPlaceName());
				// The category line shows the vertical id, while the tap extra PLACE_TYPE comes
				// from getOegPlaceVertical.
				holder.offerCategoryTxtView.setText(deals.getOegPlaceVerticalId());
				holder.outletDistanceTxtView.setText(deals.getOegPlaceDistance());		
				// For example an offer value of 3 reads "3 Offers available".
				holder.offerCountTitleTxtview.setText(deals.getOegValue()+" Offers available");
				holder.outletAddTxtView.setText(deals.getOegPlaceSubZone());
				// A rating of "0" means unrated; the rating text is then cleared.
				if(!deals.getOegPlaceRating().equals("0")) {
					holder.outletRatingTxtView.setText(deals.getOegPlaceRating());
				} else {
					holder.outletRatingTxtView.setText("");
				}
				
				// Both listeners build the same intent, so the main layout and the membership
				// layout act as one tap target.
				convertView.findViewById(R.id.offers_list_item_main_layout).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						intent=new Intent(activity, PlaceWhatsGoodActivity.class);
						intent.putExtra("ID", deals.getOegPlaceId());
						intent.putExtra("PLACE_NAME", deals.getOegPlaceName());
						intent.putExtra("PLACE_ADDRESS", deals.getOegPlaceSubZone());
						intent.putExtra("PLACE_RATING", deals.getOegPlaceRating());
						intent.putExtra("PLACE_TYPE", deals.getOegPlaceVertical());
						intent.putExtra("OFFER_TYPE", offerType);
						activity.startActivity(intent);
						activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
					}
				});
				convertView.findViewById(R.id.offers_list_item_membership_layout).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						intent=new Intent(activity, PlaceWhatsGoodActivity.class);
						intent.putExtra("ID", deals.getOegPlaceId());
						intent.putExtra("PLACE_NAME", deals.getOegPlaceName());
						intent.putExtra("PLACE_ADDRESS", deals.getOegPlaceSubZone());
						intent.putExtra("PLACE_RATING", deals.getOegPlaceRating());
						intent.putExtra("PLACE_TYPE", deals.getOegPlaceVertical());
						intent.putExtra("OFFER_TYPE", offerType);
						activity.startActivity(intent);
						activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
					}
				});
			}
		}catch (IndexOutOfBoundsException e) {}
			// An out-of-range position is swallowed and the row is returned as bound so far; other
			// exceptions propagate to the caller.
			return convertView;
	}
	
	/**
	 * Row view cache stored as the row's tag; getView refills its fields on each call.
	 */
	static class ViewHolder {
		CustomBoldTextView outletNameTxtView;
		CustomTextView outletTypeTxtView;
		CustomBoldTextView outletRatingTxtView;
		CustomTextView outletAddTxtView;
		CustomTextView offerCategoryTxtView;
		CustomBoldTextView offerCountTitleTxtview;
		CustomTextView outletDistanceTxtView;
		CustomBoldTextView offerMemberCountTxtView;
		CustomTextView offerMemberTitleTxtView;
		CustomBoldTextView offerTotalPointCounttxtView;
		CustomBoldTextView offerCreditPointCounttxtView;
	}
}
