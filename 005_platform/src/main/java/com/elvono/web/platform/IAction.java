package com.elvono.web.platform;

import com.elvono.web.platform.sys.CoreException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Contract for a module's four data handlers. Each reads its input from the request and session
 * and writes its result through the response or session. Database or query failures are reported
 * as CoreException. The type parameter T appears in no method signature.
 */
public interface IAction<T> {

	/**
	 * This function adds a bean to database.
	 * 
	 * @param session HTTP session.
	 * @param request HTTP request.
	 * @param response HTTP response.
	 * @throws CoreException database connection or query problem. 
	 */
	void add(HttpSession session, HttpServletRequest request,
			HttpServletResponse response) throws CoreException;

	/**
	 * This function updates a bean to database.
	 * 
	 * @param session HTTP session.
	 * @param request HTTP request.
	 * @param response HTTP response.
	 * @throws CoreException database connection or query problem. 
	 */
	void update(HttpSession session, HttpServletRequest request,
			HttpServletResponse response) throws CoreException;

	/**
	 * This function queries a bean from the database.
	 * 
	 * @param session HTTP session.
	 * @param request HTTP request.
	 * @param response HTTP response.
	 * @throws CoreException database connection or query problem. 
	 */
	void query(HttpSession session, HttpServletRequest request,
			HttpServletResponse response) throws CoreException;

	/**
	 * This function deletes a bean from the database.
	 * 
	 * @param session HTTP session.
	 * @param request HTTP request.
	 * @param response HTTP response.
	 * @throws CoreException database connection or query problem. 
	 */
	void delete(HttpSession session, HttpServletRequest request,
			HttpServletResponse response) throws CoreException;
}
