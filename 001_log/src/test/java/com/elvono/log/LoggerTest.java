/*
 * Checks that one Logger routes records by level: a warn record lands in the day's warn file, an
 * info record stays out of the info file but reaches the console, and a debug record reaches
 * neither.
 */
package com.elvono.log;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;

public class LoggerTest {

	/**
	 * A missing file reads as an empty string, so the assertFalse on the info file passes whether
	 * or not that file exists.
	 */
	private static String read(Path p) throws Exception {
		return Files.exists(p) ? new String(Files.readAllBytes(p), "UTF-8") : "";
	}

	@Test
	public void recordsGoToTheDayFileAndTheConsoleByTheirLevels() throws Exception {
		Logger logger = Logger.getInstance();
		String folder = LogProperties.getInstance().getLogFolderPath();
		// The nanosecond stamp makes each message unique, so lines left in the same day files by
		// earlier runs cannot satisfy the checks.
		String stamp = String.valueOf(System.nanoTime());
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Standard output goes to an auto-flushing buffer to capture the console; the finally
		// block restores it even if a logger call throws.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			logger.warn("warned " + stamp, null);
			logger.info("informed " + stamp, null);
			logger.debug("debugged " + stamp, null);
			logger.login("logged in " + stamp);
		} finally {
			System.setOut(out);
		}
		// The shipped settings: minLevel2File warn, debug mode with minLevel2Print info.
		assertTrue(read(Paths.get(folder, "warn_" + logger.date() + ".log")).contains("warned " + stamp));
		assertFalse(read(Paths.get(folder, "info_" + logger.date() + ".log")).contains("informed " + stamp));
		// A combined type takes the rank of its last part: login is above warn.
		assertTrue(read(Paths.get(folder, "info:login_" + logger.date() + ".log")).contains("logged in " + stamp));
		String console = printed.toString("UTF-8");
		assertTrue(console.contains("warned " + stamp));
		assertTrue(console.contains("informed " + stamp));
		assertFalse(console.contains("debugged " + stamp));
	}
}
