/*
 * Runs a configured action that changes data and returns nothing, reading the caller's input
 * according to the property named in the Action's input configuration. The two-argument overload
 * marks the looked-up Action as transactional before taking a pooled connection for the default
 * datasource. The three-argument one adds the instance's default prepared flag. The four-argument
 * form builds a map, POJO, POJO-list or simple-list input transform, and releases the connection
 * and rethrows when the input is refused. It then passes that transform and a flag derived from
 * the Action's transaction setting to the prepared or statement executor.
 */
package com.elvono.persistence2.sql.custom;

import com.elvono.persistence2.config.bean.Action;
import com.elvono.persistence2.config.bean.InputObject;
import com.elvono.persistence2.connection.exception.OperationsException;
import com.elvono.persistence2.connection.pool.MultiConnectionPool;
import com.elvono.persistence2.sql.ConfigLoader;
import com.elvono.persistence2.sql.basic.DefaultBaseAction;
import com.elvono.persistence2.sql.basic.DefaultBasicPreparedAction;
import com.elvono.persistence2.sql.basic.DefaultBasicStatementAction;
import com.elvono.persistence2.sql.basic.input.InputTransform;
import com.elvono.persistence2.sql.basic.input.MapInputTransform;
import com.elvono.persistence2.sql.basic.input.PojoInputTransform;
import com.elvono.persistence2.sql.basic.input.PojoListInputTransform;
import com.elvono.persistence2.sql.basic.input.SimpleListInputTransform;
import com.elvono.persistence2.sql.define.IVoidAction;
import com.elvono.persistence2.sql.exception.ExecuteSQLException;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

/**
 * <p>Title: DefaultVoidAction.java</p>
 * <p>Description:实现IVoidAction接口</p>
 * 
 */
public class DefaultVoidAction extends DefaultBaseAction implements IVoidAction {
	/**
	 * Name handed to the pool by the two-argument overload; null unless a constructor was given
	 * one.
	 */
	private String defaultDatasource = null;
	private MultiConnectionPool pool = null;
	private DefaultBasicPreparedAction preparedAction = null;
	private DefaultBasicStatementAction statementAction = null;

	public DefaultVoidAction() {	
		this(true);
	}

	public DefaultVoidAction(boolean isPreparedStatement) {
		this(null, isPreparedStatement);
	}

	public DefaultVoidAction(String dataSourceName) {
		this(dataSourceName, true);
	}

	/**
	 * The flag goes to the base class and becomes the default for the three-argument overload.
	 */
	public DefaultVoidAction(String dataSourceName, boolean isPreparedStatement) {
		super(isPreparedStatement);
		this.defaultDatasource = dataSourceName;
		this.pool = MultiConnectionPool.getInstance();

		this.preparedAction = DefaultBasicPreparedAction.getInstance();
		this.statementAction = DefaultBasicStatementAction.getInstance();
	}

	@Override
	public void voidAction(String actionName, Object object) throws ExecuteSQLException {

		try {
			// 使用连接池连接时，将该ACTION设置为事务模式
			Action act = ConfigLoader.getInstance().getAction(actionName);
			// The flag is set on the Action object the loader returns; the four-argument overload
			// looks the Action up again and reads isTransaction from what it gets back.
			act.setTransaction(true);
			// Only OperationsException is caught here; an ExecuteSQLException from the inner call
			// passes through unchanged.
			voidAction(actionName, object, this.pool.getConnection(this.defaultDatasource));
		} catch (OperationsException e) {
			throw new ExecuteSQLException(e.getMessage(), e.fillInStackTrace());
		}

	}

	@Override
	public void voidAction(String actionName, Object object, Connection conn)
			throws ExecuteSQLException {

		voidAction(actionName, object, conn, this.isPreparedStatement);

	}

	@Override
	public void voidAction(String actionName, Object object, Connection conn,
			boolean isPrepared) throws ExecuteSQLException {

		Action action = ConfigLoader.getInstance().getAction(actionName);
		InputObject input = action.getInput();
		// Stays null when the Action has no input configuration, and is then passed to the
		// executor as null.
		InputTransform inputTransform = null;
		// A refused input gives its connection back, as a failed statement does.
		try {
			// Checked before the input configuration, so a null object is refused even for actions
			// that declare no input.
			if(object == null)
				throw new ExecuteSQLException("Input value is null.");
			if(input!=null) {
				// Property names must match exactly and are case-sensitive. A wrong object type
				// raises ClassCastException instead of ExecuteSQLException.
				if(InputObject.MAP.equals(input.getProperty())) {
					inputTransform = new MapInputTransform((Map<String, Object>)object, isPrepared);
				} else if(InputObject.POJO.equals(input.getProperty())) {
					inputTransform = new PojoInputTransform(object);
				} else if(InputObject.POJO_LIST.equals(input.getProperty())) {
					inputTransform = new PojoListInputTransform((List)object);
				} else if(InputObject.SIMPLE_LIST.equals(input.getProperty())) {
					inputTransform = new SimpleListInputTransform((List)object);
				}
				else {
					// Any property other than the four known ones is refused here, and the catch
					// below releases the connection before rethrowing.
					throw new ExecuteSQLException(new StringBuilder().append("Input property is wrong.(Property:")
							.append(input.getProperty()).append(")").toString());
				}
			}
		} catch (ExecuteSQLException | RuntimeException e) {
			DefaultBaseAction.connRelease(conn, null, null);
			throw e;
		}

		// Inverse of the Action's transaction flag: after the pool overload sets it to true this
		// is false, while an Action not marked transactional gives true.
		boolean partOfTransaction = !action.isTransaction();
		if (isPrepared) {
			try {
				// The result is passed through the same isPrepared choice as the input transform,
				// so a MAP input is built for the executor that runs it.
				this.preparedAction.executeAction(action, conn,
						partOfTransaction, inputTransform);
			} catch (Exception e) {
				// Any exception from the executor, checked or unchecked, reaches the caller as
				// ExecuteSQLException.
				throw new ExecuteSQLException(e.getMessage(), e.fillInStackTrace());
			}
		} else {

			try {
				this.statementAction.executeAction(action, conn,
						partOfTransaction, inputTransform);
			} catch (Exception e) {
				throw new ExecuteSQLException(e.getMessage(), e.fillInStackTrace());
			}
		}

	}

}
