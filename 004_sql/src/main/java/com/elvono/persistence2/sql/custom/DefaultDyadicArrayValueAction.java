/*
 * Runs a query that is configured under a name and returns its rows as a two-dimensional array of
 * a chosen wrapper type, one inner array per row. Each type has three chained overloads. The
 * two-argument one takes a connection from the shared pool under the default data source. The
 * three-argument one adds the prepared-statement flag fixed at construction. The four-argument one
 * calls doAction and copies the nested lists. doAction looks up the Action through ConfigLoader,
 * wraps the input map, and passes a SimpleDyadicListOutputTransform to the prepared or
 * plain-statement executor. The transform's list of lists is then copied row by row into the
 * array.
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
import com.elvono.persistence2.sql.basic.output.SimpleDyadicListOutputTransform;
import com.elvono.persistence2.sql.define.IDyadicArrayValueAction;
import com.elvono.persistence2.sql.exception.ExecuteSQLException;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

/**
 * 进行二维的数组的基础数据类型基础类，这里只为说明，不会处理复杂对象的二维数据，比如数据库table的对象的二维数组
 * 
 */
public class DefaultDyadicArrayValueAction extends DefaultBaseAction implements IDyadicArrayValueAction {
	/**
	 * 默认的数据源，将获取到的数据库的配置中用作默认的连接名称
	 */
	private String defaultDatasource = null;
	/**
	 * Connection source for the two-argument overloads, taken from
	 * MultiConnectionPool.getInstance() at construction.
	 */
	private MultiConnectionPool pool = null;
	
	/**
	 * Chosen by doAction when isPrepared is true; statementAction is chosen otherwise. Each is
	 * fetched once per instance through getInstance().
	 */
	private DefaultBasicPreparedAction preparedAction = null;
	private DefaultBasicStatementAction statementAction = null;

	/**
	 * Prepared statements and a null data source name are the defaults.
	 */
	public DefaultDyadicArrayValueAction() {
		this(true);
	}

	public DefaultDyadicArrayValueAction(boolean isPreparedStatement) {
		this(null, isPreparedStatement);
	}

	public DefaultDyadicArrayValueAction(String dataSourceName) {
		this(dataSourceName, true);
	}

	/**
	 * dataSourceName may be null. It is stored as given and passed unchanged to pool.getConnection
	 * on every call that needs a connection.
	 */
	public DefaultDyadicArrayValueAction(String dataSourceName, boolean isPreparedStatement) {
		// Stores the mode in the base class. The three-argument overloads read it back as
		// isPreparedStatement.
		super(isPreparedStatement);
		this.defaultDatasource = dataSourceName;
		this.pool = MultiConnectionPool.getInstance();
		
		preparedAction = DefaultBasicPreparedAction.getInstance();
		statementAction = DefaultBasicStatementAction.getInstance();
	}
	

	/**
	 * Looks up the action by name on every call and returns the output transform's nested list
	 * after the query. Any exception along the way propagates as Exception, for the typed
	 * overloads to wrap.
	 */
	protected List<List<Object>> doAction(String actionName, Map<String, Object> input, Connection conn, boolean isPrepared) throws Exception {
		Action action = ConfigLoader.getInstance().getAction(actionName);
		// One flag selects both the input transform's mode and the executor below, keeping them
		// consistent.
		MapInputTransform inputTransform = new MapInputTransform(input, isPrepared);
		SimpleDyadicListOutputTransform outTransform = new SimpleDyadicListOutputTransform(action);
		
		if (isPrepared) {
			preparedAction.queryAction(action, conn, inputTransform, outTransform);
		} else {
			statementAction.queryAction(action, conn, inputTransform, outTransform);
		}
		
		// The query's rows are read from the output transform, not from queryAction's own result,
		// which is not used.
		return outTransform.getObject();
	}
	
