/*
 * Fallback paging strategy. init cuts the context's SQL at its first ORDER BY outside quotes and
 * keeps the part before it, along with the bound values. total runs a count over that part, and
 * limit hands back the context with no paging clause added. init must run before total or limit,
 * since both read the fields it sets.
 */
package tw.ixvito.sqlbuilder.select;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import tw.ixvito.db.DBFactory;
import tw.ixvito.db.SqlFactory;
import tw.ixvito.exception.TWException;
import tw.dorvoza.helper.StringHelper;
import tw.dorvoza.util.CloseUtils;

class DefaultLimiter implements Limiter {
    private Context context;
    private String mainSubSQL = null;
    private Object[] values = null;

    public void init(final Context context) {
        this.context = context;

        String sql = context.toSql();

        // Only the uppercase text "ORDER BY" is found. The tail from each hit is split at single
        // quotes, and the first hit whose tail gives an odd number of pieces is taken as the
        // clause outside any quoted literal; the SQL is cut there.
        for (int oPos = sql.indexOf("ORDER BY"); oPos >= 0; oPos = sql.indexOf("ORDER BY", oPos + 1)) {
            String oStr = sql.substring(oPos);
            List<String> oList = StringHelper.split(oStr, "'");
            if (oList.size() % 2 == 1) {
                mainSubSQL = sql.substring(0, oPos);
                break;
            }
        }
        // With no such ORDER BY, the whole statement is counted.
        if (mainSubSQL == null) {
            mainSubSQL = sql;
        }

        values = context.toValues().toArray();
    }

    /**
     * Returns the context unchanged, so start and size have no effect and the full result is read.
     */
    public Context limit(int start, int size) {
        return context;
    }

    public int total() {
        PreparedStatement statement = null;
        ResultSet resultset = null;
        // Stays -1 when the count query returns no row.
        int totalCount = -1;
        try {
            String countSQL = "select count(*) from (" + mainSubSQL + ") t";

            DBFactory.printSQL(countSQL, values, DefaultLimiter.class);

            // Only the statement and result set are closed below; the connection taken from the
            // source is not closed here.
            statement = context.getDBSource().getConnection().prepareStatement(countSQL);

            SqlFactory.setFieldValue(statement, 1, values);

            resultset = statement.executeQuery();
            if (resultset.next()) {
                totalCount = resultset.getBigDecimal(1).intValue();
            }
        } catch (SQLException e) {
            throw new TWException(e);
        } finally {
            CloseUtils.close(resultset);
            CloseUtils.close(statement);
        }
        return totalCount;
    }

}
