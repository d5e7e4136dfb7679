/*
 * Holds one vertical's display and navigation data as eight String fields with a getter and setter
 * each. There is no constructor beyond the default and no validation, so every field is null until
 * set.
 */
package com.eldetec.objects;

public class Verticals {

    private String verticalId;

    private String verticalName;

    private String verticalImage;

    private String verticalType;

    /**
     * Stored as plain text. Nothing here parses it or ties it to verticalType.
     */
    private String verticalFilter;

    /**
     * verticalSearch and verticalSearchType are set separately, so one can be present without the
     * other.
     */
    private String verticalSearch;

    private String verticalSearchType;

    /**
     * A route kept as a String, with no check that it is non-empty or well formed.
     */
    private String verticalRoute;



    public String getVerticalId() {
        return verticalId;
    }

    public void setVerticalId(String verticalId) {
        this.verticalId = verticalId;
    }

    public String getVerticalName() {
        return verticalName;
    }

    public void setVerticalName(String verticalName) {
        this.verticalName = verticalName;
    }

    public String getVerticalImage() {
        return verticalImage;
    }

    public void setVerticalImage(String verticalImage) {
        this.verticalImage = verticalImage;
    }

    public String getVerticalType() {
        return verticalType;
    }

    public void setVerticalType(String verticalType) {
        this.verticalType = verticalType;
    }

    public String getVerticalFilter() {
        return verticalFilter;
    }

    public void setVerticalFilter(String verticalFilter) {
        this.verticalFilter = verticalFilter;
    }

    public String getVerticalSearch() {
        return verticalSearch;
    }

    public void setVerticalSearch(String verticalSearch) {
        this.verticalSearch = verticalSearch;
    }

    public String getVerticalSearchType() {
        return verticalSearchType;
    }

    public void setVerticalSearchType(String verticalSearchType) {
        this.verticalSearchType = verticalSearchType;
    }

    public String getVerticalRoute() {
        return verticalRoute;
    }

    /**
     * Overwrites the route unconditionally. Passing null clears it.
     */
    public void setVerticalRoute(String verticalRoute) {
        this.verticalRoute = verticalRoute;
    }
}
