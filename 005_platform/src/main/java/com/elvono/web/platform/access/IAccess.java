package com.elvono.web.platform.access;

import com.elvono.web.platform.sys.CoreException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * This class defines the function list of the access module.
 */
public interface IAccess {

	/**
	 * The only operation code AccessInfo.validate accepts.
	 */
	public static final int INSERT = 1;

	public static final String ACCESS_ACTION = "access_action";

	// function id list
	public static final String FUNCTION_ADD = "access01";
	/**
	 * Function ids are passed as the value of the ParameterEnum.ACTION request attribute, as
	 * LeaveServlet does. Changing a value changes what every caller must send.
	 */
	public static final String FUNCTION_SET_LEAVE_TIME = "access02";
	public static final String FUNCTION_GET_SOURCE_DATA = "access03";
	public static final String FUNCTION_GET_TARGET_DATA = "access04";
	public static final String FUNCTION_VISITOR_DATA = "access05";
	public static final String FUNCTION_SAVE_SETTING = "access06";
	public static final String FUNCTION_GET_DETAIL = "access07";

	// sql map id list
	public static final String DAO_FIND_ACCESS_INFO_DETAIL = "findAccessInfoDetail";
	/**
	 * Statement ids are looked up by string, so a rename here must match the mapping that defines
	 * the statement.
	 */
	public static final String DAO_SET_LEAVE_TIME = "setLeaveTime";
	public static final String DAO_FIND_SOURCE_BY_HOURS = "findAccessSourceByHours";
	public static final String DAO_FIND_SOURCE_BY_DAYS = "findAccessSourceByDays";
	public static final String DAO_FIND_SOURCE_DOMAIN = "findAccessSourceDomain";
	public static final String DAO_FIND_SOURCE_DIRECT = "findAccessSourceDirect";
	public static final String DAO_FIND_URL_TARGET = "findAccessUrlTarget";
	public static final String DAO_FIND_TOTAL_URL_TARGET = "findTotalAccessUrlTarget";
	public static final String DAO_FIND_SOURCE_SEARCH_ENGINE = "findAccessSourceSearchEngine";
	public static final String DAO_FIND_VISITOR_PROPERTY = "findVisitorInfo";
	public static final String DAO_FIND_SOURCE_TOTAL_UV = "findAccessSourceUv";
	public static final String DAO_ALL_ROWS = "getAllRowsOfAccessInfo";

	// column list, the variables are uses for store
	// the returned data.
	public static final String CONDITION = "#condition";
	public static final String SOURCE_DOMAIN = "source_domain";
	public static final String STAY_TIME = "stay_time";
	public static final String PV = "pv";
	public static final String TARGET_URL = "target_url";
	public static final String PV_PERCENT = "pv-percent";
	public static final String ONLY_ONE_PV = "opv";
	public static final String KEY_SEARCH_ENGINE_NAME = "search_engine_name";
	/**
	 * Same string as SOURCE_DOMAIN, so both names read and write one map key.
	 */
	public static final String KEY_SOURCE_DOMAIN_NAME = "source_domain";
	public static final String ONLY_ONE_PV_PERCENT = "one-pv-percent";
	public static final String UV = "uv";
	public static final String FIRST_PV = "fpv";
	public static final String IP = "ips";

	// parameters and value list
	public static final String PARAM_IP = "ip";
	public static final String ID = "id";
	/**
	 * Millisecond pattern with a 24-hour clock, so 1 pm formats as 13.
	 */
	public static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss:SSS";
	public static final String BROWSER = "browser";
	/**
	 * Equals the simple name of the AccessInfo class.
	 */
	public static final String BEAN_NAME = "AccessInfo";
	/**
	 * Matches the AccessInfo field whose values 0, 1 and 2 select the source message.
	 */
	public static final String SOURCE_TYPE = "source_type";
	public static final String TIME = "time";
	public static final String NUMBER = "number";

	/**
	 * Bracketed markers, one for each setting group named in the saveSetting description: switch,
	 * resources, OS, browser, mobile and search engine.
	 */
	public static final String SET_SWITCH = "[switch]";
	public static final String SET_RESOURCE = "[resource]";
	public static final String SET_OS = "[os]";
	public static final String SET_BROWSER = "[browser]";
	public static final String SET_MOBILE = "[mobile]";
	public static final String SET_SEARCH_ENGINE = "[search_engine]";

