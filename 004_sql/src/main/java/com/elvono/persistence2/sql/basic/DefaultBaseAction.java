/*
 * Builds and runs SQL insert, update and delete statements for mapped entity objects, plus plain
 * JDBC query and execute helpers. Entity values are read from each non-constant declared field
 * through its public getter. Each field name is used as the column name. The table name and
 * primary-key names come from the mapping that ConfigLoader returns for the object's class name.
 * Prepared mode collects values and declared types in parallel Vectors and hands them to
 * DefaultBasicPreparedAction. Direct mode writes literal SQL text through handleCharacter. Rows
 * are mapped back through rs2Obj, str2Type and setFieldValue, and getGeneratedKeys writes a
 * database-generated key into a field named id.
 */
package com.elvono.persistence2.sql.basic;

import com.elvono.log.Logger;
import com.elvono.persistence2.config.CommonTools;
import com.elvono.persistence2.config.bean.Action;
import com.elvono.persistence2.config.bean.OSMObject;
import com.elvono.persistence2.config.bean.OutputMapping;
import com.elvono.persistence2.sql.ConfigLoader;
import com.elvono.persistence2.sql.basic.input.InputTransform;
import com.elvono.persistence2.sql.exception.ExecuteSQLException;
import com.elvono.persistence2.sql.tools.ReflectToolkit;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.BigInteger;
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
 * SQL的默认操作
 */
public class DefaultBaseAction {
	
	private Logger logger = Logger.getInstance();
	
	/**
	 * Protected so subclasses can read the mode chosen at construction; the insert, update and
	 * delete methods below decide by their own isPrepared argument.
	 */
	protected boolean isPreparedStatement = true;
	
	public DefaultBaseAction(boolean isPreparedStatement) {
		this.isPreparedStatement = isPreparedStatement;
	}
	
	/**
	 * Reads a field's value by calling its public getter, found by name, rather than reading the
	 * field directly. This means the entity must expose a getter for every field that is saved.
	 * Fields skipped here return null, and the callers' loops skip the same fields, so the two
	 * rules must stay identical.
	 */
	public static Object invoke(Field field, Object obj)
			throws ExecuteSQLException, NoSuchMethodException,
			SecurityException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		if (CommonTools.isNull(field))
			throw new ExecuteSQLException("Field is null.");
		if (CommonTools.isNull(obj))
			throw new ExecuteSQLException("Object is null.");

