/*
 * Runs a query that is configured under a name and returns its values as a one-dimensional array
 * of a chosen wrapper type: Short, Integer, Long, Float, Double, Boolean, String or Object. Each
 * type has three overloads that call one another. The two-argument one takes a connection from the
 * shared pool under the default data source. The three-argument one adds the prepared-statement
 * flag fixed at construction. The four-argument one calls doAction and copies the returned list
 * into a typed array. doAction looks up the Action through ConfigLoader, wraps the input map, and
 * passes both to the prepared or plain-statement executor, together with a
 * SimpleListOutputTransform that holds the results.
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
import com.elvono.persistence2.sql.basic.output.SimpleListOutputTransform;
import com.elvono.persistence2.sql.define.IArrayValueAction;
import com.elvono.persistence2.sql.exception.ExecuteSQLException;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

/**
 * 进行一维的数组的基础数据类型基础类，这里只为说明，不会处理复杂对象的一维数据，比如数据库table的对象的一维数组
 * 
 */
public class DefaultArrayValueAction extends DefaultBaseAction implements IArrayValueAction {
	/**
	 * 默认的数据源，将获取到的数据库的配置中用作默认的连接名称
	 */
	private String defaultDatasource = null;
	/**
	 * Pool obtained from MultiConnectionPool.getInstance() in the constructor. The two-argument
	 * overloads ask it for a connection named by defaultDatasource.
	 */
	private MultiConnectionPool pool = null;
	
	/**
	 * Executor that doAction uses when isPrepared is true. statementAction below is used
	 * otherwise. Both are fetched through getInstance() once for each constructed object.
	 */
	private DefaultBasicPreparedAction preparedAction = null;
	private DefaultBasicStatementAction statementAction = null;

	/**
	 * Defaults to prepared statements and a null data source name.
	 */
	public DefaultArrayValueAction() {
		this(true);
	}

	public DefaultArrayValueAction(boolean isPreparedStatement) {
		this(null, isPreparedStatement);
	}

	public DefaultArrayValueAction(String dataSourceName) {
		this(dataSourceName, true);
	}

	/**
	 * dataSourceName may be null. It is stored as given and passed unchanged to pool.getConnection
	 * on every call that needs a connection.
	 */
	public DefaultArrayValueAction(String dataSourceName, boolean isPreparedStatement) {
		// The flag goes to the base class, and the three-argument overloads read it back through
		// the inherited isPreparedStatement field.
		super(isPreparedStatement);
		this.defaultDatasource = dataSourceName;
		this.pool = MultiConnectionPool.getInstance();
		
		preparedAction = DefaultBasicPreparedAction.getInstance();
		statementAction = DefaultBasicStatementAction.getInstance();
	}
	

	/**
	 * Looks up the action by name through ConfigLoader on every call; nothing is cached here. Any
	 * exception from the lookup, from building the transforms or from running the query leaves
	 * this method as an Exception. Each typed overload wraps it in ExecuteSQLException.
	 */
	protected List<Object> doAction(String actionName, Map<String, Object> input, Connection conn, boolean isPrepared) throws Exception {
		Action action = ConfigLoader.getInstance().getAction(actionName);
		// The same isPrepared flag drives both the input transform and the executor chosen below,
		// so the two always agree on prepared versus plain mode.
		MapInputTransform inputTransform = new MapInputTransform(input, isPrepared);
		SimpleListOutputTransform outTransform = new SimpleListOutputTransform(action);
		
		if (isPrepared) {
			preparedAction.queryAction(action, conn, inputTransform, outTransform);
		} else {
			statementAction.queryAction(action, conn, inputTransform, outTransform);
		}
		
		// Read after queryAction returns. The rows come back only through the output transform,
		// because queryAction's own result is not used.
		return outTransform.getObject();
	}
	
	/**
	 * Gets a connection from the pool under defaultDatasource and delegates. An
	 * OperationsException raised while getting the connection is rethrown as ExecuteSQLException.
	 */
	@Override
	public Short[] shortArrayAction(String actionName, Map<String, Object> input) throws ExecuteSQLException {
		try {
			return shortArrayAction(actionName, input, pool.getConnection(defaultDatasource));
		} catch (OperationsException e) {
			throw new ExecuteSQLException(e);
		}
	}

	@Override
	public Short[] shortArrayAction(String actionName, Map<String, Object> input, Connection conn) throws ExecuteSQLException {
		// Uses the mode fixed at construction. Call the four-argument overload to choose prepared
		// or plain mode per call.
		return shortArrayAction(actionName, input, conn, isPreparedStatement);
	}

