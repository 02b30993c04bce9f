package tw.ixvito.db.structure;

import tw.ixvito.db.core.Database;

/**
 * Metadata view over one Database.
 */
public class JdbcDatabaseMetaData {
	private final Database database;

	public JdbcDatabaseMetaData(Database database) {
		this.database = database;
	}
}
