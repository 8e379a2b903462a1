package com.elvono.web.platform.sys.menu;

import com.elvono.persistence2.config.CommonTools;
import com.elvono.web.platform.basic.IBasic;
import com.elvono.web.platform.basic.IPojo;

/**
 * A menu: pid is the parent menu's id, 0 for a top menu; url is the page it opens. Level and leaf
 * (ExtensionMenu) are worked out by MenuTree, not stored.
 */
public class Menu extends ExtensionMenu implements IPojo {
	private int id;
	private int pid;
	private String name;
	private String url;
	private String ico;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getIco() {
		return ico;
	}

	public void setIco(String ico) {
		this.ico = ico;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getLeaf() {
		return leaf;
	}

	public void setLeaf(int leaf) {
		this.leaf = leaf;
	}

	/**
	 * DELETE (3) needs the id; UPDATE (2) the id and the name; any other type the name alone.
	 */
	@Override
	public boolean validate(int iType) {
		if (iType == IBasic.DELETE) {
			return id > 0;
		}
		if (CommonTools.isNull(name)) {
			return false;
		}
		return iType != IBasic.UPDATE || id > 0;
	}

	@Override
	public int getObjectId() {
		return id;
	}

	@Override
	public String toString() {
		return name;
	}
}
