/*
 * Drives the fluent SQL builder of SqlFactory.DSL and WhereConds against T_ITEM and a small T_TAG
 * table. It covers conditions, grouping, joins through Alias, paging on each dialect, and INSERT,
 * UPDATE and DELETE. The last test fills a SqlServerDatabase.ExecSqlDetail bean from column names
 * through toBean, reached inside an anonymous RowMapper.
 */
package tw.ixvito.sqlbuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

import tw.ixvito.db.DBFactory;
import tw.ixvito.db.DataRow;
import tw.ixvito.db.Item;
import tw.ixvito.db.NsqlTest;
import static tw.ixvito.db.NsqlTest.ID;
import tw.ixvito.db.SqlFactory;
import tw.ixvito.db.core.SqlServerDatabase;
import tw.ixvito.db.source.DBSource;
import tw.ixvito.exception.TWException;
import tw.ixvito.sqlbuilder.select.Alias;
import tw.ixvito.sqlbuilder.select.DataRowMapper;
import tw.ixvito.sqlbuilder.select.From;
import tw.ixvito.sqlbuilder.select.OrderByType;
import tw.ixvito.sqlbuilder.select.RowMapper;
import tw.ixvito.sqlbuilder.select.SelectPage;
import tw.ixvito.sqlbuilder.select.WhereConds;
import tw.jalvelio.reindeer.web.PageList;

public class DslTest {
	@BeforeClass
	public static void createTables() {
		Item.createTable(null, 25);
		SqlFactory.NSQL.execute("DROP TABLE IF EXISTS T_TAG", new Object[0]);
		SqlFactory.NSQL.execute("CREATE TABLE T_TAG (ITEM_ID INT, TAG VARCHAR(10))", new Object[0]);
		// Tag 99 points at no item and item 3 has no tag, which makes the inner, left and right
		// joins return different rows.
		SqlFactory.NSQL.update("INSERT INTO T_TAG VALUES (1, 'a'), (2, 'b'), (99, 'z')", new Object[0]);
	}

	@Test
	public void selectWithWhereCondsGroupByHavingAndOrderBy() throws SQLException {
		WhereConds sub = WhereConds.get().eq("NAME", "n3").or().eq("NAME", "n4");
		// BETWEEN 1 and 10, IN 2 to 5 and LIKE n% narrow the rows to 2 to 5. subAnd with n3 or n4
		// keeps 3 and 4, subOr adds ID 9, and descending order gives 9, 4, 3.
		WhereConds conds = SqlFactory.NSQL.newWhere().between("ID", 1, 10).and().in("ID", new Object[] { 2, 3, 4, 5 })
				.and().like("NAME", "n%").subAnd(sub).subOr(WhereConds.get().eq("ID", 9));
		assertEquals(Arrays.asList(9, 4, 3), SqlFactory.DSL.select().column("ID").from().table("T_ITEM").where(conds)
				.orderBy().column("ID", OrderByType.DESC).list(ID));

		// Open ranges and the ORDER BY text a caller appends to the conditions.
		WhereConds range = WhereConds.get().between("ID", null, 3).orderByColumn("ORDER BY ID", null);
		assertEquals(Arrays.asList(1, 2, 3),
				SqlFactory.NSQL.list("SELECT ID FROM T_ITEM " + range.toSql(), range.toValues().toArray(), ID));
		// notBetween with no lower bound drops ids up to 22 and leaves 23 to 25. Below, notBetween
		// with no upper bound drops 3 and up and leaves 1 and 2.
		WhereConds outside = WhereConds.get().notBetween("ID", null, 22).orderByColumn("ORDER BY ID", null);
		assertEquals(Arrays.asList(23, 24, 25),
				SqlFactory.NSQL.list("SELECT ID FROM T_ITEM " + outside.toSql(), outside.toValues().toArray(), ID));
		assertEquals(Arrays.asList(1, 2), SqlFactory.DSL.select().column("ID").from().table("T_ITEM").where()
				.notBetween("ID", 3, null).orderBy().column("ID").list(ID));

		// Of prices 0, 1 and 2, only price 1 has more than eight rows (nine), so one group is
		// left. COUNT comes back as a Long, hence 9L.
		List<DataRow> groups = SqlFactory.DSL.select().column("PRICE, COUNT(*) AS N").from().table("T_ITEM")
				.groupBy().column("PRICE").having().column("COUNT(*) > 8").list(new DataRowMapper());
		assertEquals(1, groups.size());
		assertEquals(9L, groups.get(0).get("N"));

		Item item = SqlFactory.DSL.select().column("ID, NAME, PRICE").from().table("T_ITEM").where().eq("ID", 5)
				.single(Item.class);
		assertEquals("n5", item.getName());
		// No item has a null NAME, so single returns null. In the next case two rows make the DSL
		// single throw SQLException.
		assertNull(SqlFactory.DSL.select().column("ID").from().table("T_ITEM").where().isNull("NAME").single(ID));
		try {
			SqlFactory.DSL.select().column("ID").from().table("T_ITEM").where().lt("ID", 3).single(ID);
			fail();
		} catch (SQLException expected) {
		}
	}

