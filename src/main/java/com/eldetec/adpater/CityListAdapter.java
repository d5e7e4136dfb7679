/*
 * Shows a city picker list in which entries whose type is "country" become section headers with a
 * flag image and all others become plain city rows. getView inflates a fresh view for every row
 * and ignores the recycled one, since the two row kinds use different layouts. getItem returns the
 * city name rather than the City, and getItemId returns the position.
 */
package com.eldetec.adpater;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldetec.objects.City;
import com.eldetec.widgets.CustomTextView;
import com.alderix.R;

import java.util.ArrayList;

public class CityListAdapter extends BaseAdapter {
	private static LayoutInflater inflater = null;
	private Activity activity;
	public ArrayList<City> cityList;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	public CityListAdapter(Activity activity, ArrayList<City> cityList) {
		this.activity = activity;
		this.cityList = cityList;
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.resetViewBeforeLoading(true)
				.showImageOnLoading(R.drawable.grey_back)
				.build();

		inflater = (LayoutInflater) activity
				.getSystemService(activity.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return cityList.size();
	}

	@Override
	public Object getItem(int position) {
		return cityList.get(position).getCityName();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		City city = cityList.get(position);
		if (city != null) {
			if (city.getCityType().equals("country")) {
				// Inflated with a null parent, so the header's root layout params are not applied;
				// its click and long-click listeners are cleared and long press is turned off.
				v = inflater.inflate(R.layout.city_list_header, null);
				v.setOnClickListener(null);
				v.setOnLongClickListener(null);
				v.setLongClickable(false);
				final CustomTextView sectionView = (CustomTextView) v
						.findViewById(R.id.city_name_header_text_view);
				ImageView flagImageView = (ImageView) v
						.findViewById(R.id.city_flag_imageview);
				// The flag loads with grey_back shown meanwhile, and the view is reset first.
				imageLoader.displayImage(city.getCityFlag(), flagImageView,
						options);
				sectionView.setText(city.getCityName());
			} else {
				v = inflater.inflate(R.layout.city_list_row, null);
				final CustomTextView title = (CustomTextView) v
						.findViewById(R.id.city_checked_textview);
				// A missing checked text view leaves the row blank instead of throwing.
				if (title != null)
					title.setText(city.getCityName());
			}
		}
		// A null city returns the recycled view unchanged, which may itself be null.
		return v;
	}
}
