/*
 * Ties the Oracle type to a data source. A schema from the source that is null, empty or
 * whitespace is reported as "PUBLIC".
 */
package tw.ixvito.db.core;

import org.apache.commons.lang.StringUtils;

import tw.ixvito.db.enumerate.SupportedDBTypes;
import tw.ixvito.db.source.DBSource;

public class OracleDatabase extends AbstractJdbcDatabase {
	private static final SupportedDBTypes DB_TYPE=SupportedDBTypes.ORACLE;
	
	public OracleDatabase(DBSource source){
		setDbSource(source);
	}

	public SupportedDBTypes getDbType(){
		return DB_TYPE;
	}
	
	public String getSchema(){
		String schema=getDbSource().getSchema();
		if(StringUtils.isBlank(schema)){
			schema="PUBLIC";
		}
		return schema;
	}
}
