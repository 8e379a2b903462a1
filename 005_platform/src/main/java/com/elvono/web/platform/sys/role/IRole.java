/*
 * Extends IAction for Role with a detail handler, and names the keyword parameter, the DAO
 * statements and the list page used for role lookups.
 */
package com.elvono.web.platform.sys.role;

import com.elvono.web.platform.IAction;
import com.elvono.web.platform.sys.CoreException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 角色管理接口
 * 
 */
public interface IRole extends IAction<Role> {
	public static final String	PARAM_QUERY_KEY_WORD		= "condition";
	public static final String	DAO_PARAM_NAME				= "name";
	/**
	 * Same string as RoleEnum.DAO_GET_ROLE_DETAILS; RoleAction.getRoleDetail passes this one to
	 * findObjectById.
	 */
	public static final String	DAO_METHOD_FIND_OBJECT_BY_ID = "getRoleDetail";
	public static final String	PAGE_QUERY					= "roles.jsp";
	public static final String	DAO_METHOD_GET_RESULTS		= "findRoles";
	public static final String	DAO_METHOD_GET_TOTAL_ROWS	= "getRoleAllRows";

	public void getRoleDetail(HttpSession session, HttpServletRequest request,
			HttpServletResponse response) throws CoreException;
}
