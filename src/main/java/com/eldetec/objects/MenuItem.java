/*
 * Models one menu entry with its price, description, delivery charge data, add-ons and nested
 * sub-items, as a bean of independent accessor pairs. A MenuItem can hold a list of child
 * MenuItems, so menus form a tree of any depth. The add-on list holds MenuItemAddON objects, each
 * of which can carry its own price list. Both lists are null until set.
 */
package com.eldetec.objects;

import java.util.ArrayList;

public class MenuItem {

	private String menuItemCatagoryId;
	private String menuItemName;
	private String menuItemVegType;
	/**
	 * Cost is a float, while the other price-like fields are text. A float keeps about seven
	 * significant digits and stores a value like 0.1 only approximately, so sums over many items
	 * can differ slightly from exact decimal totals.
	 */
	private float menuItemCost;
	private String menuItemAddon;
	private String menuItemCostType;
	private ArrayList<MenuItemAddON> menuItemAddonList;
	/**
	 * Child items reuse this class, so each child can have children of its own; code walking the
	 * tree must stop on a null or empty list.
	 */
	private ArrayList<MenuItem> subMenuItemList;
	private String menuItemId;
	private String menuItemMultiplePrice;
	private String menuItemAddonId;
	private String menuItemDesc;
	private String menuItemDeliveryChargeFormula;
	private String menuItemDeliveryCharge;
	private String menuItemImagePath;
	
	/**
	 * Count is an int that starts at 0, and its setter accepts any value, negatives included, with
	 * no bound.
	 */
	private int menuItemCount;
	
	
	
	public String getMenuItemImagePath() {
		return menuItemImagePath;
	}
	public void setMenuItemImagePath(String menuItemImagePath) {
		this.menuItemImagePath = menuItemImagePath;
	}
	public String getMenuItemDeliveryCharge() {
		return menuItemDeliveryCharge;
	}
	public void setMenuItemDeliveryCharge(String menuItemDeliveryCharge) {
		this.menuItemDeliveryCharge = menuItemDeliveryCharge;
	}
	public String getMenuItemDeliveryChargeFormula() {
		return menuItemDeliveryChargeFormula;
	}
	public void setMenuItemDeliveryChargeFormula(
			String menuItemDeliveryChargeFormula) {
		this.menuItemDeliveryChargeFormula = menuItemDeliveryChargeFormula;
	}
	public String getMenuItemDesc() {
		return menuItemDesc;
	}
	public void setMenuItemDesc(String menuItemDesc) {
		this.menuItemDesc = menuItemDesc;
	}
	public String getMenuItemAddonId() {
		return menuItemAddonId;
	}
	public void setMenuItemAddonId(String menuItemAddonId) {
		this.menuItemAddonId = menuItemAddonId;
	}
	public String getMenuItemMultiplePrice() {
		return menuItemMultiplePrice;
	}
	public void setMenuItemMultiplePrice(String menuItemMultiplePrice) {
		this.menuItemMultiplePrice = menuItemMultiplePrice;
	}
	public String getMenuItemId() {
		return menuItemId;
	}
	public void setMenuItemId(String menuItemId) {
		this.menuItemId = menuItemId;
	}
	public String getMenuItemAddon() {
		return menuItemAddon;
	}
	public void setMenuItemAddon(String menuItemAddon) {
		this.menuItemAddon = menuItemAddon;
	}
	public ArrayList<MenuItem> getSubMenuItemList() {
		return subMenuItemList;
	}
	/**
	 * The setter keeps the list reference passed in rather than a copy, so later changes to that
	 * list by the caller show through the getter, and the reverse.
	 */
	public void setSubMenuItemList(ArrayList<MenuItem> subMenuItemList) {
		this.subMenuItemList = subMenuItemList;
	}
	public ArrayList<MenuItemAddON> getMenuItemAddonList() {
		return menuItemAddonList;
	}
	public void setMenuItemAddonList(ArrayList<MenuItemAddON> menuItemAddonList) {
		this.menuItemAddonList = menuItemAddonList;
	}
	
	public String getMenuItemCostType() {
		return menuItemCostType;
	}
	public void setMenuItemCostType(String menuItemCostType) {
		this.menuItemCostType = menuItemCostType;
	}
	
	public int getMenuItemCount() {
		return menuItemCount;
	}
	public void setMenuItemCount(int menuItemCount) {
		this.menuItemCount = menuItemCount;
	}
	public String getMenuItemCatagoryId() {
		return menuItemCatagoryId;
	}
	public void setMenuItemCatagoryId(String menuItemCatagoryId) {
		this.menuItemCatagoryId = menuItemCatagoryId;
	}
	public String getMenuItemName() {
		return menuItemName;
	}
	public void setMenuItemName(String menuItemName) {
		this.menuItemName = menuItemName;
	}
	public String getMenuItemVegType() {
		return menuItemVegType;
	}
	public void setMenuItemVegType(String menuItemVegType) {
		this.menuItemVegType = menuItemVegType;
	}
	
	public float getMenuItemCost() {
		return menuItemCost;
	}
	public void setMenuItemCost(float menuItemCost) {
		this.menuItemCost = menuItemCost;
	}
	
}
