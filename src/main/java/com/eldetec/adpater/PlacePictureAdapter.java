package com.eldetec.adpater;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alderix.R;

import java.util.ArrayList;

/**
 * Pages one full-screen picture per URL, for a place's photos, an event's photos or menu pages.
 * It reuses the dish page layout with only its picture shown: the name, love and bookmark panel is
 * hidden.
 */
public class PlacePictureAdapter extends PagerAdapter {

	private Activity _activity;
	private ArrayList<String> pictureList;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public PlacePictureAdapter(Activity activity, ArrayList<String> pictureList) {
		this._activity = activity;
		this.pictureList = pictureList;
		inflater = (LayoutInflater) _activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance();
		// Same options as the dish pages: a page is cleared before its picture arrives, and
		// decoded pictures stay in memory for paging back.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.resetViewBeforeLoading(true).build();
	}

	@Override
	public int getCount() {
		return this.pictureList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The root of layout_fullscreen_image is a RelativeLayout.
		return view == ((RelativeLayout) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final View viewLayout = inflater.inflate(R.layout.layout_fullscreen_image,
				container, false);
		ImageView imgDisplay = (ImageView) viewLayout
				.findViewById(R.id.fullscreen_whats_good_dish_imageview);
		// The name text view sits in the dish panel, so hiding its parent hides the whole panel.
		View dishPanel = (View) viewLayout.findViewById(
				R.id.fullscreen_whats_good_name_textview).getParent();
		dishPanel.setVisibility(View.GONE);

		// The URL is shown as given, at full size.
		imageLoader.displayImage(pictureList.get(position), imgDisplay, options);

		container.addView(viewLayout);
		return viewLayout;
	}

	/**
	 * Removes the same view that instantiateItem added and returned.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((RelativeLayout) object);
	}
}
