package com.elvono.persistence2.connection.pool;

/**
 * 持久化常量性文档接口。
 */
public interface Constant {
    // ------ 数据源常量 ------
    /**
     * 数据源配置文件路径。
     */
    public static final String DATASOURCE_PROVIDER_FILE_PATH = "\\connection.xml";
    /**
     * 数据源容器的名称。
     */
    public static final String DATASOURCE_CONTAINER_NAME = "DataSource";
    /**
     * 数据源名称常量。
     */
    public static final String DATASOURCE_NAME = "name";
    /**
     * 数据库类型。
     */
    public static final String DATASOURCE_TYPE = "type";
    
    /**
     * 参数标签名。
     */
    public static final String PARAMETER = "parameter";
    /**
     * 参数名。
     */
    public static final String PARAMETER_NAME = "name";
    /**
     * 参数值。
     */
    public static final String PARAMETER_VALUE = "value";
    
    // ------ 连接池常量 ------
    /**
     * 连接池容器名。
     */
    public static final String CONNECTION_POOL_CONTAINER_NAME = "ConnectionPoolConfig";
    /**
     * 连接池名。
     */
    public static final String CONNECTION_POOL_NAME = "name";
    /**
     * 连接池类型。
     */
    public static final String CONNECTION_POOL_TYPE = "type";
}
