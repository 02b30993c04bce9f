/*
 * Appends ORDER BY to the shared context when it is built, and each column() call then appends one
 * sort item. The terminal methods pass the finished context to Context to run or render it.
 * limit() wraps that context in a Limit for the page.
 */
package tw.ixvito.sqlbuilder.select;

import java.sql.SQLException;
import java.util.List;

import tw.jalvelio.reindeer.web.Page;

/**
 * ORDER BY builder. The keyword is written in capitals, which is how the limiters find the ORDER
 * BY tail of a query.
 */
public class OrderBy implements TerminalExpression {
    private final Context context;

    public OrderBy(final Context context) {
        this.context = context;
        context.append("ORDER BY");
    }

    public OrderBy column(String column) {
        context.append(column);
        return this;
    }

    public OrderBy column(String column, OrderByType type) {
        // A null type falls back to ASC, so "name" with null appends "name ASC".
        context.append(column + " " + (type == null ? OrderByType.ASC : type));
        return this;
    }

    public Limit limit(Page page) {
        return new Limit(context, page);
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
