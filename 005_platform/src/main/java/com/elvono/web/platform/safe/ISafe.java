package com.elvono.web.platform.safe;

import com.elvono.web.platform.sys.CoreException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 防火墙基本业务接口
 * @param <T> 黑白名单IP（或MAC）地址实体
 */
public interface ISafe<T> {
	
	/**
	 * 黑名单中左列表元素开始索引
	 */
	String MAP_KEY_START_INDEX = "start_index";
	
	/**
	 * 黑名单每页显示列表元素数量
	 */
	String MAP_KEY_PAGE_SIZE = "page_size";
	/**
	 * 保存
	 */
	void add(HttpSession session, HttpServletRequest request, HttpServletResponse response) throws CoreException;
	
	/**
	 * 删除黑/白名单中的元素
	 */
	void delete(HttpSession session, HttpServletRequest request, HttpServletResponse response) throws CoreException;
	
	/**
	 * 解锁黑/白名单IP或Mac地址
	 */
	void open(HttpSession session, HttpServletRequest request, HttpServletResponse response) throws CoreException;
	
	/***
	 * 锁定黑/白名单IP和Mac地址
	 */
	void close(HttpSession session, HttpServletRequest request, HttpServletResponse response) throws CoreException;
	
	/**
	 * 查询黑/白名单IP信息
	 */
	void query(HttpSession session, HttpServletRequest request, HttpServletResponse response) throws CoreException;
}
