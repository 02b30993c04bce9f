/*
 * Builds a DBSource from configuration and wraps it in a dialect-specific Database chosen by the
 * product name the JDBC driver reports. getDbSource reads the configured connection class name
 * first and, only when none is set, falls back to a numbered connection mode for plain JDBC or
 * JNDI lookup. getDatabase opens that source once to read the metadata and then hands the same
 * source to the matching Database. printSQL logs a statement and its parameters, prefixed with a
 * caller location, under two configuration switches.
 */
package tw.ixvito.db;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tw.jalvelio.reindeer.config.RdConfigItem;
import tw.jalvelio.reindeer.log.LocationInfo;
import tw.ixvito.db.core.DB2Database;
import tw.ixvito.db.core.Database;
import tw.ixvito.db.core.KingBaseDatabase;
import tw.ixvito.db.core.MySQLDatabase;
import tw.ixvito.db.core.OracleDatabase;
import tw.ixvito.db.core.SqlServerDatabase;
import tw.ixvito.db.enumerate.SupportedDBTypes;
import tw.ixvito.db.source.DBSource;
import tw.ixvito.db.source.JdbcSource;
import tw.ixvito.db.source.JndiSource;
import tw.ixvito.exception.TWException;
import tw.dorvoza.output.sql.SqlBasicFormatterImpl;
import tw.dorvoza.util.StaticEnumUitls;

/**
 * #DBFactory<br>
 * 数据库操作入口类<br>
 * 
 * 
 */
public class DBFactory {
	/**
	 * Every printSQL call logs through this one logger at info level, even when a different class
	 * is passed in for the location.
	 */
	private final static Logger logger = LoggerFactory.getLogger(DBFactory.class);

	/**
	 * 通过数据库连接类名获取数据库连接源
	 * 
	 * @param sourceClassName
	 * @return
	 */
	public static DBSource getDbSourceByClassName(String sourceClassName) {
		try {
			// The class needs a public no-argument constructor; the three checked reflection
			// failures are each rethrown wrapped in TWException.
			return (DBSource) Class.forName(sourceClassName).newInstance();
		} catch (InstantiationException ex) {
			throw new TWException(ex);
		} catch (IllegalAccessException ex) {
			throw new TWException(ex);
		} catch (ClassNotFoundException ex) {
			throw new TWException(ex);
		}
	}

	/**
	 * 获取jdbc类型数据库连接源
	 * 
	 * @param driver
	 * @param url
	 * @param user
	 * @param pwd
	 * @return
	 */
	public static DBSource getDbSourceByJdbcSource(String driver, String url, String user, String pwd) {
		return new JdbcSource(driver, url, user, pwd);
	}

	/**
	 * 获取Jndi类型数据库连接源
	 * 
	 * @param jndiUrl
	 * @return
	 */
	public static DBSource getDbSourceByJndiSource(String jndiUrl) {
		return new JndiSource(jndiUrl);
	}

	/**
	 * 获取Jndi类型数据库连接源
	 * 
	 * @param jndiUrl
	 * @param user
	 * @param pwd
	 * @return
	 */
	public static DBSource getDbSourceByJndiSource(String jndiUrl, String user, String pwd) {
		return new JndiSource(jndiUrl, user, pwd);
	}

	/**
	 * 获取数据库连接源
	 * @return
	 */
	public static DBSource getDbSource() {
		return getDbSource(null);
	}
	
