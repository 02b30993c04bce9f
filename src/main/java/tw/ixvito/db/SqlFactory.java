package tw.ixvito.db;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.CharArrayReader;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.Column;

import org.apache.commons.lang3.StringUtils;

import tw.jalvelio.reindeer.web.Page;
import tw.jalvelio.reindeer.web.PageList;
import tw.ixvito.db.core.Database;
import tw.ixvito.db.enumerate.JavaTypes;
import tw.ixvito.db.enumerate.SupportedDBTypes;
import tw.ixvito.db.source.DBSource;
import tw.ixvito.exception.TWException;
import tw.ixvito.sqlbuilder.delete.DeleteQuery;
import tw.ixvito.sqlbuilder.insert.InsertQuery;
import tw.ixvito.sqlbuilder.select.QueryBuilder;
import tw.ixvito.sqlbuilder.select.RowMapper;
import tw.ixvito.sqlbuilder.select.Select;
import tw.ixvito.sqlbuilder.select.WhereConds;
import tw.ixvito.sqlbuilder.update.UpdateQuery;
import tw.dorvoza.helper.LogHelper;
import tw.dorvoza.util.CloseUtils;
import tw.dorvoza.util.StreamUtils;

/**
 * SQL工厂入口，提供DSL、NSQL、LOB和SEQUENCE
 */
public class SqlFactory {

	/**
	 * DSL SQL入口
	 */
	public static class DSL {
		public static Select select() {
			// A null source is handed to the builder as is.
			return new QueryBuilder(null).select();
		}

		public static Select select(DBSource source) {
			return new QueryBuilder(source).select();
		}

		/**
		 * database must not be null here, unlike the NSQL overloads, which treat a null database
		 * as the default source.
		 */
		public static Select select(Database database) {
			return new QueryBuilder(database.getDbSource()).select();
		}

		public static InsertQuery insert(String table) {
			return new InsertQuery(null, table);
		}

		public static InsertQuery insert(DBSource source, String table) {
			return new InsertQuery(source, table);
		}

		public static InsertQuery insert(Database database, String table) {
			return new InsertQuery(database.getDbSource(), table);
		}

		public static UpdateQuery update(String table) {
			return new UpdateQuery(null, table);
		}

		public static UpdateQuery update(DBSource source, String table) {
			return new UpdateQuery(source, table);
		}

		public static UpdateQuery update(Database database, String table) {
			return new UpdateQuery(database.getDbSource(), table);
		}

		public static DeleteQuery delete(String table) {
			return new DeleteQuery(null, table);
		}

		public static DeleteQuery delete(DBSource source, String table) {
			return new DeleteQuery(source, table);
		}

		public static DeleteQuery delete(Database database, String table) {
			return new DeleteQuery(database.getDbSource(), table);
		}

	}

	/**
	 * NSQL入口
	 */
	public static class NSQL {
		/**
		 * 构建where子句
		 * 
		 * @return
		 */
		public static WhereConds newWhere() {
			return WhereConds.get();
		}

		/**
		 * 查询单个对象，数据库只见更新，对象在内存中不会变化，如果要变化，则调用update方法
		 * 
		 * @param sql
		 *            sql
		 * @param values
		 *            可变值列表 ，原始值，未转换
		 * @param rowMapper
		 *            自定义的转换器
		 * @param <E>
		 *            实体
		 * @return 单个对象
		 */
		public static <E> E single(String sql, Object[] values,
				RowMapper<E> rowMapper) {
			DBSource dbSource = null;
			return single(dbSource, sql, values, rowMapper);
		}

		/**
		 * 查询单个对象，数据库只见更新，对象在内存中不会变化，如果要变化，则调用update方法
		 * 
		 * @param database
		 *            数据库组件
		 * @param sql
		 *            sql
		 * @param values
		 *            可变值列表 ，原始值，未转换
		 * @param rowMapper
		 *            自定义的转换器
		 * @param <E>
		 *            实体
		 * @return 单个对象
		 */
		public static <E> E single(Database database, String sql,
				Object[] values, RowMapper<E> rowMapper) {
			DBSource dbSource = null;
			if (database != null) {
				dbSource = database.getDbSource();
			}
			return single(dbSource, sql, values, rowMapper);
		}

		/**
		 * 查询单个对象，数据库只见更新，对象在内存中不会变化，如果要变化，则调用update方法
		 * 
		 * @param dbSource
		 *            数据源
		 * @param sql
		 *            sql
		 * @param values
		 *            可变值列表 ，原始值，未转换
		 * @param rowMapper
		 *            自定义的转换器
		 * @param <E>
		 *            实体
		 * @return 单个对象
		 */
		public static <E> E single(DBSource dbSource, String sql,
				Object[] values, RowMapper<E> rowMapper) {
			ResultSet resultSet = null;
			E result = null;
			PreparedStatement statement = null;
			boolean needClose = false;

			try {
				// Only a connection taken from the default factory is closed in finally. One from
				// the caller's source stays open for the caller to manage.
				if (dbSource == null) {
					needClose = true;
					dbSource = DBFactory.getDbSource();
				}
				DBFactory.printSQL(sql, values, NSQL.class);
				statement = dbSource.getConnection().prepareStatement(sql);
				int paramIndex = 1;

				// values must not be null, because the for-each would throw a NullPointerException
				// that is not caught here. Pass an empty array when the SQL has no placeholders.
				// Placeholders are numbered from 1.
				for (Object parameter : values) {
					statement.setObject(paramIndex++, parameter);
				}
				resultSet = statement.executeQuery();
				if (resultSet.next()) {
					// The row mapper gets row number 1 here, while list and pageList start
					// counting at 0.
					result = rowMapper.convert(resultSet, 1);

					// More than one row is the caller's error, not an SQL one: it is thrown, not
					// logged, so the first row is never taken for the only one.
					if (resultSet.next()) {
						throw new TWException(
								"The query returned more than one result");
					}
				}
			} catch (SQLException e) {
				// SQL errors are logged, not rethrown.
				LogHelper.error(e);
			} finally {
				CloseUtils.close(resultSet);
				CloseUtils.close(statement);
				if (needClose) {
					CloseUtils.close(dbSource.getConnection());
				}
			}
			return result;
		}

		/**
		 * 查询列表,数据库只见更新，对象在内存中不会变化，如果要变化，则调用update方法
		 * 
		 * @param sql
		 *            sql
		 * @param values
		 *            sql中的参数
		 * @param rowMapper
		 *            自定义的转换器
		 * @param <E>
		 *            实体类型
		 * @return 列表
		 */
		public static <E> List<E> list(String sql, Object[] values,
				RowMapper<E> rowMapper) {
			DBSource dbSource = null;
			return list(dbSource, sql, values, rowMapper);
		}

