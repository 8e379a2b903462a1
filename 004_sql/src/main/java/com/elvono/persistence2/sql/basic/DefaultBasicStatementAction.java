package com.elvono.persistence2.sql.basic;

import com.elvono.log.Logger;
import com.elvono.persistence2.config.CommonTools;
import com.elvono.persistence2.config.bean.Action;
import com.elvono.persistence2.sql.basic.input.InputTransform;
import com.elvono.persistence2.sql.basic.output.OutputTransform;
import com.elvono.persistence2.sql.exception.ExecuteSQLException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;

/**
 * Basic execution fenerate Statement SQLs.
*/
@SuppressWarnings({"rawtypes"})
public class DefaultBasicStatementAction implements IBasicAction {
	
	private Logger  logger = Logger.getInstance();
	
	private static final DefaultBasicStatementAction action = new DefaultBasicStatementAction();
	
	private DefaultBasicStatementAction () {}
	
	/**
	 * Get DefaultBasicStatementAction instance.
	 * 
	 * @return DefaultBasicStatementAction
	 */
	public static DefaultBasicStatementAction getInstance() {
		return action;
	}
	
	/**
	 * Batch execute SQLs in current transaction by Statement instance.
	 * 
	 * @param action  Action object.
	 * @param conn    Connection object.
	 * @param partOfTransaction or not.
	 * @param inputTransform InputTransform object.
	 * @exception Exception
	 */
	@Override
	public void executeAction(Action action, Connection conn, boolean partOfTransaction, InputTransform inputTransform) throws Exception {
		if(CommonTools.isNull(action)) {
			throw new ExecuteSQLException("Action object is null.");
		}
		if(CommonTools.isNull(conn)) {
			throw new ExecuteSQLException("Connection is null.");
		}
		if(CommonTools.isNull(inputTransform)) {
			throw new ExecuteSQLException("InputTransform object is null.");
		}
		
		DefaultBaseAction.transform(inputTransform, action, conn);
		List<String> sqls          = inputTransform.getSQLList();
		Statement stmt             = conn.createStatement();
		try {
			DefaultBaseAction.commitConnection(conn, false);
			
			for(String sql : sqls) {
				stmt.addBatch(sql);
				logger.debug("DefaultBasicStatementAction:sql=" + sql, null);
			}

			Logger.getInstance().info("Statement. " + stmt.toString(), null);
			stmt.executeBatch();
		} catch (Exception e) {
			// A failed batch is rolled back and its connection given back.
			DefaultBaseAction.connRollback(conn, e);
			DefaultBaseAction.connRelease(conn, null, stmt);
			throw e;
		}
		
		if(!partOfTransaction) {
			DefaultBaseAction.commitConnection(conn, true);
			DefaultBaseAction.connRelease(conn, null, stmt);
		} else {
			stmt.close();
		}
	}
	
	/**
	 * Execute a query in current transaction by Statement instance.
	 * 
	 * @param action         Action instance.
	 * @param conn           Connection instance.
	 * @param inputTransform InputTransform object.
	 * @param outTransform   OutputTransform instance.
	 * @exception Exception
	 */
	@Override
	public void queryAction(Action action, Connection conn, InputTransform inputTransform, OutputTransform<?> outTransform) throws Exception {
		if(CommonTools.isNull(action)) {
			throw new ExecuteSQLException("Action object is null.");
		}
		if(CommonTools.isNull(conn)) {
			throw new ExecuteSQLException("Connection is null.");
		}
		if(CommonTools.isNull(inputTransform)) {
			throw new ExecuteSQLException("InputTransform object is null.");
		} 
		
		if(CommonTools.isNull(outTransform)) {
			throw new ExecuteSQLException("OutputTransform object is null.");
		}
		
		DefaultBaseAction.transform(inputTransform, action, conn);
		List<String> sqls     = inputTransform.getSQLList();
		Statement stmt        = conn.createStatement();
		int lastIndex         = sqls.size() - 1; 
 		ResultSet rs          = null;
		try {
			DefaultBaseAction.commitConnection(conn, false);
			
	 		for(int i = 0; i < lastIndex; i++) {
				stmt.addBatch(sqls.get(i));
			} 
	 		
	 		Logger.getInstance().info("Statement. " + stmt.toString(), null);
	 		stmt.executeBatch();
			
			rs = stmt.executeQuery(sqls.get(lastIndex));
			outTransform.transform(rs);
		} catch (Exception e) {
			// A failed query is rolled back and its connection given back.
			DefaultBaseAction.connRollback(conn, e);
			DefaultBaseAction.connRelease(conn, rs, stmt);
			throw e;
		}
		
		DefaultBaseAction.commitConnection(conn, true);
		DefaultBaseAction.connRelease(conn, rs, stmt);
	} 
	 
	
}
