/*
 * Contract for getting a one-dimensional array of boxed values back for a String key and a
 * String-keyed parameter map, with one method family per element type. Each family repeats the
 * same three overloads: key and map alone, then an added java.sql.Connection, then that connection
 * plus a boolean flag named isConnClose. Every method reports failure only through the checked
 * ExecuteSQLException, so callers must catch or declare it.
 */
package com.elvono.persistence2.sql.define;

import com.elvono.persistence2.sql.exception.ExecuteSQLException;

import java.sql.Connection;
import java.util.Map;

/**
 * Boxed element types such as Short and Integer let an implementation return null or put null in
 * any slot, which a primitive array could not hold; unboxing an element into a primitive without a
 * check throws NullPointerException.
 */
public interface IArrayValueAction {

    Short[] shortArrayAction(String key, Map<String, Object> param)
            throws ExecuteSQLException;

    Short[] shortArrayAction(String key, Map<String, Object> param,
                             Connection conn) throws ExecuteSQLException;

    /**
     * In each family, only the four-argument form takes isConnClose, so a choice about closing can
     * be passed only together with a connection the caller supplies.
     */
    Short[] shortArrayAction(String key, Map<String, Object> param,
                             Connection conn, boolean isConnClose) throws ExecuteSQLException;

    Integer[] intArrayAction(String key, Map<String, Object> param)
            throws ExecuteSQLException;

    Integer[] intArrayAction(String key, Map<String, Object> param,
                             Connection conn) throws ExecuteSQLException;

    Integer[] intArrayAction(String key, Map<String, Object> param,
                             Connection conn, boolean isConnClose) throws ExecuteSQLException;

    Long[] longArrayAction(String key, Map<String, Object> param)
            throws ExecuteSQLException;

    Long[] longArrayAction(String key, Map<String, Object> param,
                           Connection conn) throws ExecuteSQLException;

    Long[] longArrayAction(String key, Map<String, Object> param,
                           Connection conn, boolean isConnClose) throws ExecuteSQLException;


    /**
     * Float and Double are separate families, and the return type fixes which boxed type the
     * caller receives at compile time.
     */
    Float[] floatArrayAction(String key, Map<String, Object> param)
            throws ExecuteSQLException;

    Float[] floatArrayAction(String key, Map<String, Object> param,
                             Connection conn) throws ExecuteSQLException;

    Float[] floatArrayAction(String key, Map<String, Object> param,
                             Connection conn, boolean isConnClose) throws ExecuteSQLException;


    Double[] doubleArrayAction(String key, Map<String, Object> param)
            throws ExecuteSQLException;

    Double[] doubleArrayAction(String key, Map<String, Object> param,
                               Connection conn) throws ExecuteSQLException;

    Double[] doubleArrayAction(String key, Map<String, Object> param,
                               Connection conn, boolean isConnClose) throws ExecuteSQLException;


    Boolean[] booleanArrayAction(String key, Map<String, Object> param)
            throws ExecuteSQLException;

    Boolean[] booleanArrayAction(String key, Map<String, Object> param,
                                 Connection conn) throws ExecuteSQLException;

    Boolean[] booleanArrayAction(String key, Map<String, Object> param,
                                 Connection conn, boolean isConnClose) throws ExecuteSQLException;


    String[] stringArrayAction(String key, Map<String, Object> param)
            throws ExecuteSQLException;

    String[] stringArrayAction(String key, Map<String, Object> param,
                               Connection conn) throws ExecuteSQLException;

    String[] stringArrayAction(String key, Map<String, Object> param,
                               Connection conn, boolean isConnClose) throws ExecuteSQLException;


    /**
     * Object[] is the untyped fallback: each element keeps whatever runtime type the
     * implementation gives it, so callers must cast per element and a wrong cast fails with
     * ClassCastException where it is made.
     */
    Object[] objArrayAction(String key, Map<String, Object> param)
            throws ExecuteSQLException;

    Object[] objArrayAction(String key, Map<String, Object> param,
                            Connection conn) throws ExecuteSQLException;

    Object[] objArrayAction(String key, Map<String, Object> param,
                            Connection conn, boolean isConnClose) throws ExecuteSQLException;

}
