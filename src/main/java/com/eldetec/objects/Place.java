/*
 * Holds the attributes of one place as a mutable bean with no constructor beyond Java's default.
 * Each private field has its own getter and setter, which store and return values as given, with
 * no validation, conversion or derived values. Most values are Strings, including ones whose names
 * suggest numbers, coordinates, counts or yes/no values, so any parsing or arithmetic happens in
 * callers. Two boolean fields start false. Two ArrayList fields, of OEG and of Timings, start null
 * and are shared by reference with whoever sets or reads them. Setters may be called in any order,
 * and each one overwrites the previous value without checks.
 */
package com.eldetec.objects;

import java.util.ArrayList;

public class Place {

    /**
     * Kept as a String, so this identifier is compared and passed around as text. It is null until
     * setPlaceId runs, since no constructor fills it.
     */
    private String placeId;

    /**
     * A second identifier held apart from placeId. Nothing here links the two, so setting one
     * leaves the other unchanged.
     */
    private String placeWegoId;

    private String placeName;

    /**
     * placeSubZone, placeZone and placeCity are independent Strings. Nothing here checks that a
     * sub-zone belongs to the zone or city set beside it.
     */
    private String placeSubZone;

    private String placeZone;

    private String placeCity;

    /**
     * Coordinates are stored as text, not double. A caller that needs a number must parse them and
     * handle null, empty or malformed values itself.
     */
    private String placeLattitude;

    private String placeLongitude;

    /**
     * Stored as given, not computed from placeLattitude and placeLongitude. Nothing here
     * recalculates it when the coordinates change.
     */
    private String placeDistance;

    private String placeAddress;

    /**
     * A count held as a String with no arithmetic in this class. For example, "12" stays "12", and
     * an empty string is accepted just the same.
     */
    private String placeVoteCount;

    /**
     * Values whose names read as yes or no, such as this one, placeBeerPint, placeBuffet and
     * placeSundayBrunch, are Strings rather than booleans. Their encoding is whatever text the
     * setter receives.
     */
    private String placeCardAccepted;

    private String placeImage;

    /**
     * A single text value that is independent of timingList. Setting either one does not touch the
     * other.
     */
    private String placeTimings;

    /**
     * Held as text, so a currency sign or range in the value survives, but no numeric comparison
     * is possible without parsing.
     */
    private String placeCostValue;

    /**
     * placeCatagories and placeCusines each hold one String, so any list packed inside them stays
     * unsplit here.
     */
    private String placeCatagories;

    private String placeCusines;

    private String placeType;

    private String placeBeerPint;

    private String placeBuffet;

    private String placeSundayBrunch;

    private String placeCheckIn;

    /**
     * One of three rating texts, with placeRatingLine and placeRating. None is derived from
     * another, so each must be set on its own.
     */
    private String placeBigRating;

    private String placeRatingLine;

    private String placeHappyHours;

    /**
     * placePopularservices and placeOtherservices are separate Strings. Nothing moves an entry
     * from one to the other or removes duplicates between them.
     */
    private String placePopularservices;

    private String placeOtherservices;

    private String placeRating;

    private String placeReview;

    private String placeAmenities;

    private String placeFeatures;

    private String placeRoomType;

    private String placeRoomValues;

    /**
     * One free-text value. No length limit or trimming is applied.
     */
    private String placeInformation;

    /**
     * The four link fields hold whatever text is given. Nothing here checks that they are well
     * formed.
     */
    private String placeFacebookLink;

    private String placeTwitterLink;

    private String placeWebsiteLink;

    private String placeEmailLink;

    private String placeCheckinTiming;

    private String placeFoodServes;

    /**
     * placeLoved and placeBookMarked are Strings rather than booleans, so a caller that toggles
     * them must write back the exact text its readers expect.
     */
    private String placeLoved;

    private String placeBookMarked;

    /**
     * Holds the caller's ArrayList reference directly. It starts null, so getGuideList returns
     * null until setGuideList has run, and later changes to that list show through this object.
     */
    private ArrayList<OEG> guideList;

    private String placeWhatsGoodId;

    private String placeWhatsGoodName;

    /**
     * The count fields for menu, call, event and photo are Strings. None is updated when lists
     * elsewhere grow or shrink.
     */
    private String placeMenuCount;

    private String placeCallCount;

    private String placeEventCount;

    private String placePhotoCount;

