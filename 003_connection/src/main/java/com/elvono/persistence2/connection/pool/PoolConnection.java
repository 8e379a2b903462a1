package com.elvono.persistence2.connection.pool;

import com.elvono.persistence2.connection.exception.OperationsException;

import java.sql.*;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * A pooled connection: every call goes to the physical connection, and close() hands this
 * connection back to the pool instead of closing it.
 */
public class PoolConnection implements Connection {
    private PoolDataSource dataSource;
    private Connection conn;

    public PoolConnection(PoolDataSource dataSource, String userName, String password) throws OperationsException {
        this.dataSource = dataSource;
        try {
            conn = dataSource.getPhysicalConnection(userName, password);
            // A pooled connection can come back with a read's transaction still open; reading
            // committed data keeps each later statement on it from seeing an old snapshot.
            conn.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
        } catch (SQLException e) {
            throw new OperationsException("Getting physical connection is failure.", e.fillInStackTrace());
        }
    }

    public void close() throws SQLException {
        dataSource.release(this);
    }

    public Statement createStatement() throws SQLException {
        return conn.createStatement();
    }

    public PreparedStatement prepareStatement(String a0) throws SQLException {
        return conn.prepareStatement(a0);
    }

    public CallableStatement prepareCall(String a0) throws SQLException {
        return conn.prepareCall(a0);
    }

    public String nativeSQL(String a0) throws SQLException {
        return conn.nativeSQL(a0);
    }

    public void setAutoCommit(boolean a0) throws SQLException {
        conn.setAutoCommit(a0);
    }

    public boolean getAutoCommit() throws SQLException {
        return conn.getAutoCommit();
    }

    public void commit() throws SQLException {
        conn.commit();
    }

    public void rollback() throws SQLException {
        conn.rollback();
    }

    public boolean isClosed() throws SQLException {
        return conn.isClosed();
    }

    public DatabaseMetaData getMetaData() throws SQLException {
        return conn.getMetaData();
    }

    public void setReadOnly(boolean a0) throws SQLException {
        conn.setReadOnly(a0);
    }

    public boolean isReadOnly() throws SQLException {
        return conn.isReadOnly();
    }

    public void setCatalog(String a0) throws SQLException {
        conn.setCatalog(a0);
    }

    public String getCatalog() throws SQLException {
        return conn.getCatalog();
    }

    public void setTransactionIsolation(int a0) throws SQLException {
        conn.setTransactionIsolation(a0);
    }

    public int getTransactionIsolation() throws SQLException {
        return conn.getTransactionIsolation();
    }

    public SQLWarning getWarnings() throws SQLException {
        return conn.getWarnings();
    }

    public void clearWarnings() throws SQLException {
        conn.clearWarnings();
    }

    public Statement createStatement(int a0, int a1) throws SQLException {
        return conn.createStatement(a0, a1);
    }

    public PreparedStatement prepareStatement(String a0, int a1, int a2) throws SQLException {
        return conn.prepareStatement(a0, a1, a2);
    }

    public CallableStatement prepareCall(String a0, int a1, int a2) throws SQLException {
        return conn.prepareCall(a0, a1, a2);
    }

    public Map<String, Class<?>> getTypeMap() throws SQLException {
        return conn.getTypeMap();
    }

    public void setTypeMap(Map<String, Class<?>> a0) throws SQLException {
        conn.setTypeMap(a0);
    }

    public void setHoldability(int a0) throws SQLException {
        conn.setHoldability(a0);
    }

    public int getHoldability() throws SQLException {
        return conn.getHoldability();
    }

    public Savepoint setSavepoint() throws SQLException {
        return conn.setSavepoint();
    }

    public Savepoint setSavepoint(String a0) throws SQLException {
        return conn.setSavepoint(a0);
    }

    public void rollback(Savepoint a0) throws SQLException {
        conn.rollback(a0);
    }

    public void releaseSavepoint(Savepoint a0) throws SQLException {
        conn.releaseSavepoint(a0);
    }

    public Statement createStatement(int a0, int a1, int a2) throws SQLException {
        return conn.createStatement(a0, a1, a2);
    }

    public PreparedStatement prepareStatement(String a0, int a1, int a2, int a3) throws SQLException {
        return conn.prepareStatement(a0, a1, a2, a3);
    }

    public CallableStatement prepareCall(String a0, int a1, int a2, int a3) throws SQLException {
        return conn.prepareCall(a0, a1, a2, a3);
    }

    public PreparedStatement prepareStatement(String a0, int a1) throws SQLException {
        return conn.prepareStatement(a0, a1);
    }

    public PreparedStatement prepareStatement(String a0, int[] a1) throws SQLException {
        return conn.prepareStatement(a0, a1);
    }

    public PreparedStatement prepareStatement(String a0, String[] a1) throws SQLException {
        return conn.prepareStatement(a0, a1);
    }

    public Clob createClob() throws SQLException {
        return conn.createClob();
    }

    public Blob createBlob() throws SQLException {
        return conn.createBlob();
    }

    public NClob createNClob() throws SQLException {
        return conn.createNClob();
    }

    public SQLXML createSQLXML() throws SQLException {
        return conn.createSQLXML();
    }

    public boolean isValid(int a0) throws SQLException {
        return conn.isValid(a0);
    }

    public void setClientInfo(String a0, String a1) throws SQLClientInfoException {
        conn.setClientInfo(a0, a1);
    }

    public void setClientInfo(Properties a0) throws SQLClientInfoException {
        conn.setClientInfo(a0);
    }

    public String getClientInfo(String a0) throws SQLException {
        return conn.getClientInfo(a0);
    }

    public Properties getClientInfo() throws SQLException {
        return conn.getClientInfo();
    }

    public Array createArrayOf(String a0, Object[] a1) throws SQLException {
        return conn.createArrayOf(a0, a1);
    }

    public Struct createStruct(String a0, Object[] a1) throws SQLException {
        return conn.createStruct(a0, a1);
    }

    public void setSchema(String a0) throws SQLException {
        conn.setSchema(a0);
    }

    public String getSchema() throws SQLException {
        return conn.getSchema();
    }

    public void abort(Executor a0) throws SQLException {
        conn.abort(a0);
    }

    public void setNetworkTimeout(Executor a0, int a1) throws SQLException {
        conn.setNetworkTimeout(a0, a1);
    }

    public int getNetworkTimeout() throws SQLException {
        return conn.getNetworkTimeout();
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        return conn.unwrap(iface);
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return conn.isWrapperFor(iface);
    }
}
