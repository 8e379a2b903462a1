/*
 * Serves JNDI lookups as a dynamic proxy over Context. lookup matches the name against the data
 * sources parsed from connection.xml and wraps the match in a new DefaultDataSource. close does
 * nothing, getEnvironment hands back the table it was built with, and every other call throws.
 */
package com.elvono.persistence.jndi;

import com.elvono.persistence2.connection.pool.DefaultDataSource;
import com.elvono.persistence2.connection.pool.MultiConnectionPool;
import com.elvono.persistence2.connection.pool.parser.DataSourceConfigParser;
import com.elvono.persistence2.connection.pool.parser.DriverProperties;

import java.lang.reflect.Proxy;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.InitialContextFactory;

/**
 * The naming context of PoolContext: lookup(name) gives a DataSource for the data source of
 * that name in connection.xml. Nothing can be bound.
 */
public class PersistenceInitCtxFactory implements InitialContextFactory {

    @Override
    public Context getInitialContext(Hashtable<?, ?> environment) {
        return (Context) Proxy.newProxyInstance(Context.class.getClassLoader(), new Class<?>[] { Context.class },
                (proxy, method, args) -> {
                    if ("lookup".equals(method.getName())) {
                        // String.valueOf covers both lookup(String) and lookup(Name), and a null
                        // argument becomes the text "null".
                        return lookup(String.valueOf(args[0]));
                    } else if ("close".equals(method.getName())) {
                        return null;
                    } else if ("getEnvironment".equals(method.getName())) {
                        return environment;
                    }
                    // A proxy also routes equals, hashCode and toString through this handler, so
                    // those throw here too.
                    throw new OperationNotSupportedException(method.getName());
                });
    }

    private static Object lookup(String name) throws Exception {
        // The pool parses connection.xml when it is first used.
        MultiConnectionPool.getInstance();
        for (DriverProperties dp : DataSourceConfigParser.getInstance().getDataSources()) {
            if (name.equals(dp.getDataSourceName())) {
                // Each lookup builds a fresh DefaultDataSource.
                return new DefaultDataSource(dp);
            }
        }
        // A data source whose name is null is never matched.
        throw new NameNotFoundException(name);
    }
}
