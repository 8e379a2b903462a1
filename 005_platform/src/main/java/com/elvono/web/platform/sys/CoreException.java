package com.elvono.web.platform.sys;

import com.elvono.log.Logger;

public class CoreException extends Exception{

	private static final long serialVersionUID = 1L;
	
	@SuppressWarnings("unused")
	private Logger logger = null;
	
	/**
	 * 创建一个空的 Exception
	 */
	public CoreException(){
		this("");
	}

	/**
	 * 创建一个 带信息的Exception
	 * @param msg 错误信息
	 */
	public CoreException(String msg){
		this(msg , null);
	}
	
	/**
	 * 创建一个 重构的Exception
	 * @param e 要重构的异常
	 */
	public CoreException(Throwable e){
		this("" , e);
	}
	
	/**
	 * 创建一个 带信息的 重构的Exception
	 * @param msg 错误信息
	 * @param e 要重构的异常
	 */
	public CoreException(String msg , Throwable e){
		this(msg , e , false);
	}
	
	/**
	 * 创建一个 带信息的 重构的Exception
	 * @param msg 错误信息
	 * @param e 要重构的异常
	 * @param isPrint 是否日志打印
	 */
	public CoreException(String msg , Throwable e , boolean isPrint){
		super(msg , e);
		if(isPrint){
			logger = Logger.getInstance();
			logger.error(msg, this);
		}
	}
}
