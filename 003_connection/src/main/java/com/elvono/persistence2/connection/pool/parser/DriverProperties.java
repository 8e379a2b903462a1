/*
 * Holds one data source's driver settings and an optional link to a named connection pool. isValid
 * checks that the required strings are present. equals compares the fields, looking at the pool
 * name only when the link is on. toString gives the data source name.
 */
package com.elvono.persistence2.connection.pool.parser;

/**
 * Driver info
 */
public class DriverProperties {

    private String dataSourceName;

    private String driverClass;

    private String url;

    private String user;

    private String pwd;

    private boolean associateConnectionPool = false;

    private String connectionPoolName;

    public boolean isValid() {
        // All five strings must be non-null, and all except pwd must be non-empty, so an empty
        // password passes.
        if (dataSourceName == null || driverClass == null || url == null || user == null || pwd == null
                || "".equals(dataSourceName) || "".equals(driverClass) || "".equals(url) || "".equals(user)) {
            return false;
        }
        // The pool name is needed only when associateConnectionPool is true; otherwise it may be
        // null or empty.
        if (associateConnectionPool && (connectionPoolName == null || "".equals(connectionPoolName))) {
            return false;
        }
        return true;
    }

    /**
     * override toString()
     */
    public String toString() {
        return dataSourceName;
    }

    /**
     * this method has been overrided to check if the DriverProperties obj are
     * equal or not.
     */
    public boolean equals(Object obj) {
        if (obj instanceof DriverProperties) {
            DriverProperties dp = (DriverProperties) obj;
            // connectionPoolName is compared only when associateConnectionPool is true, so two
            // unlinked objects with different pool names are still equal.
            if (this.dataSourceName.equals(dp.getDataSourceName()) && this.driverClass.equals(dp.getDriverClass())
                    && this.url.equals(dp.getUrl()) && this.user.equals(dp.getUser()) && this.pwd.equals(dp.getPwd())
                    && this.associateConnectionPool == dp.isAssociateConnectionPool()
                    && (!this.associateConnectionPool
                            || this.connectionPoolName.equals(dp.getConnectionPoolName()))) {
                return true;
            }
        }
        return false;
    }

    // getters and setters.

    public boolean isAssociateConnectionPool() {
        return associateConnectionPool;
    }

    public void setAssociateConnectionPool(boolean associateConnectionPool) {
        this.associateConnectionPool = associateConnectionPool;
    }

    public String getConnectionPoolName() {
        return connectionPoolName;
    }

    public void setConnectionPoolName(String connectionPoolName) {
        this.connectionPoolName = connectionPoolName;
    }

    public String getDriverClass() {
        return driverClass;
    }

    public void setDriverClass(String driverClass) {
        this.driverClass = driverClass;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getDataSourceName() {
        return dataSourceName;
    }

    public void setDataSourceName(String dataSourceName) {
        this.dataSourceName = dataSourceName;
    }

}
