package com.elvono.persistence2.sql;

import com.elvono.persistence2.connection.pool.parser.DataSourceConfigParser;
import com.elvono.persistence2.connection.pool.parser.DriverProperties;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Resets the database from the shipped SQL file, on the server that connection.xml names.
 */
public class TestDatabase {
	public static final String SQL_FILE = "005_platform/src/main/sql/platform.sql";

	public static void reset() throws Exception {
		run(new String(Files.readAllBytes(Paths.get(SQL_FILE)), "UTF-8"));
	}

	/** A connection to the server of the default data source, outside the pool. */
	private static Connection connect() throws Exception {
		DataSourceConfigParser parser = DataSourceConfigParser.getInstance().setRelativePath("connection.xml");
		parser.parse();
		DriverProperties dp = parser.getDataSources().get(0);
		return DriverManager.getConnection(dp.getUrl().replaceFirst("(//[^/]+/)[^?]*", "$1"), dp.getUser(), dp.getPwd());
	}

	/** The number the query gives, read in the database platform. */
	public static int count(String query) throws Exception {
		try (Connection conn = connect(); Statement st = conn.createStatement()) {
			st.execute("USE platform");
			ResultSet rs = st.executeQuery(query);
			rs.next();
			return rs.getInt(1);
		}
	}

	/** Runs statements that each end a line with ';' on the server of the default data source. */
	public static void run(String script) throws Exception {
		try (Connection conn = connect(); Statement st = conn.createStatement()) {
			for (String sql : script.split(";\\s*(\r?\n|$)")) {
				if (!sql.replaceAll("(?m)^(--|#).*$", "").trim().isEmpty())
					st.execute(sql);
			}
		}
	}
}
