package com.elvono.persistence2.sql.basic;

import com.elvono.persistence2.config.bean.Action;
import com.elvono.persistence2.sql.basic.input.InputTransform;
import com.elvono.persistence2.sql.basic.output.OutputTransform;

import java.sql.Connection;

@SuppressWarnings("rawtypes")
public interface IBasicAction {
	
	
	/**
	 * Batch execute SQLs in current transaction.
	 * 
	 * @param action         Action object
	 * @param conn           Connection object
	 * @param partOfTransaction True or false.
	 * @param inputTransform InputTransform object.
	 * @throws Exception
	 */
	public void executeAction(Action action, Connection conn, boolean partOfTransaction , InputTransform inputTransform) throws Exception;

	
	
	/**
	 * Execute a query in current transaction.
	 * 
	 * @param action         Action instance.
	 * @param conn           Connection instance.
	 * @param inputTransform InputTransform instance.
	 * @param outTransform   OutputTransform instance.
	 * @throws Exception
	 */
	public void queryAction(Action action, Connection conn, InputTransform inputTransform, OutputTransform<?> outTransform) throws Exception;
}
