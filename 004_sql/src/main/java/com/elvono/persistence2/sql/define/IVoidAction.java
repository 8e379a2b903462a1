/*
 * Operation taking a String key and an untyped Object parameter, in three overloads that add a
 * java.sql.Connection and then an isConnClose flag.
 */
package com.elvono.persistence2.sql.define;

import com.elvono.persistence2.sql.exception.ExecuteSQLException;

import java.sql.Connection;

public interface IVoidAction {
    /**
     * 无返回值的执行
     */
    void voidAction(String key, Object param)
            throws ExecuteSQLException;

    void voidAction(String key, Object param,
                    Connection conn) throws ExecuteSQLException;

    void voidAction(String key, Object param,
                    Connection conn, boolean isConnClose) throws ExecuteSQLException;

}