    /**
     * Each star level from 5 down to 1 has a count and a share field, ten Strings in all. Nothing
     * here sums them or checks them against each other or against placeVoteCount. For example,
     * shares "60" and "40" are stored exactly as given.
     */
    private String place5StarCount;

    private String place5StarShare;

    private String place4StarCount;

    private String place4StarShare;

    private String place3StarCount;

    private String place3StarShare;

    private String place2StarCount;

    private String place2StarShare;

    private String place1StarCount;

    private String place1StarShare;

    /**
     * One of only two primitive fields. It starts false rather than null, so
     * isPlaceOnlineOrderDiscount returns false until it is set to true.
     */
    private boolean placeOnlineOrderDiscount;

    /**
     * Also starts false. It is not tied to the String field placeBookTable, so setting either one
     * leaves the other unchanged.
     */
    private boolean placeBookingDiscount;

    /**
     * Kept as a String, unlike the two boolean fields above, and separate from placeOnlineOrder.
     * The class does not keep the two in step.
     */
    private String placeOnlineOrderAvailable;

    private String placeDeliveryTime;

    private String placeDealCount;

    /**
     * Amounts and times here are text with no unit or numeric check, so "0" and "" are both stored
     * unchanged.
     */
    private String placeMinAmount;

    /**
     * The six reward fields are set independently. For example, placeRewardTotalPoints is not
     * computed from placeRewardCreditPoints.
     */
    private String placeRewardStatus;

    private String placeRewardMembers;

    private String placeRewardOffer;

    private String placeRewardRegistered;

    private String placeRewardTotalPoints;

    private String placeRewardCreditPoints;

    /**
     * A String keeps a leading zero or a plus sign that a numeric type would drop.
     */
    private String placeContactNumber;

    private String placeOnlineOrder;

    private String placeBookTable;

    private String placeGuideName;

    /**
     * Shared by reference like guideList. Each Timings in it carries its own Price list, so a
     * Place reaches prices only through this list.
     */
    private ArrayList<Timings> timingList;

    /**
     * Boolean getters use the is prefix, the JavaBeans convention for primitive boolean
     * properties. Every other property here uses get.
     */
    public boolean isPlaceOnlineOrderDiscount() {
        return placeOnlineOrderDiscount;
    }

    /**
     * Overwrites the flag unconditionally. There is no event or side effect on other fields.
     */
    public void setPlaceOnlineOrderDiscount(boolean placeOnlineOrderDiscount) {
        this.placeOnlineOrderDiscount = placeOnlineOrderDiscount;
    }

    public boolean isPlaceBookingDiscount() {
        return placeBookingDiscount;
    }

    public void setPlaceBookingDiscount(boolean placeBookingDiscount) {
        this.placeBookingDiscount = placeBookingDiscount;
    }

    public String getPlaceOnlineOrderAvailable() {
        return placeOnlineOrderAvailable;
    }

    public void setPlaceOnlineOrderAvailable(String placeOnlineOrderAvailable) {
        this.placeOnlineOrderAvailable = placeOnlineOrderAvailable;
    }

    public String getPlaceType() {
        return placeType;
    }

    public void setPlaceType(String placeType) {
        this.placeType = placeType;
    }

    public String getPlaceOnlineOrder() {
        return placeOnlineOrder;
    }

    public void setPlaceOnlineOrder(String placeOnlineOrder) {
        this.placeOnlineOrder = placeOnlineOrder;
    }

    public String getPlaceBookTable() {
        return placeBookTable;
    }

    public void setPlaceBookTable(String placeBookTable) {
        this.placeBookTable = placeBookTable;
    }

    public String getPlaceMinAmount() {
        return placeMinAmount;
    }

    public void setPlaceMinAmount(String placeMinAmount) {
        this.placeMinAmount = placeMinAmount;
    }

    public String getPlaceDeliveryTime() {
        return placeDeliveryTime;
    }

    public void setPlaceDeliveryTime(String placeDeliveryTime) {
        this.placeDeliveryTime = placeDeliveryTime;
    }

    public String getPlaceDealCount() {
        return placeDealCount;
    }

    public void setPlaceDealCount(String placeDealCount) {
        this.placeDealCount = placeDealCount;
    }

    public String getPlaceRewardStatus() {
        return placeRewardStatus;
    }

