package com.elvono.web.platform.sys.user;

import com.elvono.persistence2.config.CommonTools;
import com.elvono.web.platform.basic.IBasic;
import com.elvono.web.platform.basic.IPojo;

/**
 * A back-office user: the login name, the md5 of the password (PlatformTools.md5) and the status.
 */
public class User implements IPojo {
	private int id;
	private String login_name;
	private String login_key;
	private int status;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLogin_name() {
		return login_name;
	}

	public void setLogin_name(String login_name) {
		this.login_name = login_name;
	}

	public String getLogin_key() {
		return login_key;
	}

	public void setLogin_key(String login_key) {
		this.login_key = login_key;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * DELETE (3) needs the id; UPDATE (2) the id and the fields a row must have; any other type the fields alone.
	 */
	@Override
	public boolean validate(int iType) {
		if (iType == IBasic.DELETE) {
			return id > 0;
		}
		if (CommonTools.isNull(login_name) || CommonTools.isNull(login_key)) {
			return false;
		}
		return iType != IBasic.UPDATE || id > 0;
	}

	@Override
	public int getObjectId() {
		return id;
	}
}
