package com.elvono.persistence2.sql;

import com.elvono.persistence2.connection.pool.parser.DataSourceConfigParser;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

/**
 * Resets the database from the shipped SQL file, on the server that connection.xml names.
 */
public class TestDatabase {
	public static final String SQL_FILE = "005_platform/src/main/sql/elvono.sql";

	public static void reset() throws Exception {
		run(new String(Files.readAllBytes(Paths.get(SQL_FILE)), "UTF-8"));
	}

	/** Runs statements that each end a line with ';' on the server of the default data source. */
	public static void run(String script) throws Exception {
		DataSourceConfigParser parser = DataSourceConfigParser.getInstance().setRelativePath("connection.xml");
		parser.parse();
		String url = parser.getDataSources().get(0).getUrl().replaceFirst("(//[^/]+/)[^?]*", "$1");
		try (Connection conn = DriverManager.getConnection(url, parser.getDataSources().get(0).getUser(),
				parser.getDataSources().get(0).getPwd()); Statement st = conn.createStatement()) {
			for (String sql : script.split(";\\s*(\r?\n|$)")) {
				if (!sql.replaceAll("(?m)^--.*$", "").trim().isEmpty())
					st.execute(sql);
			}
		}
	}
}