	@Override
	public Short[] shortArrayAction(String actionName, Map<String, Object> input, Connection conn, boolean isPrepared) throws ExecuteSQLException {
		List<Object> objects = null;
		try {
			objects = this.doAction(actionName, input, conn, isPrepared);
		} catch (Exception e) {
			// The cause passed on is e itself; fillInStackTrace resets its stack trace to this
			// catch point before it is wrapped.
			throw new ExecuteSQLException(e.getLocalizedMessage(), e.fillInStackTrace());
		}

		// A null or empty result gives null, not an empty array, so callers must check for null.
		if (objects != null && !objects.isEmpty()) {
			Short[] r = new Short[objects.size()];
			// List.toArray with an array of exactly size() elements fills r in list order. For
			// example, Short values [1, 2, 3] give a Short[3] of {1, 2, 3}. Every element must be
			// a Short or null; otherwise ArrayStoreException is thrown here, outside the try, and
			// is not wrapped.
			objects.toArray(r);

			return r;
		}

		return null;
	}

	/**
	 * Integer variant of the same three-step chain; pool use and exception wrapping match the
	 * Short overloads above.
	 */
	@Override
	public Integer[] intArrayAction(String actionName, Map<String, Object> input) throws ExecuteSQLException {
		try {
			return intArrayAction(actionName, input, pool.getConnection(defaultDatasource));
		} catch (OperationsException e) {
			throw new ExecuteSQLException(e);
		}
	}

	@Override
	public Integer[] intArrayAction(String actionName, Map<String, Object> input, Connection conn) throws ExecuteSQLException {
		return intArrayAction(actionName, input, conn, isPreparedStatement);
	}

	@Override
	public Integer[] intArrayAction(String actionName, Map<String, Object> input, Connection conn, boolean isPrepared) throws ExecuteSQLException {
		List<Object> objects = null;
		try {
			objects = this.doAction(actionName, input, conn, isPrepared);
		} catch (Exception e) {
			throw new ExecuteSQLException(e.getLocalizedMessage(), e.fillInStackTrace());
		}

		if (objects != null && !objects.isEmpty()) {
			Integer[] r = new Integer[objects.size()];
			// toArray does no numeric conversion. A Long or Short element is neither widened nor
			// narrowed into Integer; it raises ArrayStoreException instead.
			objects.toArray(r);

			return r;
		}

		return null;
	}

	/**
	 * Long variant; the connection comes from the same pool and default data source.
	 */
	@Override
	public Long[] longArrayAction(String actionName, Map<String, Object> input) throws ExecuteSQLException {
		try {
			return longArrayAction(actionName, input, pool.getConnection(defaultDatasource));
		} catch (OperationsException e) {
			throw new ExecuteSQLException(e);
		}
	}

	@Override
	public Long[] longArrayAction(String actionName, Map<String, Object> input, Connection conn) throws ExecuteSQLException {
		return longArrayAction(actionName, input, conn, isPreparedStatement);
	}

	@Override
	public Long[] longArrayAction(String actionName, Map<String, Object> input, Connection conn, boolean isPrepared) throws ExecuteSQLException {
		List<Object> objects = null;
		try {
			objects = this.doAction(actionName, input, conn, isPrepared);
		} catch (Exception e) {
			throw new ExecuteSQLException(e.getLocalizedMessage(), e.fillInStackTrace());
		}

		if (objects != null && !objects.isEmpty()) {
			Long[] r = new Long[objects.size()];
			// Elements must already be Long or null for this copy to succeed.
			objects.toArray(r);

			return r;
		}

		return null;
	}

	/**
	 * Float variant of the chain.
	 */
	@Override
	public Float[] floatArrayAction(String actionName, Map<String, Object> input) throws ExecuteSQLException {
		try {
			return floatArrayAction(actionName, input, pool.getConnection(defaultDatasource));
		} catch (OperationsException e) {
			throw new ExecuteSQLException(e);
		}
	}

	@Override
	public Float[] floatArrayAction(String actionName, Map<String, Object> input, Connection conn) throws ExecuteSQLException {
		return floatArrayAction(actionName, input, conn, isPreparedStatement);
	}

	@Override
	public Float[] floatArrayAction(String actionName, Map<String, Object> input, Connection conn, boolean isPrepared) throws ExecuteSQLException {
		List<Object> objects = null;
		try {
			objects = this.doAction(actionName, input, conn, isPrepared);
		} catch (Exception e) {
			throw new ExecuteSQLException(e.getLocalizedMessage(), e.fillInStackTrace());
		}

		if (objects != null && !objects.isEmpty()) {
			Float[] r = new Float[objects.size()];
			// Elements must already be Float. A Double in the list is not narrowed by toArray and
			// fails the copy.
			objects.toArray(r);

			return r;
		}

		return null;
	}
	
