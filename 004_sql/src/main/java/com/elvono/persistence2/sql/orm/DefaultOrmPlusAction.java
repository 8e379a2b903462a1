/*
 * Runs configured ORM actions (insert, update, delete and select built from an object's field
 * values) against JDBC connections, either as literal SQL text or as prepared statements with
 * bound values. Each public call looks up an Action by name in ConfigLoader; the overloads without
 * a connection take one from the MultiConnectionPool for the instance's data source and hand it to
 * the overloads that take one. makeSQL picks a builder by the action's orm method and the prepared
 * flag, taking the table name from the OSMObject mapped to the object's class. For prepared
 * statements, prepareStatement places value and type lists in the field map so the builders fill
 * them in placeholder order before binding from index 1. Exceptions caught in the write methods go
 * to connRollback and are rethrown as ExecuteSQLException; the query methods log them and return
 * null.
 */
package com.elvono.persistence2.sql.orm;

import com.elvono.log.Logger;
import com.elvono.persistence2.config.IOrmMaker;
import com.elvono.persistence2.config.ParserException;
import com.elvono.persistence2.config.bean.Action;
import com.elvono.persistence2.config.bean.InputMapping;
import com.elvono.persistence2.config.bean.InputObject;
import com.elvono.persistence2.config.bean.OSMObject;
import com.elvono.persistence2.connection.exception.OperationsException;
import com.elvono.persistence2.connection.pool.MultiConnectionPool;
import com.elvono.persistence2.sql.ConfigLoader;
import com.elvono.persistence2.sql.basic.DefaultBaseAction;
import com.elvono.persistence2.sql.basic.DefaultBasicPreparedAction;
import com.elvono.persistence2.sql.define.IOrmPlusAction;
import com.elvono.persistence2.sql.exception.ExecuteSQLException;
import com.elvono.persistence2.sql.tools.ReflectToolkit;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Relies on inherited state and helpers: defaultDatasource, pool, isPreparedStatement, the TYPES
 * and VALUES keys, and execute, executeSave, executeNotCommit, query and handleCharacter.
 */
public class DefaultOrmPlusAction extends DefaultOrmAction implements IOrmPlusAction, IOrmMaker{
	/**
	 * Set in the constructor; used for the batch debug line and for query errors.
	 */
	private Logger logger = null;
	/**
	 * Defaults to prepared statements and a null data source name, which is passed as is to
	 * pool.getConnection.
	 */
	public DefaultOrmPlusAction(){
		this(true);
	}
	public DefaultOrmPlusAction(boolean isPreparedStatement){
		this(null, isPreparedStatement);
	}
	public DefaultOrmPlusAction(String dataSourceName){
		this(dataSourceName, true);
	}
	/**
	 * Every other constructor ends here; the pool and logger come from their getInstance calls.
	 */
	public DefaultOrmPlusAction(String dataSourceName, boolean isPreparedStatement){
		super(isPreparedStatement);
		this.defaultDatasource = dataSourceName;
		this.pool = MultiConnectionPool.getInstance();
		this.logger = Logger.getInstance();
	}
	/**
	 * Takes a connection for defaultDatasource and runs the action with the instance's prepared
	 * flag through the three-argument overload; a pool failure surfaces as ExecuteSQLException.
	 */
	public void doAction(String actionName, Object obj)
			throws ExecuteSQLException {
		Connection conn = null;
		try{
			conn = pool.getConnection(defaultDatasource);
			doAction(actionName, obj, conn);
		}catch(OperationsException e){
			throw new ExecuteSQLException("[DefaultOrmPlusAction:doAction]SQL error.", e.fillInStackTrace());
		}finally{
			// A prepared action leaves the pooled connection here: what it wrote is committed (a
			// failure was rolled back) and the connection given back.
			if(isPreparedStatement && conn != null) DefaultBaseAction.commitConnection(conn, true);
		}
	}
	/**
	 * Routes to the three-argument batch, which builds its statements through the action's
	 * list2SQL rather than through makeSQL.
	 */
	public void doBatchAction(String actionName, List<Object> list)
			throws ExecuteSQLException {
		Connection conn = null;
		try{
			conn = pool.getConnection(defaultDatasource);
			doBatchAction(actionName, list, conn);
		}catch(OperationsException e){
			throw new ExecuteSQLException("[DefaultOrmPlusAction:doBatchAction]SQL error.", e.fillInStackTrace());
		}catch(ExecuteSQLException e){
			// A failed batch was rolled back; its pooled connection goes back (a saved one was
			// given back by its commit).
			DefaultBaseAction.connRelease(conn, null, null);
			throw e;
		}
	}

