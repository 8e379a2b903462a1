/*
 * Pairs one menu id with one function id; unlike the IPojo classes, it has no validate method and
 * no object id.
 */
package com.elvono.web.platform.sys.rightset;

/**
 * A function on a menu.
 */
public class MenuFunction {
	private int menu_id;
	private int function_id;

	public int getMenu_id() {
		return menu_id;
	}

	public void setMenu_id(int menu_id) {
		this.menu_id = menu_id;
	}

	public int getFunction_id() {
		return function_id;
	}

	public void setFunction_id(int function_id) {
		this.function_id = function_id;
	}
}
