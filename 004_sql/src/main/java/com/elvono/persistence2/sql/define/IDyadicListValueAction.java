/*
 * Returns nested lists, List<List<T>>, for a String key and a String-keyed parameter map, in the
 * same eight element types as the array contracts. Each type has three overloads: key and map,
 * then an added java.sql.Connection, then that connection plus a boolean isConnClose flag. The
 * explicit public modifier on each method matches what interface methods have anyway. Failure is
 * reported only through the checked ExecuteSQLException.
 */
package com.elvono.persistence2.sql.define;

import com.elvono.persistence2.sql.exception.ExecuteSQLException;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

/**
 * Unlike a fixed array, the List types here say nothing about mutability or about inner lists
 * sharing one size, so callers should not assume they can add elements or index a column without
 * checking each inner list's size.
 */
public interface IDyadicListValueAction {
    /**
     * List<Short> can hold only boxed values, so any element may be null and unboxing one needs a
     * null guard.
     */
    public List<List<Short>> shortDyadicListAction(String key, Map<String, Object> param)
            throws ExecuteSQLException;

    public List<List<Short>> shortDyadicListAction(String key, Map<String, Object> param,
                                                   Connection conn) throws ExecuteSQLException;

    public List<List<Short>> shortDyadicListAction(String key, Map<String, Object> param,
                                                   Connection conn, boolean isConnClose) throws ExecuteSQLException;

    public List<List<Integer>> intDyadicListAction(String key, Map<String, Object> param)
            throws ExecuteSQLException;

    public List<List<Integer>> intDyadicListAction(String key, Map<String, Object> param,
                                                   Connection conn) throws ExecuteSQLException;

    public List<List<Integer>> intDyadicListAction(String key, Map<String, Object> param,
                                                   Connection conn, boolean isConnClose) throws ExecuteSQLException;

    public List<List<Long>> longDyadicListAction(String key, Map<String, Object> param)
            throws ExecuteSQLException;

    public List<List<Long>> longDyadicListAction(String key, Map<String, Object> param,
                                                 Connection conn) throws ExecuteSQLException;

    public List<List<Long>> longDyadicListAction(String key, Map<String, Object> param,
                                                 Connection conn, boolean isConnClose) throws ExecuteSQLException;


    public List<List<Float>> floatDyadicListAction(String key, Map<String, Object> param)
            throws ExecuteSQLException;

    public List<List<Float>> floatDyadicListAction(String key, Map<String, Object> param,
                                                   Connection conn) throws ExecuteSQLException;

    public List<List<Float>> floatDyadicListAction(String key, Map<String, Object> param,
                                                   Connection conn, boolean isConnClose) throws ExecuteSQLException;

    public List<List<Double>> doubleDyadicListAction(String key, Map<String, Object> param)
            throws ExecuteSQLException;

    public List<List<Double>> doubleDyadicListAction(String key, Map<String, Object> param,
                                                     Connection conn) throws ExecuteSQLException;

    public List<List<Double>> doubleDyadicListAction(String key, Map<String, Object> param,
                                                     Connection conn, boolean isConnClose) throws ExecuteSQLException;


    public List<List<Boolean>> booleanDyadicListAction(String key, Map<String, Object> param)
            throws ExecuteSQLException;

    public List<List<Boolean>> booleanDyadicListAction(String key, Map<String, Object> param,
                                                       Connection conn) throws ExecuteSQLException;

    public List<List<Boolean>> booleanDyadicListAction(String key, Map<String, Object> param,
                                                       Connection conn, boolean isConnClose) throws ExecuteSQLException;


    public List<List<String>> stringDyadicListAction(String key, Map<String, Object> param)
            throws ExecuteSQLException;

    public List<List<String>> stringDyadicListAction(String key, Map<String, Object> param,
                                                     Connection conn) throws ExecuteSQLException;

    public List<List<String>> stringDyadicListAction(String key, Map<String, Object> param,
                                                     Connection conn, boolean isConnClose) throws ExecuteSQLException;


    /**
     * List<List<Object>> gives no compile-time element type, so callers must cast each element.
     * Because of generic erasure, the element types of every family here are checked only where an
     * element is read and cast, which is where a ClassCastException would surface.
     */
    public List<List<Object>> objDyadicListAction(String key, Map<String, Object> param)
            throws ExecuteSQLException;

    public List<List<Object>> objDyadicListAction(String key, Map<String, Object> param,
                                                  Connection conn) throws ExecuteSQLException;

    /**
     * This is the only overload in its family with isConnClose, so closing can be requested only
     * alongside a connection passed in by the caller.
     */
    public List<List<Object>> objDyadicListAction(String key, Map<String, Object> param,
                                                  Connection conn, boolean isConnClose) throws ExecuteSQLException;
}