	/**
	 * Borrows a connection and returns the three-argument query's result, which is null when
	 * building or running the query failed.
	 */
	public List<Object> doQueryAction(String actionName, Object obj)
			throws ExecuteSQLException {
		try{
			return doQueryAction(actionName, obj, pool.getConnection(defaultDatasource));
		}catch(OperationsException e){
			throw new ExecuteSQLException("[DefaultOrmPlusAction:doQueryAction]SQL error.", e.fillInStackTrace());
		}
	}
	
	/**
	 * Uses the prepared flag given at construction.
	 */
	public void doAction(String actionName, Object obj, Connection conn)
			throws ExecuteSQLException {
		doAction(actionName, obj, conn, isPreparedStatement);
	}
	
	/**
	 * Only actions whose input property is ORM_POJO are run; checkPojoParam turns the object into
	 * a column-to-value map. ParserExceptions thrown here and any other failure land in the outer
	 * catch, so the connection is rolled back before the error is rethrown.
	 */
	public void doAction(String actionName, Object object, Connection conn, boolean isPrepared)
	throws ExecuteSQLException{
		Action action = ConfigLoader.getInstance().getAction(actionName);
		String sql = null;
		try{
			InputObject input = action.getInput();
			if(input == null)
				throw new ParserException("Input is null.");
			if(InputObject.ORM_POJO.equals(input.getProperty())){
				Map<String, Object> fieldValueMap = action.checkPojoParam(object);
				if(isPrepared){
					try{
						// The prepared branch chooses by the action's orm method and the literal
						// branch below by the text's leading word; both send inserts to
						// executeSave with the object.
						PreparedStatement st = prepareStatement(object, fieldValueMap, action, conn);
						if(Action.METHOD_INSERT.equals(action.getOrmAction()))
							DefaultBasicPreparedAction.executeSave(st, object);
						else
							DefaultBasicPreparedAction.execute(st);
						// The connection stays with the caller, as a PSession's does until its commit.
						st.close();
					}catch(Exception e){
						throw new ParserException("Making sql in orm-model has error.", e.fillInStackTrace());
					}
				}else{
					sql = makeSQL(object, fieldValueMap, action, isPrepared);
					// Of the four builders, only makeInsertSQL writes text that begins with
					// insert, so this test sends just the insert action to executeSave.
					if(sql.startsWith("insert"))
						executeSave(sql, conn, object);
					else
						execute(sql, conn);
				}
			}else
				throw new ParserException("This is not an orm action, please change the right one.");
		}catch(Exception e){
			DefaultBaseAction.connRollback(conn, e);
			throw new ExecuteSQLException("[DefaultOrmPlusAction:doAction]", e.fillInStackTrace());
		}
	}
	
	/**
	 * commitConnection(conn, false) is called before any statement runs and commitConnection(conn,
	 * true) only after the last one, with executeNotCommit in between. A failure midway therefore
	 * reaches connRollback before this method has committed anything of the batch.
	 */
	public void doBatchAction(String actionName, List<Object> list,
			Connection conn) throws ExecuteSQLException {
		Action act = ConfigLoader.getInstance().getAction(actionName);
		String sql = null;
		List<String> sqlList = null;
		try{
			DefaultBaseAction.commitConnection(conn, false);
			sqlList = act.list2SQL(list);
			// When list2SQL yields null, no statement runs and the closing commit call is not
			// made.
			if (sqlList != null) {
				for (Iterator<String> it = sqlList.iterator(); it.hasNext();) {
					sql = it.next();
					DefaultBaseAction.executeNotCommit(sql, conn);
				}
				DefaultBaseAction.commitConnection(conn, true);			
			}
		}catch(Exception e){
			DefaultBaseAction.connRollback(conn, e);
			throw new ExecuteSQLException("[DefaultOrmPlusAction:doBatchAction]", e.fillInStackTrace());
		}
	}