	/**
	 * 获取数据库连接源
	 * 
	 * @return
	 */
	public static DBSource getDbSource(final String suffix) {
		DBSource source = null;
		// A configured class name takes precedence over every connection-mode setting for the same
		// suffix.
		String className = RdConfigItem.getDatabaseConnectionClassSource(suffix);
		if (className != null) {
			source = getDbSourceByClassName(className);
		} else {
			// The mode must be numeric, since parseInt throws on null or other text; 1 is JDBC
			// with driver and credentials, 2 is JNDI alone, 3 is JNDI with credentials, and any
			// other number leaves the result null.
			switch (Integer.parseInt(RdConfigItem.getConnectionMode(suffix))) {
			case 1:
				String strDBDriver = RdConfigItem.getJdbcDriver(suffix);
				String strConString = RdConfigItem.getConnectionString(suffix);
				String strDBUser = RdConfigItem.getConnectionUser(suffix);
				String strDBPassword = RdConfigItem.getConnectionPassword(suffix);

				source = getDbSourceByJdbcSource(strDBDriver, strConString, strDBUser, strDBPassword);
				break;

			case 2:
				String strDBPoolJNDI = RdConfigItem.getDatabasePoolJndi(suffix);
				source = getDbSourceByJndiSource(strDBPoolJNDI);
				break;
			case 3:
				// The variables declared under case 1 stay in scope for the whole switch block, so
				// case 3 assigns them again rather than declaring new ones.
				strDBPoolJNDI = RdConfigItem.getDatabasePoolJndi(suffix);
				strDBUser = RdConfigItem.getConnectionUser(suffix);
				strDBPassword = RdConfigItem.getConnectionPassword(suffix);

				source = getDbSourceByJndiSource(strDBPoolJNDI, strDBUser, strDBPassword);
				break;
			default:
				break;
			}
		}
		return source;
	}

	/**
	 * 获取数据库
	 * @return
	 */
	public static Database getDatabase(){
		return getDatabase(null);
	}
	
	/**
	 * 获取数据库
	 * @return
	 */
	public static Database getDatabase(final String suffix){
		try {
			DBSource dbSource = getDbSource(suffix);
			// A connection is opened here only to read the product name before the dialect is
			// chosen, and closed again; the database opens the source's connection anew on use.
			DatabaseMetaData dmd = dbSource.getConnection().getMetaData();
			String name = dmd.getDatabaseProductName();
			dbSource.close();
			if (SupportedDBTypes.ORACLE.equals(name)) {
				return new OracleDatabase(dbSource);
			} else if(SupportedDBTypes.SQLSERVER.equals(name)){
				return new SqlServerDatabase(dbSource);
			} else if(SupportedDBTypes.MYSQL.equals(name)){
				return new MySQLDatabase(dbSource);
			}else if (name.startsWith(SupportedDBTypes.DB2.getValue())) {
				return new DB2Database(dbSource);
			}else if(SupportedDBTypes.KINGBASE.equals(name)){
				return new KingBaseDatabase(dbSource);
			}
			// A product name matching none of the checks above ends here.
			throw new TWException("no supperted databaseType");
		} catch (SQLException e) {
			throw new TWException(e);
		}
	}

	public static void printSQL(String strSQL, Object[] obj) {
		printSQL(strSQL, obj, DBFactory.class);
	}

	/**
	 * With the formatter switch on, the statement is pretty-printed and followed by a newline,
	 * otherwise it is kept as given plus a space. Each parameter is then appended as "[value] ",
	 * and a null array adds nothing; "SELECT 1" with {5, null} and the formatter off logs
	 * "[X.m,12] SELECT 1 [5] [null] ".
	 */
	public static void printSQL(String strSQL, Object[] obj, Class<?> clazz) {
		// Printing is skipped only for "off"; any other value, null included, logs the statement.
		if (StaticEnumUitls.OnOrOff.OFF.getValue().equals(RdConfigItem.getSqlPrintSwitch())) {
			return;
		}

		// The class, method and line in the prefix come from LocationInfo, given a fresh stack
		// trace and the class name passed in.
		LocationInfo info = new LocationInfo(new Throwable(), clazz.getName());
		String extra = "[" + info.getClassName() + "." + info.getMethodName() + "," + info.getLineNumber() + "] ";

		StringBuffer sb = new StringBuffer(extra);
		if (StaticEnumUitls.OnOrOff.ON.getValue().equals(RdConfigItem.getSqlPrintFomatter())) {
			SqlBasicFormatterImpl format = new SqlBasicFormatterImpl();
			sb.append(format.format(strSQL));
			sb.append("\n");
		} else {
			sb.append(strSQL);
			sb.append(" ");
		}

		if (obj != null) {
			for (int i = 0; i < obj.length; i++) {
				sb.append("[" + obj[i] + "] ");
			}
		}
		logger.info(new String(sb));  
	}

}