	/**
	 * Gets a connection under defaultDatasource and delegates. An OperationsException raised while
	 * getting it is rethrown as ExecuteSQLException.
	 */
	@Override
	public Short[][] shortDyadicArrayAction(String actionName, Map<String, Object> input) throws ExecuteSQLException {
		try {
			return shortDyadicArrayAction(actionName, input, pool.getConnection(defaultDatasource));
		} catch (OperationsException e) {
			throw new ExecuteSQLException(e);
		}
	}

	@Override
	public Short[][] shortDyadicArrayAction(String actionName, Map<String, Object> input, Connection conn) throws ExecuteSQLException {
		// Falls back to the mode fixed at construction.
		return shortDyadicArrayAction(actionName, input, conn, isPreparedStatement);
	}

	@Override
	public Short[][] shortDyadicArrayAction(String actionName, Map<String, Object> input, Connection conn, boolean isPrepared) throws ExecuteSQLException {
		List<List<Object>> objects = null;
		try {
			objects = this.doAction(actionName, input, conn, isPrepared);
		} catch (Exception e) {
			// The cause is e itself, its stack trace reset to this point by fillInStackTrace
			// before wrapping.
			throw new ExecuteSQLException(e.getLocalizedMessage(), e.fillInStackTrace());
		}

		// A null or empty outer list gives null, not an empty array. The check also ensures
		// objects.get(0) below always has a row to read.
		if (objects != null && !objects.isEmpty()) {
			// The inner length comes from the first row only. Rows [[1,2],[3,4],[5,6]] give a 3x2
			// array; a first row with zero columns makes every inner array zero-length.
			Short[][] r = new Short[objects.size()][objects.get(0).size()];
			
			for (int i = 0 ; i < objects.size(); i++) {
				// Copies row i into r[i] in column order. If a row is shorter than r[i], toArray
				// sets the slot after its last element to null, and the later slots keep their
				// initial null.
				objects.get(i).toArray(r[i]);				
			}

			return r;
		}

		return null;
	}

	/**
	 * Integer variant of the same chain.
	 */
	@Override
	public Integer[][] intDyadicArrayAction(String actionName, Map<String, Object> input) throws ExecuteSQLException {
		try {
			return intDyadicArrayAction(actionName, input, pool.getConnection(defaultDatasource));
		} catch (OperationsException e) {
			throw new ExecuteSQLException(e);
		}
	}

	@Override
	public Integer[][] intDyadicArrayAction(String actionName, Map<String, Object> input, Connection conn) throws ExecuteSQLException {
		return intDyadicArrayAction(actionName, input, conn, isPreparedStatement);
	}

	@Override
	public Integer[][] intDyadicArrayAction(String actionName, Map<String, Object> input, Connection conn, boolean isPrepared) throws ExecuteSQLException {
		List<List<Object>> objects = null;
		try {
			objects = this.doAction(actionName, input, conn, isPrepared);
		} catch (Exception e) {
			throw new ExecuteSQLException(e.getLocalizedMessage(), e.fillInStackTrace());
		}

		if (objects != null && !objects.isEmpty()) {
			Integer[][] r = new Integer[objects.size()][objects.get(0).size()];

			for (int i = 0 ; i < objects.size(); i++) {
				// Each element must be Integer or null. toArray does not convert numbers, so other
				// types raise ArrayStoreException outside the try, unwrapped.
				objects.get(i).toArray(r[i]);				
			}

			return r;
		}

		return null;
	}

	/**
	 * Long variant of the same chain.
	 */
	@Override
	public Long[][] longDyadicArrayAction(String actionName, Map<String, Object> input) throws ExecuteSQLException {
		try {
			return longDyadicArrayAction(actionName, input, pool.getConnection(defaultDatasource));
		} catch (OperationsException e) {
			throw new ExecuteSQLException(e);
		}
	}

	@Override
	public Long[][] longDyadicArrayAction(String actionName, Map<String, Object> input, Connection conn) throws ExecuteSQLException {
		return longDyadicArrayAction(actionName, input, conn, isPreparedStatement);
	}

