package tw.ixvito.db.source;

import java.sql.Connection;
import java.sql.SQLException;

import tw.ixvito.db.enumerate.SupportedDBTypes;
import tw.ixvito.exception.TWException;
import tw.dorvoza.util.CloseUtils;

/**
 * 数据库连接源<br>
 * Holds one connection, opened on first use and opened again after it was closed, so that every
 * getConnection() between two closes reaches the same connection.
 */
public abstract class DBSource {

	private Connection connection;

	/**
	 * Opens a new connection to the database.
	 */
	protected abstract Connection openConnection() throws SQLException;

	public Connection getConnection() {
		try {
			if (connection == null || connection.isClosed()) {
				connection = openConnection();
			}
			return connection;
		} catch (SQLException e) {
			throw new TWException(e);
		}
	}

	/**
	 * The type named by the connection's product name, matched as DBFactory.getDatabase matches
	 * it; null for a product that is not supported.
	 */
	public SupportedDBTypes getDbType() {
		try {
			String name = getConnection().getMetaData().getDatabaseProductName();
			if (name.startsWith(SupportedDBTypes.DB2.getValue())) {
				return SupportedDBTypes.DB2;
			}
			return SupportedDBTypes.newInstance(name);
		} catch (SQLException e) {
			throw new TWException(e);
		}
	}

	public String getSchema() {
		try {
			return getConnection().getSchema();
		} catch (SQLException e) {
			throw new TWException(e);
		}
	}

	public void close() {
		CloseUtils.close(connection);
	}
}
