package com.elvono.web.platform.sys.user;

/**
 * The names the login uses: session attributes, the SQL actions that find a user, the login
 * form's fields and the user list page.
 */
public enum UserEnum {
	// 会话中的用户和角色
	ATTR_SESSION_USER("session_user"), ATTR_SESSION_USER_ROLES("session_user_roles"),
	// 查找用户的SQL
	DAO_GET_USER_BY_USER_NAME("getUserByUserName"), DAO_GET_USER_BY_EMAIL("getUserByEmail"),
	DAO_GET_USER_BY_CELL_PHONE_NUMBER("getUserByCellPhoneNumber"), DAO_GET_USER_BY_COOKIES("getUserByCookies"),
	// 登录参数
	PARAM_LOGIN_NAME("login_name"), PARAM_LOGIN_KEY("login_key"), PARAM_LOGIN_EMAIL("email"),
	PARAM_LOGIN_CELL_PHONE_NUMBER("cell_phone_number"), PARAM_REMEMBER_ME("remember_me"), PARAM_VALUE_REMEMBER_ME("1"),
	// 用户列表
	URL_USERS("./sys/users_detail.jsp");

	private String name;

	private UserEnum(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
