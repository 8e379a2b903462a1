/*
 * Names the strings the menu module uses: the action name, function codes, handler method names,
 * DAO statement names, request attribute keys, page URLs and request parameters. toString returns
 * the stored string, so MenuAction passes constants wherever the raw text is needed.
 */
package com.elvono.web.platform.sys.menu;

public enum MenuEnum {
	
	ACTION_MENU("menu_action"),
	
	/**
	 * Function codes listed in the same order as the METHOD_ names below.
	 */
	FUNC_ADD("m01"),
	FUNC_UPDATE("m02"),
	FUNC_DELETE("m03"),
	FUNC_FIND("m04"),
	FUNC_GET_MENU_DETAIL("m05"),
	FUNC_GET_MENU_TREE("m06"),
	
	METHOD_ADD("add"),
	METHOD_UPDATE("update"),
	METHOD_DELETE("delete"),
	METHOD_QUERY("query"),
	METHOD_GET_MENU_DETAIL("getMenuDetail"),
	METHOD_GET_MENU_TREE("getMenuTree"),
	
	DAO_ADD_MENU("addMenu"),
	DAO_UPDATE_MENU("updateMenu"),
	DAO_FIND_MENUS("findMenus"),
	DAO_GET_ALL_ROWS("getMenuAllRows"),
	DAO_GET_MENU_DETAILS("getMenuDetail"),
	DAO_LINK_ROLES("linkRoles"),
	DAO_LINK_FUNCTIONS("linkFunctions"),
	
	ATTR_PAGES_MENU("attrPagesMenu"),
	ATTR_MENU_TREE("attrMenuTree"),
	ATTR_MENU_DETAIL("attrMenuDetail"),
	ATTR_CONDITIONS("conditions"),
	ATTR_CONDITION("condition"),
	ATTR_STATUS("status"),
	
	URL_MENUS("./sys/menus.jsp"),
	URL_SYS_MENUS("menus.jsp"),
	
	PARAM_START_INDEX("start_index"),
	PARAM_PAGE_SIZE("page_size"),
	PARAM_MENU_ID("id"),
	/**
	 * PARAM_CONDITION below equals IMenu.DAO_PARAM_CONDITION.
	 */
	PARAM_CONDITION_MENU_ID("#id"),
	PARAM_MENU_NAME("name"),
	PARAM_MENU_PID("pid"),
	PARAM_MENU_LEVEL("level"),
	PARAM_MENU_URL("url"),
	PARAM_MENU_LEAF("leaf"),
	PARAM_MENU_ICO("ico"),
	PARAM_CONDITION("#condition");

	private String name ;

	MenuEnum(String name){
		this.name = name ;
	}

	public String getName() {
		return name;
	}

	/**
	 * Enum constants are single shared instances, so this changes the string for every user of the
	 * constant in the JVM.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public String toString(){
		return name ;
	}

}
