/*
 * Returns query results as flat lists by delegating each call to a DefaultArrayValueAction and
 * wrapping the array it returns. Like the dyadic class, each element type has three overloads:
 * pool connection for the default datasource, given connection with the construction-time mode,
 * and given connection with an explicit mode. Only the four-argument overload does work; the
 * others forward to it. The list a caller gets depends on the array: null becomes a new empty
 * ArrayList that can grow, while a non-null array is wrapped by Arrays.asList into a fixed-size
 * list backed by that array, so add or remove on it throws UnsupportedOperationException.
 */
package com.elvono.persistence2.sql.custom;

import com.elvono.persistence2.connection.exception.OperationsException;
import com.elvono.persistence2.connection.pool.MultiConnectionPool;
import com.elvono.persistence2.sql.basic.DefaultBaseAction;
import com.elvono.persistence2.sql.define.IListValueAction;
import com.elvono.persistence2.sql.exception.ExecuteSQLException;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class DefaultListValueAction extends DefaultBaseAction implements IListValueAction {

	/**
	 * Used only when no connection is passed in; null when the constructor was given no name.
	 */
	private String defaultDatasource = null ;
	
	private MultiConnectionPool pool = null ;
	
	/**
	 * Built with the same datasource name and mode as this object, but the four-argument overloads
	 * always pass it a connection and mode explicitly.
	 */
	private DefaultArrayValueAction arrayValueAction = null ;
	
	/**
	 * Defaults to prepared statements and a null datasource name.
	 */
	public DefaultListValueAction(){
		this( true );
	}
	
	public DefaultListValueAction(boolean isPreparedStatement){
		this( null , isPreparedStatement );
	}
	
	public DefaultListValueAction( String dataSourceName ){
		this( dataSourceName , true );
	}
	
	public DefaultListValueAction( String dataSourceName , boolean isPreparedStatement ){
		super( isPreparedStatement );
		
		defaultDatasource = dataSourceName ;
		
		pool = MultiConnectionPool.getInstance() ;
		// Created per instance rather than shared, so each list action holds its own array action.
		arrayValueAction = new DefaultArrayValueAction( dataSourceName , isPreparedStatement ) ;		
	}
	

	@Override
	public List<Short> shortListAction(String actionName, Map<String, Object> input) throws ExecuteSQLException {
		try {
			// Only a pool failure is wrapped here; query failures come back from the array action
			// as ExecuteSQLException.
			return shortListAction( actionName , input, pool.getConnection( defaultDatasource ) ) ;
		} catch (OperationsException e) {
			throw new ExecuteSQLException( e ) ;
		}
	}

	@Override
	public List<Short> shortListAction(String actionName, Map<String, Object> input, Connection conn) throws ExecuteSQLException {
		// Falls back to the mode fixed at construction.
		return shortListAction( actionName , input, conn , isPreparedStatement ) ;
	}

	@Override
	public List<Short> shortListAction(String actionName, Map<String, Object> input, Connection conn, boolean isPrepared) throws ExecuteSQLException {
		// All query work, including exception wrapping, happens inside the array action; this
		// method only adapts the result.
		Short[] r = arrayValueAction.shortArrayAction( actionName , input, conn, isPrepared ) ;
		// A null result becomes an empty, growable list, so callers never receive null from these
		// methods.
		if( r == null ){
			return new ArrayList<Short>() ;
		}
		
		// Fixed-size view over the array: for an array of length 3 the list has size 3, set works
		// and writes through to the array, but add or remove throws.
		return Arrays.asList( r ) ;
	}

	@Override
	public List<Integer> intListAction(String actionName, Map<String, Object> input) throws ExecuteSQLException {
		try {
			return intListAction( actionName , input, pool.getConnection( defaultDatasource ) ) ;
		} catch (OperationsException e) {
			throw new ExecuteSQLException( e ) ;
		}
	}

	@Override
	public List<Integer> intListAction(String actionName, Map<String, Object> input, Connection conn) throws ExecuteSQLException {
		return intListAction( actionName , input, conn , isPreparedStatement ) ;
	}

	@Override
	public List<Integer> intListAction(String actionName, Map<String, Object> input, Connection conn, boolean isPrepared) throws ExecuteSQLException {
		// Same adaptation as the short variant: null gives an empty ArrayList, otherwise a
		// fixed-size view of the array.
		Integer[] r = arrayValueAction.intArrayAction( actionName , input, conn, isPrepared ) ;
		if( r == null ){
			return new ArrayList<Integer>() ;
		}
		
		return Arrays.asList( r ) ;
	}

	@Override
	public List<Long> longListAction(String actionName, Map<String, Object> input) throws ExecuteSQLException {
		try {
			return longListAction( actionName , input, pool.getConnection( defaultDatasource ) ) ;
		} catch (OperationsException e) {
			throw new ExecuteSQLException( e ) ;
		}
	}

	@Override
	public List<Long> longListAction(String actionName, Map<String, Object> input, Connection conn) throws ExecuteSQLException {
		return longListAction( actionName , input, conn , isPreparedStatement ) ;
	}

	@Override
	public List<Long> longListAction(String actionName, Map<String, Object> input, Connection conn, boolean isPrepared) throws ExecuteSQLException {
		// Same null-to-empty rule and fixed-size Arrays.asList view as the other typed variants.
		Long[] r = arrayValueAction.longArrayAction( actionName , input, conn, isPrepared ) ;
		if( r == null ){
			return new ArrayList<Long>() ;
		}
		
		return Arrays.asList( r ) ;
	}

	@Override
	public List<Float> floatListAction(String actionName, Map<String, Object> input) throws ExecuteSQLException {
		try {
			return floatListAction( actionName , input, pool.getConnection( defaultDatasource ) ) ;
		} catch (OperationsException e) {
			throw new ExecuteSQLException( e ) ;
		}
	}

	@Override
	public List<Float> floatListAction(String actionName, Map<String, Object> input, Connection conn) throws ExecuteSQLException {
		return floatListAction( actionName , input, conn , isPreparedStatement ) ;
	}

	@Override
	public List<Float> floatListAction(String actionName, Map<String, Object> input, Connection conn, boolean isPrepared) throws ExecuteSQLException {
		Float[] r = arrayValueAction.floatArrayAction( actionName , input, conn, isPrepared ) ;
		if( r == null ){
			return new ArrayList<Float>() ;
		}
		
		return Arrays.asList( r ) ;
	}

	@Override
	public List<Double> doubleListAction(String actionName, Map<String, Object> input) throws ExecuteSQLException {
		try {
			return doubleListAction( actionName , input, pool.getConnection( defaultDatasource ) ) ;
		} catch (OperationsException e) {
			throw new ExecuteSQLException( e ) ;
		}
	}

	@Override
	public List<Double> doubleListAction(String actionName, Map<String, Object> input, Connection conn) throws ExecuteSQLException {
		return doubleListAction( actionName , input, conn , isPreparedStatement ) ;
	}

	@Override
	public List<Double> doubleListAction(String actionName, Map<String, Object> input, Connection conn, boolean isPrepared) throws ExecuteSQLException {
		// Same null-to-empty rule and fixed-size Arrays.asList view as the other typed variants.
		Double[] r = arrayValueAction.doubleArrayAction( actionName , input, conn, isPrepared ) ;
		if( r == null ){
			return new ArrayList<Double>() ;
		}
		
		return Arrays.asList( r ) ;
	}

	@Override
	public List<Boolean> booleanListAction(String actionName, Map<String, Object> input) throws ExecuteSQLException {
		try {
			return booleanListAction( actionName , input, pool.getConnection( defaultDatasource ) ) ;
		} catch (OperationsException e) {
			throw new ExecuteSQLException( e ) ;
		}
	}

	@Override
	public List<Boolean> booleanListAction(String actionName, Map<String, Object> input, Connection conn) throws ExecuteSQLException {
		return booleanListAction( actionName , input, conn , isPreparedStatement ) ;
	}

	@Override
	public List<Boolean> booleanListAction(String actionName, Map<String, Object> input, Connection conn, boolean isPrepared) throws ExecuteSQLException {
		Boolean[] r = arrayValueAction.booleanArrayAction( actionName , input, conn, isPrepared ) ;
		if( r == null ){
			return new ArrayList<Boolean>() ;
		}
		
		return Arrays.asList( r ) ;
	}

	@Override
	public List<String> stringListAction(String actionName, Map<String, Object> input) throws ExecuteSQLException {
		try {
			return stringListAction( actionName , input, pool.getConnection( defaultDatasource ) ) ;
		} catch (OperationsException e) {
			throw new ExecuteSQLException( e ) ;
		}
	}

	@Override
	public List<String> stringListAction(String actionName, Map<String, Object> input, Connection conn) throws ExecuteSQLException {
		return stringListAction( actionName , input, conn , isPreparedStatement ) ;
	}

	@Override
	public List<String> stringListAction(String actionName, Map<String, Object> input, Connection conn, boolean isPrepared) throws ExecuteSQLException {
		// Same null-to-empty rule and fixed-size Arrays.asList view as the other typed variants.
		String[] r = arrayValueAction.stringArrayAction( actionName , input, conn, isPrepared ) ;
		if( r == null ){
			return new ArrayList<String>() ;
		}
		
		return Arrays.asList( r ) ;
	}

	@Override
	public List<Object> objListAction(String actionName, Map<String, Object> input) throws ExecuteSQLException {
		try {
			return objListAction( actionName , input, pool.getConnection( defaultDatasource ) ) ;
		} catch (OperationsException e) {
			throw new ExecuteSQLException( e ) ;
		}
	}

	@Override
	public List<Object> objListAction(String actionName, Map<String, Object> input, Connection conn) throws ExecuteSQLException {
		return objListAction( actionName , input, conn , isPreparedStatement ) ;
	}

	@Override
	public List<Object> objListAction(String actionName, Map<String, Object> input, Connection conn, boolean isPrepared) throws ExecuteSQLException {
		// Elements keep whatever types the array action returns, with no conversion here.
		Object[] r = arrayValueAction.objArrayAction( actionName , input, conn, isPrepared ) ;
		if( r == null ){
			return new ArrayList<Object>() ;
		}
		
		// As with the typed variants, the returned list is fixed-size whenever the array was
		// non-null.
		return Arrays.asList( r ) ;
	}
	
}
