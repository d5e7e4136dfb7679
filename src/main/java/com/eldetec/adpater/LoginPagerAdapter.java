/*
 * Supplies the pages of an introduction pager, one page per title string in infoList. Each page's
 * image and description are chosen by comparing its title, ignoring case, against four fixed
 * titles. The title itself is shown exactly as given.
 */
package com.eldetec.adpater;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eldetec.widgets.CustomBoldTextView;
import com.eldetec.widgets.CustomTextView;
import com.alderix.R;

import java.util.ArrayList;

public class LoginPagerAdapter extends PagerAdapter {

	private Activity _activity;
	private ArrayList<String> infoList;
	private LayoutInflater inflater;

	// constructor
	public LoginPagerAdapter(Activity activity, ArrayList<String> infoList) {
		this._activity = activity;
		this.infoList = infoList;

	}

	@Override
	public int getCount() {
		return this.infoList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so the key object and the view are the
		// same instance.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		inflater = (LayoutInflater) _activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View viewLayout = inflater.inflate(R.layout.login_screen_info_layout,
				container, false);
		ImageView imgDisplay = (ImageView) viewLayout
				.findViewById(R.id.login_screen_info_imageview);
		CustomBoldTextView infoTitleTxtView = (CustomBoldTextView) viewLayout
				.findViewById(R.id.login_screen_info_title_textview);
		CustomTextView infoDescTxtView = (CustomTextView) viewLayout
				.findViewById(R.id.login_screen_info_desc_textview);

		// For a matching title, both text views are made visible and filled. A title that matches
		// none of the four branches keeps the image and texts as the layout defines them. For
		// example, "its done" still reaches the last branch, since case is ignored.
		if (infoList.get(position).equalsIgnoreCase("CHAT AND GET THINGS DONE")) {
			imgDisplay.setImageResource(R.drawable.login_info_chat_image);
			infoTitleTxtView.setVisibility(View.VISIBLE);
			infoDescTxtView.setVisibility(View.VISIBLE);
			infoTitleTxtView.setText(infoList.get(position));
			infoDescTxtView
					.setText("Chat with any local business or service provider and get things done.");
		}

		else if (infoList.get(position)
				.equalsIgnoreCase("SELECT SERVICE/PLACE/STORE")) {
			imgDisplay.setImageResource(R.drawable.login_info_search_image);
			infoTitleTxtView.setVisibility(View.VISIBLE);
			infoDescTxtView.setVisibility(View.VISIBLE);
			infoTitleTxtView.setText(infoList.get(position));
			infoDescTxtView
					.setText("Select local business or service from our list of verticals.");
		}

		else if (infoList.get(position).equalsIgnoreCase("CHAT WITH US")) {
			imgDisplay.setImageResource(R.drawable.login_info_start_image);
			infoTitleTxtView.setVisibility(View.VISIBLE);
			infoDescTxtView.setVisibility(View.VISIBLE);
			infoTitleTxtView.setText(infoList.get(position));
			infoDescTxtView
					.setText("Ask your queries and get response within few minutes.");
		}

		else if (infoList.get(position).equalsIgnoreCase("ITS DONE")) {
			imgDisplay.setImageResource(R.drawable.login_info_done_image);
			infoTitleTxtView.setVisibility(View.VISIBLE);
			infoDescTxtView.setVisibility(View.VISIBLE);
			infoTitleTxtView.setText(infoList.get(position));
			infoDescTxtView
					.setText("Order food, make reservation, book appointment, household service and much more.");
		}

		// The page must be in the container before it is returned, so ViewPager can display it.
		container.addView(viewLayout);

		return viewLayout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the same view that instantiateItem added for this position.
		container.removeView((View) object);

	}
}
