/*
 * Opens JDBC connections directly through DriverManager from a DriverProperties, without pooling.
 * The constructor rejects an invalid configuration. Each getConnection call may overwrite the
 * stored user and password; initConnection then loads the driver class and opens a new connection
 * into the conn field, which is returned. Failures inside initConnection become an
 * OperationsException, which getConnection logs and rethrows as SQLException.
 */
package com.elvono.persistence2.connection.pool;

import com.elvono.log.Logger;
import com.elvono.persistence2.connection.exception.OperationsException;
import com.elvono.persistence2.connection.pool.parser.DriverProperties;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

import javax.sql.DataSource;

/**
 * 
 * 默认驱动数据源。
 */
public class DefaultDataSource implements DataSource {
    private DriverProperties driver;// 驱动配置。
    /**
     * Holds the last connection opened; every getConnection call replaces it, and isWrapperFor and
     * unwrap delegate to it.
     */
    private Connection conn;
    /**
     * Prefix of every error message built in initConnection. With KEY_ENTER, a driver message "No
     * suitable driver" becomes "DriverDataSource No suitable driver\r\n".
     */
    private static final String REPORTER = "DriverDataSource ";// 打印人。
    private static final String KEY_ENTER = "\r\n";
    private PrintWriter writer;//输出流。
    
    /**
     * DefaultDataSource的默认构造器。
     * @param driver DataSourceProperties对象。
     * @throws OperationsException 
     */
    public DefaultDataSource(DriverProperties driver) throws OperationsException {
        this.driver = driver;
        if(!this.driver.isValid()) {
            throw new OperationsException("DataSource Config is failure.");
        }
    }
    
    /* 初始化链接。*/
    private final synchronized void initConnection() throws OperationsException {
        
        // Synchronized like getConnection, so the driver load, the open and the store into conn
        // happen as one step per instance. All four catches build the same message and pass the
        // caught exception as the cause.
        try {
            // 加载驱动。
            Class.forName(driver.getDriverClass()).newInstance();
            // 创建链接对象。
            conn = DriverManager.getConnection(driver.getUrl(), driver.getUser(), driver.getPwd());
            
        } catch (InstantiationException e) {
            throwException(new StringBuilder(REPORTER).append(e.getMessage()).append(KEY_ENTER).toString(), e.fillInStackTrace());
        } catch (IllegalAccessException e) {
            throwException(new StringBuilder(REPORTER).append(e.getMessage()).append(KEY_ENTER).toString(), e.fillInStackTrace());
        } catch (ClassNotFoundException e) {
            throwException(new StringBuilder(REPORTER).append(e.getMessage()).append(KEY_ENTER).toString(), e.fillInStackTrace());
        } catch (SQLException e) {
            throwException(new StringBuilder(REPORTER).append(e.getMessage()).append(KEY_ENTER).toString(), e.fillInStackTrace());
        }
        
    }
    
    /* (non-Javadoc)
     * @see javax.sql.DataSource#getConnection()
     */
    @Override
    public synchronized Connection getConnection() throws SQLException {
        // Passing nulls keeps the user and password already held in the configuration.
        return getConnection(null, null);
    }
    
    /* (non-Javadoc)
     * @see javax.sql.DataSource#getConnection(java.lang.String, java.lang.String)
     */
    @Override
    public synchronized Connection getConnection(String username, String password) throws SQLException {
        // Non-null credentials are written into the DriverProperties itself, so they persist for
        // later calls and for anything else sharing that object.
        if(username != null) {
            driver.setUser(username);
        } 
        if(password != null) {
            driver.setPwd(password);
        }
        
        try {
            initConnection();
        } catch (OperationsException e) {
            Logger.getInstance().error("There is an error on creating connection.", e);
            throw new SQLException("There is an error on creating connection.", e);
        }
        return conn;
    }
    
    /**
     * 抛出异常。
     * @param message
     * @param cause
     * @throws OperationsException 
     */
    private void throwException(String message, Throwable cause) throws OperationsException {
        throw new OperationsException(message, cause);
    }

    /* (non-Javadoc)
     * @see javax.sql.CommonDataSource#getLogWriter()
     */
    @Override
    public PrintWriter getLogWriter() throws SQLException {
        return writer;
    }

    /* (non-Javadoc)
     * @see javax.sql.CommonDataSource#setLogWriter(java.io.PrintWriter)
     */
    @Override
    public void setLogWriter(PrintWriter out) throws SQLException {
        writer = out;
    }

    /**
     * Only stored and returned; initConnection does not pass it to DriverManager.
     */
    private int maxLoginTime = 0;// 登陆最大等待时间。单位：秒。
    
    /* (non-Javadoc)
     * @see javax.sql.CommonDataSource#getLoginTimeout()
     */
    @Override
    public int getLoginTimeout() throws SQLException {
        return maxLoginTime;
    }

    /* (non-Javadoc)
     * @see javax.sql.CommonDataSource#setLoginTimeout(int)
     */
    @Override
    public void setLoginTimeout(int seconds) throws SQLException {
        maxLoginTime = seconds;
    }

    /**
     * @return the driver
     */
    public DriverProperties getDriverProperties() {
        return driver;
    }
    
    /* (non-Javadoc)
     * @see javax.sql.CommonDataSource#getParentLogger()
     */
    @Override
    public java.util.logging.Logger getParentLogger() throws SQLFeatureNotSupportedException {
        return null;
    }
    
    /* (non-Javadoc)
     * @see java.sql.Wrapper#isWrapperFor(java.lang.Class)
     */
    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        // Delegates to the last opened connection, so it relies on getConnection having been
        // called first.
        return conn.isWrapperFor(iface);
    }
    
    /* (non-Javadoc)
     * @see java.sql.Wrapper#unwrap(java.lang.Class)
     */
    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        return conn.unwrap(iface);
    }
}
