/*
 * Gathers column values with set() and renders them in toString(). execute() then prints the SQL
 * through DBFactory, prepares it, binds the values and returns the update count. Without a source,
 * execute() takes the default one and closes its connection afterwards.
 */
package tw.ixvito.sqlbuilder.insert;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;

import tw.ixvito.db.DBFactory;
import tw.ixvito.db.source.DBSource;
import tw.ixvito.exception.TWException;
import tw.dorvoza.util.CloseUtils;

/**
 * Builds "INSERT INTO table (a ,b) VALUES (? ,?)" and binds the values in the order the columns
 * were set.
 */
public class InsertQuery {
	private String table;
	private Map<String, Object> sets;

	private DBSource source;
	private boolean needClose = false;

	public InsertQuery(DBSource source, String table) {
		this.table = table;
		this.source = source;
		// Insertion order keeps the column list and the bound values aligned.
		sets = new LinkedHashMap<String, Object>();
	}

	/**
	 * Setting the same column again replaces its value but keeps its first position.
	 */
	public InsertQuery set(String column, Object value) {
		sets.put(column, value);
		return this;
	}

	@Override
	public String toString() {
		// An empty query fails here, before execute() prepares anything.
		if (sets.isEmpty()) {
			throw new TWException("Not contains columns!");
		}
		StringBuilder columns = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		for (String column : sets.keySet()) {
			if (columns.length() > 0) {
				columns.append(" ,");
				marks.append(" ,");
			}
			columns.append(column);
			marks.append("?");
		}
		return "INSERT INTO " + table + " (" + columns + ") VALUES (" + marks + ")";
	}

	public int execute() {
		String sql = toString();
		DBFactory.printSQL(sql, sets.values().toArray(), InsertQuery.class);
		PreparedStatement statement = null;
		try {
			// Once set, needClose and the borrowed source stay on this object, so later execute()
			// calls also close its connection.
			if (source == null) {
				needClose = true;
				source = DBFactory.getDbSource();
			}
			statement = source.getConnection().prepareStatement(sql);
			// JDBC parameters are 1-based, and the values come in the same map order as the
			// columns.
			int i = 1;
			for (Object value : sets.values()) {
				statement.setObject(i++, value);
			}
			return statement.executeUpdate();
		} catch (SQLException e) {
			throw new TWException(e);
		} finally {
			CloseUtils.close(statement);
			if (needClose) {
				CloseUtils.close(source.getConnection());
			}
		}
	}
}