		/**
		 * 查询列表,数据库只见更新，对象在内存中不会变化，如果要变化，则调用update方法
		 * 
		 * @param database
		 *            数据库组件
		 * @param sql
		 *            sql
		 * @param values
		 *            sql中的参数
		 * @param rowMapper
		 *            自定义的转换器
		 * @param <E>
		 *            实体类型
		 * @return 列表
		 */
		public static <E> List<E> list(Database database, String sql,
				Object[] values, RowMapper<E> rowMapper) {
			DBSource dbSource = null;
			if (database != null) {
				dbSource = database.getDbSource();
			}
			return list(dbSource, sql, values, rowMapper);
		}

		/**
		 * 查询列表,数据库只见更新，对象在内存中不会变化，如果要变化，则调用update方法
		 * 
		 * @param dbSource
		 *            数据源
		 * @param sql
		 *            sql
		 * @param values
		 *            sql中的参数
		 * @param rowMapper
		 *            自定义的转换器
		 * @param <E>
		 *            实体类型
		 * @return 列表
		 */
		public static <E> List<E> list(DBSource dbSource, String sql,
				Object[] values, RowMapper<E> rowMapper) {
			ResultSet resultSet = null;
			List<E> result = new ArrayList<E>();
			PreparedStatement statement = null;
			boolean needClose = false;
			try {
				if (dbSource == null) {
					needClose = true;
					dbSource = DBFactory.getDbSource();
				}
				DBFactory.printSQL(sql, values, NSQL.class);
				statement = dbSource.getConnection().prepareStatement(sql);
				int paramIndex = 1;

				for (Object parameter : values) {
					statement.setObject(paramIndex++, parameter);
				}
				resultSet = statement.executeQuery();
				int rowNum = 0;
				while (resultSet.next()) {
					E obj = rowMapper.convert(resultSet, rowNum++);
					result.add(obj);
				}
			} catch (SQLException e) {
				// On an error, the rows mapped so far are returned, so a failure can look like a
				// shorter list.
				LogHelper.error(e);
			} finally {
				CloseUtils.close(resultSet);
				CloseUtils.close(statement);
				if (needClose) {
					CloseUtils.close(dbSource.getConnection());
				}
			}
			return result;
		}

		/**
		 * 分页查询列表,数据库只见更新，对象在内存中不会变化，如果要变化，则调用update方法
		 * 
		 * @param sql
		 *            sql
		 * @param values
		 *            sql中的参数
		 * @param clazz
		 *            实例对象
		 * @param page
		 *            分页信息
		 * @param <E>
		 *            实体类型
		 * @return 分页列表
		 */
		public static <E> PageList<E> pageList(String sql, Object[] values,
				Class<E> clazz, Page page) {
			DBSource dbSource = null;
			return pageList(dbSource, sql, values, clazz, page);
		}

		/**
		 * 分页查询列表,数据库只见更新，对象在内存中不会变化，如果要变化，则调用update方法
		 * 
		 * @param database
		 *            数据库组件
		 * @param sql
		 *            sql
		 * @param values
		 *            sql中的参数
		 * @param clazz
		 *            实例对象
		 * @param page
		 *            分页信息
		 * @param <E>
		 *            实体类型
		 * @return 分页列表
		 */
		public static <E> PageList<E> pageList(Database database, String sql,
				Object[] values, Class<E> clazz, Page page) {
			DBSource dbSource = null;
			if (database != null) {
				dbSource = database.getDbSource();
			}
			return pageList(dbSource, sql, values, clazz, page);
		}

		/**
		 * 分页查询列表,数据库只见更新，对象在内存中不会变化，如果要变化，则调用update方法
		 * 
		 * @param dbSource
		 *            数据源
		 * @param sql
		 *            sql
		 * @param values
		 *            sql中的参数
		 * @param clazz
		 *            实例对象
		 * @param page
		 *            分页信息
		 * @param <E>
		 *            实体类型
		 * @return 分页列表
		 */
		@SuppressWarnings({ "unchecked" })
		public static <E> PageList<E> pageList(DBSource dbSource, String sql,
				Object[] values, Class<E> clazz, Page page) {
			ResultSet rs = null;
			PreparedStatement statement = null;
			PageList<E> result = null;
			boolean needClose = false;
			try {
				if (dbSource == null) {
					needClose = true;
					dbSource = DBFactory.getDbSource();
				}
				// page must not be null. The total, page size and current page are fixed before
				// any row is read.
				PageSelect pageSelect = new PageSelect(dbSource, sql, values,
						page);
				result = new PageList<E>(pageSelect.getTotal(),
						page.getPageSize(), page.getCurrentPage());

				rs = pageSelect.toResultSet(statement);
				// 拿出对象字段的set方法，可以拿出继承对象全部字段

				Map<String, Method> methodMap = new HashMap<String, Method>();
				// Map keys are the @Column names, so result-set column labels must match them
				// exactly, including case. Columns with no matching setter are skipped.
				toMethods(clazz, methodMap);

				ResultSetMetaData rsmd = rs.getMetaData();
				String[] fields = new String[rsmd.getColumnCount()];

				// JDBC列序号从1开始
				for (int i = 0; i < fields.length; i++) {
					fields[i] = rsmd.getColumnLabel(i + 1);
				}

				while (rs.next()) {
					// Each row needs a no-argument constructor reachable through newInstance.
					E obj = clazz.newInstance();
					for (int i = 0; i < fields.length; i++) {
						Method method = methodMap.get(fields[i]);
						if (method != null) {
							executeMethod(fields[i], method, obj, rs);
						}
					}
					result.add(obj);
				}
			} catch (SQLException e) {
				// Every caught error is logged and the PageList built so far is returned. It is
				// null only when the failure happens before the PageList is created.
				LogHelper.error(e);
			} catch (IllegalArgumentException e) {
				LogHelper.error(e);
			} catch (IllegalAccessException e) {
				LogHelper.error(e);
			} catch (InvocationTargetException e) {
				LogHelper.error(e);
			} catch (ParseException e) {
				LogHelper.error(e);
			} catch (InstantiationException e) {
				LogHelper.error(e);
			} finally {
				CloseUtils.close(rs);
				CloseUtils.close(statement);
				if (needClose) {
					CloseUtils.close(dbSource.getConnection());
				}
			}
			return result;
		}