	/**
	 * The checks before the try throw without touching the connection, and a null or empty list is
	 * refused. ORM_POJO_LIST runs one orm statement per object, while SIMPLE_LIST runs every
	 * configured SQL once per list element; both branches commit once at the end and then release
	 * the connection.
	 */
	public void doBatchAction(String actionName, List<Object> list,
			Connection conn, boolean isPrepared) throws ExecuteSQLException {
		Action action = ConfigLoader.getInstance().getAction(actionName);
		InputObject input = action.getInput();
		if(input == null)
			throw new ExecuteSQLException("Input is null.");
		if(list == null || list.isEmpty())
			throw new ExecuteSQLException("The object-list is null.");
		try{
			logger.debug("DefaultOrmPlusAction:doBatchAction()", null);
			Map<String, Object> fieldValueMap = null;
			String sql = null;
			if(InputObject.ORM_POJO_LIST.equals(input.getProperty())){
				DefaultBaseAction.commitConnection(conn, false);
				for(Object object : list){
					fieldValueMap = action.checkPojoParam(object);
					if(isPrepared){
						try{
							DefaultBasicPreparedAction.execute(prepareStatement(object, fieldValueMap, action, conn));
						}catch(Exception e){
							throw new ParserException("Making sql in orm-model has error.", e.fillInStackTrace());
						}
					}else{
						sql = makeSQL(object, fieldValueMap, action, isPrepared);
						executeNotCommit(sql, conn);
					}
				}
				DefaultBaseAction.commitConnection(conn, true);			
				DefaultBaseAction.connRelease(conn, null, null);
			}else if(InputObject.SIMPLE_LIST.equals(input.getProperty())){
				if(input.getMappings() == null || input.getMappings().isEmpty())
					throw new ParserException("The input mapping is null.");
				// Exactly one mapping is allowed because each list element is a single value that
				// stands for that one target name.
				if(input.getMappings().size() != 1)
					throw new ParserException("The input mapping is more than one object.");
				DefaultBaseAction.commitConnection(conn, false);
				List<String> sqlList = null;
				InputMapping m = input.getMappings().get(0);
				for(Object object : list){
					Map<String, Object> valueMap = new HashMap<String, Object>();
					action.checkSimpleParam(object);
					// The map holds this one entry, so the prepared branch binds at most one
					// value, at index 1, and a null element binds none.
					valueMap.put(m.getTargetName(), object);
					sqlList = action.getSqls();
					for(String s:sqlList){
						if(isPrepared){
							try{
								PreparedStatement st = DefaultBasicPreparedAction.getPreparedStatement(conn, s);
								Set<Map.Entry<String, Object>> fieldValueSet = valueMap.entrySet();
								Object value = null;
								List<Object> values = new ArrayList<Object>();
								List<Class<?>> types = new ArrayList<Class<?>>();
								for(Map.Entry<String, Object> en : fieldValueSet){
									value = en.getValue();
									if(value != null){
										values.add(value);
										types.add(value.getClass());
									}
								}
								DefaultBasicPreparedAction.setValues(st, values, types, null, 1);
								DefaultBasicPreparedAction.execute(st);
							}catch(Exception e){
								throw new ParserException("Making sql in orm-model has error.", e.fillInStackTrace());
							}
						}else{
							sql = s;
							StringBuilder literal = new StringBuilder();
							DefaultBaseAction.handleCharacter(object.getClass(), literal, object);
							// String.replace substitutes every plain-text occurrence of the target
							// name (no regex) with the literal handleCharacter wrote for the
							// element, so the name must not occur anywhere else in the SQL.
							sql = sql.replace(m.getTargetName(), literal.toString());
							executeNotCommit(sql, conn);
						}
					}
				}
				DefaultBaseAction.commitConnection(conn, true);			
				DefaultBaseAction.connRelease(conn, null, null);
			}else
				throw new ParserException("The input object has wrong type.");
		}catch(Exception e){
			DefaultBaseAction.connRollback(conn, e);
			throw new ExecuteSQLException("[DefaultOrmPlusAction:doBatchAction]", e.fillInStackTrace());
		}
	}

	/**
	 * The action turns the object into SQL text through orm2SQL, with this instance passed as its
	 * maker, and query maps the rows onto obj's class. Because obj's class is read, a null obj
	 * fails too; every failure is logged and gives null rather than an exception.
	 */
	public List<Object> doQueryAction(String actionName, Object obj,
			Connection conn) throws ExecuteSQLException {
		Action act = ConfigLoader.getInstance().getAction(actionName);
		String sql = null;
		try{
			sql = act.orm2SQL(this, obj);
			return query(sql, obj.getClass(), conn);
		}catch(Exception e){
			logger.error("[DefaultOrmPlusAction:doQueryAction]That transformation orm to sql is error.", e);
		}
		return null;
	}
	
