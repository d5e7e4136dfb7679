/*
 * Holds one address as seven independent text fields, read and written only through paired getters
 * and setters, with no validation and no checks between fields. Every field starts null until its
 * setter runs.
 */
package com.eldetec.objects;

public class Address {
	private String addressId;
	private String addressFull;
	private String addressRegion;
	private String addressLandmark;
	private String addressType;
	/**
	 * Coordinates are kept as text, so no numeric range is checked; any text, including
	 * non-numeric text, is stored and returned unchanged, and callers must parse it themselves.
	 */
	private String addressLattitude;
	private String addressLongitude;
	
	
	public String getAddressId() {
		return addressId;
	}
	/**
	 * Setters overwrite the field with no null check, so passing null clears a value set earlier.
	 */
	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}
	public String getAddressFull() {
		return addressFull;
	}
	public void setAddressFull(String addressFull) {
		this.addressFull = addressFull;
	}
	public String getAddressRegion() {
		return addressRegion;
	}
	public void setAddressRegion(String addressRegion) {
		this.addressRegion = addressRegion;
	}
	public String getAddressLandmark() {
		return addressLandmark;
	}
	public void setAddressLandmark(String addressLandmark) {
		this.addressLandmark = addressLandmark;
	}
	public String getAddressType() {
		return addressType;
	}
	public void setAddressType(String addressType) {
		this.addressType = addressType;
	}
	public String getAddressLattitude() {
		return addressLattitude;
	}
	public void setAddressLattitude(String addressLattitude) {
		this.addressLattitude = addressLattitude;
	}
	public String getAddressLongitude() {
		return addressLongitude;
	}
	public void setAddressLongitude(String addressLongitude) {
		this.addressLongitude = addressLongitude;
	}

	
}
