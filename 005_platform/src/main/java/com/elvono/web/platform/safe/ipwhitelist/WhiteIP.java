package com.elvono.web.platform.safe.ipwhitelist;

import com.elvono.persistence2.config.CommonTools;
import com.elvono.web.platform.basic.IBasic;
import com.elvono.web.platform.basic.IPojo;

/**
 * An address let through the black list; a '*' in ip stands for any digits and dots. Status 1 is started.
 */
public class WhiteIP implements IPojo {
	private int id;
	private String ip;
	private int status;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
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
		if (CommonTools.isNull(ip)) {
			return false;
		}
		return iType != IBasic.UPDATE || id > 0;
	}

	@Override
	public int getObjectId() {
		return id;
	}
}