    public void setPlaceRewardStatus(String placeRewardStatus) {
        this.placeRewardStatus = placeRewardStatus;
    }

    public String getPlaceRewardMembers() {
        return placeRewardMembers;
    }

    public void setPlaceRewardMembers(String placeRewardMembers) {
        this.placeRewardMembers = placeRewardMembers;
    }

    public String getPlaceRewardOffer() {
        return placeRewardOffer;
    }

    public void setPlaceRewardOffer(String placeRewardOffer) {
        this.placeRewardOffer = placeRewardOffer;
    }

    public String getPlaceRewardRegistered() {
        return placeRewardRegistered;
    }

    public void setPlaceRewardRegistered(String placeRewardRegistered) {
        this.placeRewardRegistered = placeRewardRegistered;
    }

    public String getPlaceRewardTotalPoints() {
        return placeRewardTotalPoints;
    }

    public void setPlaceRewardTotalPoints(String placeRewardTotalPoints) {
        this.placeRewardTotalPoints = placeRewardTotalPoints;
    }

    public String getPlaceRewardCreditPoints() {
        return placeRewardCreditPoints;
    }

    public void setPlaceRewardCreditPoints(String placeRewardCreditPoints) {
        this.placeRewardCreditPoints = placeRewardCreditPoints;
    }

    public String getPlaceContactNumber() {
        return placeContactNumber;
    }

    public void setPlaceContactNumber(String placeContactNumber) {
        this.placeContactNumber = placeContactNumber;
    }

    public String getPlaceRating() {
        return placeRating;
    }

    public void setPlaceRating(String placeRating) {
        this.placeRating = placeRating;
    }

    public String getPlaceReview() {
        return placeReview;
    }

    public void setPlaceReview(String placeReview) {
        this.placeReview = placeReview;
    }

    public String getPlaceAmenities() {
        return placeAmenities;
    }

    public void setPlaceAmenities(String placeAmenities) {
        this.placeAmenities = placeAmenities;
    }

    public String getPlaceFeatures() {
        return placeFeatures;
    }

    public void setPlaceFeatures(String placeFeatures) {
        this.placeFeatures = placeFeatures;
    }

    public String getPlaceRoomType() {
        return placeRoomType;
    }

    public void setPlaceRoomType(String placeRoomType) {
        this.placeRoomType = placeRoomType;
    }

    public String getPlaceRoomValues() {
        return placeRoomValues;
    }

    public void setPlaceRoomValues(String placeRoomValues) {
        this.placeRoomValues = placeRoomValues;
    }

    public String getPlaceInformation() {
        return placeInformation;
    }

    public void setPlaceInformation(String placeInformation) {
        this.placeInformation = placeInformation;
    }

    public String getPlaceFacebookLink() {
        return placeFacebookLink;
    }

    public void setPlaceFacebookLink(String placeFacebookLink) {
        this.placeFacebookLink = placeFacebookLink;
    }

    public String getPlaceTwitterLink() {
        return placeTwitterLink;
    }

    public void setPlaceTwitterLink(String placeTwitterLink) {
        this.placeTwitterLink = placeTwitterLink;
    }

    public String getPlaceWebsiteLink() {
        return placeWebsiteLink;
    }

    public void setPlaceWebsiteLink(String placeWebsiteLink) {
        this.placeWebsiteLink = placeWebsiteLink;
    }

    public String getPlaceEmailLink() {
        return placeEmailLink;
    }

    public void setPlaceEmailLink(String placeEmailLink) {
        this.placeEmailLink = placeEmailLink;
    }

    public String getPlaceCheckinTiming() {
        return placeCheckinTiming;
    }

    public void setPlaceCheckinTiming(String placeCheckinTiming) {
        this.placeCheckinTiming = placeCheckinTiming;
    }

    public String getPlaceBigRating() {
        return placeBigRating;
    }

    public void setPlaceBigRating(String placeBigRating) {
        this.placeBigRating = placeBigRating;
    }

    public String getPlaceRatingLine() {
        return placeRatingLine;
    }

    public void setPlaceRatingLine(String placeRatingLine) {
        this.placeRatingLine = placeRatingLine;
    }

    public String getPlaceId() {
        return placeId;
    }

    /**
     * Accepts any String, including null or empty, and replaces the previous id without notice.
     */
    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public String getPlaceSubZone() {
        return placeSubZone;
    }

