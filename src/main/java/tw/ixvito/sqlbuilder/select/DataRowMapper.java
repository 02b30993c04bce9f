/*
 * Turns each result row into a DataRow keyed by the upper-cased column label. Timestamps are read
 * as Timestamp, and BLOB and CLOB columns are stored as placeholder text instead of their content.
 */
package tw.ixvito.sqlbuilder.select;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

import tw.ixvito.db.DataRow;

public class DataRowMapper extends RowMapper<DataRow> {

	/**
	 * dataset結構
	 */
	private ResultSetMetaData rsmd = null;

	/**
	 * 欄位轉換
	 */
	@Override
	public DataRow convert(ResultSet resultSet, int rowNum) throws SQLException {
		DataRow dataRow = new DataRow();

		// The metadata is cached from the first row, so one mapper instance assumes a single
		// column layout.
		if (rsmd == null)
			rsmd = resultSet.getMetaData();

		// EACH COLUMN
		for (int i = 0; i < rsmd.getColumnCount(); i++) {
			// For example, the label "userName" becomes the key "USERNAME".
			String strField = rsmd.getColumnLabel(i + 1).toUpperCase();

			// TIMESTAMP
			if (rsmd.getColumnType(i + 1) == Types.TIMESTAMP) {
				dataRow.putField(strField, resultSet.getTimestamp(i + 1));

				// BLOB
			} else if (rsmd.getColumnType(i + 1) == Types.BLOB) {
				dataRow.putField(strField, "[BLOB]");

				// CLOB
			} else if (rsmd.getColumnType(i + 1) == Types.CLOB) {
				dataRow.putField(strField, "[CLOB]");

				// OTHER
			} else {
				dataRow.putField(strField, resultSet.getObject(i + 1));
			}
		}

		return dataRow;
	}

}
