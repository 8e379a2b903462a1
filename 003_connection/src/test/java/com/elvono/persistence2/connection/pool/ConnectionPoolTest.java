/*
 * Exercises the pool against the test database: connection.xml parses into a named data source and
 * a valid pool, closed connections are reused, an unknown data source name fails, and PoolContext
 * serves a working DataSource.
 */
package com.elvono.persistence2.connection.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elvono.persistence2.connection.exception.OperationsException;
import com.elvono.persistence2.connection.pool.parser.ConnectionPoolConfigParser;
import com.elvono.persistence2.connection.pool.parser.ConnectionPoolProperties;
import com.elvono.persistence2.connection.pool.parser.DataSourceConfigParser;
import com.elvono.persistence2.connection.pool.parser.DriverProperties;
import com.elvono.persistence2.sql.TestDatabase;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import javax.sql.DataSource;

import org.junit.BeforeClass;
import org.junit.Test;

public class ConnectionPoolTest {

	@BeforeClass
	public static void database() throws Exception {
		// Resets the test database once before any test runs.
		TestDatabase.reset();
	}

	@Test
	public void connectionXmlParsesIntoDataSourcesAndPools() throws Exception {
		DataSourceConfigParser dscp = DataSourceConfigParser.getInstance().setRelativePath("connection.xml");
		dscp.parse();
		// The first DataSource element of connection.xml is expected to be the one named elvono.
		DriverProperties dp = dscp.getDataSources().get(0);
		assertEquals("elvono", dp.getDataSourceName());
		assertTrue(dp.isValid());
		ConnectionPoolConfigParser.getInstance().setRelativePath("connection.xml").parse();
		ConnectionPoolProperties pool = ConnectionPoolConfigParser.getInstance().getConnectionPool(dp.getConnectionPoolName());
		assertTrue(pool.isValid());
		assertEquals("elvono", MultiConnectionPool.getInstance().getDefaultDataSourceName());
	}

	/**
	 * The timeout stops the test if getting a connection hangs.
	 */
	@Test(timeout = 60000)
	public void closedConnectionsGoBackSoThePoolDoesNotGrow() throws Exception {
		MultiConnectionPool pool = MultiConnectionPool.getInstance();
		int max = ConnectionPoolConfigParser.getInstance().getConnectionPool("elvonoPool").getMaxPoolSize();
		// An identity set counts distinct connection objects however the connection class defines
		// equals.
		Set<Connection> seen = Collections.newSetFromMap(new IdentityHashMap<Connection, Boolean>());
		// With a pool of 10, for example, 30 requests must reuse at most 10 connection objects,
		// which holds only if each close hands the connection back.
		for (int i = 0; i < 3 * max; i++) {
			Connection conn = pool.getConnection(pool.getDefaultDataSourceName());
			try (ResultSet rs = conn.createStatement().executeQuery("select 1")) {
				assertTrue(rs.next());
			}
			seen.add(conn);
			conn.close();
		}
		assertTrue(seen.size() <= max);
	}

	@Test(expected = OperationsException.class)
	public void anUnknownDataSourceIsRefused() throws Exception {
		MultiConnectionPool.getInstance().getConnection("no.such.source");
	}

	@Test
	public void poolContextGivesTheNamedDataSource() throws Exception {
		// Asks PoolContext for the data source by name.
		DataSource ds = PoolContext.getInstance().getDataSource("elvono");
		try (Connection conn = ds.getConnection(); ResultSet rs = conn.createStatement().executeQuery("select database()")) {
			assertTrue(rs.next());
			// The schema the elvono data source connects to is expected to be platform.
			assertEquals("platform", rs.getString(1));
		}
	}
}
