package com.elvono.web.platform.safe.ipblacklist;

import com.elvono.web.platform.safe.ISafe;

import java.util.Set;

/**
 * 防火墙业务子系统接口,
 * 本层供表示层使用
 * 
 */
public interface IBlackList extends ISafe<BlackIP> {
	
	/**
	 * 分页条件
	 */
	String PARAM_QUERY_KEY_WORD = "ip";
	
	/**
	 * 查询页面（转发）
	 */
	String PAGE_QUERY = "blacklist.jsp";
	
	/**
	 * 查询页面（包含括子目录）
	 */
	String PAGE_QUERY_2 = "safe/blacklist.jsp";
	
	/**
	 * 查询黑名单IP列表dao方法名
	 */
	String DAO_METHOD_GET_RESULTS = "queryBlackIP";
	
	/**
	 * 查询黑名单IP总行数dao方法名
	 */
	String DAO_METHOD_GET_TOTAL_ROWS = "getBlackIPAllRows";
	
	/**
	 * 黑名单管理界面
	 */
	String PAGE_BLACK_LIST = "safe/blacklist.jsp";
	
	/**
	 * 黑名单IP或Mac地址Id参数（链接参数）
	 */
	String PARAM_BLACK_IPS = "blackips";
	

	/**
	 * 查询黑名单IP列表
	 */
	String PARAM_QUERY_BLACK_IP = "blackip01";
	
	/**
	 * 添加黑名单IP或Mac地址
	 */
	String PARAM_ADD = "blackip02";
	
	/**
	 * 删除黑名单IP或Mac地址
	 */
	String PARAM_DELETE = "blackip03";
	
	/**
	 * 解锁黑名单IP或Mac地址
	 */
	String PARAM_OPEN = "blackip04";
	
	/**
	 * 锁定黑名单IP或Mac地址
	 */
	String PARAM_CLOSE = "blackip05";
	
	/**
	 * 开启黑名单IP或Mac地址
	 */
	int INTEGER_OPEN_BLACK_IP = 1;
	
	/**
	 * 锁定黑名单IP或Mac地址
	 */
	int INTEGER_CLOSE_BLACK_IP = 0;
	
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
	String DAO_SET_STATUS = "setStatusForBlackIP";
	
	/**
	 * 查询黑名单IP列表dao方法名
	 */
	String DAO_QUERY_BLACK_IP = "queryBlackIP";
	
	/**
	 * 查询黑名单IP总数dao方法名
	 */
	String DAO_GET_ALL_ROWS = "getBlackIPAllRows";
	
	/**
	 * 查询启用的黑名单dao方法名
	 */
	String DAO_FIND_STARTED_BLACK_LIST = "findStartedBlackList";
	
	/**
	 * 黑名单分页属性名
	 */
	String ATTR_PAGES = "attr_pages";
	
	/**
	 * 查询激活的黑名单列表
	 */
	Set<String> findStartedBlackList() throws Exception;
}
