/*
 * Hands out JDBC connections from a bounded pool built on a PoolDataSource. The constructor stores
 * both configurations, builds the data source, then fills the free list through initPool.
 * getConnection moves a connection from the free list to the active list, or opens a new one while
 * the total is below the maximum; release moves it back and wakes waiting threads. Both lists are
 * guarded by the instance lock, and a thread-local records the last connection handed to the
 * current thread.
 */
package com.elvono.persistence2.connection.pool;

import com.elvono.log.Logger;
import com.elvono.persistence2.connection.exception.OperationsException;
import com.elvono.persistence2.connection.pool.parser.ConnectionPoolProperties;
import com.elvono.persistence2.connection.pool.parser.DriverProperties;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

/**
 *<p>
 * 连接池。
 * </p>
 */
public class DefaultConnectionPool {
    private DriverProperties connConfig = null;
    private ConnectionPoolProperties connPoolConfig = null;
    private List<Connection> freeConnections = null;// 空闲链接。
    private List<Connection> activeConnections = null;//已激活的链接。
    /**
     * Static, so every pool instance shares it: a thread holding connections from two pools sees
     * only the one set last.
     */
    private static ThreadLocal<Connection> THREAD_LOCAL = new ThreadLocal<Connection>(); //本地线程。
    private PoolDataSource datasource = null;
    private int waitTime;// 等待链接时间。单位：毫秒
            
    /**
     * 默认构造器。
     * @param connConfig
     * @throws OperationsException 
     * @throws ClassNotFoundException 
     * @throws IllegalAccessException 
     * @throws InstantiationException 
     */
    public DefaultConnectionPool(DriverProperties connConfig, ConnectionPoolProperties connPoolConfig) throws OperationsException, InstantiationException, IllegalAccessException, ClassNotFoundException {
        this.connPoolConfig = connPoolConfig;
        this.connConfig = connConfig;
        freeConnections = new LinkedList<Connection>();
        activeConnections = new LinkedList<Connection>();
        // Must come after connConfig is set, because PoolDataSource's init reads getConnConfig()
        // to validate it and load the driver class.
        datasource = new PoolDataSource(this);
        waitTime = 1000; // 等待时间。
        initPool();
    }
    
    /**
     * 初始化连接池。
     * @throws OperationsException 
     */
    public void initPool() throws OperationsException {
        // 检查配置。
        if(!connConfig.isValid()) {
            // throwException always throws, so a failed check stops initialisation here.
            throwException("DataSource Config is failure.", null);
        }
        if(!connPoolConfig.isValid()) {
            throwException("Connection Pool Config is failure.", null);
        }
        // 准备连接池中的链接。
        int size = connPoolConfig.getInitialPoolSize();
        Connection conn = null;
        // With an initial size of 5, the loop leaves five connections on the free list and none
        // active; a size of 0 or less opens none. Any failure aborts construction.
        for(int i = 0; i < size; i++) {
            try {
                conn = datasource.getConnection();
            } catch (SQLException e) {
                throw new OperationsException("Getting connection is failure.", e.fillInStackTrace());
            }
            freeConnections.add(conn);
        }
    }
    
    /**
     * 获取链接。
     * @return Connection
     * @throws OperationsException 
     */
    public synchronized Connection getConnection() throws OperationsException {
        Connection conn = null;
        // 从空闲链接中取链接。
        if(freeConnections != null && !freeConnections.isEmpty()){
            // The head of the list is reused first, while released connections are added at the
            // tail, so free connections go out in first-in, first-out order.
            conn = freeConnections.get(0);
        }
        
        // 将链接放入激活的链接列表中。
        if(conn != null) {
            activeConnections.add(conn);
            freeConnections.remove(conn);
            THREAD_LOCAL.set(conn);
        } else {
            // 判断是否需要建立新的链接。
            int connSize = freeConnections.size() + activeConnections.size();
            // This branch runs only when the free list is empty, so the total is the active count.
            // With a maximum of 10, nine active connections let a tenth be opened; ten send the
            // caller to wait.
            if(connSize < connPoolConfig.getMaxPoolSize()) {
                try {
                    conn = datasource.getConnection();
                } catch (SQLException e) {
                    throw new OperationsException("Getting connection is failure.", e.fillInStackTrace());
                }
                activeConnections.add(conn);
                // 绑定链接放到本地。
                THREAD_LOCAL.set(conn);
            } else {
                Logger.getInstance().warn("Warning! The connection pool is full!", null);
                try {
                    // wait gives up this pool's lock until release calls notifyAll or waitTime ms
                    // pass. Either way conn is still null, so the method returns null without
                    // retrying; MultiConnectionPool.getConnection loops until it gets one.
                    wait(waitTime);
                } catch (InterruptedException e) {
                    throw new OperationsException("Waiting of get connection is failure.", e.fillInStackTrace());
                }
            }
        }
        
        return conn;
    }
    
    /**
     * 释放链接。
     * @param conn
     */
    public synchronized void release(Connection conn) {
        // Connections not in the active list are ignored, including a second release of the same
        // one. The thread-local is cleared for the calling thread whichever connection it held.
        if(conn != null && activeConnections.indexOf(conn) > -1) {
            activeConnections.remove(conn);
            freeConnections.add(conn);
            // 线程绑定移除
            THREAD_LOCAL.remove();
            
            notifyAll();
        }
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

    /**
     * @return the connConfig
     */
    public DriverProperties getConnConfig() {
        return connConfig;
    }

    /**
     * @param connConfig the connConfig to set
     */
    public void setConnConfig(DriverProperties connConfig) {
        // PoolDataSource keeps the DriverProperties reference it read in its init, so a new value
        // here changes getDataSourceName but not how further connections are opened.
        this.connConfig = connConfig;
    }

    /**
     * @return the connPoolConfig
     */
    public ConnectionPoolProperties getConnPoolConfig() {
        return connPoolConfig;
    }

    /**
     * @param connPoolConfig the connPoolConfig to set
     */
    public void setConnPoolConfig(ConnectionPoolProperties connPoolConfig) {
        this.connPoolConfig = connPoolConfig;
    }
    
    /**
     * 获取数据源名称。
     * @return String
     */
    public String getDataSourceName() {
        return connConfig.getDataSourceName();
    }
}
