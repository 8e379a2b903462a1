/*
 * Turns every row of a JDBC ResultSet into a HashMap keyed by each mapping's target name, and
 * collects the maps in row order in a list that getObject returns. transform reads the Action's
 * output mappings. For each one it resolves the target class through DefaultBaseAction.str2Type
 * and reads the column named by the source name through DefaultBaseAction.rs2Obj, then appends one
 * map per row.
 */
package com.elvono.persistence2.sql.basic.output;

import com.elvono.persistence2.config.bean.Action;
import com.elvono.persistence2.config.bean.OutputMapping;
import com.elvono.persistence2.config.bean.OutputObject;
import com.elvono.persistence2.sql.basic.DefaultBaseAction;
import com.elvono.persistence2.sql.exception.ExecuteSQLException;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapListOutputTransform implements OutputTransform<List<Map<String,Object>>>{
	/**
	 * Created once in the constructor and appended to by each transform call, so two transform
	 * calls accumulate rows from both result sets.
	 */
	private List<Map<String,Object>> list = null;
	private Action action = null;
	
	public MapListOutputTransform(Action action){
		this.list = new ArrayList<Map<String,Object>>();
		this.action = action;
	}
	
	@Override
	public void transform(ResultSet resultSet) throws Exception {
		if( resultSet == null ) throw new ExecuteSQLException("ResultSet is null.");
		if( action == null ) throw new ExecuteSQLException("Action is null.");
		OutputObject output = action.getOutput();
		if( output == null ) throw new ExecuteSQLException("Output is null.");
		String mapkey = null;//字段别名
		String rsKey = null;//数据库中字段名
		Class<?> clazz = null;
		Map<String,Object> map = null;
		// Consumes the cursor to its end; an empty result set leaves the list empty rather than
		// null.
		while( resultSet.next() ){
			map = new HashMap<String,Object>();
			for( OutputMapping m : output.getMappings() ){
				if( m.getTargetClass() == null ) throw new ExecuteSQLException(
						"Output target class of "+
						action.getName()+" action is null, please check your config.");
				clazz = DefaultBaseAction.str2Type( m.getTargetClass() );
				rsKey = m.getSourceName();
				mapkey = m.getTargetName();
				// Two mappings with the same target name overwrite each other, and the later one
				// in the mapping list wins.
				map.put(mapkey,DefaultBaseAction.rs2Obj( clazz, resultSet, rsKey ));
			}
			this.list.add( map );
		}
	}

	@Override
	public List<Map<String, Object>> getObject() throws Exception {
		return this.list;
	}
}
