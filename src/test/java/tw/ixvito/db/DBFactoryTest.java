/*
 * Tests DBFactory and the Database dialects against a live MariaDB database. That database is
 * reached through JDBC settings and through two JNDI names, bound once before any test runs. The
 * tests share those bindings and also share the static properties of RdConfig, which setting
 * changes by reflection. resetSettings clears the two SQL print keys after the class, so test
 * classes that run later in the same JVM see the defaults again.
 */
package tw.ixvito.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.sql.Connection;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.eclipse.jetty.plus.jndi.Resource;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mariadb.jdbc.MariaDbDataSource;
import org.slf4j.LoggerFactory;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;
import standin.OracleStandIn;
import tw.dorvoza.output.sql.SqlFormatStyle;
import tw.dorvoza.util.CloseUtils;
import tw.ixvito.db.core.Database;
import tw.ixvito.db.core.OracleDatabase;
import tw.ixvito.db.core.SqlServerDatabase;
import tw.ixvito.db.enumerate.SupportedDBTypes;
import tw.ixvito.db.source.DBSource;
import tw.ixvito.db.source.JdbcSource;
import tw.ixvito.db.source.JndiSource;
import tw.ixvito.exception.TWException;
import tw.ixvito.sqlbuilder.select.DataRowMapper;
import tw.ixvito.sqlbuilder.select.Limit;
import tw.ixvito.sqlbuilder.select.SelectPage;
import tw.jalvelio.reindeer.config.RdConfig;

public class DBFactoryTest {
	/**
	 * Base URL with no credentials. One binding appends credentials to this URL's existing query
	 * part with &, and the other uses the URL unchanged.
	 */
	static final String URL = "jdbc:mariadb://127.0.0.1:3306/reindeer?useMysqlMetadata=true";

	@BeforeClass
	public static void bindDataSources() throws Exception {
		MariaDbDataSource withUser = new MariaDbDataSource(URL + "&user=reindeer&password=reindeer");
		// Creating a Jetty plus Resource binds the data source under this JNDI name as a side
		// effect, so the new object itself need not be kept.
		new Resource("jdbc/reindeer", withUser);
		new Resource("jdbc/reindeer-nouser", new MariaDbDataSource(URL));
	}

	@AfterClass
	public static void resetSettings() throws Exception {
		// RdConfig's properties are static, so both print keys must be removed here or they stay
		// switched for whatever runs next.
		setting("tw.reindeer.sql.print.switch", null);
		setting("tw.reindeer.sql.print.formatter", null);
	}

	@Test
	public void getDbSourceInEveryMode() throws Exception {
		// With no service name the factory returns its default source, a JdbcSource whose type is
		// MYSQL for this MariaDB URL.
		DBSource jdbc = DBFactory.getDbSource();
		assertTrue(jdbc instanceof JdbcSource);
		assertEquals(SupportedDBTypes.MYSQL, jdbc.getDbType());
		assertEquals(SupportedDBTypes.POSTGRESQL, DBFactory.getDbSource("pg").getDbType());
		assertTrue(DBFactory.getDbSource("oracle") instanceof OracleStandIn);
		// Both JNDI-backed services must report MYSQL too. Each one is closed straight away so it
		// holds no connection for the rest of the test.
		for (String service : new String[] { "jndi", "jndiuser" }) {
			DBSource jndi = DBFactory.getDbSource(service);
			assertTrue(jndi instanceof JndiSource);
			assertEquals(SupportedDBTypes.MYSQL, jndi.getDbType());
			jndi.close();
		}

		// One connection until it is closed, then a new one.
		Connection con = jdbc.getConnection();
		assertSame(con, jdbc.getConnection());
		CloseUtils.close(con);
		// Once CloseUtils has closed the cached connection, the source hands out a fresh, open one
		// instead of the closed one.
		assertNotSame(con, jdbc.getConnection());
		assertFalse(jdbc.getConnection().isClosed());
		jdbc.close();
		assertTrue(con.isClosed());
	}

	@Test
	public void getDbSourceFailures() {
		// Each case must end in TWException. The JNDI and JDBC cases call getConnection, so a
		// failure either at lookup or at connect counts.
		try {
			DBFactory.getDbSourceByClassName("no.such.Source");
			fail();
		} catch (TWException expected) {
		}
		try {
			DBFactory.getDbSourceByJndiSource("jdbc/none").getConnection();
			fail();
		} catch (TWException expected) {
		}
		try {
			DBFactory.getDbSourceByJdbcSource("org.mariadb.jdbc.Driver", URL, "reindeer", "wrong").getConnection();
			fail();
		} catch (TWException expected) {
		}
		try {
			// getDatabase rejects the "oracle" service even though getDbSource accepts it.
			DBFactory.getDatabase("oracle");
			fail();
		} catch (TWException expected) {
		}
	}

