/*
 * Stand-in, not a server: an in-memory H2 database in the compatibility mode of a server that
 * can't be had here (Oracle, SQL Server, DB2), reporting that server's type to the data layer.
 * Selected like any DBSource, through the class.dbsource setting of a service prefix.
 */
package standin;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import tw.ixvito.db.enumerate.SupportedDBTypes;
import tw.ixvito.db.source.DBSource;

public abstract class H2StandIn extends DBSource {
	private final String mode;
	private final SupportedDBTypes type;

	protected H2StandIn(String mode, SupportedDBTypes type) {
		this.mode = mode;
		this.type = type;
	}

	@Override
	protected Connection openConnection() throws SQLException {
		// DB_CLOSE_DELAY=-1 keeps the database for the whole JVM, across closed connections.
		return DriverManager.getConnection("jdbc:h2:mem:" + mode + ";MODE=" + mode + ";DB_CLOSE_DELAY=-1");
	}

	@Override
	public SupportedDBTypes getDbType() {
		return type;
	}
}