	@Override
	public Long[][] longDyadicArrayAction(String actionName, Map<String, Object> input, Connection conn, boolean isPrepared) throws ExecuteSQLException {
		List<List<Object>> objects = null;
		try {
			objects = this.doAction(actionName, input, conn, isPrepared);
		} catch (Exception e) {
			throw new ExecuteSQLException(e.getLocalizedMessage(), e.fillInStackTrace());
		}

		if (objects != null && !objects.isEmpty()) {
			// Sized from the row count and the first row's length, as in the Short overload.
			Long[][] r = new Long[objects.size()][objects.get(0).size()];
			for (int i = 0 ; i < objects.size(); i++) {
				objects.get(i).toArray(r[i]);				
			}

			return r;
		}

		return null;
	}

	/**
	 * Float variant of the same chain.
	 */
	@Override
	public Float[][] floatDyadicArrayAction(String actionName, Map<String, Object> input) throws ExecuteSQLException {
		try {
			return floatDyadicArrayAction(actionName, input, pool.getConnection(defaultDatasource));
		} catch (OperationsException e) {
			throw new ExecuteSQLException(e);
		}
	}

	@Override
	public Float[][] floatDyadicArrayAction(String actionName, Map<String, Object> input, Connection conn) throws ExecuteSQLException {
		return floatDyadicArrayAction(actionName, input, conn, isPreparedStatement);
	}

	@Override
	public Float[][] floatDyadicArrayAction(String actionName, Map<String, Object> input, Connection conn, boolean isPrepared) throws ExecuteSQLException {
		List<List<Object>> objects = null;
		try {
			objects = this.doAction(actionName, input, conn, isPrepared);
		} catch (Exception e) {
			throw new ExecuteSQLException(e.getLocalizedMessage(), e.fillInStackTrace());
		}

		if (objects != null && !objects.isEmpty()) {
			Float[][] r = new Float[objects.size()][objects.get(0).size()];
			for (int i = 0 ; i < objects.size(); i++) {
				// Elements must already be Float. A Double element is not narrowed and fails the
				// copy.
				objects.get(i).toArray(r[i]);				
			}

			return r;
		}

		return null;
	}
	
	/**
	 * Double variant of the same chain.
	 */
	@Override
	public Double[][] doubleDyadicArrayAction(String actionName, Map<String, Object> input) throws ExecuteSQLException {
		try {
			return doubleDyadicArrayAction(actionName, input, pool.getConnection(defaultDatasource));
		} catch (OperationsException e) {
			throw new ExecuteSQLException(e);
		}
	}

	@Override
	public Double[][] doubleDyadicArrayAction(String actionName, Map<String, Object> input, Connection conn) throws ExecuteSQLException {
		return doubleDyadicArrayAction(actionName, input, conn, isPreparedStatement);
	}
	
	@Override
	public Double[][] doubleDyadicArrayAction(String actionName, Map<String, Object> input, Connection conn, boolean isPrepared) throws ExecuteSQLException {
		List<List<Object>> objects = null;
		try {
			objects = this.doAction(actionName, input, conn, isPrepared);
		} catch (Exception e) {
			throw new ExecuteSQLException(e.getLocalizedMessage(), e.fillInStackTrace());
		}

		if (objects != null && !objects.isEmpty()) {
			// Outer length is the row count; every inner length is row 0's size.
			Double[][] r = new Double[objects.size()][objects.get(0).size()];
			for (int i = 0 ; i < objects.size(); i++) {
				objects.get(i).toArray(r[i]);				
			}

			return r;
		}

		return null;
	}

	/**
	 * Boolean variant of the same chain.
	 */
	@Override
	public Boolean[][] booleanDyadicArrayAction(String actionName, Map<String, Object> input) throws ExecuteSQLException {
		try {
			return booleanDyadicArrayAction(actionName, input, pool.getConnection(defaultDatasource));
		} catch (OperationsException e) {
			throw new ExecuteSQLException(e);
		}
	}

