/*
 * Entity-based contract: insert, update and delete take a single Object, their batch forms take a
 * List<?>, and query, execute and batchExecute take SQL Strings instead of a key. The six entity
 * operations each come in three overloads: without a connection, with a java.sql.Connection, and
 * with that connection plus a boolean isConnClose flag. query, execute and batchExecute have no
 * isConnClose form. Failure is reported only through the checked ExecuteSQLException.
 */
package com.elvono.persistence2.sql.define;

import com.elvono.persistence2.sql.exception.ExecuteSQLException;

import java.sql.Connection;
import java.util.List;

public interface IOrmAction {

    /**
     * insert and update return Object rather than void, so an implementation can hand back a
     * result for the entry, while delete returns nothing.
     */
    public Object insert(Object entry, Connection conn, boolean isConnClose) throws ExecuteSQLException;

    public Object update(Object entry, Connection conn, boolean isConnClose) throws ExecuteSQLException;

    public void delete(Object entry, Connection conn, boolean isConnClose) throws ExecuteSQLException;

    public List<?> batchInsert(List<?> entries, Connection conn, boolean isConnClose) throws ExecuteSQLException;

    public List<?> batchUpdate(List<?> entries, Connection conn, boolean isConnClose) throws ExecuteSQLException;

    public void batchDelete(List<?> entries, Connection conn, boolean isConnClose) throws ExecuteSQLException;

    public Object insert(Object entry, Connection conn) throws ExecuteSQLException;

    public Object update(Object entry, Connection conn) throws ExecuteSQLException;

    public void delete(Object entry, Connection conn) throws ExecuteSQLException;

    /**
     * query returns List<?> despite taking a Class<?>; the wildcards do not link the two, so
     * callers must cast each element to the class they passed.
     */
    public List<?> query(String sql, Class<?> classType, Connection conn) throws ExecuteSQLException;

    public void execute(String sql, Connection conn) throws ExecuteSQLException;

    /**
     * The list parameter is named sqls here and sql in the no-connection overload; only the names
     * differ, and both take a List<String>.
     */
    public void batchExecute(List<String> sqls, Connection conn) throws ExecuteSQLException;

    public List<?> batchInsert(List<?> entries, Connection conn) throws ExecuteSQLException;

    public List<?> batchUpdate(List<?> entries, Connection conn) throws ExecuteSQLException;

    public void batchDelete(List<?> entries, Connection conn) throws ExecuteSQLException;

    public Object insert(Object entry) throws ExecuteSQLException;

    public Object update(Object entry) throws ExecuteSQLException;

    public void delete(Object entry) throws ExecuteSQLException;

    public List<?> query(String sql, Class<?> classType) throws ExecuteSQLException;

    public void execute(String sql) throws ExecuteSQLException;

    public List<?> batchInsert(List<?> entries) throws ExecuteSQLException;

    public List<?> batchUpdate(List<?> entries) throws ExecuteSQLException;

    public void batchDelete(List<?> entries) throws ExecuteSQLException;

    public void batchExecute(List<String> sql) throws ExecuteSQLException;


}
