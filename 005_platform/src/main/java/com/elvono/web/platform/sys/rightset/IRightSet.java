/*
 * Declares the handlers behind the assignment screens that link users to roles, roles to menus and
 * menus to functions, with each link editable from either side. Twelve of them form six
 * find/update pairs. Every handler takes the session, request and response and returns nothing, so
 * any result has to be put on the request or written to the response. Two further methods return
 * maps keyed by a URL or by an action parameter, each key holding one Integer role id. The last
 * handler serves a function page URL for a menu item, and every method can throw CoreException.
 */
package com.elvono.web.platform.sys.rightset;

import com.elvono.web.platform.sys.CoreException;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 权限关系操作接口
 * 
 */
public interface IRightSet {
	/**
	 * 查询角色没有分配的用户
	 */
	public void findUserRoleByUserId(HttpSession session,
			HttpServletRequest request, HttpServletResponse response)
			throws CoreException;
	/**
	 * 为角色分配用户
	 */
	public void updateUserRoleForUser(HttpSession session,
			HttpServletRequest request, HttpServletResponse response)
			throws CoreException;
	/**
	 * 查询用户没有分配的角色
	 */
	public void findUserRoleByRoleId(HttpSession session,
			HttpServletRequest request, HttpServletResponse response)
			throws CoreException;
	/**
	 * 为用户分配角色
	 */
	public void updateUserRoleForRole(HttpSession session,
			HttpServletRequest request, HttpServletResponse response)
			throws CoreException;
	/**
	 * 查询角色没有分配的菜单
	 */
	public void findRoleMenuByRoleId(HttpSession session,
			HttpServletRequest request, HttpServletResponse response)
			throws CoreException;
	/**
	 * 为角色分配菜单
	 */
	public void updateRoleMenuForRole(HttpSession session,
			HttpServletRequest request, HttpServletResponse response)
			throws CoreException;
	/**
	 * 查询菜单没有分配的角色
	 */
	public void findRoleMenuByMenuId(HttpSession session,
			HttpServletRequest request, HttpServletResponse response)
			throws CoreException;
	/**
	 * 为菜单分配角色
	 */
	public void updateRoleMenuForMenu(HttpSession session,
			HttpServletRequest request, HttpServletResponse response)
			throws CoreException;
	/**
	 * 查询菜单没有分配的功能
	 */
	public void findMenuFunctionByMenuId(HttpSession session,
			HttpServletRequest request, HttpServletResponse response)
			throws CoreException;
	/**
	 * 为菜单分配功能
	 */
	public void updateMenuFunctionForMenu(HttpSession session,
			HttpServletRequest request, HttpServletResponse response)
			throws CoreException;
	/**
	 * 查询功能没有分配的菜单
	 */
	public void findMenuFunctionByFunctionId(HttpSession session,
			HttpServletRequest request, HttpServletResponse response)
			throws CoreException;
	/**
	 * 为功能分配菜单
	 */
	public void updateMenuFunctionForFunction(HttpSession session,
			HttpServletRequest request, HttpServletResponse response)
			throws CoreException;
	/**
	 * 获得url和roleId的关系
	 */
	public Map<String, Integer> getUrl2RoleIdRelation() throws CoreException;
	/**
	 * 获得action参数和roleId的关系
	 */
	public Map<String, Integer> getActionParameter2RoleIdRelation() throws CoreException;
	
	/**
	 * Has the same request-handler shape as the pairs above; RightSetEnum holds its matching
	 * constants FUNC_GET_FUNCTION_PAGE_URL (rs13), DAO_GET_FUNCTION_PAGE_URL_FOR_MENU_ITEM,
	 * ATTR_MENU_ID and ATTR_FUNCTION_PAGE_URL.
	 */
	public void getFunctionPageUrlForMenuItem(HttpSession session,
			HttpServletRequest request, HttpServletResponse response)
			throws CoreException;
}
