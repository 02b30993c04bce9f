/*
 * Tests the LOB helpers of SqlFactory, writing and reading BLOB and CLOB columns as arrays,
 * strings, streams and readers. It also tests the table-backed sequence counter, both on the
 * default source and on sources opened explicitly. Each test drops or rebuilds its table first, so
 * neither test depends on the other's order.
 */
package tw.ixvito.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.io.StringWriter;

import org.junit.Test;

import tw.ixvito.db.source.DBSource;
import tw.ixvito.exception.TWException;
import tw.ixvito.sqlbuilder.select.WhereConds;

public class LobSequenceTest {

	@Test
	public void blobsAndClobsInEveryForm() {
		SqlFactory.NSQL.execute("DROP TABLE IF EXISTS T_LOB", new Object[0]);
		SqlFactory.NSQL.execute("CREATE TABLE T_LOB (ID INT, B LONGBLOB, C LONGTEXT)", new Object[0]);
		SqlFactory.NSQL.update("INSERT INTO T_LOB (ID) VALUES (1), (2)", new Object[0]);
		DBSource source = DBFactory.getDbSource();
		// Includes 0 and 255 so that byte values at both ends of the range round-trip.
		byte[] bytes = { 0, 1, 2, (byte) 255 };

		assertEquals(1, SqlFactory.LOB.setBlob("T_LOB", "B", bytes, id(1)));
		assertArrayEquals(bytes, SqlFactory.LOB.getBlob("T_LOB", "B", id(1)));
		// The length argument of 3 stores only the first three bytes of the stream, as the
		// read-back of 0, 1, 2 confirms.
		assertEquals(1, SqlFactory.LOB.setBlobWithStream(source, "T_LOB", "B", new ByteArrayInputStream(bytes), 3, id(2)));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		SqlFactory.LOB.getBlobToStream(source, "T_LOB", "B", id(2), out);
		assertArrayEquals(new byte[] { 0, 1, 2 }, out.toByteArray());

		// The non-ASCII text checks that the CLOB round trip keeps characters intact.
		assertEquals(1, SqlFactory.LOB.setClob(source, "T_LOB", "C", "文字 text", id(1)));
		assertEquals("文字 text", SqlFactory.LOB.getClob("T_LOB", "C", id(1)));
		// Length 6 matches "reader" exactly.
		assertEquals(1, SqlFactory.LOB.setClobWithReader("T_LOB", "C", new StringReader("reader"), 6, id(2)));
		StringWriter writer = new StringWriter();
		SqlFactory.LOB.getClobToWriter(source, "T_LOB", "C", id(2), writer);
		assertEquals("reader", writer.toString());

		// A NULL column reads as empty; a missing row is an error.
		assertEquals(1, SqlFactory.LOB.setBlob("T_LOB", "B", null, id(1)));
		assertEquals(0, SqlFactory.LOB.getBlob("T_LOB", "B", id(1)).length);
		try {
			// Row 3 was never inserted.
			SqlFactory.LOB.getClob("T_LOB", "C", id(3));
			fail();
		} catch (TWException expected) {
		}
		source.close();
	}

	@Test
	public void sequenceCreatesItsTableAndCountsPerKey() {
		// Dropping TW_SEQ shows that the sequence creates its table on first use. A new key reads
		// 0 before its first next value.
		SqlFactory.NSQL.execute("DROP TABLE IF EXISTS TW_SEQ", new Object[0]);
		assertEquals(0, SqlFactory.SEQUENCE.getCurrentValue("K1"));
		assertEquals(1, SqlFactory.SEQUENCE.getNextValue("K1"));
		assertEquals(2, SqlFactory.SEQUENCE.getNextValue("K1"));
		assertEquals(3, SqlFactory.SEQUENCE.getNextValue(DBFactory.getDatabase(), "K1"));
		// The no-argument form counts under its own key, separate from K1, so it starts at 1.
		assertEquals(1, SqlFactory.SEQUENCE.getNextValue());
		assertEquals(3, SqlFactory.SEQUENCE.getCurrentValue("K1"));

		// An UPDATE that fails hands out no value.
		DBSource readOnly = DBFactory.getDbSource();
		// Setting the session read-only makes the counter's write fail on this connection only.
		SqlFactory.NSQL.execute(readOnly, "SET SESSION TRANSACTION READ ONLY", new Object[0]);
		try {
			SqlFactory.SEQUENCE.getNextValue(readOnly, "K1");
			fail();
		} catch (TWException expected) {
		}
		readOnly.close();
		// K1 still stands at 3, so the failed call used no value and the next one is 4.
		assertEquals(4, SqlFactory.SEQUENCE.getNextValue("K1"));
	}

	/**
	 * Builds the ID condition that picks one row for each LOB call.
	 */
	static WhereConds id(int id) {
		return WhereConds.get().eq("ID", id);
	}
}
