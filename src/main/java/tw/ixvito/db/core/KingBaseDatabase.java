/*
 * Ties the KingbaseES type to a data source. A blank schema from the source, whether null, empty
 * or whitespace, is reported as "PUBLIC", the same default the DB2 and Oracle classes use.
 */
package tw.ixvito.db.core;

import org.apache.commons.lang.StringUtils;

import tw.ixvito.db.enumerate.SupportedDBTypes;
import tw.ixvito.db.source.DBSource;

public class KingBaseDatabase extends AbstractJdbcDatabase {

    private static final SupportedDBTypes DB_TYPE = SupportedDBTypes.KINGBASE;

    public KingBaseDatabase(DBSource source) {
        setDbSource(source);
    }

    public SupportedDBTypes getDbType() {
        return DB_TYPE;
    }

    public String getSchema() {
        String schema = getDbSource().getSchema();
        if (StringUtils.isBlank(schema)) {
            schema = "PUBLIC";
        }
        return schema;
    }
}
