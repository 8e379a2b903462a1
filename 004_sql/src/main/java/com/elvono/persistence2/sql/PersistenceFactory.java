/*
 * Hands out query action objects bound to a named data source, and raw connections from the
 * default one. A single instance is built when the class loads. Its constructor reads the default
 * data source name from MultiConnectionPool once and stores it in a static field that every getter
 * compares against. Each action kind has two getters. The no-argument getter forwards the default
 * name. The named getter builds a fresh action, unless the name equals the default, in which case
 * it returns the calling thread's cached one from the matching ThreadLocal. All ten action kinds
 * follow this pattern and differ only in interface and implementation class.
 */
package com.elvono.persistence2.sql;

import com.elvono.persistence2.connection.exception.OperationsException;
import com.elvono.persistence2.connection.pool.MultiConnectionPool;
import com.elvono.persistence2.sql.custom.DefaultArrayValueAction;
import com.elvono.persistence2.sql.custom.DefaultDyadicArrayValueAction;
import com.elvono.persistence2.sql.custom.DefaultDyadicListValueAction;
import com.elvono.persistence2.sql.custom.DefaultListValueAction;
import com.elvono.persistence2.sql.custom.DefaultMapAction;
import com.elvono.persistence2.sql.custom.DefaultPojoAction;
import com.elvono.persistence2.sql.custom.DefaultSingleValueAction;
import com.elvono.persistence2.sql.custom.DefaultVoidAction;
import com.elvono.persistence2.sql.define.IArrayValueAction;
import com.elvono.persistence2.sql.define.IDyadicArrayValueAction;
import com.elvono.persistence2.sql.define.IDyadicListValueAction;
import com.elvono.persistence2.sql.define.IListValueAction;
import com.elvono.persistence2.sql.define.IMapAction;
import com.elvono.persistence2.sql.define.IOrmAction;
import com.elvono.persistence2.sql.define.IOrmPlusAction;
import com.elvono.persistence2.sql.define.IPojoAction;
import com.elvono.persistence2.sql.define.ISingleValueAction;
import com.elvono.persistence2.sql.define.IVoidAction;
import com.elvono.persistence2.sql.orm.DefaultOrmAction;
import com.elvono.persistence2.sql.orm.DefaultOrmPlusAction;

import java.sql.Connection;
import java.util.Objects;

/**
 * Persistence Factory
 */
public class PersistenceFactory {

    /**
     * Assigned once in the static block below; getInstance returns this same object for as long as
     * the class stays loaded.
     */
    private static PersistenceFactory factory = null;

    //default datasource name, set by the constructor
    private static String defaultDataSourceName = null;

    static {
        // Static initializers run in textual order, so this runs after defaultDataSourceName is
        // set to null and before the ThreadLocal fields below are assigned. The constructor may
        // write the name but must not touch those ThreadLocals, and moving the null initializer
        // below this block would erase the name it stores.
        factory = new PersistenceFactory();
    }

    /**
     * Each thread gets its own action instances for the default data source; an instance is
     * created on that thread's first request and reused for every later one. Another data
     * source gets a new action at each request.
     */
    private static final ThreadLocal<IOrmAction> ormThread =
            new ThreadLocal<IOrmAction>();
    /**
     * Same default-only, per-thread caching as ormThread; each action interface has its own
     * ThreadLocal, so one thread can hold up to ten cached actions at once.
     */
    private static final ThreadLocal<IOrmPlusAction> ormplusThread =
            new ThreadLocal<IOrmPlusAction>();
    private static final ThreadLocal<ISingleValueAction> singleValueThread =
            new ThreadLocal<ISingleValueAction>();
    /**
     * Declared with a wildcard because one cached instance is handed out for whatever element type
     * the caller asks for; getPojoAction casts it back.
     */
    private static final ThreadLocal<IPojoAction<?>> pojoValueThread =
            new ThreadLocal<IPojoAction<?>>();
    private static final ThreadLocal<IArrayValueAction> arrayValueThread =
            new ThreadLocal<IArrayValueAction>();
    private static final ThreadLocal<IListValueAction> listValueThread =
            new ThreadLocal<IListValueAction>();
    private static final ThreadLocal<IMapAction> mapValueThread =
            new ThreadLocal<IMapAction>();
    private static final ThreadLocal<IVoidAction> voidValueThread =
            new ThreadLocal<IVoidAction>();
    private static final ThreadLocal<IDyadicArrayValueAction> dyadicArrayValueThread =
            new ThreadLocal<IDyadicArrayValueAction>();
    private static final ThreadLocal<IDyadicListValueAction> dyadicListValueThread =
            new ThreadLocal<IDyadicListValueAction>();

