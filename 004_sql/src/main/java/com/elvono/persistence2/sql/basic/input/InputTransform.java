package com.elvono.persistence2.sql.basic.input;

import com.elvono.persistence2.config.bean.Action;

import java.util.List;

public interface InputTransform
{

	/**
	 * 转换
	 * @param action
	 * @throws Exception
	 */
	public abstract void transform(Action action) throws Exception;


	/**
	 * 获取SQL参数Blob位置的Map
	 * @param preparedSQL
	 */
	public abstract List<Integer> getBlobPositionMap(String preparedSQL);


	/**
	 * 获取SQL参数值的Map
	 * @param preparedSQL
	 */
	public abstract List<Object> getValueMap(String preparedSQL);


	/**
	 * 获取SQL参数类型的Map
	 * @param preparedSQL
	 */
	public abstract List<Class<?>> getFieldTypeMap(String preparedSQL);


	/**
	 * 获取SQL列表
	 */
	public abstract List<String> getSQLList();

}
