package com.elvono.persistence2.config.bean;

import com.elvono.persistence2.config.CommonTools;

/**
 * One object-sql-mapping entry: the class, the table it is stored in and its primary key
 * column(s), given as a comma separated list.
 */
public class OSMObject {
	private String className;
	private String tableName;
	private String[] primaryKeys = new String[0];

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className == null ? null : className.trim();
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName == null ? null : tableName.trim();
	}

	public String[] getPrimaryKeys() {
		return primaryKeys;
	}

	public void setPrimaryKey(String primaryKey) {
		primaryKeys = CommonTools.isNull(primaryKey) ? new String[0] : primaryKey.trim().split("\\s*,\\s*");
	}

	/**
	 * True when the mapping is empty: the class, the table or the primary key is missing.
	 */
	public boolean validate() {
		return CommonTools.isNull(className) || CommonTools.isNull(tableName) || primaryKeys.length == 0;
	}
}
