/*
 * Holds the string keys of the function module (codes, method names, DAO statement names,
 * attribute and parameter names, and page URLs) as enum constants. Each constant's toString
 * returns its stored string, so a constant can be passed where a string key is expected.
 */
package com.elvono.web.platform.sys.function;

public enum FunctionEnum {
	ACTION_FUNCTION("function_action"),
	FUNC_ADD("f01"),
	FUNC_UPDATE("f02"),
	FUNC_DELETE("f03"),
	FUNC_FIND("f04"),
	FUNC_GET_FUNCTION_DETAIL("f05"),
	METHOD_ADD("add"),
	METHOD_UPDATE("update"),
	METHOD_DELETE("delete"),
	METHOD_QUERY("query"),
	METHOD_GET_FUNCTION_DETAIL("getFunctionDetail"),
	DAO_FIND_FUNCTIONS("findFunctions"),
	DAO_GET_ALL_ROWS("getFunctionAllRows"),
	DAO_GET_FUNCTION_DETAILS("getFunctionDetail"),
	DAO_LINK_USERS("linkUsers"),
	DAO_LINK_MENUS("linkMenus"),
	DAO_PARAM_CONDITION("#condition"),
	ATTR_PAGES_FUNCTION("attrPagesFunction"),
	ATTR_FUNCTION_DETAIL("attrFunctionDetail"),
	ATTR_CONDITIONS("conditions"),
	/**
	 * Uses the same string as DAO_PARAM_CONDITION, just as METHOD_GET_FUNCTION_DETAIL shares its
	 * string with DAO_GET_FUNCTION_DETAILS.
	 */
	ATTR_CONDITION("#condition"),
	ATTR_STATUS("status"),
	URL_FUNCTIONS("./sys/functions.jsp"),
	URL_SYS_FUNCTIONS("functions.jsp"),
	PARAM_START_INDEX("start_index"),
	PARAM_PAGE_SIZE("page_size"),
	PARAM_CONDITION("condition"),
	PARAM_FUNCTION_ID("id"),
	PARAM_FUNCTION_NAME("name"),
	PARAM_FUNCTION__INTERFACE_NAME("interface_name"),
	PARAM_FUNCTION_CLASS_NAME("class_name"),
	PARAM_FUNCTION_METHOD_NAME("method_name"),
	PARAM_FUNCTION_PARAMETER_NAME("parameter_name"),
	PARAM_FUNCTION_PAGE_URL("page_url");
	private String name;
	FunctionEnum(String name){
		this.name = name;
	}
	public String getName() {
		return name;
	}
	/**
	 * Changes the string of a shared constant for the whole program, and toString then returns the
	 * new value everywhere.
	 */
	public void setName(String name) {
		this.name = name;
	}
	public String toString(){
		return this.name;
	}
}
