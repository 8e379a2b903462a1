/*
 * Maps only the first ResultSet row to one object of the class named by the Action's output object
 * class. It uses DefaultBaseAction.parseResultSetToObject with the output mappings, and getObject
 * returns the result.
 */
package com.elvono.persistence2.sql.basic.output;

import com.elvono.persistence2.config.bean.Action;
import com.elvono.persistence2.config.bean.OutputMapping;
import com.elvono.persistence2.config.bean.OutputObject;
import com.elvono.persistence2.sql.basic.DefaultBaseAction;
import com.elvono.persistence2.sql.exception.ExecuteSQLException;

import java.sql.ResultSet;
import java.util.List;

public class PojoOutputTransform implements OutputTransform<Object>{
	/**
	 * Stays null when the result set has no rows, so callers get null for an empty query.
	 */
	private Object object = null;
	private Action action = null;
	
	public PojoOutputTransform(Action action){
		this.action = action;
	}
	
	@Override
	public void transform(ResultSet resultSet) throws Exception {
		if( resultSet == null ) throw new ExecuteSQLException("ResultSet is null.");
		if( action == null ) throw new ExecuteSQLException("Action is null.");
		OutputObject output = action.getOutput();
		if( output == null ) throw new ExecuteSQLException("Output is null.");
		// The config checks sit inside this branch, so a missing class or missing mappings are
		// reported only when a row exists.
		if( resultSet.next() ){
			if( output.getObjectClass() == null ) throw new ExecuteSQLException(
					"Output class of "+
					action.getName()+" action is null, please check your config.");
			Class<?> clazz = DefaultBaseAction.str2Type(output.getObjectClass());
			List<OutputMapping> mappings = output.getMappings();
			if( mappings == null ) throw new ExecuteSQLException("Output mappings is null.");
			object = DefaultBaseAction.parseResultSetToObject( resultSet, clazz, mappings );
		}
	}

	@Override
	public Object getObject() throws Exception {
		return this.object;
	}
}
