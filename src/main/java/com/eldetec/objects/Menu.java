package com.eldetec.objects;

import org.json.JSONObject;

/**
 * One of an outlet's menus: its id, the name shown in the menu picker and the raw "menu" object
 * the menu screen builds its list from. Fields stay null until set.
 */
public class Menu {

	private String menuId;
	private String menuName;
	private JSONObject menuJsonObject;

	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

	public String getMenuName() {
		return menuName;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}

	public JSONObject getMenuJsonObject() {
		return menuJsonObject;
	}

	public void setMenuJsonObject(JSONObject menuJsonObject) {
		this.menuJsonObject = menuJsonObject;
	}
}
