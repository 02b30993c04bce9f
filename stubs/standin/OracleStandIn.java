/*
 * Stand-in for a Oracle server, which can't be had here: an in-memory H2 database in
 * MODE=Oracle whose getDbType() reports ORACLE.
 */
package standin;

import tw.ixvito.db.enumerate.SupportedDBTypes;

public class OracleStandIn extends H2StandIn {
	public OracleStandIn() {
		super("Oracle", SupportedDBTypes.ORACLE);
	}
}
