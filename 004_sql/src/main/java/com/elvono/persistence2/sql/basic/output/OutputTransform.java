/*
 * Contract: transform consumes a ResultSet, and getObject then returns the object it built.
 */
package com.elvono.persistence2.sql.basic.output;

import java.sql.ResultSet;

public interface OutputTransform<T> {
	/**
	 * 转化ResultSet为输出对象
	 * @param resultSet
	 */
	public void transform( ResultSet resultSet ) throws Exception;
	/**
	 * 获取输出的对象
	 * @return
	 */
	public T getObject() throws Exception;
}