	/**
	 * The prepared statement of the object's orm action, with the values makeSQL collects bound.
	 */
	private PreparedStatement prepareStatement(Object object, Map<String, Object> fieldValueMap,
			Action action, Connection conn) throws Exception{
		List<Object> values = new ArrayList<Object>();
		List<Class<?>> types = new ArrayList<Class<?>>();
		// The lists travel in the field map under the TYPES and VALUES keys, so the prepared
		// builders, which skip those keys when reading columns, can append each bound value and
		// its class in placeholder order. These puts change the caller's map.
		fieldValueMap.put(TYPES, types);
		fieldValueMap.put(VALUES, values);
		String sql = makeSQL(object, fieldValueMap, action, true);
		PreparedStatement st = DefaultBasicPreparedAction.getPreparedStatement(conn, sql);
		// Binding starts at parameter index 1, the first placeholder.
		DefaultBasicPreparedAction.setValues(st, values, types, null, 1);
		return st;
	}

	/**
	 * Returns the empty string when any argument is null or when the orm method matches none of
	 * insert, update, delete and select. The table comes from the OSMObject registered under the
	 * object's class name, and a missing mapping is an error.
	 */
	public String makeSQL(Object sourceObject, Map<String, Object> fieldValueMap,
			Action action, boolean isPrepared) throws Exception{
		String sql = "";
		if (sourceObject == null || fieldValueMap == null || action == null)
			return sql;
		OSMObject osm = ConfigLoader.getInstance().getObjectSqlMapping(
				sourceObject.getClass().getName());
		if (osm == null)
			throw new ExecuteSQLException("ObjectSqlMapping of "
					+ sourceObject.getClass().getName() + " is null.");
		if (Action.METHOD_INSERT.equals(action.getOrmAction())) {
			if(!isPrepared)
				sql = makeInsertSQL(fieldValueMap, osm);
			else
				sql = makePreparedInsertSQL(fieldValueMap, osm);
		} else if (Action.METHOD_UPDATE.equals(action.getOrmAction())) {
			if(!isPrepared)
				sql = makeUpdateSQL(fieldValueMap, osm, action);
			else
				sql = makePreparedUpdateSQL(fieldValueMap, osm, action);
		} else if (Action.METHOD_DELETE.equals(action.getOrmAction())) {
			if(!isPrepared)
				sql = makeDeleteSQL(fieldValueMap, osm, action);
			else
				sql = makePreparedDeleteSQL(fieldValueMap, osm, action);
		} else if (Action.METHOD_SELECT.equals(action.getOrmAction())) {
			if(!isPrepared)
				sql = makeSelectSQL(fieldValueMap, osm, action);
			else
				sql = makePreparedSelectSQL(fieldValueMap, osm, action);
		}
		return sql;
	}
	
	/**
	 * Null values are left out, so their columns get no value from this statement rather than an
	 * explicit NULL. Columns and literals are appended in one pass over the map, which keeps their
	 * orders aligned. Example: {name="ann", age=3} on table PERSON gives insert into
	 * PERSON(name,age) values (<name literal>,<age literal>), with each literal as handleCharacter
	 * writes it.
	 */
	private String makeInsertSQL(Map<String, Object> fieldValueMap, OSMObject osm)
	throws Exception{
		StringBuilder dbField = new StringBuilder();
		StringBuilder values = new StringBuilder();
		Object value = null;
		Set<Map.Entry<String, Object>> fieldValueSet = fieldValueMap
				.entrySet();
		for (Map.Entry<String, Object> en : fieldValueSet) {
			value = en.getValue();
			if (value != null) {
				dbField.append(en.getKey()).append(",");
				handleCharacter(value.getClass(), values, value);
				values.append(",");
			}
		}
		// Drops the trailing comma. With no non-null value, lastIndexOf gives -1 and delete throws
		// StringIndexOutOfBoundsException, so at least one field must be set.
		int point = dbField.lastIndexOf(",");
		dbField.delete(point, point + 1);
		point = values.lastIndexOf(",");
		values.delete(point, point + 1);
		StringBuilder sql = new StringBuilder();
		sql.append("insert").append(" ").append("into")
			.append(" ").append(osm.getTableName())
			.append("(").append(dbField.toString())
			.append(")").append(" ").append("values")
			.append(" ").append("(").append(values.toString())
			.append(")");
		return sql.toString();
	}
	
