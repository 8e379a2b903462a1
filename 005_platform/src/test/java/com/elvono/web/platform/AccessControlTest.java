/*
 * Checks the access filter over HTTP. Anonymous requests to pages and to /action go to the login
 * page, the administrator reaches admin pages and runs action codes, and a second user reaches
 * only the menus of that user's role and no action code. The clerk is set up once, before any test
 * in the class runs.
 */
package com.elvono.web.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.elvono.persistence2.sql.TestDatabase;

import org.junit.BeforeClass;
import org.junit.Test;

public class AccessControlTest extends WebTestSupport {

	/**
	 * A clerk (password clerk123) whose role 3 holds the System menu and a Reports page under it,
	 * a page that roya.xml does not keep for the administrator.
	 */
	@BeforeClass
	public static void clerk() throws Exception {
		// changeDatabase also reloads the ActionControler caches, so the new role and role-menu
		// rows take effect without a restart; menu 19 has pid 1, so it sits under menu 1.
		changeDatabase("INSERT INTO sys_user (id, login_name, login_key) VALUES (2, 'clerk', '"
				+ com.elvono.web.platform.sys.PlatformTools.md5("clerk123") + "');\n"
				+ "INSERT INTO sys_role (id, name) VALUES (3, 'Clerk');\n"
				+ "INSERT INTO sys_user_role (user_id, role_id) VALUES (2, 3);\n"
				+ "INSERT INTO sys_menu (id, pid, name, url) VALUES (19, 1, 'Reports', './reports.jsp');\n"
				+ "INSERT INTO sys_role_menu (role_id, menu_id) VALUES (3, 1), (3, 19);\n");
	}

	private static boolean toLogin(Browser b) {
		// Browser follows no redirects, so a refusal shows up as a 302 whose Location ends in
		// /login.jsp.
		return b.last.statusCode() == 302 && b.location().endsWith("/login.jsp");
	}

	@Test
	public void withoutLoginEveryPageAndActionGoesToLogin() throws Exception {
		Browser b = new Browser();
		b.get("/bindex.jsp");
		assertTrue(toLogin(b));
		b.get("/sys/roles.jsp");
		assertTrue(toLogin(b));
		b.action("r04");
		assertTrue(toLogin(b));
	}

	@Test
	public void adminOpensAdminPagesAndRunsActionCodes() throws Exception {
		Browser b = admin();
		b.get("/sys/functions.jsp");
		assertFalse(toLogin(b));
		b.action("r01", "name", "Auditor");
		assertFalse(toLogin(b));
	}

	@Test
	public void otherRolesOpenOnlyTheirMenusPagesAndNoActionCode() throws Exception {
		Browser b = new Browser();
		b.login("clerk", "clerk123");
		// No such page is shipped: the filter lets the clerk through to a 404.
		assertEquals(404, b.get("/reports.jsp").statusCode());
		b.get("/sys/roles.jsp");
		assertTrue(toLogin(b));
		// Logs in again so that the action is tried on a fresh login rather than right after the
		// earlier refusal.
		b.login("clerk", "clerk123");
		b.action("r01", "name", "Intruder");
		assertTrue(toLogin(b));
		// No Intruder role exists afterwards, so the refusal happened before the action code ran.
		assertEquals(0, TestDatabase.count("select count(*) from sys_role where name = 'Intruder'"));
	}

	@Test
	public void backIndexShowsEachUsersMenus() throws Exception {
		String adminMenu = admin().get("/bindex.jsp").body();
		Browser clerk = new Browser();
		clerk.login("clerk", "clerk123");
		String clerkMenu = clerk.get("/bindex.jsp").body();
		assertTrue(adminMenu.contains("href=\"./safe/blacklist.jsp\">IP blacklist</a>"));
		assertTrue(clerkMenu.contains("href=\"./reports.jsp\">Reports</a>"));
		assertFalse(clerkMenu.contains("Roles"));
		assertFalse(clerkMenu.contains("Safe"));
		assertNotEquals(adminMenu, clerkMenu);
		assertEquals(200, clerk.last.statusCode());
	}
}
