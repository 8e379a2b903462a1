/*
 * Drives the system pages of the running webapp as the seeded administrator and checks each effect
 * twice: in the HTML or cookies it returns, and with SQL on the database. Each step posts an
 * action code through Browser.action, reads the new row's id back with id(), and uses that id in
 * later posts and page requests. The database is reset once per class, not per test, so ids are
 * looked up by name rather than assumed.
 */
package com.elvono.web.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elvono.persistence2.sql.TestDatabase;

import org.junit.Test;

public class SystemPagesTest extends WebTestSupport {

	private static int id(String table, String where) throws Exception {
		// Reuses count to read the single number that max(id) returns, which is the newest
		// matching row; table and where are pasted into the SQL, so callers pass only literals.
		return TestDatabase.count("select max(id) from " + table + " where " + where);
	}

	@Test
	public void rolesAreAddedEditedListedViewedAndDeleted() throws Exception {
		Browser b = admin();
		b.action("r01", "name", "Editor");
		assertTrue(b.location().endsWith("/sys/roles.jsp"));
		b.action("r01", "name", "Viewer");
		// An empty name must be refused: no role with an empty name may appear.
		b.action("r01", "name", "");
		assertEquals(0, TestDatabase.count("select count(*) from sys_role where name = ''"));
		int editor = id("sys_role", "name = 'Editor'");
		b.action("r02", "id", String.valueOf(editor), "name", "ChiefEditor");
		// Renaming to an empty name must leave ChiefEditor in place, as the list below shows.
		b.action("r02", "id", String.valueOf(editor), "name", "");
		// The lower-case keyword must still find ChiefEditor, and must filter Viewer out.
		String list = b.get("/sys/roles.jsp?keyword=editor").body();
		assertTrue(list.contains("ChiefEditor"));
		assertFalse(list.contains("Viewer"));
		for (int i = 0; i < 10; i++)
			b.action("r01", "name", "Extra" + i);
		// With ten more roles the list runs past one page, and the last one added must show on
		// page 2.
		assertTrue(b.get("/sys/roles.jsp?p=2").body().contains("Extra9"));
		assertTrue(b.get("/sys/roles.jsp?id=" + editor).body().contains("value=\"ChiefEditor\""));
		// Role 2 comes from the seeded data, not from this test.
		assertTrue(b.get("/sys/roles.jsp?id=2").body().contains("value=\"Back office\""));
		// The id field is sent twice, so one post deletes both roles.
		b.action("r03", "id", String.valueOf(editor), "id", String.valueOf(id("sys_role", "name = 'Viewer'")));
		assertEquals(0, TestDatabase.count("select count(*) from sys_role where name in ('ChiefEditor', 'Viewer')"));
		// Role 2 holds menus and the administrator: it stays, and the page says why.
		b.action("r03", "id", "2");
		assertEquals(1, TestDatabase.count("select count(*) from sys_role where id = 2"));
		// The refusal comes back as a URL-encoded cookie, and cookie() decodes it.
		assertEquals("Can not delete because there are relations exist.", b.cookie("message"));
		// The page escapes each space in the message as &nbsp;.
		assertTrue(b.get("/sys/roles.jsp").body().contains("Can&nbsp;not&nbsp;delete"));
	}

	@Test
	public void aFunctionAddedIsLiveAtOnceAndOneOnAMenuStays() throws Exception {
		Browser b = admin();
		// Registers a new code, r91, bound to the role class's add method, and the next post uses
		// it with no restart.
		b.action("f01", "name", "Add role (second code)", "parameter_name", "r91", "interface_name", "com.elvono.web.platform.sys.role.IRole",
				"class_name", "com.elvono.web.platform.sys.role.RoleAction", "method_name", "add", "page_url", "sys/roles.jsp");
		assertTrue(b.location().endsWith("/sys/functions.jsp"));
		b.action("r91", "name", "MadeByR91");
		assertEquals(1, TestDatabase.count("select count(*) from sys_role where name = 'MadeByR91'"));
		int f = id("sys_function", "parameter_name = 'r91'");
		b.action("f02", "id", String.valueOf(f), "name", "SecondAdd", "parameter_name", "r91", "interface_name", "com.elvono.web.platform.sys.role.IRole",
				"class_name", "com.elvono.web.platform.sys.role.RoleAction", "method_name", "add", "page_url", "sys/roles.jsp");
		assertTrue(b.get("/sys/functions.jsp?condition=Second").body().contains("SecondAdd"));
		assertTrue(b.get("/sys/functions.jsp?id=" + f).body().contains("value=\"SecondAdd\""));
		// Links function f to target 2 with rs12; while that link exists, f03 must leave the row.
		b.action("rs12", "fromid", String.valueOf(f), "targetid", "2");
		b.action("f03", "id", String.valueOf(f));
		assertEquals(1, TestDatabase.count("select count(*) from sys_function where id = " + f));
		// An empty targetid clears the link, so the same f03 now deletes.
		b.action("rs12", "fromid", String.valueOf(f), "targetid", "");
		b.action("f03", "id", String.valueOf(f));
		assertEquals(0, TestDatabase.count("select count(*) from sys_function where id = " + f));
	}