    public void setPlaceSubZone(String placeSubZone) {
        this.placeSubZone = placeSubZone;
    }

    public String getPlaceZone() {
        return placeZone;
    }

    public void setPlaceZone(String placeZone) {
        this.placeZone = placeZone;
    }

    public String getPlaceLattitude() {
        return placeLattitude;
    }

    /**
     * Stores the text unchanged. placeDistance is not refreshed, so a caller that moves a place
     * must update it separately if needed.
     */
    public void setPlaceLattitude(String placeLattitude) {
        this.placeLattitude = placeLattitude;
    }

    public String getPlaceLongitude() {
        return placeLongitude;
    }

    public void setPlaceLongitude(String placeLongitude) {
        this.placeLongitude = placeLongitude;
    }

    public String getPlaceCity() {
        return placeCity;
    }

    public void setPlaceCity(String placeCity) {
        this.placeCity = placeCity;
    }

    public String getPlaceDistance() {
        return placeDistance;
    }

    public void setPlaceDistance(String placeDistance) {
        this.placeDistance = placeDistance;
    }

    public String getPlaceImage() {
        return placeImage;
    }

    public void setPlaceImage(String placeImage) {
        this.placeImage = placeImage;
    }

    public String getPlaceFoodServes() {
        return placeFoodServes;
    }

    public void setPlaceFoodServes(String placeFoodServes) {
        this.placeFoodServes = placeFoodServes;
    }

    public String getPlaceVoteCount() {
        return placeVoteCount;
    }

    public void setPlaceVoteCount(String placeVoteCount) {
        this.placeVoteCount = placeVoteCount;
    }

    public String getPlaceCardAccepted() {
        return placeCardAccepted;
    }

    public void setPlaceCardAccepted(String placeCardAccepted) {
        this.placeCardAccepted = placeCardAccepted;
    }

    public String getPlaceCusines() {
        return placeCusines;
    }

    public void setPlaceCusines(String placeCusines) {
        this.placeCusines = placeCusines;
    }

    public String getPlaceCatagories() {
        return placeCatagories;
    }

    public void setPlaceCatagories(String placeCatagories) {
        this.placeCatagories = placeCatagories;
    }

    public String getPlaceCostValue() {
        return placeCostValue;
    }

    public void setPlaceCostValue(String placeCostValue) {
        this.placeCostValue = placeCostValue;
    }

    public String getPlaceTimings() {
        return placeTimings;
    }

    public void setPlaceTimings(String placeTimings) {
        this.placeTimings = placeTimings;
    }

    public String getPlaceAddress() {
        return placeAddress;
    }

    public void setPlaceAddress(String placeAddress) {
        this.placeAddress = placeAddress;
    }

    public String getPlaceHappyHours() {
        return placeHappyHours;
    }

    public void setPlaceHappyHours(String placeHappyHours) {
        this.placeHappyHours = placeHappyHours;
    }

    public String getPlacePopularservices() {
        return placePopularservices;
    }

    public void setPlacePopularservices(String placePopularservices) {
        this.placePopularservices = placePopularservices;
    }

    public String getPlaceOtherservices() {
        return placeOtherservices;
    }

    public void setPlaceOtherservices(String placeOtherservices) {
        this.placeOtherservices = placeOtherservices;
    }

    public String getPlaceBeerPint() {
        return placeBeerPint;
    }

    public void setPlaceBeerPint(String placeBeerPint) {
        this.placeBeerPint = placeBeerPint;
    }

    public String getPlaceBuffet() {
        return placeBuffet;
    }

    public void setPlaceBuffet(String placeBuffet) {
        this.placeBuffet = placeBuffet;
    }

    public String getPlaceSundayBrunch() {
        return placeSundayBrunch;
    }

    public void setPlaceSundayBrunch(String placeSundayBrunch) {
        this.placeSundayBrunch = placeSundayBrunch;
    }

    public String getPlaceCheckIn() {
        return placeCheckIn;
    }

    public void setPlaceCheckIn(String placeCheckIn) {
        this.placeCheckIn = placeCheckIn;
    }

    public String getPlaceLoved() {
        return placeLoved;
    }

    public void setPlaceLoved(String placeLoved) {
        this.placeLoved = placeLoved;
    }

    public String getPlaceBookMarked() {
        return placeBookMarked;
    }

