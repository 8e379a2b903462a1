/*
 * Role record holding an int id and a name; validate checks the fields an insert, update or delete
 * needs.
 */
package com.elvono.web.platform.sys.role;

import com.elvono.persistence2.config.CommonTools;
import com.elvono.web.platform.basic.IPojo;

/**
 * 角色
 */
public class Role implements IPojo {
	private int		id;
	private String	name;

	public static final int INSERT = 1;
	public static final int UPDATE = 2;
	public static final int DELETE = 3;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public boolean validate(int action) {
		if (action == INSERT) {
			return !CommonTools.isNull(this.name);
		}

		if (action == UPDATE) {
			if (this.id < 1 || CommonTools.isNull(this.name)) {
				return false;
			}
		}

		if (action == DELETE) {
			if (this.id < 1) {
				return false;
			}
		}

		return true;
	}

	@Override
	public int getObjectId() {
		return this.id;
	}

}
