/*
 * Collects the strings the assignment feature uses: the action name, function codes rs01 to rs13,
 * handler method names, DAO statement names, attribute keys, return pages, display names of the
 * four object types and request parameters. toString returns the stored string, so a constant can
 * stand wherever a plain string is expected, as RoleAction uses it.
 */
package com.elvono.web.platform.sys.rightset;

/**
 * 权限分配操作用到的常量
 * 
 */
public enum RightSetEnum {
	ACTION_RIGHT_SET("right_set_action"),
	// 定义权限分配对应的功能编号
	FUNC_FIND_USER_ROLE_BY_USER_ID("rs01"),
	FUNC_FIND_USER_ROLE_BY_ROLE_ID("rs02"),
	FUNC_FIND_ROLE_MENU_BY_ROLE_ID("rs03"),
	FUNC_FIND_ROLE_MENU_BY_MENU_ID("rs04"),
	FUNC_FIND_MENU_FUNCTION_BY_MENU_ID("rs05"),
	FUNC_FIND_MENU_FUNCTION_BY_FUNCTION_ID("rs06"),
	/**
	 * The codes run rs01 to rs06 for the six queries and rs07 to rs12 for the six updates in
	 * matching order, so rs01 pairs with rs07 and rs06 with rs12.
	 */
	FUNC_UPDATE_USER_ROLE_FOR_USER("rs07"),
	FUNC_UPDATE_USER_ROLE_FOR_ROLE("rs08"),
	FUNC_UPDATE_ROLE_MENU_FOR_ROLE("rs09"),
	FUNC_UPDATE_ROLE_MENU_FOR_MENU("rs10"),
	FUNC_UPDATE_MENU_FUNCTION_FOR_MENU("rs11"),
	FUNC_UPDATE_MENU_FUNCTION_FOR_FUNCTION("rs12"),
	FUNC_GET_FUNCTION_PAGE_URL("rs13"),
	//  定义权限分配对应的方法名
	//  用户角色相关
	METHOD_FIND_USER_ROLE_BY_USER_ID("findUserRoleByUserId"),
	METHOD_FIND_USER_ROLE_BY_ROLE_ID("findUserRoleByRoleId"),
	//  角色菜单相关
	METHOD_FIND_ROLE_MENU_BY_ROLE_ID("findRoleMenuByRoleId"),
	METHOD_FIND_ROLE_MENU_BY_MENU_ID("findRoleMenuByMenuId"),
	//  菜单功能相关
	METHOD_FIND_MENU_FUNCTION_BY_MENU_ID("findMenuFunctionByMenuId"),
	METHOD_FIND_MENU_FUNCTION_BY_FUNCTION_ID("findMenuFunctionByFunctionId"),
	//  更新关系相关
	METHOD_UPDATE_USER_ROLE_FOR_USER("updateUserRoleForUser"),
	/**
	 * Each METHOD_* value is spelled exactly like an IRightSet method name; there is no METHOD_*
	 * constant for getFunctionPageUrlForMenuItem or for the two relation-map methods.
	 */
	METHOD_UPDATE_USER_ROLE_FOR_ROLE("updateUserRoleForRole"),
	METHOD_UPDATE_ROLE_MENU_FOR_ROLE("updateRoleMenuForRole"),
	METHOD_UPDATE_ROLE_MENU_FOR_MENU("updateRoleMenuForMenu"),
	METHOD_UPDATE_MENU_FUNCTION_FOR_MENU("updateMenuFunctionForMenu"),
	METHOD_UPDATE_MENU_FUNCTION_FOR_FUNCTION("updateMenuFunctionForFunction"),
	//  定义dao中相应的方法名
	//  用户角色方法
	DAO_FIND_ROLES_BY_USER_ID("findRolesByUserId"),
	DAO_FIND_ALL_ROLES("findAllRoles"),
	DAO_DELETE_USER_ROLE_BY_USER_ID("deleteUserRoleByUserId"),
	//  角色用户方法
	DAO_FIND_USERS_BY_ROLE_ID("findUsersByRoleId"),
	DAO_FIND_ALL_USERS("findAllUsers"),
	DAO_DELETE_USER_ROLE_BY_ROLE_ID("deleteUserRoleByRoleId"),
	//  角色菜单方法
	DAO_FIND_MENUS_BY_ROLE_ID("findMenusByRoleId"),
	DAO_FIND_ALL_MENUS("findAllMenus"),
	DAO_DELETE_ROLE_MENU_BY_ROLE_ID("deleteRoleMenuByRoleId"),
	//  菜单角色方法
	DAO_FIND_ROLES_BY_MENU_ID("findRolesByMenuId"),
	DAO_DELETE_ROLE_MENU_BY_MENU_ID("deleteRoleMenuByMenuId"),
	//  菜单功能方法
	DAO_FIND_FUNCTIONS_BY_MENU_ID("findFunctionsByMenuId"),
	DAO_FIND_ALL_FUNCTIONS("findAllFunctions"),
	DAO_DELETE_MENU_FUNCTION_BY_MENU_ID("deleteMenuFunctionByMenuId"),
	//  功能菜单方法
	DAO_FIND_MENUS_BY_FUNCTION_ID("findMenusByFunctionId"),
	DAO_DELETE_MENU_FUNCTION_BY_FUNCTION_ID("deleteMenuFunctionByFunctionId"),
	//  自定义方法
	DAO_GET_URL_2_ROLE_ID_RELATION("getUrl2RoleIdRelation"),
	/**
	 * Like the entry above, this name is also an IRightSet method name, here the one that returns
	 * the action-parameter map.
	 */
	DAO_GET_ACTION_PARAMETER_2_ROLE_ID_RELATION("getActionParameter2RoleIdRelation"),
	DAO_GET_ALL_ROLE_MENU("getAllRoleMenu"),
	DAO_GET_FUNCTION_PAGE_URL_FOR_MENU_ITEM("getFunctionPageUrlForMenuItem"),
	// 用于Action操作的变量
	ATTR_ROLES("attrRoles"),
	ATTR_USERS("attrUsers"),
	ATTR_MENUS("attrMenus"),
	ATTR_FUNCTIONS("attrFunctions"),
	ATTR_ID("id"),
	ATTR_NAME("name"),
	ATTR_RIGHT_SET_VIEW("right_set_view"),
	ATTR_ROLE_DETAIL("attrRoleDetail"),
	ATTR_CONDITIONS("conditions"),
	ATTR_CONDITION("condition"),
	ATTR_STATUS("status"),
	ATTR_MENU_ID("attrMenuId"),
	ATTR_FUNCTION_PAGE_URL("attrFunctionPageUrl"),
	// 返回后访问的URL
	URL_ROLES("../sys/roles.jsp"),
	URL_SYS_ROLES("roles.jsp"),
	// 名称
	NAME_USER("用户"),
	NAME_ROLE("角色"),
	NAME_MENU("菜单"),
	NAME_FUNCTION("功能"),
	// 操作参数
	PARAM_USER_ID("user_id"),
	PARAM_ROLE_ID("role_id"),
	/**
	 * PARAM_ID_ARRAY, PARAM_ID and ATTR_ID all carry "id", so they name the same request key.
	 */
	PARAM_ID_ARRAY("id"),
	PARAM_ID("id"),
	/**
	 * RoleAction.delete passes this value as the SQL-part argument of checkRelation when it checks
	 * a role's users and menus.
	 */
	PARAM_CONDITION_ID("#id"),
	PARAM_FROM_ID("fromid"),
	PARAM_TARGET_ID("targetid"),
	PARAM_NAME("name"),
	PARAM_URL("url");
	/**
	 * Each enum constant is one shared instance, so setName changes the value that every later
	 * caller of getName or toString sees for the rest of the run.
	 */
	private String	name;

	private RightSetEnum(String name) {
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
		return this.name;
	}

}
