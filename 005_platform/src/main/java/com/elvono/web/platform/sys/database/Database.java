/*
 * Holds what the database metadata reports about the data source, filled through its setters;
 * tables carries one TableBean per table, and each TableBean carries its FieldBean columns.
 */
package com.elvono.web.platform.sys.database;

import java.util.List;

/**
 * The default data source's product, version, driver version, catalog and tables.
 */
public class Database {
	private String productName;
	private String productVersion;
	private String driverVersion;
	private String catalog;
	/**
	 * Stays null until setTables is called, and keeps the list exactly as it was passed in.
	 */
	private List<TableBean> tables;

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductVersion() {
		return productVersion;
	}

	public void setProductVersion(String productVersion) {
		this.productVersion = productVersion;
	}

	public String getDriverVersion() {
		return driverVersion;
	}

	public void setDriverVersion(String driverVersion) {
		this.driverVersion = driverVersion;
	}

	public String getCatalog() {
		return catalog;
	}

	public void setCatalog(String catalog) {
		this.catalog = catalog;
	}

	public List<TableBean> getTables() {
		return tables;
	}

	public void setTables(List<TableBean> tables) {
		this.tables = tables;
	}
}
