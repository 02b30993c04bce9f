/*
 * Builds and runs a parameterized SQL UPDATE. set calls collect column-value pairs in insertion
 * order, and the condition methods forward to a WhereConds that renders the WHERE text and its
 * values. toString produces "UPDATE table SET a = ? ,b = ? " followed by the WHERE SQL. execute
 * binds the SET values and then the WHERE values in that same order, runs the statement and closes
 * it. The condition methods call the where field directly, so where() or where(WhereConds) must
 * come first.
 */
package tw.ixvito.sqlbuilder.update;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tw.ixvito.db.DBFactory;
import tw.ixvito.db.source.DBSource;
import tw.ixvito.exception.TWException;
import tw.ixvito.sqlbuilder.select.WhereConds;
import tw.dorvoza.util.CloseUtils;

public class UpdateQuery {
	private String table;
	/**
	 * LinkedHashMap keeps insertion order, which must match the order of the ? placeholders.
	 * Setting a column twice keeps its first position and the last value.
	 */
	private Map<String, Object> sets;
	private WhereConds where;

	private DBSource source;
	/**
	 * This becomes true only when prepareStatement falls back to the factory's source.
	 */
	private boolean needClose = false;

	public UpdateQuery(DBSource source, String table) {
		this.table = table;
		this.source = source;
		sets = new LinkedHashMap<String, Object>();
	}

	public UpdateQuery set(String column, Object value) {
		sets.put(column, value);
		return this;
	}

	public UpdateQuery set(Map<String, Object> columnValMap) {
		sets.putAll(columnValMap);
		return this;
	}

	public UpdateQuery where() {
		where = WhereConds.get();
		return this;
	}

	public UpdateQuery where(WhereConds where) {
		this.where = where;
		return this;
	}

	public UpdateQuery startLeft() {
		where.startLeft();
		return this;
	}

	public UpdateQuery and() {
		where.and();
		return this;
	}

	public UpdateQuery andLeft() {
		where.andLeft();
		return this;
	}

	public UpdateQuery or() {
		where.or();
		return this;
	}

	public UpdateQuery orLeft() {
		where.orLeft();
		return this;
	}

	public UpdateQuery endRight() {
		where.endRight();
		return this;
	}

	public UpdateQuery between(String columnName, Object start, Object end) {
		where.between(columnName, start, end);
		return this;
	}
	public UpdateQuery notBetween(String columnName, Object start, Object end) {
		where.notBetween(columnName, start, end);
		return this;
	}
	public UpdateQuery eq(String columnName, Object value) {
		where.eq(columnName, value);
		return this;
	}
	public UpdateQuery notEq(String columnName, Object value) {
		where.notEq(columnName, value);
		return this;
	}
	public UpdateQuery gte(String columnName, Object value) {
		where.gte(columnName, value);
		return this;
	}
	public UpdateQuery gt(String columnName, Object value) {
		where.gt(columnName, value);
		return this;
	}
	public UpdateQuery lte(String columnName, Object value) {
		where.lte(columnName, value);
		return this;
	}
	public UpdateQuery lt(String columnName, Object value) {
		where.lt(columnName, value);
		return this;
	}
	public UpdateQuery in(String columnName, Object[] values) {
		where.in(columnName, values);
		return this;
	}
	public UpdateQuery notIn(String columnName, Object[] values) {
		where.notIn(columnName, values);
		return this;
	}
	public UpdateQuery isNull(String columnName) {
		where.isNull(columnName);
		return this;
	}
	public UpdateQuery isNotNull(String columnName) {
		where.isNotNull(columnName);
		return this;
	}
	public UpdateQuery like(String columnName, String value) {
		where.like(columnName, value);
		return this;
	}
	public UpdateQuery notLike(String columnName, String value) {
		where.notLike(columnName, value);
		return this;
	}

	@Override
	public String toString() {
		// Set 为必需
		if (sets.isEmpty()) {
			// An UPDATE with no SET pairs throws TWException, and execute reaches this before
			// touching the database.
			throw new TWException("Not contains SET statements!");
		}
		// 生成SQL
		StringBuilder result = new StringBuilder();
		result.append("UPDATE ").append(table).append(" SET ");
		// 处理SET
		int i = 0;
		for (Map.Entry<String, Object> entry : sets.entrySet()) {
			// With set("a",1).set("b",2) on table t, the result so far is "UPDATE t SET a = ? ,b =
			// ? ".
			if (i++ != 0) {
				result.append(",");
			}
			result.append(entry.getKey()).append(" = ").append("? ");
		}
		// 处理WHERE
		if (where != null) {
			result.append(" ").append(where.toSql());
		}
		return result.toString();
	}

	public int execute() {
		String sql = toString();
		List<Object> values = null;
		if (where != null) {
			values = where.toValues();
		} else {
			values = new ArrayList<Object>();
		}
		List<Object> tmp = new ArrayList<Object>();
		// This combined list is used only for printSQL; prepareStatement binds the same values in
		// the same order.
		tmp.addAll(sets.values());
		tmp.addAll(values);
		DBFactory.printSQL(sql, tmp.toArray(), UpdateQuery.class);
		PreparedStatement statement = null;
		try {
			statement = prepareStatement(sql, values);
			return statement.executeUpdate();
		} catch (SQLException e) {
			throw new TWException(e);
		} finally {
			CloseUtils.close(statement);
			// The connection is closed only when the source came from DBFactory; a connection from
			// a source passed in by the caller stays open.
			if (needClose) {
				CloseUtils.close(source.getConnection());
			}
		}
	}

	private PreparedStatement prepareStatement(String sql, List<Object> values) throws SQLException {
		if (source == null) {
			// A null source is replaced by the factory's source, and the field keeps it afterward.
			needClose = true;
			source = DBFactory.getDbSource();
		}
		PreparedStatement statement = source.getConnection().prepareStatement(sql);
		// JDBC parameter indexes start at 1, and the SET values take the first positions.
		int i = 1;
		// SET
		for (Object value : sets.values()) {
			statement.setObject(i++, value);
		}
		// WHERE
		for (Object value : values) {
			statement.setObject(i++, value);
		}
		return statement;
	}
}
