package tw.ixvito.sqlbuilder.delete;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import tw.ixvito.db.DBFactory;
import tw.ixvito.db.source.DBSource;
import tw.ixvito.exception.TWException;
import tw.ixvito.sqlbuilder.select.WhereConds;
import tw.dorvoza.util.CloseUtils;

/**
 * Builds and runs a DELETE for one table. The condition methods pass straight to the current
 * WhereConds.
 */
public class DeleteQuery {

	private final String table;

	private WhereConds where;

	private DBSource source;

	/**
	 * True only when this query took its own source from DBFactory, so execute must close that
	 * connection itself.
	 */
	private boolean needClose = false;

	/**
	 * 刪除
	 * @param source
	 * @param table
	 */
	public DeleteQuery(DBSource source, String table) {
		this.table = table;
		// The source may be null. A source is then borrowed from DBFactory at execute time.
		this.source = source;
	}

	/**
	 * 開始一個新的where物件
	 * 
	 * @return
	 */
	public DeleteQuery where() {
		where = WhereConds.get();
		// Replaces any earlier condition. Call this, or where(WhereConds), before any condition
		// method, because they all use the where field and it starts out null.
		return this;
	}

	/**
	 * 直接塞入where語句
	 * @param where
	 * @return
	 */
	public DeleteQuery where(WhereConds where) {
		// The object is kept, not copied, so later changes to it show up in this query.
		this.where = where;
		return this;
	}

	/**
	 * 等於 (
	 * 
	 * @return
	 */
	public DeleteQuery startLeft() {
		where.startLeft();
		return this;
	}

	/**
	 * 等於 ) AND (
	 * 
	 * @return
	 */
	public DeleteQuery and() {
		where.and();
		return this;
	}

	/**
	 * 等於 ) AND (
	 * 
	 * @return
	 */
	public DeleteQuery andLeft() {
		where.andLeft();
		return this;
	}

	/**
	 * 等於 ) OR (
	 * 
	 * @return
	 */
	public DeleteQuery or() {
		where.or();
		return this;
	}

	/**
	 * 等於 ) OR (
	 * 
	 * @return
	 */
	public DeleteQuery orLeft() {
		where.orLeft();
		return this;
	}

	/**
	 * 結束右括號 )
	 * 
	 * @return
	 */
	public DeleteQuery endRight() {
		where.endRight();
		return this;
	}

	/**
	 * Between
	 * 
	 * @param columnName
	 * @param start
	 * @param end
	 * @return
	 */
	public DeleteQuery between(String columnName, Object start, Object end) {
		where.between(columnName, start, end);
		return this;
	}

	/**
	 * Not Between
	 * 
	 * @param columnName
	 * @param start
	 * @param end
	 * @return
	 */
	public DeleteQuery notBetween(String columnName, Object start, Object end) {
		where.notBetween(columnName, start, end);
		return this;
	}

	/**
	 * 等於
	 * 
	 * @param columnName
	 * @param value
	 * @return
	 */
	public DeleteQuery eq(String columnName, Object value) {
		where.eq(columnName, value);
		return this;
	}

	/**
	 * 不等於
	 * 
	 * @param columnName
	 * @param value
	 * @return
	 */
	public DeleteQuery notEq(String columnName, Object value) {
		where.notEq(columnName, value);
		return this;
	}

	/**
	 * 大於等於
	 * 
	 * @param columnName
	 * @param value
	 * @return
	 */
	public DeleteQuery gte(String columnName, Object value) {
		where.gte(columnName, value);
		return this;
	}

	/**
	 * 大於
	 * 
	 * @param columnName
	 * @param value
	 * @return
	 */
	public DeleteQuery gt(String columnName, Object value) {
		where.gt(columnName, value);
		return this;
	}

	/**
	 * 小於等於
	 * 
	 * @param columnName
	 * @param value
	 * @return
	 */
	public DeleteQuery lte(String columnName, Object value) {
		where.lte(columnName, value);
		return this;
	}

	/**
	 * 小於
	 * 
	 * @param columnName
	 * @param value
	 * @return
	 */
	public DeleteQuery lt(String columnName, Object value) {
		where.lt(columnName, value);
		return this;
	}

	/**
	 * IN
	 * 
	 * @param columnName
	 * @param values
	 * @return
	 */
	public DeleteQuery in(String columnName, Object[] values) {
		where.in(columnName, values);
		return this;
	}

	/**
	 * NOT IN
	 * 
	 * @param columnName
	 * @param values
	 * @return
	 */
	public DeleteQuery notIn(String columnName, Object[] values) {
		where.notIn(columnName, values);
		return this;
	}

	/**
	 * IS NULL
	 * 
	 * @param columnName
	 * @return
	 */
	public DeleteQuery isNull(String columnName) {
		where.isNull(columnName);
		return this;
	}

	/**
	 * IS NOT NULL
	 * 
	 * @param columnName
	 * @return
	 */
	public DeleteQuery isNotNull(String columnName) {
		where.isNotNull(columnName);
		return this;
	}

	/**
	 * LIKE
	 * 
	 * @param columnName
	 * @param value
	 * @return
	 */
	public DeleteQuery like(String columnName, String value) {
		where.like(columnName, value);
		return this;
	}

	/**
	 * NOT LIKE
	 * 
	 * @param columnName
	 * @param value
	 * @return
	 */
	public DeleteQuery notLike(String columnName, String value) {
		where.notLike(columnName, value);
		return this;
	}

	/**
	 * 產生出來的sql
	 */
	@Override
	public String toString() {
		// 組SQL語句
		StringBuilder result = new StringBuilder();
		result.append("DELETE FROM ").append(table);

		// where
		if (where != null) {
			// The WhereConds decides the text after the table name. Its placeholders must line up,
			// in order, with toValues.
			result.append(" ").append(where.toSql());
		}

		// With no where set, the statement is a bare "DELETE FROM table" and has no condition.
		return result.toString();
	}

	/**
	 * 執行刪除
	 * @return
	 */
	public int execute() {
		String sql = toString();
		List<Object> values = null;
		if (where != null) {
			// Values must be in the same order as the "?" marks produced by toSql.
			values = where.toValues();
		} else {
			values = new ArrayList<Object>();
		}
		DBFactory.printSQL(sql, values.toArray(), DeleteQuery.class);

		PreparedStatement statement = null;
		try {
			statement = prepareStatement(sql, values);
			// Returns the number of rows that were deleted.
			return statement.executeUpdate();
		} catch (SQLException ex) {
			throw new TWException(ex);
		} finally {
			// The statement is always closed. The connection is closed only when it was borrowed,
			// so a caller's source stays open.
			CloseUtils.close(statement);
			if (needClose) {
				CloseUtils.close(source.getConnection());
			}
		}
	}

	private PreparedStatement prepareStatement(String sql, List<Object> values) throws SQLException {
		if (source == null) {
			// Once a source is borrowed, it is kept. Later execute calls reuse it and close its
			// connection again.
			needClose = true;
			source = DBFactory.getDbSource();
		}

		PreparedStatement statement = source.getConnection().prepareStatement(sql);
		int i = 1;
		for (Object value : values) {
			// JDBC parameter indexes start at 1.
			statement.setObject(i++, value);
		}
		return statement;
	}
}
