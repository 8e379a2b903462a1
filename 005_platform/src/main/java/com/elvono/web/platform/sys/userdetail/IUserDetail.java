/*
 * Declares the user detail action contract on top of the generic User action. It adds a
 * single-record lookup and the shared string keys for query parameters, DAO statement names and
 * page paths.
 */
package com.elvono.web.platform.sys.userdetail;

import com.elvono.web.platform.IAction;
import com.elvono.web.platform.sys.CoreException;
import com.elvono.web.platform.sys.user.User;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 用户扩展信息
 * 
 *
 */
public interface IUserDetail extends IAction<User> {
	/**
	 * Several values repeat UserDetailEnum entries, such as "#condition", "findUsersDetail" and
	 * "sys/users_detail.jsp", so a change here should be matched there.
	 */
	static final String
		PARAM_QUERY_KEY_WORD="#condition",//默认查询关键字key
		DAO_PARAM_LOGIN_NAME="login_name",//数据库参数命名
		DAO_PARAM_EMAIL="email",
		DAO_PARAM_NICK_NAME="nick_name",
		DAO_PARAM_QQ="qq_number",
		DAO_PARAM_ADDRESS="address",
		DAO_PARAM_WECHAT="wechat_name",
		DAO_PARAM_CELL_PHONE="cell_phone_number",
		
		DAO_METHOD_FIND_OBJECT_BY_ID="findUserDetail",
		PAGE_QUERY="sys/users_detail.jsp",
		PAGE_QUERY_2="users_detail.jsp",
		DAO_METHOD_GET_RESULTS="findUsersDetail",
		DAO_METHOD_GET_TOTAL_ROWS="getAllRowsOfUser";
	
	/**
	 * Loads one user's details for display; UserDetailAction stores the result as the "object"
	 * request attribute.
	 */
	void findUserDetail(HttpSession session,HttpServletRequest request,HttpServletResponse response) throws CoreException;
	
}