	/**
	 * Each non-null entry becomes column=literal. isWhereParameter sends it to the where part,
	 * joined by and, and every other entry goes to the set part, joined by commas. Example: {id=7,
	 * name="x"}, with id a where parameter, on table T gives update T set name=<literal> where
	 * id=<literal>.
	 */
	private String makeUpdateSQL(Map<String, Object> fieldValueMap, OSMObject osm, Action action)
	throws Exception{
		StringBuilder set = new StringBuilder();
		StringBuilder where = new StringBuilder();
		StringBuilder temp = null;
		Object value = null;
		Set<Map.Entry<String, Object>> fieldValueSet = fieldValueMap
				.entrySet();
		for (Map.Entry<String, Object> en : fieldValueSet) {
			value = en.getValue();
			if (value != null) {
				temp = new StringBuilder();
				temp.append(en.getKey()).append("=");
				handleCharacter(value.getClass(), temp, value);
				if(action.isWhereParameter(en.getKey()))
					where.append(temp).append(" and ");
				else
					set.append(temp).append(",");
			}
		}
		// Trims the trailing comma; if every non-null field is a where parameter, point is -1 and
		// delete throws StringIndexOutOfBoundsException.
		int point = set.lastIndexOf(",");
		set.delete(point, point + 1);
		// The end index point + 6 is one past the five characters of the trailing " and ".
		// StringBuilder.delete clamps an end beyond the length, so only that suffix is removed.
		// With no where entry, point is -1 and delete throws StringIndexOutOfBoundsException.
		point = where.lastIndexOf(" and ");
		where.delete(point, point + 6);
		if("".equals(where))		//no where condition
			return "";
		StringBuilder sql = new StringBuilder();
		sql.append("update").append(" ").append(osm.getTableName())
			.append(" ").append("set").append(" ").append(set)
			.append(" ").append("where").append(" ").append(where);
		return sql.toString();
	}
	
	/**
	 * Only where-parameter entries reach the statement, and other non-null fields are ignored.
	 * Example: {id=7, name="x"}, with id a where parameter, gives delete from T where
	 * id=<literal>.
	 */
	private String makeDeleteSQL(Map<String, Object> fieldValueMap, OSMObject osm, Action action)
	throws Exception{
		Object value = null;
		StringBuilder where = new StringBuilder();
		StringBuilder temp = null;
		Set<Map.Entry<String, Object>> fieldValueSet = fieldValueMap
				.entrySet();
		for (Map.Entry<String, Object> en : fieldValueSet) {
			value = en.getValue();
			if (value != null){
				temp = new StringBuilder();
				temp.append(en.getKey()).append("=");
				handleCharacter(value.getClass(), temp, value);
				if(action.isWhereParameter(en.getKey()))
					where.append(temp).append(" and ");
			}
		}
		// Same suffix trim as in makeUpdateSQL, so at least one non-null where parameter is needed
		// or delete throws.
		int point = where.lastIndexOf(" and ");
		where.delete(point, point + 6);
		if("".equals(where))		//no where condition
			return "";
		StringBuilder sql = new StringBuilder();
		sql.append("delete").append(" ").append("from")
			.append(" ").append(osm.getTableName())
			.append(" ").append("where").append(" ").append(where);
		return sql.toString();
	}
	
	/**
	 * Selects every column of the mapped table, filtered by the non-null where-parameter fields
	 * joined by and; other fields are ignored.
	 */
	private String makeSelectSQL(Map<String, Object> fieldValueMap, OSMObject osm, Action action)
	throws Exception{
		StringBuilder where = new StringBuilder();
		StringBuilder temp = null;
		Object value = null;
		Set<Map.Entry<String, Object>> fieldValueSet = fieldValueMap
				.entrySet();
		for (Map.Entry<String, Object> en : fieldValueSet) {
			value = en.getValue();
			if (value != null) {
				temp = new StringBuilder();
				temp.append(en.getKey()).append("=");
				DefaultBaseAction.handleCharacter(value.getClass(), temp, value);
				if(action.isWhereParameter(en.getKey()))
					where.append(temp).append(" and ");
			}
		}
		// Needs at least one where term, for the same reason as the trims above.
		int point = where.lastIndexOf(" and ");
		where.delete(point, point + 6);
		if("".equals(where))		//no where condition
			return "";
		StringBuilder sql = new StringBuilder();
		sql.append("select * from").append(" ")
			.append(osm.getTableName())
			.append(" ").append("where").append(" ")
			.append(where);
		return sql.toString();
	}
	
