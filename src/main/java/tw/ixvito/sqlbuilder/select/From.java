/*
 * Starts the FROM part of a select. The constructor appends FROM to the shared Context, and each
 * later call either appends text or returns a new clause object built on that same Context. The
 * SQL text therefore follows the order of the calls. list, single, toSql and toValues forward to
 * the Context, so a query can also end here.
 */
package tw.ixvito.sqlbuilder.select;

import java.sql.SQLException;
import java.util.List;

import tw.jalvelio.reindeer.web.Page;

public class From implements TerminalExpression {

    private Context context;

    public From(final Context context) {
        this.context = context;
        this.context.append("FROM");
    }

    /**
     * Appends the table text as given and returns this, so further calls continue the FROM part.
     */
    public From table(final String table) {
        context.append(table);
        return this;
    }

    public Where where() {
        return new Where(context);
    }

    public Where where(final WhereConds conds) {
        return new Where(context, conds);
    }

    public GroupBy groupBy() {
        return new GroupBy(context);
    }

    /**
     * For example, leftJoin("dept d", "e.dept_id", "d.id") passes the condition "dept d ON
     * e.dept_id = d.id". The Join constructor appends it after the keyword its subclass supplies,
     * and the other join methods build the condition the same way.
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

    public OrderBy orderBy() {
        return new OrderBy(context);
    }

    /**
     * Limit asks a limiter for the total row count while it is being constructed, so this call
     * already reaches the database.
     */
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
