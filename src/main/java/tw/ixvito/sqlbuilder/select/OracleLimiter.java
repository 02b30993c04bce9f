package tw.ixvito.sqlbuilder.select;

/**
 * Oracle (and KingBase) paging with rownum over the whole query, its ORDER BY included, so rows
 * are numbered after sorting. The count is DefaultLimiter's, without the ORDER BY tail.
 */
class OracleLimiter extends DefaultLimiter {
    private Context context;

    @Override
    public void init(final Context context) {
        super.init(context);
        this.context = context;
    }

    @Override
    public Context limit(int start, int size) {
        Context c = new Context(context);
        c.append("SELECT data.* FROM ( SELECT ord_data.*, rownum AS rnum FROM (");
        c.append(context.toSql());
        c.append(") ord_data ) data WHERE rnum BETWEEN ? AND ?");
        // start is 1-based and both bounds are inclusive: start 11 with size 10 gives rows 11 to
        // 20. The paging values follow the query's own values.
        c.addParameters(start, start + size - 1);
        return c;
    }
}
