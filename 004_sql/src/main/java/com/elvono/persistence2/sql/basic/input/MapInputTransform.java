/*
 * Turns an action's SQL texts into executable SQL from a map of named input values, either as
 * prepared statements with `?` placeholders or as plain statements with the values written in as
 * literals. transform checks the map through the action, then picks preparedTransform or
 * statementTransform by the flag given at construction. The prepared path appends each rewritten
 * SQL to the inherited SQL list and stores its value, type and blob-position lists in the
 * inherited maps, keyed by that rewritten text, which is how the getters find them.
 * getTargetNameFromPartSQL supplies the #name# parameters found inside sql-part fragments. The
 * getters return data only after transform has run.
 */
package com.elvono.persistence2.sql.basic.input;

import com.elvono.persistence2.config.CommonTools;
import com.elvono.persistence2.config.ParserException;
import com.elvono.persistence2.config.bean.Action;
import com.elvono.persistence2.config.bean.InputMapping;
import com.elvono.persistence2.config.bean.InputObject;
import com.elvono.persistence2.sql.basic.DefaultBaseAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 基于Map输入的SQL转换类
 */
public class MapInputTransform extends BasicInputTransform
{
	 /**VALUES*/
	 private Map<String, Object> values = null;

	 /**DEFAULT*/
	 private boolean isPreparedStatement = true;

	 
	 public MapInputTransform(Map<String,Object> values)
	 {
		 // Uses the prepared-statement path.
		 this(values,true);
	 }

	 public MapInputTransform(Map<String, Object> values,boolean isPreparedStatement)
	 {
		 this.values = values;
		 this.isPreparedStatement = isPreparedStatement;
	 }

