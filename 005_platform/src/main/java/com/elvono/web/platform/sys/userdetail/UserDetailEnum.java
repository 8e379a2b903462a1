/*
 * Holds the string names used by the user detail screens: action and function codes, method names,
 * DAO statement names, request attributes, page paths, the date pattern and form parameter names.
 * toString returns the stored string rather than the constant name. That string is what
 * UserDetailAction passes to its DAO, parameter and redirect calls.
 */
package com.elvono.web.platform.sys.userdetail;

public enum UserDetailEnum {
	ACTION_USER_DETAIL("user_detail_action"),
	FUNC_UPDATE("ud01"),
	FUNC_FIND("ud02"),
	FUNC_FIND_DETAIL("ud03"),
	METHOD_UPDATE("update"),
	METHOD_FIND("query"),
	METHOD_FIND_DETAIL("findUserDetail"),
	DAO_FIND_USERS("findUsersDetail"),
	DAO_FIND_USER("findUserDetail"),
	DAO_UPDATE_USER("updateUserDetail"),
	DAO_GET_ALL_ROWS_OF_USER("getAllRowsOfUser"),
	

	ATTR_PAGES_USER("attrPagesUser"),//page2请求属性名称
	ATTR_USER_DETAIL("attrUserDetail"),//单一对象请求属性名称
	ATTR_CONDITIONS("conditions"),//查询条件集合属性名称
	ATTR_CONDITION("condition"),//单一查询条件请求属性名称
	ATTR_STATUS("status"),//状态
	URL_USERS("sys/users_detail.jsp"),
	URL_SYS_USERS("users_detail.jsp"),
	/**
	 * Pattern used by UserDetailAction.update to parse the "string_birthday" form value.
	 */
	TIME_FORMAT("yyyy-MM-dd HH:mm"),
	
	PARAM_STRING_BIRTHDAY("string_birthday"),
	
	
	PARAM_CONDITION("#condition"),
	PARAM_USER_ID("id"),
	PARAM_NICK_NAME("nick_name"),
	PARAM_BIRTHDAY("birthday"),
	PARAM_AGE("age"),
	PARAM_EMAIL("email"),
	PARAM_CELL_PHONE_NUMBER("cell_phone_number"),
	PARAM_ADDRESS("address"),
	PARAM_TEL("tel"),
	PARAM_TAX("tax"),
	PARAM_QQ("qq_number"),
	PARAM_WECHAT("wechat_name"),
	PARAM_WEIBO("weibo_url"),
	
	PARAM_START_INDEX("start_index"),
	PARAM_PAGE_SIZE("page_size");
	private String name;
	private UserDetailEnum(String name) {
		this.name = name;
	}
	public String getName() {
		return this.name;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * Returning the stored value lets a constant serve directly as a key; for example,
	 * DAO_UPDATE_USER.toString() gives "updateUserDetail".
	 */
	public String toString(){
		return this.name;
	}
}
