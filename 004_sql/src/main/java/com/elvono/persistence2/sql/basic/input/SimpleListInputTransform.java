/*
 * Builds prepared statements for a batch in which each SQL binds one value, taken in turn from a
 * list of plain objects. transform runs transformObject once per list element, storing for element
 * i a map holding blob, type and value maps keyed by rewritten SQL, and the rewritten SQLs are
 * appended to SQLList once for every element. During execution getValueMap must be called once per
 * statement and before the other getters, since it advances the cursor that picks which element's
 * maps they read.
 */
package com.elvono.persistence2.sql.basic.input;

import com.elvono.persistence2.config.CommonTools;
import com.elvono.persistence2.config.ParserException;
import com.elvono.persistence2.config.bean.Action;
import com.elvono.persistence2.config.bean.InputMapping;
import com.elvono.persistence2.config.bean.InputObject;
import com.elvono.persistence2.sql.basic.DefaultBaseAction;
import com.elvono.persistence2.sql.exception.ExecuteSQLException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 简单列表输入SQL批处理转换类
 */
public class SimpleListInputTransform extends BasicInputTransform
{
	 /**the list of object*/
	 private List<Object> values = null;

	 /**
	  * Key1 : "blob","type","value"
	  * Key2 : sql
	  */
	 private Map<Integer,Map<String,Object>> map = null;

	 /**the nth object */
	 private int objIndex = 0;
	 
	 /**the size of the list of sql*/
	 private int objSQLs = 0;
	 
	 /**the index of sql in the batch*/
	 private int objSQLIndex = 0;

	 //Constant
	 private static final String BLOB = "blob";
	 private static final String TYPE = "type";
	 private static final String VALUE = "value";

	 
	 public SimpleListInputTransform(List<Object> values)
	 {
		 this.values = values;
		 map = new HashMap<Integer, Map<String,Object>>();
	 }

	 
	 /* (non-Javadoc)
	  * @see com.elvono.persistence2.sql.basic.input.BasicInputTransform#transform(com.elvono.persistence2.config.bean.Action)
	  */
	 public void transform(Action action)
	    throws Exception
	 {
		 super.transform(action);

		 InputObject input = action.getInput();
		 List<String> sqls = action.getSqls();

		 // With no input the SQL texts pass through and no per-element maps are stored, so every
		 // getter returns null.
		 if(input == null)
		 {
			 SQLList.addAll(sqls);
			 return;
		 }

		 if(CommonTools.isNull(values))
		 {
			 throw new ParserException("Values are null.");
		 }
		 
		 // objSQLs is the stride of the cursor: with 3 SQLs, getValueMap calls 0 to 2 read element
		 // 0 and calls 3 to 5 read element 1.
		 objSQLs = sqls == null ? 0 : sqls.size();
		 Map<String,Object> objectMap = null;
		 for(int i=0;i<values.size();i++)
		 {
			objectMap = transformObject(input,sqls,values.get(i));
			map.put(i, objectMap);
		 }
		 
		 //init index
		 objIndex = 0;
		 // Resetting both counters makes the next execution start at element 0.
		 objSQLIndex = 0;
	 }

	 
	 /**
	  * 处理单个输入对象
	  * @param input
	  * @param sqls
	  * @param value
	  * @return
	  * @throws ClassNotFoundException
	  * @throws ParserException
	  * @throws ExecuteSQLException
	  */
	 private Map<String,Object> transformObject(InputObject input,List<String> sqls,Object value) 
	 	throws ClassNotFoundException,ParserException,ExecuteSQLException
	 {
		 List<InputMapping> list = input.getMappings();

		 if(list == null || list.isEmpty())
		 {
			 throw new ParserException("Mapping is null.");
		 }

		 // Exactly one mapping is allowed; its target name is the only placeholder replaced.
		 if(list.size() != 1)
		 {
			 throw new ParserException("Mapping config is wrong.");
		 }

		 if(sqls == null || sqls.isEmpty())
		 {
			 throw new ParserException("The list of sql is empty.");
		 }

		 String preparedSQL = null;
		 List<Integer> blobPositionList = new ArrayList<Integer>();
		 List<Object> valueList = null;
		 List<Class<?>> fieldTypeList = null;
		 Map<String,Object> objMap = null;
		 String sql = null;
		 InputMapping im = list.get(0);

		 Map<String,List<Integer>> blobPositionMap = new HashMap<String,List<Integer>>();
		 Map<String,List<Object>> valueMap = new HashMap<String,List<Object>>();
		 Map<String,List<Class<?>>> fieldTypeMap = new HashMap<String,List<Class<?>>>();

		 for(int i=0;i<sqls.size();i++)
	     {
			 sql = sqls.get(i);

			 // Every occurrence of the target name becomes `?`, while the value list below holds
			 // the element once.
			 preparedSQL = sql.replace(im.getTargetName(), "?");
			 //each statement binds the value once
			 valueList = new ArrayList<Object>();
			 fieldTypeList = new ArrayList<Class<?>>();
			 valueList.add(value);
			 // The bound type comes from the mapping's source class, so it is the same for every
			 // element.
			 fieldTypeList.add(DefaultBaseAction.str2Type(im.getSourceClass()));

			 objMap = new HashMap<String,Object>();

			 // These maps are local to the current element, but SQLList is the shared inherited
			 // list, so it receives the SQLs again for each element.
			 blobPositionMap.put(preparedSQL, blobPositionList);
			 fieldTypeMap.put(preparedSQL, fieldTypeList);
			 valueMap.put(preparedSQL, valueList);
			 SQLList.add(preparedSQL);
	     }

		 // The three lookups are stored under the BLOB, TYPE and VALUE keys that the getters read
		 // back.
		 objMap.put(BLOB, blobPositionMap);
		 objMap.put(TYPE, fieldTypeMap);
		 objMap.put(VALUE, valueMap);

		 return objMap;
	 }


