package com.elvono.web.platform.sys.userdetail;

/**
 * 用户扩展信息
 * 
 *
 */
public class ExtensionUserDetail {
	/**
	 * 登录名
	 */
	public String login_name;
}
