/*
 * Generic contract that, for a String key and a String-keyed parameter map, returns either one E
 * or a List<E>, with E fixed by the implementing or referring type. Both methods come in three
 * overloads with an optional java.sql.Connection and isConnClose flag, failing only with
 * ExecuteSQLException.
 */
package com.elvono.persistence2.sql.define;

import com.elvono.persistence2.sql.exception.ExecuteSQLException;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

public interface IPojoAction<E> {


    E pojoAction(String key, Map<String, Object> param)
            throws ExecuteSQLException;

    E pojoAction(String key, Map<String, Object> param,
                 Connection conn) throws ExecuteSQLException;

    E pojoAction(String key, Map<String, Object> param,
                 Connection conn, boolean isConnClose) throws ExecuteSQLException;


    List<E> pojoListAction(String key, Map<String, Object> param)
            throws ExecuteSQLException;

    List<E> pojoListAction(String key, Map<String, Object> param,
                           Connection conn) throws ExecuteSQLException;

    List<E> pojoListAction(String key, Map<String, Object> param,
                           Connection conn, boolean isConnClose) throws ExecuteSQLException;

}
