/*
 * Reads only the first row of a ResultSet into a single HashMap keyed by each output mapping's
 * target name, converting columns through DefaultBaseAction helpers; getObject returns that map.
 * Rows after the first are never read.
 */
package com.elvono.persistence2.sql.basic.output;

import com.elvono.persistence2.config.bean.Action;
import com.elvono.persistence2.config.bean.OutputMapping;
import com.elvono.persistence2.config.bean.OutputObject;
import com.elvono.persistence2.sql.basic.DefaultBaseAction;
import com.elvono.persistence2.sql.exception.ExecuteSQLException;

import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

public class MapOutputTransform implements OutputTransform<Map<String,Object>>{
	/**
	 * Created in the constructor, so getObject yields an empty map, not null, when the result set
	 * has no rows or transform was not called.
	 */
	private Map<String,Object> map = null;
	private Action action = null;
	
	public MapOutputTransform(Action action){
		this.map = new HashMap<String,Object>();
		this.action = action;
	}
	
	@Override
	public void transform(ResultSet resultSet) throws Exception {

		if( resultSet == null ) throw new ExecuteSQLException("ResultSet is null.");
		if( action == null ) throw new ExecuteSQLException("Action is null.");
		OutputObject output = action.getOutput();
		if( output == null ) throw new ExecuteSQLException("Output is null.");
		// A single next() call, so only the first row is mapped; repeated transform calls write
		// into this same map, replacing values under equal keys.
		if( resultSet.next() ){
			String mapkey = null;//字段别名
			String rsKey = null;//数据库中字段名
			Class<?> clazz = null;
			for( OutputMapping m : output.getMappings() ){
				if( m.getTargetClass() == null ) throw new ExecuteSQLException(
						"Output target class of "+
						action.getName()+" action is null, please check your config.");
				clazz = DefaultBaseAction.str2Type( m.getTargetClass() );
				rsKey = m.getSourceName();
				mapkey = m.getTargetName();
				map.put(mapkey,DefaultBaseAction.rs2Obj( clazz, resultSet, rsKey ));
			}
		}
	}

	@Override
	public Map<String, Object> getObject() throws Exception {
		return this.map;
	}

}
