/*
 * Two-dimensional counterpart of the array contract: each method returns a T[][] of boxed values
 * for a String key and a String-keyed parameter map. Each of eight element types (Short, Integer,
 * Long, Float, Double, Boolean, String, Object) gets three overloads, adding first a
 * java.sql.Connection and then a boolean isConnClose flag. Failure is signalled only with the
 * checked ExecuteSQLException.
 */
package com.elvono.persistence2.sql.define;

import com.elvono.persistence2.sql.exception.ExecuteSQLException;

import java.sql.Connection;
import java.util.Map;

/**
 * A Java T[][] is an array of separate row arrays, so nothing in these signatures forces every row
 * to have the same length; code that indexes by column should check each row's length first.
 */
public interface IDyadicArrayValueAction {

    /**
     * Cells are boxed Short values and may be null, so unboxing a cell straight into a short can
     * throw NullPointerException.
     */
    Short[][] shortDyadicArrayAction(String key, Map<String, Object> param)
            throws ExecuteSQLException;

    Short[][] shortDyadicArrayAction(String key, Map<String, Object> param,
                                     Connection conn) throws ExecuteSQLException;

    /**
     * isConnClose appears only in the overload that also takes a connection, so a closing choice
     * always travels with the connection it concerns.
     */
    Short[][] shortDyadicArrayAction(String key, Map<String, Object> param,
                                     Connection conn, boolean isConnClose) throws ExecuteSQLException;

    Integer[][] intDyadicArrayAction(String key, Map<String, Object> param)
            throws ExecuteSQLException;

    Integer[][] intDyadicArrayAction(String key, Map<String, Object> param,
                                     Connection conn) throws ExecuteSQLException;

    Integer[][] intDyadicArrayAction(String key, Map<String, Object> param,
                                     Connection conn, boolean isConnClose) throws ExecuteSQLException;

    Long[][] longDyadicArrayAction(String key, Map<String, Object> param)
            throws ExecuteSQLException;

    Long[][] longDyadicArrayAction(String key, Map<String, Object> param,
                                   Connection conn) throws ExecuteSQLException;

    Long[][] longDyadicArrayAction(String key, Map<String, Object> param,
                                   Connection conn, boolean isConnClose) throws ExecuteSQLException;


    Float[][] floatDyadicArrayAction(String key, Map<String, Object> param)
            throws ExecuteSQLException;

    Float[][] floatDyadicArrayAction(String key, Map<String, Object> param,
                                     Connection conn) throws ExecuteSQLException;

    Float[][] floatDyadicArrayAction(String key, Map<String, Object> param,
                                     Connection conn, boolean isConnClose) throws ExecuteSQLException;


    Double[][] doubleDyadicArrayAction(String key, Map<String, Object> param)
            throws ExecuteSQLException;

    Double[][] doubleDyadicArrayAction(String key, Map<String, Object> param,
                                       Connection conn) throws ExecuteSQLException;

    Double[][] doubleDyadicArrayAction(String key, Map<String, Object> param,
                                       Connection conn, boolean isConnClose) throws ExecuteSQLException;


    Boolean[][] booleanDyadicArrayAction(String key, Map<String, Object> param)
            throws ExecuteSQLException;

    Boolean[][] booleanDyadicArrayAction(String key, Map<String, Object> param,
                                         Connection conn) throws ExecuteSQLException;

    Boolean[][] booleanDyadicArrayAction(String key, Map<String, Object> param,
                                         Connection conn, boolean isConnClose) throws ExecuteSQLException;


    String[][] stringDyadicArrayAction(String key, Map<String, Object> param)
            throws ExecuteSQLException;

    String[][] stringDyadicArrayAction(String key, Map<String, Object> param,
                                       Connection conn) throws ExecuteSQLException;

    String[][] stringDyadicArrayAction(String key, Map<String, Object> param,
                                       Connection conn, boolean isConnClose) throws ExecuteSQLException;


    /**
     * Object[][] gives no compile-time cell type; callers must cast each cell to what they expect,
     * and any cell may be null.
     */
    Object[][] objDyadicArrayAction(String key, Map<String, Object> param)
            throws ExecuteSQLException;

    Object[][] objDyadicArrayAction(String key, Map<String, Object> param,
                                    Connection conn) throws ExecuteSQLException;

    Object[][] objDyadicArrayAction(String key, Map<String, Object> param,
                                    Connection conn, boolean isConnClose) throws ExecuteSQLException;

}
