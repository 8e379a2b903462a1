/*
 * Runs configured SQL actions over JDBC with prepared statements, taking the SQL texts, bound
 * values and value types from an InputTransform. executeAction and queryAction both let
 * DefaultBaseAction.transform fill the transform, bracket their work between
 * commitConnection(conn, false) and commitConnection(conn, true), and send each SQL either as
 * plain text when it has no value list or through getPreparedStatement, setValues and execute or
 * query. setValues chooses the JDBC setter from the declared field type and binds a default for
 * null values. For byte[] fields it binds an empty stream and records the position, so that
 * saveBlob can later write the bytes through a select built from the object's primary keys. One
 * shared instance is handed out by getInstance, and every other helper is static.
 */
package com.elvono.persistence2.sql.basic;

import com.elvono.log.Logger;
import com.elvono.persistence2.config.CommonTools;
import com.elvono.persistence2.config.bean.Action;
import com.elvono.persistence2.config.bean.OSMObject;
import com.elvono.persistence2.sql.ConfigLoader;
import com.elvono.persistence2.sql.basic.input.InputTransform;
import com.elvono.persistence2.sql.basic.output.OutputTransform;
import com.elvono.persistence2.sql.exception.ExecuteSQLException;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Basic execution fenerate PreparedStatement SQLs.
 */
@SuppressWarnings("rawtypes")
public class DefaultBasicPreparedAction implements IBasicAction {
	
	/**
	 * Per-instance logger, used only for the debug line in queryAction; the static helpers call
	 * Logger.getInstance() themselves.
	 */
	private Logger  logger = Logger.getInstance();
	
	/**
	 * Created eagerly when the class loads; with the private constructor below, getInstance always
	 * returns this same object.
	 */
	private static final DefaultBasicPreparedAction action = new DefaultBasicPreparedAction();
	
	private DefaultBasicPreparedAction () {}
	
	/**
	 * Get DefaultBasicPreparedAction instance.
	 * 
	 * @return DefaultBasicPreparedAction
	 */
	public static DefaultBasicPreparedAction getInstance() {
		return action;
	}
	
	/**
	 * Batch execute SQLs in current transaction by preparedstatement
	 * 
	 * @param action  Action object.
	 * @param conn    Connection object.
	 * @param partOfTransaction True or false.
	 * @param inputTransform InputTransform object.
	 * @exception Exception
	 */
	@Override
	public void executeAction(Action action, Connection conn, boolean partOfTransaction, InputTransform inputTransform) throws Exception {
		// All three checks throw before any database work, so a null argument leaves the
		// connection as it was.
		if(CommonTools.isNull(action)) {
			throw new ExecuteSQLException("Action object is null.");
		}
		if(CommonTools.isNull(conn)) {
			throw new ExecuteSQLException("Connection is null.");
		}
		if(CommonTools.isNull(inputTransform)) {
			throw new ExecuteSQLException("InputTransform object is null.");
		}
		
		// Must come first: it fills the SQL list and the per-SQL values, types and blob positions
		// that the loop below reads.
		DefaultBaseAction.transform(inputTransform, action, conn);
		
		List<String> sqls          = inputTransform.getSQLList();
		PreparedStatement pstmt    = null;
		// The call with false comes before any statement runs, and the call with true comes only
		// after all of them, at the end when this call owns the transaction.
		DefaultBaseAction.commitConnection(conn, false);

		List<Object> values        = null;
		for(String sql : sqls) {
			// Once for each statement: a list input binds its next object at each call.
			values = inputTransform.getValueMap(sql);
			// A null value list marks a statement with no parameters, which is sent as plain SQL
			// through executeNotCommit.
			if(values == null) {
				DefaultBaseAction.executeNotCommit(sql, conn);
			} else {
				// pstmt is replaced on every parameterized SQL; execute closes each one after
				// running it, so the reference left for connRelease is the last one.
				pstmt = getPreparedStatement(conn, sql);
				// A start position of 0 means binding begins at parameter 1, and the blob position
				// list receives the positions of any byte[] fields.
				setValues(pstmt, values, inputTransform.getFieldTypeMap(sql), inputTransform.getBlobPositionMap(sql), 0);
				execute(pstmt);
			} 
		}
		
		// With partOfTransaction true, nothing is committed or released here, and the caller keeps
		// the open connection to finish the transaction.
		if(!partOfTransaction) {
			DefaultBaseAction.commitConnection(conn, true);
			DefaultBaseAction.connRelease(conn, null, pstmt);
		}
	}
	