	@Test
	public void menusFormATreeAndAMenuWithChildrenStays() throws Exception {
		Browser b = admin();
		// A pid of 0 makes a top-level menu; the two that follow hang under it.
		b.action("m01", "name", "Reports", "pid", "0", "url", "");
		int top = id("sys_menu", "name = 'Reports'");
		b.action("m01", "name", "Daily", "pid", String.valueOf(top), "url", "./daily.jsp");
		b.action("m01", "name", "Monthly", "pid", String.valueOf(top), "url", "./monthly.jsp");
		int daily = id("sys_menu", "name = 'Daily'");
		b.action("m02", "id", String.valueOf(daily), "name", "DailySales", "pid", String.valueOf(top), "url", "./daily.jsp");
		String list = b.get("/sys/menus.jsp").body();
		// Tree order: the parent comes first, then its children. Matching "Monthly</td>" finds the
		// table cell rather than any other text.
		assertTrue(list.indexOf(">Reports<") < list.indexOf("DailySales"));
		assertTrue(list.indexOf("DailySales") < list.indexOf("Monthly</td>"));
		assertTrue(b.get("/sys/menus.jsp?id=" + daily).body().contains("value=\"DailySales\""));
		// A menu that still has children is kept; a leaf is deleted.
		b.action("m03", "id", String.valueOf(top));
		assertEquals(1, TestDatabase.count("select count(*) from sys_menu where id = " + top));
		b.action("m03", "id", String.valueOf(daily));
		assertEquals(0, TestDatabase.count("select count(*) from sys_menu where id = " + daily));
	}

	@Test
	public void rightsGivenToAUserShowAndOpenTheirMenus() throws Exception {
		// Inserts sam straight into the table with id 3, storing the password as the same md5
		// digest the login compares against.
		TestDatabase.run("USE platform;\nINSERT INTO sys_user (id, login_name, login_key) VALUES (3, 'sam', '"
				+ com.elvono.web.platform.sys.PlatformTools.md5("sam12345") + "');\n");
		Browser b = admin();
		b.action("r01", "name", "Sales");
		int role = id("sys_role", "name = 'Sales'");
		b.action("m01", "name", "Sales", "pid", "0", "url", "");
		int top = id("sys_menu", "name = 'Sales'");
		b.action("m01", "name", "Orders", "pid", String.valueOf(top), "url", "./orders.jsp");
		int orders = id("sys_menu", "name = 'Orders'");
		b.action("m01", "name", "Say \"hi\"", "pid", String.valueOf(top), "url", "./hi.jsp");
		// A name with quotes and a space must come back escaped, as &quot; and &nbsp;.
		assertTrue(b.get("/sys/rightset.jsp?a=rs03&id=" + role + "&name=Sales").body().contains("Say&nbsp;&quot;hi&quot;</label>"));
		assertTrue(b.get("/sys/rightset.jsp?a=rs01&id=3&name=sam").body().contains("value=\"" + role + "\">"));
		// rs07 gives user 3 the role and then redirects to the user detail list.
		b.action("rs07", "fromid", "3", "targetid", String.valueOf(role));
		assertTrue(b.location().endsWith("/sys/users_detail.jsp"));
		// rs09 grants the Orders menu to the role, and the rights page then shows its box checked.
		b.action("rs09", "fromid", String.valueOf(role), "targetid", String.valueOf(orders));
		assertTrue(b.get("/sys/rightset.jsp?a=rs03&id=" + role + "&name=Sales").body().contains("value=\"" + orders + "\" checked"));
		Browser sam = new Browser();
		sam.login("sam", "sam12345");
		String menu = sam.get("/bindex.jsp").body();
		assertTrue(menu.contains("href=\"./orders.jsp\">Orders</a>"));
		assertFalse(menu.contains("Roles"));
		// The menu carries only a URL; no page stands behind it, so the request gets 404.
		assertEquals(404, sam.get("/orders.jsp").statusCode());
		sam.get("/sys/roles.jsp");
		// sam holds no right to the roles page and is redirected. get also sets last, so the
		// status can be read from there.
		assertEquals(302, sam.last.statusCode());
	}

