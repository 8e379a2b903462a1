/*
 * Runs a named, configured query and returns its rows as a list of lists, with one family of
 * methods for each element type. Each family has three overloads: one borrows a connection from
 * the shared pool for the default datasource, one takes a connection and uses the mode chosen at
 * construction, and one takes the connection and the mode. All of them reach doAction. doAction
 * looks up the Action, wraps the input map in a MapInputTransform and runs the query through the
 * prepared or the plain-statement executor into a fresh SimpleDyadicListOutputTransform. The typed
 * overloads then convert the collected rows with ListMaker; the object overload returns them
 * unchanged.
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
import com.elvono.persistence2.sql.basic.output.ListMaker;
import com.elvono.persistence2.sql.basic.output.SimpleDyadicListOutputTransform;
import com.elvono.persistence2.sql.define.IDyadicListValueAction;
import com.elvono.persistence2.sql.exception.ExecuteSQLException;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

/**
 * No call changes instance state: the fields are set once in the constructor, and each call builds
 * its own input and output transforms.
 */
public class DefaultDyadicListValueAction extends DefaultBaseAction implements IDyadicListValueAction {

	/**
	 * Passed to pool.getConnection by the overloads that take no connection; the constructors
	 * without a name leave it null, and that null goes to the pool unchanged.
	 */
	private String defaultDatasource = null ;
	
	private MultiConnectionPool pool = null ;
	
	/**
	 * Executor instances fetched once at construction; doAction picks one of these two on each
	 * call from its isPrepared argument.
	 */
	private DefaultBasicPreparedAction preparedAction = null ;
	private DefaultBasicStatementAction statementAction = null ;
	
	/**
	 * Chains through the boolean constructor, so the result uses prepared statements and a null
	 * datasource name.
	 */
	public DefaultDyadicListValueAction(){
		this( true );
	}
	
	public DefaultDyadicListValueAction(boolean isPreparedStatement){
		this( null , isPreparedStatement );
	}
	
	public DefaultDyadicListValueAction( String dataSourceName ){
		this( dataSourceName , true );
	}
	
	/**
	 * Every other constructor ends here; super keeps the flag that the three-argument overloads
	 * read as isPreparedStatement.
	 */
	public DefaultDyadicListValueAction( String dataSourceName , boolean isPreparedStatement ){
		super( isPreparedStatement );
		
		defaultDatasource = dataSourceName ;
		
		pool = MultiConnectionPool.getInstance() ;
		preparedAction = DefaultBasicPreparedAction.getInstance() ;
		statementAction = DefaultBasicStatementAction.getInstance() ;
	}
	
	/**
	 * Only a pool failure (OperationsException) is caught here and wrapped; failures while running
	 * the query already arrive as ExecuteSQLException from the four-argument overload.
	 */
	@Override
	public List<List<Short>> shortDyadicListAction(String actionName , Map<String, Object> input ) throws ExecuteSQLException {
		try {
			return shortDyadicListAction( actionName , input, pool.getConnection( defaultDatasource ) ) ;
		} catch (OperationsException e) {
			throw new ExecuteSQLException( e ) ;
		}
	}

	/**
	 * Shared path for every typed overload: it returns the rows exactly as the output transform
	 * collected them, untyped, and leaves element conversion to the caller. Exceptions from the
	 * lookup, the transforms or the executor are not caught here; the callers wrap them.
	 */
	protected List<List<Object>> doAction( String actionName , Map<String, Object> input , Connection conn , boolean isPrepared ) throws Exception{
		// Looked up on every call; the same Action configures both the executor and the output
		// transform, so the two agree on the query being read.
		Action action = ConfigLoader.getInstance().getAction( actionName ) ;
		
		// The mode flag is given to the input transform as well as deciding the executor below, so
		// both are built for the same kind of statement.
		MapInputTransform inputTransform = new MapInputTransform( input , isPrepared );
		
		// Created per call so rows from one query never mix with another; it is filled by
		// queryAction and read afterwards.
		SimpleDyadicListOutputTransform outTransform = new SimpleDyadicListOutputTransform( action ) ;
		
		// This is the method argument, not the instance flag, so a caller of a four-argument
		// overload can override the construction-time choice for a single call.
		if( isPrepared ){
			preparedAction.queryAction( action, conn , inputTransform , outTransform ) ;			
		}else{
			statementAction.queryAction( action, conn , inputTransform , outTransform ) ;
		}
		
		// Only read after queryAction has returned, so it holds whatever rows the executor pushed
		// into it.
		return outTransform.getObject() ;
	}

