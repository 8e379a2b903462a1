package com.elvono.persistence2.config.bean;

import com.elvono.log.Logger;
import com.elvono.persistence2.config.CommonTools;
import com.elvono.persistence2.config.IOrmMaker;
import com.elvono.persistence2.config.ParserException;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Action {
	public static final String METHOD_INSERT = "insert";
	public static final String METHOD_UPDATE = "update";
	public static final String METHOD_DELETE = "delete";
	public static final String METHOD_SELECT = "select";
	
    private Logger logger = null;
	
	private InputObject input;
	private OutputObject output;
	private List<String> sqls;
	private boolean transaction = false;
	private String name = null;
	private String ormAction = null;

	private Map<String, Boolean> whereParameters = null;
	private Map<String, Class<?>> parameterClass = null;
	private List<String> parameters = null;
	
	public Action() {
		sqls = new ArrayList<String>();
		
		logger = Logger.getInstance();
	}

	public InputObject getInput() {
		return input;
	}

	public void setInput(InputObject input) {
		this.input = input;
	}

	public OutputObject getOutput() {
		return output;
	}

	public void setOutput(OutputObject output) {
		this.output = output;
	}

	public void addSql(String sql) {
		sqls.add(sql);
	}
	public List<String> getSqls() {
		return sqls;
	}
	public void setSqls(List<String> sqls) {
		this.sqls = sqls;
	}

	public boolean isTransaction() {
		return transaction;
	}
	public void setTransaction(boolean transaction) {
		this.transaction = transaction;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 如果有inputObject，把来自Map的参数绑定到SQL中
	 */
	public List<String> map2SQL(Map<String, Object> map) throws ParserException {
        logger.debug("Action:object2SQL(Map)", null);
		if(input != null) {
	        logger.debug(">>>>>>>>> input:property: " + input.getProperty(), null);
			if (InputObject.MAP.equals(input.getProperty())) {
				//checck input mapping, on a copy that takes the default values
				Map<String, Object> valueMap = (map == null) ? null : new HashMap<String, Object>(map);
				checkMapParam(valueMap);
				
				//set the value to sql statement
				return setValue2SQL(valueMap);
			}
			else {
				throw new ParserException("The input object has wrong type.");
			}
		}
		else {
			//is it possible go here?
			return sqls;
		}
	}

	private Object checkNotNull(Object value, Class<?> type, InputMapping m) throws ParserException {
		if(m.isNotNull()) {
			if(value == null) {
				if((!CommonTools.isNull(m.getSourceDefaultValue()))) {
					value = m.getSourceDefaultValue();
				}
				else {
					throw new ParserException("The value and default value of " + m.getSourceName() + " field are null, which is not follow the rules.");
				}
			}
		}
		else {
			if(value == null) {
				if(isNumberType(type)) {
					value = "0";
				}
				else {
					value = "";
				}
			}
		}
		return value;
	}

	private void checkNumber(Object value, Class<?> type, InputMapping m) throws ParserException {
		if(isNumberType(type)) {
			if(!CommonTools.isNumber(value.toString())) {
				throw new ParserException("The value of " + m.getSourceName() + " field is not number.");
			}
		}
	}

	private void checkMinValue(Object value, InputMapping m) throws ParserException {
		if((!CommonTools.isNull(m.getSourceMinValue()))) {
			if(CommonTools.isNumber(m.getSourceMinValue())) {
				Double dValue = Double.valueOf(value.toString());
				if(!m.greaterThanMinValue(dValue)) {
					throw new ParserException("The value of " + m.getSourceName() + " field is less than the min value.");
				}
			}
			else {
				throw new ParserException("The mini value of " + m.getSourceName() + " field is wrong type.");
			}
		}
	}

	private void checkMaxValue(Object value, InputMapping m) throws ParserException {
		if((!CommonTools.isNull(m.getSourceMaxValue()))) {
			if(CommonTools.isNumber(m.getSourceMaxValue())) {
				Double dValue = Double.valueOf(value.toString());
				if(!m.lessThanMaxValue(dValue)) {
					throw new ParserException("The value of " + m.getSourceName() + " field is greater than the max value.");
				}
			}
			else {
				throw new ParserException("The mini value of " + m.getSourceName() + " field is wrong type.");
			}
		}
	}

	private void checkMinLength(String value,  InputMapping m) throws ParserException {
		if((!CommonTools.isNull(m.getSourceMinLength()))) {
			if(!m.greaterThanMinLength(value)) {
				throw new ParserException("The length of " + m.getSourceName() + " field is less than the mini value.");
			}
		}
	}

	private void checkMaxLength(String value, InputMapping m ) throws ParserException {
		if((!CommonTools.isNull(m.getSourceMaxLength()))) {
			if(!m.lessThanMaxLength(value)) {
				throw new ParserException("The length of " + m.getSourceName() + " field is greater than the max value.");
			}
		}
	}

	private void checkValueRule(String value,  InputMapping m) throws ParserException {
		if((!CommonTools.isNull(m.getSourceValueRule()))) {
			if(!m.matchValueRule(value)) {
				throw new ParserException("The value of " + m.getSourceName() + " field is not match the rules.");
			}
		}
	}

	private void checkTargetName(InputMapping m) throws ParserException {
		if((!isOrmModel()) && (CommonTools.isNull(m.getTargetName()))) {
			throw new ParserException("The target name is null.");
		}
	}

	/**
	 * Checking common params of input natrix
	 * @param map map data for setting parameters of sql command
	 * @throws ParserException
	 */
	public void checkMapParam(Map<String, Object> map) throws ParserException {
		//have no input matrix, then nothing to do
		if(input == null) {
			return;
		}

		//have input matrix, but invalid parameter and match information, then error
		if(map == null) {
			throw new ParserException("The map param is null.");
		}
		if(input.getMappings() == null) {
			throw new ParserException("The input mapping is not empty.");
		}
				
		List<InputMapping> ml = input.getMappings();
		Object value = null;
		Class<?> fieldType = null;
		for(InputMapping m : ml) {
			//pick-up the field type
			try {
				fieldType = getClass(m.getSourceClass());
			}
			catch(ClassNotFoundException e) {
				throw new ParserException("The object class is wrong.", e.fillInStackTrace());
			}
			
			//set default value if the field is null.
			value = map.get(m.getSourceName());
			value = checkNotNull(value, fieldType, m);
			map.put(m.getSourceName(), value);
			
			if(isNumberType(fieldType)) {
				//if number field, check the field is number or not
				checkNumber(value, fieldType, m);

				checkMinValue(value, m);
				
				checkMaxValue(value, m);
			}
			else {
				//Other fields are treated as string, and check them
				String sValue = value.toString();
				
				checkValueRule(sValue, m);
				
				checkMinLength(sValue, m);
				
				checkMaxLength(sValue, m);
			}
			
			checkTargetName(m);
		}
	}
	
	public List<String> list2SQL(List<Object> list) throws ParserException {
		if((list == null) || (list.isEmpty())) {
			throw new ParserException("The object-list is null.");
		}
        logger.debug("Action:object2SQL(List)", null);
        if(input != null) {
			if (InputObject.POJO_LIST.equals(input.getProperty())) {
				List<String> sqlList = new ArrayList<String>();
				for(Object object : list) {
					sqlList.addAll(object2SQL(object));
				}
				return sqlList;
			}
			else if((input != null) && (InputObject.SIMPLE_LIST.equals(input.getProperty()))) {
				//check inputs are or not null, the input must have only one object mapping configuration
				if((input.getMappings() == null) || (input.getMappings().isEmpty())) {
					throw new ParserException("The input mapping is null.");
				}
				if(input.getMappings().size() != 1) {
					throw new ParserException("The input mapping is more than one object.");
				}
				
				List<String> sqlList = new ArrayList<String>();
				String rSql = null;
				
				//for each value of list, set it to sql statement one by one
				for(Object object : list) {
					checkSimpleParam(object);
					
					for(int i = 0; i < sqls.size(); i++) {
						rSql = sqls.get(i);
						//set value of each field
						rSql = rSql.replace(input.getMappings().get(0).getTargetName(), toSqlLiteral(input.getMappings().get(0), object));
						sqlList.add(rSql);
					}					
				}
				return sqlList;
			}
			else {
				throw new ParserException("The input object has wrong type.");
			}
		}
		else {
			//is it possible go here?
			return sqls;
		}
	}

	public void checkSimpleParam(Object object) throws ParserException {
		//have no input matrix, then nothing to do
		if(input == null) {
			return;
		}

		//have input matrix, but invalid parameter and match information, then error
		if(input.getMappings() == null) {
			throw new ParserException("The input mapping is not empty.");
		}
				
		List<InputMapping> ml = input.getMappings();
		Class<?> fieldType = null;
		for(InputMapping m : ml) {
			//pick-up the field type
			try {
				fieldType = getClass(m.getSourceClass());
			}
			catch(ClassNotFoundException e) {
				throw new ParserException("The object class is wrong.", e.fillInStackTrace());
			}
			
			//set default value if the field is null.
			object = checkNotNull(object, fieldType, m);
			
			if(isNumberType(fieldType)) {
				//if number field, check the field is number or not
				checkNumber(object, fieldType, m);

				checkMinValue(object, m);
				
				checkMaxValue(object, m);
			}
			else {
				//Other fields are treated as string, and check them
				String sValue = object.toString();
				
				checkValueRule(sValue, m);
				
				checkMinLength(sValue, m);
				
				checkMaxLength(sValue, m);
			}
			
			checkTargetName(m);
		}
	}
	
	/**
	 * 如果有inputObject，把来自pojo的参数绑定到SQL中
	 * @param object 输入的具体参数
	 */
	public List<String> object2SQL(Object object) throws ParserException {
        logger.debug("Action:object2SQL(Object)", null);
		if(object == null) {
			return null;
		}
        else if(object instanceof Map) {
        	//if object is map, then start the map to sql generator
            return map2SQL((Map<String, Object>)object);
        }
        else if(object instanceof List) {
        	//if object is list, then start the list to sql generator
            return list2SQL((List<Object>)object);
        }
        else if(input != null) {
			if (InputObject.POJO.equals(input.getProperty()) || InputObject.POJO_LIST.equals(input.getProperty())) {
				//check the object is legal or not
				Map<String, Object> valueMap = checkPojoParam(object);

				//set the value to sql statement
				return setValue2SQL(valueMap);
			}
			else {
				throw new ParserException("The input object has wrong type.");
			}
		}
		else {
			//is it possible go here?
			return sqls;
		}
	}
	
	public String orm2SQL(IOrmMaker maker, Object object) throws ParserException {
        logger.debug("Action:orm2SQL(IOrmMaker)", null);
		if(maker == null) {
			throw new ParserException("The orm maker is null.");
		}
		
		//object is null, then does not use 
		if(object == null) {
			throw new ParserException("Action object is null.");
		}
		
		//input is null, then does not use 
		if(input == null) {
			throw new ParserException("Input is null.");
		}
		
		//setting type of input is not orm model, then does not use 
		if((!InputObject.ORM_POJO.equals(input.getProperty())) && (!InputObject.ORM_POJO_LIST.equals(input.getProperty()))) {
			throw new ParserException("This is not an orm action, please change the right one.");
		}

		Map<String, Object> fieldValueMap = checkPojoParam(object);
		try {
			return maker.makeSQL(object, fieldValueMap, this, false);
		}
		catch(Exception e) {
			throw new ParserException("Making sql in orm-model has error.", e.fillInStackTrace());
		}
	}

	public String orm2PreparedSQL(IOrmMaker maker, Object object) throws ParserException {
        logger.debug("Action:orm2PreparedSQL(IOrmMaker)", null);

        if(maker == null) {
			throw new ParserException("The orm maker is null.");
		}
		
		//object is null, then does not use 
		if(object == null) {
			throw new ParserException("Action object is null.");
		}
		
		//input is null, then does not use 
		if(input == null) {
			throw new ParserException("Input is null.");
		}
		
		//setting type of input is not orm model, then does not use 
		if((!InputObject.ORM_POJO.equals(input.getProperty())) && (!InputObject.ORM_POJO_LIST.equals(input.getProperty()))) {
			throw new ParserException("This is not an orm action, please change the right one.");
		}

		Map<String, Object> fieldValueMap = checkPojoParam(object);
		try {
			return maker.makeSQL(object, fieldValueMap, this, true);
		}
		catch(Exception e) {
			throw new ParserException("Making sql in orm-model has error.", e.fillInStackTrace());
		}
	}

	public Map<String, Object> checkPojoParam(Object object) throws ParserException {
		Map<String, Object> valueMap = new HashMap<String, Object>();
		if(input == null) {
			return valueMap;
		}
		
		Class<?> pojoClass = object.getClass();
		
		//是基本类型（int,char,long...），或String，说明不是pojo
		if((this.isPrimitiveType(pojoClass)) || (this.isSingleValueType(pojoClass))) {
			throw new ParserException("The input object has wrong type.");
		}
		
		//当输入pojo时，action必须为orm-model，即action不可为空

		if((InputObject.ORM_POJO.equals(input.getProperty())) && (CommonTools.isNull(this.getOrmAction()))) {
			throw new ParserException("The input object(" + this.name + ") is orm-pojo,so the action of it is not empty.");
		}

		if(input.getMappings() == null) {
			throw new ParserException("The input mapping is not empty.");
		}

		List<InputMapping> ml = input.getMappings();
		Object value = null;
        Class<?> fieldType = null;
		for(InputMapping m : ml) {
			try {
				fieldType = getClass(m.getSourceClass());
			}
			catch(ClassNotFoundException e) {
				throw new ParserException("The field type is wrong.", e.fillInStackTrace());
			}
			try {
				value = getFieldValue(m.getSourceName(), fieldType, object);
			}
			catch(Exception e) {
				throw new ParserException("The field value is wrong.", e.fillInStackTrace());
			}
	        logger.debug(">>>>>>> checkPojoParam " + m.getSourceName() + " , " + value + " , " + fieldType, null);

	        //set default value if the field is null.
			value = checkNotNull(value, fieldType, m);

			if(isNumberType(fieldType)) {
				checkNumber(value, fieldType, m);
				
				checkMinValue(value, m);					

				checkMaxValue(value, m);					
			}
			else {
				String sValue = value.toString();
				
				checkValueRule(sValue, m);					

				checkMinLength(sValue, m);					

				checkMaxLength(sValue, m);					
			}
			
			this.checkTargetName(m);

			valueMap.put(m.getSourceName(), value);
			
		}
		return valueMap;
	}	
	
	private List<String> setValue2SQL(Map<String, Object> valueMap) throws ParserException {
        logger.debug("Action:map2SQL(Map)", null);

        
		List<String> list = new ArrayList<String>();
		if(input == null) {
			return list;
		}
		
		String targetSql = null;
		String key = null;
		Object value = null;
		//set values into each of sql statement.
		for(String sql : sqls) {
			targetSql = sql;
			for(InputMapping map: input.getMappings()) {
				key = map.getTargetName();
				value = valueMap.get(map.getSourceName());
				if(value == null) {
					value = "";
				}
				targetSql = targetSql.replace(key, toSqlLiteral(map, value));
			}
			list.add(targetSql);
		}
		return list;
	}

	/**
	 * The value as an SQL literal of the mapping's class: a number as a number, any other value
	 * as a quoted string whose quotes and backslashes are escaped.
	 */
	private String toSqlLiteral(InputMapping m, Object value) throws ParserException {
		try {
			Class<?> type = getClass(m.getSourceClass());
			if(isNumberType(type)) {
				return new java.math.BigDecimal(value.toString().trim()).toString();
			}
			if((type == boolean.class) || (type == Boolean.class)) {
				return String.valueOf(Boolean.parseBoolean(value.toString()));
			}
		}
		catch(ClassNotFoundException | NumberFormatException e) {
			throw new ParserException("The value of " + m.getSourceName() + " field is wrong.", e.fillInStackTrace());
		}
		return CommonTools.toSqlText(value.toString());
	}

	private boolean isPrimitiveType(Class<?> clazz) {
		// if clazz is one of the primitive type
		if((clazz == int.class) 
		 || (clazz == Integer.class) 
		 || (clazz == short.class) 
		 || (clazz == Short.class) 
		 || (clazz == long.class) 
		 || (clazz == Long.class) 
		 || (clazz == byte.class) 
		 || (clazz == Byte.class) 
		 || (clazz == char.class) 
		 || (clazz == Character.class) 
		 || (clazz == float.class) 
		 || (clazz == Float.class) 
		 || (clazz == double.class) 
		 || (clazz == Double.class) 
		 || (clazz == boolean.class) 
		 || (clazz == Boolean.class)) {
			return true;
		}
		return false;
	}
	
	public boolean isNumberType(Class<?> clazz) {
		// if clazz is one of the number types
		if((clazz == int.class) 
		 || (clazz == Integer.class) 
		 || (clazz == short.class) 
		 || (clazz == Short.class) 
		 || (clazz == long.class) 
		 || (clazz == Long.class) 
		 || (clazz == float.class) 
		 || (clazz == Float.class) 
		 || (clazz == double.class) 
		 || (clazz == Double.class)) {
			return true;
		}
		return false;
	}

	public boolean isSingleValueType(Class<?> clazz) {
		if(clazz == String.class) {
			return true;
		}
		return false;
	}
	
	public Class<?> getClass(String clazz) throws ClassNotFoundException {
		//if clazz is null or empty, return object as default class
		if((clazz == null) || ("".equals(clazz))) {
			return Object.class;
		}
	
		//if clazz is one of the primitive type or short name, then picks it up
		
		if("int".equals(clazz)) {
			return int.class;
		}
		
		if("long".equals(clazz)) {
			return long.class;
		}
		
		if("short".equals(clazz)) {
			return short.class;
		}
		
		if("byte".equals(clazz)) {
			return byte.class;
		}
		
		if("char".equals(clazz)) {
			return String.class;
		}
		
		if("boolean".equals(clazz)) {
			return boolean.class;
		}
		
		if("float".equals(clazz)) {
			return Float.class;
		}

		if("double".equals(clazz)) {
			return double.class;
		}

		if("String".equals(clazz)) {
			return String.class;
		}
		
		return Class.forName(clazz);
	}
	
	private Object getFieldValue(String fieldName, Class<?> fieldType, Object obj) throws Exception {
		Method m = null;
		Class<?> classType = obj.getClass();
		StringBuilder sb = new StringBuilder();
		
		if((fieldType == boolean.class) || (fieldType == Boolean.class)) {
			if("is".equals(fieldName.substring(0, 2))) {
				sb.append("is").append(fieldName.substring(2, fieldName.length()));
			}
			else {
				sb.append("is").append(fieldName.substring(0, 1).toUpperCase()).append(fieldName.substring(1, fieldName.length()));
			}
		}
		else {
			sb.append("get").append(fieldName.substring(0, 1).toUpperCase()).append(fieldName.substring(1, fieldName.length()));
		}
		
		//get the get-method
		m = classType.getMethod(sb.toString());
		
		//get the value
		return m.invoke(obj);
	}

	public boolean validate() {
		//name is null, then configuration is invalid
		if(CommonTools.isNull(name)) {
			return false;
		}

		//sqls are null, then configuration is invalid
		if(sqls == null || sqls.isEmpty()) {
			return false;
		}
		
		//input object is validator
		if(input != null) {
			//when input is orm, then check  the name is wrong or not
			//the item's name can be 'insert', 'update', 'delete', 'select', if not, it is wrong.
			if((InputObject.ORM_POJO.equals(input.getProperty()) || InputObject.ORM_POJO_LIST.equals(input.getProperty())) && (!CommonTools.isNull(ormAction))) {
				if(!(METHOD_INSERT.equals(ormAction) || METHOD_UPDATE.equals(ormAction) || METHOD_DELETE.equals(ormAction) || METHOD_SELECT.equals(ormAction))) {
					logger.error("The item's name of orm-plus action is wrong.", null);
					return false;
				}
				else {
					logger.debug("This is orm-plus action.", null);
				}
			}

			if(!input.validate()) {
				return false;
			}
		}
		
		if((output != null) && (!output.validate())) {
			return false;
		}
		return true;

	}
	
	public List<String> getParameters() {
		if(parameters == null) {
			parameters = new ArrayList<String>();
			
			if((input != null) && (input.getMappings() != null) && (!input.getMappings().isEmpty())) {
				for(InputMapping m : input.getMappings()) {
					parameters.add(m.getSourceName());
				}
			}
		}
		
		return parameters;
	}
	
	public boolean isWhereParameter(String parameter) {
		if(whereParameters == null) {
			whereParameters = new HashMap<String, Boolean>();
			
			if(input.getMappings() != null) {
				for(InputMapping im : input.getMappings()) {
					whereParameters.put(im.getSourceName(), im.isWhere());
				}
			}
		}
		
		return whereParameters.get(parameter) == null ? false : whereParameters.get(parameter);
	}
	
	public Class<?> getParameterClass(String parameter) {
		if(parameterClass == null) {
			parameterClass = new HashMap<String, Class<?>>();
			
			if(input.getMappings() != null) {
				for(InputMapping im : input.getMappings()) {
					try {
						parameterClass.put(im.getSourceName(), this.getClass(im.getSourceClass()));
					}
					catch(ClassNotFoundException e) {
						logger.error("[Action:getParameterClass]", e);
					}
				}
			}
		}
		
		return parameterClass.get(parameter);
	}
	
	private boolean isOrmModel() {
		if(!CommonTools.isNull(ormAction)) {
			return true;
		}
		return false;
	}

	public String getOrmAction() {
		return ormAction;
	}

	public void setOrmAction(String ormAction) {
		this.ormAction = ormAction;
	}

}
