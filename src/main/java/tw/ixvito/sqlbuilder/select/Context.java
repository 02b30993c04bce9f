/*
 * Builds up SQL text and its positional parameters for one query, then runs the query over JDBC.
 * Callers use append to add text, and setWhere(true) makes the next append start with "WHERE ".
 * addParameters adds values in the order they will bind to the placeholders. list and single map
 * rows either through a RowMapper or by reflection. For reflection, toMethods collects the public
 * setters of @Column fields, keyed by column name, and executeMethod calls each setter with a
 * value read to match its parameter type. When no source is given, one is fetched from DBFactory,
 * and needClose then makes each query close that connection when it ends.
 */
package tw.ixvito.sqlbuilder.select;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.persistence.Column;
import javax.persistence.Lob;

import org.apache.commons.lang3.StringUtils;

import tw.ixvito.db.DBFactory;
import tw.ixvito.db.enumerate.JavaTypes;
import tw.ixvito.db.source.DBSource;
import tw.ixvito.exception.TWException;
import tw.dorvoza.helper.LogHelper;
import tw.dorvoza.util.CloseUtils;

class Context {

	/**
	 * Each fragment is followed by one space, so the text always ends with a space.
	 */
	private final StringBuilder sql;
	/**
	 * The values are bound in list order, so they must be added in the same order as their "?"
	 * placeholders appear in the text.
	 */
	private final List<Object> parameters;

	private DBSource source;
	/**
	 * This is true only when this object fetched or took over the source, and then every query
	 * closes the connection when it finishes.
	 */
	private boolean needClose = false;

	/**
	 * This is true only while the WHERE keyword is still pending; the next append writes it and
	 * clears the flag.
	 */
	private boolean isWhere;

	/**
	 * constructor
	 * 
	 * @param clone
	 */
	Context(Context clone) {
		// The parameters are copied into a new list, so the copy and the original can gain values
		// independently; the SQL text starts empty and isWhere starts false.
		parameters = new LinkedList<Object>(clone.parameters);
		sql = new StringBuilder();
		source = clone.source;
		needClose = clone.needClose;
	}

	/**
	 * constructor
	 */
	Context(DBSource source) {
		this.source = source;
		sql = new StringBuilder();
		parameters = new LinkedList<Object>();
	}

	@Override
	public String toString() {
		return getSql();
	}

	/**
	 * 假設你有寫入代思，你可以按照條件串接其他語句
	 * 
	 * @param sql
	 */
	void append(String sql) {
		// For example, setWhere(true), append("a = ?") and then append("AND b = ?") give "WHERE a
		// = ? AND b = ? ".
		if (isWhere) {
			isWhere = false;
			this.sql.append("WHERE ");
		}

		this.sql.append(sql);
		this.sql.append(" ");
	}

	/**
	 * 塞入參數
	 * 
	 * @param parameters
	 */
	void addParameters(Object... parameters) {
		// Calling this with no arguments adds nothing.
		for (Object parameter : parameters) {
			this.parameters.add(parameter);
		}
	}

	/**
	 * 回傳目前JDBC使用DATASOURCE
	 */
	DBSource getDBSource() {
		return source;
	}

	/**
	 * 回傳SQL
	 * 
	 * @return
	 */
	private String getSql() {
		return this.sql.toString();
	}

	/**
	 * 加入值與條件
	 * 
	 * @param isWhere
	 */
	void setWhere(boolean isWhere) {
		this.isWhere = isWhere;
	}

	/**
	 * 是否含有where條件
	 * 
	 * @return
	 */
	boolean haveWhere() {
		return isWhere;
	}

	String toSql() {
		return sql.toString();
	}

	/**
	 * This returns the live list rather than a copy, so changing it changes what later queries
	 * bind.
	 */
	List<Object> toValues() {
		return parameters;
	}

	/**
	 * A null argument falls back to the factory's source, and the connection is marked for closing
	 * even when the caller supplied it.
	 */
	void setCloseSource(DBSource dbSource) {
		this.source = dbSource;
		if (source == null)
			source = DBFactory.getDbSource();
		needClose = true;
	}

	void closeSource() {
		if (needClose)
			CloseUtils.close(source.getConnection());
	}

	/**
	 * The source is fetched here only on the first query; later calls reuse it.
	 */
	PreparedStatement prepareStatement(String sql) throws SQLException {
		if (source == null) {
			needClose = true;
			source = DBFactory.getDbSource();
		}

		PreparedStatement statement = source.getConnection().prepareStatement(sql);
		// JDBC parameter indexes start at 1.
		int i = 1;
		try {
			for (Object parameter : parameters) {
				statement.setObject(i++, parameter);
			}
		} catch (SQLException e) {
			// The caller never gets the statement to close.
			CloseUtils.close(statement);
			throw e;
		}
		return statement;
	}