	@Test
	public void joinsWithAliases() throws SQLException {
		// An alias given explicitly is used as is. Without one, Alias makes a name of the form
		// _t_tag_<number>_ that differs each time, as the ten distinct names below show.
		Alias i = new Alias("T_ITEM", "i");
		Alias t = new Alias("T_TAG");
		assertTrue(t.toString().matches("_t_tag_\\d+_"));
		Set<String> aliases = new HashSet<String>();
		for (int n = 0; n < 10; n++) {
			aliases.add(new Alias("T_TAG").toString());
		}
		assertEquals(10, aliases.size());
		String[] columns = { i.toAsColumn("ID", "IID"), t.tonAsOmitColumn("TAG", "TAG") };
		// The inner join over items 1 to 3 keeps only items 1 and 2, the ones that have tags.
		assertEquals(2, joined(columns, i, t, 0).size());
		// Item 3 has no tag and tag z no item: the left join keeps the one, the right join the other.
		List<DataRow> left = joined(columns, i, t, 1);
		assertEquals(3, left.size());
		// Sorted by item id, the third left-join row is item 3, and it has no tag.
		assertEquals(3, ((Number) left.get(2).get("IID")).intValue());
		assertNull(left.get(2).get("TAG"));
		List<DataRow> right = joined(columns, i, t, 2);
		assertEquals(3, right.size());
		// Sorted by the tag's item id, the right join ends with tag z for item 99, whose item
		// columns are null.
		assertEquals("z", right.get(2).get("TAG"));
		assertNull(right.get(2).get("IID"));
	}

	/**
	 * T_ITEM rows 1 to 3 joined to T_TAG: 0 inner, 1 left, 2 right.
	 */
	private List<DataRow> joined(String[] columns, Alias i, Alias t, int kind) throws SQLException {
		From from = SqlFactory.DSL.select().column(columns[0] + ",").column(columns[1]).from().table(i.getLinkTable());
		String left = i.toColumn("ID");
		String right = t.toColumn("ITEM_ID");
		String table = t.getAsLinkTable();
		// The isNull branch lets the right join keep the tag whose item is missing. The inner and
		// left joins gain no rows from it.
		WhereConds conds = WhereConds.get().lte(left, 3).or().isNull(left);
		// Inner and right joins sort by the tag's item id and the left join by the item id, the
		// column that is non-null in every row that join can return.
		switch (kind) {
		case 0:
			return from.innerJoin(table, left, right).where(conds).orderBy().column(right).list(new DataRowMapper());
		case 1:
			return from.leftJoin(table, left, right).where(conds).orderBy().column(left).list(new DataRowMapper());
		default:
			return from.rightJoin(table, left, right).where(conds).orderBy().column(right).list(new DataRowMapper());
		}
	}