    public void setPlaceBookMarked(String placeBookMarked) {
        this.placeBookMarked = placeBookMarked;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries through the result
     * changes this Place.
     */
    public ArrayList<OEG> getGuideList() {
        return guideList;
    }

    /**
     * Keeps the given reference with no defensive copy. Passing null returns the field to its
     * initial state.
     */
    public void setGuideList(ArrayList<OEG> guideList) {
        this.guideList = guideList;
    }

    public String getPlaceWhatsGoodId() {
        return placeWhatsGoodId;
    }

    public void setPlaceWhatsGoodId(String placeWhatsGoodId) {
        this.placeWhatsGoodId = placeWhatsGoodId;
    }

    public String getPlaceWhatsGoodName() {
        return placeWhatsGoodName;
    }

    public void setPlaceWhatsGoodName(String placeWhatsGoodName) {
        this.placeWhatsGoodName = placeWhatsGoodName;
    }

    public String getPlaceMenuCount() {
        return placeMenuCount;
    }

    public void setPlaceMenuCount(String placeMenuCount) {
        this.placeMenuCount = placeMenuCount;
    }

    public String getPlaceCallCount() {
        return placeCallCount;
    }

    public void setPlaceCallCount(String placeCallCount) {
        this.placeCallCount = placeCallCount;
    }

    public String getPlaceEventCount() {
        return placeEventCount;
    }

    public void setPlaceEventCount(String placeEventCount) {
        this.placeEventCount = placeEventCount;
    }

    public String getPlacePhotoCount() {
        return placePhotoCount;
    }

    public void setPlacePhotoCount(String placePhotoCount) {
        this.placePhotoCount = placePhotoCount;
    }

    /**
     * Setting one star count does not adjust the share fields or placeVoteCount.
     */
    public String getPlace5StarCount() {
        return place5StarCount;
    }

    public void setPlace5StarCount(String place5StarCount) {
        this.place5StarCount = place5StarCount;
    }

    public String getPlace5StarShare() {
        return place5StarShare;
    }

    public void setPlace5StarShare(String place5StarShare) {
        this.place5StarShare = place5StarShare;
    }

    public String getPlace4StarCount() {
        return place4StarCount;
    }

    public void setPlace4StarCount(String place4StarCount) {
        this.place4StarCount = place4StarCount;
    }

    public String getPlace4StarShare() {
        return place4StarShare;
    }

    public void setPlace4StarShare(String place4StarShare) {
        this.place4StarShare = place4StarShare;
    }

    public String getPlace3StarCount() {
        return place3StarCount;
    }

    public void setPlace3StarCount(String place3StarCount) {
        this.place3StarCount = place3StarCount;
    }

    public String getPlace3StarShare() {
        return place3StarShare;
    }

    public void setPlace3StarShare(String place3StarShare) {
        this.place3StarShare = place3StarShare;
    }

    public String getPlace2StarCount() {
        return place2StarCount;
    }

    public void setPlace2StarCount(String place2StarCount) {
        this.place2StarCount = place2StarCount;
    }

    public String getPlace2StarShare() {
        return place2StarShare;
    }

    public void setPlace2StarShare(String place2StarShare) {
        this.place2StarShare = place2StarShare;
    }

    public String getPlace1StarCount() {
        return place1StarCount;
    }

    public void setPlace1StarCount(String place1StarCount) {
        this.place1StarCount = place1StarCount;
    }

    public String getPlace1StarShare() {
        return place1StarShare;
    }

    public void setPlace1StarShare(String place1StarShare) {
        this.place1StarShare = place1StarShare;
    }

    public String getPlaceGuideName() {
        return placeGuideName;
    }

    public void setPlaceGuideName(String placeGuideName) {
        this.placeGuideName = placeGuideName;
    }

    /**
     * Returns the live list or null. A caller iterating it should check for null first.
     */
    public ArrayList<Timings> getTimingList() {
        return timingList;
    }

    /**
     * Stores the reference as given, so two Place objects set from the same list share every
     * Timings entry.
     */
    public void setTimingList(ArrayList<Timings> timingList) {
        this.timingList = timingList;
    }

    public String getPlaceWegoId() {
        return placeWegoId;
    }

    /**
     * Independent of setPlaceId. The two identifiers can be set in either order.
     */
    public void setPlaceWegoId(String placeWegoId) {
        this.placeWegoId = placeWegoId;
    }
}
