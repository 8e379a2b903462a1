package com.elvono.persistence2.connection.pool;

import com.elvono.log.Logger;
import com.elvono.persistence2.connection.exception.OperationsException;
import com.elvono.persistence2.connection.pool.parser.ConnectionPoolConfigParser;
import com.elvono.persistence2.connection.pool.parser.DataSourceConfigParser;
import com.elvono.persistence2.connection.pool.parser.DriverProperties;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 连接池工具类。
 * attention:该类不支持手动修改配置。若添加或修改配置需重启服务器。
 */
public class MultiConnectionPool{
    private List<DriverProperties> jdbcConfigs = null;// 数据源配置列表。
    private ConnectionPoolConfigParser connpoolParser = null;// 连接池配置文件内容。
    private Map<String, DefaultConnectionPool> poolMap = null;// 连接池Map。key值是数据库名，相当于数据源。
    private String defaultDataSourceName = null;//默认数据源名称。
    /**
     * 数据源配置文件路径（该路径为相对路径）。
     */
    private static final String DATA_SOURCE_RELATIVE_PATH = "connection.xml";
    
    private static MultiConnectionPool pool = null;
    static {
        // Built eagerly when the class loads. If init fails, the error is logged and poolMap stays
        // null, so getConnection throws.
        pool = new MultiConnectionPool();
    }
    
    /**
     * MultiConnectionPool的默认构造器。
     */
    private MultiConnectionPool() {
        try {
            init();
        } catch (Exception e) {
            Logger.getInstance().error(
                    "There is an error on creating MultiConnectionPool.", e);
        }
    } 
    
    /**
     * 获取MultiConnectionPool的唯一实例。
     * @return MultiConnectionPool
     */
    public static MultiConnectionPool getInstance() {
        return pool;
    }
    
    /* 初始化。*/
    private void init() throws OperationsException, InstantiationException, IllegalAccessException, ClassNotFoundException {
        /* 获取连接文件配置单例对象。*/
        DataSourceConfigParser dscp = DataSourceConfigParser.getInstance();
        /* 设置相对路径。*/
        dscp.setRelativePath(DATA_SOURCE_RELATIVE_PATH);
        /* 解析文件内容。*/
        try{
            dscp.parse();
        } catch (Exception e) {
            throw new OperationsException(e);
        }
        
        /* 获取数据源列表。*/
        jdbcConfigs = dscp.getDataSources();
        /* 有效数据源列表。*/
        jdbcConfigs = getEffectiveDrivers(jdbcConfigs);
        
        /* 加载连接池文件。*/
        connpoolParser = ConnectionPoolConfigParser.getInstance().setRelativePath(DATA_SOURCE_RELATIVE_PATH);
        /* 解析文件内容。*/
        try{
            connpoolParser.parse();
        } catch (Exception e) {
            throw new OperationsException(e);
        }
        
        // 初始化重要对象。
        poolMap = new HashMap<String, DefaultConnectionPool>();
        DefaultConnectionPool connpool = null;
        DriverProperties dp = null;
        // jdbcConfigs是有效数据源的配置信息，connpoolParser是所有连接池配置信息，使用时要映射连接池与数据源的对应关系。
        for(int i = 0; i < jdbcConfigs.size(); i++) {
            dp = jdbcConfigs.get(i);
            // The pool settings are matched by the pool name stored on the data source.
            connpool = new DefaultConnectionPool(dp, connpoolParser.getConnectionPool(dp.getConnectionPoolName()));
            // 连接池放入poolMap中，key值为数据源名称。
            poolMap.put(connpool.getDataSourceName(), connpool);
            // 初始化默认连接池。
            if(i == 0) {
                // The first effective data source becomes the default; with none, the default
                // stays null.
                defaultDataSourceName = connpool.getDataSourceName();
            }
        }
    }
    
    /**
     * 获取有效的数据源列表。
     * @param l 原集合对象。
     * @return List&lt;DriverProperties&gt;
     * @throws OperationsException 
     */
    private final List<DriverProperties> getEffectiveDrivers(List<DriverProperties> l) throws OperationsException {
        List<DriverProperties> d = new ArrayList<DriverProperties>();
        for(DriverProperties dp : l) {
            if(dp.isAssociateConnectionPool() && dp.getConnectionPoolName() != null && !"".equals(dp.getConnectionPoolName())) {
                d.add(dp);
            }
        }
        return d;
    }
    
    /**
     * 
     * 获取连接。
     * @param dataSourceName 表示使用哪个数据源的链接。
     * @return Connection
     * @throws OperationsException 
     */
    public Connection getConnection(String dataSourceName) throws OperationsException {
        Connection conn = null;
        DefaultConnectionPool connpool = null;
        if(poolMap != null && poolMap.get(dataSourceName) != null) {
            // 通过数据源名称获取数据库连接。
            connpool = poolMap.get(dataSourceName);
            conn = connpool.getConnection();
            while(conn == null) {
                // A null result means the pool waited without getting a connection; it is asked
                // again until one is free. Only that pool's lock is held while it waits.
                conn = connpool.getConnection();
            }
            return conn;
        }
        // The pools could not be made (see the log), or no data source has this name.
        throw new OperationsException("There is no connection pool for the data source " + dataSourceName + ".");
    }

    /**
     * @return the defaultDataSourceName
     */
    public String getDefaultDataSourceName() {
        return defaultDataSourceName;
    }

}
