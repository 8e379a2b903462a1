/*
 * Runs a named, configured query and returns either one map (mapAction) or a list of maps
 * (mapListAction). Both follow the same steps: look up the Action, wrap the input in a
 * MapInputTransform, run the query through the prepared or plain executor chosen by isPrepared,
 * then read the output transform. Each overload set has the same three forms as the other action
 * classes: a pool connection for the default datasource, a given connection with the
 * construction-time mode, or both given. Query execution and result reading are each wrapped
 * separately into ExecuteSQLException, but the action lookup and transform construction are
 * outside any try.
 */
package com.elvono.persistence2.sql.custom;

import com.elvono.persistence2.config.bean.Action;
import com.elvono.persistence2.connection.exception.OperationsException;
import com.elvono.persistence2.connection.pool.MultiConnectionPool;
import com.elvono.persistence2.sql.ConfigLoader;
import com.elvono.persistence2.sql.basic.DefaultBaseAction;
import com.elvono.persistence2.sql.basic.DefaultBasicPreparedAction;
import com.elvono.persistence2.sql.basic.DefaultBasicStatementAction;
import com.elvono.persistence2.sql.basic.input.MapInputTransform;
import com.elvono.persistence2.sql.basic.output.MapListOutputTransform;
import com.elvono.persistence2.sql.basic.output.MapOutputTransform;
import com.elvono.persistence2.sql.define.IMapAction;
import com.elvono.persistence2.sql.exception.ExecuteSQLException;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

public class DefaultMapAction extends DefaultBaseAction implements IMapAction {

	/**
	 * Handed to the pool only by the overloads that take no connection; null unless a constructor
	 * was given a name.
	 */
	private String defaultDatasource = null ;
	
	private MultiConnectionPool pool = null ;
	
	/**
	 * Executor instances fetched once; each call picks one by its isPrepared argument.
	 */
	private DefaultBasicPreparedAction preparedAction = null ;
	private DefaultBasicStatementAction statementAction = null ;
	
	public DefaultMapAction(){
		this( true );
	}
	
	public DefaultMapAction(boolean isPreparedStatement){
		this( null , isPreparedStatement );
	}
	
	public DefaultMapAction( String dataSourceName ){
		this( dataSourceName , true );
	}
	
	/**
	 * Every other constructor ends here; super stores the mode read by the three-argument
	 * overloads.
	 */
	public DefaultMapAction( String dataSourceName , boolean isPreparedStatement ){
		super( isPreparedStatement );
		
		defaultDatasource = dataSourceName ;
		
		pool = MultiConnectionPool.getInstance() ;
		preparedAction = DefaultBasicPreparedAction.getInstance() ;
		statementAction = DefaultBasicStatementAction.getInstance() ;
	}


	@Override
	public Map<String, Object> mapAction(String actionName, Map<String, Object> input) throws ExecuteSQLException {
		try {
			// Only OperationsException from the pool is caught here; query errors arrive already
			// wrapped.
			return mapAction( actionName , input, pool.getConnection( defaultDatasource ) ) ;
		} catch (OperationsException e) {
			throw new ExecuteSQLException( e ) ;
		}
	}

	@Override
	public Map<String, Object> mapAction(String actionName, Map<String, Object> input, Connection conn) throws ExecuteSQLException {
		return mapAction( actionName , input, conn , isPreparedStatement ) ;
	}
	
	@Override
	public Map<String, Object> mapAction(String actionName, Map<String, Object> input, Connection conn, boolean isPrepared) throws ExecuteSQLException {
		// Outside any try, so an unchecked exception from the lookup or the transform constructors
		// reaches the caller unwrapped.
		Action action = ConfigLoader.getInstance().getAction( actionName ) ;
		
		MapInputTransform inputTransform = new MapInputTransform( input , isPrepared ) ;
		
		// Collects the result as a single map for this action.
		MapOutputTransform outTransform = new MapOutputTransform( action ) ;
		
		// The argument, not the instance flag, decides the executor, so a call can override the
		// construction-time mode.
		if( isPrepared ){
			try {
				preparedAction.queryAction( action , conn , inputTransform , outTransform );
			} catch (Exception e) {
				throw new ExecuteSQLException( e.getLocalizedMessage() , e.fillInStackTrace() );
			}
		}else{
			try {
				statementAction.queryAction( action , conn , inputTransform , outTransform );
			} catch (Exception e) {
				throw new ExecuteSQLException( e.getLocalizedMessage() , e.fillInStackTrace() );
			}
		}
		// Read only after the query has run; a failure while building the map is wrapped like an
		// execution failure.
		try {
			return outTransform.getObject() ;
		} catch (Exception e) {
			throw new ExecuteSQLException( e.getLocalizedMessage() , e.fillInStackTrace() );
		}
	}

	@Override
	public List<Map<String, Object>> mapListAction(String actionName, Map<String, Object> input) throws ExecuteSQLException {
		try {
			return mapListAction( actionName , input, pool.getConnection( defaultDatasource ) ) ;
		} catch (OperationsException e) {
			throw new ExecuteSQLException( e ) ;
		}
	}

	@Override
	public List<Map<String, Object>> mapListAction(String actionName, Map<String, Object> input, Connection conn) throws ExecuteSQLException {
		return mapListAction( actionName , input, conn , isPreparedStatement ) ;
	}

	@Override
	public List<Map<String, Object>> mapListAction(String actionName, Map<String, Object> input, Connection conn, boolean isPrepared) throws ExecuteSQLException {
		// Same steps as mapAction; only the output transform differs.
		Action action = ConfigLoader.getInstance().getAction( actionName ) ;
		
		MapInputTransform inputTransform = new MapInputTransform( input , isPrepared ) ;
		
		// Collects every row as its own map, in the order the executor passes them.
		MapListOutputTransform outTransform = new MapListOutputTransform( action ) ;
		
		if( isPrepared ){
			try {
				preparedAction.queryAction( action , conn , inputTransform , outTransform );
			} catch (Exception e) {
				throw new ExecuteSQLException( e.getLocalizedMessage() , e.fillInStackTrace() );
			}
		}else{
			try {
				statementAction.queryAction( action , conn , inputTransform , outTransform );
			} catch (Exception e) {
				throw new ExecuteSQLException( e.getLocalizedMessage() , e.fillInStackTrace() );
			}
		}
		// Reading the list is wrapped separately, so a failure here surfaces as
		// ExecuteSQLException with its message and cause.
		try {
			return outTransform.getObject() ;
		} catch (Exception e) {
			throw new ExecuteSQLException( e.getLocalizedMessage() , e.fillInStackTrace() );
		}
	}
}
