/*
 * Drives the access statistics end to end. The administrator opens the recording switch on the
 * settings page, then new sessions visit the login page, and the test reads the access_info rows
 * to check how each visit's user agent and Referer were classified. It then checks the leave
 * beacon that pages embed, the source, target, visitor and detail reports, and that closing the
 * switch stops recording.
 */
package com.elvono.web.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elvono.persistence2.sql.TestDatabase;
import com.elvono.web.platform.access.AccessStatistics;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.AfterClass;
import org.junit.Test;

public class AccessStatisticsTest extends WebTestSupport {
	private static final String FIREFOX = "Mozilla/5.0 (X11; Linux x86_64; rv:120.0) Gecko/20100101 Firefox/120.0";
	private static final String PHONE = "Mozilla/5.0 (Linux; Android 14) Mobile Chrome/120.0";

	@AfterClass
	public static void removeSettings() {
		// Deletes the file at AccessStatistics.getSetURI() once the class has finished, so
		// settings written during these tests do not outlast them.
		new File(AccessStatistics.getSetURI()).delete();
	}

	/** A visit to the login page from a new session with the given user agent and Referer. */
	private static void visit(String agent, String referer) throws Exception {
		// A fresh HttpClient with no cookie handler on every call is what gives each visit a new
		// session.
		HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(base + "/login.jsp")).header("User-Agent", agent);
		if (referer != null)
			b.header("Referer", referer);
		HttpClient.newHttpClient().send(b.build(), HttpResponse.BodyHandlers.ofString());
	}

	private static int visits() throws Exception {
		return TestDatabase.count("select count(*) from access_info");
	}

	@Test
	public void visitsAreRecordedWhileTheSwitchIsOpenAndAnalysed() throws Exception {
		Browser admin = admin();
		// The os, browser, mobile and search_engine lists are the names that visits are matched
		// against; the next line reads the saved os list back from the form.
		admin.post("/access/setting.jsp", "/access/setting.jsp", "swithValue", "open", "resource", "jsp", "os", "Windows,Linux",
				"browser", "Firefox,Chrome", "mobile", "Mobile", "search_engine", "google,bing");
		assertTrue(admin.get("/access/setting.jsp").body().contains("value=\"Windows,Linux\""));
		assertFalse(admin.get("/access/source.jsp?dt=0").body().contains("null"));
		int before = visits();
		visit(FIREFOX, "https://www.google.com/search?q=elvono");
		visit(PHONE, null);
		visit(FIREFOX, "https://partner.example.org/links.html");
		assertEquals(before + 3, visits());
		// The Google Referer gives source_type 2 and search_engine google, and the "X11; Linux"
		// agent gives os Linux, browser Firefox and mobile 0.
		assertEquals(1, TestDatabase.count("select count(*) from access_info where source_type = 2 and search_engine = 'google' and os = 'Linux' and browser = 'Firefox' and mobile = 0"));
		// With no Referer, the phone visit is source_type 1; its agent contains Mobile and Chrome,
		// so mobile is 1.
		assertEquals(1, TestDatabase.count("select count(*) from access_info where source_type = 1 and mobile = 1 and browser = 'Chrome' and new_visitor = 1"));
		assertEquals(1, TestDatabase.count("select count(*) from access_info where source_type = 0 and source_domain = 'partner.example.org'"));

		// count returns the query's single value, which here is the id of the one mobile row.
		int phone = TestDatabase.count("select id from access_info where mobile = 1");
		String login = new Browser().get("/login.jsp").body();
		// The page's beacon carries the id of the newest access_info row, which is the row this
		// fresh visit has just added.
		assertTrue(login.contains("sendBeacon(\"/LeaveServlet\", new URLSearchParams({id: \"" + TestDatabase.count("select max(id) from access_info") + "\"}))"));
		java.util.regex.Matcher leave = java.util.regex.Pattern.compile("\\{id: \"(\\d+)\"\\}").matcher(admin.get("/sys/roles.jsp").body());
		assertTrue(leave.find());
		assertEquals(TestDatabase.count("select max(id) from access_info"), Integer.parseInt(leave.group(1)));
		for (String index : new String[] {"/bindex.jsp", "/bwelcome.jsp"})
			assertTrue(index, admin.get(index).body().contains("{id: \"" + TestDatabase.count("select max(id) from access_info") + "\"}"));
		// Sent from a new browser with no Referer; afterwards the row's ltime must be at least its
		// vtime.
		new Browser().post("/LeaveServlet", null, "id", leave.group(1));
		assertEquals(1, TestDatabase.count("select count(*) from access_info where id = " + leave.group(1) + " and ltime >= vtime"));

		String source = admin.get("/access/source.jsp?dt=0").body();
		assertTrue(source.contains("partner.example.org"));
		assertTrue(source.contains("<td>google</td>"));
		int directs = TestDatabase.count("select count(*) from access_info where source_type = 1");
		assertTrue(source.contains(">Direct&nbsp;visits</td><td>" + directs + "</td>"));
		assertFalse(source.contains("null"));
		assertTrue(admin.get("/access/source.jsp?dt=7").body().contains("<th>Search engines</th>"));
		String target = admin.get("/access/target.jsp?dt=0&resname=jsp").body();
		assertTrue(target.matches("(?s).*/login.jsp</td><td>\\d+</td>.*"));
		String visitor = admin.get("/access/visitor.jsp?dt=-1").body();
		assertFalse(visitor.contains("Firefox"));
		visitor = admin.get("/access/visitor.jsp?dt=0").body();
		assertTrue(visitor.contains("name:&apos;Firefox&apos;"));
		assertTrue(visitor.contains("name:&apos;Linux&apos;"));

		String detail = admin.get("/access/detail.jsp?browser=Chrome&mobile=1").body();
		assertTrue(detail.contains("<td>" + phone + "</td>"));
		// split with a limit of -1 keeps trailing empty pieces, so the number of pieces minus one
		// is the exact count of Chrome cells, which must be one.
		assertEquals(1, detail.split("<td>Chrome</td>", -1).length - 1);
		assertTrue(admin.get("/access/detail.jsp?search_engine=google").body().contains("Search&nbsp;engine(google)"));

		admin.post("/access/setting.jsp", "/access/setting.jsp", "swithValue", "close", "resource", "jsp");
		int closed = visits();
		visit(FIREFOX, null);
		assertEquals(closed, visits());
	}
}
