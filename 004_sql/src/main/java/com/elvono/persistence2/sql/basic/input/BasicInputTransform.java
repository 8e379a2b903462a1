package com.elvono.persistence2.sql.basic.input;

import com.elvono.persistence2.config.ParserException;
import com.elvono.persistence2.config.bean.Action;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 输入转换基础类
 */
public class BasicInputTransform implements InputTransform
{
     /**the list of transformed sql*/
	 protected List<String> SQLList = null;

	 /**BLOB_POSITION: the key is the prepareStatement String and the value is the list of blob positions*/
	 protected Map<String,List<Integer>> blobPositionMap = null;

	 /**VALUE: the key is the prepareStatement String and the value is the list of fields */
	 protected Map<String,List<Object>> valueMap = null;

	 /**the key is the prepare statement string and the value is the list of field types*/
	 protected Map<String,List<Class<?>>> fieldTypeMap = null;


	 /**initialize the member*/
	 public BasicInputTransform()
	 {
		  SQLList = new ArrayList<String>();
		  blobPositionMap = new HashMap<String,List<Integer>>();
		  valueMap = new HashMap<String, List<Object>>();
		  fieldTypeMap = new HashMap<String,List<Class<?>>>();
	 }

	 
	/* (non-Javadoc)
	 * @see com.elvono.persistence2.sql.basic.input.InputTransform#getBlobPositionMap(java.lang.String)
	 */
	public List<Integer> getBlobPositionMap(String preparedSQL)
	{
		 return blobPositionMap.get(preparedSQL);
	}
	
	 
	/* (non-Javadoc)
	 * @see com.elvono.persistence2.sql.basic.input.InputTransform#getValueMap(java.lang.String)
	 */
	public List<Object> getValueMap(String preparedSQL)
	{
		 return valueMap.get(preparedSQL);
	}
	 
	 
	/* (non-Javadoc)
	 * @see com.elvono.persistence2.sql.basic.input.InputTransform#getFieldTypeMap(java.lang.String)
	 */
	public List<Class<?>> getFieldTypeMap(String preparedSQL)
	{
		 return fieldTypeMap.get(preparedSQL);
	}


	public void transform(Action action) throws Exception
	{
		if(action == null)
		{
			throw new ParserException("Action is null.");
		}
	}

	 
	/* (non-Javadoc)
	 * @see com.elvono.persistence2.sql.basic.input.InputTransform#getSQLList()
	 */
	public List<String> getSQLList()
	{
		return SQLList;
	}
}