	@Test
	public void mysqlDatabaseDialect() throws Exception {
		Database database = DBFactory.getDatabase();
		// The connection that read the product name is closed.
		Field connection = DBSource.class.getDeclaredField("connection");
		connection.setAccessible(true);
		assertTrue(((Connection) connection.get(database.getDbSource())).isClosed());
		assertEquals(SupportedDBTypes.MYSQL, database.getDbType());
		// The MySQL dialect reports an empty schema, unlike the "PUBLIC" and "dbo" of the dialects
		// checked in otherDialects.
		assertEquals("", database.getSchema());
		// The concatenation expression is sent to the server as a real query, so its syntax is
		// checked there: 'ab', 'cd' and 'ef' must come back as abcdef in column 1 of the DataRow.
		String concat = database.getConcatSql("'ab'", "'cd'", "'ef'");
		assertEquals("abcdef", SqlFactory.NSQL.single(database, "SELECT " + concat, new Object[0], new DataRowMapper())
				.get(1));
	}

	@Test
	public void mysqlForeignKeyChecks() {
		Database database = DBFactory.getDatabase();
		// The child table is dropped before the parent because its foreign key would block
		// dropping T_PARENT first.
		SqlFactory.NSQL.execute(database, "DROP TABLE IF EXISTS T_CHILD", new Object[0]);
		SqlFactory.NSQL.execute(database, "DROP TABLE IF EXISTS T_PARENT", new Object[0]);
		SqlFactory.NSQL.execute(database, "CREATE TABLE T_PARENT (ID INT PRIMARY KEY) ENGINE=InnoDB", new Object[0]);
		SqlFactory.NSQL.execute(database, "CREATE TABLE T_CHILD (ID INT, PARENT_ID INT, "
				+ "FOREIGN KEY (PARENT_ID) REFERENCES T_PARENT (ID)) ENGINE=InnoDB", new Object[0]);
		// Parent 42 never exists, so this insert can only succeed while foreign key checks are
		// off.
		String insert = "INSERT INTO T_CHILD VALUES (?, 42)";

		assertTrue(database.supportsForeignKeyDisable());
		// The first call returns true and a repeated call returns false while checks are already
		// off.
		assertTrue(database.disableForeignKeyChecks());
		assertFalse(database.disableForeignKeyChecks());
		assertEquals(1, SqlFactory.NSQL.update(database, insert, new Object[] { 1 }));
		database.enableForeignKeyChecks();
		// With checks back on, the same kind of insert breaks the foreign key, and update reports
		// the failure as -1 instead of throwing.
		assertEquals(-1, SqlFactory.NSQL.update(database, insert, new Object[] { 2 }));
		database.close();
	}

	@Test
	public void genInsertSqlRunsBackIntoTheTable() {
		// A count of 0 leaves T_ITEM empty, so the generated inserts are its only rows.
		Item.createTable(null, 0);
		Item a = new Item();
		a.setId(1);
		// The quote in it's tests how genInsertSql writes string literals, because the statements
		// below run with no bind values.
		a.setName("it's");
		a.setPrice(new BigDecimal("2.50"));
		Item b = new Item();
		// b keeps NAME and PRICE null, which must read back as null after the round trip.
		b.setId(2);
		Database database = DBFactory.getDatabase();
		String sql = database.genInsertSql(Arrays.asList(a, b));
		assertEquals("", database.genInsertSql(null));
		// The generated text is split on ";\n" and each statement is run on its own, so every
		// object must come out as a separate statement.
		for (String statement : sql.split(";\n")) {
			SqlFactory.NSQL.execute(database, statement, new Object[0]);
		}
		List<Item> items = SqlFactory.DSL.select(database).column("ID, NAME, PRICE").from().table("T_ITEM")
				.orderBy().column("ID").list(Item.class);
		assertEquals("it's", items.get(0).getName());
		assertEquals(new BigDecimal("2.50"), items.get(0).getPrice());
		assertNull(items.get(1).getName());
		try {
			// A String is not an entity bean, so genInsertSql must throw.
			database.genInsertSql(Arrays.asList("not an entity"));
			fail();
		} catch (TWException expected) {
		}
	}