    /**
     * Construction Method
     */
    private PersistenceFactory() {
        // Read once. If the pool has no default, this stays null and getDefaultConnection throws.
        // The no-argument getters then pass null, which Objects.equals treats as matching, so
        // those actions are still cached per thread with a null name.
        defaultDataSourceName = MultiConnectionPool.getInstance().getDefaultDataSourceName();
    }

    /**
     * get an instance of the singleton PersistenceFactory
     *
     * @return an instance of the singleton PersistenceFactory
     */
    public static PersistenceFactory getInstance() {
        return factory;
    }

    /**
     * Uses the name captured when the class loaded rather than asking the pool for its current
     * default.
     */
    public final Connection getDefaultConnection() throws OperationsException {
        if (defaultDataSourceName != null) {
            return MultiConnectionPool.getInstance().getConnection(defaultDataSourceName);
        } else {
            // A null name means the pool reported no default data source at load time, so callers
            // get a checked exception instead of a connection.
            throw new OperationsException("There is no default datasource.");
        }
    }

    /**
     * Forwards the stored default name, so this path always takes the per-thread cached branch of
     * the named getter.
     */
    public IOrmAction getOrmAction() {
        return getOrmAction(defaultDataSourceName);
    }

    public IOrmAction getOrmAction(String dataSourceName) {
        // Example: with default "main", getOrmAction("report") builds a new DefaultOrmAction on
        // every call and caches nothing. Two getOrmAction("main") calls on one thread return the
        // same object, while a call from another thread gets its own. Objects.equals keeps a null
        // name from throwing here.
        if (!Objects.equals(dataSourceName, defaultDataSourceName)) return new DefaultOrmAction(dataSourceName);
        IOrmAction ormAction = ormThread.get();
        // Created lazily on the thread's first default request; set must follow so later calls on
        // this thread find the same instance.
        if (ormAction == null) {
            ormAction = new DefaultOrmAction(dataSourceName);
            ormThread.set(ormAction);
        }
        return ormAction;
    }

    public IOrmPlusAction getOrmPlusAction() {
        return getOrmPlusAction(defaultDataSourceName);
    }

    public IOrmPlusAction getOrmPlusAction(String dataSourceName) {
        // Same rule as getOrmAction: only the default name is cached per thread, and any other
        // name yields a new instance.
        if (!Objects.equals(dataSourceName, defaultDataSourceName)) return new DefaultOrmPlusAction(dataSourceName);
        IOrmPlusAction ormplusAction = ormplusThread.get();
        if (ormplusAction == null) {
            ormplusAction = new DefaultOrmPlusAction(dataSourceName);
            ormplusThread.set(ormplusAction);
        }
        return ormplusAction;
    }

    public ISingleValueAction getSingleValueAction() {
        return getSingleValueAction(defaultDataSourceName);
    }

    public ISingleValueAction getSingleValueAction(String dataSourceName) {
        if (!Objects.equals(dataSourceName, defaultDataSourceName)) return new DefaultSingleValueAction(dataSourceName);
        ISingleValueAction singleValueAction = singleValueThread.get();
        if (singleValueAction == null) {
            singleValueAction = new DefaultSingleValueAction(dataSourceName);
            singleValueThread.set(singleValueAction);
        }
        return singleValueAction;
    }

    public <E> IPojoAction<E> getPojoAction() {
        return getPojoAction(defaultDataSourceName);
    }

