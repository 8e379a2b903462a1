/*
 * Tests login over HTTP: signing in with any of three identifiers, getting a new session id at
 * login, failed logins that bring in the verification code, the remember-me cookies, and logout.
 */
package com.elvono.web.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elvono.web.platform.safe.SafeWall;
import com.elvono.web.platform.sys.PlatformTools;

import java.net.HttpCookie;
import java.net.URI;

import org.junit.Test;

public class LoginTest extends WebTestSupport {

	@Test
	public void logInByNameEmailOrCellPhone() throws Exception {
		// All three identify the seeded admin: its login name, its email and its cell phone
		// number.
		for (String name : new String[] { "admin", "admin@example.com", "13800000000" }) {
			Browser b = new Browser();
			b.get("/login.jsp");
			String before = b.cookie("JSESSIONID");
			assertNotNull(before);
			b.login(name, "admin123");
			assertTrue(b.location(), b.location().endsWith("/bindex.jsp"));
			// The session id must change at login, so the session from before the login is not the
			// one that ends up logged in.
			assertNotEquals(before, b.cookie("JSESSIONID"));
			assertTrue(b.get("/bindex.jsp").body().contains("Logged in as <strong>admin</strong>"));
		}
	}

	@Test
	public void wrongPasswordsCountUntilTheCodeIsAsked() throws Exception {
		Browser b = new Browser();
		b.login("admin", "wrong");
		assertTrue(b.location().endsWith("/login.jsp"));
		assertEquals("The user name or the password is wrong.", b.cookie("message"));
		// An unknown name is the second failure; two failures are not yet enough to ask for the
		// code.
		b.login("no such name!", "admin123");
		assertTrue(b.location().endsWith("/login.jsp"));
		assertFalse(b.get("/login.jsp").body().contains("name=\"code\""));
		b.login("admin", "wrong");
		// The seeded settings ask for the code after 3 failed logins.
		assertTrue(b.get("/login.jsp").body().contains("name=\"code\""));
		b.login("admin", "admin123");
		// After the third failure, even the right password is refused unless the code comes with
		// it.
		assertTrue(b.location().endsWith("/login.jsp"));
		assertEquals("The verification code is wrong.", b.cookie("message"));
		assertEquals(200, b.get("/code.jsp").statusCode());
		String code = (String) b.session().getAttribute(SafeWall.ATTR_CODE);
		// The code is read from the server-side session that code.jsp filled, and it is sent in
		// lower case, which the login accepts.
		b.login("admin", "admin123", "code", code.toLowerCase());
		assertTrue(b.location().endsWith("/bindex.jsp"));
		// A successful login clears the failure count.
		assertNull(b.session().getAttribute(SafeWall.ATTR_LOGIN_ERRORS));
	}

	/**
	 * Builds a browser that holds only the three remember-me cookies and no session; the path /
	 * makes every page receive them.
	 */
	private static Browser remembered(long time, String md5code) {
		Browser b = new Browser();
		String[] cookies = { "logintime", String.valueOf(time), "username", "admin", "md5code", md5code };
		for (int i = 0; i < cookies.length; i += 2) {
			HttpCookie c = new HttpCookie(cookies[i], cookies[i + 1]);
			c.setPath("/");
			b.cookies.getCookieStore().add(URI.create(base), c);
		}
		return b;
	}

	@Test
	public void rememberMeLogsAFreshSessionInAndLogOutForgetsIt() throws Exception {
		Browser b = new Browser();
		b.login("admin", "admin123", "remember_me", "1");
		Browser fresh = new Browser();
		// Copies every cookie except JSESSIONID, so the fresh browser has no session and can only
		// be logged in through remember-me.
		for (HttpCookie c : b.cookies.getCookieStore().getCookies()) {
			if (!"JSESSIONID".equals(c.getName()))
				fresh.cookies.getCookieStore().add(URI.create(base), c);
		}
		assertEquals(200, fresh.get("/bindex.jsp").statusCode());
		assertTrue(fresh.last.body().contains("<strong>admin</strong>"));

		// A login an hour old is still remembered; a code that does not match is forgotten.
		long hourAgo = System.currentTimeMillis() - 3600000L;
		// md5code is the md5 of the time, the name and md5(md5(password)), joined in that order.
		Browser old = remembered(hourAgo, PlatformTools.md5(hourAgo + "admin" + PlatformTools.md5(PlatformTools.md5("admin123"))));
		assertEquals(200, old.get("/bindex.jsp").statusCode());
		Browser forged = remembered(hourAgo, "0123456789abcdef");
		forged.get("/bindex.jsp");
		assertTrue(forged.location().endsWith("/login.jsp"));
		assertEquals(200, forged.get("/login.jsp").statusCode());

		fresh.get("/logoutAction");
		assertTrue(fresh.location().endsWith("/login.jsp"));
		// After logout, the remember-me cookies no longer log the fresh browser back in.
		assertEquals(302, fresh.get("/bindex.jsp").statusCode());
		assertTrue(fresh.location().endsWith("/login.jsp"));
	}
}