	/**
	 * Execute a query in current transaction by preparedstatement.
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
		List<String> sqls       = inputTransform.getSQLList();
		PreparedStatement pstmt = null;
		DefaultBaseAction.commitConnection(conn, false);
		String sql   = null;
		// Only the last SQL's prepared result reaches the OutputTransform; with three
		// parameterized SQLs, indexes 0 and 1 run through execute and index 2 through query. An
		// empty list gives -1, the loop does not run, and rs stays null.
		int lastIndex = sqls.size() - 1;
		ResultSet  rs        = null;
		
		for(int i = 0; i < sqls.size(); i++) {
			sql = sqls.get(i);
			logger.debug("DefaultBasicPreparedAction:sql=" + sql, null);
			
			List<Object> values = inputTransform.getValueMap(sql);
			if(values == null) {
				// A parameterless SQL is queried and transformed at every index, not just the last
				// one.
				rs = DefaultBaseAction.query(sql, conn);
				outTransform.transform(rs);
			} else {
				pstmt = getPreparedStatement(conn, sql);
				setValues(pstmt, values, inputTransform.getFieldTypeMap(sql), inputTransform.getBlobPositionMap(sql), 0);
				if(i < lastIndex) {
					execute(pstmt);
				} else { 
					// This statement stays open because outTransform reads its result set;
					// connRelease at the end closes both.
					rs = query(pstmt);
					outTransform.transform(rs);
				}
			}
			
		} 
		
		// Unlike executeAction, there is no partOfTransaction flag, so a query always commits and
		// releases the connection.
		DefaultBaseAction.commitConnection(conn, true);
		DefaultBaseAction.connRelease(conn, rs, pstmt);
	}
	
	/**
	 * Set Values to PreparedStatement.
	 * 
	 * @param st              PreparedStatement object.
	 * @param values          List 
	 * @param fTypes          list
	 * @param blobPosition    list
	 * @param startPosition   Start Position
	 */
	public static void setValues(PreparedStatement st, List<Object> values,  List<Class<?>> fTypes, List<Integer> blobPosition, int startPosition) throws ExecuteSQLException {
		if(CommonTools.isNull(st)) {
			throw new ExecuteSQLException("PreparedStatement object is null.");
		}
		if(CommonTools.isNull(values)) {
			throw new ExecuteSQLException("Values are null.");
		}
		if(CommonTools.isNull(fTypes)) {
			throw new ExecuteSQLException("Class type is null.");
		}
		
		try {
			Class<?> type = null;
			int i = 0;
			// JDBC parameters start at 1, so any start position of 0 or below becomes 1; a start
			// of 3 binds the first value to the third placeholder.
			int position = (startPosition <= 0) ? 1 : startPosition;
			
			for(Object obj : values) {
				// Values and types are walked together by index, so fTypes needs at least as many
				// entries as values; a shorter list fails inside the try and is wrapped below.
				type = fTypes.get(i++);
				if(boolean.class == type || Boolean.class == type) {
					// The declared type picks the setter, not the value's own class. Null becomes
					// false here and zero in the numeric branches below, and a String is parsed:
					// "true" in any case gives true, and any other text gives false.
					obj = (obj == null) ? Boolean.valueOf(false) :obj;
					if(obj.getClass() == String.class) {
						st.setBoolean(position++, Boolean.valueOf(String.valueOf(obj)));
					} else {
						st.setBoolean(position++, (Boolean) obj);
					}
				} else if(int.class == type || Integer.class == type) {
					obj = (obj == null) ? Integer.valueOf(0) :obj;
					if(obj.getClass() == String.class) {
						// A String such as "42" is parsed to 42; text that is not a number throws
						// NumberFormatException, which becomes an ExecuteSQLException below.
						st.setInt(position++, Integer.valueOf(String.valueOf(obj)));
					} else {
						st.setInt(position++, (Integer) obj);
					}
				} else if(long.class == type || Long.class == type) {
					obj = (obj == null) ? Long.valueOf(0L) :obj;
					if(obj.getClass() == String.class) {
						st.setLong(position++, Long.valueOf(String.valueOf(obj)));
					} else {
						st.setLong(position++, (Long) obj);
					}
				} else if(float.class == type || Float.class == type) {
					obj = (obj == null) ? Float.valueOf(0) :obj;
					if(obj.getClass() == String.class) {
						st.setFloat(position++, Float.valueOf(String.valueOf(obj)));
					} else {
						st.setFloat(position++, (Float) obj);
					}
				} else if(double.class == type || Double.class == type) {
					obj = (obj == null) ? Double.valueOf(0) :obj;
					if(obj.getClass() == String.class) {
						st.setDouble(position++, Double.valueOf(String.valueOf(obj)));
					} else {
						st.setDouble(position++, (Double) obj);
					}
				} else if(short.class == type || Short.class == type) {
					obj = (obj == null) ? Short.valueOf((short) 0) :obj;
					if(obj.getClass() == String.class) {
						st.setShort(position++, Short.valueOf(String.valueOf(obj)));
					} else {
						st.setShort(position++, (Short) obj);
					}
				} else if(Byte.class == type || byte.class == type) {
					obj = (obj == null) ? Byte.valueOf((byte) 0) :obj;
					if(obj.getClass() == String.class) {
						st.setByte(position++, Byte.valueOf(String.valueOf(obj)));
					} else {
						st.setByte(position++, (Byte) obj);
					}
				} else if(String.class == type) {
					obj = (obj == null) ? "" :obj; 
					st.setString(position++, (String) obj);
				} else if(type == Date.class) {
					// A null date, time or timestamp is bound as the current time at the moment of
					// binding.
					obj = (obj == null) ? new Date(System.currentTimeMillis()) :obj; 
					st.setDate(position++, (Date) obj);
				} else if(type == Time.class) {
					obj = (obj == null) ? new Time(System.currentTimeMillis()) :obj;
					st.setTime(position++, (Time) obj);
				} else if(type == Timestamp.class) {
					obj = (obj == null) ? new Timestamp(System.currentTimeMillis()) :obj;
					st.setTimestamp(position++, (Timestamp) obj);
				} else if(type == Character.class || type == char.class) {
					// A char such as 'x' is sent as the string "x", and null as an empty string.
					obj = (obj == null) ? "" : obj;
					st.setString(position++, String.valueOf(obj));
				} else if(type == BigDecimal.class)  {
					obj = (obj == null) ? BigDecimal.ZERO : obj;
					st.setBigDecimal(position++, (BigDecimal) obj);
				} else if(type == BigInteger.class) {
					obj = (obj == null) ? BigInteger.ZERO : obj;
					// Bound as a long through longValue, which keeps only the low 64 bits of
					// larger values.
					st.setLong(position++, ((BigInteger) obj).longValue());
				} else if(type == byte[].class) {
					// The byte[] value itself is not bound here; setBlob binds an empty
					// placeholder and records this position, and the bytes are written later by
					// saveBlob. The increment is separate because setBlob gets the position by
					// value.
					setBlob(st, blobPosition, position);
					position++;
				} else {
					// For any other type, null is replaced by a new instance made with the
					// no-argument constructor; a type without an accessible one fails and is
					// wrapped below.
					obj = (obj == null) ? type.newInstance() : obj;
					st.setObject(position++, obj);
				} 
			}
		} catch (Exception e) {
			// Every failure while binding, whether a parse, cast, index or JDBC error, reaches the
			// caller as an ExecuteSQLException carrying the cause.
			throw new ExecuteSQLException("Setting value for preparement is failure.", e.fillInStackTrace());
		}
	}
	