	/**
	 * Uses the construction-time mode, which is true unless a constructor was given false.
	 */
	@Override
	public List<List<Short>> shortDyadicListAction(String actionName, Map<String, Object> input , Connection conn ) throws ExecuteSQLException {
		return shortDyadicListAction(actionName, input, conn, isPreparedStatement ) ;
	}

	@Override
	public List<List<Short>> shortDyadicListAction(String actionName, Map<String, Object> input , Connection conn , boolean isPrepared ) throws ExecuteSQLException {
		List<List<Object>> objects = null ;

		try {
			objects = doAction(actionName, input, conn, isPrepared) ;
		} catch (Exception e) {
			// Any exception from doAction, checked or unchecked, is rethrown as
			// ExecuteSQLException with its localized message and the exception itself as cause.
			throw new ExecuteSQLException( e.getLocalizedMessage() , e.fillInStackTrace() );
		}
		
		// ListMaker, parameterised by the requested element type, converts the untyped rows; the
		// int, long, float, double, boolean and string families below repeat these steps with only
		// this type changed.
		return new ListMaker<Short>().transform( objects ) ;
	}

	@Override
	public List<List<Integer>> intDyadicListAction(String actionName, Map<String, Object> input) throws ExecuteSQLException {
		try {
			// Same pool handling as the short variant: only OperationsException is wrapped here.
			return intDyadicListAction( actionName , input, pool.getConnection( defaultDatasource ) ) ;
		} catch (OperationsException e) {
			throw new ExecuteSQLException( e ) ;
		}

	}

	@Override
	public List<List<Integer>> intDyadicListAction(String actionName, Map<String, Object> input, Connection conn ) throws ExecuteSQLException {
		return intDyadicListAction(actionName, input, conn, isPreparedStatement ) ;
	}

	@Override
	public List<List<Integer>> intDyadicListAction(String actionName, Map<String, Object> input, Connection conn, boolean isPrepared) throws ExecuteSQLException {
		List<List<Object>> objects = null ;
		
		try {
			// Identical to the short variant apart from the ListMaker type below.
			objects = doAction(actionName, input, conn, isPrepared) ;
		} catch (Exception e) {
			throw new ExecuteSQLException( e.getLocalizedMessage() , e.fillInStackTrace() );
		}
		
		return new ListMaker<Integer>().transform( objects ) ;
	}

	@Override
	public List<List<Long>> longDyadicListAction(String actionName, Map<String, Object> input) throws ExecuteSQLException {
		try {
			return longDyadicListAction( actionName , input, pool.getConnection( defaultDatasource ) ) ;
		} catch (OperationsException e) {
			throw new ExecuteSQLException( e ) ;
		}
	}

	@Override
	public List<List<Long>> longDyadicListAction(String actionName, Map<String, Object> input, Connection conn ) throws ExecuteSQLException {
		return longDyadicListAction( actionName ,input, conn , isPreparedStatement ) ;
	}

	@Override
	public List<List<Long>> longDyadicListAction(String actionName, Map<String, Object> input, Connection conn, boolean isPrepared) throws ExecuteSQLException {
		List<List<Object>> objects = null ;
		
		try {
			objects = doAction(actionName, input, conn, isPrepared) ;
		} catch (Exception e) {
			throw new ExecuteSQLException( e.getLocalizedMessage() , e.fillInStackTrace() );
		}
		
		// Converted to Long through ListMaker, the same way as the other typed variants.
		return new ListMaker<Long>().transform( objects ) ;
	}

	@Override
	public List<List<Float>> floatDyadicListAction(String actionName, Map<String, Object> input) throws ExecuteSQLException {
		try {
			return floatDyadicListAction( actionName , input, pool.getConnection( defaultDatasource ) ) ;
		} catch (OperationsException e) {
			throw new ExecuteSQLException( e ) ;
		}
	}

	@Override
	public List<List<Float>> floatDyadicListAction(String actionName, Map<String, Object> input, Connection conn ) throws ExecuteSQLException {
		return floatDyadicListAction(actionName , input, conn, isPreparedStatement ) ;
	}

	@Override
	public List<List<Float>> floatDyadicListAction(String actionName, Map<String, Object> input, Connection conn, boolean isPrepared) throws ExecuteSQLException {
		List<List<Object>> objects = null ;
		
		try {
			objects = doAction(actionName, input, conn, isPrepared) ;
		} catch (Exception e) {
			throw new ExecuteSQLException( e.getLocalizedMessage() , e.fillInStackTrace() );
		}
		
		return new ListMaker<Float>().transform( objects ) ;
	}

