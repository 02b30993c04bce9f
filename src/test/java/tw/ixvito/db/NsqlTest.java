package tw.ixvito.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import tw.ixvito.db.core.MySQLDatabase;
import tw.ixvito.sqlbuilder.select.DataRowMapper;

public class NsqlTest {

	@Test
	public void listReadsInsertedRowsIntoDataRowsOnMariaDB() {
		assertTrue(DBFactory.getDatabase() instanceof MySQLDatabase);
		SqlFactory.NSQL.execute("DROP TABLE IF EXISTS T_NSQL", new Object[0]);
		SqlFactory.NSQL.execute("CREATE TABLE T_NSQL (ID INT PRIMARY KEY, NAME VARCHAR(20))", new Object[0]);
		SqlFactory.NSQL.update("INSERT INTO T_NSQL VALUES (?, ?), (?, ?)", new Object[] { 1, "a", 2, "b" });

		List<DataRow> rows = SqlFactory.NSQL.list("SELECT ID, NAME FROM T_NSQL WHERE ID >= ? ORDER BY ID",
				new Object[] { 1 }, new DataRowMapper());

		assertEquals(2, rows.size());
		assertEquals("ID", rows.get(1).getFieldName(1));
		assertEquals(2, rows.get(1).get("id"));
		assertEquals("b", rows.get(1).getString(2));
	}
}
