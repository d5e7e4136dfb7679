/*
 * Holds one record of about forty text values as a mutable JavaBean-style object, with one private
 * String field per value and a public getter and setter pair for each. No member computes, parses,
 * validates or cross-checks anything: every getter returns exactly the reference its setter last
 * stored, and every field is null until its setter runs. Instances are filled field by field after
 * construction, so the setters may be called in any order and repeatedly, with the last call
 * winning.
 */
package com.eldetec.objects;

/**
 * No constructor is declared, so only the implicit no-argument one exists and a new instance has
 * every field null; equals and hashCode come from Object, so two instances holding identical
 * values still compare as different and do not collapse as duplicates in a HashSet.
 */
public class OEG {

  /**
   * Every field is a String, including values whose names suggest numbers, coordinates, flags or
   * colours; nothing here enforces a format, so null, empty and malformed text are all stored as
   * given.
   */
  private String oegId;
  private String oegTitle;
  private String oegImage;
  private String oegDescription;
  private String oegType;
  private String oegLocation;
  private String oegCatagory;
  private String oegPlaceId;
  private String oegPlaceName;
  private String oegPlaceAddress;
  private String oegPlaceSubZone;
  private String oegPlaceZone;
  /**
   * Distance and rating stay text, so callers that sort or compare them must parse first: as
   * Strings, "10" sorts before "9" because comparison goes character by character.
   */
  private String oegPlaceDistance;
  private String oegPlaceRating;
  private String oegPlaceCuisines;
  /**
   * The latitude and longitude pair is kept as two independent strings; nothing checks that both
   * are set or that either parses as a number.
   */
  private String oegPlaceLattitude;
  private String oegPlaceLongitude;
  /**
   * oegPlaceVertical and oegPlaceVerticalId are separate fields with separate setters, so setting
   * one leaves the other unchanged and the two can disagree.
   */
  private String oegPlaceVertical;
  private String oegPhone;
  private String oegPhotos;
  private String oegDate;
  private String oegTime;
  private String oegCover;
  /**
   * Like the other count and point fields, this is not an integer, so arithmetic on it needs
   * parsing by the caller, with a fallback for null or non-numeric text.
   */
  private String oegGoingCount;
  private String oegDiscount;
  private String oegLink;
  private String oegBasicType;
  private String oegStatus;
  private String oegBoxColor;
  private String oegLineColor;
  private String oegCreditPoints;
  private String oegTotalPoints;
  /**
   * This is a String rather than a boolean, so a caller testing it must decide which text counts
   * as active and how to treat null.
   */
  private String oegLoyaltyActive;
  private String oegMembers;
  private String oegsTerms;
  /**
   * Day types and day values are two unrelated strings as far as this class goes; any pairing
   * between entries of the two is left to the code that fills and reads them.
   */
  private String oegDayTypes;
  private String oegDayValues;
  /**
   * Card rate, save, value and pay are four independent strings; nothing here derives one from
   * another, so if they must agree the code that fills them has to write consistent values.
   */
  private String oegCardRate;
  private String oegSave;
  private String oegValue;
  private String oegPay;
  private String oegPlaceVerticalId;
  

