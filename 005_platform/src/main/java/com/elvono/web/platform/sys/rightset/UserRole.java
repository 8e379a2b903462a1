/*
 * Pairs a user id with a role id, with plain getters and setters and no checks.
 */
package com.elvono.web.platform.sys.rightset;

/**
 * A role held by a user.
 */
public class UserRole {
	private int user_id;
	private int role_id;

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public int getRole_id() {
		return role_id;
	}

	public void setRole_id(int role_id) {
		this.role_id = role_id;
	}
}
