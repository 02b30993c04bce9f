/*
 * Appends GROUP BY to the shared Context in its constructor, and each column call appends one
 * column text. From here the query can go on to HAVING, ORDER BY or a page Limit, or be run
 * through the forwarding list and single methods.
 */
package tw.ixvito.sqlbuilder.select;

import java.sql.SQLException;
import java.util.List;

import tw.jalvelio.reindeer.web.Page;

public class GroupBy implements TerminalExpression {
    private final Context context;

    public GroupBy(final Context context) {
        this.context = context;
        context.append("GROUP BY");
    }

    /**
     * Appends the column as given; no comma is added between calls here.
     */
    public GroupBy column(String column) {
        context.append(column);
        return this;
    }

    public OrderBy orderBy() {
        return new OrderBy(context);
    }

    public Having having() {
        return new Having(context);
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