		/**
		 * 分页查询列表,数据库只见更新，对象在内存中不会变化，如果要变化，则调用update方法
		 * 
		 * @param sql
		 *            sql
		 * @param values
		 *            sql中的参数
		 * @param rowMapper
		 *            自定义的转换器
		 * @param page
		 *            分页信息
		 * @param <E>
		 *            实体类型
		 * @return 分页列表
		 */
		public static <E> PageList<E> pageList(String sql, Object[] values,
				RowMapper<E> rowMapper, Page page) {
			DBSource dbSource = null;
			return pageList(dbSource, sql, values, rowMapper, page);
		}

		/**
		 * 分页查询列表,数据库只见更新，对象在内存中不会变化，如果要变化，则调用update方法
		 * 
		 * @param database
		 *            数据库组件
		 * @param sql
		 *            sql
		 * @param values
		 *            sql中的参数
		 * @param rowMapper
		 *            自定义的转换器
		 * @param page
		 *            分页信息
		 * @param <E>
		 *            实体类型
		 * @return 分页列表
		 */
		public static <E> PageList<E> pageList(Database database, String sql,
				Object[] values, RowMapper<E> rowMapper, Page page) {
			DBSource dbSource = null;
			if (database != null) {
				dbSource = database.getDbSource();
			}
			return pageList(dbSource, sql, values, rowMapper, page);
		}

		/**
		 * 分页查询列表,数据库只见更新，对象在内存中不会变化，如果要变化，则调用update方法
		 * 
		 * @param dbSource
		 *            数据源
		 * @param sql
		 *            sql
		 * @param values
		 *            sql中的参数
		 * @param rowMapper
		 *            自定义的转换器
		 * @param page
		 *            分页信息
		 * @param <E>
		 *            实体类型
		 * @return 分页列表
		 */
		@SuppressWarnings({ "unchecked" })
		public static <E> PageList<E> pageList(DBSource dbSource, String sql,
				Object[] values, RowMapper<E> rowMapper, Page page) {
			ResultSet rs = null;
			PreparedStatement statement = null;
			PageList<E> result = null;
			boolean needClose = false;
			try {
				if (dbSource == null) {
					needClose = true;
					dbSource = DBFactory.getDbSource();
				}
				PageSelect pageSelect = new PageSelect(dbSource, sql, values,
						page);
				result = new PageList<E>(pageSelect.getTotal(),
						page.getPageSize(), page.getCurrentPage());

				rs = pageSelect.toResultSet(statement);
				// Row numbers given to the mapper start at 0.
				int rowNum = 0;
				while (rs.next()) {
					E obj = rowMapper.convert(rs, rowNum++);
					result.add(obj);
				}
			} catch (SQLException e) {
				LogHelper.error(e);
			} finally {
				CloseUtils.close(rs);
				CloseUtils.close(statement);
				if (needClose) {
					CloseUtils.close(dbSource.getConnection());
				}
			}
			return result;
		}

		/**
		 * 动态执行方法
		 * 
		 * @param fieldName
		 *            字段名
		 * @param method
		 *            方法对像
		 * @param obj
		 *            实例对象
		 * @param rs
		 *            resultSet
		 * @throws IllegalArgumentException
		 *             非法参数异常
		 * @throws IllegalAccessException
		 *             非法访问
		 * @throws InvocationTargetException
		 *             目标调用异常
		 * @throws ParseException
		 *             解析异常
		 * @throws SQLException
		 *             数据库异常
		 */
		@SuppressWarnings({ "rawtypes" })
		private static void executeMethod(String fieldName, Method method,
				Object obj, ResultSet rs) throws IllegalArgumentException,
				IllegalAccessException, InvocationTargetException,
				ParseException, SQLException {
			// Null arguments and setters that do not take exactly one parameter are ignored.
			if (method == null || obj == null || rs == null) {
				return;
			}
			Class[] types = method.getParameterTypes();
			if (types.length != 1) {
				return;
			}

			// The setter's parameter type picks the ResultSet getter. getInt, getLong, getDouble,
			// getFloat and getBoolean return 0 or false for SQL NULL, so those setters never
			// receive null. Other types go through getObject, and invoke throws
			// IllegalArgumentException if the driver's object does not fit the parameter.
			if (JavaTypes.STRING.equals(types[0])) {
				method.invoke(obj, rs.getString(fieldName));
			} else if (JavaTypes.BIGDECIMAL.equals(types[0])) {
				method.invoke(obj, rs.getBigDecimal(fieldName));
			} else if (JavaTypes.TIMESTAMP.equals(types[0])) {
				method.invoke(obj, rs.getTimestamp(fieldName));
			} else if (JavaTypes.INTEGER.equals(types[0])) {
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
				// for other objects
				method.invoke(obj, rs.getObject(fieldName));
			}
		}

		/**
		 * 生产字段到方法的映射
		 * 
		 * @param clazz
		 *            指定的类
		 * @param methodMap
		 *            映射
		 */
		private static void toMethods(Class<?> clazz,
				Map<String, Method> methodMap) {
			Class<?> current = clazz;
			// Walks from the given class up to, but not including, Object. Superclasses are
			// visited later and overwrite entries, so when a subclass and a superclass map the
			// same column name, the superclass setter is kept.
			while (current != Object.class) {
				toMethod(current, methodMap);
				current = current.getSuperclass();
			}
		}

		/**
		 * 生产字段到方法的映射
		 * 
		 * @param clazz
		 *            指定的类
		 * @param methodMap
		 *            映射
		 */
		private static void toMethod(Class<?> clazz,
				Map<String, Method> methodMap) {

			Field[] fields = clazz.getDeclaredFields();
			for (int i = 0; i < fields.length; i++) {

				try {
					Column column = fields[i].getAnnotation(Column.class);
					if (column != null) {
						// The setter name comes from the Java field name, while the map key is the
						// column name. Example: field stSeqName with column ST_SEQ_NAME gives
						// setStSeqName under the key ST_SEQ_NAME.
						String fieldName = fields[i].getName();
						Class<?> type = fields[i].getType();
						String setMethodName = "set" + StringUtils.capitalize(fieldName);
						// getMethod finds only public setters, inherited ones included, whose
						// parameter type equals the field type exactly. A missing setter is logged
						// and only that field is skipped.
						Method setMethod = clazz.getMethod(setMethodName, type);
						if (setMethod != null) {
							methodMap.put(column.name(), setMethod);
						}
					}
				} catch (Exception ex) {
					LogHelper.error(ex);
				}
			}
		}

		/**
		 * 更新数据库
		 * 
		 * @param sql
		 *            sql
		 * @param values
		 *            值集合
		 * @return 更新记录数
		 */
		public static int update(String sql, Object[] values) {
			DBSource dbSource = null;
			return update(dbSource, sql, values);
		}

