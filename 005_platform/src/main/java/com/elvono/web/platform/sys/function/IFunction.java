/*
 * Adds getFunctionDetail to IAction for Function and defines string constants, several with the
 * same values as FunctionEnum constants, such as findFunctions and getFunctionAllRows.
 */
package com.elvono.web.platform.sys.function;

import com.elvono.web.platform.IAction;
import com.elvono.web.platform.sys.CoreException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public interface IFunction extends IAction<Function>{
	/**
	 * 请求参数名称
	 */
	public final static String PARAM_QUERY_KEY_WORD = "condition";
	/**
	 * 数据访问对象参数
	 */
	public final static String DAO_PARAM_NAME = "name";
	/**
	 * 数据访问对象方法
	 */
	public final static String DAO_METHOD_FIND_OBJECT_BY_ID = "getFunctionDetail";
	/**
	 * 查询页面URL
	 */
	public final static String PAGE_QUERY = "functions.jsp";

	/**
	 * Redirect target after add and update in FunctionAction. It holds the same path as
	 * FunctionEnum.URL_FUNCTIONS, which delete uses, so keeping the two equal keeps all three
	 * actions returning to one page.
	 */
	public final static String PAGE_QUERY_2= "./sys/functions.jsp";

	/**
	 * 数据访问方法名称
	 */
	public final static String DAO_METHOD_GET_RESULTS = "findFunctions";
	/**
	 * 数据访问统计总数方法名称
	 */
	public final static String DAO_METHOD_GET_TOTAL_ROWS = "getFunctionAllRows";
	/**
	 * 获取功能详情.
	 * @param session
	 * @param request
	 * @param response
	 * @throws CoreException
	 */
	public void getFunctionDetail(HttpSession session, HttpServletRequest request, HttpServletResponse response) throws CoreException;
}
