/*
 * Holds app-wide setup and state. onCreate initialises the ImageLoader singleton with its default
 * configuration before any screen displays images. getTracker creates analytics trackers lazily,
 * one per TrackerName, and the cart list lives here so every screen sees the same instance.
 */
package com.alderix;

import android.app.Application;

import com.eldetec.objects.MenuItem;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;

public class EldeTecApplication extends Application {

	private static final String PROPERTY_ID = "UA-XXXXXXXX-1";

	/** Set by each screen's onResume and onStop. */
	public static boolean isInForeground = false;

	public enum TrackerName {
		APP_TRACKER
	}

	private HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	/** The cart that the menu screen hands on to the invoice and bill screens. */
	private ArrayList<MenuItem> menuItemList = new ArrayList<MenuItem>();

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
	}

	/**
	 * Synchronized so that two first calls for the same key cannot each create a tracker. Every
	 * TrackerName is built with the same PROPERTY_ID.
	 */
	public synchronized Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {
			mTrackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(PROPERTY_ID));
		}
		return mTrackers.get(trackerId);
	}

	public ArrayList<MenuItem> getMenuItemList() {
		return menuItemList;
	}

	/**
	 * Replaces the reference. A screen still holding the old list keeps seeing the old contents.
	 */
	public void setMenuItemList(ArrayList<MenuItem> menuItemList) {
		this.menuItemList = menuItemList;
	}
}