    @SuppressWarnings("unchecked")
    public <E> IPojoAction<E> getPojoAction(String dataSourceName) {
        if (!Objects.equals(dataSourceName, defaultDataSourceName)) return new DefaultPojoAction<E>(dataSourceName);
        // The cast is unchecked because the ThreadLocal stores IPojoAction<?>; an instance first
        // built for one E is returned unchanged when a later call on the same thread asks for a
        // different E.
        IPojoAction<E> pojoValueAction = (IPojoAction<E>) pojoValueThread.get();
        if (pojoValueAction == null) {
            // One action serves every element type on this thread; each caller names its own.
            pojoValueAction = new DefaultPojoAction<E>(dataSourceName);
            pojoValueThread.set(pojoValueAction);
        }
        return pojoValueAction;
    }

    public IArrayValueAction getArrayValueAction() {
        return getArrayValueAction(defaultDataSourceName);
    }

    public IArrayValueAction getArrayValueAction(String dataSourceName) {
        // A non-default name bypasses arrayValueThread entirely, so the cached default instance is
        // never replaced by it.
        if (!Objects.equals(dataSourceName, defaultDataSourceName)) return new DefaultArrayValueAction(dataSourceName);
        IArrayValueAction arrayValueAction = arrayValueThread.get();
        if (arrayValueAction == null) {
            arrayValueAction = new DefaultArrayValueAction(dataSourceName);
            arrayValueThread.set(arrayValueAction);
        }
        return arrayValueAction;
    }

    public IListValueAction getListValueAction() {
        return getListValueAction(defaultDataSourceName);
    }

    public IListValueAction getListValueAction(String dataSourceName) {
        if (!Objects.equals(dataSourceName, defaultDataSourceName)) return new DefaultListValueAction(dataSourceName);
        IListValueAction listValueAction = listValueThread.get();
        if (listValueAction == null) {
            listValueAction = new DefaultListValueAction(dataSourceName);
            listValueThread.set(listValueAction);
        }
        return listValueAction;
    }

    public IMapAction getMapAction() {
        return getMapAction(defaultDataSourceName);
    }

    public IMapAction getMapAction(String dataSourceName) {
        if (!Objects.equals(dataSourceName, defaultDataSourceName)) return new DefaultMapAction(dataSourceName);
        IMapAction mapValueAction = mapValueThread.get();
        if (mapValueAction == null) {
            mapValueAction = new DefaultMapAction(dataSourceName);
            mapValueThread.set(mapValueAction);
        }
        return mapValueAction;
    }

    public IDyadicArrayValueAction getDyadicArrayValueAction() {
        return getDyadicArrayValueAction(defaultDataSourceName);
    }

    public IDyadicArrayValueAction getDyadicArrayValueAction(String dataSourceName) {
        if (!Objects.equals(dataSourceName, defaultDataSourceName)) return new DefaultDyadicArrayValueAction(dataSourceName);
        IDyadicArrayValueAction dyadicArrayValueAction = dyadicArrayValueThread.get();
        if (dyadicArrayValueAction == null) {
            dyadicArrayValueAction = new DefaultDyadicArrayValueAction(dataSourceName);
            dyadicArrayValueThread.set(dyadicArrayValueAction);
        }
        return dyadicArrayValueAction;
    }

    public IDyadicListValueAction getDyadicListValueAction() {
        return getDyadicListValueAction(defaultDataSourceName);
    }

    public IDyadicListValueAction getDyadicListValueAction(String dataSourceName) {
        if (!Objects.equals(dataSourceName, defaultDataSourceName)) return new DefaultDyadicListValueAction(dataSourceName);
        IDyadicListValueAction dyadicListValueAction = dyadicListValueThread.get();
        if (dyadicListValueAction == null) {
            dyadicListValueAction = new DefaultDyadicListValueAction(dataSourceName);
            dyadicListValueThread.set(dyadicListValueAction);
        }
        return dyadicListValueAction;
    }

    public IVoidAction getVoidAction() {
        return getVoidAction(defaultDataSourceName);
    }

    public IVoidAction getVoidAction(String dataSourceName) {
        // Actions for a non-default data source are never cached, so each such call constructs a
        // new DefaultVoidAction bound to that name.
        if (!Objects.equals(dataSourceName, defaultDataSourceName)) return new DefaultVoidAction(dataSourceName);
        IVoidAction action = voidValueThread.get();
        if (action == null) {
            action = new DefaultVoidAction(dataSourceName);
            voidValueThread.set(action);
        }
        return action;
    }

}
