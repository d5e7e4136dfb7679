/*
 * Carries one activity's name, type, image, place, time and rating, together with the vertical it
 * belongs to, as plain text fields set and read through accessor pairs. Nothing links the fields
 * to one another. Setting a place ID does not fill in the place name, and setting a vertical ID
 * leaves the vertical name and city untouched, so a caller must set each field it needs.
 */
package com.eldetec.objects;

public class AppActivity {
	private String appActivityName;
	private String appActivityType;
	private String appActivityImage;
	private String appActivityPlaceId;
	/**
	 * Time is stored as text in whatever format the caller supplies; no parsing or time zone
	 * handling happens here.
	 */
	private String appActivityTime;
	private String appActivityPlace;
	/**
	 * The rating is text rather than a number, so no range is enforced, and any sorting or
	 * averaging needs the caller to parse it first.
	 */
	private String appActivityRating;
	private String appVerticalId;
	private String appVerticalName;
	private String appVerticalCity;

	
	
	public String getAppActivityRating() {
		return appActivityRating;
	}
	public void setAppActivityRating(String appActivityRating) {
		this.appActivityRating = appActivityRating;
	}
	public String getAppActivityTime() {
		return appActivityTime;
	}
	public void setAppActivityTime(String appActivityTime) {
		this.appActivityTime = appActivityTime;
	}
	public String getAppActivityImage() {
		return appActivityImage;
	}
	public String getAppVerticalId() {
		return appVerticalId;
	}
	public void setAppVerticalId(String appVerticalId) {
		this.appVerticalId = appVerticalId;
	}
	public String getAppVerticalName() {
		return appVerticalName;
	}
	public void setAppVerticalName(String appVerticalName) {
		this.appVerticalName = appVerticalName;
	}
	public String getAppVerticalCity() {
		return appVerticalCity;
	}
	public void setAppVerticalCity(String appVerticalCity) {
		this.appVerticalCity = appVerticalCity;
	}
	public String getAppActivityPlaceId() {
		return appActivityPlaceId;
	}
	public void setAppActivityPlaceId(String appActivityPlaceId) {
		this.appActivityPlaceId = appActivityPlaceId;
	}
	public void setAppActivityImage(String appActivityImage) {
		this.appActivityImage = appActivityImage;
	}
	public String getAppActivityName() {
		return appActivityName;
	}
	public void setAppActivityName(String appActivityName) {
		this.appActivityName = appActivityName;
	}
	public String getAppActivityPlace() {
		return appActivityPlace;
	}
	public void setAppActivityPlace(String appActivityPlace) {
		this.appActivityPlace = appActivityPlace;
	}
	public String getAppActivityType() {
		return appActivityType;
	}
	public void setAppActivityType(String appActivityType) {
		this.appActivityType = appActivityType;
	}
	
	
	
}