	 /* (non-Javadoc)
	  * @see com.elvono.persistence2.sql.basic.input.BasicInputTransform#transform(com.elvono.persistence2.config.bean.Action)
	  */
	 public void transform(Action action)
	 	throws Exception
	 {
		 // Rejects a null action with a ParserException before any of its fields are read.
		 super.transform(action);

		 // Hands the value map to the action for checking before any SQL is rewritten.
		 action.checkMapParam(values);

		 if(isPreparedStatement)
		 {
			 preparedTransform(action);
		 }
		 else
		 {
			 statementTransform(action);
		 }
	 }

	 
	 /**
	  * PreparedStatement
	  * @param action
	  * @throws Exception
	  */
	 protected void preparedTransform(Action action)
	 	throws Exception
	 {
		 Class<?> clazz = null;
		 String partSql = null;
		 InputObject input = action.getInput();
		 List<String> sqls = action.getSqls();
		 String preparedSQL = null;
		 List<Integer> blobPositionList = new ArrayList<Integer>();
		 List<Object> valueList = null;
		 List<Class<?>> fieldTypeList = null;
		 int index = 0;
		 String sql = null;
		 List<Integer> indexList = null;
		 Map<Integer,Integer> indexMap = new HashMap<Integer,Integer>();
		 Map<String,String> targetSourceNameMap = new HashMap<String,String>();
		 Map<String,String> targetSourceClassMap = new HashMap<String,String>();
		 List<String> targetNames = new ArrayList<String>();
		 List<String> partSqlTargetNames = null;
		 Map<Integer,String> valueClassesMap = new HashMap<Integer,String>();
		 Map<Integer,String> valueKeysMap = new HashMap<Integer,String>();
		 String tmpTargetName = null;

		 // With no mappings there is nothing to bind, so the SQL texts are passed through
		 // unchanged.
		 if(input == null || input.getMappings() == null)
		 {
			 if(sqls == null)
			 {
				 throw new ParserException("The list of sql is empty.");
			 }
			 SQLList.addAll(sqls);
			 return;
		 }

		 if(sqls == null)
		 {
			 throw new ParserException("The list of sql is empty.");
		 }

		 List<InputMapping> list = input.getMappings();
		 // Each SQL gets its own value and type lists; because the rewritten text is the map key,
		 // two SQLs that rewrite to the same text share one entry and the later one wins.
		 for(int i=0;i<sqls.size();i++)
	     {
			 sql = sqls.get(i);
			 indexList = new ArrayList<Integer>();
			 //positions are per sql
			 indexMap.clear();
			 preparedSQL = new String(sql);
			 valueList = new ArrayList<Object>();
			 fieldTypeList = new ArrayList<Class<?>>();

			 //处理API中的SQL字段。
			 for(InputMapping im : list)
			 {
				 // Plain mappings only register the target name with its source key and source
				 // class; sql-part mappings splice a fragment taken from the value map into the
				 // SQL text.
				 if(!im.isSqlPart())
				 {
					targetNames.add(im.getTargetName());
					targetSourceNameMap.put(im.getTargetName(), im.getSourceName());
					targetSourceClassMap.put(im.getTargetName(), im.getSourceClass());
				 }
				else//处理sql-part节点
				{
					//无值
					if(values.get(im.getTargetName()) == null)
					{
						// With no fragment the placeholder is removed entirely.
						preparedSQL = preparedSQL.replace(im.getTargetName(), "");
					}
					else
					{
						partSql = (String)values.get(im.getTargetName());

						// The fragment is inserted as-is; each #name# inside it must itself be a
						// key of the value map, acts as its own source key, and takes its runtime
						// class as its type.
						preparedSQL = preparedSQL.replace(im.getTargetName(), partSql);

						//索取partSql SQL中参数对应的值
						partSqlTargetNames = this.getTargetNameFromPartSQL(partSql);
						Object targetValue = null;

						//检测是否输入的sql与参数名有冲突
						for(String tn : partSqlTargetNames)
						{
							targetValue = values.get(tn);
							if(targetValue == null)
							{
								throw new Exception("There is an error in the config of '" + action.getName() + "' action.Please check the xml file.");
							}
							else
							{
								targetSourceNameMap.put(tn, tn);
								targetSourceClassMap.put(tn, targetValue.getClass().getName());
							}
						}

						targetNames.addAll(partSqlTargetNames);
					}
				 }
			 }

			 //找到所有target的位置
			 for(int j=0;j<targetNames.size();j++)
			 {
				// Records every occurrence of each target name by its character offset; indexMap
				// keeps the first name found at an offset, so a later name matching at the same
				// offset adds no second parameter.
				tmpTargetName = targetNames.get(j);
				int length = tmpTargetName.length();
				//the first search starts at 0
				index = -length;
				while(true)
				{
					// Searching from index + length skips past the previous match, and the first
					// pass starts at 0 because index began at -length. E.g. #id# (length 4) in
					// "a=#id# or b=#id#" is found at 2, the search resumes at 6 and finds 12, then
					// returns -1.
					index = preparedSQL.indexOf(tmpTargetName,index + length);
					if(index > -1)
					{
						if(indexMap.get(index) == null)
						{
							indexList.add(index);
							indexMap.put(index, index);
							valueClassesMap.put(index, targetSourceClassMap.get(tmpTargetName));
							valueKeysMap.put(index, targetSourceNameMap.get(tmpTargetName));
						}
					}
					else
					{
						break;
					}
				}
			 }

			 // Sorted offsets give the left-to-right order of the `?` markers after replacement,
			 // which is the order the value and type lists must follow.
			 Collections.sort(indexList);

			 for(int j = 0;j<targetNames.size();j++)
			 {
				index = preparedSQL.indexOf(targetNames.get(j));
			 	if(index > -1)
				{
					// replace swaps every occurrence at once, so the indexOf check only avoids a
					// call that would change nothing.
					preparedSQL = preparedSQL.replace(targetNames.get(j), "?");
				}
			 }

			 //生成value和class
			 for(int objIndex=0;objIndex<indexList.size();objIndex++)
			 {
				 // Values are fetched by source key and types resolved from class names through
				 // DefaultBaseAction.str2Type, both in offset order, so the n-th entry matches the
				 // n-th `?`.
				 valueList.add(values.get(valueKeysMap.get(indexList.get(objIndex))));
				 clazz = DefaultBaseAction.str2Type(valueClassesMap.get(indexList.get(objIndex)));
				 fieldTypeList.add(clazz);
			 }

			 // The rewritten SQL is both the key of these entries and the text added to SQLList,
			 // so callers look up bindings with the exact string they execute.
			 blobPositionMap.put(preparedSQL, blobPositionList);
			 fieldTypeMap.put(preparedSQL, fieldTypeList);
			 valueMap.put(preparedSQL, valueList);
			 SQLList.add(preparedSQL);
	     }
	}


