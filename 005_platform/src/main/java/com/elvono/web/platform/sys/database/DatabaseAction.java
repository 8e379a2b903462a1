/*
 * Reads the schema of the default pooled data source into Database, TableBean and FieldBean
 * objects. fullBackup then turns that schema into the text of a SQL script: a header, a drop and
 * create statement for each table, and insert statements for the rows of each table that has a
 * mapped ORM class. Each insert is built by reflection over the row object's declared fields. Each
 * value is rendered as a SQL literal by handleCharacter and transformAscii. The static table2pojo
 * map is shared by every instance and filled once, on the first backup. The finished script is
 * stored in the request attribute "dbsql", and the schema is stored in "dbinfo".
 */
package com.elvono.web.platform.sys.database;

import com.elvono.log.Logger;
import com.elvono.persistence2.config.CommonTools;
import com.elvono.persistence2.config.bean.OSMObject;
import com.elvono.persistence2.connection.exception.OperationsException;
import com.elvono.persistence2.connection.pool.MultiConnectionPool;
import com.elvono.persistence2.sql.ConfigLoader;
import com.elvono.persistence2.sql.PersistenceFactory;
import com.elvono.persistence2.sql.basic.DefaultBaseAction;
import com.elvono.persistence2.sql.define.IOrmAction;
import com.elvono.persistence2.sql.exception.ExecuteSQLException;
import com.elvono.web.platform.i18n.LocaleToolkit;
import com.elvono.web.platform.sys.CoreException;
import com.elvono.web.platform.sys.PlatformTools;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class DatabaseAction implements IDatabase {

	protected Logger logger = Logger.getInstance();

	/**
	 * Opens a connection from the default data source and lists every object of type TABLE in the
	 * connection's catalog. For each table it reads the columns first and then the primary keys.
	 * Any exception is logged and swallowed, so a failure yields a partly filled or empty Database
	 * rather than an error. The connection is closed in finally either way.
	 */
	public Database getDatabaseInfo() throws CoreException {
		Connection conn = null;

		Database database = new Database();
		try {
			conn = MultiConnectionPool.getInstance().getConnection(
					MultiConnectionPool.getInstance()
							.getDefaultDataSourceName());
			DatabaseMetaData metadata = conn.getMetaData();
			database.setDriverVersion(metadata.getDriverVersion());
			database.setProductName(metadata.getDatabaseProductName());
			database.setProductVersion(metadata.getDatabaseProductVersion());
			database.setCatalog(conn.getCatalog());

			ResultSet rscol = null;
			ResultSet rskey = null;

			TableBean t = null;
			FieldBean f = null;

			List<FieldBean> fs = null;
			Map<String, FieldBean> fm = null;
			String colName = null;

			List<TableBean> tables = new ArrayList<TableBean>();
			// The catalog filters all three metadata lookups, and the null schema pattern leaves
			// the schema unrestricted; the "TABLE" type keeps views and system tables out.
			ResultSet rstable = metadata.getTables(database.getCatalog(),
					null,
					null, new String[] { "TABLE" });
			while (rstable.next()) {
				t = new TableBean();
				t.setName(rstable.getString("TABLE_NAME"));
				t.setDescription(rstable.getString("REMARKS"));

				/**
				 * <p>
				 * 获取字段
				 */
				rscol = metadata.getColumns(database.getCatalog(),
						null,
						t.getName(), null);

				fs = new ArrayList<FieldBean>();
				// fm holds the same FieldBean objects as fs, keyed by column name, so the primary
				// key pass can flag entries of the list through the map.
				fm = new HashMap<String, FieldBean>();

				while (rscol.next()) {
					f = new FieldBean();
					f.setJdbcType(rscol.getInt("DATA_TYPE"));
					f.setName(rscol.getString("COLUMN_NAME"));
					f.setSize(rscol.getInt("COLUMN_SIZE"));
					// JDBC reports IS_NULLABLE as "YES", "NO" or an empty string for unknown, so
					// an unknown value counts as nullable; IS_AUTOINCREMENT is handled the same
					// way.
					f.setNotNull("NO".equals(rscol.getString("IS_NULLABLE")));
					f.setAutoIncrement("YES".equals(rscol.getString("IS_AUTOINCREMENT")));
					f.setRemarks(rscol.getString("REMARKS"));

					// 默认为false
					f.setUnique(false);
					// Uniqueness is not read from the metadata, so fields built here never reach
					// the unique branch in getCreateSql.
					f.setPrimaryKey(false);

					fs.add(f);

					fm.put(f.getName(), f);
				}
				// The column result set is closed before the key result set is opened, so at most
				// one of them is open per table.
				rscol.close();
				rscol = null;
				/**
				 * <p>
				 * 获得上迭字段得主键值<br>
				 * 支持联合主键
				 * 
				 */
				rskey = metadata.getPrimaryKeys(database.getCatalog(), null,
						t.getName());
				// getPrimaryKeys returns one row per key column, so a composite key flags several
				// fields. A key column with no matching name in fm is ignored.
				while (rskey.next()) {
					rskey.getMetaData();
					colName = rskey.getString("COLUMN_NAME");

					if (fm.get(colName) != null) {
						fm.get(colName).setPrimaryKey(true);
					}
				}
				rskey.close();
				rskey = null;

				t.setFields(fs);
				tables.add(t);
			}

			database.setTables(tables);
			rstable.close();
			rstable = null;
		} catch (Exception e) {
			logger.error("Can not load database info.", e);
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException e) {
					Logger.getInstance().error(
							"There is an error on closing connection.", e);
				}
			}
		}

		return database;
	}

	/**
	 * Servlet-style entry point that stores the schema in the request attribute "dbinfo" for the
	 * view.
	 */
	public void getDatabaseInfo(HttpSession session,
			HttpServletRequest request, HttpServletResponse response)
			throws CoreException {
		request.setAttribute("dbinfo", getDatabaseInfo());
	}

	/**
	 * Builds the whole backup as one string in memory, in this order: schema, header, every
	 * table's drop and create, then data for the mapped tables. The result goes into the request
	 * attribute "dbsql" and is not written to the response here.
	 */
	public void fullBackup(HttpSession session, HttpServletRequest request,
			HttpServletResponse response) throws CoreException {
		Database database = getDatabaseInfo();

		Connection conn = null;
		try {
			// This connection only supplies the URL line of the header. If it cannot be obtained,
			// that line is left out, and the schema and data are still produced because they open
			// their own connections.
			conn = MultiConnectionPool.getInstance().getConnection(
					MultiConnectionPool.getInstance()
							.getDefaultDataSourceName());
		} catch (OperationsException e) {
			logger.error("Can not get connection.", e);
		}

		StringBuilder sb = new StringBuilder();
		/**
		 * <p>
		 * 文件头部注释
		 */
		sb.append("# Roya(platform.example) for ")
				.append(database.getProductName()).append(" ")
				.append(database.getProductVersion()).append("\r\n");
		sb.append("# ").append("---------------------------------------")
				.append("\r\n");
		if (conn != null) {
			try {
				sb.append("# URL : ").append(conn.getMetaData().getURL())
						.append("\r\n");
			} catch (SQLException e) {
				logger.error("Can not get metadata from connection.", e);
			} finally {
				try {
					conn.close();
				} catch (SQLException e) {
					logger.error("There is an error on closing connection.", e);
				}
			}
		}
		sb.append("# Backup time: ").append(PlatformTools.getNow())
				.append("\r\n");
		sb.append("\r\n");

		/**
		 * <p>
		 * 外键检查关闭
		 */
		sb.append("\r\n");
		// Lines starting with # are comments in MySQL, so the foreign key switch and the database
		// creation are written out disabled; only USE platform runs.
		sb.append("#SET FOREIGN_KEY_CHECKS=0;").append("\r\n");
		sb.append("\r\n");

		/**
		 * <p>
		 * 创建数据库package default for MySQL
		 */
		sb.append("# ").append(
				LocaleToolkit.getLocaleString(request,
						"com.elvono.web.platform.sys.database.DatabaseAction_info_1")).append("\r\n");
		sb.append("#DROP DATABASE IF EXISTS platform;").append("\r\n");
		sb.append("#CREATE DATABASE platform").append("\r\n");
		sb.append("#    CHARACTER SET 'utf8'").append("\r\n");
		sb.append("#    COLLATE 'utf8_general_ci';").append("\r\n");
		sb.append("\r\n");
		sb.append("USE platform;").append("\r\n");
		sb.append("\r\n");

		if (database != null) {
			List<TableBean> tables = database.getTables();
			if (tables != null) {
				/**
				 * <p>
				 * Create table
				 */
				for (TableBean table : tables) {
					sb.append("#").append("\r\n")
							.append("# Structure for the `")
							.append(table.getName()).append("` table :")
							.append("\r\n").append("#").append("\r\n");
					sb.append("\r\n");
					try {
						sb.append("# ").append(
								LocaleToolkit.getLocaleString(
										request,
										"com.elvono.web.platform.sys.database.DatabaseAction_info_1"))
								.append("\r\n");
						// The drop statement is written commented out, and the create statement
						// uses "if not exists", so replaying the script leaves an existing table
						// in place.
						sb.append("#").append(getDeleteSql(table))
								.append("\r\n");
						sb.append(getCreateSql(table)).append("\r\n");
					} catch (Exception e) {
						logger.error("Can not create sql.", e);
					}
				}

				/**
				 * <p>
				 * Insert data
				 */
				if (table2pojo == null) {
					// table 2 pojo
					table2pojo = new HashMap<String, Class<?>>();
					// Built only while the static map is still null, so later changes to the ORM
					// configuration are not picked up. A class that cannot be loaded is logged and
					// left out, and its table then gets no data section.
					List<OSMObject> olist = ConfigLoader.getInstance()
							.getOSMList();
					if (olist != null) {
						for (OSMObject obj : olist) {
							try {
								table2pojo.put(obj.getTableName(),
										Class.forName(obj.getClassName()));
							} catch (ClassNotFoundException e) {
								logger.error("Can not create table2pojo map.",
										e);
							}
						}
					}
				}
				IOrmAction action = PersistenceFactory.getInstance()
						.getOrmAction();

				Class<?> clazz = null;
				List<?> objs = null;

				for (TableBean table : tables) {
					// Tables without a mapped class are skipped completely, not even getting a
					// data header.
					clazz = table2pojo.get(table.getName());
					if (clazz == null) {
						continue;
					}
					sb.append("#").append("\r\n")
							.append("# Data for the `").append(table.getName())
							.append("` table").append("\r\n").append("#")
							.append("\r\n");
					sb.append("\r\n");
					try {
						if (table.getName().equals("sys_menu")
								|| table.getName().equals("sys_users_info")) {
							logger.debug(">>> " + table.getName(), null);
						}
						// Rows are loaded through the ORM as instances of the mapped class. A
						// query failure is logged and leaves that table's section with only its
						// header.
						objs = action.query("select * from "
								+ table.getName(), clazz);
						sb.append(getInsertSqlByList(table, objs)).append(
								"\r\n");
						sb.append("\r\n");
					} catch (ExecuteSQLException e) {
						logger.error("Can not query data of table "
								+ table.getName(), e);
					}
				}
			}
		}
		request.setAttribute("dbsql", sb.toString());
	}

	/**
	 * Maps table name to ORM class; static and therefore shared by all instances, null until the
	 * first fullBackup fills it.
	 */
	public static Map<String, Class<?>> table2pojo;

	/**
	 * Writes one insert per row, each followed by CRLF. It returns an empty string for a null
	 * table, a null list or an empty list.
	 */
	protected String getInsertSqlByList(TableBean table, List<?> objs) {
		if (table != null && objs != null && !objs.isEmpty()) {
			StringBuilder sb = new StringBuilder();
			for (Object obj : objs) {
				sb.append(getInsertSqlByObject(table, obj));
				sb.append("\r\n");
			}
			return sb.toString();
		}

		return "";
	}

	/**
	 * Column names are taken straight from the declared field names of the object's runtime class,
	 * so fields inherited from a superclass are not included. Final fields and public static
	 * fields are skipped; other fields, including non-public static ones, are written.
	 */
	protected String getInsertSqlByObject(TableBean table, Object obj) {
		Class<?> c = obj.getClass();
		Field[] fields = c.getDeclaredFields();

		if (fields == null) {
			return "";
		}

		Class<?> type = null;

		int modifier = 0;

		StringBuilder dbField = new StringBuilder();
		StringBuilder values = new StringBuilder();

		for (Field field : fields) {
			String name = field.getName();
			type = field.getType();
			modifier = field.getModifiers();

			if (Modifier.isFinal(modifier)
					|| (Modifier.isStatic(modifier) && Modifier
							.isPublic(modifier))) {
				continue;
			}

			dbField.append(name).append(",");

			try {
				final Object value = DefaultBaseAction.invoke(field, obj);
				handleCharacter(type, values, value);
			} catch (Exception e) {
				logger.error(
						"There is an error on obj2sql for insert action.", e);
			}
			values.append(",");
		}
		// Drops the trailing comma after the last name and the last value, so "id,name," becomes
		// "id,name".
		int point = dbField.lastIndexOf(",");
		dbField.delete(point, point + 1);
		point = values.lastIndexOf(",");
		values.delete(point, point + 1);

		StringBuilder sql = new StringBuilder();
		// Example: fields id=5 and name="a'b" on table t give: insert into t(id,name) values
		// (5,'a''b');
		sql.append("insert into").append(" ").append(table.getName())
				.append("(").append(dbField.toString()).append(") values (")
				.append(values.toString()).append(");");

		return sql.toString();
	}

	/**
	 * <p>
	 * @throws ExecuteSQLException 
	 */
	protected void handleCharacter(final Class<?> fieldType, final StringBuilder sb,
			Object value) throws ExecuteSQLException {
		// The literal form is chosen by the declared field type, not by the runtime class of the
		// value.
		if (CommonTools.isNull(fieldType)) {
			throw new ExecuteSQLException("Fieldtype is null.");
		}

		if (CommonTools.isNull(sb)) {
			throw new ExecuteSQLException("StringBuilder is null.");
		}

		
		// A null value is written as NULL, whatever its type.
		if (value == null) {
			sb.append("NULL");
			return;
		}

		// Text, character and java.sql date and time values are quoted after escaping. Their
		// toString forms are used, such as 2020-01-31 for a Date.
		if (fieldType == String.class || fieldType == Date.class
				|| fieldType == Time.class || fieldType == Timestamp.class
				|| fieldType == Character.class || fieldType == char.class) {
			sb.append("'").append(transformAscii(value)).append("'");
		} else if (boolean.class == fieldType || Boolean.class == fieldType
				|| int.class == fieldType || Integer.class == fieldType
				|| long.class == fieldType || Long.class == fieldType
				|| float.class == fieldType || Float.class == fieldType
				|| double.class == fieldType || Double.class == fieldType
				|| short.class == fieldType || Short.class == fieldType
				|| Byte.class == fieldType || byte.class == fieldType
				|| BigDecimal.class == fieldType
				|| BigInteger.class == fieldType) {
			// Numbers and booleans go in unquoted through toString, so true becomes true and a
			// BigDecimal keeps its scale, e.g. 1.50.
			sb.append(value);
		} else {
			if (fieldType.isArray()) {
				final Class<?> arrayType = fieldType.getComponentType();
				final int length = Array.getLength(value);
				if (arrayType == byte.class) {
					// Bytes are written as a hex literal, so {10, -1} is written as X'0aff'.
					sb.append("X'");
					for (int i = 0; i < length; i++) {
						// Array.get boxes each element as a Byte, and %x formats a negative Byte
						// from its 8 bits, which is why -1 gives ff rather than ffffffff.
						sb.append(String.format("%02x", Array.get(value, i)));
					}
					sb.append("'");
				} else if (arrayType.isPrimitive()) {
					// Other primitive arrays are written element after element with no separator
					// or quotes, so the int array {1, 23} becomes 123.
					for (int i = 0; i < length; i++) {
						sb.append(Array.get(value, i));
					}
				} else {
					for (int i = 0; i < length; i++) {
						// Object arrays are likewise joined through each element's toString with
						// no separator.
						sb.append(Array.get(value, i).toString());
					}
				}
			} else {
				// source to String, quoted as text
				sb.append("'").append(transformAscii(value)).append("'");
			}
		}

	}

	/**
	 * Escapes a value's text for a single-quoted MySQL literal; null or an empty string gives an
	 * empty result, which becomes ''.
	 */
	protected String transformAscii(final Object value) {
		if (value == null || "".equals(value)) {
			return "";
		}

		String s = value.toString();
		if(s.indexOf("html") > -1){
			System.out.println(s);
		}
		// Backslashes are doubled first, so the backslashes added by the later replacements are
		// not doubled again. replace is literal, so this turns one backslash into two.
		s = s.replace("\\", "\\\\");
		// In a replaceAll replacement a backslash is itself an escape, so "\\\\t" yields a single
		// backslash followed by t. For example, a tab becomes the two characters \t.
		s = s.replaceAll("\t", "\\\\t");
		s = s.replaceAll("\n", "\\\\n");
		s = s.replaceAll("\r", "\\\\r");
		// The Java literal "\b" is the backspace character itself, so the pattern matches a real
		// backspace, not a regex word boundary.
		s = s.replaceAll("\b", "\\\\b");
		s = s.replaceAll("\"", "\\\\\"");
		// DB transition ' to ''
		s = s.replaceAll("'", "''");
		s = s.replaceAll("\f", "\\\\f");
		return s;
	}

	/**
	 * Emits a create statement with backquoted column names. A size is added only for VARCHAR
	 * columns, e.g. `name` VARCHAR(64). A single key column gets an inline primary key. When the
	 * table reports a composite key, the key columns are collected into a trailing primary key
	 * clause instead.
	 */
	protected String getCreateSql(TableBean t) throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append("create table if not exists ").append(t.getName())
				.append("(");
		sb.append("\r\n");

		List<FieldBean> fs = t.getFields();

		StringBuilder pk = new StringBuilder();
		boolean isCompositePrimaryKey = t.isCompositePrimaryKey();
		if (isCompositePrimaryKey) {
			pk.append("primary key (");
		}
		for (FieldBean f : fs) {
			sb.append("  `").append(f.getName()).append("` ")
					.append(f.getJdbcTypeName());

			if (f.getJdbcType() == Types.VARCHAR) {
				sb.append("(").append(f.getSize()).append(")");
			}

			sb.append(" ");

			if (f.isPrimaryKey()) {
				if (!isCompositePrimaryKey) {
					sb.append(" primary key ");
				} else {
					pk.append("`").append(f.getName()).append("`,");
				}
			} else {
				if (f.isNotNull()) {
					// or not null
					sb.append(" not null ");
				}
				if (f.isUnique()) {
					sb.append(" identity ");
				}
			}
			if (f.isAutoIncrement()) {
				sb.append(" auto_increment ");
			}
			sb.append(" comment '").append(f.getRemarks()).append("'");
			sb.append(",");
			sb.append("\r\n");
		}

		// With a composite key, every column line keeps its comma and is followed by the key
		// clause, whose own trailing comma is removed, e.g. primary key (`a`,`b`). Otherwise the
		// last comma in the builder, the one after the final column, is removed.
		if (isCompositePrimaryKey) {
			if (pk.lastIndexOf(",") > -1) {
				pk.deleteCharAt(pk.lastIndexOf(","));
			}
			pk.append(")");
			sb.append(pk.toString()).append("\r\n");
		} else {
			if (sb.lastIndexOf(",") > -1) {
				sb.deleteCharAt(sb.lastIndexOf(","));
			}
		}
		sb.append(")");
		sb.append(" charset=utf8 comment='").append(t.getDescription())
				.append("';");
		sb.append("\r\n");
		return sb.toString();
	}

	/**
	 * Builds a drop statement for the table, guarded by "if exists" and ending with CRLF.
	 */
	protected String getDeleteSql(TableBean t) throws Exception {
		StringBuilder sb = new StringBuilder();

		sb.append("drop table if exists ").append(t.getName()).append(";");
		sb.append("\r\n");
		return sb.toString();
	}

	/**
	 * Starts with the full create statement and then adds one alter ... add column if not exists
	 * line per field, using the same type, key, null and increment rules as getCreateSql. These
	 * lines end with CRLF and no semicolon. The charset and comment suffix is appended last, and
	 * the text is debug-logged and returned.
	 */
	protected String getAlertSql(TableBean t) throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append(getCreateSql(t));

		List<FieldBean> fs = t.getFields();

		for (FieldBean f : fs) {
			sb.append("alter table ").append(t.getName())
					.append(" add column if not exists ").append(f.getName())
					.append(" ").append(f.getJdbcTypeName());

			if (f.getJdbcType() == Types.VARCHAR) {
				sb.append("(").append(f.getSize()).append(")");
			}

			sb.append(" ");
			if (f.isPrimaryKey()) {
				sb.append(" primary key ");
			} else {
				if (f.isNotNull()) {
					// or not null
					sb.append(" not null ");
				}
				if (f.isUnique()) {
					sb.append(" identity ");
				}
			}
			if (f.isAutoIncrement()) {
				sb.append(" auto_increment ");
			}
			sb.append("");
			sb.append("\r\n");
		}

		sb.append(" charset=utf8 comment='").append(t.getDescription())
				.append("';");
		sb.append("\r\n");

		logger.debug("Alert sql : " + sb.toString(), null);
		return sb.toString();
	}

	protected void print(ResultSet rs) throws SQLException {
		ResultSetMetaData rsmd = rs.getMetaData();
		for (int i = 1; i <= rsmd.getColumnCount(); i++) {
		}
	}

}
