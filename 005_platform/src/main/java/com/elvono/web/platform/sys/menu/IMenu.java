/*
 * Declares the menu action contract on top of IAction<Menu>: the request keys, page paths and DAO
 * statement names the menu handlers share, plus the tree and detail handlers each implementation
 * must supply. MenuAction implements it and uses these constants for paging, redirects and
 * conditions.
 */
package com.elvono.web.platform.sys.menu;

import com.elvono.web.platform.IAction;
import com.elvono.web.platform.sys.CoreException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public interface IMenu extends IAction<Menu>{
	
	/**
	 * Key under which the composed where-clause reaches the DAO; PARAM_QUERY_KEY_WORD holds the
	 * same string.
	 */
	public static final String 	DAO_PARAM_CONDITION = "#condition";

	public static final String 	PARAM_QUERY_KEY_WORD = "#condition";
	
	public static final String	DAO_PARAM_NAME = "name";
	
	/**
	 * Relative listing page given to the paging object in query.
	 */
	public static final String PAGE_QUERY = "menus.jsp";

	/**
	 * Redirect target after add and update; equals MenuEnum.URL_MENUS.
	 */
	public static final String PAGE_QUERY_2 = "./sys/menus.jsp";

	public static final String	DAO_METHOD_FIND_OBJECT_BY_ID 	= 	"findUserDetail";

	/**
	 * Row and count statement names for paged listing, matching MenuEnum.DAO_FIND_MENUS and
	 * DAO_GET_ALL_ROWS.
	 */
	public static final String DAO_METHOD_GET_RESULTS =	"findMenus";

	public static final String DAO_METHOD_GET_TOTAL_ROWS = "getMenuAllRows";
	
	public void getMenuTree(HttpSession session, HttpServletRequest request,
			HttpServletResponse response) throws CoreException;

	public void getMenuDetail(HttpSession session, HttpServletRequest request,
			HttpServletResponse response) throws CoreException;

	
}
