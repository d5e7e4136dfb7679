/*
 * Binds a list of Place objects to list rows, one per place, showing name, the getPlaceCusines
 * text, address, optional categories and an image fetched by the shared ImageLoader. The
 * constructor sets up the inflater and display options that getView then reuses for every row.
 * getView inflates a row only when no recycled view is passed, and keeps a ViewHolder in the row's
 * tag. The distance view is made visible with empty text.
 */
package com.eldetec.adpater;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldetec.objects.Place;
import com.eldetec.widgets.CustomBoldTextView;
import com.eldetec.widgets.CustomTextView;
import com.alderix.R;

import java.util.ArrayList;

public class AttractionListAdapter extends BaseAdapter {
	private Activity activity;
	/**
	 * Static, so it is shared by every instance and replaced by whichever adapter was constructed
	 * last.
	 */
	private static LayoutInflater inflater = null;
	private static final int mRowLayout = R.layout.attraction_list_item;
	private DisplayImageOptions options;
	private ArrayList<Place> placeList;
	private ImageLoader imageLoader;
	private  Double lattitude;
	private  Double longitude;

	public AttractionListAdapter(Activity activity,
			ArrayList<Place> attractionList, Double lattitude, Double longitude) {
		this.activity = activity;
		this.placeList = attractionList;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.lattitude = lattitude;
		this.longitude = longitude;
		imageLoader = ImageLoader.getInstance();
		// Images are cached in memory, the target view is cleared before each load, and grey_back
		// shows while loading, so a recycled row does not keep showing a previous row's image.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.resetViewBeforeLoading(true)
				.showImageOnLoading(R.drawable.grey_back)
				.build();
	}

	public int getCount() {
		return placeList.size();
	}

	/**
	 * Returns the position itself as a boxed Integer, not the Place; code that needs the place
	 * must read it from the list.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		CustomBoldTextView attractionNameTxtView;
		CustomBoldTextView attractionTypeTxtView;
		CustomTextView attractionAddressTxtView;
		CustomTextView txtplaceDistance;
		CustomTextView attractionGoodForTxtView;
		ImageView attractionImgView;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder;
		if (convertView == null) {
			// Inflated against parent without attaching, so the row takes its layout params from
			// the list; the holder goes into the tag so a recycled view can fetch it back.
			vi = inflater.inflate(mRowLayout, parent, false);
			holder = new ViewHolder();
			convertView = vi;
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		try {
			Place attraction = placeList.get(position);
			if (attraction != null) {
				// Views are looked up again on every call, not only at inflation, so the holder
				// always points at this row's views.
				holder.attractionNameTxtView = (CustomBoldTextView) convertView
						.findViewById(R.id.attraction_name_textview);
				holder.attractionTypeTxtView = (CustomBoldTextView) convertView
						.findViewById(R.id.attraction_type_textview);
				holder.attractionAddressTxtView = (CustomTextView) convertView
						.findViewById(R.id.attraction_address_textview);
				holder.attractionGoodForTxtView = (CustomTextView) convertView
						.findViewById(R.id.attraction_goodfor_textview);
				holder.attractionImgView = (ImageView) convertView
						.findViewById(R.id.attraction_imageview);
				
				holder.txtplaceDistance = (CustomTextView) convertView
						.findViewById(R.id.attraction_distance_text_view);
				holder.attractionNameTxtView.setText(attraction.getPlaceName());
				holder.attractionTypeTxtView.setText(attraction
						.getPlaceCusines());
				holder.attractionAddressTxtView.setText(attraction
						.getPlaceAddress());
				/*------- Distance view is shown with empty text ---- */
				
				holder.txtplaceDistance.setText("");
				holder.txtplaceDistance.setVisibility(View.VISIBLE);
				
				/*--------Show good for categories only when present--------*/
				
				if(!attraction.getPlaceCatagories().equals(""))
				{
				// An empty category string hides the view with GONE, removing its space; this
				// branch makes a recycled, hidden row visible again.
				holder.attractionGoodForTxtView.setVisibility(View.VISIBLE);
				holder.attractionGoodForTxtView.setText(attraction.getPlaceCatagories());
				}
				else
				holder.attractionGoodForTxtView.setVisibility(View.GONE);

				/*------------- Fetching images --------*/
				
				if(!attraction.getPlaceImage().equals(""))
				imageLoader.displayImage(attraction.getPlaceImage(),holder.attractionImgView,options);
				else
				holder.attractionImgView.setImageResource(R.drawable.grey_back);
			}

		} catch (IndexOutOfBoundsException e) {

		}
		// An out-of-range position is swallowed by the catch above, so the row comes back with
		// whatever content it already had.
		return vi;

	}
}
