/*
 * Builds a list with one object per ResultSet row, using classes named in the Action's output
 * config. The object class names the list implementation and the item class names each element's
 * type. DefaultBaseAction.parseResultSetToObject fills each row's object from the output mappings.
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

public class PojoListOutputTransform implements OutputTransform<List<Object>>{
	/**
	 * transform replaces this with a fresh instance of the configured list class, so the
	 * constructor's ArrayList is returned only if transform is never called or fails before that
	 * point.
	 */
	private List<Object> list = null;
	private Action action = null;
	
	public PojoListOutputTransform(Action action){
		this.list = new ArrayList<Object>();
		this.action = action;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void transform(ResultSet resultSet) throws Exception {
		if( resultSet == null ) throw new ExecuteSQLException("ResultSet is null.");
		if( action == null ) throw new ExecuteSQLException("Action is null.");
		OutputObject output = action.getOutput();
		if( output == null ) throw new ExecuteSQLException("Output is null.");
		Object object = null;
		if( output.getObjectClass() == null ) throw new ExecuteSQLException(
				"Output class of "+
				action.getName()+" action is null, please check your config.");
		Class<?> listClazz = DefaultBaseAction.str2Type(output.getObjectClass());
		// The configured class must be a List with a public no-argument constructor, otherwise
		// newInstance or the cast throws.
		this.list = (List<Object>)listClazz.newInstance();
		List<OutputMapping> mappings = output.getMappings();
		if( mappings == null ) throw new ExecuteSQLException("Output mappings is null.");
		// The item class is checked and resolved per row, so an empty result set returns an empty
		// list even when the item class is missing.
		while( resultSet.next() ){
			if( output.getItemClass() == null ) throw new ExecuteSQLException(
					"Output class of "+
					action.getName()+" action is null, please check your config.");
			Class<?> clazz = DefaultBaseAction.str2Type(output.getItemClass());
			object = clazz.newInstance();
			object = DefaultBaseAction.parseResultSetToObject( resultSet, clazz, mappings );
			list.add( object );
		}
	}

	@Override
	public List<Object> getObject() throws Exception {
		return this.list;
	}
}
