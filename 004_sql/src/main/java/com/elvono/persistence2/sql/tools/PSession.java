/*
 * Groups ORM and named SQL actions into one transaction on a single connection. The constructor
 * takes the factory's default connection, falls back to the pool's default data source, turns
 * auto-commit off and fetches the three action handlers. Each chained call then runs one step on
 * that shared connection and returns the session. Step failures are held rather than thrown, so
 * the expected order is: construct, chain any steps, then call commit(), which commits or rolls
 * back and closes the connection in its finally block.
 */
package com.elvono.persistence2.sql.tools;

import com.elvono.log.Logger;
import com.elvono.persistence2.connection.exception.OperationsException;
import com.elvono.persistence2.connection.pool.MultiConnectionPool;
import com.elvono.persistence2.sql.PersistenceFactory;
import com.elvono.persistence2.sql.define.IOrmAction;
import com.elvono.persistence2.sql.define.IOrmPlusAction;
import com.elvono.persistence2.sql.define.IVoidAction;
import com.elvono.persistence2.sql.exception.ExecuteSQLException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

public class PSession {

	/**
	 * Held with auto-commit off for the whole session; every step shares it, and only commit()
	 * closes it.
	 */
	private Connection conn = null;

	private IOrmAction oAction = null;

	private IOrmPlusAction opAction = null;

	private IVoidAction voidAction = null;

	/** The first step that failed; commit() then stores nothing. */
	private ExecuteSQLException failure = null;

	/**
	 * Any failure, including finding no connection at all, is logged and rethrown as
	 * ExecuteSQLException with the original as its cause.
	 */
	public PSession() throws ExecuteSQLException {
		try {
			this.conn = PersistenceFactory.getInstance()
					.getDefaultConnection();
			if (this.conn == null) {
				this.conn = MultiConnectionPool.getInstance().getConnection(
						MultiConnectionPool.getInstance()
								.getDefaultDataSourceName());
			}
			if (this.conn == null) {
				throw new OperationsException(
						"PSession can not get default connection.");
			}
			// With auto-commit off, every later step stays pending until commit() or its rollback.
			this.conn.setAutoCommit(false);
			this.oAction = PersistenceFactory.getInstance().getOrmAction();
			this.opAction = PersistenceFactory.getInstance().getOrmPlusAction();
			this.voidAction = PersistenceFactory.getInstance().getVoidAction();
		} catch (Exception e) {
			Logger.getInstance().error("PSession has an error.", e);
			throw new ExecuteSQLException("PSession can not be opened.", e);
		}
	}

	/**
	 * A failed step or a failed commit is followed by a rollback and thrown. In every case the
	 * connection is switched back to auto-commit and closed, so this session cannot be used after
	 * commit().
	 */
	public void commit() throws ExecuteSQLException {
		try {
			// The kept step failure goes through the catch below, so it gets the same rollback and
			// becomes the cause of the thrown ExecuteSQLException.
			if (failure != null)
				throw failure;
			this.conn.commit();
		} catch (Exception e) {
			Logger.getInstance().error(
					"PSession has an error when connection is commited.", e);
			if (conn != null) {
				try {
					// A rollback failure is only logged; the error that led here is still the one
					// thrown.
					conn.rollback();
				} catch (SQLException e1) {
					Logger.getInstance().error(
							"PSession has an error when connection rollback.",
							e1);
					e1.printStackTrace();
				}
			}
			throw new ExecuteSQLException("PSession is not committed.", e);
		} finally {
			if (conn != null) {
				try {
					conn.setAutoCommit(true);
					conn.close();
				} catch (SQLException e2) {
					Logger.getInstance().error(
							"PSession has an error when connection close.", e2);
					e2.printStackTrace();
				}
			}
		}
	}

	/**
	 * For this method and the ones below, an ExecuteSQLException is logged and kept. The chain goes
	 * on, and commit() then rolls every step back and throws it.
	 */
	public PSession voidAction(String actionName, Object object) {
		try {
			this.voidAction.voidAction(actionName, object, this.conn);
		} catch (ExecuteSQLException e) {
			Logger.getInstance().error("PSession has an error when sys executes sql.", e);
			// Only the first failure is kept, and later ones are just logged. Exceptions other
			// than ExecuteSQLException are not caught here and reach the caller directly.
			if (failure == null) failure = e;
		}
		return this;
	}

	public PSession insert(Object object) {
		try {
			this.oAction.insert(object, this.conn);
		} catch (ExecuteSQLException e) {
			Logger.getInstance().error("PSession has an error when sys inserts object.", e);
			if (failure == null) failure = e;
		}
		return this;
	}

	public PSession update(Object object) {
		try {
			this.oAction.update(object, this.conn);
		} catch (ExecuteSQLException e) {
			Logger.getInstance().error("PSession has an error when sys updates object.", e);
			if (failure == null) failure = e;
		}
		return this;
	}

	public PSession delete(Object object) {
		try {
			this.oAction.delete(object, this.conn);
		} catch (ExecuteSQLException e) {
			Logger.getInstance().error("PSession has an error when sys updates object.", e);
			if (failure == null) failure = e;
		}
		return this;
	}

	public PSession doAction(String actionName, Object object) {
		try {
			this.opAction.doAction(actionName, object, this.conn);
		} catch (ExecuteSQLException e) {
			Logger.getInstance().error("PSession has an error when sys does action.", e);
			if (failure == null) failure = e;
		}
		return this;
	}

	public PSession doBatchAction(String actionName, List<Object> objects) {
		try {
			// The whole list goes to the batch handler in one call, so a failure is recorded once
			// for the batch, not once per element.
			this.opAction.doBatchAction(actionName, objects, this.conn);
		} catch (ExecuteSQLException e) {
			Logger.getInstance().error("PSession has an error when sys does batch action.", e);
			if (failure == null) failure = e;
		}
		return this;
	}
}
