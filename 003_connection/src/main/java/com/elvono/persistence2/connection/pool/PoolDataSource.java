/*
 * Serves as the DataSource inside DefaultConnectionPool. Construction requires the pool, reads its
 * driver configuration, checks it and loads the driver class. getConnection returns a
 * PoolConnection built with this data source and optional credentials; getPhysicalConnection opens
 * a real connection through DriverManager, and release hands a connection back to the pool.
 */
package com.elvono.persistence2.connection.pool;

import com.elvono.persistence2.connection.exception.OperationsException;
import com.elvono.persistence2.connection.pool.parser.DriverProperties;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

import javax.sql.DataSource;

/**
 *<p>
 * 数据源。
 * </p>
 */
public class PoolDataSource implements DataSource {
    private DriverProperties driver;// 驱动配置。
    private Connection conn;
    private PrintWriter writer;//输出流。
    private int maxLoginTime = 0;// 登陆最大等待时间。单位：秒。
    /**
     * Back-reference to the owning pool, which creates this object in its own constructor and
     * passes itself.
     */
    DefaultConnectionPool pool = null;
    /**
     * PoolDataSource的默认构造器。
     * @throws OperationsException 
     * @throws ClassNotFoundException 
     * @throws IllegalAccessException 
     * @throws InstantiationException 
     */
    public PoolDataSource(DefaultConnectionPool pool) throws OperationsException, InstantiationException, IllegalAccessException, ClassNotFoundException {
        if(pool == null) {
            throw new OperationsException("Connection pool is null.");
        }
        this.pool = pool;
        init();
    }
    
    /**
     * 初始化。
     * @throws OperationsException
     * @throws ClassNotFoundException 
     * @throws IllegalAccessException 
     * @throws InstantiationException 
     */
    public void init() throws OperationsException, InstantiationException, IllegalAccessException, ClassNotFoundException {
        // Reads the configuration from the pool, so the pool must have connConfig set before
        // creating this object. A later replacement of the pool's configuration is not seen here.
        driver = pool.getConnConfig();
        // An invalid configuration stops construction before the driver class is loaded.
        if(!driver.isValid()) {
            throw new OperationsException("DataSource Config is failure.");
        }
        
        // 加载驱动。
        Class.forName(driver.getDriverClass()).newInstance();
    }
    
    /**
     * 获取物理链接。
     * @return Connection 物理链接。
     * @throws OperationsException 
     * @throws SQLException 
     */
    public Connection getPhysicalConnection(String userName, String password) throws OperationsException, SQLException {
        Connection conn = null;
        // Without a user name, the configured user and password are both used and the given
        // password is ignored. A user name with a null password fails at setProperty, since
        // Properties refuses null values.
        if(userName == null || "".equals(userName)) {
            userName = driver.getUser();
            password = driver.getPwd();
        }
        // 配置连接属性。
        Properties prop = new Properties();
        prop.setProperty("user", userName);
        prop.setProperty("password", password);
        prop.setProperty("remarks", "true"); //设置可以获取remarks信息
        prop.setProperty("useInformationSchema", "true");//设置可以获取tables remarks信息
        
        // Each call opens a new connection; the login timeout stored in this object is not
        // applied.
        conn = DriverManager.getConnection(driver.getUrl(), prop);
        
        return conn;
    }
    
    /**
     * 释放物理链接。
     * @param conn 链接对象。
     */
    public void release(Connection conn) {
        // The pool ignores connections that are not in its active list.
        pool.release(conn);
    }
    
    /* (non-Javadoc)
     * @see javax.sql.DataSource#getConnection()
     */
    @Override
    public Connection getConnection() throws SQLException {
        try {
            // Null credentials are passed through to PoolConnection; an OperationsException from
            // it becomes the cause of the SQLException.
            return new PoolConnection(this, null, null);
        } catch (OperationsException e) {
            throw new SQLException(e.fillInStackTrace());
        }
    }
    
    /* (non-Javadoc)
     * @see javax.sql.DataSource#getConnection(java.lang.String, java.lang.String)
     */
    @Override
    public Connection getConnection(String userName, String pwd)
            throws SQLException {
        try {
            return new PoolConnection(this, userName, pwd);
        } catch (OperationsException e) {
            throw new SQLException(e.fillInStackTrace());
        }
    }
    
    /* (non-Javadoc)
     * @see javax.sql.DataSource#setLoginTimeout(int)
     */
    @Override
    public void setLoginTimeout(int seconds) throws SQLException {
        maxLoginTime = seconds;
    }

    /* (non-Javadoc)
     * @see javax.sql.DataSource#getLoginTimeout()
     */
    @Override
    public int getLoginTimeout() throws SQLException {
        return maxLoginTime;
    }

    /* (non-Javadoc)
     * @see javax.sql.DataSource#getParentLogger()
     */
    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        return null;
    }

    /* (non-Javadoc)
     * @see java.sql.Wrapper#isWrapperFor(java.lang.Class)
     */
    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        // Returns false while the conn field holds no connection, instead of delegating.
        if(conn != null) {
            return conn.isWrapperFor(iface);
        } else {
            return false;
        }
    }

    /* (non-Javadoc)
     * @see java.sql.Wrapper#unwrap(java.lang.Class)
     */
    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        if(conn != null) {
            return conn.unwrap(iface);
        } else {
            return null;
        }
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

}
