/*
 * Holds one taste entry with an id, a title, a status and an optional list of further Taste
 * objects. Nesting them this way lets one entry carry its own sub-entries.
 */
package com.eldetec.objects;

import java.util.ArrayList;

public class Taste {

    private String tasteId;

    private String tasteTitle;

    private String tasteStatus;

    /**
     * Starts null. The list is stored and returned by reference, and the nesting depth is whatever
     * callers build.
     */
    private ArrayList<Taste> tasteList;

    public String getTasteId() {
        return tasteId;
    }

    public void setTasteId(String tasteId) {
        this.tasteId = tasteId;
    }

    public String getTasteTitle() {
        return tasteTitle;
    }

    public void setTasteTitle(String tasteTitle) {
        this.tasteTitle = tasteTitle;
    }

    public String getTasteStatus() {
        return tasteStatus;
    }

    public void setTasteStatus(String tasteStatus) {
        this.tasteStatus = tasteStatus;
    }

    public ArrayList<Taste> getTasteList() {
        return tasteList;
    }

    /**
     * Keeps the given list itself, so later changes made through the caller's reference show here
     * too.
     */
    public void setTasteList(ArrayList<Taste> tasteList) {
        this.tasteList = tasteList;
    }
}