  /**
   * Each getter returns the stored reference directly; String is immutable, so a caller cannot
   * change this object's state through a returned value.
   */
  public String getOegId() {
    return oegId;
  }
  /**
   * Each setter assigns its argument without checks, so passing null clears the value.
   */
  public void setOegId(String oegId) {
    this.oegId = oegId;
  }
  public String getOegTitle() {
    return oegTitle;
  }
  public void setOegTitle(String oegTitle) {
    this.oegTitle = oegTitle;
  }
  public String getOegImage() {
    return oegImage;
  }
  public void setOegImage(String oegImage) {
    this.oegImage = oegImage;
  }
  public String getOegDescription() {
    return oegDescription;
  }
  public void setOegDescription(String oegDescription) {
    this.oegDescription = oegDescription;
  }
  public String getOegType() {
    return oegType;
  }
  public void setOegType(String oegType) {
    this.oegType = oegType;
  }
  public String getOegLocation() {
    return oegLocation;
  }
  public void setOegLocation(String oegLocation) {
    this.oegLocation = oegLocation;
  }
  public String getOegCatagory() {
    return oegCatagory;
  }
  public void setOegCatagory(String oegCatagory) {
    this.oegCatagory = oegCatagory;
  }
  public String getOegPlaceId() {
    return oegPlaceId;
  }
  public void setOegPlaceId(String oegPlaceId) {
    this.oegPlaceId = oegPlaceId;
  }
  public String getOegPlaceName() {
    return oegPlaceName;
  }
  public void setOegPlaceName(String oegPlaceName) {
    this.oegPlaceName = oegPlaceName;
  }
  public String getOegPlaceAddress() {
    return oegPlaceAddress;
  }
  public void setOegPlaceAddress(String oegPlaceAddress) {
    this.oegPlaceAddress = oegPlaceAddress;
  }
  public String getOegPlaceSubZone() {
    return oegPlaceSubZone;
  }
  public void setOegPlaceSubZone(String oegPlaceSubZone) {
    this.oegPlaceSubZone = oegPlaceSubZone;
  }
  public String getOegPlaceZone() {
    return oegPlaceZone;
  }
  public void setOegPlaceZone(String oegPlaceZone) {
    this.oegPlaceZone = oegPlaceZone;
  }
  public String getOegPlaceDistance() {
    return oegPlaceDistance;
  }
  public void setOegPlaceDistance(String oegPlaceDistance) {
    this.oegPlaceDistance = oegPlaceDistance;
  }
  public String getOegPlaceRating() {
    return oegPlaceRating;
  }
  public void setOegPlaceRating(String oegPlaceRating) {
    this.oegPlaceRating = oegPlaceRating;
  }
  public String getOegPlaceCuisines() {
    return oegPlaceCuisines;
  }
  public void setOegPlaceCuisines(String oegPlaceCuisines) {
    this.oegPlaceCuisines = oegPlaceCuisines;
  }
  public String getOegPlaceLattitude() {
    return oegPlaceLattitude;
  }
  public void setOegPlaceLattitude(String oegPlaceLattitude) {
    this.oegPlaceLattitude = oegPlaceLattitude;
  }
  public String getOegPlaceLongitude() {
    return oegPlaceLongitude;
  }
  public void setOegPlaceLongitude(String oegPlaceLongitude) {
    this.oegPlaceLongitude = oegPlaceLongitude;
  }
  public String getOegPlaceVertical() {
    return oegPlaceVertical;
  }
  public void setOegPlaceVertical(String oegPlaceVertical) {
    this.oegPlaceVertical = oegPlaceVertical;
  }
  public String getOegPhone() {
    return oegPhone;
  }
  public void setOegPhone(String oegPhone) {
    this.oegPhone = oegPhone;
  }
  public String getOegPhotos() {
    return oegPhotos;
  }
  public void setOegPhotos(String oegPhotos) {
    this.oegPhotos = oegPhotos;
  }
  public String getOegDate() {
    return oegDate;
  }
  public void setOegDate(String oegDate) {
    this.oegDate = oegDate;
  }
  public String getOegTime() {
    return oegTime;
  }
  public void setOegTime(String oegTime) {
    this.oegTime = oegTime;
  }
  public String getOegCover() {
    return oegCover;
  }
  public void setOegCover(String oegCover) {
    this.oegCover = oegCover;
  }
  public String getOegGoingCount() {
    return oegGoingCount;
  }
  public void setOegGoingCount(String oegGoingCount) {
    this.oegGoingCount = oegGoingCount;
  }
  public String getOegDiscount() {
    return oegDiscount;
  }
  public void setOegDiscount(String oegDiscount) {
    this.oegDiscount = oegDiscount;
  }
  public String getOegLink() {
    return oegLink;
  }
  public void setOegLink(String oegLink) {
    this.oegLink = oegLink;
  }
  public String getOegBasicType() {
    return oegBasicType;
  }
  public void setOegBasicType(String oegBasicType) {
    this.oegBasicType = oegBasicType;
  }
  public String getOegStatus() {
    return oegStatus;
  }
  public void setOegStatus(String oegStatus) {
    this.oegStatus = oegStatus;
  }
  public String getOegBoxColor() {
    return oegBoxColor;
  }
  public void setOegBoxColor(String oegBoxColor) {
    this.oegBoxColor = oegBoxColor;
  }
  public String getOegLineColor() {
    return oegLineColor;
  }
  public void setOegLineColor(String oegLineColor) {
    this.oegLineColor = oegLineColor;
  }
  public String getOegCreditPoints() {
    return oegCreditPoints;
  }
  public void setOegCreditPoints(String oegCreditPoints) {
    this.oegCreditPoints = oegCreditPoints;
  }
  public String getOegTotalPoints() {
    return oegTotalPoints;
  }
  public void setOegTotalPoints(String oegTotalPoints) {
    this.oegTotalPoints = oegTotalPoints;
  }
  public String getOegLoyaltyActive() {
    return oegLoyaltyActive;
  }
  public void setOegLoyaltyActive(String oegLoyaltyActive) {
    this.oegLoyaltyActive = oegLoyaltyActive;
  }
  public String getOegMembers() {
    return oegMembers;
  }
  public void setOegMembers(String oegMembers) {
    this.oegMembers = oegMembers;
  }
  /**
   * Under the JavaBeans naming these accessors follow, the property name comes from the method
   * name, here oegsTerms, so anything binding by property name must use this exact spelling.
   */
  public String getOegsTerms() {
    return oegsTerms;
  }
  public void setOegsTerms(String oegsTerms) {
    this.oegsTerms = oegsTerms;
  }
  public String getOegDayTypes() {
    return oegDayTypes;
  }
  public void setOegDayTypes(String oegDayTypes) {
    this.oegDayTypes = oegDayTypes;
  }
  public String getOegDayValues() {
    return oegDayValues;
  }
  public void setOegDayValues(String oegDayValues) {
    this.oegDayValues = oegDayValues;
  }
  public String getOegCardRate() {
    return oegCardRate;
  }
  public void setOegCardRate(String oegCardRate) {
    this.oegCardRate = oegCardRate;
  }
  public String getOegSave() {
    return oegSave;
  }
  public void setOegSave(String oegSave) {
    this.oegSave = oegSave;
  }
  public String getOegValue() {
    return oegValue;
  }
  public void setOegValue(String oegValue) {
    this.oegValue = oegValue;
  }
  public String getOegPay() {
    return oegPay;
  }
  public void setOegPay(String oegPay) {
    this.oegPay = oegPay;
  }
  public String getOegPlaceVerticalId() {
    return oegPlaceVerticalId;
  }
  public void setOegPlaceVerticalId(String oegPlaceVerticalId) {
    this.oegPlaceVerticalId = oegPlaceVerticalId;
  }
  
  
  

}
