/*
 * Opens each connection through DriverManager with the stored URL, user and password after loading
 * the driver class by name; DBSource decides when a new one is needed.
 */
package tw.ixvito.db.source;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import tw.ixvito.exception.TWException;

/**
 * jdbc类型数据库连接源
 */
public class JdbcSource extends DBSource {
	private final String driver;
	private final String url;
	private final String user;
	private final String pwd;

	public JdbcSource(String driver, String url, String user, String pwd) {
		this.driver = driver;
		this.url = url;
		this.user = user;
		this.pwd = pwd;
	}

	@Override
	protected Connection openConnection() throws SQLException {
		try {
			// Loading the class lets a driver register itself with DriverManager; a missing class
			// becomes a TWException.
			Class.forName(driver);
		} catch (ClassNotFoundException e) {
			throw new TWException(e);
		}
		return DriverManager.getConnection(url, user, pwd);
	}
}
