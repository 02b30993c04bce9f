package tw.ixvito.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.FastDateFormat;

import tw.dorvoza.util.CloseUtils;

/**
 * 
 * SQL语句统计记录总数辅助类
 * <p>
 * 功能描述：统计记录<br>
 * 
 * 
 */
class SQLCountHelper {

    // FastDateFormat is thread-safe, so concurrent counts can share it.
    private static FastDateFormat dateFormatter = FastDateFormat.getInstance("yyMMdd");

    public static int getCount(Connection outCon, String sql, Object[] objs) throws SQLException {
	Connection con = null;
	PreparedStatement ps = null;
	ResultSet rs = null;
	// Names are unique per call: "vc_", 32 hex digits of a UUID, "_" and yyMMdd, 42 characters in
	// all.
	String viewName = getViewName();
	String dropSql = getDropViewSql(viewName);
	try {

	    // This method leaves the caller's connection open and closes one taken from the default
	    // source at the end.
	    if (outCon != null) {
		con = outCon;
	    } else {
		con = DBFactory.getDbSource().getConnection();
	    }

	    String createSql = getCreateViewSql(viewName, sql);
	    ps = con.prepareStatement(createSql);
	    // Placeholders in sql are bound on the CREATE VIEW statement itself; the count query takes
	    // no parameters.
	    SqlFactory.setFieldValue(ps, 1, objs);
	    DBFactory.printSQL(createSql, objs, SQLCountHelper.class);
	    ps.executeUpdate();
	    ps.close();

	    String countSql = getCountSql(viewName);
	    ps = con.prepareStatement(countSql);
	    DBFactory.printSQL(countSql, null, SQLCountHelper.class);
	    rs = ps.executeQuery();
	    if (rs.next()) {
		return rs.getBigDecimal(1).intValue();
	    } else {
		throw new SQLException("Count failed.");
	    }
	} finally {
	    // The view is dropped even when creation or counting fails, and DROP VIEW IF EXISTS keeps
	    // this from failing when the view was never made. An exception thrown here replaces the
	    // one from the try block. With no connection there is nothing to drop.
	    CloseUtils.close(rs);
	    CloseUtils.close(ps);

	    if (con != null) {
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

    public static int getCount(String sql, Object[] objs) throws SQLException {
	return getCount(null, sql, objs);
    }

    protected static String generateSql(int type, String viewName, String sql) {
	StringBuilder sb = new StringBuilder();
	switch (type) {
	case 0:
	    // 删除
	    sb.append(" DROP VIEW IF EXISTS {viewName} ");
	    break;
	case 1:
	    // 创建
	    sb.append(" CREATE VIEW {viewName} AS {sql} ");
	    break;
	case 2:
	    // 查询
	    sb.append(" SELECT COUNT(*) FROM {viewName} ");
	    break;
	}
	// replaceEach substitutes in one pass, so "{viewName}" text inside sql is not replaced. A type
	// other than 0, 1 or 2 yields an empty string.
	return StringUtils.replaceEach(sb.toString(), new String[] { "{viewName}", "{sql}" }, new String[] { viewName, sql });
    }

    protected static String getCountSql(String viewName) {
	return generateSql(2, viewName, "");
    }

    protected static String getCreateViewSql(String viewName, String sql) {
	return generateSql(1, viewName, sql);
    }

    protected static String getDropViewSql(String viewName) {
	return generateSql(0, viewName, "");
    }

    protected static String getViewName() {
	String id = StringUtils.replace(UUID.randomUUID().toString(), "-", "");
	String time = dateFormatter.format(new Date());
	return "vc_" + id + "_" + time;
    }
}