	/**
	 * Works like makeInsertSQL but writes a ? for each non-null field and appends its value and
	 * class to the lists prepareStatement placed in the map, so list position i matches
	 * placeholder i+1. The two list entries themselves are skipped because they share the map with
	 * the fields. Example: {name="ann", age=3} gives insert into T(name,age) values (?,?) with
	 * values [ann, 3] and, when age holds an Integer, types [String.class, Integer.class].
	 */
	private String makePreparedInsertSQL(Map<String, Object> fieldValueMap, OSMObject osm)
	throws Exception{
		StringBuilder dbField = new StringBuilder();
		StringBuilder values = new StringBuilder();
		Object value = null;
		// With isPrepared true, makeSQL needs a map prepared by prepareStatement; without these
		// lists the first add throws NullPointerException.
		List<Object> valueList = (List<Object>)fieldValueMap.get(VALUES);
		List<Class<?>> typeList = (List<Class<?>>)fieldValueMap.get(TYPES);
		Set<Map.Entry<String, Object>> fieldValueSet = fieldValueMap
				.entrySet();
		for (Map.Entry<String, Object> en : fieldValueSet) {
			if(VALUES.equals(en.getKey()) || TYPES.equals(en.getKey()))
				continue;
			value = en.getValue();
			if (value != null) {
				dbField.append(en.getKey()).append(",");
				values.append("?,");
				valueList.add(value);
				typeList.add(value.getClass());
			}
		}
		int point = dbField.lastIndexOf(",");
		dbField.delete(point, point + 1);
		point = values.lastIndexOf(",");
		values.delete(point, point + 1);
		StringBuilder sql = new StringBuilder();
		sql.append("insert").append(" ").append("into")
			.append(" ").append(osm.getTableName())
			.append("(").append(dbField.toString())
			.append(")").append(" ").append("values")
			.append(" ").append("(").append(values.toString())
			.append(")");
		return sql.toString();
	}
	
	/**
	 * Set values go straight into the shared lists, while where values wait in their own lists and
	 * are appended only after the text is built, because every set placeholder comes before every
	 * where placeholder in the statement. Example: entries id=7 (where) then name="x" give update
	 * T set name=? where id=? with values [x, 7], not the map's order [7, x].
	 */
	private String makePreparedUpdateSQL(Map<String, Object> fieldValueMap, OSMObject osm, Action action)
	throws Exception{
		StringBuilder set = new StringBuilder();
		StringBuilder where = new StringBuilder();
		StringBuilder temp = null;
		Object value = null;
		List<Object> valueList = (List<Object>)fieldValueMap.get(VALUES);
		List<Class<?>> typeList = (List<Class<?>>)fieldValueMap.get(TYPES);
		List<Object> valueListWhere = new ArrayList<Object>();
		List<Class<?>> typeListWhere = new ArrayList<Class<?>>();
		Set<Map.Entry<String, Object>> fieldValueSet = fieldValueMap
				.entrySet();
		for (Map.Entry<String, Object> en : fieldValueSet) {
			if(VALUES.equals(en.getKey()) || TYPES.equals(en.getKey()))
				continue;
			value = en.getValue();
			if (value != null) {
				temp = new StringBuilder();
				temp.append(en.getKey()).append("=");
				temp.append("?");
				if(action.isWhereParameter(en.getKey())){
					where.append(temp).append(" and ");
					valueListWhere.add(value);
					typeListWhere.add(value.getClass());
				}else{
					set.append(temp).append(",");
					valueList.add(value);
					typeList.add(value.getClass());
				}
			}
		}
		int point = set.lastIndexOf(",");
		set.delete(point, point + 1);
		point = where.lastIndexOf(" and ");
		where.delete(point, point + 6);
		if("".equals(where))		//no where condition
			return "";
		StringBuilder sql = new StringBuilder();
		sql.append("update").append(" ").append(osm.getTableName())
			.append(" ").append("set").append(" ").append(set)
			.append(" ").append("where").append(" ").append(where);
		valueList.addAll(valueListWhere);
		typeList.addAll(typeListWhere);
		return sql.toString();
	}
	