	 /* (non-Javadoc)
	  * @see com.elvono.persistence2.sql.basic.input.BasicInputTransform#getSQLList()
	  */
	 public List<String> getSQLList()
	 {
		 return SQLList;
	 }


	 /* (non-Javadoc)
	  * @see com.elvono.persistence2.sql.basic.input.BasicInputTransform#getBlobPositionMap(java.lang.String)
	  */
	 @SuppressWarnings("unchecked")
	 public List<Integer> getBlobPositionMap(String preparedSQL)
	 {
		 // Reads the element picked by the latest getValueMap call without moving the cursor, and
		 // returns null when nothing is stored for it.
		 Map<String,Object> mapObject = map.get(objIndex);
		 
		 if(mapObject == null)
		 {
			 return null;
		 }
		 
		 Object blob = mapObject.get(BLOB);
		 if(blob != null)
		 {
			 return ((Map<String,List<Integer>>)blob).get(preparedSQL);
		 }
		 return null;
	 }


	 /* (non-Javadoc)
	  * @see com.elvono.persistence2.sql.basic.input.BasicInputTransform#getValueMap(java.lang.String)
	  */
	 @SuppressWarnings("unchecked")
	 public List<Object> getValueMap(String preparedSQL)
	 {
		 //Once for each statement: the nth call binds object n / objSQLs.
		 objIndex = objSQLs == 0 ? 0 : objSQLIndex++ / objSQLs;

		 // Past the last element the lookup misses and null is returned, e.g. with 2 elements and
		 // 3 SQLs the seventh call computes 6 / 3 = 2, which has no entry.
		 Map<String,Object> mapObject = map.get(objIndex);
		 if(mapObject == null)
		 {
			 return null;
		 }

		 Object value = mapObject.get(VALUE);
		 if(value != null)
		 {
			 return ((Map<String,List<Object>>)value).get(preparedSQL);
		 }
		 return null;
	 }

	 
	 /* (non-Javadoc)
	  * @see com.elvono.persistence2.sql.basic.input.BasicInputTransform#getFieldTypeMap(java.lang.String)
	  */
	 @SuppressWarnings("unchecked")
	 public List<Class<?>> getFieldTypeMap(String preparedSQL)
	 {
		 // Like the blob getter, reads the current element and returns null when the element or
		 // its type map is missing.
		 Map<String,Object> mapObject = map.get(objIndex);
		 if(mapObject == null)
		 {
			 return null;
		 }

		 Object type = mapObject.get(TYPE);
		 if(type != null)
		 {
			 return ((Map<String,List<Class<?>>>)type).get(preparedSQL);
		 }
		 
		 return null;
	 }
}
