/*
 * Turns each ResultSet row into a list of column values in mapping order, and collects those row
 * lists into an outer list that getObject returns. Each value comes from DefaultBaseAction.rs2Obj,
 * given the type resolved from a mapping's target class and the column named by its source name.
 * Target names play no part.
 */
package com.elvono.persistence2.sql.basic.output;

import com.elvono.persistence2.config.bean.Action;
import com.elvono.persistence2.config.bean.OutputMapping;
import com.elvono.persistence2.config.bean.OutputObject;
import com.elvono.persistence2.sql.basic.DefaultBaseAction;
import com.elvono.persistence2.sql.exception.ExecuteSQLException;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * 简单数据的两维数据，即存储String、Integer、boolean、long、BigDecimal对象的两维集合
 */
public class SimpleDyadicListOutputTransform implements OutputTransform<List<List<Object>>>{
	/**
	 * Allocated once, so repeated transform calls append their rows after earlier ones.
	 */
	private List<List<Object>> list = null;
	private Action action = null;
	
	public SimpleDyadicListOutputTransform(Action action){
		this.list = new ArrayList<List<Object>>();
		this.action = action;
	}
	
	@Override
	public void transform(ResultSet resultSet) throws Exception {
		if( resultSet == null ) throw new ExecuteSQLException("ResultSet is null.");
		if( action == null ) throw new ExecuteSQLException("Action is null.");
		OutputObject output = action.getOutput();
		if( output == null ) throw new ExecuteSQLException("Output is null.");
		List<Object> objs = null;
		String rsKey = null;
		Class<?> type = null;
		while( resultSet.next() ){
			objs = new ArrayList<Object>();
			// Inner list position follows mapping order: with mappings for id then name, each row
			// becomes [id, name].
			for( OutputMapping m : output.getMappings() ){
				if( m.getTargetClass() == null ) throw new ExecuteSQLException(
						"Output target class of "+
						action.getName()+" action is null, please check your config.");
				type = DefaultBaseAction.str2Type( m.getTargetClass() );
				rsKey = m.getSourceName();
				objs.add(DefaultBaseAction.rs2Obj( type, resultSet, rsKey ));
			}
			this.list.add( objs );
		}
	}

	@Override
	public List<List<Object>> getObject() throws Exception {
		return this.list;
	}
}
