/*
 * Declares the end of a select chain: its SQL text and bound values, and fetching a list or one
 * result through a RowMapper or a class.
 */
package tw.ixvito.sqlbuilder.select;

import java.sql.SQLException;
import java.util.List;

interface TerminalExpression extends Expression {

	public abstract String toSql();

	public abstract List<Object> toValues();

	public abstract <E> List<E> list(RowMapper<E> rowMapper) throws SQLException;

	public abstract <E> List<E> list(Class<E> clazz);

	public abstract <E> E single(RowMapper<E> rowMapper) throws SQLException;

	public abstract <E> E single(Class<E> clazz);

}
