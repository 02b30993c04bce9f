/*
 * Base of the join clauses. A subclass supplies the join keyword through expression, and the
 * constructors append that keyword and then a "table ON left = right" condition to the shared
 * Context. Further joins, WHERE, GROUP BY, ORDER BY or a page Limit can follow, each built on the
 * same Context, and the run and render methods forward to it.
 */
package tw.ixvito.sqlbuilder.select;

import java.sql.SQLException;
import java.util.List;

import tw.jalvelio.reindeer.web.Page;

public abstract class Join implements TerminalExpression {
    private Context context;

    /**
     * expression is called here, before any subclass field has been set, so an override must
     * return its keyword without reading its own fields.
     */
    public Join(final Context context) {
        this.context = context;
        context.append(expression());
    }

    /**
     * this(context) appends the keyword first, then the condition follows, giving text such as
     * "RIGHT JOIN dept d ON e.dept_id = d.id".
     */
    public Join(final Context context, final String condition) {
        this(context);
        context.append(condition);
    }

    /**
     * Each join method appends another join to the same Context, so joins appear in the SQL in
     * call order.
     */
    public Join leftJoin(String table, String leftColumn, String rightColumn) {
        String condition = table + " ON " + leftColumn + " = " + rightColumn;

        return new LeftJoin(context, condition);
    }

    public Join leftOuterJoin(String table, String leftColumn, String rightColumn) {
        String condition = table + " ON " + leftColumn + " = " + rightColumn;

        return new LeftOuterJoin(context, condition);
    }

    public Join rightJoin(String table, String leftColumn, String rightColumn) {
        String condition = table + " ON " + leftColumn + " = " + rightColumn;

        return new RightJoin(context, condition);
    }

    public Join rightOuterJoin(String table, String leftColumn, String rightColumn) {
        String condition = table + " ON " + leftColumn + " = " + rightColumn;

        return new RightOuterJoin(context, condition);
    }

    public Join innerJoin(String table, String leftColumn, String rightColumn) {
        String condition = table + " ON " + leftColumn + " = " + rightColumn;

        return new InnerJoin(context, condition);
    }

    public GroupBy groupBy() {
        return new GroupBy(context);
    }

    public OrderBy orderBy() {
        return new OrderBy(context);
    }

    public Where where() {
        return new Where(context);
    }

    public Where where(WhereConds conds) {
        return new Where(context, conds);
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

    protected abstract String expression();

}
