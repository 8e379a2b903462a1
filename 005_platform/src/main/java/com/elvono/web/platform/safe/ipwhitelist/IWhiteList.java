package com.elvono.web.platform.safe.ipwhitelist;

import com.elvono.web.platform.safe.ISafe;

import java.util.Set;

/**
 * 防火墙业务子系统接口,
 * 本层供表示层使用
 * 
 */
public interface IWhiteList extends ISafe<WhiteIP> {
	
	/**
	 * 分页条件
	 */
	String PARAM_QUERY_KEY_WORD = "ip";
	
	/**
	 * 查询页面（转发）
	 */
	String PAGE_QUERY = "whitelist.jsp";
	
	/**
	 * 查询页面（包含括子目录）
	 */
	String PAGE_QUERY_2 = "safe/whitelist.jsp";
	
	/**
	 * 查询白名单IP列表dao方法名
	 */
	String DAO_METHOD_GET_RESULTS = "queryWhiteIP";
	
	/**
	 * 查询白名单IP总行数dao方法名
	 */
	String DAO_METHOD_GET_TOTAL_ROWS = "getWhiteIPAllRows";
	
	/**
	 * 白名单管理界面
	 */
	String PAGE_WHITE_LIST = "safe/whitelist.jsp";
	
	/**
	 * 白名单IP或Mac地址Id参数（链接参数）
	 */
	String PARAM_WHITE_IPS = "whiteips";
	

	/**
	 * 查询白名单IP列表
	 */
	String PARAM_QUERY_WHITE_IP = "whiteip01";
	
	/**
	 * 添加白名单IP或Mac地址
	 */
	String PARAM_ADD = "whiteip02";
	
	/**
	 * 删除白名单IP或Mac地址
	 */
	String PARAM_DELETE = "whiteip03";
	
	/**
	 * 解锁白名单IP或Mac地址
	 */
	String PARAM_OPEN = "whiteip04";
	
	/**
	 * 锁定白名单IP或Mac地址
	 */
	String PARAM_CLOSE = "whiteip05";
	
	/**
	 * 开启白名单IP或Mac地址
	 */
	int INTEGER_OPEN_WHITE_IP = 1;
	
	/**
	 * 锁定白名单IP或Mac地址
	 */
	int INTEGER_CLOSE_WHITE_IP = 0;
	
	/**
	 * IP字段名
	 */
	String FIELD_IP = "ip";
	
	/**
	 * 标识字段名
	 */
	String FIELD_ID = "id";
	
	/**
	 * 条件映射key
	 */
	String MAP_KEY_IP = "#ip#";
	
	/**
	 * 状态映射key
	 */
	String MAP_KEY_STATUS = "status";
	
	/**
	 * SQL条件字段名
	 */
	String MAP_KEY_CONDITION = "#condition";
	
	/**
	 * SQL切换黑白名单dao方法名
	 */
	String DAO_SET_STATUS = "setStatusForWhiteIP";
	
	/**
	 * 查询白名单IP列表dao方法名
	 */
	String DAO_QUERY_WHITE_IP = "queryWhiteIP";
	
	/**
	 * 查询白名单IP总数dao方法名
	 */
	String DAO_GET_ALL_ROWS = "getWhiteIPAllRows";
	
	/**
	 * 查询启用的白名单dao方法名
	 */
	String DAO_FIND_STARTED_WHITE_LIST = "findStartedWhiteList";
	
	/**
	 * 查询启用的白名单bo方法名
	 */
	String BO_FIND_STARTED_WHITE_LIST = "findStartedWhiteList";
	
	/**
	 * 白名单分页属性名
	 */
	String ATTR_PAGES = "attr_pages";
	
	/**
	 * 查询白名单列表
	 */
	Set<String> findStartedWhiteList() throws Exception;
}