	/**
	 * Only non-null where parameters become col=? terms, each with its value and class appended in
	 * the same order as its placeholder.
	 */
	private String makePreparedDeleteSQL(Map<String, Object> fieldValueMap, OSMObject osm, Action action)
	throws Exception{
		Object value = null;
		StringBuilder where = new StringBuilder();
		StringBuilder temp = null;
		List<Object> valueList = (List<Object>)fieldValueMap.get(VALUES);
		List<Class<?>> typeList = (List<Class<?>>)fieldValueMap.get(TYPES);
		Set<Map.Entry<String, Object>> fieldValueSet = fieldValueMap
				.entrySet();
		for (Map.Entry<String, Object> en : fieldValueSet) {
			if(VALUES.equals(en.getKey()) || TYPES.equals(en.getKey()))
				continue;
			value = en.getValue();
			if (value != null){
				if(!action.isWhereParameter(en.getKey()))
					continue;
				temp = new StringBuilder();
				temp.append(en.getKey()).append("=");
				temp.append("?");
				where.append(temp).append(" and ");
				valueList.add(value);
				typeList.add(value.getClass());
			}
		}
		int point = where.lastIndexOf(" and ");
		where.delete(point, point + 6);
		if("".equals(where))		//no where condition
			return "";
		StringBuilder sql = new StringBuilder();
		sql.append("delete").append(" ").append("from")
			.append(" ").append(osm.getTableName())
			.append(" ").append("where").append(" ").append(where);
		return sql.toString();
	}
	
	/**
	 * Works like makeSelectSQL but with placeholders; the collected where values are what
	 * prepareStatement binds from index 1.
	 */
	private String makePreparedSelectSQL(Map<String, Object> fieldValueMap, OSMObject osm, Action action)
	throws Exception{
		StringBuilder where = new StringBuilder();
		StringBuilder temp = null;
		Object value = null;
		List<Object> valueList = (List<Object>)fieldValueMap.get(VALUES);
		List<Class<?>> typeList = (List<Class<?>>)fieldValueMap.get(TYPES);
		Set<Map.Entry<String, Object>> fieldValueSet = fieldValueMap
				.entrySet();
		for (Map.Entry<String, Object> en : fieldValueSet) {
			if(VALUES.equals(en.getKey()) || TYPES.equals(en.getKey()))
				continue;
			value = en.getValue();
			if (value != null) {
				if(!action.isWhereParameter(en.getKey()))
					continue;
				temp = new StringBuilder();
				temp.append(en.getKey()).append("=");
				temp.append("?");
				where.append(temp).append(" and ");
				valueList.add(value);
				typeList.add(value.getClass());
			}
		}
		int point = where.lastIndexOf(" and ");
		where.delete(point, point + 6);
		if("".equals(where))		//no where condition
			return "";
		StringBuilder sql = new StringBuilder();
		sql.append("select * from").append(" ")
			.append(osm.getTableName())
			.append(" ").append("where").append(" ")
			.append(where);
		return sql.toString();
	}

	/**
	 * Builds the statement through prepareStatement and makeSQL using checkPojoParam's map, so the
	 * where clause comes from obj's non-null where-parameter fields.
	 */
	public List<Object> doQueryAction(String actionName, Object obj,
			Connection conn, boolean isPrepared) throws ExecuteSQLException {
		Action act = ConfigLoader.getInstance().getAction(actionName);
		try{
			// The where values are bound to the prepared statement that makeSQL writes.
			PreparedStatement st = prepareStatement(obj, act.checkPojoParam(obj), act, conn);
			ResultSet rs = DefaultBasicPreparedAction.query(st);
			List<Object> list = new ArrayList<Object>();
			while(rs.next()){
				// Each row is a fresh instance of obj's class, made with its no-argument
				// constructor (which must exist) and filled from the current row by
				// ReflectToolkit.parseResultSetToObject.
				Object row = obj.getClass().getDeclaredConstructor().newInstance();
				ReflectToolkit.parseResultSetToObject(rs, row);
				list.add(row);
			}
			rs.close();
			st.close();
			// Reached only on success; on a failure the error is logged and null is returned, with
			// no commit or rollback here.
			DefaultBaseAction.commitConnection(conn, true);
			return list;
		}catch(Exception e){
			logger.error("[DefaultOrmPlusAction:doQueryAction]That transformation orm to sql is error.", e);
		}
		return null;
	}
	
}