	@Test
	public void limitOnEveryDialect() throws SQLException {
		// null picks the default source, whose T_ITEM the class fixture already built. Every other
		// service gets its own table first.
		for (String service : new String[] { null, "pg", "oracle", "mssql", "db2" }) {
			DBSource source = DBFactory.getDbSource(service);
			if (service != null) {
				Item.createTable(source, 25);
			}
			// pageList and list must both return ids 11 to 20 for page 2.
			PageList<Integer> page = SqlFactory.DSL.select(source).column("ID").from().table("T_ITEM").where()
					.gt("ID", 0).orderBy().column("ID").limit(new SelectPage(2, 10)).pageList(ID);
			List<Integer> list = SqlFactory.DSL.select(source).column("ID").from().table("T_ITEM").orderBy()
					.column("ID").limit(new SelectPage(2, 10)).list(ID);
			if ("db2".equals(service)) {
				// No limiter of its own: DefaultLimiter counts and returns every row.
				assertEquals(25, page.size());
				assertEquals(25, page.getTotalItem());
			} else {
				NsqlTest.assertPage(page, page);
				assertEquals(page, list);
			}
			source.close();
		}
		// The same paging, mapped into Item beans by column name.
		PageList<Item> items = SqlFactory.DSL.select().column("ID, NAME, PRICE").from().table("T_ITEM").orderBy()
				.column("ID").limit(new SelectPage(2, 10)).pageList(Item.class);
		NsqlTest.assertPage(items, NsqlTest.ids(items));
	}

	@Test
	public void insertUpdateDelete() {
		// toString shows one placeholder per set call, in the order of the calls.
		assertEquals("INSERT INTO T_ITEM (ID ,NAME) VALUES (? ,?)",
				SqlFactory.DSL.insert("T_ITEM").set("ID", 100).set("NAME", "x").toString());
		// Id 100 lies past the fixture's 25 rows, so this insert cannot collide with them.
		assertEquals(1, SqlFactory.DSL.insert("T_ITEM").set("ID", 100).set("NAME", "x").set("PRICE", 7).execute());
		DBSource source = DBFactory.getDbSource();
		assertEquals(1, SqlFactory.DSL.update(source, "T_ITEM").set("NAME", "y").where().eq("ID", 100).execute());
		assertEquals("y", SqlFactory.DSL.select(source).column("ID, NAME").from().table("T_ITEM").where().eq("ID", 100)
				.single(Item.class).getName());
		// gte 100 matches only the row just inserted, so exactly one row is deleted.
		assertEquals(1, SqlFactory.DSL.delete(source, "T_ITEM").where().gte("ID", 100).execute());
		assertEquals(0, SqlFactory.DSL.select(source).column("ID").from().table("T_ITEM").where().eq("ID", 100)
				.list(Item.class).size());
		source.close();
		try {
			// Unlike NSQL.update, which returns -1, DSL execute throws here: first for an insert
			// with no columns, then for the duplicate primary key 1.
			SqlFactory.DSL.insert("T_ITEM").execute();
			fail();
		} catch (TWException expected) {
		}
		try {
			SqlFactory.DSL.insert("T_ITEM").set("ID", 1).execute();
			fail();
		} catch (TWException expected) {
		}
	}

	@Test
	public void rowMapperToBeanFillsSqlServerDetails() {
		// Each column fills the bean property checked below, while UNMAPPED matches no property
		// and must not cause an error.
		List<SqlServerDatabase.ExecSqlDetail> details = SqlFactory.NSQL.list("SELECT 3000 AS NM_AVERAGE, "
				+ "12 AS NM_EXEC_COUNT, 'select 1' AS ST_EXEC_SQL, TIMESTAMP '2024-01-02 03:04:05' AS DT_COMPILE, "
				+ "1 AS UNMAPPED", new Object[0], new RowMapper<SqlServerDatabase.ExecSqlDetail>() {
					@Override
					public SqlServerDatabase.ExecSqlDetail convert(ResultSet resultSet, int rowNum) throws SQLException {
						SqlServerDatabase.ExecSqlDetail detail = new SqlServerDatabase.ExecSqlDetail();
						toBean(resultSet, detail);
						return detail;
					}
				});
		SqlServerDatabase.ExecSqlDetail detail = details.get(0);
		assertEquals(3000, detail.getNmAverage());
		assertEquals(12, detail.getNmExecCount());
		assertEquals("select 1", detail.getStExecSql());
		assertEquals(Timestamp.valueOf("2024-01-02 03:04:05"), detail.getDtCompile());
	}
}