	/**
	 * Initialize Blob field type.
	 * 
	 * @param st            PreparedStatement object.
	 * @param blobPosition  Blob position list.
	 * @param fieldPosition Current field position.
	 */
	public static void setBlob(PreparedStatement st, List<Integer> blobPosition, int fieldPosition) throws ExecuteSQLException {
		if(CommonTools.isNull(st)) {
			throw new ExecuteSQLException("PreparedStatement object is null.");
		}
		if(CommonTools.isNull(blobPosition)) {
			throw new ExecuteSQLException("Blob position is null.");
		}
		
		try {
			String temp = "";
			// Binds a zero-length stream so the parameter is set; the real bytes go in afterwards
			// through the Blob read back in saveBlob.
			st.setBinaryStream(fieldPosition, new DataInputStream(new ByteArrayInputStream(temp.getBytes())), 0);
		} catch (SQLException e) {
			throw new ExecuteSQLException("Found mistakes when set Blob field.", e.fillInStackTrace());
		}
		
		// The position is recorded only after binding succeeds, and the list is changed in place,
		// so the caller must pass a list that can be added to.
		blobPosition.add(Integer.valueOf(fieldPosition));
	}
	
	/**
	 * Batch save blob type field value.
	 * 
	 * @param conn
	 * @param obj
	 * @param blobPosition
	 * @param v
	 * @exception ExecuteSQLException
	 */
	public static void saveBlob(Connection conn, Object obj, Vector<Integer> blobPosition, Vector<Object> v) throws ExecuteSQLException, NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		if(CommonTools.isNull(obj)) {
			throw new ExecuteSQLException("Object is null.");
		}
		if(CommonTools.isNull(blobPosition)) {
			throw new ExecuteSQLException("Blob position is null.");
		}
		if(CommonTools.isNull(v)) {
			throw new ExecuteSQLException("Values are null.");
		}
		// An empty position list or value list returns without running any query.
		if(blobPosition.size() < 1 || v.size() < 1) {
			return;
		}
		
