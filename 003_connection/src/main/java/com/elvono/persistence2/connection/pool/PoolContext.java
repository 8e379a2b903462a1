/*
 * Gives access to two JNDI naming contexts, both created once when the class loads: one built with
 * an explicit initial-context factory and one from the default environment. A single instance
 * exposes them, and getDataSource looks data sources up by name in the first.
 */
package com.elvono.persistence2.connection.pool;

import com.elvono.log.Logger;
import com.elvono.persistence2.connection.exception.OperationsException;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * 
 * 环境。
 */
public class PoolContext {
    private static Context ctx;
    private static Context sysctx;
    
    static {
        Hashtable<String, Object> env = new Hashtable<String, Object>();
        env.put(Context.INITIAL_CONTEXT_FACTORY,
                "com.elvono.persistence.jndi.PersistenceInitCtxFactory");
        try {
            ctx = new InitialContext(env);
            sysctx = new InitialContext();
        } catch (NamingException e) {
            // On failure the error is only logged, so either context can stay null, and its getter
            // then returns null.
            Logger.getInstance().error("There is an error on creating pool context.", e);
        }
    }
    
    // 单例对象。
    private final static PoolContext cpc = new PoolContext();
    
    /**
     * PoolContext的默认构造器。
     */
    private PoolContext() {
    }
    
    /**
     * 获取该对象的唯一实例。
     * @return
     */
    public synchronized static PoolContext getInstance() {
        return cpc;
    }
    
    /**
     * 获取默认的上下文环境。
     * @return
     */
    public synchronized Context getDefaultContext() {
        return ctx;
    }
    
    /**
     * 获取系统初始化的上下文环境。
     * @return
     */
    public synchronized Context getSystemContext() {
        return sysctx;
    }
    
    /**
     * 获取数据源对象。
     * @param name
     * @return DataSource
     * @throws OperationsException 
     */
    public synchronized DataSource getDataSource(String name) throws OperationsException {
        // A null or empty name returns null without a lookup. Otherwise the bound object is cast
        // to DataSource, so a binding of another type raises ClassCastException.
        if(name != null && !"".equals(name)) {
            try {
                return (DataSource) ctx.lookup(name);
            } catch (NamingException e) {
                throw new OperationsException("Looking up datasource is failed.", e.fillInStackTrace());
            }
        } else {
            return null;
        }
    }
}
