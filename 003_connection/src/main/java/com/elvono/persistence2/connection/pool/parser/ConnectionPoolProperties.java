/*
 * Holds one pool's settings: a name plus six integer limits, filled from a parameter map in the
 * parser. isValid checks that the sizes are ordered and not negative. equals compares every field,
 * and toString gives just the name.
 */
package com.elvono.persistence2.connection.pool.parser;

/**
 * connection pool config info
 */
public class ConnectionPoolProperties {

    private String poolConfigName;

    private int maxStatements;

    private int initialPoolSize;

    private int minPoolSize;

    private int maxPoolSize;

    private int maxidleTime;

    private int propertyCycle;

    public boolean isValid() {
        // Valid needs 0 <= minPoolSize <= initialPoolSize <= maxPoolSize, non-negative idle time,
        // cycle and statement count, and a non-empty name. For example min 2, initial 5, max 10
        // passes, while initial 1 with min 2 fails. Fields left unset stay 0, so a pool with all
        // sizes 0 still passes.
        if (this.initialPoolSize < this.minPoolSize || this.initialPoolSize > this.maxPoolSize
                || this.minPoolSize > this.maxPoolSize || this.initialPoolSize < 0 || this.minPoolSize < 0
                || this.maxPoolSize < 0 || this.maxidleTime < 0 || this.propertyCycle < 0 || this.maxStatements < 0
                || poolConfigName == null || "".equals(poolConfigName)) {
            return false;
        }
        return true;
    }

    /**
     * override toString()
     */
    public String toString() {
        // Returns null when no name has been set.
        return poolConfigName;
    }

    /**
     * this method has been overrided to check if the ConnectionPoolProperties
     * obj are equal or not. <p>
     * it check poolConfigName, initialPoolSize, minPoolSize, maxPoolSize,
     * maxidleTime, propertyCycle and maxStatements value.
     */
    public boolean equals(Object obj) {
        if (obj instanceof ConnectionPoolProperties) {
            ConnectionPoolProperties cpp = (ConnectionPoolProperties) obj;
            // The name is compared with String.equals and the six ints with ==, so two objects are
            // equal only when every field matches.
            if (this.poolConfigName.equals(cpp.getPoolConfigName()) && this.initialPoolSize == cpp.getInitialPoolSize()
                    && this.minPoolSize == cpp.getMinPoolSize() && this.maxPoolSize == cpp.getMaxPoolSize()
                    && this.maxidleTime == cpp.getMaxidleTime() && this.propertyCycle == cpp.getPropertyCycle()
                    && this.maxStatements == cpp.getMaxStatements()) {
                return true;
            }
        }
        return false;
    }

    // getters and setters.

    public String getPoolConfigName() {
        return poolConfigName;
    }

    public void setPoolConfigName(String poolConfigName) {
        this.poolConfigName = poolConfigName;
    }

    public int getMaxStatements() {
        return maxStatements;
    }

    public void setMaxStatements(int maxStatements) {
        this.maxStatements = maxStatements;
    }

    public int getInitialPoolSize() {
        return initialPoolSize;
    }

    public void setInitialPoolSize(int initialPoolSize) {
        this.initialPoolSize = initialPoolSize;
    }

    public int getMinPoolSize() {
        return minPoolSize;
    }

    public void setMinPoolSize(int minPoolSize) {
        this.minPoolSize = minPoolSize;
    }

    public int getMaxPoolSize() {
        return maxPoolSize;
    }

    public void setMaxPoolSize(int maxPoolSize) {
        this.maxPoolSize = maxPoolSize;
    }

    public int getMaxidleTime() {
        return maxidleTime;
    }

    public void setMaxidleTime(int maxidleTime) {
        this.maxidleTime = maxidleTime;
    }

    public int getPropertyCycle() {
        return propertyCycle;
    }

    public void setPropertyCycle(int propertyCycle) {
        this.propertyCycle = propertyCycle;
    }

}
