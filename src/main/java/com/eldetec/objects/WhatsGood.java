/*
 * Holds one item's display data as plain fields with getters and setters and no other logic, so
 * each value keeps whatever form its producer gave it. Every scalar value is a String, including
 * loved, bookmarked, status and position, so callers compare text rather than booleans or numbers.
 * The two lists are stored and returned by reference, so a list passed to a setter and the list
 * later returned by its getter are the same object.
 */
package com.eldetec.objects;

import java.util.ArrayList;

public class WhatsGood {

	/**
	 * Every field starts as null, so a getter called before its setter returns null.
	 */
	private String whatsGoodName,whatsGoodImage,whatsGoodId,whatsGoodStickerType,whatsGoodPlaceId,whatsGoodPlaceName,whatsGoodPlaceAddress,whatsGoodPlaceVertical,whatsGoodPlaceCity,whatsGoodServes;
	/**
	 * Time, status, loved, bookmarked and position are kept as text, so any parsing or flag checks
	 * happen in callers.
	 */
	private String whatsGoodTime,whatsGoodStatus,whatsGoodLoved,whatsGoodBookmarked,whatsGoodPosition;
	private ArrayList<String> whatsGoodImageArray,whatsGoodCommentArray;

	public String getWhatsGoodServes() {
		return whatsGoodServes;
	}

	public void setWhatsGoodServes(String whatsGoodServes) {
		this.whatsGoodServes = whatsGoodServes;
	}

	public String getWhatsGoodName() {
		return whatsGoodName;
	}


	public void setWhatsGoodName(String whatsGoodName) {
		this.whatsGoodName = whatsGoodName;
	}


	public String getWhatsGoodImage() {
		return whatsGoodImage;
	}


	public void setWhatsGoodImage(String whatsGoodImage) {
		this.whatsGoodImage = whatsGoodImage;
	}


	public String getWhatsGoodStickerType() {
		return whatsGoodStickerType;
	}


	public void setWhatsGoodStickerType(String whatsGoodStickerType) {
		this.whatsGoodStickerType = whatsGoodStickerType;
	}


	public String getWhatsGoodId() {
		return whatsGoodId;
	}


	public void setWhatsGoodId(String whatsGoodId) {
		this.whatsGoodId = whatsGoodId;
	}


	public String getWhatsGoodPlaceId() {
		return whatsGoodPlaceId;
	}


	public void setWhatsGoodPlaceId(String whatsGoodPlaceId) {
		this.whatsGoodPlaceId = whatsGoodPlaceId;
	}


	public String getWhatsGoodPlaceName() {
		return whatsGoodPlaceName;
	}


	public void setWhatsGoodPlaceName(String whatsGoodPlaceName) {
		this.whatsGoodPlaceName = whatsGoodPlaceName;
	}


	public String getWhatsGoodPlaceAddress() {
		return whatsGoodPlaceAddress;
	}


	public void setWhatsGoodPlaceAddress(String whatsGoodPlaceAddress) {
		this.whatsGoodPlaceAddress = whatsGoodPlaceAddress;
	}


	public String getWhatsGoodPlaceVertical() {
		return whatsGoodPlaceVertical;
	}


	public void setWhatsGoodPlaceVertical(String whatsGoodPlaceVertical) {
		this.whatsGoodPlaceVertical = whatsGoodPlaceVertical;
	}


	public String getWhatsGoodPlaceCity() {
		return whatsGoodPlaceCity;
	}


	public void setWhatsGoodPlaceCity(String whatsGoodPlaceCity) {
		this.whatsGoodPlaceCity = whatsGoodPlaceCity;
	}


	public String getWhatsGoodTime() {
		return whatsGoodTime;
	}


	public void setWhatsGoodTime(String whatsGoodTime) {
		this.whatsGoodTime = whatsGoodTime;
	}


	public String getWhatsGoodStatus() {
		return whatsGoodStatus;
	}


	public void setWhatsGoodStatus(String whatsGoodStatus) {
		this.whatsGoodStatus = whatsGoodStatus;
	}


	public String getWhatsGoodLoved() {
		return whatsGoodLoved;
	}


	public void setWhatsGoodLoved(String whatsGoodLoved) {
		this.whatsGoodLoved = whatsGoodLoved;
	}


	public String getWhatsGoodBookmarked() {
		return whatsGoodBookmarked;
	}


	public void setWhatsGoodBookmarked(String whatsGoodBookmarked) {
		this.whatsGoodBookmarked = whatsGoodBookmarked;
	}


	public ArrayList<String> getWhatsGoodImageArray() {
		return whatsGoodImageArray;
	}


	/**
	 * Keeps the caller's list itself, so later changes the caller makes to that list show up
	 * through the getter.
	 */
	public void setWhatsGoodImageArray(ArrayList<String> whatsGoodImageArray) {
		this.whatsGoodImageArray = whatsGoodImageArray;
	}


	public ArrayList<String> getWhatsGoodCommentArray() {
		return whatsGoodCommentArray;
	}


	public void setWhatsGoodCommentArray(ArrayList<String> whatsGoodCommentArray) {
		this.whatsGoodCommentArray = whatsGoodCommentArray;
	}

	/**
	 * Position is a String, so a caller that needs an index must parse it and handle text that is
	 * not a number.
	 */
	public String getWhatsGoodPosition() {
		return whatsGoodPosition;
	}


	public void setWhatsGoodPosition(String whatsGoodPosition) {
		this.whatsGoodPosition = whatsGoodPosition;
	}


	
	
}
