/*
 * String constants for role management: the action name, function codes r01 to r05, handler and
 * DAO names, attribute keys, return pages and request parameters. toString returns the string, and
 * RoleAction relies on that when it passes these constants.
 */
package com.elvono.web.platform.sys.role;

public enum RoleEnum {
	ACTION_ROLE("role_action"),
	// 定义角色管理相关的功能编号
	FUNC_ADD("r01"), FUNC_UPDATE("r02"), FUNC_DELETE("r03"), FUNC_FIND("r04"), FUNC_GET_ROLE_DETAIL(
			"r05"),
	// 定义角色管理相关的方法名
	METHOD_ADD("add"), METHOD_UPDATE("update"), METHOD_DELETE("delete"), METHOD_QUERY(
			"query"), METHOD_GET_ROLE_DETAIL("getRoleDetail"),
	// 定义dao使用查询语句时使用的方法名
	DAO_FIND_ROLES("findRoles"), DAO_GET_ALL_ROWS("getRoleAllRows"), DAO_GET_ROLE_DETAILS(
			"getRoleDetail"), DAO_PARAM_CONDITION("#condition"),
	ATTR_PAGES_ROLE("attrPagesRole"), ATTR_ROLE_DETAIL("attrRoleDetail"), ATTR_CONDITIONS(
			"conditions"), ATTR_CONDITION("condition"), ATTR_STATUS("status"),
	// 返回后访问的URL
	URL_ROLES("./sys/roles.jsp"), URL_SYS_ROLES("roles.jsp"),
	// 查询参数
	PARAM_START_INDEX("start_index"), PARAM_PAGE_SIZE("page_size"), PARAM_ROLE_ID(
			"id"), PARAM_ROLE_NAME("name"), PARAM_CONDITION("condition");
	/**
	 * As in RightSetEnum, setName rewrites the shared constant for every later reader.
	 */
	private String	name;

	private RoleEnum(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}

}
