/*
 * Holds one add-on option for a menu item: its name, its ID, a text price, a list of Price
 * entries, and three integer counters for the maximum, minimum and current selection. Each value
 * is set and read on its own.
 */
package com.eldetec.objects;

import java.util.ArrayList;

public class MenuItemAddON {
	private String MenuItemAddONName;
	private String MenuItemAddONPrice;
	/**
	 * The three counters start at 0, and no setter checks them against each other, so a current
	 * value outside min..max is stored as given.
	 */
	private int MenuItemAddONMax;
	private int MenuItemAddONMin;
	private int MenuItemAddONCurrent;
	private String MenuItemAddONId;
	private ArrayList<Price> MenuItemAddonPriceList;
	
	
	public String getMenuItemAddONId() {
		return MenuItemAddONId;
	}
	public void setMenuItemAddONId(String menuItemAddONId) {
		MenuItemAddONId = menuItemAddONId;
	}
	public String getMenuItemAddONName() {
		return MenuItemAddONName;
	}
	public void setMenuItemAddONName(String menuItemAddONName) {
		MenuItemAddONName = menuItemAddONName;
	}
	public String getMenuItemAddONPrice() {
		return MenuItemAddONPrice;
	}
	/**
	 * The single text price and the price list are kept separately; setting one does not update
	 * the other.
	 */
	public void setMenuItemAddONPrice(String menuItemAddONPrice) {
		MenuItemAddONPrice = menuItemAddONPrice;
	}
	public int getMenuItemAddONMax() {
		return MenuItemAddONMax;
	}
	public void setMenuItemAddONMax(int menuItemAddONMax) {
		MenuItemAddONMax = menuItemAddONMax;
	}
	public int getMenuItemAddONMin() {
		return MenuItemAddONMin;
	}
	public void setMenuItemAddONMin(int menuItemAddONMin) {
		MenuItemAddONMin = menuItemAddONMin;
	}
	public int getMenuItemAddONCurrent() {
		return MenuItemAddONCurrent;
	}
	public void setMenuItemAddONCurrent(int menuItemAddONCurrent) {
		MenuItemAddONCurrent = menuItemAddONCurrent;
	}
	public ArrayList<Price> getMenuItemAddonPriceList() {
		return MenuItemAddonPriceList;
	}
	public void setMenuItemAddonPriceList(ArrayList<Price> menuItemAddonPriceList) {
		MenuItemAddonPriceList = menuItemAddonPriceList;
	}
	
}
