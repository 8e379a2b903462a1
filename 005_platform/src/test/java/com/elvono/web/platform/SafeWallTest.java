/*
 * Tests the IP, word and redirect rules through admin action codes. Each rule is created either
 * stopped or started, then started, stopped and deleted, and requests are checked after each step.
 * The last test changes the settings that decide when login asks for the verification code.
 */
package com.elvono.web.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elvono.persistence2.sql.TestDatabase;

import org.junit.Test;

public class SafeWallTest extends WebTestSupport {

	private static String id(String table, String where) throws Exception {
		return String.valueOf(TestDatabase.count("select max(id) from " + table + " where " + where));
	}

	private static Browser from(String address) {
		Browser b = new Browser();
		// Sent as X-Forwarded-For, which the test server takes as the client's address.
		b.address = address;
		return b;
	}

	@Test
	public void startedBlackIPsAreRefusedUnlessStartedWhiteIPsLetThemThrough() throws Exception {
		Browser admin = admin();
		// Both entries are added with status 0, so neither refuses anyone yet.
		admin.action("blackip02", "ip", "127.0.0.2*", "status", "0");
		admin.action("blackip02", "ip", "127.0.0.9", "status", "0");
		assertTrue(admin.location().endsWith("/safe/blacklist.jsp"));
		// An empty ip is rejected, and no row is added.
		admin.action("blackip02", "ip", "", "status", "1");
		assertEquals(0, TestDatabase.count("select count(*) from safe_black_ip where ip = ''"));
		String list = admin.get("/safe/blacklist.jsp?keyword=0.2").body();
		assertTrue(list.contains("127.0.0.2*"));
		assertFalse(list.contains("127.0.0.9"));
		String black = id("safe_black_ip", "ip = '127.0.0.2*'");
		assertEquals(200, from("127.0.0.2").get("/login.jsp").statusCode());
		admin.action("blackip04", "blackips", black);
		assertEquals(403, from("127.0.0.2").get("/login.jsp").statusCode());
		assertEquals(403, from("127.0.0.20").get("/login.jsp").statusCode());
		assertEquals(200, admin.get("/safe/blacklist.jsp").statusCode());

		admin.action("whiteip02", "ip", "127.0.0.20", "status", "1");
		assertTrue(admin.get("/safe/whitelist.jsp").body().contains("127.0.0.20"));
		assertEquals(200, from("127.0.0.20").get("/login.jsp").statusCode());
		assertEquals(403, from("127.0.0.2").get("/login.jsp").statusCode());
		admin.action("whiteip05", "whiteips", id("safe_white_ip", "ip = '127.0.0.20'"));
		assertEquals(403, from("127.0.0.20").get("/login.jsp").statusCode());

		// blackip05 stops the black rule; after it is started again, blackip03 deletes it, and a
		// deleted rule refuses nobody.
		admin.action("blackip05", "blackips", black);
		assertEquals(200, from("127.0.0.2").get("/login.jsp").statusCode());
		admin.action("blackip04", "blackips", black);
		admin.action("blackip03", "blackips", black);
		assertEquals(0, TestDatabase.count("select count(*) from safe_black_ip where id = " + black));
		assertEquals(200, from("127.0.0.2").get("/login.jsp").statusCode());
	}