	/**
	 * 查詢
	 * 
	 * @param rowMapper
	 * @return
	 */
	<E> List<E> list(RowMapper<E> rowMapper) throws SQLException {
		List<E> result = new LinkedList<E>();

		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			String sql = getSql();
			DBFactory.printSQL(sql, parameters.toArray(), Context.class);
			statement = prepareStatement(sql);
			rs = statement.executeQuery();
			// Row numbers passed to the mapper start at 0, while single(RowMapper) passes 1.
			int rowNum = 0;
			while (rs.next()) {
				E obj = rowMapper.convert(rs, rowNum++);
				result.add(obj);
			}
		} finally {
			// The result set is closed first, then the statement, then the connection if this
			// object owns it.
			CloseUtils.close(rs);
			CloseUtils.close(statement);
			if (needClose) {
				CloseUtils.close(source.getConnection());
			}
		}

		return result;
	}

	/**
	 * 查詢
	 * 
	 * @param clazz
	 * @return
	 */
	<E> List<E> list(Class<E> clazz) {
		List<E> result = new LinkedList<E>();

		ResultSet resultSet = null;
		PreparedStatement statement = null;
		try {
			String sql = toSql();
			DBFactory.printSQL(sql, parameters.toArray(), Context.class);
			statement = prepareStatement(sql);
			resultSet = statement.executeQuery();

			Map<String, Method> methodMap = new HashMap<String, Method>();
			// The setter map is built once per query, not once per row.
			toMethods(clazz, methodMap);

			ResultSetMetaData rsmd = resultSet.getMetaData();
			String[] fields = new String[rsmd.getColumnCount()];

			for (int i = 0; i < fields.length; i++) {
				// Column labels are aliases when the SQL gives them, and they must match the
				// @Column name exactly, because the map is case-sensitive. For example, the label
				// "USER_ID" will not find a field mapped as "user_id".
				fields[i] = rsmd.getColumnLabel(i + 1);
			}

			// 資料設定
			while (resultSet.next()) {
				// The class needs an accessible no-argument constructor; otherwise the exception
				// is wrapped in a TWException.
				E obj = clazz.newInstance();

				for (int i = 0; i < fields.length; i++) {
					Method method = methodMap.get(fields[i]);
					// Columns with no mapped setter are skipped without any error.
					if (method != null)
						executeMethod(fields[i], method, obj, resultSet);
				}

				result.add(obj);
			}

		} catch (InstantiationException ex) {
			// Every checked failure becomes an unchecked TWException, unlike list(RowMapper),
			// which lets SQLException through.
			throw new TWException(ex);
		} catch (IllegalAccessException ex) {
			throw new TWException(ex);
		} catch (IllegalArgumentException ex) {
			throw new TWException(ex);
		} catch (InvocationTargetException ex) {
			throw new TWException(ex);
		} catch (ParseException ex) {
			throw new TWException(ex);
		} catch (SQLException ex) {
			throw new TWException(ex);
		} finally {
			CloseUtils.close(resultSet);
			CloseUtils.close(statement);
			if (needClose) {
				CloseUtils.close(source.getConnection());
			}
		}

		return result;
	}

	/**
	 * 回傳單筆訊息，若訊息超過一筆，則回傳SQLException
	 * 
	 * @param rowMapper
	 * @return E Object , 回傳當筆資料
	 * @throws SQLException
	 */
	<E> E single(RowMapper<E> rowMapper) throws SQLException {
		E result = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			String sql = getSql();
			DBFactory.printSQL(sql, parameters.toArray(), Context.class);
			statement = prepareStatement(sql);
			rs = statement.executeQuery();

			// With no rows the result is null; a second row throws only after the first row has
			// been converted.
			if (rs.next()) {
				result = rowMapper.convert(rs, 1);
				if (rs.next()) {
					throw new SQLException("The query returned more than one result");
				}
			}
		} finally {
			CloseUtils.close(rs);
			CloseUtils.close(statement);
			if (needClose) {
				CloseUtils.close(source.getConnection());
			}
		}
		return result;
	}

	/**
	 * 回傳第一筆資料 FOR JDBC REFLECTION
	 * 
	 * @param clazz
	 * @return E Object , 回傳當筆資料
	 */
	<E> E single(Class<E> clazz) {
		E result = null;

		ResultSet resultSet = null;
		PreparedStatement statement = null;
		try {
			String sql = toSql();
			DBFactory.printSQL(sql, parameters.toArray(), Context.class);
			statement = prepareStatement(sql);
			resultSet = statement.executeQuery();

			Map<String, Method> methodMap = new HashMap<String, Method>();
			toMethods(clazz, methodMap);

			ResultSetMetaData rsmd = resultSet.getMetaData();
			String[] fields = new String[rsmd.getColumnCount()];

			for (int i = 0; i < fields.length; i++) {
				fields[i] = rsmd.getColumnLabel(i + 1);
			}

			// 資料設定
			if (resultSet.next()) {
				result = clazz.newInstance();

				for (int i = 0; i < fields.length; i++) {
					Method method = methodMap.get(fields[i]);
					if (method != null)
						executeMethod(fields[i], method, result, resultSet);
				}
			}

		} catch (InstantiationException ex) {
			throw new TWException(ex);
		} catch (IllegalAccessException ex) {
			throw new TWException(ex);
		} catch (IllegalArgumentException ex) {
			throw new TWException(ex);
		} catch (InvocationTargetException ex) {
			throw new TWException(ex);
		} catch (ParseException ex) {
			throw new TWException(ex);
		} catch (SQLException ex) {
			throw new TWException(ex);
		} finally {
			CloseUtils.close(resultSet);
			CloseUtils.close(statement);
			if (needClose) {
				CloseUtils.close(source.getConnection());
			}
		}

		return result;
	}

	// -----------------------------------------------------
	// JDBC REFLECTION
	// -----------------------------------------------------
	/**
	 * 塞入值
	 * 
	 * @param fieldName
	 * @param method
	 * @param obj
	 * @param rs
	 * @throws ParseException
	 */
	static void executeMethod(String fieldName, Method method, Object obj, ResultSet rs) throws IllegalArgumentException,
				IllegalAccessException, InvocationTargetException, ParseException, SQLException {
		// 判斷物件不為空
		if (method == null || obj == null || rs == null)
			return;

		// 取得方法內容
		Class<?>[] types = method.getParameterTypes();

		// 只允許單一參數的SET方法, 否則不執行
		if (types.length != 1)
			return;

		// 將欄位內容轉型為真正資料
		if (JavaTypes.STRING.equals(types[0])) {
			method.invoke(obj, rs.getString(fieldName));
		} else if (JavaTypes.BIGDECIMAL.equals(types[0])) {
			method.invoke(obj, rs.getBigDecimal(fieldName));
		} else if (JavaTypes.TIMESTAMP.equals(types[0])) {
			method.invoke(obj, rs.getTimestamp(fieldName));
		} else if (JavaTypes.INTEGER.equals(types[0])) {
			// For SQL NULL, getInt, getLong, getDouble, getFloat and getBoolean return 0 or false,
			// so these setters never receive null.
			method.invoke(obj, rs.getInt(fieldName));
		} else if (JavaTypes.LONG.equals(types[0])) {
			method.invoke(obj, rs.getLong(fieldName));
		} else if (JavaTypes.DOUBLE.equals(types[0])) {
			method.invoke(obj, rs.getDouble(fieldName));
		} else if (JavaTypes.DATE.equals(types[0])) {
			method.invoke(obj, rs.getDate(fieldName));
		} else if (JavaTypes.FLOAT.equals(types[0])) {
			method.invoke(obj, rs.getFloat(fieldName));
		} else if (JavaTypes.BOOLEAN.equals(types[0])) {
			method.invoke(obj, rs.getBoolean(fieldName));
		} else {
			// Any other parameter type gets the driver's own object, and invoke throws
			// IllegalArgumentException if that object does not fit the setter's type.
			method.invoke(obj, rs.getObject(fieldName));
		}
	}

	/**
	 * 設定全部欄位的SETMETHOD
	 * 
	 * @param clazz
	 * @param methodMap
	 */
	static void toMethods(Class<?> clazz, Map<String, Method> methodMap) {
		Class<?> current = clazz;
		// The subclass is scanned first, so if a superclass field has the same column name, its
		// setter replaces the subclass entry in the map.
		while (current != Object.class) {
			// 設定方法
			toMethod(current, methodMap);

			// 繼承物件的設定
			current = current.getSuperclass();
		}
	}

	/**
	 * 設定方法
	 * 
	 * @param clazz
	 * @param methodMap
	 */
	static void toMethod(Class<?> clazz, Map<String, Method> methodMap) {
		// 列出資料欄
		Field[] fields = clazz.getDeclaredFields();
		String setMethodName = null;
		for (int i = 0; i < fields.length; i++) {
			try {
				Column column = fields[i].getAnnotation(Column.class);
				if (column == null)
					continue;

				Lob lob = fields[i].getAnnotation(Lob.class);
				if (lob != null)
					continue;

				String fieldName = fields[i].getName();

				// 抓取SET METHOD
				Class<?> type = fields[i].getType();
				// For example, the field userId needs a public setUserId method that takes the
				// field's own type.
				setMethodName = "set" + StringUtils.capitalize(fieldName);
				// getMethod finds only public methods; a missing setter throws
				// NoSuchMethodException, which the catch below logs before moving to the next
				// field.
				Method setMethod = clazz.getMethod(setMethodName, type);

				// SET METHOD 放入MAP 備用
				if (setMethod != null) {
					methodMap.put(column.name(), setMethod);
				}
			} catch (Exception ex) {
				LogHelper.error(ex);
			}
		}
	}
}