	@Test
	public void otherDialects() {
		DBSource source = DBFactory.getDbSource();
		// The dialect objects are built on the MySQL source; only answers that need no query of
		// their own are compared here.
		assertEquals("PUBLIC", new OracleDatabase(source).getSchema());
		assertEquals("dbo", new SqlServerDatabase(source).getSchema());
		assertEquals("a || b", new OracleDatabase(source).getConcatSql("a", "b"));
		assertEquals("a + b", new SqlServerDatabase(source).getConcatSql("a", "b"));
		try {
			// OracleDatabase refuses to switch off foreign key checks and throws TWException.
			new OracleDatabase(source).disableForeignKeyChecks();
			fail();
		} catch (TWException expected) {
		}
		source.close();
	}

	@Test
	public void printSqlLogsCallerSqlAndValuesUnlessSwitchedOff() throws Exception {
		// Casting the SLF4J logger to the Logback type lets the test attach a ListAppender and
		// force INFO. Both changes are undone in the finally block.
		Logger logger = (Logger) LoggerFactory.getLogger(DBFactory.class);
		ListAppender<ILoggingEvent> appender = new ListAppender<ILoggingEvent>();
		appender.start();
		logger.addAppender(appender);
		logger.setLevel(Level.INFO);
		try {
			// The limiter's count query is placed at its caller, the Limit being built.
			SqlFactory.DSL.select().column("1").from().table("DUAL").limit(new SelectPage(1, 1))
					.list(new DataRowMapper());
			// The two values, one of them null, print after the SQL as [1] [null].
			DBFactory.printSQL("select a from t where b = ?", new Object[] { 1, null });
			// With the formatter on, the SQL is laid out over several lines and the values follow
			// on their own line.
			setting("tw.reindeer.sql.print.formatter", "on");
			DBFactory.printSQL("select a from t where b = ?", new Object[] { 1 });
			// Switched off, this call must log nothing. That is why four events are expected
			// below, not five.
			setting("tw.reindeer.sql.print.switch", "off");
			DBFactory.printSQL("select a from t", null);
		} finally {
			logger.detachAppender(appender);
			// A null level makes the logger inherit its parent's level again.
			logger.setLevel(null);
		}
		// Events 0 and 1 come from the paged select, and events 2 and 3 from the raw and formatted
		// printSQL calls.
		assertEquals(4, appender.list.size());
		String count = appender.list.get(0).getFormattedMessage();
		// Each message opens with its caller as [class.method, so the count query must name
		// Limit.limit.
		assertTrue(count, count.startsWith("[" + Limit.class.getName() + ".limit,"));
		String prefix = "[" + getClass().getName() + ".printSqlLogsCallerSqlAndValuesUnlessSwitchedOff,";
		String raw = appender.list.get(2).getFormattedMessage();
		assertTrue(raw, raw.startsWith(prefix));
		assertTrue(raw, raw.endsWith("] select a from t where b = ? [1] [null] "));
		String formatted = appender.list.get(3).getFormattedMessage();
		assertTrue(formatted, formatted.startsWith(prefix));
		// The formatted layout puts each clause on a new line with its contents indented by eight
		// spaces.
		assertTrue(formatted, formatted.contains("\n        a \n    from\n        t \n    where\n"));
		assertTrue(formatted, formatted.endsWith("\n[1] "));
	}

	@Test
	public void sqlFormatStyles() {
		// BASIC puts each clause keyword at four spaces and its body at eight. DDL puts each
		// column of a create table on its own line. NONE returns the text unchanged.
		assertEquals("\n    select\n        a \n    from\n        t",
				SqlFormatStyle.BASIC.getFormatter().format("select a from t"));
		assertEquals("\n    create table t (\n       a int\n    )",
				SqlFormatStyle.DDL.getFormatter().format("create table t (a int)"));
		assertEquals("select a from t", SqlFormatStyle.NONE.getFormatter().format("select a from t"));
	}

	/**
	 * Changes one setting of reindeer.properties for the rest of the run (null removes it).
	 */
	public static void setting(String key, String value) throws Exception {
		// The field is private and static, so it is reached by reflection with a null target.
		// Callers must reset their own keys, as resetSettings and DispatcherTest do.
		Field field = RdConfig.class.getDeclaredField("properties");
		field.setAccessible(true);
		Properties properties = (Properties) field.get(null);
		if (value == null) {
			properties.remove(key);
		} else {
			properties.setProperty(key, value);
		}
	}
}