		/**
		 * 更新数据库
		 * 
		 * @param database
		 *            数据库组件
		 * @param sql
		 *            sql
		 * @param values
		 *            值集合
		 * @return 更新记录数
		 */
		public static int update(Database database, String sql, Object[] values) {
			DBSource dbSource = null;
			if (database != null) {
				dbSource = database.getDbSource();
			}
			return update(dbSource, sql, values);
		}

		/**
		 * 更新数据库
		 * 
		 * @param dbSource
		 *            数据源
		 * @param sql
		 *            sql
		 * @param values
		 *            值集合
		 * @return 更新记录数
		 */
		public static int update(DBSource dbSource, String sql, Object[] values) {
			PreparedStatement statement = null;
			// 关闭链接标示
			boolean needClose = false;
			try {
				// 如果为空，通过工厂拿链接
				if (dbSource == null) {
					needClose = true;
					dbSource = DBFactory.getDbSource();
				}
				DBFactory.printSQL(sql, values, NSQL.class);
				statement = dbSource.getConnection().prepareStatement(sql);
				int paramIndex = 1;
				for (Object parameter : values) {
					statement.setObject(paramIndex++, parameter);
				}

				// Returns the affected row count; -1 marks a logged SQL error.
				return statement.executeUpdate();
			} catch (SQLException e) {
				LogHelper.error(e);
			} finally {
				CloseUtils.close(statement);
				if (needClose) {
					CloseUtils.close(dbSource.getConnection());
				}
			}
			return -1;
		}

		/**
		 * 执行布尔型的sql，例如：TRUNCATE ,创建TABLE
		 * 
		 * @param sql
		 *            sql
		 * @param values
		 *            值集合
		 * @return boolean
		 */
		public static boolean execute(String sql, Object[] values) {
			DBSource dbSource = null;
			return execute(dbSource, sql, values);
		}

		/**
		 * 执行布尔型的sql，例如：TRUNCATE ,创建TABLE
		 * 
		 * @param database
		 *            数据库组件
		 * @param sql
		 *            sql
		 * @param values
		 *            值集合
		 * @return boolean
		 */
		public static boolean execute(Database database, String sql,
				Object[] values) {
			DBSource dbSource = null;
			if (database != null) {
				dbSource = database.getDbSource();
			}
			return execute(dbSource, sql, values);
		}

		/**
		 * 执行布尔型的sql，例如：TRUNCATE ,创建TABLE
		 * 
		 * @param dbSource
		 *            数据源
		 * @param sql
		 *            sql
		 * @param values
		 *            值集合
		 * @return boolean
		 */
		public static boolean execute(DBSource dbSource, String sql,
				Object[] values) {
			PreparedStatement statement = null;
			// 关闭链接标示
			boolean needClose = false;
			try {
				// 如果为空，通过工厂拿链接
				if (dbSource == null) {
					needClose = true;
					dbSource = DBFactory.getDbSource();
				}
				DBFactory.printSQL(sql, values, NSQL.class);
				statement = dbSource.getConnection().prepareStatement(sql);
				int paramIndex = 1;
				for (Object parameter : values) {
					statement.setObject(paramIndex++, parameter);
				}

				// Returns true only when the first result is a result set. Statements such as
				// TRUNCATE or CREATE TABLE give false, which is also what a logged error returns.
				return statement.execute();
			} catch (SQLException e) {
				LogHelper.error(e);
			} finally {
				CloseUtils.close(statement);
				if (needClose) {
					CloseUtils.close(dbSource.getConnection());
				}
			}
			return false;
		}

	}

	/**
	 * LOB handler
	 */
	public static class LOB {
		/**
		 * 存储大容量数据，使用dbSource参数来区分，此方法只处理二进制字段
		 * 
		 * @param dbSource
		 *            数据源
		 * @param tableName
		 *            表名
		 * @param fieldName
		 *            二进制字段名称
		 * @param where
		 *            where 子句
		 * @param bData
		 *            数据
		 * @return 处理记录数
		 */
		public static int setBlob(DBSource dbSource, String tableName,
				String fieldName, WhereConds where, byte[] bData) {
			// The stream length is the array length, e.g. a 1024-byte array gives size 1024.
			if (bData != null) {
				InputStream is = new ByteArrayInputStream(bData);
				return setBlobWithStream(dbSource, tableName, fieldName, is,
						bData.length, where);
			} else
				return setBlobWithStream(dbSource, tableName, fieldName, null,
						0, where);
		}

		/**
		 * 存储大容量数据，使用默认数据源，此方法只处理二进制字段
		 * 
		 * @param tableName
		 *            表名
		 * @param fieldName
		 *            二进制字段名称
		 * @param bData
		 *            数据
		 * @param where
		 *            where 子句
		 * @return 处理记录数
		 */
		public static int setBlob(String tableName, String fieldName,
				byte[] bData, WhereConds where) {
			return setBlob(null, tableName, fieldName, bData, where);
		}

		/**
		 * 存储大容量数据，使用dbSource参数来区分，此方法只处理二进制字段
		 * 
		 * @param dbSource
		 *            数据源
		 * @param tableName
		 *            表名
		 * @param fieldName
		 *            二进制字段名称
		 * @param bData
		 *            实现的数据
		 * @param where
		 *            where 子句
		 * @return 处理记录数
		 */
		public static int setBlob(DBSource dbSource, String tableName,
				String fieldName, byte[] bData, WhereConds where) {
			return setBlob(dbSource, tableName, fieldName, where, bData);
		}

		/**
		 * 以二进制数据流形式存储大容量数据，使用dbSource参数来区分，此方法只处理二进制字段
		 * 
		 * @param dbSource
		 *            数据源
		 * @param tableName
		 *            表名
		 * @param fieldName
		 *            二进制字段名称
		 * @param is
		 *            实现的数据
		 * @param size
		 *            大小
		 * @param where
		 *            where 子句
		 * @return 处理记录数
		 */
		public static int setBlobWithStream(DBSource dbSource, String tableName,
				String fieldName, InputStream is, int size, WhereConds where) {
			// The connection is closed here only when it came from the default factory. A caller's
			// connection is left open, so the update runs on the caller's connection and
			// transaction.
			boolean needClose = false;
			Connection con = null;
			try {
				if (dbSource == null) {
					needClose = true;
					con = DBFactory.getDbSource().getConnection();
				} else {
					con = dbSource.getConnection();
				}
				return setDefaultDriverBlobWithStream(con, tableName, fieldName,
						is, size, where);
			} finally {
				if (needClose) {
					CloseUtils.close(con);
				}
			}
		}

