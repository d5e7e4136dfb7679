/*
 * Describes one city as eight text fields plus a serialization version number, with paired
 * accessors and no validation. Because the class is Serializable, an instance can be written out
 * with Java object serialization and read back.
 */
package com.eldetec.objects;

import java.io.Serializable;

public class City implements Serializable {
	/**
	 * Java serialization compares this number when it reads an instance back; changing it makes
	 * data written under the old value fail to load with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String cityName;
	private String cityTitle;
	private String cityCurrency;
	/**
	 * Selection is a string, not a boolean, so any text is stored as given and callers must
	 * compare it themselves.
	 */
	private String citySelected;
	private String cityCountry;
	private String cityType;
	private String cityVerticals;
	private String cityFlag;
	
	public String getCityFlag() {
		return cityFlag;
	}
	public void setCityFlag(String cityFlag) {
		this.cityFlag = cityFlag;
	}
	public String getCityVerticals() {
		return cityVerticals;
	}
	public void setCityVerticals(String cityVerticals) {
		this.cityVerticals = cityVerticals;
	}
	public String getCityTitle() {
		return cityTitle;
	}
	public void setCityTitle(String cityTitle) {
		this.cityTitle = cityTitle;
	}
	public String getCityCurrency() {
		return cityCurrency;
	}
	public void setCityCurrency(String cityCurrency) {
		this.cityCurrency = cityCurrency;
	}
	public String getCityCountry() {
		return cityCountry;
	}
	public void setCityCountry(String cityCountry) {
		this.cityCountry = cityCountry;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public String getCityType() {
		return cityType;
	}
	public void setCityType(String cityType) {
		this.cityType = cityType;
	}
	public String getCitySelected() {
		return citySelected;
	}
	public void setCitySelected(String citySelected) {
		this.citySelected = citySelected;
	}
	
}
