package com.elvono.web.platform.safe.wordblacklist;

import com.elvono.persistence2.config.CommonTools;
import com.elvono.web.platform.basic.IBasic;
import com.elvono.web.platform.basic.IPojo;

/**
 * A word refused in request parameters. Status 1 is started.
 */
public class BlackWord implements IPojo {
	private int id;
	private String word;
	private int status;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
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
		if (CommonTools.isNull(word)) {
			return false;
		}
		return iType != IBasic.UPDATE || id > 0;
	}

	@Override
	public int getObjectId() {
		return id;
	}
}