		/**
		 * 以二进制数据流形式存储大容量数据，使用默认数据源，此方法只处理二进制字段
		 * 
		 * @param tableName
		 *            表名
		 * @param fieldName
		 *            二进制字段名称
		 * @param is
		 *            实现的数据
		 * @param size
		 *            流的长度
		 * @param where
		 *            where 子句
		 * @return 处理记录数
		 */
		public static int setBlobWithStream(String tableName, String fieldName,
				InputStream is, int size, WhereConds where) {
			return setBlobWithStream(null, tableName, fieldName, is, size, where);
		}

		/**
		 * 存储大容量数据，使用Java默认的API来实现
		 * 
		 * @param con
		 *            service Connection
		 * @param tableName
		 *            表名
		 * @param fieldName
		 *            BLOB字段名称
		 * @param is
		 *            input
		 * @param size
		 *            输入流的长度
		 * @param where
		 *            where 子句
		 * @return 处理记录数
		 */
		private static int setDefaultDriverBlobWithStream(Connection con,
				String tableName, String fieldName, InputStream is, int size,
				WhereConds where) {
			PreparedStatement ps = null;
			try {
				// Table and column names are put into the SQL text as given; only the where values
				// are bound. The value placeholder comes first, so the where values start at index
				// 2.
				String strSQL = "UPDATE " + tableName + " SET " + fieldName + "=? " + where.toSql();

				Object[] obj = where.toValues().toArray();

				DBFactory.printSQL(strSQL, obj, LOB.class);

				ps = con.prepareStatement(strSQL);

				// Null data arrives here as a null stream with length 0.
				if (is == null) {
					ps.setBinaryStream(1, null, 0);
				} else {
					ps.setBinaryStream(1, is, size);
				}
				setFieldValue(ps, 2, obj);
				return ps.executeUpdate();
			} catch (SQLException ex) {
				throw new TWException(ex);
			} finally {
				CloseUtils.close(ps);
			}
		}

		/**
		 * 获取blob数据，使用dbSource参数来区分，此方法只处理二进制字段
		 * 
		 * @param dbSource
		 *            数据源
		 * @param tableName
		 *            表名
		 * @param fieldName
		 *            BlOB字段名称
		 * @param where
		 *            where 子句
		 * @return 二进数据组
		 */
		public static byte[] getBlob(DBSource dbSource, String tableName,
				String fieldName, WhereConds where) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			getBlobToStream(dbSource, tableName, fieldName, where, baos);
			return baos.toByteArray();
		}

		/**
		 * 获取数据以数据流的形式输出，使用dbSource参数来区分，此方法只处理二进制字段
		 * 
		 * @param dbSource
		 *            数据源
		 * @param tableName
		 *            表名
		 * @param fieldName
		 *            BLOB字段名称
		 * @param where
		 *            where 子句
		 * @param os
		 *            输出流
		 */
		public static void getBlobToStream(DBSource dbSource, String tableName,
				String fieldName, WhereConds where, OutputStream os) {
			boolean needClose = false;
			Connection con = null;
			try {
				if (dbSource == null) {
					needClose = true;
					con = DBFactory.getDbSource().getConnection();
				} else {
					con = dbSource.getConnection();
				}
				getDefaultDriverBlobToStream(con, tableName, fieldName, where,
						os);
			} finally {
				if (needClose) {
					CloseUtils.close(con);
				}
			}
		}

		/**
		 * 获取blob数据，使用默认数据源，此方法只处理二进制字段
		 * 
		 * @param tableName
		 *            表名
		 * @param fieldName
		 *            BlOB字段名称
		 * @param where
		 *            where 子句
		 * @return 二进数据组
		 */
		public static byte[] getBlob(String tableName, String fieldName,
				WhereConds where) {
			return getBlob(null, tableName, fieldName, where);
		}

		/**
		 * 获取数据以数据流的形式输出，使用默认数据源，此方法只处理二进制字段
		 * 
		 * @param tableName
		 *            表名
		 * @param fieldName
		 *            BLOB字段名称
		 * @param where
		 *            where 子句
		 * @param os
		 *            输出流
		 */
		public static void getBlobToStream(String tableName, String fieldName,
				WhereConds where, OutputStream os) {
			getBlobToStream(null, tableName, fieldName, where, os);
		}

		/**
		 * 获取Blob
		 * 
		 * @param con
		 *            数据链接，以确保同一事务
		 * @param tableName
		 *            表名
		 * @param fieldName
		 *            BLOB字段名称
		 * @param where
		 *            where 子句
		 * @param os
		 *            输出流
		 */
		private static void getDefaultDriverBlobToStream(Connection con,
				String tableName, String fieldName, WhereConds where,
				OutputStream os) {
			PreparedStatement ps = null;
			ResultSet rs = null;
			try {
				// Here the where values start at index 1, because the SELECT has no other
				// placeholder.
				String strSQL = "SELECT " + fieldName + " FROM " + tableName + " " + where.toSql();

				Object[] obj = where.toValues().toArray();

				DBFactory.printSQL(strSQL, obj, LOB.class);

				ps = con.prepareStatement(strSQL);
				setFieldValue(ps, 1, obj);

				rs = ps.executeQuery();
				// Only the first matching row is read. No match raises TWException, while a row
				// whose column is NULL writes nothing, so getBlob then returns an empty array.
				if (!rs.next()) {
					throw new TWException("没有符合条件的记录");
				}
				InputStream is = rs.getBinaryStream(fieldName);
				if (is != null) {
					StreamUtils.toOutputStream(is, os);
				}
			} catch (SQLException ex) {
				throw new TWException(ex);
			} finally {
				CloseUtils.close(rs);
				CloseUtils.close(ps);
			}
		}

		/**
		 * 存储大容量数据，此方法只处理字符大字段
		 * 
		 * @param dbSource
		 *            db连接
		 * @param tableName
		 *            table name
		 * @param fieldName
		 *            字段名称
		 * @param sData
		 *            数据
		 * @param where
		 *            where 子句
		 * @return 处理记录数
		 */
		public static int setClob(DBSource dbSource, String tableName,
				String fieldName, String sData, WhereConds where) {
			// The length passed on is the String's length in UTF-16 chars, e.g. 5 for "hello".
			if (sData != null) {
				StringReader sr = new StringReader(sData);
				return setClobWithReader(dbSource, tableName, fieldName, sr,
						sData.length(), where);
			} else {
				return setClobWithReader(dbSource, tableName, fieldName, null,
						0, where);
			}
		}

