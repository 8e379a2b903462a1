/*
 * Collects one value per ResultSet row into a flat list. It reads column 1 of each row with the
 * type given by the first output mapping's target class. Later mappings and the mapping's source
 * name are not used.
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
 * 存放简单数据的List，即String、Integer、boolean、long、BigDecimal等
 */
public class SimpleListOutputTransform implements OutputTransform<List<Object>>{
	/**
	 * Allocated in the constructor, and each transform call appends to it, so getObject returns an
	 * empty list, not null, when no rows were read.
	 */
	private List<Object> list = null;
	private Action action = null;
	
	public SimpleListOutputTransform(Action action){
		this.list = new ArrayList<Object>();
		this.action = action;
	}
	
	@Override
	public void transform(ResultSet resultSet) throws Exception {
		if( resultSet == null ) throw new ExecuteSQLException("ResultSet is null.");
		if( action == null ) throw new ExecuteSQLException("Action is null.");
		OutputObject output = action.getOutput();
		if( output == null ) throw new ExecuteSQLException("Output is null.");
		List<OutputMapping> mList = output.getMappings();
		// The mapping list and its first entry are checked before any row is read, but the target
		// class is checked per row, so its absence goes unnoticed on an empty result.
		if( mList == null || mList.isEmpty() ) throw new ExecuteSQLException("Output mapping list is null.");
		OutputMapping mapping = mList.get(0);
		if( mapping == null ) throw new ExecuteSQLException("Output mapping is null.");
		Object object = null;
		Class<?> clazz = null;
		while( resultSet.next() ){
			if( mapping.getTargetClass() == null )
				throw new ExecuteSQLException(
						"Output target class of "+
						action.getName()+" action is null, please check your config.");
			clazz = DefaultBaseAction.str2Type( mapping.getTargetClass() );
			// Reads by position 1, not by name, so the query's first selected column supplies the
			// value whatever its alias.
			object = DefaultBaseAction.rs2Obj( clazz, resultSet, 1 );
			this.list.add( object );
		}
	}

	@Override
	public List<Object> getObject() throws Exception {
		return this.list;
	}
}
