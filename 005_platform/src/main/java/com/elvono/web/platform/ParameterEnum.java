/*
 * Each constant pairs a request key, action key or JSP page path with its string. toString returns
 * that string, so a constant can be used wherever a parameter name or page URL is expected.
 */
package com.elvono.web.platform;

/**
 * This class provides defines for parameters.
 */
public enum ParameterEnum {
	//action=update or action=add
	URL_ACTION("action"),

	//URLs
	URL_USER("sys/user.jsp"), URL_USERS("sys/users.jsp"), 
	URL_ROLE("sys/role.jsp"), URL_ROLES("sys/roles.jsp"), 
	URL_MENU("sys/menu.jsp"), URL_MENUS("sys/menus.jsp"), 
	URL_USER_DETAIL("sys/user_detail.jsp"),URL_USERS_DETAIL("sys/users_detail.jsp"),
	URL_FUNCTION("sys/function.jsp"), URL_FUNCTIONS("sys/functions.jsp"),
	URL_RIGHT_SET("sys/rightset.jsp"), URL_LOGIN("login.jsp"),
	URL_BACK_INDEX("bindex.jsp"), URL_WELCOME("bwelcome.jsp"),

	//process
	ACTION("a"),

	//parameters
	TARGET_URL("url"), PAGE("p");

	private String name;
	
	ParameterEnum(String name){
		this.name = name;
	}
	
	public String getName() {
		return name;
	}

	/**
	 * Enum constants are single shared instances, so this changes the string that getName and
	 * toString return for every user of the constant.
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	public String toString(){
		return this.name;
	}
}