	@Test
	public void userDetailsAreListedViewedAndSaved() throws Exception {
		Browser b = admin();
		// The birthday is sent as text and must come back in the same "yyyy-MM-dd HH:mm" form on
		// the view page.
		b.action("ud01", "id", "1", "nick_name", "Boss", "email", "boss@example.com", "cell_phone_number", "13900000000",
				"age", "40", "string_birthday", "1986-05-04 15:30");
		assertTrue(b.location().endsWith("/sys/users_detail.jsp"));
		assertTrue(b.get("/sys/users_detail.jsp?keyword=boss").body().contains("boss@example.com"));
		assertFalse(b.get("/sys/users_detail.jsp?keyword=nobody").body().contains("boss@example.com"));
		String view = b.get("/sys/users_detail.jsp?id=1").body();
		assertTrue(view.contains("value=\"Boss\""));
		assertTrue(view.contains("value=\"1986-05-04 15:30\""));
	}

	@Test
	public void databasePageAndFullBackup() throws Exception {
		Browser b = admin();
		String page = b.get("/sys/database.jsp").body();
		assertTrue(page.contains("Database platform"));
		assertTrue(page.contains("MariaDB"));
		assertTrue(page.contains("<h2>sys_menu</h2>"));
		assertTrue(page.contains("<td>login_name</td><td>VARCHAR</td><td>50</td><td>false</td><td>true</td>"));
		String backup = b.get("/sys/database.jsp?backup=1").body();
		int tables = TestDatabase.count("select count(*) from information_schema.tables where table_schema = 'platform'");
		// The split uses -1 so trailing empty pieces are kept; the piece count minus one is the
		// number of matches. For example, "xAyA" split on "A" gives x, y and "", and 3 − 1 = 2.
		assertEquals(tables, backup.split("create table if not exists ", -1).length - 1);
		int autoIncrement = TestDatabase.count("select count(*) from information_schema.columns where table_schema = 'platform' and extra like '%auto_increment%'");
		// The word must appear once per auto_increment column and nowhere else in the script.
		assertEquals(autoIncrement, backup.split("auto_increment", -1).length - 1);

		// The script is cut from between the pre tags and unescaped. &amp; is replaced last, so
		// "&amp;lt;" becomes "&lt;" and not "<".
		String script = backup.substring(backup.indexOf("<pre>") + 5, backup.indexOf("</pre>")).replace("&lt;", "<")
				.replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
		try {
			// The script is replayed into a scratch database by rewriting its USE line. The two
			// inserts with id 0 only get fresh ids if auto_increment was restored.
			TestDatabase.run("DROP DATABASE IF EXISTS platform_restored;\nCREATE DATABASE platform_restored;\n"
					+ script.replace("USE platform;", "USE platform_restored;")
					+ "\nINSERT INTO sys_role (id, name) VALUES (0, 'Editor');\nINSERT INTO sys_role (id, name) VALUES (0, 'Clerk');\n");
			assertEquals(TestDatabase.count("select count(*) from sys_role") + 2,
					TestDatabase.count("select count(*) from platform_restored.sys_role"));
			assertEquals(1, TestDatabase.count("select count(*) from platform_restored.sys_user where login_name = 'admin'"));
			int noIcon = TestDatabase.count("select count(*) from sys_menu where ico is null");
			// There must be at least one null icon, or the next check would prove nothing.
			assertTrue(noIcon > 0);
			assertEquals(noIcon, TestDatabase.count("select count(*) from platform_restored.sys_menu where ico is null"));
			// Each restored row must match one in the unqualified table on id, email and phone,
			// and the counts must be equal.
			assertEquals(TestDatabase.count("select count(*) from sys_user_detail"), TestDatabase.count("select count(*) from platform_restored.sys_user_detail r"
					+ " join sys_user_detail d on d.id = r.id and d.email = r.email and d.cell_phone_number = r.cell_phone_number"));
		} finally {
			// Dropped in finally, so a failed assertion does not leave the copy behind.
			TestDatabase.run("DROP DATABASE platform_restored;\n");
		}
	}
}
