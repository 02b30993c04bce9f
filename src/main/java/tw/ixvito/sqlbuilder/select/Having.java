/*
 * Appends HAVING to the shared Context, and each column call then appends raw condition text. Only
 * a page Limit or the forwarding list, single, toSql and toValues methods follow, so this class
 * offers no ORDER BY after HAVING.
 */
package tw.ixvito.sqlbuilder.select;

import java.sql.SQLException;
import java.util.List;

import tw.jalvelio.reindeer.web.Page;

public class Having implements TerminalExpression {
    private final Context context;

    public Having(final Context context) {
        this.context = context;
        this.context.append("HAVING");
    }

    /**
     * Text is appended as given, with nothing added between calls.
     */
    public Having column(String column) {
        context.append(column);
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
