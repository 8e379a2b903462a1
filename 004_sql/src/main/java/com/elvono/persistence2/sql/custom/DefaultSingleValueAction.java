/*
 * Runs a configured query action that yields one value and returns it as a boxed Short, Integer,
 * Long, Float, Double, Boolean, String or raw Object. Each type has three overloads. The
 * two-argument one takes a pooled connection for the default datasource, the three-argument one
 * adds the instance's default prepared flag, and the four-argument one calls doAction. doAction
 * looks up the Action, wraps the map input, lets the prepared or statement executor fill a
 * SingleValueOutputTransform, and returns what that transform holds. The typed overloads cast that
 * value and replace null with a zero-like default, except String and Object, which return null as
 * it is.
 */
package com.elvono.persistence2.sql.custom;

import com.elvono.persistence2.config.bean.Action;
import com.elvono.persistence2.connection.exception.OperationsException;
import com.elvono.persistence2.connection.pool.MultiConnectionPool;
import com.elvono.persistence2.sql.ConfigLoader;
import com.elvono.persistence2.sql.basic.DefaultBaseAction;
import com.elvono.persistence2.sql.basic.DefaultBasicPreparedAction;
import com.elvono.persistence2.sql.basic.DefaultBasicStatementAction;
import com.elvono.persistence2.sql.basic.input.MapInputTransform;
import com.elvono.persistence2.sql.basic.output.SingleValueOutputTransform;
import com.elvono.persistence2.sql.define.ISingleValueAction;
import com.elvono.persistence2.sql.exception.ExecuteSQLException;

import java.sql.Connection;
import java.util.Map;

/**
 * <p>Title: DefaultSingleValueAction.java</p>
 * <p>Description:实现ISingleValueAction接口，</p>
 * 
 */
public class DefaultSingleValueAction extends DefaultBaseAction implements ISingleValueAction {
	/**
	 * Name passed to the pool by every two-argument overload; null unless a constructor was given
	 * one.
	 */
	private String defaultDatasource = null;
	private MultiConnectionPool pool = null;

	/**
	 * Shared executor singletons; each call chooses between them by its isPrepared argument.
	 */
	private DefaultBasicPreparedAction preparedAction = null;
	private DefaultBasicStatementAction statementAction = null;

	public DefaultSingleValueAction() {
		this(true);
	}

	public DefaultSingleValueAction(boolean isPreparedStatement) {
		this(null, isPreparedStatement);
	}

	public DefaultSingleValueAction(String dataSourceName) {
		this(dataSourceName, true);
	}

	/**
	 * The flag goes to the base class and becomes the default for every three-argument overload.
	 */
	public DefaultSingleValueAction(String dataSourceName,
			boolean isPreparedStatement) {
		super(isPreparedStatement);
		this.defaultDatasource = dataSourceName;
		this.pool = MultiConnectionPool.getInstance();

		this.preparedAction = DefaultBasicPreparedAction.getInstance();
		this.statementAction = DefaultBasicStatementAction.getInstance();
	}

	/**
	 * <p>Description:执行方法</p>
	 * 
	 * @param actionName 执行的ACTION
	 * @param input 入参Map<String, Object>
	 * @param conn  数据库连接
	 * @param isPrepared 是否处理PreparedStatement
	 * @return Object 执行结果Object
	 */
	protected Object doAction(String actionName, Map<String, Object> input,
			Connection conn, boolean isPrepared) throws Exception {

		// Every typed overload uses this method; it lets exceptions out unwrapped so each caller
		// wraps them once, and because it is protected a subclass can override it to change how
		// all typed methods get their value.
		Action action = ConfigLoader.getInstance().getAction(actionName);
		MapInputTransform inputTransform = new MapInputTransform(input, isPrepared);
		SingleValueOutputTransform outTransform = new SingleValueOutputTransform(action);
		// isPrepared picks both the input transform mode above and the executor here, keeping the
		// two matched.
		if (isPrepared) {
			this.preparedAction.queryAction(action, conn, inputTransform,
					outTransform);
		} else {
			this.statementAction.queryAction(action, conn, inputTransform,
					outTransform);
		}
		// Null when the transform holds no value; the typed callers decide what replaces it.
		return outTransform.getObject();

	}

