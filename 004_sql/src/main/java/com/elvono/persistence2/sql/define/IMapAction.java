/*
 * Contract returning String-keyed maps for a String key and a String-keyed parameter map:
 * mapAction gives one Map and mapListAction gives a List of them. Both come in three overloads,
 * adding a java.sql.Connection and then a boolean isConnClose flag, and fail only with the checked
 * ExecuteSQLException.
 */
package com.elvono.persistence2.sql.define;

import com.elvono.persistence2.sql.exception.ExecuteSQLException;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

public interface IMapAction {

    Map<String, Object> mapAction(String key, Map<String, Object> param)
            throws ExecuteSQLException;

    Map<String, Object> mapAction(String key, Map<String, Object> param,
                                  Connection conn) throws ExecuteSQLException;

    Map<String, Object> mapAction(String key, Map<String, Object> param,
                                  Connection conn, boolean isConnClose) throws ExecuteSQLException;


    List<Map<String, Object>> mapListAction(String key, Map<String, Object> param)
            throws ExecuteSQLException;

    List<Map<String, Object>> mapListAction(String key, Map<String, Object> param,
                                            Connection conn) throws ExecuteSQLException;

    List<Map<String, Object>> mapListAction(String key, Map<String, Object> param,
                                            Connection conn, boolean isConnClose) throws ExecuteSQLException;
}
