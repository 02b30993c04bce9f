/*
 * Runs native SQL through SqlFactory.NSQL against T_ITEM and a table of its own. It covers
 * single-row reads, update, execute, list and paged reads, each reached by default, through a
 * DBSource or through a Database. Paging is also checked on other database services. The 25-row
 * T_ITEM built before the class fixes every expected number. DslTest reuses ID, assertPage and
 * ids.
 */
package tw.ixvito.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import tw.ixvito.db.core.Database;
import tw.ixvito.db.core.MySQLDatabase;
import tw.ixvito.db.source.DBSource;
import tw.ixvito.exception.TWException;
import tw.ixvito.sqlbuilder.select.DataRowMapper;
import tw.ixvito.sqlbuilder.select.RowMapper;
import tw.ixvito.sqlbuilder.select.SelectPage;
import tw.jalvelio.reindeer.web.PageList;

public class NsqlTest {

	/**
	 * Maps each row to its first column as an int. DslTest shares it through a static import.
	 */
	public static final RowMapper<Integer> ID = new RowMapper<Integer>() {
		@Override
		public Integer convert(ResultSet resultSet, int rowNum) throws SQLException {
			return resultSet.getInt(1);
		}
	};

	@BeforeClass
	public static void createItems() {
		// Twenty-five rows make three pages of ten, with five rows on the last.
		Item.createTable(null, 25);
	}

	@Test
	public void listReadsInsertedRowsIntoDataRowsOnMariaDB() {
		assertTrue(DBFactory.getDatabase() instanceof MySQLDatabase);
		SqlFactory.NSQL.execute("DROP TABLE IF EXISTS T_NSQL", new Object[0]);
		SqlFactory.NSQL.execute("CREATE TABLE T_NSQL (ID INT PRIMARY KEY, NAME VARCHAR(20))", new Object[0]);
		SqlFactory.NSQL.update("INSERT INTO T_NSQL VALUES (?, ?), (?, ?)", new Object[] { 1, "a", 2, "b" });

		List<DataRow> rows = SqlFactory.NSQL.list("SELECT ID, NAME FROM T_NSQL WHERE ID >= ? ORDER BY ID",
				new Object[] { 1 }, new DataRowMapper());

		assertEquals(2, rows.size());
		// Field names come back as the query wrote them, while get finds "id" for ID regardless of
		// case. Column indexes start at 1.
		assertEquals("ID", rows.get(1).getFieldName(1));
		assertEquals(2, rows.get(1).get("id"));
		assertEquals("b", rows.get(1).getString(2));
	}

	@Test
	public void singleUpdateAndListThroughSourceDatabaseAndDefault() {
		DBSource source = DBFactory.getDbSource();
		Database database = DBFactory.getDatabase();
		String one = "SELECT ID FROM T_ITEM WHERE ID = ?";
		assertEquals(Integer.valueOf(7), SqlFactory.NSQL.single(source, one, new Object[] { 7 }, ID));
		// No row with ID 99 gives null, not an exception.
		assertNull(SqlFactory.NSQL.single(database, one, new Object[] { 99 }, ID));
		try {
			// A query that returns more than one row is an error for single.
			SqlFactory.NSQL.single("SELECT ID FROM T_ITEM ORDER BY ID", new Object[0], ID);
			fail();
		} catch (TWException expected) {
		}

		// Eight rows have PRICE 0. The result is 8 even though NAME = NAME changes no value, so
		// the count is of matched rows.
		assertEquals(8, SqlFactory.NSQL.update(database, "UPDATE T_ITEM SET NAME = NAME WHERE PRICE = ? AND ID > ?",
				new Object[] { 0, 0 }));
		// A failing statement gives -1 instead of throwing.
		assertEquals(-1, SqlFactory.NSQL.update("UPDATE NO_SUCH_TABLE SET A = 1", new Object[0]));
		assertTrue(SqlFactory.NSQL.execute(source, "SELECT 1", new Object[0]));
		assertEquals(3, SqlFactory.NSQL.list(database, "SELECT ID FROM T_ITEM WHERE ID < ?", new Object[] { 4 }, ID).size());
		database.close();
		source.close();
	}

