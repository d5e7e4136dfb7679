package com.eldetec.constant;

public class UrlConstants {
	
	public static String GET_CITY_NAMES = "http://api4.guideapp.example/city/selectCity/";
	public static String LOGIN_API = "http://api1.guideapp.example/api_base/authenticate/";
	public static String FACEBOOK_LOGIN_API = "http://api4.guideapp.example/profile/getFacebookDetails/";
	public static String SIGN_UP_API = "http://www.guideapp.example/auth/createnewuser/?email=";
	public static String FACEBOOK_SIGN_UP_API = "http://api1.guideapp.example/api_base/createFacebookUser?email=";
	public static String NEAR_BY_PLACES_API = "http://api1.guideapp.example/api_local/";
	public static String SEARCH_API = "http://sandbox.guideapp.example/api_local/";
	public static String EVENTS_API = "http://api1.guideapp.example/api_local/";
	public static String GUIDE_API = "http://api1.guideapp.example/api_local/";
	public static String DEALS_API = "http://api1.guideapp.example/api_local/";
	public static String RECOMENDATION_API = "http://api1.guideapp.example/api_local/";
	public static String EVENTS_DETAILS = "http://api1.guideapp.example/api_local/";
	public static String GUIDE_DETAILS = "http://api1.guideapp.example/api_local/";
	public static String RESTAURANT_DETAILS_API ="http://api1.guideapp.example/api_local/";
	public static String RESTAURANT_SPECIALITY_API = "http://api1.guideapp.example/api_local/";
	public static String GUIDE_FOLLOWING_API = "http://api1.guideapp.example/api_local/";
	public static String EVENT_LOCATION_API = "http://api1.guideapp.example/api_local/";
	public static String SEARCH_VALUES_API = "http://api1.guideapp.example/api_local/";
	public static String OUTLET_SPECIALITY_API = "http://api1.guideapp.example/api_local/";
	public static String POPULAR_DISHES_API = "http://api1.guideapp.example/api_local/";
	public static String POPULAR_DISHES_SEARCH_API = "http://api1.guideapp.example/api_local/";
	public static String SPECIALITY_ZOOT_API = "http://api1.guideapp.example/api_local/";
	public static String UPLOAD_IMAGE_API = "http://api1.guideapp.example/api_local/";
	public static String OUTLET_IMAGE_API = "http://api1.guideapp.example/api_local/";
	public static String USER_ZOOT_INFO = "http://api1.guideapp.example/api_base/userAssets/";
	public static String EDIT_USER_PROFILE = "http://api1.guideapp.example/api_base/updateDetails/";

	// Server-side image resize endpoint; the image URL is appended.
	public static String IMAGE_RESIZE_URL = "http://api1.guideapp.example/resize.php?url=";
}
