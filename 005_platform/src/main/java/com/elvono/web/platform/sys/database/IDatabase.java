/*
 * Declares how database information is obtained and a full backup is started, each through the
 * servlet session, request and response, plus a second getDatabaseInfo that returns a Database
 * object directly.
 */
package com.elvono.web.platform.sys.database;

import com.elvono.web.platform.sys.CoreException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public interface IDatabase {
	public final static String PARAM_GET_DATA_BASE_INFO = "database01";
	public final static String PARAM_FULL_BACKUP = "database02";
	public final static String ATTR_DATA_BASE_INFO = "dbinfo";
	public final static String ATTR_DATA_BASE_SQL = "dbsql";
	public void getDatabaseInfo(HttpSession session, HttpServletRequest request, HttpServletResponse response) throws CoreException;
	public Database getDatabaseInfo() throws CoreException;
	public void fullBackup(HttpSession session, HttpServletRequest request, HttpServletResponse response) throws CoreException;
}