	@Test
	public void aStartedWordIsRefusedInAnyParameter() throws Exception {
		Browser admin = admin();
		admin.action("blackword02", "word", "casino", "status", "1");
		// The word is caught inside a POST value (casino_king) and in a query string alike.
		assertEquals(403, new Browser().post("/loginAction", "/login.jsp", "login_name", "casino_king", "login_key", "x").statusCode());
		assertEquals(403, new Browser().get("/login.jsp?q=online+casino").statusCode());
		assertTrue(admin.get("/safe/wordblacklist.jsp?keyword=cas").body().contains("casino"));
		admin.action("blackword05", "blackwords", id("safe_black_word", "word = 'casino'"));
		assertEquals(200, new Browser().get("/login.jsp?q=online+casino").statusCode());
		admin.action("blackword04", "blackwords", id("safe_black_word", "word = 'casino'"));
		// Once started again, the word refuses even the administrator's action, matching Casino
		// whatever its case.
		assertEquals(403, admin.action("r01", "name", "Casino fans").statusCode());
		admin.action("blackword03", "blackwords", id("safe_black_word", "word = 'casino'"));
		assertEquals(0, TestDatabase.count("select count(*) from safe_black_word"));

		admin.action("blackword02", "word", "c++", "status", "1");
		// c++ is matched as plain text: the keyword abc gets through, even though a regular
		// expression c++ would match its c.
		assertEquals(200, admin.get("/sys/roles.jsp?keyword=abc").statusCode());
		assertEquals(403, admin.action("r01", "name", "I like C++").statusCode());
		admin.action("blackword03", "blackwords", id("safe_black_word", "word = 'c++'"));
		assertEquals(0, TestDatabase.count("select count(*) from safe_black_word"));

		admin.action("blackword02", "word", "win*prize", "status", "1");
		// * stands for any run of characters, whether empty (winprize) or digits and a dot in
		// another case (WIN12.5prize), yet win_prize gets through.
		assertEquals(403, admin.get("/sys/roles.jsp?keyword=winprize").statusCode());
		assertEquals(403, admin.get("/sys/roles.jsp?keyword=WIN12.5prize").statusCode());
		assertEquals(200, admin.get("/sys/roles.jsp?keyword=win_prize").statusCode());
		admin.action("blackword03", "blackwords", id("safe_black_word", "word = 'win*prize'"));
	}

	@Test
	public void aStartedRedirectSendsItsSourceToItsTarget() throws Exception {
		Browser admin = admin();
		Browser visitor = new Browser();
		admin.action("redirect02", "source_url", "/old.jsp", "target_url", "/bwelcome.jsp", "status", "0");
		String r = id("safe_redirect", "source_url = '/old.jsp'");
		visitor.get("/old.jsp");
		// Status 0 leaves the redirect off, so the anonymous visitor is sent to the login page
		// instead.
		assertTrue(visitor.location().endsWith("/login.jsp"));
		admin.action("redirect05", "redirects", r);
		visitor.get("/old.jsp");
		assertTrue(visitor.location().endsWith("/bwelcome.jsp"));
		Browser user = new Browser();
		user.login("admin", "admin123");
		// Login still lands on bindex, so the redirect affects only its own source.
		assertTrue(user.location().endsWith("/bindex.jsp"));
		// redirect03 edits the row by id, changing its target and starting it; redirect06 later
		// stops it, and redirect04 deletes it.
		admin.action("redirect03", "id", r, "source_url", "/old.jsp", "target_url", "/bindex.jsp", "status", "1");
		visitor.get("/old.jsp");
		assertTrue(visitor.location().endsWith("/bindex.jsp"));
		assertTrue(admin.get("/safe/redirectlist.jsp?keyword=old").body().contains("/bindex.jsp"));
		admin.action("redirect06", "redirects", r);
		visitor.get("/old.jsp");
		assertTrue(visitor.location().endsWith("/login.jsp"));
		admin.action("redirect04", "redirects", r);
		assertEquals(0, TestDatabase.count("select count(*) from safe_redirect"));
	}

	@Test
	public void codeSettingsDecideWhenLoginAsksForTheCode() throws Exception {
		Browser admin = admin();
		assertTrue(admin.get("/safe/code.jsp").body().contains("name=\"max_failed_login\" value=\"3\""));
		// status 1 turns the code on after 1 failed login, and level 5 gives a 5-character code.
		admin.action("code01", "status", "1", "max_failed_login", "1", "level", "5");
		assertEquals("The verification code settings are saved.", admin.cookie("message"));
		assertTrue(admin.get("/safe/code.jsp").body().contains("name=\"max_failed_login\" value=\"1\""));
		Browser b = new Browser();
		b.login("admin", "wrong");
		assertTrue(b.get("/login.jsp").body().contains("name=\"code\""));
		b.get("/code.jsp");
		assertEquals(5, ((String) b.session().getAttribute(com.elvono.web.platform.safe.SafeWall.ATTR_CODE)).length());

		// status 0 turns the code off: the field disappears and the right password alone logs in,
		// despite the failure already on record.
		admin.action("code01", "status", "0", "max_failed_login", "1", "level", "5");
		assertFalse(b.get("/login.jsp").body().contains("name=\"code\""));
		b.login("admin", "admin123");
		assertTrue(b.location().endsWith("/bindex.jsp"));
	}
}
