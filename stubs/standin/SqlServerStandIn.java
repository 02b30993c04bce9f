/*
 * Stand-in for a SQL Server server, which can't be had here: an in-memory H2 database in
 * MODE=MSSQLServer whose getDbType() reports SQLSERVER.
 */
package standin;

import tw.ixvito.db.enumerate.SupportedDBTypes;

public class SqlServerStandIn extends H2StandIn {
	public SqlServerStandIn() {
		super("MSSQLServer", SupportedDBTypes.SQLSERVER);
	}
}
