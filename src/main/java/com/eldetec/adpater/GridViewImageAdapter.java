/*
 * Fills a grid with square thumbnails, one per image URL in the list. Each image is requested
 * through the shared ImageLoader at width 100 and shown in a cell imageWidth pixels on each side.
 * Cells are reused through convertView, with a ViewHolder in the tag.
 */
package com.eldetec.adpater;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alderix.R;

import java.util.ArrayList;

public class GridViewImageAdapter extends BaseAdapter {

	private Activity _activity;
	private ArrayList<String> _filePaths;
	private int imageWidth;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Static, so every instance shares it, and each new adapter replaces it with its own
	 * activity's inflater.
	 */
	private static LayoutInflater inflater = null;

	public GridViewImageAdapter(Activity activity,
			ArrayList<String> filePaths, int imageWidth) {
		this._activity = activity;
		this._filePaths = filePaths;
		this.imageWidth = imageWidth;
		inflater = (LayoutInflater) _activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance();
		// While a thumbnail loads, the cell shows grey_back; resetViewBeforeLoading first clears a
		// reused cell's previous image.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.resetViewBeforeLoading(true)
				.showImageOnLoading(R.drawable.grey_back).build();

	}

	public int getCount() {
		return this._filePaths.size();
	}

	public Object getItem(int position) {
		return this._filePaths.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.grid_view_image_layout, parent, false);
			holder = new ViewHolder();
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mImgPhoto = (ImageView) convertView.findViewById(R.id.imgDisplay);
		holder.bar = (ProgressBar) convertView.findViewById(R.id.progressBar1);
		holder.mImgPhoto.setScaleType(ImageView.ScaleType.FIT_XY);
		// Makes the cell square at imageWidth by imageWidth, with FIT_XY stretching the image to
		// fill it. These params require the ImageView's parent to be a RelativeLayout.
		holder.mImgPhoto.setLayoutParams(new RelativeLayout.LayoutParams(
				imageWidth, imageWidth));

		// Hidden on every bind, because the loading placeholder from options stands in for it.
		holder.bar.setVisibility(View.GONE);
		imageLoader.displayImage(
				"http://api.images.example/resize.php?url="
						+ _filePaths.get(position) + "&width=100",
				holder.mImgPhoto, options);
		return convertView;
	}

	static class ViewHolder {
		ImageView mImgPhoto;
		ProgressBar bar;

	}
}