	@Override
	public List<List<Double>> doubleDyadicListAction(String actionName, Map<String, Object> input) throws ExecuteSQLException {
		try {
			return doubleDyadicListAction( actionName , input, pool.getConnection( defaultDatasource ) ) ;
		} catch (OperationsException e) {
			throw new ExecuteSQLException( e ) ;
		}
	}

	@Override
	public List<List<Double>> doubleDyadicListAction(String actionName, Map<String, Object> input, Connection conn ) throws ExecuteSQLException {
		return doubleDyadicListAction(actionName , input, conn, isPreparedStatement ) ;
	}

	@Override
	public List<List<Double>> doubleDyadicListAction(String actionName, Map<String, Object> input, Connection conn, boolean isPrepared) throws ExecuteSQLException {
		List<List<Object>> objects = null ;
		
		try {
			objects = doAction(actionName, input, conn, isPrepared) ;
		} catch (Exception e) {
			throw new ExecuteSQLException( e.getLocalizedMessage() , e.fillInStackTrace() );
		}
		
		// Converted to Double through ListMaker, the same way as the other typed variants.
		return new ListMaker<Double>().transform( objects ) ;
	}

	@Override
	public List<List<Boolean>> booleanDyadicListAction(String actionName, Map<String, Object> input) throws ExecuteSQLException {
		try {
			return booleanDyadicListAction( actionName , input, pool.getConnection( defaultDatasource ) ) ;
		} catch (OperationsException e) {
			throw new ExecuteSQLException( e ) ;
		}
	}

	@Override
	public List<List<Boolean>> booleanDyadicListAction(String actionName, Map<String, Object> input,Connection conn ) throws ExecuteSQLException {
		return booleanDyadicListAction(actionName, input, conn , isPreparedStatement) ;
	}

	@Override
	public List<List<Boolean>> booleanDyadicListAction(String actionName, Map<String, Object> input, Connection conn, boolean isPrepared) throws ExecuteSQLException {
		List<List<Object>> objects = null ;
		
		try {
			objects = doAction(actionName, input, conn, isPrepared) ;
		} catch (Exception e) {
			throw new ExecuteSQLException( e.getLocalizedMessage() , e.fillInStackTrace() );
		}
		
		return new ListMaker<Boolean>().transform( objects ) ;
	}

	@Override
	public List<List<String>> stringDyadicListAction(String actionName, Map<String, Object> input) throws ExecuteSQLException {
		try {
			return stringDyadicListAction( actionName , input, pool.getConnection( defaultDatasource ) ) ;
		} catch (OperationsException e) {
			throw new ExecuteSQLException( e ) ;
		}
	}

	@Override
	public List<List<String>> stringDyadicListAction(String actionName, Map<String, Object> input, Connection conn ) throws ExecuteSQLException {
		return stringDyadicListAction(actionName, input, conn, isPreparedStatement ) ;
	}

	@Override
	public List<List<String>> stringDyadicListAction(String actionName, Map<String, Object> input, Connection conn, boolean isPrepared) throws ExecuteSQLException {
		List<List<Object>> objects = null ;
		
		try {
			objects = doAction(actionName, input, conn, isPrepared) ;
		} catch (Exception e) {
			throw new ExecuteSQLException( e.getLocalizedMessage() , e.fillInStackTrace() );
		}
		
		// Converted to String through ListMaker, the same way as the other typed variants.
		return new ListMaker<String>().transform( objects ) ;
	}

	@Override
	public List<List<Object>> objDyadicListAction(String actionName, Map<String, Object> input) throws ExecuteSQLException {
		try {
			return objDyadicListAction( actionName , input, pool.getConnection( defaultDatasource ) ) ;
		} catch (OperationsException e) {
			throw new ExecuteSQLException( e ) ;
		}
	}

	@Override
	public List<List<Object>> objDyadicListAction(String actionName, Map<String, Object> input, Connection conn ) throws ExecuteSQLException {
		return objDyadicListAction(actionName , input, conn, isPreparedStatement ) ;
	}

	/**
	 * Skips ListMaker: the rows from doAction are handed back as the output transform built them,
	 * so values keep whatever Java types that transform produced.
	 */
	@Override
	public List<List<Object>> objDyadicListAction(String actionName, Map<String, Object> input, Connection conn, boolean isPrepared) throws ExecuteSQLException {		
		try {
			return doAction(actionName, input, conn, isPrepared) ;
		} catch (Exception e) {
			// Wrapped the same way as in the typed variants, so callers see ExecuteSQLException
			// whichever family they use.
			throw new ExecuteSQLException( e.getLocalizedMessage() , e.fillInStackTrace() );
		}
	}
}