	/**
	 * Double variant of the chain.
	 */
	@Override
	public Double[] doubleArrayAction(String actionName, Map<String, Object> input) throws ExecuteSQLException {
		try {
			return doubleArrayAction(actionName, input, pool.getConnection(defaultDatasource));
		} catch (OperationsException e) {
			throw new ExecuteSQLException(e);
		}
	}

	@Override
	public Double[] doubleArrayAction(String actionName, Map<String, Object> input, Connection conn) throws ExecuteSQLException {
		return doubleArrayAction(actionName, input, conn, isPreparedStatement);
	}
	
	@Override
	public Double[] doubleArrayAction(String actionName, Map<String, Object> input, Connection conn, boolean isPrepared) throws ExecuteSQLException {
		List<Object> objects = null;
		try {
			objects = this.doAction(actionName, input, conn, isPrepared);
		} catch (Exception e) {
			throw new ExecuteSQLException(e.getLocalizedMessage(), e.fillInStackTrace());
		}

		if (objects != null && !objects.isEmpty()) {
			Double[] r = new Double[objects.size()];
			objects.toArray(r);

			return r;
		}

		return null;
	}

	/**
	 * Boolean variant of the chain.
	 */
	@Override
	public Boolean[] booleanArrayAction(String actionName, Map<String, Object> input) throws ExecuteSQLException {
		try {
			return booleanArrayAction(actionName, input, pool.getConnection(defaultDatasource));
		} catch (OperationsException e) {
			throw new ExecuteSQLException(e);
		}
	}

	@Override
	public Boolean[] booleanArrayAction(String actionName, Map<String, Object> input, Connection conn) throws ExecuteSQLException {
		return booleanArrayAction(actionName, input, conn, isPreparedStatement);
	}

	@Override
	public Boolean[] booleanArrayAction(String actionName, Map<String, Object> input, Connection conn, boolean isPrepared) throws ExecuteSQLException {
		List<Object> objects = null;
		try {
			objects = this.doAction(actionName, input, conn, isPrepared);
		} catch (Exception e) {
			throw new ExecuteSQLException(e.getLocalizedMessage(), e.fillInStackTrace());
		}

		if (objects != null && !objects.isEmpty()) {
			Boolean[] r = new Boolean[objects.size()];
			// Only Boolean or null elements can be stored; any other type fails here.
			objects.toArray(r);

			return r;
		}

		return null;
	}

	/**
	 * String variant. Nothing here converts values to text, so non-String elements fail in
	 * toArray.
	 */
	@Override
	public String[] stringArrayAction(String actionName, Map<String, Object> input) throws ExecuteSQLException {
		try {
			return stringArrayAction(actionName, input, pool.getConnection(defaultDatasource));
		} catch (OperationsException e) {
			throw new ExecuteSQLException(e);
		}
	}

	@Override
	public String[] stringArrayAction(String actionName, Map<String, Object> input, Connection conn) throws ExecuteSQLException {
		return stringArrayAction(actionName, input, conn, isPreparedStatement);
	}

	@Override
	public String[] stringArrayAction(String actionName, Map<String, Object> input, Connection conn, boolean isPrepared) throws ExecuteSQLException {
		List<Object> objects = null;
		try {
			objects = this.doAction(actionName, input, conn, isPrepared);
		} catch (Exception e) {
			throw new ExecuteSQLException(e.getLocalizedMessage(), e.fillInStackTrace());
		}

		if (objects != null && !objects.isEmpty()) {
			String[] r = new String[objects.size()];
			objects.toArray(r);

			return r;
		}

		return null;
	}

	/**
	 * Object variant. Any element type can be stored, so this copy cannot fail on type.
	 */
	@Override
	public Object[] objArrayAction(String actionName, Map<String, Object> input) throws ExecuteSQLException {
		try {
			return objArrayAction(actionName, input, pool.getConnection(defaultDatasource));
		} catch (OperationsException e) {
			throw new ExecuteSQLException(e);
		}
	}

	@Override
	public Object[] objArrayAction(String actionName, Map<String, Object> input, Connection conn) throws ExecuteSQLException {
		return objArrayAction(actionName, input, conn, isPreparedStatement);
	}
	
	@Override
	public Object[] objArrayAction(String actionName, Map<String, Object> input, Connection conn, boolean isPrepared) throws ExecuteSQLException {
		List<Object> objects = null;
		try {
			objects = this.doAction(actionName, input, conn, isPrepared);
		} catch (Exception e) {
			throw new ExecuteSQLException(e.getLocalizedMessage(), e.fillInStackTrace());
		}

		if (objects != null && !objects.isEmpty()) {
			Object[] r = new Object[objects.size()];
			// Same copy as the typed variants, but into a plain Object[] of size() slots.
			objects.toArray(r);

			return r;
		}

		// A null or empty result still gives null here, as in the typed variants.
		return null;
	}
	
}
