/*
 * Turns one query into a paged query and a count query for the source's database type. The
 * constructor splits off a trailing ORDER BY, builds both statements and fixes the page-bound
 * parameters. toResultSet runs the paged query with the caller's values followed by those bounds,
 * while getTotal runs the count with the caller's values only.
 */
package tw.ixvito.db;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

import tw.jalvelio.reindeer.web.Page;
import tw.ixvito.db.enumerate.SupportedDBTypes;
import tw.ixvito.db.source.DBSource;
import tw.ixvito.exception.TWException;
import tw.dorvoza.helper.StringHelper;
import tw.dorvoza.util.CloseUtils;

/**
 * 数据分页处理工具<br>
 * 
 * 
 */
class PageSelect {

	private StringBuilder selectSql = new StringBuilder();

	private String countSql = null;

	private Object[] values = null;

	private Object[] pageValues = null;
	
	private String mainSubSQL = null;
	
	private String orderBySubSQL = null;

	private DBSource dbSource;

	/**
	 * 构造方法
	 * 
	 * @param dbSource
	 *            数据源对象
	 * @param sql
	 *            sql语句
	 * @param values
	 *            sql参数
	 * @param page
	 *            分页对象
	 */
	public PageSelect(DBSource dbSource, String sql, Object[] values, Page page) {
		this.dbSource = dbSource;
		this.values = values;
		
		// 查找不在字符串常量内的 ORDER BY 子句
		for( int oPos = sql.indexOf("ORDER BY"); oPos>=0 ; oPos = sql.indexOf("ORDER BY", oPos + 1) ){
			String oStr = sql.substring(oPos);
			List<String> oList = StringHelper.split(oStr, "'");
			if( oList.size() % 2 == 1 ){
				mainSubSQL = sql.substring(0, oPos);
				orderBySubSQL = sql.substring(oPos);
				break;
			}
		}
		// Without an accepted ORDER BY the whole query is the main part and orderBySubSQL stays
		// null.
		if( mainSubSQL == null ){
			mainSubSQL = sql;
		}
		
		// Oracle and KingBase nest the full query, ORDER BY included, so rownum is assigned after
		// the rows are ordered.
		if (SupportedDBTypes.ORACLE.equals(dbSource.getDbType())
				|| SupportedDBTypes.KINGBASE.equals(dbSource.getDbType())) {
			append("SELECT");
			append("data.*");
			append("FROM");
			append("(");
			append("SELECT");
			append("ord_data.*,");
			append("rownum AS rnum");
			append("FROM");
			append("(");
			append(sql);
			append(")");
			append("ord_data");
			append(")");
			append("data");
			append("WHERE");
			append("rnum BETWEEN ? AND ?");

			// The count is taken from the query without its ORDER BY, since ordering does not
			// change the number of rows.
			countSql = "select count(*) from (" + mainSubSQL + ") t";
			// Both bounds are inclusive: start 11 with size 10 gives rows 11 to 20.
			pageValues = new Object[] { page.getStartIndex(), page.getStartIndex() + page.getPageSize() - 1 };

		} else if (SupportedDBTypes.MYSQL.equals(dbSource.getDbType())
				|| SupportedDBTypes.POSTGRESQL.equals(dbSource.getDbType())) {
			append(sql);
			append("LIMIT ?");
			append("OFFSET ?");

			// OFFSET is zero-based: start 11 with size 10 gives LIMIT 10 OFFSET 10.
			pageValues = new Object[] {page.getPageSize(), page.getStartIndex()-1};
			countSql = "select count(*) from (" + mainSubSQL + ") t";

		} else if (SupportedDBTypes.SQLSERVER.equals(dbSource.getDbType())) {
			String orderBy = null;
			if( orderBySubSQL == null ){
				// With no ORDER BY, row_number still needs an OVER clause; a constant gives no
				// defined row order.
				orderBy = "order by (select 1)";
			}else{
				orderBy = orderBySubSQL;
			}
			append("with QUERY as ( select top 100 percent _tmp1.*, row_number() over (");
			// Qualifiers are dropped because row_number is computed over the _tmp1 derived table,
			// whose columns carry no table prefix; "ORDER BY a.name" becomes "ORDER BY name".
			append(orderBy
					.replaceAll("[A-Za-z0-9_]+\\.", ""));// order by 子句的字段不要限定前缀
			append(") as _ROW_NUMBER from ( ");
			append(mainSubSQL);
			append(" ) _tmp1 ) select * from QUERY where _ROW_NUMBER >= ?");
			append(" and _ROW_NUMBER < ?");
			append(" order by _ROW_NUMBER");
			// The upper bound is exclusive here: start 11 with size 10 gives rows 11 to 20.
			pageValues = new Object[] {page.getStartIndex(), page.getStartIndex() + page.getPageSize() };
			countSql = "select count(*) from (" + mainSubSQL + ") t";

		} else {
			throw new TWException("暂时不支持");
		}

	}

	private void append(String expression) {
		selectSql.append(expression);
		selectSql.append(" ");
	}

	/**
	 * 转换成结果集并返回
	 * 
	 * @param statement
	 * @return
	 * @throws SQLException
	 */
	protected ResultSet toResultSet(PreparedStatement statement) throws SQLException {
		String sql = selectSql.toString();
		// values must not be null, as Arrays.copyOf throws on null. The page bounds are added
		// after the caller's values to match the placeholders, so {x} becomes {x, 11, 20}.
		Object[] allValues = Arrays.copyOf(values, values.length);
		for (Object pageValue : pageValues) {
			allValues = Arrays.copyOf(allValues, allValues.length + 1);
			allValues[allValues.length - 1] = pageValue;
		}
		DBFactory.printSQL(sql, allValues, PageSelect.class);
		
		// The statement passed in is replaced, and the new one stays reachable only through the
		// returned ResultSet.
		statement = dbSource.getConnection().prepareStatement(sql);
		SqlFactory.setFieldValue(statement, 1, allValues);
		return statement.executeQuery();
	}

	public int getTotal() {
		// -1 is returned when the count query gives no row.
		int totalCount = -1;
		PreparedStatement statement = null;
		ResultSet resultset = null;
		try {
			DBFactory.printSQL(countSql, values, PageSelect.class);
			
			statement = dbSource.getConnection().prepareStatement(countSql);
			SqlFactory.setFieldValue(statement, 1, values);
			resultset = statement.executeQuery();
			if (resultset.next()) {
				// The count is read as BigDecimal and narrowed with intValue, so a count above the
				// int range does not come back unchanged.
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
