/*
 * Runs a configured query action and turns its result into one POJO or a list of POJOs. Each
 * operation has three overloads that lead into the four-argument form. The two-argument one takes
 * a connection from the shared pool for the default datasource, and the three-argument one adds
 * the instance's default prepared flag. The four-argument form looks up the Action by name, wraps
 * the input map in a MapInputTransform, and hands both transforms to the prepared or
 * plain-statement executor singleton. It then returns whatever the output transform collected,
 * cast to the caller's type.
 */
package com.elvono.persistence2.sql.custom;

import com.elvono.persistence2.config.bean.Action;
import com.elvono.persistence2.connection.exception.OperationsException;
import com.elvono.persistence2.connection.pool.MultiConnectionPool;
import com.elvono.persistence2.sql.ConfigLoader;
import com.elvono.persistence2.sql.basic.DefaultBaseAction;
import com.elvono.persistence2.sql.basic.DefaultBasicPreparedAction;
import com.elvono.persistence2.sql.basic.DefaultBasicStatementAction;
import com.elvono.persistence2.sql.basic.input.MapInputTransform;
import com.elvono.persistence2.sql.basic.output.PojoListOutputTransform;
import com.elvono.persistence2.sql.basic.output.PojoOutputTransform;
import com.elvono.persistence2.sql.define.IPojoAction;
import com.elvono.persistence2.sql.exception.ExecuteSQLException;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

/**
 * <p>Title: DefaultPojoAction.java</p>
 * <p>Description:操作数据库反馈pojo</p>
 *
 * @param <E> POJO类泛型
 */
public class DefaultPojoAction<E> extends DefaultBaseAction implements IPojoAction<E> {
    /**
     * Datasource name passed to the pool by the two-argument overloads; it is null when built by a
     * constructor without a name, and the pool alone decides what null means.
     */
    private String defaultDatasource = null;
    private MultiConnectionPool pool = null;
    /**
     * Executor singletons shared with other action instances; each call picks one by its
     * isPrepared argument, not at construction.
     */
    private DefaultBasicPreparedAction preparedAction = null;
    private DefaultBasicStatementAction statementAction = null;

    /**
     * Defaults to prepared statements and no datasource name.
     */
    public DefaultPojoAction() {
        this(true);
    }

    public DefaultPojoAction(boolean isPreparedStatement) {
        this(null, isPreparedStatement);
    }

    public DefaultPojoAction(String dataSourceName) {
        this(dataSourceName, true);
    }

    /**
     * The flag goes to the base class, whose isPreparedStatement field the three-argument
     * overloads read as their default.
     */
    public DefaultPojoAction(String dataSourceName, boolean isPreparedStatement) {
        super(isPreparedStatement);
        this.defaultDatasource = dataSourceName;
        this.pool = MultiConnectionPool.getInstance();

        this.preparedAction = DefaultBasicPreparedAction.getInstance();
        this.statementAction = DefaultBasicStatementAction.getInstance();
    }

    @Override
    public E pojoAction(String actionName, Map<String, Object> input) throws ExecuteSQLException {
        try {
            // Only a failure to obtain the connection is caught and rewrapped here; an
            // ExecuteSQLException from the inner call passes straight through.
            return this.pojoAction(actionName, input, this.pool.getConnection(this.defaultDatasource));
        } catch (OperationsException e) {
            throw new ExecuteSQLException(e);
        }
    }

    @Override
    public E pojoAction(String actionName, Map<String, Object> input, Connection conn) throws ExecuteSQLException {
        return this.pojoAction(actionName, input, conn, this.isPreparedStatement);
    }

    @Override
    public E pojoAction(String actionName, Map<String, Object> input, Connection conn, boolean isPrepared)
            throws ExecuteSQLException {

        // The same isPrepared value goes to the input transform and picks the executor below, so
        // both agree on the statement type.
        Action action = ConfigLoader.getInstance().getAction(actionName);
        MapInputTransform inputTransform = new MapInputTransform(input, isPrepared);
        PojoOutputTransform outTransform = new PojoOutputTransform(action);

        // The result is read from outTransform afterwards, not from queryAction, so the transform
        // must be the one passed here.
        if (isPrepared) {
            try {
                this.preparedAction.queryAction(action, conn, inputTransform, outTransform);
            } catch (Exception e) {
                // fillInStackTrace returns e itself after resetting its trace to this catch point,
                // and that is what becomes the cause.
                throw new ExecuteSQLException(e.getLocalizedMessage(), e.fillInStackTrace());
            }
        } else {
            try {
                this.statementAction.queryAction(action, conn, inputTransform, outTransform);
            } catch (Exception e) {
                throw new ExecuteSQLException(e.getLocalizedMessage(), e.fillInStackTrace());
            }

        }

        try {
            // Unchecked cast: with erasure nothing is checked here, so a POJO of the wrong type
            // fails with ClassCastException only where the caller uses it.
            return (E) outTransform.getObject();
        } catch (Exception e) {
            throw new ExecuteSQLException(e.getLocalizedMessage(), e.fillInStackTrace());
        }
    }

    @Override
    public List<E> pojoListAction(String actionName, Map<String, Object> input) throws ExecuteSQLException {
        try {
            // Same connection handling as the single-POJO overload: only pool errors are
            // rewrapped.
            return this.pojoListAction(actionName, input, this.pool.getConnection(this.defaultDatasource));
        } catch (OperationsException e) {
            throw new ExecuteSQLException(e);
        }
    }

    @Override
    public List<E> pojoListAction(String actionName, Map<String, Object> input, Connection conn)
            throws ExecuteSQLException {
        return this.pojoListAction(actionName, input, conn, this.isPreparedStatement);
    }

    @Override
    public List<E> pojoListAction(String actionName, Map<String, Object> input, Connection conn, boolean isPrepared)
            throws ExecuteSQLException {
        Action action = ConfigLoader.getInstance().getAction(actionName);
        MapInputTransform inputTransform = new MapInputTransform(input, isPrepared);
        // Differs from pojoAction only in this transform, whose getObject result is cast to
        // List<E>.
        PojoListOutputTransform outTransform = new PojoListOutputTransform(action);

        if (isPrepared) {
            try {
                this.preparedAction.queryAction(action, conn, inputTransform, outTransform);
            } catch (Exception e) {
                throw new ExecuteSQLException(e.getLocalizedMessage(), e.fillInStackTrace());
            }
        } else {
            try {
                this.statementAction.queryAction(action, conn, inputTransform, outTransform);
            } catch (Exception e) {
                throw new ExecuteSQLException(e.getLocalizedMessage(), e.fillInStackTrace());
            }
        }

        try {
            // Also unchecked: neither the list nor its elements are checked against E here.
            return (List<E>) outTransform.getObject();
        } catch (Exception e) {
            throw new ExecuteSQLException(e.getLocalizedMessage(), e.fillInStackTrace());
        }
    }
}
