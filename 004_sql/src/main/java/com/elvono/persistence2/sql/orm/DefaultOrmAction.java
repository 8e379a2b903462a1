/*
 * Runs inserts, updates and deletes of objects, one at a time or in batches, and runs raw SQL
 * against a JDBC connection, wrapping each failure in ExecuteSQLException. Most operations come in
 * two forms: one takes the caller's Connection, and the other fetches a connection from the shared
 * MultiConnectionPool by the default datasource name and delegates to the first. The inherited
 * insertWithoutCommit, updateWithoutCommit and deleteWithoutCommit do the per-object work. This
 * class brackets that work with DefaultBaseAction.commitConnection, called with false before it
 * and true after it. Overloads without an isPrepared flag use the isPreparedStatement value set at
 * construction, which defaults to true.
 */
package com.elvono.persistence2.sql.orm;

import com.elvono.persistence2.config.CommonTools;
import com.elvono.persistence2.connection.exception.OperationsException;
import com.elvono.persistence2.connection.pool.MultiConnectionPool;
import com.elvono.persistence2.sql.basic.DefaultBaseAction;
import com.elvono.persistence2.sql.define.IOrmAction;
import com.elvono.persistence2.sql.exception.ExecuteSQLException;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * basic use.
 */
public class DefaultOrmAction extends DefaultBaseAction implements IOrmAction {

  /**
   * default datasource
   */
  protected String defaultDatasource = null;

  /**
   * datasource pool.
   */
  protected MultiConnectionPool pool = null;

  /**
   * construct function.
   */
  public DefaultOrmAction() {
    this(true);
  }

  /**
   * construct function.
   */
  public DefaultOrmAction(boolean isPreparedStatement) {
    this(null, isPreparedStatement);
  }

  /**
   * construct function.
   */
  public DefaultOrmAction(String dataSourceName) {
    this(dataSourceName, true);
  }

  /**
   * construct function
   */
  public DefaultOrmAction(String dataSourceName, boolean isPreparedStatement) {
    super(isPreparedStatement);
    // Every constructor ends here. A null dataSourceName, which the constructors without a name
    // supply, is passed unchanged to pool.getConnection by the pool-backed methods.
    this.defaultDatasource = dataSourceName;
    this.pool = MultiConnectionPool.getInstance();
  }

  /**
   * to check obj and connection isn't null.
   * @param obj
   * @param conn
   * @throws ExecuteSQLException
   */
  protected void checkNull(Object obj, Connection conn) throws ExecuteSQLException {
    // The object is checked before the connection, so when both are null the message reports the
    // object.
    if (CommonTools.isNull(obj)) {
      throw new ExecuteSQLException("Object is null.");
    }
    if (CommonTools.isNull(conn)) {
      throw new ExecuteSQLException("Connection is null.");
    }
  }

  @Override
  public Object insert(Object obj, Connection conn) throws ExecuteSQLException {
    return this.insert(obj, conn, this.isPreparedStatement);
  }

  @Override
  public Object insert(Object obj, Connection conn, boolean isPrepared) throws ExecuteSQLException {

    this.checkNull(obj, conn);

    try {
      // The return value of insertWithoutCommit is dropped here, and the single insert returns the
      // same obj it was given. batchInsert instead collects what insertWithoutCommit returns.
      this.insertWithoutCommit(obj, conn, isPrepared);
    } catch (Exception e) {
      // fillInStackTrace returns e itself with its stack trace reset to this point, and e becomes
      // the cause with an empty message. Checked and unchecked exceptions are both wrapped this
      // way.
      throw new ExecuteSQLException(e.fillInStackTrace());
    }

    return obj;
  }


  @Override
  public Object update(Object obj, Connection conn) throws ExecuteSQLException {
    return this.update(obj, conn, this.isPreparedStatement);
  }

  @Override
  public Object update(Object obj, Connection conn, boolean isPrepared) throws ExecuteSQLException {

    this.checkNull(obj, conn);

    try {
      this.updateWithoutCommit(obj, conn, isPrepared);
    } catch (Exception e) {
      throw new ExecuteSQLException(e.fillInStackTrace());
    }

    return obj;
  }


  @Override
  public void delete(Object obj, Connection conn) throws ExecuteSQLException {
    this.delete(obj, conn, this.isPreparedStatement);
  }