		/**
		 * 存储大容量数据，使用dbSource参数来区分，此方法只处理字符大字段
		 * 
		 * @param dbSource
		 *            db连接
		 * @param tableName
		 *            table name
		 * @param fieldName
		 *            字段名称
		 * @param reader
		 *            字符流
		 * @param length
		 *            流的长度
		 * @param where
		 *            where 子句
		 * @return 处理记录数
		 */
		public static int setClobWithReader(DBSource dbSource, String tableName,
				String fieldName, Reader reader, int length, WhereConds where) {
			boolean needClose = false;
			Connection con = null;
			try {
				if (dbSource == null) {
					needClose = true;
					con = DBFactory.getDbSource().getConnection();
				} else {
					con = dbSource.getConnection();
				}
				return setDefaultDriverClobWithReader(con, tableName, fieldName,
						reader, length, where);
			} finally {
				if (needClose) {
					CloseUtils.close(con);
				}
			}
		}

		/**
		 * 存储大容量数据，此方法只处理大字段
		 * 
		 * @param tableName
		 *            表名
		 * @param fieldName
		 *            字段名称
		 * @param sData
		 *            数据
		 * @param where
		 *            where 子句
		 * @return 处理记录数
		 */
		public static int setClob(String tableName, String fieldName,
				String sData, WhereConds where) {
			return setClob(null, tableName, fieldName, sData, where);
		}

		/**
		 * 存储大容量数据，使用默认数据源，此方法只处理字符大字段
		 * 
		 * @param tableName
		 *            table name
		 * @param fieldName
		 *            字段名称
		 * @param reader
		 *            字符流
		 * @param size
		 *            流的长度
		 * @param where
		 *            where 子句
		 * @return 处理记录数
		 */
		public static int setClobWithReader(String tableName, String fieldName,
				Reader reader, int size, WhereConds where) {
			return setClobWithReader(null, tableName, fieldName, reader, size,
					where);
		}

		/**
		 * 存储大容量数据，使用Java默认的API来实现
		 * 
		 * @param con
		 *            service Connection
		 * @param tableName
		 *            表名
		 * @param fieldName
		 *            Clob字段名称
		 * @param reader
		 *            数据
		 * @param size
		 *            流的大小
		 * @param where
		 *            where 子句
		 * @return 操作记录数
		 */
		private static int setDefaultDriverClobWithReader(Connection con,
				String tableName, String fieldName, Reader reader, int size,
				WhereConds where) {
			PreparedStatement ps = null;
			try {
				String strSQL = "UPDATE " + tableName + " SET " + fieldName + "=? " + where.toSql();

				Object[] obj = where.toValues().toArray();
				DBFactory.printSQL(strSQL, obj, LOB.class);
				ps = con.prepareStatement(strSQL);
				if (reader == null) {
					ps.setCharacterStream(1, null, 0);
				} else {
					ps.setCharacterStream(1, reader, size);
				}
				setFieldValue(ps, 2, obj);
				return ps.executeUpdate();
			} catch (SQLException ex) {
				throw new TWException(ex);
			} finally {
				CloseUtils.close(ps);
			}
		}

		/**
		 * 获取Clob数据，使用dbSource参数来区分，此方法只处理字符大字段
		 * 
		 * @param dbSource
		 *            数据源
		 * @param tableName
		 *            表名
		 * @param fieldName
		 *            Clob字段名称
		 * @param where
		 *            where 子句
		 * @return Clob字符数组
		 */
		public static String getClob(DBSource dbSource, String tableName,
				String fieldName, WhereConds where) {
			StringWriter sw = new StringWriter();

			boolean needClose = false;
			Connection con = null;
			try {
				if (dbSource == null) {
					needClose = true;
					con = DBFactory.getDbSource().getConnection();
				} else {
					con = dbSource.getConnection();
				}
				getDefaultDriverClobToWriter(con, tableName, fieldName, where,
						sw);
			} finally {
				if (needClose) {
					CloseUtils.close(con);
				}
			}
			// For a NULL column the writer stays empty and "" is returned.
			return new String(sw.getBuffer());
		}

		/**
		 * 获取clob以字符流形式输出。使用dbSource参数来区分，此方法只处理字符大字段
		 * 
		 * @param dbSource
		 *            数据源
		 * @param tableName
		 *            表名
		 * @param fieldName
		 *            Clob字段名称
		 * @param where
		 *            where 子句
		 * @param writer
		 *            输出流
		 */
		public static void getClobToWriter(DBSource dbSource, String tableName,
				String fieldName, WhereConds where, Writer writer) {
			boolean needClose = false;
			Connection con = null;
			try {
				if (dbSource == null) {
					needClose = true;
					con = DBFactory.getDbSource().getConnection();
				} else {
					con = dbSource.getConnection();
				}
				getDefaultDriverClobToWriter(con, tableName, fieldName, where,
						writer);
			} finally {
				if (needClose) {
					CloseUtils.close(con);
				}
			}
		}

		/**
		 * 获取clob数据，使用默认数据源，此方法只处理字符大字段
		 * 
		 * @param tableName
		 *            表名
		 * @param fieldName
		 *            Clob字段名称
		 * @param where
		 *            where 子句
		 * @return Clob字符数组
		 */
		public static String getClob(String tableName, String fieldName,
				WhereConds where) {
			return getClob(null, tableName, fieldName, where);
		}

		/**
		 * 获取clob以字符流形式输出，使用默认数据源，此方法只处理字符大字段
		 * 
		 * @param tableName
		 *            表名
		 * @param fieldName
		 *            Clob字段名称
		 * @param where
		 *            where 子句
		 * @param writer
		 *            输出流
		 */
		public static void getClobToWriter(String tableName, String fieldName,
				WhereConds where, Writer writer) {
			getClobToWriter(null, tableName, fieldName, where, writer);
		}

