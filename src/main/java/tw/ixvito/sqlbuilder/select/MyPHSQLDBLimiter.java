/*
 * Paging by LIMIT and OFFSET. init cuts the SQL at its first ORDER BY outside quotes and keeps the
 * bound values. total counts the rows of the part before that ORDER BY, and limit appends LIMIT
 * and OFFSET, with their parameters, to the same Context. init must run before total and limit.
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

class MyPHSQLDBLimiter implements Limiter {
    private Context context;
    private String mainSubSQL = null;
    private Object[] values = null;

    public void init(final Context context) {
        this.context = context;

        String sql = context.toSql();

        for (int oPos = sql.indexOf("ORDER BY"); oPos >= 0; oPos = sql.indexOf("ORDER BY", oPos + 1)) {
            String oStr = sql.substring(oPos);
            List<String> oList = StringHelper.split(oStr, "'");
            if (oList.size() % 2 == 1) {
                mainSubSQL = sql.substring(0, oPos);
                break;
            }
        }
        if (mainSubSQL == null) {
            mainSubSQL = sql;
        }

        values = context.toValues().toArray();
    }

    /**
     * The Context is changed in place, so each call appends another LIMIT and OFFSET pair.
     */
    public Context limit(int start, int size) {

        context.append("LIMIT ?");
        context.addParameters(size);
        context.append("OFFSET ?");
        // start is 1-based, so the offset is start - 1. For example, start 21 with size 10 gives
        // LIMIT 10 OFFSET 20, which returns rows 21 to 30.
        context.addParameters(start - 1);

        return context;
    }

    public int total() {
        PreparedStatement statement = null;
        ResultSet resultset = null;
        int totalCount = -1;
        try {
            // The counted subquery leaves out the ORDER BY, which does not affect the count.
            String countSQL = "select count(*) from (" + mainSubSQL + ") t";

            DBFactory.printSQL(countSQL, values, MyPHSQLDBLimiter.class);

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