  @Override
  public void delete(Object obj, Connection conn, boolean isPrepared) throws ExecuteSQLException {

    this.checkNull(obj, conn);

    try {
      this.deleteWithoutCommit(obj, conn, isPrepared);
    } catch (Exception e) {
      throw new ExecuteSQLException(e.fillInStackTrace());
    }

  }

  @Override
  public List<Object> query(String sql, Class<?> clazz, Connection conn)
      throws ExecuteSQLException {
    // Forwards unchanged to the inherited implementation, as do execute and executeSave below.
    return super.query(sql, clazz, conn);
  }

  @Override
  public void execute(String sql, Connection conn) throws ExecuteSQLException {
    super.execute(sql, conn);
  }

  @Override
  public void executeSave(String sql, Connection conn, Object obj) throws ExecuteSQLException {
    super.executeSave(sql, conn, obj);
  }

  @Override
  public List<Object> batchInsert(List<?> obj, Connection conn) throws ExecuteSQLException {
    return this.batchInsert(obj, conn, this.isPreparedStatement);
  }

  @Override
  public List<Object> batchInsert(List<?> obj, Connection conn, boolean isPrepared)
      throws ExecuteSQLException {
    this.checkNull(obj, conn);


    // Called with false before the loop and with true only after every element succeeds. If an
    // element throws, the true call is skipped and the exception leaves with the connection in the
    // state the false call set.
    DefaultBaseAction.commitConnection(conn, false);

    Object robj;
    List<Object> l = new ArrayList<Object>();
    // Results come back in list order, one per element. An empty list yields an empty result, with
    // both commitConnection calls still made.
    for (Object o : obj) {
      try {
        robj = this.insertWithoutCommit(o, conn, isPrepared);
        l.add(robj);
      } catch (Exception e) {
        throw new ExecuteSQLException(e.fillInStackTrace());
      }

    }

    DefaultBaseAction.commitConnection(conn, true);

    return l;

  }

  @Override
  public List<Object> batchUpdate(List<?> obj, Connection conn) throws ExecuteSQLException {
    return this.batchUpdate(obj, conn, this.isPreparedStatement);
  }

  @Override
  public List<Object> batchUpdate(List<?> obj, Connection conn, boolean isPrepared)
      throws ExecuteSQLException {

    this.checkNull(obj, conn);

    // Uses the same bracket and ordering as batchInsert, collecting the results of
    // updateWithoutCommit.
    DefaultBaseAction.commitConnection(conn, false);

    Object robj;
    List<Object> l = new ArrayList<Object>();
    for (Object o : obj) {
      try {
        robj = this.updateWithoutCommit(o, conn, isPrepared);
        l.add(robj);
      } catch (Exception e) {
        throw new ExecuteSQLException(e.fillInStackTrace());
      }

    }

    DefaultBaseAction.commitConnection(conn, true);

    return l;
  }

  @Override
  public void batchDelete(List<?> obj, Connection conn) throws ExecuteSQLException {
    this.batchDelete(obj, conn, this.isPreparedStatement);
  }

  @Override
  public void batchDelete(List<?> obj, Connection conn, boolean isPrepared)
      throws ExecuteSQLException {

    this.checkNull(obj, conn);

    DefaultBaseAction.commitConnection(conn, false);

    // Stops at the first delete that fails, and elements after it are never attempted.
    for (Object o : obj) {
      try {
        this.deleteWithoutCommit(o, conn, isPrepared);
      } catch (Exception e) {
        throw new ExecuteSQLException(e.fillInStackTrace());
      }
    }

    DefaultBaseAction.commitConnection(conn, true);

  }

  @Override
  public Object insert(Object obj) throws ExecuteSQLException {
    try {
      // A connection is taken from the pool on each call, and this method makes no release call.
      Connection conn = this.pool.getConnection(this.defaultDatasource);
      DefaultBaseAction.commitConnection(conn, false);
      // This call runs the null checks and uses the constructor's isPreparedStatement. An
      // ExecuteSQLException from it is not caught by the OperationsException handler below, so it
      // propagates and the true call is skipped.
      Object robj = this.insert(obj, conn);
      DefaultBaseAction.commitConnection(conn, true);
      return robj;
    } catch (OperationsException e) {
      // Only pool failures land here, wrapped with no message.
      throw new ExecuteSQLException(e);
    }
  }

