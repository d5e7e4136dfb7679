/*
 * Holds the server addresses the app calls. Every field is a non-final static String, so any code
 * can reassign an address at runtime and later reads see the new value. Many fields hold the same
 * base address, but each is a separate field, so changing one leaves the others as they are.
 */
package com.eldetec.constant;

public class UrlConstants {
	
	public static String GET_CITY_NAMES = "https://api4.guideapp.example/city/selectCity/";
	public static String LOGIN_API = "https://api1.guideapp.example/api_base/authenticate/";
	public static String FACEBOOK_LOGIN_API = "https://api4.guideapp.example/profile/getFacebookDetails/";
	/**
	 * This and FACEBOOK_SIGN_UP_API end with an open email query parameter, so the address is
	 * concatenated directly after them. It must be URL-encoded, or a plus sign in it reads as a
	 * space.
	 */
	public static String SIGN_UP_API = "https://www.guideapp.example/auth/createnewuser/?email=";
	public static String FACEBOOK_SIGN_UP_API = "https://api1.guideapp.example/api_base/createFacebookUser?email=";
	public static String NEAR_BY_PLACES_API = "https://api1.guideapp.example/api_local/";
	/**
	 * Unlike the other local endpoints, this one points to a different host.
	 */
	public static String SEARCH_API = "https://sandbox.guideapp.example/api_local/";
	public static String EVENTS_API = "https://api1.guideapp.example/api_local/";
	public static String GUIDE_API = "https://api1.guideapp.example/api_local/";
	public static String DEALS_API = "https://api1.guideapp.example/api_local/";
	public static String RECOMENDATION_API = "https://api1.guideapp.example/api_local/";
	public static String EVENTS_DETAILS = "https://api1.guideapp.example/api_local/";
	public static String GUIDE_DETAILS = "https://api1.guideapp.example/api_local/";
	public static String RESTAURANT_DETAILS_API ="https://api1.guideapp.example/api_local/";
	public static String RESTAURANT_SPECIALITY_API = "https://api1.guideapp.example/api_local/";
	public static String GUIDE_FOLLOWING_API = "https://api1.guideapp.example/api_local/";
	public static String EVENT_LOCATION_API = "https://api1.guideapp.example/api_local/";
	public static String SEARCH_VALUES_API = "https://api1.guideapp.example/api_local/";
	public static String OUTLET_SPECIALITY_API = "https://api1.guideapp.example/api_local/";
	public static String POPULAR_DISHES_API = "https://api1.guideapp.example/api_local/";
	public static String POPULAR_DISHES_SEARCH_API = "https://api1.guideapp.example/api_local/";
	public static String SPECIALITY_ZOOT_API = "https://api1.guideapp.example/api_local/";
	public static String UPLOAD_IMAGE_API = "https://api1.guideapp.example/api_local/";
	public static String OUTLET_IMAGE_API = "https://api1.guideapp.example/api_local/";
	public static String USER_ZOOT_INFO = "https://api1.guideapp.example/api_base/userAssets/";
	public static String EDIT_USER_PROFILE = "https://api1.guideapp.example/api_base/updateDetails/";

	// Server-side image resize endpoint; the image URL is appended.
	public static String IMAGE_RESIZE_URL = "http://api1.guideapp.example/resize.php?url=";
}
