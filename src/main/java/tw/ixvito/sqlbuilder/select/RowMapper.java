package tw.ixvito.sqlbuilder.select;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import tw.ixvito.exception.TWException;

/**
 * Turns the current row of a result set into an object.
 */
public abstract class RowMapper<E> {

	public abstract E convert(ResultSet resultSet, int rowNum) throws SQLException;

	/**
	 * Sets every column of the row that the bean's class maps with @Column, as Context.list(Class)
	 * does.
	 */
	protected void toBean(ResultSet resultSet, Object bean) throws SQLException {
		Map<String, Method> methodMap = new HashMap<String, Method>();
		Context.toMethods(bean.getClass(), methodMap);
		ResultSetMetaData rsmd = resultSet.getMetaData();
		for (int i = 1; i <= rsmd.getColumnCount(); i++) {
			String field = rsmd.getColumnLabel(i);
			try {
				Context.executeMethod(field, methodMap.get(field), bean, resultSet);
			} catch (IllegalArgumentException ex) {
				throw new TWException(ex);
			} catch (IllegalAccessException ex) {
				throw new TWException(ex);
			} catch (InvocationTargetException ex) {
				throw new TWException(ex);
			} catch (ParseException ex) {
				throw new TWException(ex);
			}
		}
	}
}
