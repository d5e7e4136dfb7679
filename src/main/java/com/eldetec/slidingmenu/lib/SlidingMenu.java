package com.eldetec.slidingmenu.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Side menu for a screen. attachToActivity moves the activity's content into this view, and the
 * menu set with setMenu lies over that content on the right. The menu stays hidden until toggle()
 * slides it in; it then covers the content except for a strip of the behind offset, which is
 * dimmed. A second menu attached to the same activity wraps the first, so it opens on top of it.
 */
public class SlidingMenu extends FrameLayout {

	/** The menu lies along the right edge. */
	public static final int RIGHT = 1;
	/** attachToActivity wraps the activity's content (below the window decor). */
	public static final int SLIDING_CONTENT = 1;
	/** Touches on the content never close the menu; it opens and closes only through code. */
	public static final int TOUCHMODE_NONE = 2;

	private static final int ANIMATION_DURATION = 250;

	private final FrameLayout contentHolder;
	private final View shadeView;
	private final FrameLayout menuHolder;
	private boolean isMenuShowing;

	public SlidingMenu(Context context) {
		super(context);
		contentHolder = new FrameLayout(context);
		addView(contentHolder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// The shade covers the content while the menu shows, so the content cannot be used
		// through the uncovered strip.
		shadeView = new View(context);
		shadeView.setBackgroundColor(0x66000000);
		shadeView.setVisibility(GONE);
		shadeView.setClickable(true);
		addView(shadeView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		menuHolder = new FrameLayout(context);
		menuHolder.setBackgroundColor(Color.WHITE);
		// Clickable, so touches on empty parts of the menu do not reach the content below.
		menuHolder.setClickable(true);
		menuHolder.setVisibility(GONE);
		addView(menuHolder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Moves the activity's content views into this view and puts this view in their place. The
	 * activity must have called setContentView before.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		while (contentParent.getChildCount() > 0) {
			View child = contentParent.getChildAt(0);
			ViewGroup.LayoutParams params = child.getLayoutParams();
			contentParent.removeViewAt(0);
			contentHolder.addView(child, params);
		}
		contentParent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Inflates the layout as the menu, replacing any earlier one. Its views can then be found
	 * with findViewById on this menu.
	 */
	public void setMenu(int layoutResId) {
		menuHolder.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, menuHolder, true);
	}

	/** Every screen asks for RIGHT, where the menu lies. */
	public void setMode(int mode) {
	}

	/** Every screen asks for TOUCHMODE_NONE, so only code opens and closes the menu. */
	public void setTouchModeAbove(int touchModeAbove) {
	}

	/**
	 * The width of content left uncovered beside the open menu, from a dimension resource.
	 */
	public void setBehindOffsetRes(int resId) {
		((LayoutParams) menuHolder.getLayoutParams()).leftMargin = getResources().getDimensionPixelSize(resId);
		menuHolder.requestLayout();
	}

	public boolean isMenuShowing() {
		return isMenuShowing;
	}

	/**
	 * Slides the menu in when it is hidden and out when it shows.
	 */
	public void toggle() {
		isMenuShowing = !isMenuShowing;
		menuHolder.animate().cancel();
		float hiddenX = menuHolder.getWidth();
		if (isMenuShowing) {
			shadeView.setVisibility(VISIBLE);
			menuHolder.setVisibility(VISIBLE);
			if (menuHolder.getWidth() == 0) {
				// Not laid out yet: there is nothing to slide, it just shows.
				menuHolder.setTranslationX(0);
				return;
			}
			menuHolder.setTranslationX(hiddenX);
			menuHolder.animate().translationX(0).setDuration(ANIMATION_DURATION).setListener(null);
		} else {
			shadeView.setVisibility(GONE);
			if (menuHolder.getWidth() == 0) {
				menuHolder.setVisibility(GONE);
				return;
			}
			menuHolder.animate().translationX(hiddenX).setDuration(ANIMATION_DURATION)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							// A toggle back during the slide leaves the menu showing.
							if (!isMenuShowing) {
								menuHolder.setVisibility(GONE);
							}
						}
					});
		}
	}
}
