/*
 * Builds the condition part of a select on a shared Context: each condition method appends a
 * fragment with ? placeholders, registers its values as parameters and returns this. Connectives
 * are not inserted automatically; callers place and(), or() and the parenthesis methods between
 * conditions. orderBy() and limit() pass the same context on, and the terminal methods read or run
 * what it holds.
 */
package tw.ixvito.sqlbuilder.select;

import java.sql.SQLException;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;

import tw.jalvelio.reindeer.web.Page;
import tw.ixvito.hlike.utils.Strings;

public class Where implements TerminalExpression {

	private Context context;

	/**
	 * Sets the context's where flag before any condition is added.
	 */
	public Where(Context _context) {
		this.context = _context;
		this.context.setWhere(true);
	}

	/**
	 * Seeds the context from a prebuilt WhereConds, appending its text as is and adding its values
	 * one by one; a null conds adds nothing.
	 */
	public Where(Context _context,WhereConds conds) {
		this.context = _context;
		if(conds!=null){
			this.context.append(conds.toSql());
			for (Object obj : conds.toValues()) {
				context.addParameters(obj);
			}
		}

	}

	/**
	 * Opens a group that the caller must close with endRight(); nothing here counts parentheses.
	 */
	public Where startLeft() {
		context.append("(");
		return this;
	}

	public Where and() {
		context.append("AND");
		return this;
	}

	public Where andLeft() {
		context.append("AND (");
		return this;
	}

	public Where or() {
		context.append("OR");
		return this;
	}

	public Where orLeft() {
		context.append("OR (");
		return this;
	}

	public Where endRight() {
		context.append(")");
		return this;
	}

	public OrderBy orderBy() {
		return new OrderBy(context);
	}

	/**
	 * Start 10 and end 20 give "col BETWEEN ? AND ?" with two parameters; with only end it is "col
	 * <= ?", with only start "col >= ?", and with neither nothing is added.
	 */
	public Where between(String columnName, Object start, Object end) {
		if (start == null) {
			if (end == null) {
				return this;
			} else {
				addContext(columnName + " <= ?", end);
			}
		} else {
			if (end == null) {
				addContext(columnName + " >= ?", start);
			} else {
				addContext(columnName + " BETWEEN ? AND ?", start, end);
			}
		}
		return this;

	}

	/**
	 * A missing bound gives the complement of between's open range; both null adds nothing.
	 */
	public Where notBetween(String columnName, Object start, Object end) {
		if (start == null) {
			if (end == null) {
				return this;
			} else {
				addContext(columnName + " > ?", end);
			}
		} else {
			if (end == null) {
				addContext(columnName + " < ?", start);
			} else {
				addContext(columnName + " NOT BETWEEN ? AND ?", start, end);
			}
		}
		return this;
	}

	public Where eq(String columnName, Object value) {
		addContext(columnName + " = ?", value);
		return this;
	}

	
	public Where notEq(String columnName, Object value) {
		addContext(columnName + " <> ?", value);
		return this;
	}

	public Where gte(String columnName, Object value) {
		addContext(columnName + " >= ?", value);
		return this;
	}

	public Where gt(String columnName, Object value) {
		addContext(columnName + " > ?", value);
		return this;
	}

	public Where lte(String columnName, Object value) {
		addContext(columnName + " <= ?", value);
		return this;
	}

	public Where lt(String columnName, Object value) {
		addContext(columnName + " < ?", value);
		return this;

	}

	/**
	 * A blank column or a null or empty array returns without appending, so an empty IN list is
	 * never written.
	 */
	public Where in(String columnName, Object[] values) {
		String in = "";
		if (Strings.isBlank(columnName)) {
			return this;
		}
		if (ArrayUtils.isEmpty(values)) {
			return this;
		}

		// Three values build ",?,?,?"; replaceFirst turns the leading comma into "(" and the
		// closing parenthesis gives "(?,?,?)".
		if (values.length > 0) {
			// one placeholder per value; the values are bound as parameters
			for (Object value : values) {
				in += ",?";
			}
			in = in.replaceFirst(",", "(");
			in += ")";
		} else {
			in = "()";
		}

		addContext(columnName + " IN " + in, values);
		return this;

	}

	public Where notIn(String columnName, Object[] values) {
		String in = "";
		if (Strings.isBlank(columnName)) {
			return this;
		}
		if (ArrayUtils.isEmpty(values)) {
			return this;
		}

		if (values.length > 0) {
			// one placeholder per value; the values are bound as parameters
			for (Object value : values) {
				in += ",?";
			}
			in = in.replaceFirst(",", "(");
			in += ")";
		} else {
			in = "()";
		}

		addContext(columnName + " NOT IN " + in, values);
		return this;

	}

	/**
	 * With one argument the non-varargs addContext overload is chosen, so no parameter is added.
	 */
	public Where isNull(String columnName) {
		addContext(columnName + " IS NULL");
		return this;
	}

	public Where isNotNull(String columnName) {
		addContext(columnName + " IS NOT NULL");
		return this;
	}

	public Where like(String columnName, String value) {
		addContext(columnName + " LIKE ?", value);
		return this;
	}

	public Where notLike(String columnName, String value) {
		addContext(columnName + " NOT LIKE ?", value);
		return this;
	}

	private void addContext(Object condition) {
		context.append(condition + "");
	}

	/**
	 * The condition is appended only when parameters is non-empty. A lone null value, as in
	 * eq(col, null), arrives as a one-element array and is still appended; in()'s Object[] is
	 * passed through as the array itself.
	 */
	private void addContext(Object condition, Object... parameters) {
		if (ArrayUtils.isNotEmpty(parameters)) {
			context.addParameters(parameters);
			addContext(condition);
		}
	}

	
	public Limit limit(Page page) {
		return new Limit(context,page);
	}

	public <E> List<E> list(RowMapper<E> rowMapper) throws SQLException {
		return context.list(rowMapper);
	}

	public <E> List<E> list(Class<E> clazz) {
		return context.list(clazz);
	}

	public <E> E single(RowMapper<E> rowMapper) throws SQLException {
		return context.single(rowMapper);
	}

	public <E> E single(Class<E> clazz) {
		return context.single(clazz);
	}

	public String toSql() {
		return context.toSql();
	}

	public List<Object> toValues() {
		return context.toValues();
	}

}
