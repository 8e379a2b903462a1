/*
 * Contract returning a flat List of boxed values for a String key and a String-keyed parameter
 * map, with one family for each of Short, Integer, Long, Float, Double, Boolean, String and
 * Object. Each family repeats the same three overloads, adding first a java.sql.Connection and
 * then a boolean isConnClose flag. Every method reports failure only through the checked
 * ExecuteSQLException.
 */
package com.elvono.persistence2.sql.define;

import com.elvono.persistence2.sql.exception.ExecuteSQLException;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

/**
 * Nothing in these signatures rules out a null return, so callers should handle null as well as an
 * empty list.
 */
public interface IListValueAction {

    /**
     * Elements are boxed Short values, so a null element throws NullPointerException when unboxed
     * into a short.
     */
    List<Short> shortListAction(String key, Map<String, Object> param)
            throws ExecuteSQLException;

    List<Short> shortListAction(String key, Map<String, Object> param,
                                Connection conn) throws ExecuteSQLException;

    List<Short> shortListAction(String key, Map<String, Object> param,
                                Connection conn, boolean isConnClose) throws ExecuteSQLException;

    List<Integer> intListAction(String key, Map<String, Object> param)
            throws ExecuteSQLException;

    List<Integer> intListAction(String key, Map<String, Object> param,
                                Connection conn) throws ExecuteSQLException;

    List<Integer> intListAction(String key, Map<String, Object> param,
                                Connection conn, boolean isConnClose) throws ExecuteSQLException;

    List<Long> longListAction(String key, Map<String, Object> param)
            throws ExecuteSQLException;

    List<Long> longListAction(String key, Map<String, Object> param,
                              Connection conn) throws ExecuteSQLException;

    List<Long> longListAction(String key, Map<String, Object> param,
                              Connection conn, boolean isConnClose) throws ExecuteSQLException;


    List<Float> floatListAction(String key, Map<String, Object> param)
            throws ExecuteSQLException;

    List<Float> floatListAction(String key, Map<String, Object> param,
                                Connection conn) throws ExecuteSQLException;

    List<Float> floatListAction(String key, Map<String, Object> param,
                                Connection conn, boolean isConnClose) throws ExecuteSQLException;


    List<Double> doubleListAction(String key, Map<String, Object> param)
            throws ExecuteSQLException;

    List<Double> doubleListAction(String key, Map<String, Object> param,
                                  Connection conn) throws ExecuteSQLException;

    List<Double> doubleListAction(String key, Map<String, Object> param,
                                  Connection conn, boolean isConnClose) throws ExecuteSQLException;


    List<Boolean> booleanListAction(String key, Map<String, Object> param)
            throws ExecuteSQLException;

    List<Boolean> booleanListAction(String key, Map<String, Object> param,
                                    Connection conn) throws ExecuteSQLException;

    List<Boolean> booleanListAction(String key, Map<String, Object> param,
                                    Connection conn, boolean isConnClose) throws ExecuteSQLException;


    List<String> stringListAction(String key, Map<String, Object> param)
            throws ExecuteSQLException;

    List<String> stringListAction(String key, Map<String, Object> param,
                                  Connection conn) throws ExecuteSQLException;

    List<String> stringListAction(String key, Map<String, Object> param,
                                  Connection conn, boolean isConnClose) throws ExecuteSQLException;


    /**
     * List<Object> leaves each element's type to the implementation; callers cast per element, and
     * a wrong cast fails with ClassCastException at that point.
     */
    List<Object> objListAction(String key, Map<String, Object> param)
            throws ExecuteSQLException;

    List<Object> objListAction(String key, Map<String, Object> param,
                               Connection conn) throws ExecuteSQLException;

    /**
     * The only overload in this family with isConnClose, so a closing choice is passed only
     * together with a caller-supplied connection.
     */
    List<Object> objListAction(String key, Map<String, Object> param,
                               Connection conn, boolean isConnClose) throws ExecuteSQLException;

}