	@Override
	public Short shortAction(String actionName, Map<String, Object> input)
			throws ExecuteSQLException {
		try {
			// Only OperationsException from getting the pooled connection is caught; an
			// ExecuteSQLException from the inner overload passes through unchanged.
			return shortAction(actionName, input, this.pool
					.getConnection(this.defaultDatasource));

		} catch (OperationsException e) {
			throw new ExecuteSQLException(e);
		}

	}

	@Override
	public Short shortAction(String actionName, Map<String, Object> input,
			Connection conn) throws ExecuteSQLException {
		// Falls back to the flag the constructor stored in the base class.
		return shortAction(actionName, input, conn, this.isPreparedStatement);
	}

	@Override
	public Short shortAction(String actionName, Map<String, Object> input,
			Connection conn, boolean isPrepared) throws ExecuteSQLException {

		Object object = null;
		try {
			object = doAction(actionName, input, conn, isPrepared);
		} catch (Exception e) {
			// Wraps anything doAction throws, including failures from the Action lookup or the
			// transforms.
			throw new ExecuteSQLException(e.getLocalizedMessage(), e.fillInStackTrace());
		}
		if (object != null) {
			// The cast is outside the try, so if the value is not a Short, for example an Integer,
			// a ClassCastException escapes unwrapped.
			return (Short) object;
		} else {
			// The int constant 0 is narrowed and boxed to Short here, so a null value and a real
			// zero look the same to the caller.
			return 0;
		}

	}

	@Override
	public Integer intAction(String actionName, Map<String, Object> input)
			throws ExecuteSQLException {
		try {
			return intAction(actionName, input, this.pool
					.getConnection(this.defaultDatasource));

		} catch (OperationsException e) {
			throw new ExecuteSQLException(e);
		}

	}

	@Override
	public Integer intAction(String actionName, Map<String, Object> input,
			Connection conn) throws ExecuteSQLException {
		return intAction(actionName, input, conn, this.isPreparedStatement);
	}

	@Override
	public Integer intAction(String actionName, Map<String, Object> input,
			Connection conn, boolean isPrepared) throws ExecuteSQLException {

		Object object = null;
		try {
			object = doAction(actionName, input, conn, isPrepared);
		} catch (Exception e) {
			throw new ExecuteSQLException(e.getLocalizedMessage(), e.fillInStackTrace());
		}
		if (object != null) {
			return (Integer) object;
		} else {
			// Same rule as shortAction: a query that yields no value returns 0, not null.
			return 0;
		}

	}

	@Override
	public Long longAction(String actionName, Map<String, Object> input)
			throws ExecuteSQLException {

		try {
			return longAction(actionName, input, this.pool
					.getConnection(this.defaultDatasource));

		} catch (OperationsException e) {
			throw new ExecuteSQLException(e);
		}

	}

	@Override
	public Long longAction(String actionName, Map<String, Object> input,
			Connection conn) throws ExecuteSQLException {
		return longAction(actionName, input, conn, this.isPreparedStatement);
	}

	@Override
	public Long longAction(String actionName, Map<String, Object> input,
			Connection conn, boolean isPrepared) throws ExecuteSQLException {

		Object object = null;
		try {
			object = doAction(actionName, input, conn, isPrepared);
		} catch (Exception e) {
			throw new ExecuteSQLException(e.getLocalizedMessage(), e.fillInStackTrace());
		}
		// Long needs the exact type: an Integer value fails this cast even though it would fit.
		if (object != null) {
			return (Long) object;
		} else {
			// Written as 0L because a plain int 0 cannot be boxed to Long.
			return 0L;
		}

	}

	@Override
	public Float floatAction(String actionName, Map<String, Object> input)
			throws ExecuteSQLException {

		try {
			return floatAction(actionName, input, this.pool
					.getConnection(this.defaultDatasource));

		} catch (OperationsException e) {
			throw new ExecuteSQLException(e);
		}

	}

	@Override
	public Float floatAction(String actionName, Map<String, Object> input,
			Connection conn) throws ExecuteSQLException {
		return floatAction(actionName, input, conn, this.isPreparedStatement);
	}

	@Override
	public Float floatAction(String actionName, Map<String, Object> input,
			Connection conn, boolean isPrepared) throws ExecuteSQLException {
		Object object = null;
		try {
			object = doAction(actionName, input, conn, isPrepared);
		} catch (Exception e) {
			throw new ExecuteSQLException(e.getLocalizedMessage(), e.fillInStackTrace());
		}
		if (object != null) {
			return (Float) object;
		} else {
			// Written as 0f because an int constant cannot be boxed to Float.
			return 0f;
		}

	}

