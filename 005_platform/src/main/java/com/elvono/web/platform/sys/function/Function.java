/*
 * Holds one function row and checks it before the persistence layer uses it. validate, from IPojo,
 * takes an IBasic operation type and says whether the fields that operation needs are set, and
 * getObjectId returns the id as the row's key.
 */
package com.elvono.web.platform.sys.function;

import com.elvono.persistence2.config.CommonTools;
import com.elvono.web.platform.basic.IBasic;
import com.elvono.web.platform.basic.IPojo;

/**
 * A function: its code (parameter_name, the action parameter) runs method_name of class_name, registered under interface_name.
 */
public class Function implements IPojo {
	private int id;
	private String name;
	private String interface_name;
	private String class_name;
	private String method_name;
	private String parameter_name;
	private String page_url;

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

	public String getInterface_name() {
		return interface_name;
	}

	public void setInterface_name(String interface_name) {
		this.interface_name = interface_name;
	}

	public String getClass_name() {
		return class_name;
	}

	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}

	public String getMethod_name() {
		return method_name;
	}

	public void setMethod_name(String method_name) {
		this.method_name = method_name;
	}

	public String getParameter_name() {
		return parameter_name;
	}

	public void setParameter_name(String parameter_name) {
		this.parameter_name = parameter_name;
	}

	public String getPage_url() {
		return page_url;
	}

	public void setPage_url(String page_url) {
		this.page_url = page_url;
	}

	/**
	 * DELETE (3) needs the id; UPDATE (2) the id and the fields a row must have; any other type the fields alone.
	 */
	@Override
	public boolean validate(int iType) {
		if (iType == IBasic.DELETE) {
			return id > 0;
		}
		// Every type except DELETE needs all five of these; page_url is never checked, so it may
		// stay unset.
		if (CommonTools.isNull(name) || CommonTools.isNull(interface_name) || CommonTools.isNull(class_name) || CommonTools.isNull(method_name) || CommonTools.isNull(parameter_name)) {
			return false;
		}
		// Once the fields pass, only UPDATE also needs a positive id: an insert with id 0 passes,
		// and an update with id 0 fails.
		return iType != IBasic.UPDATE || id > 0;
	}

	@Override
	public int getObjectId() {
		return id;
	}
}
