/*
 * SQL Server paging. init splits the SQL at its first ORDER BY outside quotes into a main part and
 * an ORDER BY part, and keeps the bound values. limit wraps the main part in a common table
 * expression that numbers rows with row_number, then selects one numbered range. total counts the
 * rows of the main part. init must run first, because limit and total read its fields.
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

class MSSQLDBLimiter implements Limiter {
    private Context context;
    private String mainSubSQL = null;
    private String orderBySubSQL = null;
    private Object[] values = null;

    public void init(final Context context) {
        this.context = context;

        String sql = context.toSql();

        // Same ORDER BY search as the other limiters, but here the clause itself is also kept for
        // row_number.
        for (int oPos = sql.indexOf("ORDER BY"); oPos >= 0; oPos = sql.indexOf("ORDER BY", oPos + 1)) {
            String oStr = sql.substring(oPos);
            List<String> oList = StringHelper.split(oStr, "'");
            if (oList.size() % 2 == 1) {
                mainSubSQL = sql.substring(0, oPos);
                orderBySubSQL = sql.substring(oPos);
                break;
            }
        }
        if (mainSubSQL == null) {
            mainSubSQL = sql;
        }

        values = context.toValues().toArray();
    }

    public Context limit(int start, int size) {
        Context c = new Context(context);

        String orderBy;

        if (orderBySubSQL == null) {
            // row_number needs an ORDER BY; ordering by a constant numbers the rows without
            // imposing any order.
            orderBy = "order by (select 1)";
        } else {
            orderBy = orderBySubSQL;
        }

        c.append("with QUERY as ( select top 100 percent _tmp1.*, row_number() over (");

        // Removes prefixes ending in a dot, so "ORDER BY t.name DESC" becomes "ORDER BY name
        // DESC". The window runs over _tmp1, where the inner table aliases are not visible.
        c.append(orderBy.replaceAll("[A-Za-z0-9_]+\\.", ""));

        c.append(") as _ROW_NUMBER from ( ");
        c.append(mainSubSQL);
        // Row numbers start at 1, and the range runs from start inclusive to start + size
        // exclusive. With start 11 and size 10, rows 11 to 20 are returned, matching the 1-based
        // start that Limit passes.
        c.append(" ) _tmp1 ) select * from QUERY where _ROW_NUMBER >= ?");
        c.append(" and _ROW_NUMBER < ?");
        c.append(" order by _ROW_NUMBER");
        c.addParameters(start);
        c.addParameters(start + size);
        return c;
    }

    public int total() {
        PreparedStatement statement = null;
        ResultSet resultset = null;
        int totalCount = -1;
        try {
            String countSQL = "select count(*) from (" + mainSubSQL + ") t";

            DBFactory.printSQL(countSQL, values, MSSQLDBLimiter.class);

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
