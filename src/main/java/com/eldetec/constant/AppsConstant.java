/*
 * Holds app-wide values: shared screen state, grid layout settings, and where a photo is saved on
 * external storage.
 */
package com.eldetec.constant;

import android.os.Environment;

public class AppsConstant {
	/**
	 * These are non-final statics, so any screen may overwrite them and others read the latest
	 * value.
	 */
	public static String profile = "home";
	
	public static String verticalTitle = "";
	public static String verticalId = "";

	public static final int NUM_OF_COLUMNS = 3;

	/**
	 * Gridview Padding
	 * */
	public static final int GRID_PADDING = 8;

	/**
	 * Path to Photo Folder
	 * */
	public static final String PHOTO_FOLDER_PATH = Environment
			.getExternalStorageDirectory() + "/guideapp/";

	public static String IMAGE_NAME = "guideapp.jpg";
	public static final String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";

}
