/*
 * Reads one scalar: the first column of the first ResultSet row, typed by the first output
 * mapping's target class through DefaultBaseAction.rs2Obj. getObject returns it.
 */
package com.elvono.persistence2.sql.basic.output;

import com.elvono.persistence2.config.bean.Action;
import com.elvono.persistence2.config.bean.OutputMapping;
import com.elvono.persistence2.config.bean.OutputObject;
import com.elvono.persistence2.sql.basic.DefaultBaseAction;
import com.elvono.persistence2.sql.exception.ExecuteSQLException;

import java.sql.ResultSet;
import java.util.List;

public class SingleValueOutputTransform implements OutputTransform<Object>{
	/**
	 * Remains null when there is no row or no mapping, so null stands for both an empty result and
	 * an empty mapping list.
	 */
	private Object object = null;
	private Action action = null;
	
	public SingleValueOutputTransform(Action action){
		this.action = action;
	}
	
	@Override
	public void transform(ResultSet resultSet) throws Exception {
		if( resultSet == null ) throw new ExecuteSQLException("ResultSet is null.");
		if( action == null ) throw new ExecuteSQLException("Action is null.");
		OutputObject output = action.getOutput();
		if( output == null ) throw new ExecuteSQLException("Output is null.");
		if( resultSet.next() ){
			List<OutputMapping> oml = output.getMappings();
			// With an empty mapping list the cursor still advances past the first row, but no
			// value is read.
			if( !oml.isEmpty() ){
				OutputMapping om = oml.get(0);
				if( om.getTargetClass() == null ) throw new ExecuteSQLException(
						"Output target class of "+
						action.getName()+" action is null, please check your config.");
				Class<?> clazz = DefaultBaseAction.str2Type( om.getTargetClass() );
				object = DefaultBaseAction.rs2Obj( clazz, resultSet, 1 );
			}
		}
	}

	@Override
	public Object getObject() throws Exception {
		return this.object;
	}
}
