/*
 * Stand-in for a DB2 server, which can't be had here: an in-memory H2 database in
 * MODE=DB2 whose getDbType() reports DB2.
 */
package standin;

import tw.ixvito.db.enumerate.SupportedDBTypes;

public class Db2StandIn extends H2StandIn {
	public Db2StandIn() {
		super("DB2", SupportedDBTypes.DB2);
	}
}
