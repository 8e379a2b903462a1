/*
 * Contract returning one boxed value for a String key and a String-keyed parameter map, with a
 * family for each of Short, Integer, Long, Float, Double, Boolean, String and Object. Every family
 * has three overloads: key and map, then an added java.sql.Connection, then that connection plus a
 * boolean isConnClose flag. Failure is reported only through the checked ExecuteSQLException.
 */
package com.elvono.persistence2.sql.define;

import com.elvono.persistence2.sql.exception.ExecuteSQLException;

import java.sql.Connection;
import java.util.Map;

/**
 * Boxed return types let an implementation return null. Assigning the result straight to a
 * primitive such as int unboxes it and throws NullPointerException on null.
 */
public interface ISingleValueAction {

    Short shortAction(String key, Map<String, Object> param)
            throws ExecuteSQLException;

    Short shortAction(String key, Map<String, Object> param, Connection conn)
            throws ExecuteSQLException;

    /**
     * In this interface the isConnClose flag is accepted only next to a caller-supplied
     * connection, so a closing choice always travels with the connection it concerns.
     */
    Short shortAction(String key, Map<String, Object> param, Connection conn, boolean isConnClose)
            throws ExecuteSQLException;

    Integer intAction(String key, Map<String, Object> param)
            throws ExecuteSQLException;

    Integer intAction(String key, Map<String, Object> param, Connection conn)
            throws ExecuteSQLException;

    Integer intAction(String key, Map<String, Object> param, Connection conn, boolean isConnClose)
            throws ExecuteSQLException;

    Long longAction(String key, Map<String, Object> param)
            throws ExecuteSQLException;

    Long longAction(String key, Map<String, Object> param, Connection conn)
            throws ExecuteSQLException;

    Long longAction(String key, Map<String, Object> param, Connection conn,
                    boolean isConnClose)
            throws ExecuteSQLException;


    Float floatAction(String key, Map<String, Object> param)
            throws ExecuteSQLException;

    Float floatAction(String key, Map<String, Object> param, Connection conn)
            throws ExecuteSQLException;

    Float floatAction(String key, Map<String, Object> param, Connection conn, boolean isConnClose)
            throws ExecuteSQLException;


    Double doubleAction(String key, Map<String, Object> param)
            throws ExecuteSQLException;

    Double doubleAction(String key, Map<String, Object> param, Connection conn)
            throws ExecuteSQLException;

    Double doubleAction(String key, Map<String, Object> param, Connection conn, boolean isConnClose)
            throws ExecuteSQLException;


    Boolean booleanAction(String key, Map<String, Object> param)
            throws ExecuteSQLException;

    Boolean booleanAction(String key, Map<String, Object> param, Connection conn)
            throws ExecuteSQLException;

    Boolean booleanAction(String key, Map<String, Object> param, Connection conn, boolean isConnClose)
            throws ExecuteSQLException;


    String stringAction(String key, Map<String, Object> param)
            throws ExecuteSQLException;

    String stringAction(String key, Map<String, Object> param, Connection conn)
            throws ExecuteSQLException;

    String stringAction(String key, Map<String, Object> param, Connection conn,
                        boolean isConnClose)
            throws ExecuteSQLException;


    /**
     * objAction returns Object, so callers must cast the result, and a wrong cast fails with
     * ClassCastException at the call site.
     */
    Object objAction(String key, Map<String, Object> param)
            throws ExecuteSQLException;

    Object objAction(String key, Map<String, Object> param, Connection conn)
            throws ExecuteSQLException;

    Object objAction(String key, Map<String, Object> param, Connection conn,
                     boolean isConnClose)
            throws ExecuteSQLException;
}
