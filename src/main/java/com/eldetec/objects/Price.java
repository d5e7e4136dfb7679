/*
 * Holds one price entry as text fields plus an int counter, all written through setters with no
 * checks. Timings keeps lists of these objects.
 */
package com.eldetec.objects;

public class Price {

    private String priceId;

    private String priceTitle;

    /**
     * Text, not a number, so any formatting in the value is kept and any arithmetic needs parsing
     * by the caller.
     */
    private String priceValue;

    private String priceStatus;

    /**
     * The only numeric field. It starts at 0 rather than null, and setPriceCount accepts negative
     * values as well.
     */
    private int priceCount;

    private String priceImage;

    public int getPriceCount() {
        return priceCount;
    }

    /**
     * Overwrites the count directly; there is no increment helper, so callers read, change and
     * write it back.
     */
    public void setPriceCount(int priceCount) {
        this.priceCount = priceCount;
    }

    public String getPriceStatus() {
        return priceStatus;
    }

    public void setPriceStatus(String priceStatus) {
        this.priceStatus = priceStatus;
    }

    public String getPriceImage() {
        return priceImage;
    }

    public void setPriceImage(String priceImage) {
        this.priceImage = priceImage;
    }

    public String getPriceTitle() {
        return priceTitle;
    }

    public void setPriceTitle(String priceTitle) {
        this.priceTitle = priceTitle;
    }

    public String getPriceValue() {
        return priceValue;
    }

    public void setPriceValue(String priceValue) {
        this.priceValue = priceValue;
    }

    public String getPriceId() {
        return priceId;
    }

    public void setPriceId(String priceId) {
        this.priceId = priceId;
    }

}
