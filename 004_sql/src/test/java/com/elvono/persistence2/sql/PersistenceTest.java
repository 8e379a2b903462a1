/*
 * Runs the persistence layer against the persistence_book table in the platform database. The ORM,
 * named actions, batches and PSession each write and read books. Input rules must refuse bad
 * values before any row is written, and failures must free their connections. The table is created
 * once per class, emptied before each test and dropped at the end.
 */
package com.elvono.persistence2.sql;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elvono.persistence2.config.CommonTools;
import com.elvono.persistence2.config.bean.Action;
import com.elvono.persistence2.config.bean.InputMapping;
import com.elvono.persistence2.sql.define.IOrmAction;
import com.elvono.persistence2.sql.define.IPojoAction;
import com.elvono.persistence2.sql.define.IVoidAction;
import com.elvono.persistence2.sql.exception.ExecuteSQLException;
import com.elvono.persistence2.sql.tools.PSession;

import java.sql.Connection;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class PersistenceTest {
	private final PersistenceFactory factory = PersistenceFactory.getInstance();

	@BeforeClass
	public static void database() throws Exception {
		TestDatabase.reset();
		// The title column takes at most 40 characters, which the failure tests rely on.
		TestDatabase.run("USE platform;\nDROP TABLE IF EXISTS persistence_book;\n"
				+ "CREATE TABLE persistence_book (id INT AUTO_INCREMENT PRIMARY KEY, title VARCHAR(40), price INT);\n");
	}

	@AfterClass
	public static void dropTable() throws Exception {
		TestDatabase.run("USE platform;\nDROP TABLE persistence_book;\n");
	}

	@Before
	public void table() throws Exception {
		// DELETE keeps the AUTO_INCREMENT counter, so ids keep growing across tests; the checks
		// compare ids only with each other.
		TestDatabase.run("USE platform;\nDELETE FROM persistence_book;\n");
	}

	/**
	 * Takes keys and values in turn, so map() is empty and an odd count overruns the array.
	 */
	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new HashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	/**
	 * book.find with no #condition returns every row.
	 */
	private List<Book> books() throws ExecuteSQLException {
		IPojoAction<Book> pojo = factory.getPojoAction();
		return pojo.pojoListAction("book.find", map());
	}

	@Test
	public void ormInsertUpdateDeleteAndQuery() throws Exception {
		IOrmAction orm = factory.getOrmAction();
		Book a = (Book) orm.insert(new Book("Alpha", 10));
		Book b = (Book) orm.insert(new Book("Beta", 20));
		Book c = (Book) orm.insert(new Book("Gamma", 30));
		// Consecutive inserts get consecutive ids, for example 7 then 8.
		assertTrue(a.getId() > 0 && b.getId() == a.getId() + 1);
		a.setPrice(15);
		orm.update(a);
		orm.delete(c);
		// Ordered by id, so row 0 is a with its updated price 15.
		List<?> rows = orm.query("select id, title, price from persistence_book order by id", Book.class);
		assertEquals(2, rows.size());
		assertEquals(15, ((Book) rows.get(0)).getPrice());
		orm.batchDelete(Arrays.asList(a, b));
		assertTrue(orm.query("select id, title, price from persistence_book", Book.class).isEmpty());
		// Written as a statement, a field left null is stored as NULL.
		Connection conn = factory.getDefaultConnection();
		// With auto-commit on the row is stored without a commit call; close then gives the
		// connection back.
		conn.setAutoCommit(true);
		Book untitled = (Book) orm.insert(new Book(null, 5), conn, false);
		conn.close();
		assertNull(((Book) orm.query("select id, title, price from persistence_book where id = " + untitled.getId(), Book.class).get(0)).getTitle());
	}

	@Test
	public void namedActionsGiveEachKindOfResult() throws Exception {
		IVoidAction add = factory.getVoidAction();
		add.voidAction("book.add", map("title", "Alpha", "price", 10));
		add.voidAction("book.add", map("title", "Beta", "price", 20));
		// Alpha costs 10 and Beta 20, so only Beta passes price >= 15 and the count is 1.
		assertEquals(Integer.valueOf(1), factory.getSingleValueAction().intAction("book.count", map("price", 15)));
		assertEquals(Integer.valueOf(8), factory.getSingleValueAction().intAction("book.next", map("number", 7)));
		IPojoAction<Book> pojo = factory.getPojoAction();
		Book first = books().get(0);
		assertEquals("Alpha", pojo.pojoAction("book.get", map("id", first.getId())).getTitle());
		// An id that matches no row gives null, not an exception.
		assertNull(pojo.pojoAction("book.get", map("id", 0)));
		// #condition is replaced by the where clause and #max# is bound to 15, so only Alpha at
		// price 10 is found.
		List<Book> cheap = pojo.pojoListAction("book.find", map("#condition", "where price < #max#", "#max#", 15));
		assertEquals(1, cheap.size());
		// A null input map is accepted by actions that need no inputs.
		assertEquals(Arrays.asList("Alpha", "Beta"), factory.getListValueAction().stringListAction("book.titles", null));
		assertArrayEquals(new String[] { "Alpha", "Beta" }, factory.getArrayValueAction().stringArrayAction("book.titles", null));
		// mapAction gives the first row, keyed by the column labels name and cost.
		Map<String, Object> m = factory.getMapAction().mapAction("book.prices", null);
		assertEquals("Alpha", m.get("name"));
		assertEquals(2, factory.getMapAction().mapListAction("book.prices", null).size());
		assertEquals(20, factory.getMapAction().mapListAction("book.prices", null).get(1).get("cost"));
		// Each inner list or array row is [id, price], so array[1][1] is Beta's 20.
		List<List<Integer>> rows = factory.getDyadicListValueAction().intDyadicListAction("book.rows", null);
		assertEquals(Arrays.asList(first.getId(), 10), rows.get(0));
		Integer[][] array = factory.getDyadicArrayValueAction().intDyadicArrayAction("book.rows", null);
		assertEquals(Integer.valueOf(20), array[1][1]);
	}

	@Test
	public void inputsThatBreakTheirRulesAreRefused() throws Exception {
		IVoidAction add = factory.getVoidAction();
		// No title, a 25-character title, a title with a digit and a negative price each break an
		// input rule; the 25-character title is refused by the rule, since the column takes 40.
		for (Map<String, Object> bad : Arrays.asList(map("price", 1), map("title", "Far too long a title here", "price", 1),
				map("title", "No digits 9", "price", 1), map("title", "Negative", "price", -1))) {
			try {
				add.voidAction("book.add", bad);
				fail("accepted " + bad);
			} catch (ExecuteSQLException expected) {
			}
		}
		assertTrue(books().isEmpty());
	}

	@Test
	public void listActionsWriteEachItemAsText() throws Exception {
		// A quote and a backslash must come back unchanged, so each item is written as text.
		factory.getOrmPlusAction().doBatchAction("book.addAll", Arrays.<Object>asList(new Book("O'Brien", 5), new Book("C:\\", 6)));
		assertEquals("O'Brien", books().get(0).getTitle());
		assertEquals("C:\\", books().get(1).getTitle());
		factory.getOrmPlusAction().doBatchAction("book.removeTitles", Arrays.<Object>asList("O'Brien", "C:\\"));
		assertTrue(books().isEmpty());
	}

	@Test
	public void listInputsBindEachItemToItsStatements() throws Exception {
		IVoidAction v = factory.getVoidAction();
		// A list input runs the action's statements once for each item.
		v.voidAction("book.addAll", Arrays.asList(new Book("Alpha", 1), new Book("Alpha 2", 2), new Book("Beta", 3), new Book("Gamma", 4)));
		assertEquals(Arrays.asList("Alpha", "Alpha 2", "Beta", "Gamma"), factory.getListValueAction().stringListAction("book.titles", null));
		assertEquals(3, books().get(2).getPrice());
		v.voidAction("book.removeTitles", Arrays.asList("Alpha", "Gamma"));
		assertEquals(Arrays.asList("Beta"), factory.getListValueAction().stringListAction("book.titles", null));
		List<Object> found = factory.getOrmPlusAction().doQueryAction("book.plus.select", new Book("Beta", 0), factory.getDefaultConnection(), true);
		assertEquals(3, ((Book) found.get(0)).getPrice());
		try {
			// An unknown data source must fail rather than run on the default one, which the final
			// count of 1 confirms.
			factory.getVoidAction("no.such.source").voidAction("book.addAll", Arrays.asList(new Book("Delta", 5)));
			fail("ran on the default data source");
		} catch (Exception expected) {
		}
		assertEquals(1, books().size());
	}

	@Test(timeout = 20000)
	public void failedStatementsAreReportedAndGiveTheirConnectionsBack() throws Exception {
		// Each failed call takes a connection; if failures kept them, a bounded pool would run out
		// and the timeout would end the test.
		for (int i = 0; i < 45; i++) {
			try {
				factory.getVoidAction().voidAction("book.broken", map("price", 1), factory.getDefaultConnection(), false);
				fail("a failed statement was taken as run");
			} catch (ExecuteSQLException expected) {
			}
		}
		try {
			factory.getOrmAction().query("select no_such_column from persistence_book", Book.class);
			fail("a failed query gave no rows");
		} catch (ExecuteSQLException expected) {
		}
		// Longer than the 40-character column, so the database itself rejects the row.
		String tooLong = "A title far longer than the forty characters of its column";
		try {
			factory.getOrmPlusAction().doBatchAction("book.addAll", Arrays.<Object>asList(new Book("Alpha", 1), new Book(tooLong, 2)));
			fail("a failed batch was taken as saved");
		} catch (ExecuteSQLException expected) {
		}
		PSession session = new PSession();
		session.insert(new Book("Beta", 2)).insert(new Book(tooLong, 3));
		try {
			session.commit();
			fail("a failed step was committed");
		} catch (ExecuteSQLException expected) {
		}
		// The batch's Alpha and the session's Beta are both gone, so each failing unit wrote
		// nothing.
		assertTrue(books().isEmpty());
	}

	@Test
	public void configRulesTakeDefaultsAndRefuseNumbersOutOfRange() throws Exception {
		Action count = ConfigLoader.getInstance().getAction("book.count");
		// With price absent, the rule's default 0 fills the condition.
		assertEquals("select count(*) as n from persistence_book where price >= 0", count.map2SQL(map()).get(0));
		InputMapping noRule = new InputMapping();
		noRule.setSourceDefaultValue("Untitled");
		noRule.setTargetName("#title#");
		assertTrue(noRule.validate());
		// 99999 lies beyond the short range, whose maximum is 32767.
		assertFalse(CommonTools.checkShortValue("99999", null, null));
	}

	@Test(timeout = 20000)
	public void refusedInputsGiveTheirConnectionsBackToThePool() throws Exception {
		IVoidAction add = factory.getVoidAction();
		add.voidAction("book.add", map("title", "Alpha", "price", 10));
		for (int i = 0; i < 45; i++) {
			try {
				// These are refused before any SQL runs, and the 45 rounds would exhaust the pool
				// if a refusal kept its connection.
				add.voidAction("book.add", map("price", 1));
				fail("accepted a book with no title");
			} catch (ExecuteSQLException expected) {
			}
		}
		assertEquals(1, books().size());
	}

	@Test
	public void ormPlusWritesInOnePSessionAreCommittedTogether() throws Exception {
		Book a = new Book("Alpha", 10);
		factory.getOrmPlusAction().doAction("book.plus.insert", a);
		a.setPrice(11);
		factory.getOrmPlusAction().doAction("book.plus.update", a);
		assertEquals(11, books().get(0).getPrice());

		PSession session = new PSession();
		// PSession holds its steps until commit, so only Alpha is visible before it and three
		// books after it.
		session.insert(new Book("Beta", 20)).doAction("book.plus.insert", new Book("Gamma", 30));
		assertEquals(1, books().size());
		session.commit();
		assertEquals(3, books().size());
	}
}
