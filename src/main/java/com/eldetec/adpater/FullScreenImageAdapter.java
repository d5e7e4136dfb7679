/*
 * Shows a list of WhatsGood dishes in a pager, one page per dish. Each page shows the dish name,
 * its love and want-to-try counts and an image loaded through the shared ImageLoader. Each page
 * stores its dish id as its view tag. When the love or bookmark icon is tapped, the code builds a
 * feedback view with createView. If the SESSION_VALID preference is true, it runs a
 * LoveBookmarkDishTask with the action "love" or "bookmark"; otherwise it opens LoginScreen.
 */
package com.eldetec.adpater;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldetec.constant.Utiities;
import com.eldetec.network.LoveBookmarkDishTask;
import com.eldetec.objects.WhatsGood;
import com.eldetec.widgets.CustomBoldTextView;
import com.eldetec.widgets.CustomTextView;
import com.eldetec.widgets.CustomThinTextView;
import com.alderix.LoginScreen;
import com.alderix.R;

import java.util.ArrayList;

public class FullScreenImageAdapter extends PagerAdapter {

	private Activity _activity;
	private ArrayList<WhatsGood> whatsGoodList;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Read once in the constructor from the USER_ID preference, so a later login changes this
	 * value only when a new adapter is built.
	 */
	private String userId;

	// constructor
	public FullScreenImageAdapter(Activity activity,
			ArrayList<WhatsGood> whatsGoodList) {
		this._activity = activity;
		this.whatsGoodList = whatsGoodList;
		userId = Utiities.loadStringPreference(_activity, "USER_ID");
		imageLoader = ImageLoader.getInstance();
		// cacheInMemory keeps decoded bitmaps for revisited pages, and resetViewBeforeLoading
		// clears the ImageView before each load.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.resetViewBeforeLoading(true).build();

	}

	@Override
	public int getCount() {
		return this.whatsGoodList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == ((RelativeLayout) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		// Assigned here, not in the constructor; createView uses this field and is called only
		// from listeners registered after this assignment.
		inflater = (LayoutInflater) _activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View viewLayout = inflater.inflate(R.layout.layout_fullscreen_image,
				container, false);
		ImageView imgDisplay = (ImageView) viewLayout
				.findViewById(R.id.fullscreen_whats_good_dish_imageview);
		final CustomTextView imgNameTxtView = (CustomTextView) viewLayout
				.findViewById(R.id.fullscreen_whats_good_name_textview);
		final CustomThinTextView imgLovedTxtView = (CustomThinTextView) viewLayout
				.findViewById(R.id.fullscreen_whats_good_love_textview);
		final CustomThinTextView imgBookmarkedTxtView = (CustomThinTextView) viewLayout
				.findViewById(R.id.fullscreen_whats_good_bookmark_textview);
		final ImageView imgLove = (ImageView) viewLayout
				.findViewById(R.id.fullscreen_whats_good_love_imageview);
		final ImageView imgBookmark = (ImageView) viewLayout
				.findViewById(R.id.fullscreen_whats_good_bookmark_imageview);

		imgNameTxtView.setText(whatsGoodList.get(position).getWhatsGoodName());
		// Each count gets a fixed suffix, so a bookmarked value of 5 appears as "5 Want to try".
		imgBookmarkedTxtView.setText(whatsGoodList.get(position)
				.getWhatsGoodBookmarked() + " Want to try");
		imgLovedTxtView.setText(whatsGoodList.get(position)
				.getWhatsGoodLoved() + " Love it");
		// The dish's image URL goes in as the url parameter of a resize request with width 400.
		imageLoader.displayImage("http://api.images.example/resize.php?url="
				+ whatsGoodList.get(position).getWhatsGoodImage()
				+ "&width=400", imgDisplay, options);
		// The listeners below read the dish id back from this tag instead of capturing position.
		viewLayout.setTag(whatsGoodList.get(position).getWhatsGoodId());

		imgLove.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				View view = createView(R.drawable.white_heart,
						"LOVED", "Keep loving to get",
						"better suggestions !");
				// The session is checked at tap time, so logging in after the page was built needs
				// no rebuild.
				if (Utiities
						.loadBooleanPreference(_activity, "SESSION_VALID")) {
					// The last argument selects the action; the task also gets the feedback view,
					// both icons, the dish id and userId.
					new LoveBookmarkDishTask(_activity, view, imgLove,
							imgBookmark, viewLayout.getTag().toString(), userId, "love")
							.execute();
				} else {
					Intent intent = new Intent(_activity, LoginScreen.class);
					_activity.startActivity(intent);
				}
			}
		});

		imgBookmark.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				View view = createView(R.drawable.lke_it_pop_white,
						"WANT TO TRY", "You just bookmark", "to try this dish !");
				if (Utiities
						.loadBooleanPreference(_activity, "SESSION_VALID")) {
					new LoveBookmarkDishTask(_activity, view, imgLove,
							imgBookmark, viewLayout.getTag().toString(), userId, "bookmark")
							.execute();
				} else {
					Intent intent = new Intent(_activity, LoginScreen.class);
					_activity.startActivity(intent);
				}
			}
		});

		// ViewPager needs the page added to the container here; the returned view is the key later
		// passed to isViewFromObject and destroyItem.
		container.addView(viewLayout);

		return viewLayout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((RelativeLayout) object);

	}

	private View createView(int imageId, String title, String line1, String line2) {
		// With two-argument inflate, if the activity has a custom_toast_layout view, the layout is
		// attached to it and that parent is returned.
		View layout = inflater.inflate(R.layout.restaurant_loved_toast,
				(ViewGroup) _activity.findViewById(R.id.custom_toast_layout));
		ImageView imgView = (ImageView) layout.findViewById(R.id.toast_imageview);
		CustomBoldTextView titleTxtView = (CustomBoldTextView) layout
				.findViewById(R.id.toast_title_imageview);
		CustomTextView line1TxtView = (CustomTextView) layout
				.findViewById(R.id.toast_line1_imageview);
		CustomTextView line2TxtView = (CustomTextView) layout
				.findViewById(R.id.toast_line2_imageview);
		imgView.setBackgroundResource(imageId);
		titleTxtView.setText(title);
		line1TxtView.setText(line1);
		line2TxtView.setText(line2);
		return layout;
	}
}