		int modifier = field.getModifiers();
		// Final fields and public static fields count as constants and are never persisted. A
		// static field that is not public and not final is still read.
		if (Modifier.isFinal(modifier) || (Modifier.isStatic(modifier) && Modifier.isPublic(modifier)))
		{
			return null;
		}
		Class<?> fieldType = field.getType();
		String fieldName = field.getName();
		Method m = null;
		Class<?> classType = obj.getClass();
		StringBuilder sb = new StringBuilder();
		// Only primitive boolean uses the is-prefix; a boxed Boolean gets a get-prefix. Examples:
		// boolean isActive gives isActive(), boolean active gives isActive(), and String name
		// gives getName().
		if (fieldType == boolean.class) {
			if ("is".equals(fieldName.substring(0, 2))) {
				sb.append("is").append(fieldName.substring(2, fieldName.length()));
			} else {
				sb.append("is").append(fieldName.substring(0, 1).toUpperCase())
						.append(fieldName.substring(1, fieldName.length()));
			}
		} else {
			sb.append("get").append(fieldName.substring(0, 1).toUpperCase())
					.append(fieldName.substring(1, fieldName.length()));
		}
		// getMethod sees only public methods, including inherited ones. If no matching getter
		// exists, NoSuchMethodException goes to the caller.
		m = classType.getMethod(sb.toString());
		return m.invoke(obj);
	}
	
	/**
	 * Appends one value as literal SQL text for the direct, non-prepared statements. The branch is
	 * chosen by the declared field type, not by the runtime class of the value.
	 */
	public static void handleCharacter(Class<?> fieldType, StringBuilder sb, Object value) throws ExecuteSQLException {
		if (CommonTools.isNull(fieldType))
			throw new ExecuteSQLException("Fieldtype is null.");
		if (CommonTools.isNull(sb))
			throw new ExecuteSQLException("StringBuilder is null.");
		// A null value is written as NULL.
		if (value == null) {
			sb.append("NULL");
			return;
		}

		// String, SQL date/time and character types go through CommonTools.toSqlText. Whatever
		// quoting it produces is the literal that lands in the statement.
		if (fieldType == String.class 
				|| fieldType == Date.class
				|| fieldType == Time.class
				|| fieldType == Timestamp.class
				|| fieldType == Character.class
				|| fieldType == char.class) {
			// 转义反斜杠与单引号，防止SQL注入
			sb.append(CommonTools.toSqlText(String.valueOf(value)));
		} else if (boolean.class == fieldType || Boolean.class == fieldType
				|| int.class == fieldType || Integer.class == fieldType
				|| long.class == fieldType || Long.class == fieldType
				|| float.class == fieldType || Float.class == fieldType
				|| double.class == fieldType || Double.class == fieldType
				|| short.class == fieldType || Short.class == fieldType
				|| Byte.class == fieldType || byte.class == fieldType
				|| BigDecimal.class == fieldType || BigInteger.class == fieldType) {
			// Numbers and booleans are appended bare. For example, 12.5 becomes 12.5 and true
			// becomes true.
			sb.append(value);
		} else if (fieldType.isArray()) {
			Class<?> arrayType = fieldType.getComponentType();
			int length = Array.getLength(value);
			if (arrayType.isPrimitive()) {
				for (int i = 0; i < length; i++) {
					sb.append(Array.get(value, i));
				}
			} else {
				for (int i = 0; i < length; i++) {
					sb.append(Array.get(value, i).toString());
				}
			}
		} else {
			// Any other type falls back to its toString() output, unquoted.
			sb.append(value.toString());
		}
	}
	
	/**
	 * 将String[]类型参数转化为Vector
	 * @param input
	 * @return Vector<String>
	 */
	public static Vector<String> arrayToVector(String[] input) {
		// A null input yields an empty Vector rather than null. Callers' key.contains checks then
		// match nothing instead of throwing. Element order is preserved.
		Vector<String> key = new Vector<String>();
		if (input != null) {
			for (String item : input) {
				key.add(item);
			}
			return key;
		} else {
			return key;
		}
	}
	
	/**
	 * 为预备Statement设置where语句后的参数
	 * @param st
	 * @param values
	 * @param fTypes
	 * @param startPosition
	 * @throws ExecuteSQLException
	 */
	protected void setValueToWhere(PreparedStatement st, Vector<Object> values, Vector<Class<?>> fTypes, int startPosition) throws ExecuteSQLException {
		// Passes null as the blob-position list, so key values are bound without blob tracking.
		// Update passes values.size() + 1 as the start, and delete passes its key count. How the
		// start maps to parameter indexes is decided by setValues.
		DefaultBasicPreparedAction.setValues(st, values, fTypes, null, startPosition);
	}
	
	/**
	 * 插入数据的默认方法
	 * @param obj
	 * @param conn
	 * @param isPrepared
	 * @return
	 * @throws ExecuteSQLException
	 * @throws NoSuchMethodException
	 * @throws SecurityException
	 * @throws IllegalAccessException
	 * @throws IllegalArgumentException
	 * @throws InvocationTargetException
	 */
	@SuppressWarnings("resource")
	protected Object insertWithoutCommit(Object obj, Connection conn, boolean isPrepared) throws ExecuteSQLException, NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		// Both modes fail before any SQL is built if the object, the connection or the class
		// mapping is missing. Neither mode commits, which is left to the caller.
		if (CommonTools.isNull(obj))
			throw new ExecuteSQLException("Object is null.");
		if (CommonTools.isNull(conn))
			throw new ExecuteSQLException("Connection is null.");
		
		// The mapping is keyed by the fully qualified runtime class name. A subclass therefore
		// needs its own mapping entry.
		OSMObject osm = ConfigLoader.getInstance().getObjectSqlMapping(obj.getClass().getName());
		
		if (osm == null)
			throw new ExecuteSQLException("ObjectSqlMapping is null.");

		// 获取实体中的属性，为空则表示无可保存属性
		Field[] fields = getFields(obj);
		
		// 如果是预备statement
		if (isPrepared) {
			Class<?> type = null;
			StringBuilder dbField = new StringBuilder();
			StringBuilder values = new StringBuilder();
			Vector<Object> v = new Vector<Object>();
			Vector<Class<?>> fTypes = new Vector<Class<?>>();

			int modifier;
			// Each kept field adds its column name, its getter value, its declared type and one
			// placeholder, all in the same order. This keeps the i-th entries of v, fTypes and the
			// column list aligned. With fields id and name on table t, the SQL becomes insert into
			// t(id,name) values (?,?).
			for (Field field : fields) {
				String name = field.getName();
				type = field.getType();
				modifier = field.getModifiers();
				// 判断是否为常量或常量为public static
				if (Modifier.isFinal(modifier) || (Modifier.isStatic(modifier) && Modifier.isPublic(modifier)))
				{
					continue;
				}
				dbField.append(name).append(",");
				v.add(invoke(field, obj));
				fTypes.add(type);
				values.append("?,");
			}
			// 去除最后的逗号
			int point = dbField.lastIndexOf(",");
			dbField.delete(point, point + 1);
			point = values.lastIndexOf(",");
			values.delete(point, point + 1);

			StringBuilder sql = new StringBuilder();
			sql.append("insert into").append(" ")
					.append(osm.getTableName())
					.append("(")
					.append(dbField.toString())
					.append(") values (")
					.append(values.toString())
					.append(")");
			
			logger.debug(new StringBuilder("Orm insert : ").append(sql.toString()).toString(), null);

			PreparedStatement st = DefaultBasicPreparedAction.getPreparedStatement(conn, sql.toString());
			
			Vector<Integer> blobPosition = new Vector<Integer>();
			
			// 设置值，如遇上blob字段，则会将此字段的位置放入到blobPosition中，以便在保存后最后再进行blob的保存
			DefaultBasicPreparedAction.setValues(st, v, fTypes, blobPosition, 0);
			
			DefaultBasicPreparedAction.executeSave(st, obj);

			// 如遇上blob字段，则在最后进行blob的保存
			DefaultBasicPreparedAction.saveBlob(conn, obj, blobPosition, v); 
			
			// The same instance is returned, so any key set on it during saving is visible to the
			// caller.
			return obj;
		} 
		// 直接执行的方式
		else {
			String sql = transferToInsertSql(obj);
			try {
				Logger.getInstance().info(new StringBuilder("Statement. ").append(sql).toString(), null);
				Statement st = conn.createStatement();
				// RETURN_GENERATED_KEYS is required here, otherwise getGeneratedKeys has no key
				// set to read.
				st.execute(sql, Statement.RETURN_GENERATED_KEYS);
				
				// Must run before st.close(), because the generated-keys result belongs to the
				// statement.
				getGeneratedKeys(obj, st);
				
				st.close();
				st = null;
				return obj;
			} catch (SQLException e) {
				// An SQL failure closes the connection without a rollback; the wrapped exception
				// then goes to the caller.
				connRelease(conn, null, null);
				throw new ExecuteSQLException(e);
			}
		}
	}
	
	/**
	 * 更新数据的默认方法
	 * @param obj
	 * @param conn
	 * @param isPrepared
	 * @return
	 * @throws ExecuteSQLException
	 * @throws NoSuchMethodException
	 * @throws SecurityException
	 * @throws IllegalAccessException
	 * @throws IllegalArgumentException
	 * @throws InvocationTargetException
	 */
	protected Object updateWithoutCommit(Object obj, Connection conn, boolean isPrepared) throws ExecuteSQLException, NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		if (CommonTools.isNull(obj))
			throw new ExecuteSQLException("Object is null.");
		if (CommonTools.isNull(conn))
			throw new ExecuteSQLException("Connection is null.");
		
		OSMObject osm = ConfigLoader.getInstance().getObjectSqlMapping(obj.getClass().getName());
		
		if (osm == null)
			throw new ExecuteSQLException("ObjectSqlMapping is null.");
		
		// 获取实体中的属性，为空则表示无可保存属性
		Field[] fields = getFields(obj);
		
		// 如果是预备statement
		if (isPrepared) {
			Class<?> type = null;
			StringBuilder set = new StringBuilder();
			StringBuilder where = new StringBuilder();
			StringBuilder temp = null;
			Object value = null;
			Vector<Object> values = new Vector<Object>();
			Vector<Class<?>> fTypes = new Vector<Class<?>>();
			
			Vector<String> key = arrayToVector(osm.getPrimaryKeys());

			Vector<Object> primaryKeyValues = new Vector<Object>();
			Vector<Class<?>> primaryKeyTypes = new Vector<Class<?>>();
			int modifier;
			// Every kept field goes into SET, including key columns. Key fields are also added to
			// WHERE with the same value. With fields id and name and key id, the SQL becomes
			// update t set id=?,name=? where id=?.
			for (Field field : fields) {
				String name = field.getName();
				type = field.getType();
				modifier = field.getModifiers();
				// 判断是否为常量或常量为public static
				if (Modifier.isFinal(modifier) || (Modifier.isStatic(modifier) && Modifier.isPublic(modifier)))
				{
					continue;
				}
				temp = new StringBuilder();
				
				value = invoke(field, obj);
				values.add(value);
				fTypes.add(type);
				temp.append(name).append("=").append("?");
				set.append(temp).append(",");
				// Matching is an exact, case-sensitive comparison between the field name and the
				// configured key names.
				if (key.contains(name)) {
					where.append(temp).append(" and ");
					primaryKeyValues.add(value);
					primaryKeyTypes.add(type);
				}
			}
			// 取出最后的逗号
			int point = set.lastIndexOf(",");
			set.delete(point, point + 1);
			// Removes the final " and ". The end index runs one character past the buffer, and
			// StringBuilder.delete clamps it to the length. With no key field, the index is -1 and
			// delete throws StringIndexOutOfBoundsException.
			point = where.lastIndexOf(" and ");
			where.delete(point, point + 6);

			StringBuilder sql = new StringBuilder();
			sql.append("update").append(" ")
				.append(osm.getTableName())
				.append(" ")
				.append("set")
				.append(" ")
				.append(set)
				.append(" ")
				.append("where")
				.append(" ")
				.append(where);
			
			logger.debug(new StringBuilder("Orm update : ").append(sql.toString()).toString(), null);
			PreparedStatement st = DefaultBasicPreparedAction.getPreparedStatement(conn, sql.toString());
			
			Vector<Integer> blobPosition = new Vector<Integer>();
			
			DefaultBasicPreparedAction.setValues(st, values, fTypes, blobPosition, 0);
			// Key values come after all SET values in parameter order. With two SET values, this
			// passes 3.
			setValueToWhere(st, primaryKeyValues, primaryKeyTypes, values.size() + 1);
			// Blob columns are written only after the update has run, mirroring the insert path.
			DefaultBasicPreparedAction.execute(st);
			
			// 如遇上blob字段，则在最后进行blob的保存
			DefaultBasicPreparedAction.saveBlob(conn, obj, blobPosition, values);
			
			return obj;
		} 
		// 直接执行的方式
		else {
			String sql = transferToUpdateSql(obj);
			try {
				Logger.getInstance().info(new StringBuilder("Statement. ").append(sql).toString(), null);
				// Any SQLException here closes the connection before being wrapped.
				conn.createStatement().execute(sql);
				return obj;
			} catch (SQLException e) {
				connRelease(conn, null, null);
				throw new ExecuteSQLException(e);
			}
		}
	}
	
	/**
	 * 删除对象的默认方法
	 * @param obj
	 * @param conn
	 * @param isPrepared
	 * @throws ExecuteSQLException
	 * @throws NoSuchMethodException
	 * @throws SecurityException
	 * @throws IllegalAccessException
	 * @throws IllegalArgumentException
	 * @throws InvocationTargetException
	 */
	protected void deleteWithoutCommit(Object obj, Connection conn, boolean isPrepared) throws ExecuteSQLException, NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		if (CommonTools.isNull(obj))
			throw new ExecuteSQLException("Object is null.");
		if (CommonTools.isNull(conn))
			throw new ExecuteSQLException("Connection is null.");
		
		OSMObject osm = ConfigLoader.getInstance().getObjectSqlMapping(obj.getClass().getName());
		
		if (osm == null)
			throw new ExecuteSQLException("ObjectSqlMapping is null.");
		
		// 获取实体中的属性，为空则表示无可保存属性
		Field[] fields = getFields(obj);
		
		// 如果是预备statement
		if (isPrepared) {
			StringBuilder where = new StringBuilder();
			Vector<String> key = arrayToVector(osm.getPrimaryKeys());
			
			Vector<Object> primaryKeyValues = new Vector<Object>();
			Vector<Class<?>> primaryKeyTypes = new Vector<Class<?>>();
			
			int primaryKeyCount = 0;
			// This loop reads only key-named fields and applies no modifier filter. A constant key
			// field still enters the WHERE clause, with the null that invoke returns for it.
			for (Field field : fields) {
				if (key.contains(field.getName())) {
					// " and " is written only between terms, so no trailing cleanup is needed.
					// Keys a and b give a=? and b=?. With no key field, the WHERE clause stays
					// empty.
					if (primaryKeyCount > 0)
						where.append(" and ");
					where.append(field.getName()).append("=").append("?");
					primaryKeyValues.add(invoke(field, obj));
					primaryKeyTypes.add(field.getType());
					
					primaryKeyCount++;
				}
			}
			
			StringBuilder sql = new StringBuilder();
			sql.append("delete from").append(" ")
				.append(osm.getTableName()).append(" ")
				.append("where").append(" ").append(where);
			
			logger.debug(new StringBuilder("Orm delete : ").append(sql.toString()).toString(), null);
			PreparedStatement st = DefaultBasicPreparedAction.getPreparedStatement(conn, sql.toString());
			// Key values are the only parameters in this statement.
			setValueToWhere(st, primaryKeyValues, primaryKeyTypes, primaryKeyCount);
			DefaultBasicPreparedAction.execute(st);
		} 
		// 直接执行的方式
		else {
			String sql = transferToDeleteSql(obj);
			try {
				Logger.getInstance().info(new StringBuilder("Statement. ").append(sql).toString(), null);
				conn.createStatement().execute(sql);
			} catch (SQLException e) {
				connRelease(conn, null, null);
				throw new ExecuteSQLException(e);
			}
		}
	}
	
	/**
	 * this method is to transform entity to a delete sql
	 * 将实体转换成删除sql语句的方法
	 * @param obj
	 * @return String
	 * @throws ExecuteSQLException
	 * @throws NoSuchMethodException
	 * @throws SecurityException
	 * @throws IllegalAccessException
	 * @throws IllegalArgumentException
	 * @throws InvocationTargetException
	 */
	protected String transferToDeleteSql(Object obj) throws ExecuteSQLException, NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		// Builds the direct-mode delete with literal values. Only key fields end up in the WHERE
		// clause, joined by " and ".
		if (CommonTools.isNull(obj))
			throw new ExecuteSQLException("Object is null.");
		
		OSMObject osm = ConfigLoader.getInstance().getObjectSqlMapping(obj.getClass().getName());
		
		if (osm == null)
			throw new ExecuteSQLException("ObjectSqlMapping is null.");

		// 获取实体中的属性，为空则表示无可保存属性
		Class<?> c = obj.getClass();
		Field[] fields = c.getDeclaredFields();

		if (fields == null)
			throw new ExecuteSQLException("Fields is null.");
		
		// 属性类型
		Class<?> type = null;
		StringBuilder where = new StringBuilder();
		StringBuilder temp = null;
		Vector<String> key = arrayToVector(osm.getPrimaryKeys());
		int modifier;
		for (Field field : fields) {
			String name = field.getName();
			type = field.getType();
			modifier = field.getModifiers();
			// 判断是否为常量或常量为public static
			if (Modifier.isFinal(modifier) || (Modifier.isStatic(modifier) && Modifier.isPublic(modifier)))
			{
				continue;
			}
			temp = new StringBuilder();
			
			// The getter runs for every kept field, not only key fields. A failing getter on any
			// field aborts the delete.
			Object value = invoke(field, obj);
			
			temp.append(name).append("=");
			// For an int key id of 5, temp becomes id=5, and the SQL ends as delete from t where
			// id=5.
			handleCharacter(type, temp, value);
			if (key.contains(name)) {
				where.append(temp).append(" and ");
			}
		}
		// 取出最后的" and "
		int point = where.lastIndexOf(" and ");
		where.delete(point, point + 6);

		StringBuilder sql = new StringBuilder();
		sql.append("delete from").append(" ")
			.append(osm.getTableName())
			.append(" ")
			.append("where")
			.append(" ")
			.append(where);
		return sql.toString();
	}

	/**
	 * 将实体转换成更新sql语句的方法
	 * @param obj
	 * @return
	 * @throws ExecuteSQLException
	 * @throws NoSuchMethodException
	 * @throws SecurityException
	 * @throws IllegalAccessException
	 * @throws IllegalArgumentException
	 * @throws InvocationTargetException
	 */
	protected String transferToUpdateSql(Object obj) throws ExecuteSQLException, NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		// Builds the direct-mode update with literal values. Every kept field goes into SET, and
		// key fields are repeated in WHERE.
		if (CommonTools.isNull(obj))
			throw new ExecuteSQLException("Object is null.");
		
		OSMObject osm = ConfigLoader.getInstance().getObjectSqlMapping(obj.getClass().getName());
		
		if (osm == null)
			throw new ExecuteSQLException("ObjectSqlMapping is null.");
		
		// 获取实体中的属性，为空则表示无可保存属性
		Class<?> c = obj.getClass();
		Field[] fields = c.getDeclaredFields();
		
		if (fields == null)
			throw new ExecuteSQLException("Fields is null.");

		// 属性类型
		Class<?> type = null;
		StringBuilder set = new StringBuilder();
		StringBuilder where = new StringBuilder();
		StringBuilder temp = null;
		Vector<String> key = arrayToVector(osm.getPrimaryKeys());
		int modifier;
		for (Field field : fields) {
			String name = field.getName();
			type = field.getType();
			modifier = field.getModifiers();
			// 判断是否为常量或常量为public static
			if (Modifier.isFinal(modifier) || (Modifier.isStatic(modifier) && Modifier.isPublic(modifier)))
			{
				continue;
			}
			temp = new StringBuilder();
			
			Object value = invoke(field, obj);
			
			temp.append(name).append("=");
			// The same name=literal text is reused for both clauses. Int fields id=7 and age=30
			// with key id give update t set id=7,age=30 where id=7.
			handleCharacter(type, temp, value);
			set.append(temp).append(",");
			if (key.contains(name)) {
				where.append(temp).append(" and ");
			}
		}
		// 去除最后的","
		int point = set.lastIndexOf(",");
		set.delete(point, point + 1);
		// 去除最后的"and"
		point = where.lastIndexOf(" and ");
		where.delete(point, point + 6);

		StringBuilder sql = new StringBuilder();
		sql.append("update").append(" ")
			.append(osm.getTableName()).append(" ")
			.append("set").append(" ").append(set).append(" ")
			.append("where").append(" ").append(where);
		return sql.toString();
	}

	/**
	 * 将实体转换成插入sql语句的方法
	 * @param obj
	 * @return
	 * @throws ExecuteSQLException
	 * @throws NoSuchMethodException
	 * @throws SecurityException
	 * @throws IllegalAccessException
	 * @throws IllegalArgumentException
	 * @throws InvocationTargetException
	 */
	protected String transferToInsertSql(Object obj) throws ExecuteSQLException, NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		// Builds the direct-mode insert with literal values. A null field value becomes NULL
		// through handleCharacter.
		if (CommonTools.isNull(obj))
			throw new ExecuteSQLException("Object is null.");
		
		OSMObject osm = ConfigLoader.getInstance().getObjectSqlMapping(obj.getClass().getName());
		
		if (osm == null)
			throw new ExecuteSQLException("ObjectSqlMapping is null.");
		
		// 获取实体中的属性，为空则表示无可保存属性
		Class<?> c = obj.getClass();
		Field[] fields = c.getDeclaredFields();
		
		if (fields == null)
			throw new ExecuteSQLException("Fields is null.");
		
		Class<?> type = null;
		StringBuilder dbField = new StringBuilder();
		StringBuilder values = new StringBuilder();
		int modifier;
		for (Field field : fields) {
			String name = field.getName();
			type = field.getType();
			modifier = field.getModifiers();
			// 判断是否为常量或常量为public static
			if (Modifier.isFinal(modifier) || (Modifier.isStatic(modifier) && Modifier.isPublic(modifier)))
			{
				continue;
			}
			dbField.append(name).append(",");
			Object value = invoke(field, obj);
			// Each literal is followed by a comma, so column and value lists grow in step. Int
			// fields id=7 and age=30 give insert into t(id,age) values (7,30).
			handleCharacter(type, values, value);
			values.append(",");
		}
		// 取掉最后的","
		int point = dbField.lastIndexOf(",");
		dbField.delete(point, point + 1);
		point = values.lastIndexOf(",");
		values.delete(point, point + 1);

		StringBuilder sql = new StringBuilder();
		sql.append("insert into").append(" ")
			.append(osm.getTableName())
			.append("(").append(dbField.toString())
			.append(") values (").append(values.toString())
			.append(")");
		return sql.toString();
	}

	/**
	 * Transforms the action's input; a refused input gives its connection back,
	 * as a failed statement does.
	 * 
	 * @param inputTransform	the input
	 * @param action	the action
	 * @param conn	the connection
	 * @throws Exception 
	 */
	public static void transform(InputTransform inputTransform, Action action, Connection conn) throws Exception {
		// The original exception is rethrown unchanged after the connection is closed.
		try {
			inputTransform.transform(action);
		} catch (Exception e) {
			connRelease(conn, null, null);
			throw e;
		}
	}

	/**
	 * Ends the transaction: when commit is true, commits (unless auto-commit is on)
	 * and closes the connection; otherwise switches auto-commit off.
	 * 
	 * @param conn	the connection
	 * @param commit	whether to commit and close
	 * @throws ExecuteSQLException 
	 */
	public static void commitConnection(Connection conn, boolean commit) throws ExecuteSQLException {
		// Only the commit branch closes the connection. Assigning null to conn changes only the
		// local copy, not the caller's reference.
		if (commit) {
			try {
				if (!conn.getAutoCommit()) {
					conn.commit();
				}
				conn.close();
				conn = null;
			} catch (SQLException e) {
				throw new ExecuteSQLException(e);
			}
		} else {
			try {
				// Turning auto-commit off makes later statements on this connection wait for an
				// explicit commit, such as commitConnection with true.
				conn.setAutoCommit(false);
			} catch (SQLException e) {
				throw new ExecuteSQLException(e);
			}
		}
	}
	
	public static void preventInjectionAttacks(String sql) throws ExecuteSQLException {
		sql = sql.replaceAll("'", "''");
	}
	
	/**
	 * Connection query using this method
	 * @param sql
	 * @param clazz
	 * @param conn
	 * @return
	 * @throws ExecuteSQLException 
	 */
	@SuppressWarnings("deprecation")
	protected List<Object> query(String sql, Class<?> clazz, Connection conn) throws ExecuteSQLException {
		// The connection is always closed in finally, even on success, so it must not be used
		// after this call.
		if (CommonTools.isNull(sql))
			throw new ExecuteSQLException("SQL is null.");
		if (CommonTools.isNull(conn))
			throw new ExecuteSQLException("Connection is null.");
		if (CommonTools.isNull(clazz))
			throw new ExecuteSQLException("Class is null.");
		
		preventInjectionAttacks(sql);
		
		List<Object> l = new ArrayList<Object>();
		Statement stmt = null;
		ResultSet rs = null;
		try {
			Logger.getInstance().info(new StringBuilder("Statement. ").append(sql).toString(), null);
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sql);
			
			//将SQL执行的结果封装到Object中
			Object obj = clazz.newInstance();
			while (rs.next()) {
				obj = clazz.newInstance();
				ReflectToolkit.parseResultSetToObject(rs, obj);
				l.add(obj);
			}
		} catch (SQLException e) {
			// Only SQL errors trigger a rollback attempt. Other failures, such as instantiation
			// errors, are only wrapped.
			connRollback(conn, e);
			throw new ExecuteSQLException("Executing sql is failure.", e.fillInStackTrace());
		} catch (Exception e) {
			throw new ExecuteSQLException("Executing sql is failure.", e.fillInStackTrace());
		} finally {
			connRelease(conn, rs, stmt);
		}

		return l;
	}

	/**
	 * Connection execute command using this method
	 * 
	 * @param sql
	 * @param conn
	 * @throws ExecuteSQLException
	 */
	protected void execute(String sql, Connection conn) throws ExecuteSQLException {
		// Runs one statement and then closes the statement and the connection in finally, whether
		// or not it succeeds.
		if (CommonTools.isNull(sql))
			throw new ExecuteSQLException("SQL is null.");
		if (CommonTools.isNull(conn))
			throw new ExecuteSQLException("Connection is null.");
		
		preventInjectionAttacks(sql);
		
		Statement stmt = null;
		try {
			Logger.getInstance().info(new StringBuilder("Statement. ").append(sql).toString(), null);
			stmt = conn.createStatement();
			stmt.execute(sql);
		} catch (SQLException e) {
			connRollback(conn, e);
			throw new ExecuteSQLException("Executing sql is failure.", e.fillInStackTrace());
		} catch (Exception e) {
			throw new ExecuteSQLException("Executing sql is failure.", e.fillInStackTrace());
		} finally {
			connRelease(conn, null, stmt);
		}
	}
	
	/**
	 * Connection save command using this method
	 * 
	 * @param sql
	 * @param conn
	 * @param obj
	 * @throws ExecuteSQLException
	 */
	protected void executeSave(String sql, Connection conn, Object obj) throws ExecuteSQLException {
		// Like execute, but asks for generated keys and writes them into the object before the
		// finally block closes everything.
		if (CommonTools.isNull(sql))
			throw new ExecuteSQLException("SQL is null.");
		if (CommonTools.isNull(conn))
			throw new ExecuteSQLException("Connection is null.");
		
		preventInjectionAttacks(sql);
		
		Statement stmt = null;
		try {
			Logger.getInstance().info(new StringBuilder("Statement. ").append(sql).toString(), null);
			stmt = conn.createStatement();
			stmt.execute(sql, Statement.RETURN_GENERATED_KEYS);
			
			// getGeneratedKeys logs its own failures instead of throwing, so a missing key never
			// fails the save.
			getGeneratedKeys(obj, stmt);
		} catch (SQLException e) {
			connRollback(conn, e);
			throw new ExecuteSQLException("Executing sql is failure.", e.fillInStackTrace());
		} catch (Exception e) {
			throw new ExecuteSQLException("Executing sql is failure.", e.fillInStackTrace());
		} finally {
			connRelease(conn, null, stmt);
		}
	}
	
	/**
	 * 直接执行不提交
	 * @param sql
	 * @param conn
	 * @throws ExecuteSQLException
	 */
	public static void executeNotCommit(String sql, Connection conn)
			throws ExecuteSQLException {
		// Unlike execute, this leaves the connection open on success, so several calls can share
		// one transaction. On SQLException it rolls back but does not close the connection.
		if (CommonTools.isNull(sql))
			throw new ExecuteSQLException("SQL is null.");
		if (CommonTools.isNull(conn))
			throw new ExecuteSQLException("Connection is null.");
		
		preventInjectionAttacks(sql);
		
		Statement stmt = null;
		try {
			Logger.getInstance().info(new StringBuilder("Statement. ").append(sql).toString(), null);
			stmt = conn.createStatement();
			stmt.execute(sql);
		} catch (SQLException e) {
			connRollback(conn, e);
			throw new ExecuteSQLException("Executing sql is failure.", e.fillInStackTrace());
		}
	}

	/**
	 * 直接执行，并返回二维数组
	 * @param sql
	 * @param clazz
	 * @param conn
	 * @param mapping
	 * @return
	 * @throws ExecuteSQLException
	 */
	public static List<List<Object>> queryReturnDyadicList(String sql, Class<?> clazz, Connection conn, List<OutputMapping> mapping) throws ExecuteSQLException {
		// Returns one inner list per row, with one value per mapping entry in mapping order. With
		// two mappings and three rows, the result is a 3×2 list. The connection is closed in
		// finally.
		if (CommonTools.isNull(sql))
			throw new ExecuteSQLException("SQL is null.");
		if (CommonTools.isNull(conn))
			throw new ExecuteSQLException("Connection is null.");
		if (CommonTools.isNull(clazz))
			throw new ExecuteSQLException("Class is null.");
		
		preventInjectionAttacks(sql);
		
		Statement stmt = null;
		ResultSet rs = null;
		List<List<Object>> list = new ArrayList<List<Object>>();
		List<Object> objs = null;
		try {
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sql);
			String rsKey = null;
			Class<?> type = null;
			while (rs.next()) {
				objs = new ArrayList<Object>();
				for (OutputMapping m : mapping) {
					// The target type is resolved again for every row, through str2Type.
					type = str2Type(m.getTargetClass());
					rsKey = m.getSourceName();
					objs.add(rs2Obj(type, rs, rsKey));
				}
				list.add(objs);
			}
		} catch (SQLException e) {
			connRollback(conn, e);
			throw new ExecuteSQLException("Executing sql is failure.", e.fillInStackTrace());
		} catch (Exception e) {
			throw new ExecuteSQLException("Executing sql is failure.", e.fillInStackTrace());
		} finally {
			connRelease(conn, rs, stmt);
		}

		return list;
	}
	
	/**
	 * Using resultset get object from database field
	 * @param clazz
	 * @param rs
	 * @param rsKey
	 * @return
	 * @throws ExecuteSQLException
	 */
	public static Object rs2Obj(Class<?> clazz, ResultSet rs, String rsKey) throws ExecuteSQLException {
		Object obj = null;
		try {
			// The primitive getters follow JDBC, returning 0 or false for SQL NULL; only the
			// getObject fallback can yield null. Character types are returned as a String, not as
			// a Character.
			if (boolean.class == clazz || Boolean.class == clazz) {
				obj = rs.getBoolean(rsKey);
			} else if (int.class == clazz || Integer.class == clazz) {
				obj = rs.getInt(rsKey);
			} else if (long.class == clazz || Long.class == clazz) {
				obj = rs.getLong(rsKey);
			} else if (float.class == clazz || Float.class == clazz) {
				obj = rs.getFloat(rsKey);
			} else if (double.class == clazz || Double.class == clazz) {
				obj = rs.getDouble(rsKey);
			} else if (short.class == clazz || Short.class == clazz) {
				obj = rs.getShort(rsKey);
			} else if (Byte.class == clazz || byte.class == clazz) {
				obj = rs.getByte(rsKey);
			} else if (Character.class == clazz || char.class == clazz) {
				obj = rs.getString(rsKey);
			} else if (String.class == clazz) {
				obj = rs.getString(rsKey);
			} else {
				obj = rs.getObject(rsKey);
			}
			return obj;
		} catch (SQLException e) {
			throw new ExecuteSQLException("DefaultBaseAction:rs2Obj", e.fillInStackTrace());
		}
	}

	/**
	 * Using resultset get object from database field
	 * @param clazz
	 * @param rs
	 * @param point
	 * @return
	 * @throws ExecuteSQLException
	 */
	public static Object rs2Obj(Class<?> clazz, ResultSet rs, int point) throws ExecuteSQLException {
		Object obj = null;
		// Indexes below 1 are raised to 1, so 0 or -3 read the first column.
		if (point < 1)
			point = 1;
		try {
			if (boolean.class == clazz || Boolean.class == clazz) {
				obj = rs.getBoolean(point);
			} else if (int.class == clazz || Integer.class == clazz) {
				obj = rs.getInt(point);
			} else if (long.class == clazz || Long.class == clazz) {
				obj = rs.getLong(point);
			} else if (float.class == clazz || Float.class == clazz) {
				obj = rs.getFloat(point);
			} else if (double.class == clazz || Double.class == clazz) {
				obj = rs.getDouble(point);
			} else if (short.class == clazz || Short.class == clazz) {
				obj = rs.getShort(point);
			} else if (Byte.class == clazz || byte.class == clazz) {
				obj = rs.getByte(point);
			} else if (Character.class == clazz || char.class == clazz) {
				obj = rs.getString(point);
			} else if (String.class == clazz) {
				obj = rs.getString(point);
			} else {
				obj = rs.getObject(point);
			}
			return obj;
		} catch (SQLException e) {
			throw new ExecuteSQLException("DefaultBaseAction:rs2Obj", e.fillInStackTrace());
		}
	}

	/**
	 * 从String类型获取Class<?>类型
	 * 需要抛出异常
	 * @param str
	 * @return
	 * @throws ExecuteSQLException
	 */
	public static Class<?> str2Type(String str) throws ExecuteSQLException {
		// Primitive names map to primitive classes, but "char" maps to the boxed Character. Any
		// other text goes to Class.forName, so it needs a fully qualified name such as
		// java.lang.Integer; a bare Integer throws.
		if (str == null || "".equals(str))
			throw new ExecuteSQLException("Input string is null, can not get Class.");
		Class<?> type = null;

		if ("int".equals(str)) {
			type = int.class;
		} else if ("short".equals(str)) {
			type = short.class;
		} else if ("long".equals(str)) {
			type = long.class;
		} else if ("float".equals(str)) {
			type = float.class;
		} else if ("double".equals(str)) {
			type = double.class;
		} else if ("byte".equals(str)) {
			type = byte.class;
		} else if ("boolean".equals(str)) {
			type = boolean.class;
		} else if ("char".equals(str)) {
			type = Character.class;
		} else if ("String".equals(str)) {
			type = String.class;
		} else {
			try {
				type = Class.forName(str);
			} catch (ClassNotFoundException e) {
				throw new ExecuteSQLException(e.fillInStackTrace());
			}
		}

		return type;
	}

	/**
	 * Roll back using this method
	 * @param conn
	 * @param e
	 * @throws ExecuteSQLException 
	 */
	public static void connRollback(Connection conn, Exception e) throws ExecuteSQLException {
		// With auto-commit on there is nothing to undo, so it returns at once. Only an open
		// connection is rolled back.
		try {
			if (conn.getAutoCommit())
				return;
			if (conn != null && !conn.isClosed()) {
				try {
					conn.rollback();
				} catch (SQLException e1) {
					throw new ExecuteSQLException("Executing sql is failure.", e1.fillInStackTrace());
				}
			}
		} catch (SQLException e1) {
			throw new ExecuteSQLException("Executing sql is failure.", e1.fillInStackTrace());
		}
	}

	/**
	 * Database resource release using this method
	 * @param conn
	 * @param rs
	 * @param stmt
	 * @throws ExecuteSQLException 
	 */
	public static void connRelease(Connection conn, ResultSet rs,
			Statement stmt) throws ExecuteSQLException {
		// A null connection skips everything, including closing rs and stmt. Closing happens in
		// the order result set, statement, connection. The first close that fails stops the rest
		// and is wrapped.
		if (conn != null) {
			try {
				if (rs != null) {
					rs.close();
				}
				rs = null;
				if (stmt != null) {
					stmt.close();
				}
				stmt = null;
				conn.close();
				conn = null;
			} catch (SQLException e1) {
				throw new ExecuteSQLException("Executing sql is failure.", e1.fillInStackTrace());
			}
		}
	}

	/**
	 * get all of the fields in this object using this method
	 * @param obj
	 * @return
	 * @throws ExecuteSQLException
	 */
	public static Field[] getFields(Object obj) throws ExecuteSQLException {
		if (CommonTools.isNull(obj))
			throw new ExecuteSQLException("Object is null.");

		// 获取实体中的属性，为空则表示无可保存属性
		Class<?> c = obj.getClass();
		// getDeclaredFields includes private and static fields of the runtime class, but not
		// inherited ones. Callers apply their own modifier filter.
		Field[] fields = c.getDeclaredFields();

		if (fields == null) {
			throw new ExecuteSQLException("Fields is null.");
		}
		return fields;
	}

	/**
	 * 必须在最后关闭 ResultSet.getStatement().close(); ResultSet.close();
	 * 
	 * @param sql
	 * @param conn
	 * @return
	 * @throws ExecuteSQLException
	 */
	public static ResultSet query(String sql, Connection conn) throws ExecuteSQLException {
		if (CommonTools.isNull(sql))
			throw new ExecuteSQLException("Sql is null.");
		if (CommonTools.isNull(conn))
			throw new ExecuteSQLException("Connection is null.");

		try {
			// Neither the statement nor the connection is closed here, because the returned
			// ResultSet depends on both staying open.
			ResultSet rs = conn.createStatement().executeQuery(sql);
			return rs;
		} catch (SQLException e) {
			throw new ExecuteSQLException("Executing PreparedStatement is failure.", e.fillInStackTrace());
		}
	}
	
	/**
	 * 直接将resultset转换成自定义对象，并将属性赋值
	 * @param rs resultset
	 * @param clazz 类型
	 * @param mapping 输出至clazz的映射关系
	 * @return
	 * @throws Exception 
	 */
	public static Object parseResultSetToObject(ResultSet rs, Class<?> clazz, List<OutputMapping> mapping) throws Exception {
		// Reads only the row the cursor is on now and never calls rs.next(). The caller must
		// position the cursor first. Each mapping supplies the column name, the target type and
		// the target field name.
		if (rs == null)
			throw new Exception("ResultSet is null.");
		if (clazz == null)
			throw new Exception("Class<?> is null.");

		Object obj = clazz.newInstance();
		Field[] fields = clazz.getDeclaredFields();
		if (fields == null)
			throw new Exception("Fields is null.");

		String name = null;
		Object value = null;
		Class<?> type = null;
		String rsKey = null;
		for (OutputMapping m : mapping) {
			type = str2Type(m.getTargetClass());
			rsKey = m.getSourceName();
			name = m.getTargetName();
			value = rs2Obj(type, rs, rsKey);
			// A null column value is skipped by setFieldValue, so the field keeps whatever the
			// constructor gave it.
			setFieldValue(name, type, obj, value);
		}
		return obj;
	}

	/**
	 * 设置属性
	 * @param fieldName 属性名称（非getter和setter）
	 * @param fieldType 属性类型
	 * @param obj 实体对象
	 * @param parameter 要设置的值
	 * @throws Exception
	 */
	public static void setFieldValue(String fieldName, Class<?> fieldType, Object obj, Object parameter) throws Exception {
		Class<?> clazz = obj.getClass();

		Method m = null;
		// A null parameter makes the call a no-op, so no setter lookup happens at all.
		if (parameter != null) {
			StringBuilder sb = new StringBuilder();
			// A name like isActive loses its is-prefix and gives setActive. A name like island,
			// with a lowercase letter after is, does not match and gives setIsland.
			if (fieldName.matches("is[A-Z]+[\\w|\\W]*")) {
				fieldName = fieldName.substring(2);
				sb.append("set").append(fieldName.substring(0, 1).toUpperCase()).append(fieldName.substring(1, fieldName.length()));
			} else {
				sb.append("set").append(fieldName.substring(0, 1).toUpperCase()).append(fieldName.substring(1, fieldName.length()));
			}
			// The setter must take exactly fieldType. An int field needs setX(int), and a method
			// taking Integer will not be found.
			m = clazz.getMethod(sb.toString(), fieldType);
			// A String value for a non-String field is trimmed and parsed. For example, " 42 " for
			// an int field becomes 42. Boolean.parseBoolean yields false for anything other than
			// true, ignoring case. A numeric parse failure throws NumberFormatException.
			if (String.class == parameter.getClass() && String.class != fieldType) {
				String v = parameter.toString().trim();
				if (boolean.class == fieldType || Boolean.class == fieldType) {
					parameter = Boolean.parseBoolean(v);
				} else if (int.class == fieldType || Integer.class == fieldType) {
					parameter = Integer.valueOf(v);
				} else if (long.class == fieldType || Long.class == fieldType) {
					parameter = Long.valueOf(v);
				} else if (float.class == fieldType || Float.class == fieldType) {
					parameter = Float.valueOf(v);
				} else if (double.class == fieldType || Double.class == fieldType) {
					parameter = Double.valueOf(v);
				} else if (short.class == fieldType || Short.class == fieldType) {
					parameter = Short.valueOf(v);
				} else if (Byte.class == fieldType || byte.class == fieldType) {
					parameter = Byte.valueOf(v);
				} else if (Character.class == fieldType || char.class == fieldType) {
					parameter = String.valueOf(v);
				}
			}	
			
			m.invoke(obj, parameter);
		}
	}

	/**
	 * 判断是否为整型
	 * @param obj
	 * @return 若obj为整型，返回true；否则返回false
	 */
	public static final boolean isInteger(Object obj) {
		if (obj == null)
			return false;
		// Accepts an optional sign and at least one digit, checked against toString(). So -12 and
		// +7 pass, while 1.0 and the empty string fail. There is no range check, so 99999999999
		// also passes.
		if (obj.toString().matches("(\\-|\\+)?\\d+")) {
			return true;
		}
		return false;
	}
	
	/**
	 * 判断是否为浮点型
	 * @param obj
	 * @return 若obj为浮点型，返回true；否则返回false；
	 */
	public static final boolean isDouble(Object obj) {
		if (obj == null)
			return false;
		// The fraction is optional but needs digits on both sides of the dot. So 3.5 and -2 pass,
		// while 3. and .5 fail. Exponent forms like 1e5 are rejected.
		if (obj.toString().matches("(\\-|\\+)?\\d+(\\.\\d+)?")) {
			return true;
		}
		return false;
	}
	
	/**
	 * 获取生成数据的id，并将获取之后的id赋予该实体对象
	 * @param obj
	 * @param st
	 * @throws ExecuteSQLException
	 */
	public static void getGeneratedKeys(Object obj, Statement st) throws ExecuteSQLException {
		if (CommonTools.isNull(obj))
			throw new ExecuteSQLException("Object is null.");
		
		if (CommonTools.isNull(st))
			throw new ExecuteSQLException("PreparedStatement is null.");
		
		try {
			// 默认id字段名称为id
			String strId = "id";
			Class<?> clazz = obj.getClass();
			Field[] fields = clazz.getDeclaredFields();
			Class<?> fClazz = null;
			boolean exist = false;
			for (Field f : fields) {
				if (f.getName().equals(strId)) {
					fClazz = f.getType();
					exist = true;
					break;
				}
			}
			
			// 存在主键则需要进行赋值
			if (exist) {
				ResultSet rs = st.getGeneratedKeys();
				// Only the first column of the first generated-key row is used.
				if (rs.next()) {
					// A Long id takes the key as a long; an int one, or a long one by widening, as an int.
					Object id = Integer.valueOf(rs.getInt(1));
					if (fClazz == Long.class) id = Long.valueOf(rs.getLong(1));
					setFieldValue(strId, fClazz, obj, id);
				}
			}
		} catch (Exception e) {
			// Every failure is logged and swallowed, so the caller's save succeeds even when the
			// id cannot be set.
			Logger.getInstance().error("There is an error on generating id of data.", e);
		}
	}
}