  @Override
  public Object update(Object obj) throws ExecuteSQLException {
    try {
      Connection conn = this.pool.getConnection(this.defaultDatasource);
      DefaultBaseAction.commitConnection(conn, false);
      // Follows the same sequence as insert above.
      Object robj = this.update(obj, conn);
      DefaultBaseAction.commitConnection(conn, true);
      return robj;
    } catch (OperationsException e) {
      throw new ExecuteSQLException(e);
    }
  }

  @Override
  public void delete(Object obj) throws ExecuteSQLException {
    try {
      Connection conn = this.pool.getConnection(this.defaultDatasource);
      DefaultBaseAction.commitConnection(conn, false);
      this.delete(obj, conn);
      DefaultBaseAction.commitConnection(conn, true);
    } catch (OperationsException e) {
      throw new ExecuteSQLException(e);
    }
  }

  @Override
  public List<Object> query(String sql, Class<?> clazz) throws ExecuteSQLException {
    try {
      // Query and execute get no commitConnection bracket; the pooled connection goes straight to
      // the inherited implementation.
      return query(sql, clazz, this.pool.getConnection(this.defaultDatasource));
    } catch (OperationsException e) {
      throw new ExecuteSQLException(e);
    }
  }

  @Override
  public void execute(String sql) throws ExecuteSQLException {
    try {
      execute(sql, this.pool.getConnection(this.defaultDatasource));
    } catch (OperationsException e) {
      throw new ExecuteSQLException(e);
    }
  }

  @Override
  public List<Object> batchInsert(List<?> obj) throws ExecuteSQLException {
    try {
      // No bracket is needed here because the overload that takes a connection applies its own.
      return this.batchInsert(obj, this.pool.getConnection(this.defaultDatasource));
    } catch (OperationsException e) {
      throw new ExecuteSQLException(e);
    }
  }


  @Override
  public List<Object> batchUpdate(List<?> obj) throws ExecuteSQLException {
    try {
      return this.batchUpdate(obj, this.pool.getConnection(this.defaultDatasource));
    } catch (OperationsException e) {
      throw new ExecuteSQLException(e);
    }
  }


  @Override
  public void batchDelete(List<?> obj) throws ExecuteSQLException {
    try {
      this.batchDelete(obj, this.pool.getConnection(this.defaultDatasource));
    } catch (OperationsException e) {
      throw new ExecuteSQLException(e);
    }
  }

  @Override
  public void batchExecute(List<String> list) throws ExecuteSQLException {
    try {
      this.batchExecute(list, this.pool.getConnection(this.defaultDatasource));
    } catch (OperationsException e) {
      throw new ExecuteSQLException(e);
    }
  }

  @Override
  public void batchExecute(List<String> list, Connection conn) throws ExecuteSQLException {

    // checkNull already throws when list is null, so the test below adds only the empty case. An
    // empty list returns before commitConnection is ever called.
    this.checkNull(list, conn);

    if (list == null || list.isEmpty())
      return;
    Statement stmt = null;

    DefaultBaseAction.commitConnection(conn, false);

    // Each string is checked only when the loop reaches it. A null or empty entry after valid ones
    // therefore throws with the earlier statements already executed and without the rollback used
    // for SQL errors.
    for (String sql : list) {
      if (sql == null || "".equals(sql))
        throw new ExecuteSQLException("Sql is null");

      DefaultBaseAction.preventInjectionAttacks(sql);

      try {
        // Each string gets a fresh Statement, closed right after it succeeds. stmt keeps the most
        // recent one so the failure path can pass it to connRelease.
        stmt = conn.createStatement();
        stmt.execute(sql);
        stmt.close();
      } catch (SQLException e) {
        // The first failure ends the batch: the earlier strings are rolled back and the
        // connection is given back.
        DefaultBaseAction.connRollback(conn, e);
        DefaultBaseAction.connRelease(conn, null, stmt);
        throw new ExecuteSQLException("Executing sql is failure.", e.fillInStackTrace());
      }
    }

    // Reached only when every string ran without error.
    DefaultBaseAction.commitConnection(conn, true);
  }
}