	 /**
	  * Statement
	  * @param action
	  * @throws Exception
	  */
	 protected void statementTransform(Action action)
	 	throws Exception
	 {
		 InputObject input = action.getInput();
		 List<String> sqls = action.getSqls();
		 String returnSql = null;

		 // Without mappings the SQL texts are passed through unchanged, as on the prepared path.
		 if(input == null || input.getMappings() == null)
		 {
			 if(sqls == null)
			 {
				 throw new ParserException("The list of sql is empty.");
			 }
			 SQLList.addAll(sqls);

			 return;
		 }

		 if(sqls == null)
		 {
			 throw new ParserException("The list of sql is empty.");
		 }

		 List<InputMapping> list = input.getMappings();
		 String sql = null;
		 Object value = null;
		 for(int i=0;i<sqls.size();i++)
		 {
			 sql = sqls.get(i);
			 returnSql = new String(sql);
			 for(InputMapping im : list)
			 {
				// An sql-part mapping is rejected outright on this path.
				if(im.isSqlPart())//sql-part 不能为true
				{
					throw new ParserException("InputMapping of " + action.getName() + " is wrong, it's sql-part property is 'true'. ");
				}

				// Values are looked up by source name here, whereas sql-part fragments on the
				// prepared path are looked up by target name.
				value = values.get(im.getSourceName());

				//无值
				if(value == null)
				{
					// A missing value becomes 0 for numeric mappings and an empty string literal
					// otherwise, so the placeholder never stays in the SQL.
					if(im.isIntValue() || im.isDoubleValue() || im.isFloatValue() || im.isLongValue() || im.isShortValue())
					{
						returnSql = returnSql.replace(im.getTargetName(), "0");
					}
					else
					{
						returnSql = returnSql.replace(im.getTargetName(), "''");
					}
				}
				//有值
			 	else
				{
					returnSql = returnSql.replace(im.getTargetName(), toSqlLiteral(im, value));
				}
			 }

			SQLList.add(returnSql);
	     }//for
	}


	 /**
	  * 将参数值转换为SQL字面量
	  * @param im
	  * @param value
	  * @return
	  */
	 private String toSqlLiteral(InputMapping im, Object value)
	 {
		 // Number and Boolean values are written with String.valueOf, e.g. 42 gives "42" and true
		 // gives "true".
		 if(value instanceof Number || value instanceof Boolean)
		 {
			 return String.valueOf(value);
		 }
		 String text = String.valueOf(value);
		 if(im.isIntValue() || im.isDoubleValue() || im.isFloatValue() || im.isLongValue() || im.isShortValue())
		 {
			 // Other values of numeric mappings are trimmed and parsed as BigDecimal, e.g. " 3.50
			 // " becomes "3.50"; text that is not a number throws NumberFormatException.
			 return new java.math.BigDecimal(text.trim()).toString();
		 }
		 return CommonTools.toSqlText(text);
	 }


	 /**
	  * 获取SQL-PART中所有的参数名
	  * @param sql
	  * @return
	  */
	public List<String> getTargetNameFromPartSQL(String sql)
    {
		List<String> targetNames = new ArrayList<String>();
		// Null or empty input yields an empty list.
		if(sql == null || "".equals(sql))
		{
			//Nothing to do here!
		}
		else
		{
			int formIndex = 0;
			int beginIndex = -1;
			int endIndex = -1;
			while(true)
			{
				// Each pair of # marks one name, kept with its # signs, e.g. "a=#x# and b=#y#"
				// gives ["#x#", "#y#"]. The search resumes after the closing #, so "#x##y#" also
				// gives "#x#" then "#y#", and an unpaired last # is ignored.
				beginIndex = sql.indexOf("#",formIndex);
				if(beginIndex > -1)
				{
					endIndex = sql.indexOf("#",beginIndex + 1);

					if(endIndex > -1)
					{
						targetNames.add(sql.substring(beginIndex,endIndex + 1));
						formIndex = endIndex + 1;

						//init
						beginIndex = -1;
						endIndex = -1;
					}
					else
					{
						break;
					}
				}
				else
				{
					break;
				}
			}
		}

		return targetNames;
    }
}