		ResultSet rs    = null;
		PreparedStatement stt    = null;
		List<Object> keyValues   = new ArrayList<Object>();
		List<Class<?>> keyTypes  = new ArrayList<Class<?>>();
		// Fills keyValues and keyTypes in field order, matching the placeholders in the returned
		// SQL.
		String querySql          = getPreparedQuerySQLWithPrimaryKey(obj, keyValues, keyTypes);
		try {
			stt = conn.prepareStatement(querySql);
			// An empty list is passed for blob positions because key fields are bound as ordinary
			// values.
			setValues(stt, keyValues, keyTypes, new ArrayList<Integer>(), 0);
			rs = stt.executeQuery();
			// Only the first matching row is used; if none matches, no bytes are written.
			if(rs.next()) {
				for(Integer i : blobPosition) {
					// Each position is a 1-based parameter index, so its value sits at v index
					// position minus 1. The same number is used as the column index of the select
					// * result, which only matches when the table's columns follow the same order;
					// position 3 writes v.get(2) into column 3.
					int size  = ((byte[]) v.get(i.intValue() - 1)).length;
					Blob blob = rs.getBlob(i.intValue());
					// Writes the whole array from the first byte of the Blob, since Blob offsets
					// start at 1 and the array offset is 0.
					blob.setBytes(1, (byte[]) v.get(i.intValue() - 1), 0, size);
				}
			}
			// On success only the result set and statement are released, with null for the
			// connection, so it stays open; on failure the connection is released too.
			DefaultBaseAction.connRelease(null, rs, stt);
		} catch (SQLException e) {
			DefaultBaseAction.connRelease(conn, rs, stt);
			throw new ExecuteSQLException("Executing PreparedStatement is failure.", e.fillInStackTrace());
		}
	}
	
	/**
	 * Generate SQL with primary key placeholders and collect the key values and types.
	 * 
	 * @param obj
	 * @param values  receives primary key values.
	 * @param types   receives primary key field types.
	 * @return String
	 */
	private static String getPreparedQuerySQLWithPrimaryKey(Object obj, List<Object> values, List<Class<?>> types) throws ExecuteSQLException, NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		OSMObject osm = getOSM(obj);
		if(CommonTools.isNull(osm)) {
			throw new ExecuteSQLException("OSM is null.");
		}
		
		Field[] fields       = DefaultBaseAction.getFields(obj);
		Vector<String> key   = DefaultBaseAction.arrayToVector(osm.getPrimaryKeys());
		StringBuilder where  = new StringBuilder();
		
		for(Field field : fields) {
			int modifier = field.getModifiers();
			// Final fields and public static fields are skipped, and of the rest only fields named
			// as primary keys are used.
			if(Modifier.isFinal(modifier) || (Modifier.isStatic(modifier) && Modifier.isPublic(modifier))) {
				continue;
			}
			String name = field.getName();
			if(!key.contains(name)) {
				continue;
			}
			// Conditions are joined with " and ": keys id and code give "select * from T where
			// id=? and code=?" with the values of id and code in that order.
			if(where.length() > 0) {
				where.append(" and ");
			}
			where.append(name).append("=?");
			values.add(DefaultBaseAction.invoke(field, obj));
			types.add(field.getType());
		}
		
		return "select * from " + osm.getTableName() + " where " + where;
	}
	
	/**
	 * Generate SQL with primary key.
	 * 
	 * @param obj
	 * @return String
	 */
	public static String getQuerySQLWithPrimaryKey(Object obj) throws ExecuteSQLException, NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException, InvocationTargetException  {
		if(CommonTools.isNull(obj)) {
			throw new ExecuteSQLException("Object is null.");
		}
		
		OSMObject osm = getOSM(obj);
		
		if(CommonTools.isNull(osm)) {
			throw new ExecuteSQLException("OSM is null.");
		}
		
		Field[] fields    = DefaultBaseAction.getFields(obj);
		Class  type       = null;
		StringBuilder set   = new StringBuilder();
		StringBuilder where = new StringBuilder();
		StringBuilder temp  = null;
		
		String[] primaryKeys    = osm.getPrimaryKeys();
		Vector<String> key      = DefaultBaseAction.arrayToVector(primaryKeys);
		
		// The label changes nothing; continue OUT acts like the plain continue above.
		OUT:for(Field field : fields) {
			String name = field.getName();
			type        = field.getType();
			
			int modifier = field.getModifiers();
			if(Modifier.isFinal(modifier) || (Modifier.isStatic(modifier) && Modifier.isPublic(modifier))) {
				continue;
			}   
			
			if(!key.contains(name)) {
				continue OUT;
			}
			
			temp = new StringBuilder();
			Object value = DefaultBaseAction.invoke(field, obj);
			temp.append(name).append("=");

			// Unlike getPreparedQuerySQLWithPrimaryKey, the key values are written into the SQL
			// text by handleCharacter instead of being bound as placeholders.
			DefaultBaseAction.handleCharacter(type, temp, value);
			
			set.append(temp).append(",");
			where.append(temp).append(" and ");
		}
		
		// Drops the trailing separators, so "id=… and code=… and " becomes "id=… and code=…".
		// StringBuilder.delete stops at the end of the text, so the end index of point+6 still
		// works.
		int point = set.lastIndexOf(",");
		set.delete(point, point+1);
		point = where.lastIndexOf(" and ");
		where.delete(point, point+6); 
		
		StringBuilder sql = new StringBuilder();	
		sql.append("select").append(" ").append("*").append(" ").append("from").append(" ").append(osm.getTableName()).append(" ").append("where").append(" ").append(where);
		return sql.toString();
	}
	
	/**
	 * Get OSMObject instance and init mapping info.
	 * 
	 * @return OSMObject instance.
	 */
	public static OSMObject getOSM(Object obj) throws ExecuteSQLException { 
		if(CommonTools.isNull(obj)) {
			throw new ExecuteSQLException("Object is null.");
		}
		
		// The mapping is looked up by the object's fully qualified class name.
		return ConfigLoader.getInstance().getObjectSqlMapping(obj.getClass().getName());
	}
	
	/**
	 * Get a PreparedStatement to execute SQLs.
	 * 
	 * @param conn Connection object.
	 * @param sql  SQL
	 * @return PreparedStatement object.
	 */
	public static PreparedStatement getPreparedStatement(Connection conn, String sql) throws ExecuteSQLException {
		if(CommonTools.isNull(conn)) {
			throw new ExecuteSQLException("Connection is null.");
		}
		if(CommonTools.isNull(sql)) {
			throw new ExecuteSQLException("SQL is null.");
		}
		PreparedStatement st = null;
	
		try {
			// Generated keys are asked for, so that executeSave can set the new id on the object.
			st = conn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
		} catch (SQLException e) {
			throw new ExecuteSQLException("Creating statement is failure.", e.fillInStackTrace());
		}
		
		return st;
	}
	
	/**
	 * Execute SQL(s) with PreparedStatement instance.
	 * 
	 * @param st PreparedStatement instance.
	 */
	public static void execute(PreparedStatement st) throws ExecuteSQLException {
		if(CommonTools.isNull(st)) {
			throw new ExecuteSQLException("PreparedStatement is null.");
		}
		
		Connection conn   = null;
		
		try {
			// Logs the statement, runs it, and then closes it, so the same statement cannot be
			// executed twice.
			Logger.getInstance().info("PreparedStatement. " + st.toString(), null);
			conn = st.getConnection();
			st.execute();
			st.close();
			// Clears only this method's own reference; the caller's variable still points to the
			// closed statement.
			st = null;
		} catch (SQLException e) {
			// On failure the connection itself is released before the exception is rethrown, so
			// executeAction and queryAction end with it already given back.
			DefaultBaseAction.connRelease(conn, null, null);
			throw new ExecuteSQLException("Executing PreparedStatement is failure.", e.fillInStackTrace());
		} 
	}
	
	/**
	 * Execute save operations by PreparedStatement and set auto set value to object
	 * 
	 * @param st
	 * @throws ExecuteSQLException
	 */
	public static void executeSave(PreparedStatement st, Object obj) throws ExecuteSQLException {
		if(CommonTools.isNull(st)) {
			throw new ExecuteSQLException("PreparedStatement is null.");
		}
		Connection conn   = null;
		
		try {
			Logger.getInstance().info("PreparedStatement. " + st.toString(), null);
			conn = st.getConnection();
			st.execute();
			// Generated keys have to be read before close, because closing the statement also
			// closes their result set.
			DefaultBaseAction.getGeneratedKeys(obj, st);
			st.close();
			st = null;
		} catch (SQLException e) { 
			DefaultBaseAction.connRelease(conn, null, null);
			throw new ExecuteSQLException("Executing PreparedStatement is failure.", e.fillInStackTrace());
		}
	}
	
	/**
	 * Execute a SQL by PreparedStatement
	 * 
	 * @param st  PreparedStatement
	 * @throws ExecuteSQLException
	 * @return ResultSet instance.
	 */
	public static ResultSet query(PreparedStatement st) throws ExecuteSQLException {
		if(CommonTools.isNull(st)) {
			throw new ExecuteSQLException("PreparedStatement is null.");
		}
		
		ResultSet rs = null;
		
		try {
			Logger.getInstance().info("PreparedStatement. " + st.toString(), null);
			// The result set is returned open, and the caller must close it along with the
			// statement, as queryAction does through connRelease.
			rs = st.executeQuery();
		}  catch (SQLException e) {
			throw new ExecuteSQLException("Executing PreparedStatement is failure.", e.fillInStackTrace());
		} 
		
		return rs;
	}
	
}
