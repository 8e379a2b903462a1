package com.elvono.persistence2.sql.basic.input;

import com.elvono.persistence2.config.CommonTools;
import com.elvono.persistence2.config.ParserException;
import com.elvono.persistence2.config.bean.Action;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pojo列表输入SQL批处理转换类
 */
public class PojoListInputTransform extends BasicInputTransform {

	 /**the list of pojo*/
	 private List<Object> values = null;

	 /**PojoInputTransform*/
	 private PojoInputTransform pojo = null;

	 /**Pojo list map*/
	 private Map<Integer, PojoInputTransform> map = null;

	 /**INDEX: the nth of the batch */
	 private int objIndex = 0;
	 
	 /**SQLS:the size of the list of sql*/
	 private int objSQLs = 0;
	 
	 /**INDEX OF SQL: the nth of sql in the batch*/
	 private int objSQLIndex = 0;

	 
	 /**
	  * 构造函数
	  * @param values
	  */
	 public PojoListInputTransform(List<Object> values)
	 {
		 this.values = values;
		 map = new HashMap<Integer, PojoInputTransform>();
	 }


	 /* (non-Javadoc)
	  * @see com.elvono.persistence2.sql.basic.input.BasicInputTransform#transform(com.elvono.persistence2.config.bean.Action)
	  */
	public void transform(Action action) throws Exception
	 {
		 super.transform(action);		
		 if(CommonTools.isNull(values))
		 {
			 throw new ParserException("Values are null.");
		 }

		 for(int i = 0;i<values.size();i++)
		 {
			 pojo = new PojoInputTransform(values.get(i));
			 pojo.transform(action);
			 SQLList.addAll(pojo.getSQLList());
			 map.put(i, pojo);

			 //Set the cycling time.
			 if(i == 0)
			 {
				 objSQLs = pojo.getSQLList().size();
			 }
		 }

		 //init index
		 objIndex = 0;
		 objSQLIndex = 0;
	 }


	 public List<String> getSQLList()
	 {
		 return SQLList;
	 }


	 public List<Integer> getBlobPositionMap(String preparedSQL)
	 {
		 return map.get(objIndex) == null ? blobPositionMap.get(preparedSQL) : map.get(objIndex).getBlobPositionMap(preparedSQL);
	 }


	 public List<Object> getValueMap(String preparedSQL)
	 {
		 //Once for each statement: the nth call binds object n / objSQLs.
		 objIndex = objSQLs == 0 ? 0 : objSQLIndex++ / objSQLs;
		 return map.get(objIndex) == null ? valueMap.get(preparedSQL) : map.get(objIndex).getValueMap(preparedSQL);
	 }


	 public List<Class<?>> getFieldTypeMap(String preparedSQL)
	 {
		 return map.get(objIndex) == null ? fieldTypeMap.get(preparedSQL) : map.get(objIndex).getFieldTypeMap(preparedSQL);
	 }

}
