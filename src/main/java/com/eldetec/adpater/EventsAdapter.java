/*
 * Binds OEG event records to list rows showing title, date, place name, location, type and an
 * image, and opens EventDetails when a row's inner layout is tapped. The constructor reads the
 * current city title from preferences once, and every tap passes it along with the event id.
 * getView reuses recycled rows through a ViewHolder tag and rebinds all text for the current
 * event. It hides empty place and location lines and leaves the distance line visible but empty.
 */
package com.eldetec.adpater;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldetec.constant.Utiities;
import com.eldetec.objects.OEG;
import com.eldetec.widgets.CustomBoldTextView;
import com.eldetec.widgets.CustomTextView;
import com.alderix.EventDetails;
import com.alderix.R;

import java.util.ArrayList;

public class EventsAdapter extends BaseAdapter {
	private Activity activity;
	/**
	 * Static, shared by all instances and reset by each constructor.
	 */
	private static LayoutInflater inflater = null;
	public ArrayList<OEG> eventsList;
	private static final int mRowLayout = R.layout.events_list_item;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private Double lattitude;
	private Double longitude;
	private String cityName;
	
	public EventsAdapter(Activity activity, ArrayList<OEG> eventsList,Double lattitude, Double longitude) {
		this.activity = activity;
		this.eventsList = eventsList;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.lattitude = lattitude;
		this.longitude = longitude;
		// Read once here, so a later change to the CITY_TITLE preference is not seen by an adapter
		// that already exists.
		cityName = Utiities.loadStringPreference(activity, "CITY_TITLE");
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.resetViewBeforeLoading(true)
				.showImageOnLoading(R.drawable.grey_back).build();
	}

	public int getCount() {
		return eventsList.size();
	}

	public Object getItem(int position) {
		// Returns the position, not the OEG; read the event from eventsList.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Always false, even with no events, so an AdapterView never switches to its empty view for
	 * this adapter.
	 */
	public boolean isEmpty() {
		return false;
	}

	static class ViewHolder {
		CustomBoldTextView eventNameTxtView;
		CustomTextView eventDateTxtView;
		CustomBoldTextView eventTypeTxtView;
		CustomTextView eventLocationTxtView;
		CustomBoldTextView eventDistanceTxtView;
		CustomTextView eventVerticalTxtView;
		ImageView eventImgView;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder;
		if (convertView == null) {
			vi = inflater.inflate(mRowLayout, parent, false);
			holder = new ViewHolder();
			convertView = vi;
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		try {
			final OEG event = eventsList.get(position);
			if (event != null) {
				holder.eventNameTxtView = (CustomBoldTextView) convertView
						.findViewById(R.id.event_name_textview);
				holder.eventDateTxtView = (CustomTextView) convertView
						.findViewById(R.id.event_date_textview);
				holder.eventTypeTxtView = (CustomBoldTextView) convertView
						.findViewById(R.id.event_type_textview);
				holder.eventLocationTxtView = (CustomTextView) convertView
						.findViewById(R.id.event_location_textview);
				holder.eventVerticalTxtView = (CustomTextView) convertView
						.findViewById(R.id.event_catagory_textview);
				holder.eventDistanceTxtView = (CustomBoldTextView) convertView
						.findViewById(R.id.events_distance_textview);
				holder.eventImgView = (ImageView) convertView
						.findViewById(R.id.events_imageview);

				holder.eventNameTxtView.setText(event.getOegTitle());
				holder.eventDateTxtView.setText(event.getOegDate());
				holder.eventTypeTxtView.setText(event.getOegPlaceName());
				holder.eventLocationTxtView.setText(event.getOegLocation());
				holder.eventVerticalTxtView.setText(event.getOegType());

				// The listener sits on the inner relative layout, not the row view, and is
				// replaced on each bind so it opens the event now shown.
				convertView
						.findViewById(R.id.event_list_item_relative_layout)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Sends EVENT_ID and OUTLET_CITY, then sets the slide animation
								// right after startActivity so it applies to this transition.
								try {
									Intent intent = new Intent(activity,EventDetails.class);
									intent.putExtra("EVENT_ID",event.getOegId());
									intent.putExtra("OUTLET_CITY", cityName);
									activity.startActivity(intent);
									activity.overridePendingTransition(R.anim.slide_in_right,
											R.anim.slide_out_right);

								} catch (IndexOutOfBoundsException e) {

								}

							}
						});
				/*--------Distance view is shown with empty text---*/
				
				 holder.eventDistanceTxtView.setText("");
					holder.eventDistanceTxtView.setVisibility(View.VISIBLE);
				/*---------Hide place name and location when they are empty--*/
				
				if (event.getOegPlaceName().equals("")) {
					// The text was set above either way; only visibility depends on emptiness, and
					// both branches run so recycled rows recover their state.
					holder.eventTypeTxtView.setVisibility(View.GONE);
				} else {
					holder.eventTypeTxtView.setVisibility(View.VISIBLE);
				}
				if (event.getOegLocation().equals("")) {
					holder.eventLocationTxtView.setVisibility(View.GONE);
				} else {
					holder.eventLocationTxtView.setVisibility(View.VISIBLE);
				}
				
				/*-----------Fetching Image of the events ---------*/
				
				imageLoader.displayImage(event.getOegImage(),holder.eventImgView, options);
			}
		} catch (IndexOutOfBoundsException e) {
		}
		// Index errors are swallowed, returning the row as it was.
		return vi;
	}
}
