/*
 * Holds one search result or entry as nine String fields written through setters. Two constructors
 * are offered: an empty one that leaves every field null, and one that fills only the name and
 * route. Nothing links the fields, so the type and entity type, or the id and entity id, can be
 * set independently of each other.
 */
package com.eldetec.objects;

public class SearchObject {

    /**
     * Separate from searchObjectEntityType. Setting one does not fill or check the other.
     */
    private String searchObjectType;

    private String searchObjectId;

    private String searchObjectRating;

    private String searchObjectName;

    /**
     * searchObjectNumber and searchObjectCount are Strings, so their values are neither parsed nor
     * range-checked.
     */
    private String searchObjectNumber;

    private String searchObjectRoute;

    private String searchObjectCount;

    private String searchObjectEntityType;

    /**
     * Held apart from searchObjectId. An object can carry both values, either one, or neither.
     */
    private String searchObjectEntityId;

    public String getSearchObjectEntityType() {
        return searchObjectEntityType;
    }

    public void setSearchObjectEntityType(String searchObjectEntityType) {
        this.searchObjectEntityType = searchObjectEntityType;
    }

    public String getSearchObjectEntityId() {
        return searchObjectEntityId;
    }

    public void setSearchObjectEntityId(String searchObjectEntityId) {
        this.searchObjectEntityId = searchObjectEntityId;
    }


    /**
     * Leaves all nine fields null; callers fill them through the setters.
     */
    public SearchObject() {
    }

    /**
     * Sets only the name and route. The other seven fields stay null until their setters run, so
     * readers of an object built this way must handle null for them.
     */
    public SearchObject(String searchObjectName, String searchObjectRoute) {
        this.searchObjectName = searchObjectName;
        this.searchObjectRoute = searchObjectRoute;
    }

    public String getSearchObjectType() {
        return searchObjectType;
    }

    public void setSearchObjectType(String searchObjectType) {
        this.searchObjectType = searchObjectType;
    }

    public String getSearchObjectId() {
        return searchObjectId;
    }

    public void setSearchObjectId(String searchObjectId) {
        this.searchObjectId = searchObjectId;
    }

    public String getSearchObjectRating() {
        return searchObjectRating;
    }

    public void setSearchObjectRating(String searchObjectRating) {
        this.searchObjectRating = searchObjectRating;
    }

    public String getSearchObjectName() {
        return searchObjectName;
    }

    public void setSearchObjectName(String searchObjectName) {
        this.searchObjectName = searchObjectName;
    }

    public String getSearchObjectNumber() {
        return searchObjectNumber;
    }

    public void setSearchObjectNumber(String searchObjectNumber) {
        this.searchObjectNumber = searchObjectNumber;
    }

    public String getSearchObjectRoute() {
        return searchObjectRoute;
    }

    public void setSearchObjectRoute(String searchObjectRoute) {
        this.searchObjectRoute = searchObjectRoute;
    }

    public String getSearchObjectCount() {
        return searchObjectCount;
    }

    public void setSearchObjectCount(String searchObjectCount) {
        this.searchObjectCount = searchObjectCount;
    }



}
