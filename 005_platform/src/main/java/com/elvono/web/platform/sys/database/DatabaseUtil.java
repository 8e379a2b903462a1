/*
 * Reads the relation.properties resource beside this class once, at class load, and fills four
 * static maps: property key to value, value to key, value to a java.sql.Types code, and that code
 * back to the value. The four getters only read these maps and return a fixed fallback when a
 * lookup misses, so no setup call is needed before using them.
 */
package com.elvono.web.platform.sys.database;

import com.elvono.log.Logger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Set;

public class DatabaseUtil {
	public static Map<String, String> java2db = new HashMap<String, String>();
	/**
	 * Filled by swapping each pair, so when two keys share a value only the one put last survives,
	 * and Properties iteration order does not say which one that is.
	 */
	public static Map<String, String> db2java = new HashMap<String, String>();
	public static Map<String, Integer> dbTypeInt = new HashMap<String, Integer>();
	public static Map<Integer, String> dbTypeStr = new HashMap<Integer, String>();	
	static{
		Properties prop = new Properties();
		try {
			// On an IOException the failure is only logged and the empty Properties is still
			// walked, which leaves all four maps empty so every getter returns its fallback.
			prop.load(DatabaseUtil.class.getResourceAsStream("relation.properties"));
		} catch (IOException e) {
			Logger.getInstance().error("There is an error on loading properties of database.",e);
		} 
		Set<Entry<Object, Object>> ens = prop.entrySet();
		for(Entry<Object, Object> en : ens){
			java2db.put((String)en.getKey(), (String) en.getValue());
			db2java.put((String) en.getValue(),  (String) en.getKey());			
			int type = -1;
			if("TIMESTAMP".equals(en.getValue())){
				type = java.sql.Types.TIMESTAMP;
			}else if("CLOB".equals(en.getValue())){
				type = java.sql.Types.CLOB;
			}else if("BLOB".equals(en.getValue())){
				type = java.sql.Types.BLOB;
			}else if("VARCHAR".equals(en.getValue())){
				type = java.sql.Types.VARCHAR;
			}else if("BIT".equals(en.getValue())){
				type = java.sql.Types.BIT;
			}else if("INTEGER".equals(en.getValue())){
				type = java.sql.Types.INTEGER;
			}else if("BIGINT".equals(en.getValue())){
				type = java.sql.Types.BIGINT;
			}else if("REAL".equals(en.getValue())){
				type = java.sql.Types.REAL;
			}else if("DOUBLE".equals(en.getValue())){
				type = java.sql.Types.DOUBLE;
			}else if("ARRAY".equals(en.getValue())){
				type = java.sql.Types.ARRAY;
			}else if("STRUCT".equals(en.getValue())){
				type = java.sql.Types.STRUCT;
			}else if("REF".equals(en.getValue())){
				type = java.sql.Types.REF;
			}else if("DATALINK".equals(en.getValue())){
				type = java.sql.Types.DATALINK;
			}else if("JAVA_OBJECT".equals(en.getValue())){
				type = java.sql.Types.JAVA_OBJECT;
			}else if("ROWID".equals(en.getValue())){
				type = java.sql.Types.ROWID;
			}else if("NCLOB".equals(en.getValue())){
				type = java.sql.Types.NCLOB;
			}else if("SQLXML".equals(en.getValue())){
				type = java.sql.Types.SQLXML;
			}else if("NUMERIC".equals(en.getValue())){
				type = java.sql.Types.NUMERIC;
			}else if("TINYINT".equals(en.getValue())){
				type = java.sql.Types.TINYINT;
			}else if("SMALLINT".equals(en.getValue())){
				type = java.sql.Types.SMALLINT;
			}else if("VARBINARY".equals(en.getValue())){
				type = java.sql.Types.VARBINARY;
			}else if("DATE".equals(en.getValue())){
				type = java.sql.Types.DATE;
			}else if("TIME".equals(en.getValue())){
				type = java.sql.Types.TIME;
			}else{
				type = java.sql.Types.VARCHAR;
			}
			dbTypeInt.put((String)en.getValue(), type);
			// Keyed by code, so when names share a code, as with the VARCHAR fallback, the last
			// name put replaces the earlier ones here.
			dbTypeStr.put(type, (String)en.getValue());			
		}
	}
	public static String getDataType(String javaType){
		String dt = java2db.get(javaType);
		// A key with no entry yields this marker string rather than null.
		return dt == null? "NOT-STANDARD-JDBC4-DATA-TYPE" : dt;
	}
	public static String getJavaType(String dataType){
		String jt = db2java.get(dataType);
		// Unmapped database type names default to java.lang.String.
		return jt == null? "java.lang.String" : jt;
	}
	public static String getDataTypeString(Integer dataType){
		String dts = dbTypeStr.get(dataType);
		return dts == null? "NOT-STANDARD-JDBC4-DATA-TYPE" : dts;
	}
	public static Integer getDataTypeInteger(String dataType){
		Integer dti = dbTypeInt.get(dataType);
		// Unknown names default to Types.VARCHAR, the same fallback used while filling the map.
		return dti == null? java.sql.Types.VARCHAR : dti;
	}	
}
