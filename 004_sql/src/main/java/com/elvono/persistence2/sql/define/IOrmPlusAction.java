/*
 * Keyed by a String like the value contracts, but takes a single Object parameter instead of a
 * map: doAction returns nothing, doBatchAction takes a List<Object> of parameters, and
 * doQueryAction returns a List<Object>. Each has three overloads, adding a java.sql.Connection and
 * then a boolean isConnClose flag, and fails only with ExecuteSQLException.
 */
package com.elvono.persistence2.sql.define;

import com.elvono.persistence2.sql.exception.ExecuteSQLException;

import java.sql.Connection;
import java.util.List;

public interface IOrmPlusAction {


    void doAction(String key, Object param)
            throws ExecuteSQLException;

    /**
     * Generics are invariant, so a List<String> or other typed list will not compile here; it must
     * be passed as a List<Object>.
     */
    void doBatchAction(String key, List<Object> params)
            throws ExecuteSQLException;

    List<Object> doQueryAction(String key, Object param)
            throws ExecuteSQLException;

    void doAction(String key, Object param,
                  Connection conn) throws ExecuteSQLException;

    void doBatchAction(String key, List<Object> params,
                       Connection conn) throws ExecuteSQLException;

    List<Object> doQueryAction(String key, Object param,
                               Connection conn) throws ExecuteSQLException;

    void doAction(String key, Object param,
                  Connection conn, boolean isConnClose) throws ExecuteSQLException;

    void doBatchAction(String key, List<Object> params,
                       Connection conn, boolean isConnClose) throws ExecuteSQLException;

    List<Object> doQueryAction(String key, Object param,
                               Connection conn, boolean isConnClose) throws ExecuteSQLException;
}