	@Test
	public void pageListByClassAndRowMapperOnMariaDB() {
		// Page 2 of size 10 starts at id 11, whose NAME is n11 and PRICE is 11 % 3 = 2.
		PageList<Item> page = SqlFactory.NSQL.pageList("SELECT ID, NAME, PRICE FROM T_ITEM ORDER BY ID",
				new Object[0], Item.class, new SelectPage(2, 10));
		assertPage(page, ids(page));
		assertEquals("n11", page.get(0).getName());
		assertEquals(2, page.get(0).getPrice().intValue());
		// Page 2 with a spread of 1 has pages 1 to 3 as neighbours, page 1 as previous and page 3
		// as next.
		assertArrayEquals(new int[] { 1, 2, 3 }, page.getNeighbouringPage(1));
		assertEquals(3, page.getNextPage());
		assertEquals(1, page.getPrePage());

		// The literal 'ORDER BY' inside a string comes before the real ORDER BY clause, and paging
		// must still work. Page 3 holds ids 21 to 25, and 0 means there is no next page.
		PageList<Integer> last = SqlFactory.NSQL.pageList("SELECT ID FROM T_ITEM WHERE NAME <> 'ORDER BY' ORDER BY ID",
				new Object[0], ID, new SelectPage(3, 10));
		assertEquals(5, last.size());
		assertEquals(5, last.getCurrentPageSize());
		assertEquals(0, last.getNextPage());

		// A page past the last one has no neighbours; a page size of 0 no pages.
		String all = "SELECT ID FROM T_ITEM ORDER BY ID";
		assertEquals(0, SqlFactory.NSQL.pageList(all, new Object[0], ID, new SelectPage(9, 10)).getNeighbouringPage(1).length);
		PageList<Integer> none = SqlFactory.NSQL.pageList(all, new Object[0], ID, new SelectPage(1, 0));
		assertEquals(0, none.size());
		assertEquals(0, none.getTotalPage());
	}

	@Test
	public void pageListOnPostgreSQLBindsNullValues() {
		// On PostgreSQL, PRICE = NULL matches nothing, so the OR ID > 0 branch still yields all 25
		// rows. The null bind value must simply be accepted.
		DBSource pg = DBFactory.getDbSource("pg");
		Item.createTable(pg, 25);
		PageList<Integer> page = SqlFactory.NSQL.pageList(pg, "SELECT ID FROM T_ITEM WHERE PRICE = ? OR ID > ? ORDER BY ID",
				new Object[] { null, 0 }, ID, new SelectPage(2, 10));
		// With an Integer mapper the page itself is the id list.
		assertPage(page, page);
		pg.close();
	}

	@Test
	public void pageListOnOracleAndSqlServerStandIns() {
		for (String service : new String[] { "oracle", "mssql" }) {
			DBSource source = DBFactory.getDbSource(service);
			// Each service gets its own T_ITEM so that its paging SQL runs over the same 25 rows.
			Item.createTable(source, 25);
			PageList<Item> page = SqlFactory.NSQL.pageList(source, "SELECT ID, NAME, PRICE FROM T_ITEM ORDER BY ID",
					new Object[0], Item.class, new SelectPage(2, 10));
			assertPage(page, ids(page));
			source.close();
		}
	}

	/**
	 * Page 2 of size 10 over 25 rows: rows 11 to 20, three pages.
	 */
	public static void assertPage(PageList<?> page, List<Integer> ids) {
		// The expected ids 11 to 20 are built in order, so the comparison also checks row order.
		List<Integer> expected = new ArrayList<Integer>();
		for (int id = 11; id <= 20; id++) {
			expected.add(id);
		}
		assertEquals(expected, ids);
		assertEquals(25, page.getTotalItem());
		assertEquals(3, page.getTotalPage());
		assertEquals(2, page.getCurrentPage());
	}

	public static List<Integer> ids(List<Item> items) {
		List<Integer> ids = new ArrayList<Integer>();
		for (Item item : items) {
			ids.add(item.getId());
		}
		return ids;
	}
}
