/*
 * Pairs a role id with a menu id, with plain getters and setters and no checks.
 */
package com.elvono.web.platform.sys.rightset;

/**
 * A menu given to a role.
 */
public class RoleMenu {
	private int role_id;
	private int menu_id;

	public int getRole_id() {
		return role_id;
	}

	public void setRole_id(int role_id) {
		this.role_id = role_id;
	}

	public int getMenu_id() {
		return menu_id;
	}

	public void setMenu_id(int menu_id) {
		this.menu_id = menu_id;
	}
}
