/*
 * Converts one object into a value map through the action, then hands all SQL rewriting to a
 * MapInputTransform on the prepared-statement path. The getters read from that delegate once
 * transform has run, and from this object's own initially empty collections before then.
 */
package com.elvono.persistence2.sql.basic.input;

import com.elvono.persistence2.config.bean.Action;

import java.util.List;
import java.util.Map;

/**
 * 基于Pojo输入的SQL转换类
 */
public class PojoInputTransform extends BasicInputTransform {

	 private Object value = null;
	 /**
	  * Created anew by each transform call and null until the first one.
	  */
	 private MapInputTransform mt = null;

	public PojoInputTransform(Object value)
	{
		this.value = value;
	}

	public void transform(Action action)
		throws Exception
	{
		super.transform(action);
		// The action turns the object into the name-to-value map the delegate works from.
		Map<String, Object> valueMap = action.checkPojoParam(value);
		mt = new MapInputTransform(valueMap);
		mt.transform(action);
	}

	public List<String> getSQLList()
	{
		return mt == null ? SQLList : mt.SQLList;
	}

	public List<Integer> getBlobPositionMap(String preparedSQL)
	{
		return mt == null ? blobPositionMap.get(preparedSQL) : mt.blobPositionMap.get(preparedSQL);
	}

	public List<Object> getValueMap(String preparedSQL)
	{
		return mt == null ? valueMap.get(preparedSQL) : mt.valueMap.get(preparedSQL);
	}

	public List<Class<?>> getFieldTypeMap(String preparedSQL)
	{
		return mt == null ? fieldTypeMap.get(preparedSQL) : mt.fieldTypeMap.get(preparedSQL);
	}

}
