/*
 * Holds one timing entry: a value, a zone, an availability text and a list of Price objects. Place
 * keeps a list of these, so prices are reached through their timing entry.
 */
package com.eldetec.objects;

import java.util.ArrayList;

public class Timings {

    private String timingValue;

    private String timingZone;

    /**
     * Starts null and is shared by reference. getPriceList returns the same list that setPriceList
     * stored.
     */
    private ArrayList<Price> priceList;

    /**
     * A String, not a boolean, so its stored text is whatever the setter receives.
     */
    private String timingAvailablity;

    public String getTimingZone() {
        return timingZone;
    }

    public void setTimingZone(String timingZone) {
        this.timingZone = timingZone;
    }

    public ArrayList<Price> getPriceList() {
        return priceList;
    }

    public void setPriceList(ArrayList<Price> priceList) {
        this.priceList = priceList;
    }

    public String getTimingValue() {
        return timingValue;
    }

    public void setTimingValue(String timingValue) {
        this.timingValue = timingValue;
    }

    public String getTimingAvailablity() {
        return timingAvailablity;
    }

    public void setTimingAvailablity(String timingAvailablity) {
        this.timingAvailablity = timingAvailablity;
    }
}
