/*
 * Holds one column's metadata as plain properties; getJdbcTypeName is the only derived value,
 * turning the stored int type code into its SQL name.
 */
package com.elvono.web.platform.sys.database;

import java.sql.JDBCType;

/**
 * A column of a table, as the database's metadata gives it.
 */
public class FieldBean {
	private String name;
	/**
	 * A java.sql.Types code, such as 12 for VARCHAR, because getJdbcTypeName looks it up with
	 * JDBCType.valueOf.
	 */
	private int jdbcType;
	private int size;
	private boolean notNull;
	private boolean autoIncrement;
	private boolean primaryKey;
	private boolean unique;
	private String remarks;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getJdbcType() {
		return jdbcType;
	}

	public void setJdbcType(int jdbcType) {
		this.jdbcType = jdbcType;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public boolean isNotNull() {
		return notNull;
	}

	public void setNotNull(boolean notNull) {
		this.notNull = notNull;
	}

	public boolean isAutoIncrement() {
		return autoIncrement;
	}

	public void setAutoIncrement(boolean autoIncrement) {
		this.autoIncrement = autoIncrement;
	}

	public boolean isPrimaryKey() {
		return primaryKey;
	}

	public void setPrimaryKey(boolean primaryKey) {
		this.primaryKey = primaryKey;
	}

	public boolean isUnique() {
		return unique;
	}

	public void setUnique(boolean unique) {
		this.unique = unique;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	/**
	 * The SQL type name of jdbcType, such as VARCHAR.
	 */
	public String getJdbcTypeName() {
		// A code of 12 gives VARCHAR, and the unset 0 maps to JDBCType.NULL; a code that matches
		// no JDBCType constant makes valueOf throw IllegalArgumentException.
		return JDBCType.valueOf(jdbcType).getName();
	}
}