	@Override
	public Boolean[][] booleanDyadicArrayAction(String actionName, Map<String, Object> input, Connection conn) throws ExecuteSQLException {
		return booleanDyadicArrayAction(actionName, input, conn, isPreparedStatement);
	}

	@Override
	public Boolean[][] booleanDyadicArrayAction(String actionName, Map<String, Object> input, Connection conn, boolean isPrepared) throws ExecuteSQLException {
		List<List<Object>> objects = null;
		try {
			objects = this.doAction(actionName, input, conn, isPrepared);
		} catch (Exception e) {
			throw new ExecuteSQLException(e.getLocalizedMessage(), e.fillInStackTrace());
		}

		if (objects != null && !objects.isEmpty()) {
			Boolean[][] r = new Boolean[objects.size()][objects.get(0).size()];
			for (int i = 0 ; i < objects.size(); i++) {
				// Only Boolean or null can be stored in each row.
				objects.get(i).toArray(r[i]);				
			}

			return r;
		}

		return null;
	}

	/**
	 * String variant. Values are not turned into text here, so non-String elements fail in
	 * toArray.
	 */
	@Override
	public String[][] stringDyadicArrayAction(String actionName, Map<String, Object> input) throws ExecuteSQLException {
		try {
			return stringDyadicArrayAction(actionName, input, pool.getConnection(defaultDatasource));
		} catch (OperationsException e) {
			throw new ExecuteSQLException(e);
		}
	}

	@Override
	public String[][] stringDyadicArrayAction(String actionName, Map<String, Object> input, Connection conn) throws ExecuteSQLException {
		return stringDyadicArrayAction(actionName, input, conn, isPreparedStatement);
	}

	@Override
	public String[][] stringDyadicArrayAction(String actionName, Map<String, Object> input, Connection conn, boolean isPrepared) throws ExecuteSQLException {
		List<List<Object>> objects = null;
		try {
			objects = this.doAction(actionName, input, conn, isPrepared);
		} catch (Exception e) {
			throw new ExecuteSQLException(e.getLocalizedMessage(), e.fillInStackTrace());
		}

		if (objects != null && !objects.isEmpty()) {
			String[][] r = new String[objects.size()][objects.get(0).size()];
			for (int i = 0 ; i < objects.size(); i++) {
				objects.get(i).toArray(r[i]);				
			}

			return r;
		}

		return null;
	}

	/**
	 * Object variant of the same chain.
	 */
	@Override
	public Object[][] objDyadicArrayAction(String actionName, Map<String, Object> input) throws ExecuteSQLException {
		try {
			return objDyadicArrayAction(actionName, input, pool.getConnection(defaultDatasource));
		} catch (OperationsException e) {
			throw new ExecuteSQLException(e);
		}
	}

	@Override
	public Object[][] objDyadicArrayAction(String actionName, Map<String, Object> input, Connection conn) throws ExecuteSQLException {
		return objDyadicArrayAction(actionName, input, conn, isPreparedStatement);
	}
	
	@Override
	public Object[][] objDyadicArrayAction(String actionName, Map<String, Object> input, Connection conn, boolean isPrepared) throws ExecuteSQLException {
		List<List<Object>> objects = null;
		try {
			objects = this.doAction(actionName, input, conn, isPrepared);
		} catch (Exception e) {
			throw new ExecuteSQLException(e.getLocalizedMessage(), e.fillInStackTrace());
		}

		if (objects != null && !objects.isEmpty()) {
			Object[][] r = new Object[objects.size()][objects.get(0).size()];
			// Object rows take any element type, so this copy cannot fail on type. The inner
			// length still comes from the first row.
			for (int i = 0 ; i < objects.size(); i++) {
				objects.get(i).toArray(r[i]);				
			}

			return r;
		}

		// An empty or null result gives null here as well, matching the typed variants.
		return null;
	}
	
}