	@Override
	public Double doubleAction(String actionName, Map<String, Object> input)
			throws ExecuteSQLException {

		try {
			return doubleAction(actionName, input, this.pool
					.getConnection(this.defaultDatasource));

		} catch (OperationsException e) {
			throw new ExecuteSQLException(e);
		}

	}

	@Override
	public Double doubleAction(String actionName, Map<String, Object> input,
			Connection conn) throws ExecuteSQLException {
		return doubleAction(actionName, input, conn, this.isPreparedStatement);
	}

	@Override
	public Double doubleAction(String actionName, Map<String, Object> input,
			Connection conn, boolean isPrepared) throws ExecuteSQLException {

		Object object = null;
		try {
			object = doAction(actionName, input, conn, isPrepared);
		} catch (Exception e) {
			throw new ExecuteSQLException(e.getLocalizedMessage(), e.fillInStackTrace());
		}
		if (object != null) {
			return (Double) object;
		} else {
			// Written as 0d for the same boxing reason as Long and Float.
			return 0d;
		}

	}

	@Override
	public Boolean booleanAction(String actionName,
			Map<String, Object> input) throws ExecuteSQLException {

		try {
			return booleanAction(actionName, input, this.pool
					.getConnection(this.defaultDatasource));

		} catch (OperationsException e) {
			throw new ExecuteSQLException(e);
		}

	}

	@Override
	public Boolean booleanAction(String actionName,
			Map<String, Object> input, Connection conn) throws ExecuteSQLException {
		return booleanAction(actionName, input, conn, this.isPreparedStatement);
	}

	@Override
	public Boolean booleanAction(String actionName,
			Map<String, Object> input, Connection conn, boolean isPrepared)
			throws ExecuteSQLException {

		Object object = null;
		try {
			object = doAction(actionName, input, conn, isPrepared);
		} catch (Exception e) {
			throw new ExecuteSQLException(e.getLocalizedMessage(), e.fillInStackTrace());
		}
		if (object != null) {
			return (Boolean) object;
		} else {
			// A missing value reads as false, so it cannot be told apart from a stored false.
			return false;
		}

	}

	@Override
	public String stringAction(String actionName, Map<String, Object> input)
			throws ExecuteSQLException {

		try {
			return stringAction(actionName, input, this.pool
					.getConnection(this.defaultDatasource));

		} catch (OperationsException e) {
			throw new ExecuteSQLException(e);
		}

	}

	@Override
	public String stringAction(String actionName, Map<String, Object> input,
			Connection conn) throws ExecuteSQLException {
		return stringAction(actionName, input, conn, this.isPreparedStatement);
	}

	@Override
	public String stringAction(String actionName, Map<String, Object> input,
			Connection conn, boolean isPrepared) throws ExecuteSQLException {

		Object object = null;
		try {
			object = doAction(actionName, input, conn, isPrepared);
		} catch (Exception e) {
			throw new ExecuteSQLException(e.getLocalizedMessage(), e.fillInStackTrace());
		}
		if (object != null) {
			// Unlike the numeric and boolean variants, null is returned as it is rather than
			// replaced by a default.
			return (String) object;
		} else {
			return null;
		}

	}

	@Override
	public Object objAction(String actionName, Map<String, Object> input)
			throws ExecuteSQLException {

		try {
			return objAction(actionName, input, this.pool
					.getConnection(this.defaultDatasource));

		} catch (OperationsException e) {
			throw new ExecuteSQLException(e);
		}

	}

	@Override
	public Object objAction(String actionName, Map<String, Object> input, Connection conn)
			throws ExecuteSQLException {

		return objAction(actionName, input, conn, this.isPreparedStatement);

	}

	@Override
	public Object objAction(String actionName, Map<String, Object> input,
			Connection conn, boolean isPrepared) throws ExecuteSQLException {

		Object object = null;
		try {
			object = doAction(actionName, input, conn, isPrepared);
		} catch (Exception e) {
			throw new ExecuteSQLException(e.getLocalizedMessage(), e.fillInStackTrace());
		}
		// Raw value with no cast and no default, so the caller gets whatever type the transform
		// produced, or null.
		return object;

	}

}
