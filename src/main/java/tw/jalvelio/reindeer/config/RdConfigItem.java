/*
 * Reads named settings through RdConfig.get and supplies a fallback for some keys when the lookup
 * returns null. Database keys are built as prefix + separator + postfix, where the prefix is the
 * caller's suffix argument or DB_MAIN_SUFFIX when it is null, and the separator comes from
 * getMiddleFix. For example, with suffix "report" and no separator configured, getJdbcDriver looks
 * up "report.jdbc.driver". Every getter does its own lookup, so they can be called in any order.
 */
package tw.jalvelio.reindeer.config;

public class RdConfigItem {
	public static final String XSS_SECURITY_PATH = "tw.reindeer.xss.security.path";
	public static final String REINDEER_ENCODE = "reindeer.config.encode";
	/**
	 * Used as the key prefix, not a suffix, whenever a getter receives a null suffix.
	 */
	public static final String DB_MAIN_SUFFIX = "reindeer.service";
	/**
	 * Key of the separator placed between prefix and postfix in every database key.
	 */
	public static final String MIDDLEFIX = "tw.reindeer.middlefix";
	public static final String DB_MODE_POSTFIX = "connection.mode";
	public static final String DB_DRIVER_POSTFIX = "jdbc.driver";
	public static final String DB_CONN_POSTFIX = "connection.string";
	public static final String DB_USER_POSTFIX = "connection.user";
	public static final String DB_PWD_POSTFIX = "connection.password";
	public static final String DB_SCHEMA_POSTFIX = "database.schema";
	public static final String JNDI_CONTEXT_POSTFIX = "context.factory";
	public static final String JNDI_PROVIDER_POSTFIX = "provider.url";
	public static final String JNDI_POOL_POSTFIX = "pool.jndi";
	public static final String DB_CLASS_POSTFIX = "class.dbsource";

	public static final String SQL_PRINT_SWITCH = "tw.reindeer.sql.print.switch";
	public static final String SQL_PRINT_FORMAT = "tw.reindeer.sql.print.formatter";

	public static String getReindeerEncode() {
		String encode = RdConfig.get(REINDEER_ENCODE);
		if (encode == null) {
			// Applied only when the key is absent, not when it is set to an empty value.
			encode = "GBK";
		}
		return encode;
	}

	public static String getXssSecurityFile() {
		String xssSecurityPath = RdConfig.get(XSS_SECURITY_PATH);
		if (xssSecurityPath == null) {
			xssSecurityPath = "/tw/desc/reindeer/xss_security_config.xml";
		}
		return xssSecurityPath;
	}

	/**
	 * <pre>
	 * 取得資料庫來源設定值
	 * </pre>
	 */
	public static String getDatabaseConnectionClassSource(String suffix) {
		// Only null selects the default prefix, so the same postfixes can serve several named data
		// sources.
		String prefix = suffix == null ? DB_MAIN_SUFFIX : suffix;
		// With a null suffix and the default separator this becomes
		// "reindeer.service.class.dbsource".
		String name = prefix + getMiddleFix() + DB_CLASS_POSTFIX;
		// An absent key gives null here, while the user and password getters substitute an empty
		// string.
		return RdConfig.get(name);
	}

	/**
	 * <pre>
	 * 取得資料庫操作模式
	 * </pre>
	 */
	public static String getConnectionMode(String suffix) {
		String prefix = suffix == null ? DB_MAIN_SUFFIX : suffix;
		String name = prefix + getMiddleFix() + DB_MODE_POSTFIX;
		return RdConfig.get(name);
	}

	/**
	 * <pre>
	 * 取得jdbc連結driver
	 * </pre>
	 */
	public static String getJdbcDriver(String suffix) {
		String prefix = suffix == null ? DB_MAIN_SUFFIX : suffix;
		String name = prefix + getMiddleFix() + DB_DRIVER_POSTFIX;
		return RdConfig.get(name);
	}

	/**
	 * <pre>
	 * 取得jdbc連結字串
	 * </pre>
	 */
	public static String getConnectionString(String suffix) {
		String prefix = suffix == null ? DB_MAIN_SUFFIX : suffix;
		String name = prefix + getMiddleFix() + DB_CONN_POSTFIX;
		return RdConfig.get(name);
	}

	/**
	 * <pre>
	 * 取得使用者ID
	 * </pre>
	 */
	public static String getConnectionUser(String suffix) {
		String prefix = suffix == null ? DB_MAIN_SUFFIX : suffix;
		String name = prefix + getMiddleFix() + DB_USER_POSTFIX;
		String connectionUser = RdConfig.get(name);
		if (connectionUser == null) {
			// Replaces null with an empty string so callers can pass the result on without a null
			// check.
			connectionUser = "";
		}
		return connectionUser;
	}

	/**
	 * <pre>
	 * 取得使用者密碼
	 * </pre>
	 */
	public static String getConnectionPassword(String suffix) {
		String prefix = suffix == null ? DB_MAIN_SUFFIX : suffix;
		String name = prefix + getMiddleFix() + DB_PWD_POSTFIX;
		String connectionPassword = RdConfig.get(name);
		if (connectionPassword == null) {
			// Same null-to-empty rule as the user getter.
			connectionPassword = "";
		}
		return connectionPassword;
	}

	/**
	 * <pre>
	 * 取得jndi name
	 * </pre>
	 */
	public static String getDatabasePoolJndi(String suffix) {
		String prefix = suffix == null ? DB_MAIN_SUFFIX : suffix;
		String name = prefix + getMiddleFix() + JNDI_POOL_POSTFIX;
		return RdConfig.get(name);
	}

	public static String getDatabaseSchema(String suffix) {
		// Has no fallback, so a missing schema reaches the caller as null.
		String prefix = suffix == null ? DB_MAIN_SUFFIX : suffix;
		String name = prefix + getMiddleFix() + DB_SCHEMA_POSTFIX;
		return RdConfig.get(name);
	}

	public static String getMiddleFix() {
		String value = RdConfig.get(MIDDLEFIX);
		if (value == null) {
			// The "." default makes prefix and postfix join as an ordinary dotted property name.
			value = ".";
		}
		return value;
	}

	public static String getSqlPrintSwitch() {
		String sqlPrintSwitch = RdConfig.get(SQL_PRINT_SWITCH);
		if (sqlPrintSwitch == null) {
			// SQL printing is on unless configured otherwise; the raw string is returned and
			// callers interpret it.
			sqlPrintSwitch = "on";
		}
		return sqlPrintSwitch;
	}

	public static String getSqlPrintFomatter() {
		String sqlPrintFormatter = RdConfig.get(SQL_PRINT_FORMAT);
		if (sqlPrintFormatter == null) {
			// Formatting defaults to "off", the opposite of the print switch default.
			sqlPrintFormatter = "off";
		}
		return sqlPrintFormatter;
	}

}
