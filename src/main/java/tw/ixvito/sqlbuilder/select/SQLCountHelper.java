/*
 * Counts the rows of any select by creating a view over it under a fresh name, running SELECT
 * COUNT(*) on that view, and dropping the view in a finally block. generateSql fills one of three
 * fixed templates. getCount ties them together, using either the caller's connection or one from
 * the default source. A new name is generated on each call, so concurrent counts create separate
 * views.
 */
package tw.ixvito.sqlbuilder.select;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.FastDateFormat;

import tw.ixvito.db.DBFactory;
import tw.ixvito.db.SqlFactory;
import tw.dorvoza.util.CloseUtils;

class SQLCountHelper {

    // FastDateFormat is thread-safe, so concurrent counts can share it.
    private static FastDateFormat dateFormatter = FastDateFormat.getInstance("yyMMdd");

    /**
     * 會先開View,計算筆數,最後再DROP View
     */
    public static int getCount(final Connection outCon, final String sql, final Object[] objs) throws SQLException {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        String viewName = getViewName();
        // The drop text is built before the try block, so the finally block can issue it whichever
        // step failed.
        String dropSql = getDropViewSql(viewName);
        try {
            // A connection passed in is used as is and is not closed here; one taken from the
            // default source is closed at the end.
            if (outCon != null) {
                con = outCon;
            } else {
                con = DBFactory.getDbSource().getConnection();
            }

            String createSql = getCreateViewSql(viewName, sql);
            ps = con.prepareStatement(createSql);
            // The values bind to the placeholders of the wrapped SQL inside CREATE VIEW, starting
            // at index 1.
            SqlFactory.setFieldValue(ps, 1, objs);
            DBFactory.printSQL(createSql, objs, SQLCountHelper.class);
            ps.executeUpdate();
            ps.close();

            String countSql = getCountSql(viewName);
            ps = con.prepareStatement(countSql);
            DBFactory.printSQL(countSql, null, SQLCountHelper.class);
            rs = ps.executeQuery();
            if (rs.next()) {
                // A count over a view returns one row; if there is no row, an SQLException is
                // thrown instead of returning a number.
                return rs.getBigDecimal(1).intValue();
            } else {
                throw new SQLException("Count failed.");
            }
        } finally {
            CloseUtils.close(rs);
            CloseUtils.close(ps);
            // The drop runs even when create or count failed. IF EXISTS keeps it from failing when
            // the view was never created. With no connection there is nothing to drop.
            if (con != null) {
                // An exception from the drop propagates out of the finally block and replaces both
                // the count and any earlier exception.
                try {
                    ps = con.prepareStatement(dropSql);
                    ps.executeUpdate();
                    DBFactory.printSQL(dropSql, null, SQLCountHelper.class);
                } finally {
                    CloseUtils.close(ps);
                    if (outCon == null) {
                        CloseUtils.close(con);
                    }
                }
            }
        }
    }

    public static int getCount(final String sql, final Object[] objs) throws SQLException {
        return getCount(null, sql, objs);
    }

    /**
     * <pre>
     * type=0 DropView
     * type=1	CreateView
     * type=2	Select View
     * </pre>
     */
    protected static String generateSql(final int type, final String viewName, final String sql) {
        // Any type other than 0, 1 or 2 leaves the builder empty, and the result is an empty
        // string.
        StringBuilder sb = new StringBuilder();

        switch (type) {
            case 0:
                sb.append(" DROP VIEW IF EXISTS {viewName} ");
                break;

            case 1:
                sb.append(" CREATE VIEW {viewName} AS {sql} ");
                break;

            case 2:
                sb.append(" SELECT COUNT(*) FROM {viewName} ");
                break;
        }

        // Both placeholders are replaced in a single pass; text inserted by a replacement is not
        // scanned again.
        return StringUtils.replaceEach(sb.toString(), new String[] {"{viewName}", "{sql}"}, new String[] {viewName, sql});
    }

    protected static String getCountSql(final String viewName) {
        return generateSql(2, viewName, "");
    }

    protected static String getCreateViewSql(final String viewName, final String sql) {
        return generateSql(1, viewName, sql);
    }

    protected static String getDropViewSql(final String viewName) {
        return generateSql(0, viewName, "");
    }

    /**
     * The name is "vc_", then the 32 hex digits of a random UUID with dashes removed, an
     * underscore and the date as yyMMdd: 42 characters in all.
     */
    protected static String getViewName() {
        String id = StringUtils.replace(UUID.randomUUID().toString(), "-", "");
        String time = dateFormatter.format(new Date());
        return "vc_" + id + "_" + time;
    }

}