	// access analysis parameter
	public static final String PARAM_SOURCE_DATE_TYPE = "dt";
	public static final String PARAM_RESOURCE_NAME = "resname";
	/**
	 * Day-range codes. 0 and -1 each name a single day, while 7 and 30 name a span counted in
	 * days.
	 */
	public static final int TODAY = 0;
	public static final int YESTERDAY = -1;
	public static final int LAST_7_DAYS = 7;
	public static final int LAST_30_DAYS = 30;
	/**
	 * SOURCE_START_TIME and START_TIME share "stime", as SOURCE_END_TIME and END_TIME share
	 * "etime", so each pair reads the same value.
	 */
	public static final String SOURCE_START_TIME = "stime";
	public static final String SOURCE_END_TIME = "etime";
	public static final String SWITCH_VALUE = "swithValue";
	public static final String RESOURCE = "resource";
	public static final String RESOURCE_SIZE = "resource_size";
	public static final String SEARCH_ENGINE = "search_engine";
	public static final String USER_AGENT = "user_agent";
	public static final String START_TIME = "stime";
	public static final String END_TIME = "etime";
	/**
	 * Minute precision, unlike TIME_FORMAT, which keeps seconds and milliseconds.
	 */
	public static final String VIEW_TIME_FORMAT = "yyyy-MM-dd HH:mm";
	public static final String OS = "os";
	public static final String MOBILE = "mobile";
	public static final String COUNTRY = "country";
	public static final String LANGUAGE = "language";
	
	// Constant List
	public static final String DS = "ds";
	public static final String PROP = "prop";
	public static final String NUM = "num";
	
	// URL List
	public static final String URL_DETAIL = "detail.jsp";
	/**
	 * Path relative to the current location, unlike URL_DETAIL, which carries no folder.
	 */
	public static final String URL_DETAIL_2 = "./access/detail.jsp";
	
	// Parameters Name List
	public static final String ATTR_ECHART_BEAN = "attr_echart_bean";
	public static final String ATTR_TOTAL_DATA = "attr_total_data";
	public static final String ATTR_LINKS_DATA = "attr_links_data";
	public static final String ATTR_ENGINES_DATA = "attr_engines_data";
	public static final String ATTR_DIRECTS_DATA = "attr_directs_data";
	public static final String ATTR_TARGET_TOTAL_DATA = "attr_target_total_data";
	public static final String ATTR_LINKS_DETAIL = "attr_links_detail";
	public static final String ATTR_TARGET_DETAIL = "attr_links_detail";
	public static final String ATTR_ENGINES_DETAIL = "attr_engines_detail";
	public static final String ATTR_DIRECTS_DETAIL = "attr_directs_detail";
	public static final String ATTR_ACCESS_DETAIL = "attr_access_detail";
	/**
	 * Same string as the AccessInfo field vtime.
	 */
	public static final String VISIT_TIME = "vtime";
	public static final String ATTR_ACCESS_INFO = "attr_info_object";

	/**
	 * This function adds one visitor's access information to the database.
	 * 
	 * @param session HTTP session instance.
	 * @param request HTTP request instance.
	 * @param response HTTP response instance.
	 * @throws CoreException Connection error or query error with database or
	 *             parameters are not correct.
	 */
	void add(HttpSession session, HttpServletRequest request,
			HttpServletResponse response) throws CoreException;

	/**
	 * This function sets visitor leave time (close browser, open another page,
	 * etc).
	 * 
	 * @param session HTTP session instance.
	 * @param request HTTP request instance.
	 * @param response HTTP response instance.
	 * @throws CoreException Connection error or query error with database or
	 *             parameters are not correct.
	 */
	void setLeaveTime(HttpSession session, HttpServletRequest request,
			HttpServletResponse response) throws CoreException;

	/**
	 * This function gets source analysis information.
	 * 
	 * @param session HTTP session instance.
	 * @param request HTTP request instance.
	 * @param response HTTP response instance.
	 * @throws CoreException Connection error or query error with database or
	 *             parameters are not correct.
	 */
	void sourceAnalysis(HttpSession session, HttpServletRequest request,
			HttpServletResponse response) throws CoreException;

	/**
	 * This function gets target analysis information.
	 * 
	 * @param session HTTP session instance.
	 * @param request HTTP request instance.
	 * @param response HTTP response instance.
	 * @throws CoreException Connection error or query error with database or
	 *             parameters are not correct.
	 */
	void targetAnalysis(HttpSession session, HttpServletRequest request,
			HttpServletResponse response) throws CoreException;

	/**
	 * This function gets visitor property analysis information.
	 * 
	 * @param session HTTP session instance.
	 * @param request HTTP request instance.
	 * @param response HTTP response instance.
	 * @throws CoreException Connection error or query error with database or
	 *             parameters are not correct.
	 */
	void visitorAnalysis(HttpSession session, HttpServletRequest request,
			HttpServletResponse response) throws CoreException;

	/**
	 * This function saves access setting to system. Setting includes: System
	 * switch on/off, Resource names and sizes for tracing, Track
	 * OS/Browser/Mobile/Search engine etc.
	 * 
	 * @param session HTTP session instance.
	 * @param request HTTP request instance.
	 * @param response HTTP response instance.
	 * @throws CoreException Connection error or query error with database or
	 *             parameters are not correct.
	 */
	void saveSetting(HttpSession session, HttpServletRequest request,
			HttpServletResponse response) throws CoreException;

	/**
	 * This function gets access information detail.
	 * 
	 * @param session HTTP session instance.
	 * @param request HTTP request instance.
	 * @param response HTTP response instance.
	 * @throws CoreException Connection error or query error with database or
	 *             parameters are not correct.
	 */
	void getAccessInfoDetail(HttpSession session, HttpServletRequest request,
			HttpServletResponse response) throws CoreException;
}