		/**
		 * 获取Clob
		 * 
		 * @param con
		 *            数据链接
		 * @param tableName
		 *            表名
		 * @param fieldName
		 *            ClOB字段名称
		 * @param where
		 *            where 子句
		 * @param writer
		 *            输出流
		 */
		private static void getDefaultDriverClobToWriter(Connection con,
				String tableName, String fieldName, WhereConds where,
				Writer writer) {
			PreparedStatement ps = null;
			ResultSet rs = null;
			try {
				String strSQL = "SELECT " + fieldName + " FROM " + tableName + " " + where.toSql();
				Object[] obj = where.toValues().toArray();
				DBFactory.printSQL(strSQL, obj, LOB.class);
				ps = con.prepareStatement(strSQL);

				// 按参数顺序给预编译语句中的？号赋值
				setFieldValue(ps, 1, obj);

				rs = ps.executeQuery();
				// Same rule as for BLOBs: no row is an error, and a NULL column leaves the writer
				// untouched.
				if (!rs.next()) {
					throw new TWException("没有符合条件的记录");
				}
				Reader reader = rs.getCharacterStream(fieldName);
				if (reader != null) {
					StreamUtils.toWriter(reader, writer);
				}
			} catch (SQLException ex) {
				throw new TWException(ex);
			} finally {
				CloseUtils.close(rs);
				CloseUtils.close(ps);
			}
		}

	}

	/**
	 * Sequence机制实现，提供简单的序列申请
	 */
	@SuppressWarnings("ucd")
	public static class SEQUENCE {

		/**
		 * init key value
		 * 
		 * @param dbSource
		 *            数据源
		 * @param key
		 *            key
		 */
		private static void initKey(DBSource dbSource, String key) {
			boolean needClose = false;
			PreparedStatement statement = null;
			try {
				if (dbSource == null) {
					dbSource = DBFactory.getDbSource();
					needClose = true;
				}

				// Both values are bound as text to match the VARCHAR columns. If the key already
				// exists, the insert fails on the primary key and the failure is only logged.
				String sql = "INSERT INTO " + TwSeq.getSequenceTable() + " VALUES(?, ?)";
				DBFactory.printSQL(sql, new Object[] { key, "0" },
						SEQUENCE.class);
				statement = dbSource.getConnection().prepareStatement(sql);
				statement.setString(1, key);
				statement.setString(2, "0");
				statement.execute();
			} catch (Exception e) {
				LogHelper.error(e);
			} finally {
				CloseUtils.close(statement);
				if (needClose) {
					CloseUtils.close(dbSource.getConnection());
				}
			}
		}

		/**
		 * 获取当前最新的值
		 * 
		 * @param database
		 * @param key
		 *            指定预key
		 * @return current value
		 */
		public static long getCurrentValue(Database database, String key) {
			DBSource dbSource = null;
			if (database != null) {
				dbSource = database.getDbSource();
			}
			return getCurrentValue(dbSource, key);
		}

		/**
		 * 获取当前最新的值，序列表不存在时建表
		 * 
		 * @param dbSource
		 * @param key
		 *            指定预key
		 * @return current value
		 */
		public static long getCurrentValue(DBSource dbSource, String key) {
			boolean needClose = false;
			PreparedStatement statement = null;
			ResultSet rs = null;
			try {
				if (dbSource == null) {
					dbSource = DBFactory.getDbSource();
					needClose = true;
				}
				String sql = "SELECT ST_SEQ_VALUE FROM " + TwSeq.getSequenceTable() + " WHERE ST_SEQ_NAME = ?";
				DBFactory.printSQL(sql, new Object[] { key }, SEQUENCE.class);
				statement = dbSource.getConnection().prepareStatement(sql);
				statement.setString(1, key);
				rs = statement.executeQuery();
				if (rs.next()) {
					return rs.getLong("ST_SEQ_VALUE");
				} else {
					// A missing key is seeded with "0" and 0 is returned, so the first
					// getNextValue for a new key yields 1.
					initKey(dbSource, key);
				}
			} catch (Exception e) {
				// Any failure of the lookup is taken to mean the sequence table is missing. The
				// table is created, the key is seeded and 0 is returned. If the table already
				// exists, the CREATE fails and is only logged.
				PreparedStatement statement2 = null;
				try {
					String sql = "CREATE TABLE " + TwSeq.getSequenceTable()
							+ " (ST_SEQ_NAME VARCHAR(50), ST_SEQ_VALUE VARCHAR(20), CONSTRAINT PK_TW_SEQ_ PRIMARY KEY (ST_SEQ_NAME))";
					DBFactory
							.printSQL(sql, new Object[] {}, SEQUENCE.class);
					statement2 = dbSource.getConnection().prepareStatement(sql);
					statement2.execute();
					initKey(dbSource, key);
				} catch (Exception ex) {
					LogHelper.error(ex);
				} finally {
					CloseUtils.close(statement2);

				}
			} finally {
				CloseUtils.close(statement);
				CloseUtils.close(rs);

				if (needClose) {
					CloseUtils.close(dbSource.getConnection());
				}
			}
			// Reached after seeding a key or after a failure, so callers cannot tell these cases
			// apart from a stored 0.
			return 0L;
		}

		/**
		 * 获取当前最新的值
		 * 
		 * @param key
		 *            指定预key
		 * @return current value
		 */
		public static long getCurrentValue(String key) {
			DBSource dbSource = null;
			return getCurrentValue(dbSource, key);
		}

		/**
		 * 获取当前最新的值
		 * 
		 * @param database
		 * @return current value
		 */
		public static long getCurrentValue(Database database) {
			DBSource dbSource = null;
			if (database != null) {
				dbSource = database.getDbSource();
			}
			// Uses the shared default key, so every caller of the key-less overloads draws from
			// the same sequence.
			return getCurrentValue(dbSource, TwSeq.DEFAULT_SEQ_NAME);
		}

		/**
		 * 获取当前最新的值
		 * 
		 * @param dbSource
		 * @return current value
		 */
		public static long getCurrentValue(DBSource dbSource) {
			return getCurrentValue(dbSource, TwSeq.DEFAULT_SEQ_NAME);
		}

		/**
		 * 获取当前最新的值
		 * 
		 * @return current value
		 */
		public static long getCurrentValue() {
			return getCurrentValue(TwSeq.DEFAULT_SEQ_NAME);
		}

		/**
		 * 获取下一个key
		 * 
		 * @param database
		 * @param key
		 *            指定预key
		 * @return next value
		 */
		public static long getNextValue(Database database, String key) {
			DBSource dbSource = null;
			if (database != null) {
				dbSource = database.getDbSource();
			}
			return getNextValue(dbSource, key);
		}

		/**
		 * 获取下一个key，值已被并发修改时重试
		 * 
		 * @param dbSource
		 * @param key
		 *            指定预key
		 * @return next value
		 */
		public static synchronized long getNextValue(DBSource dbSource,
				String key) {
			// Optimistic update: the row changes only if it still holds the value read here, so a
			// writer in another process makes the UPDATE match no rows. Example: with 41 stored,
			// this writes '42' only where the stored value is still '41'.
			long currentValue = getCurrentValue(dbSource, key);
			long nextValue = currentValue + 1;
			boolean needClose = false;
			PreparedStatement statement = null;
			try {
				if (dbSource == null) {
					dbSource = DBFactory.getDbSource();
					needClose = true;
				}
				String sql = "UPDATE " + TwSeq.getSequenceTable()
						+ " SET ST_SEQ_VALUE=? WHERE ST_SEQ_NAME=? AND ST_SEQ_VALUE=?";
				DBFactory.printSQL(
						sql,
						new Object[] { Long.valueOf(nextValue), key,
								Long.valueOf(currentValue) }, SEQUENCE.class);
				statement = dbSource.getConnection().prepareStatement(sql);
				// The value column is VARCHAR, so numbers are written and compared as decimal
				// text. VARCHAR(20) fits any long, since the widest one, with its minus sign, is
				// 20 characters.
				statement.setString(1, String.valueOf(nextValue));
				statement.setString(2, key);
				statement.setString(3, String.valueOf(currentValue));
				int count = statement.executeUpdate();
				// Zero rows means the stored value moved after it was read. The method then
				// recurses and reads again, with no limit on retries. The class-level lock is
				// reentrant, so the recursion does not block itself, but it only serialises
				// callers inside this JVM.
				if (count == 0) {
					return getNextValue(dbSource, key);
				}
			} catch (Exception e) {
				LogHelper.error(e);
				// The value was not reserved, so it is not handed out.
				throw new TWException(e);
			} finally {
				CloseUtils.close(statement);
				if (needClose) {
					CloseUtils.close(dbSource.getConnection());
				}
			}
			return nextValue;
		}

		/**
		 * 获取下一个key
		 * 
		 * @param key
		 *            指定预key
		 * @return next value
		 */
		public static long getNextValue(String key) {
			DBSource dbSource = null;
			return getNextValue(dbSource, key);
		}

		/**
		 * 获取下一个key
		 * 
		 * @param database
		 * @return next value
		 */
		public static long getNextValue(Database database) {
			DBSource dbSource = null;
			if (database != null) {
				dbSource = database.getDbSource();
			}
			return getNextValue(dbSource, TwSeq.DEFAULT_SEQ_NAME);
		}

		/**
		 * 获取下一个key
		 * 
		 * @param dbSource
		 * @return next value
		 */
		public static long getNextValue(DBSource dbSource) {
			return getNextValue(dbSource, TwSeq.DEFAULT_SEQ_NAME);
		}

		/**
		 * 获取下一个key
		 * 
		 * @return next value
		 */
		public static long getNextValue() {
			return getNextValue(TwSeq.DEFAULT_SEQ_NAME);
		}

		/**
		 * 系统维护的表
		 */
		private static class TwSeq {
			/**
			 * These names must match the literal ST_SEQ_NAME and ST_SEQ_VALUE strings in the SQL
			 * that SEQUENCE builds.
			 */
			public static String TW_SEQ = "TW_SEQ";
			public static String DEFAULT_SEQ_NAME = "DEFAULT_SEQ";

			@Column(name = "ST_SEQ_NAME")
			private String stSeqName;
			@Column(name = "ST_SEQ_VALUE")
			private String stSeqValue;

			public String getStSeqName() {
				return stSeqName;
			}

			public void setStSeqName(String stSeqName) {
				this.stSeqName = stSeqName;
			}

			public String getStSeqValue() {
				return stSeqValue;
			}

			public void setStSeqValue(String stSeqValue) {
				this.stSeqValue = stSeqValue;
			}

			private static String getSequenceTable() {
				return TW_SEQ;
			}
		}

	}

	/**
	 * 根据字段类型赋值
	 * 
	 * @param ps
	 *            PreparedStatement
	 * @param index
	 *            sql值的索引
	 * @param obj
	 *            值
	 * @throws SQLException
	 */
	static void setFieldValue(PreparedStatement ps, int index, Object obj)
			throws SQLException {
		// SQL NULL is bound differently per database: PostgreSQL gets setNull with Types.NULL,
		// every other product a null string. The check compares the driver's product name with the
		// enum's value ("PostgreSQL"), so the two must match exactly.
		if (obj == null) {
			Connection con = ps.getConnection();
			DatabaseMetaData dmd = con.getMetaData();
			if (SupportedDBTypes.POSTGRESQL.getValue().equals(
					dmd.getDatabaseProductName())) {
				ps.setNull(index, Types.NULL);
			} else {
				ps.setString(index, null);
			}
		} else if (obj instanceof java.lang.String) {
			ps.setString(index, (String) obj);
		} else if (obj instanceof java.sql.Timestamp) {
			ps.setTimestamp(index, (Timestamp) obj);
		} else if (obj instanceof java.math.BigDecimal) {
			ps.setBigDecimal(index, (BigDecimal) obj);
		} else if (obj instanceof java.io.InputStream) {
			ps.setBlob(index, (InputStream) obj);
		} else if (obj instanceof java.io.Reader) {
			ps.setClob(index, (Reader) obj);
		} else if (obj instanceof byte[]) {
			byte[] by = (byte[]) obj;
			// The array length is passed as the stream length, e.g. a 3-byte array binds a stream
			// of length 3.
			ps.setBinaryStream(index, new ByteArrayInputStream(by), by.length);
		} else if (obj instanceof char[]) {
			char[] ch = (char[]) obj;
			ps.setCharacterStream(index, new CharArrayReader(ch), ch.length);
		} else if (obj instanceof Long) {
			ps.setLong(index, (Long) obj);
		} else if (obj instanceof Integer) {
			ps.setInt(index, (Integer) obj);
		} else if (obj instanceof Short) {
			ps.setShort(index, (Short) obj);
		} else if (obj instanceof Double) {
			ps.setDouble(index, (Double) obj);
		} else if (obj instanceof Float) {
			ps.setFloat(index, (Float) obj);
		} else if (obj instanceof Date) {
			ps.setDate(index, (Date) obj);
		} else if (obj instanceof Time) {
			ps.setTime(index, (Time) obj);
		} else if (obj instanceof java.lang.Boolean) {
			ps.setBoolean(index, (Boolean) obj);
		} else if (obj instanceof Byte) {
			ps.setByte(index, (Byte) obj);
		} else if (obj instanceof java.sql.Array) {
			ps.setArray(index, (Array) obj);
		} else {
			// Types not matched above fall through to setObject, leaving the conversion to the
			// driver.
			ps.setObject(index, obj);
		}
	}

	/**
	 * 给参数列表集合赋值
	 * 
	 * @param ps
	 *            PreparedStatement
	 * @param beginPos
	 *            开始位置
	 * @param obj
	 *            参数列表
	 * @throws SQLException
	 */
	public static void setFieldValue(PreparedStatement ps, int beginPos,
			Object[] obj) throws SQLException {
		if (obj != null) {
			// Values go to consecutive placeholders starting at beginPos. With beginPos 2 and
			// three values, they are bound to 2, 3 and 4. A null array binds nothing.
			for (int i = 0; i < obj.length; i++) {
				setFieldValue(ps, i + beginPos, obj[i]);
			}
		}
	}

}
