package tw.ixvito.db.core;

import org.apache.commons.lang.StringUtils;

import tw.ixvito.db.enumerate.SupportedDBTypes;
import tw.ixvito.db.source.DBSource;

public class MySQLDatabase extends AbstractJdbcDatabase {

    private static final SupportedDBTypes DB_TYPE = SupportedDBTypes.MYSQL;

    public MySQLDatabase(DBSource source) {
        setDbSource(source);
    }

    @Override
    public SupportedDBTypes getDbType() {
        return DB_TYPE;
    }

    @Override
    public String getSchema() {
        // Unlike the other dialects, a blank schema becomes "" rather than PUBLIC.
        String schema = getDbSource().getSchema();
        if (StringUtils.isBlank(schema)) {
            schema = "";
        }
        return schema;
    }

    @Override
    public String getConcatSql(String... values) {
        StringBuffer returnString = new StringBuffer();
        returnString.append("CONCAT_WS(");
        for (String value : values) {
            returnString.append(value).append(", ");
        }
        return returnString.toString().replaceFirst(", $", ")");
    }

    @Override
    public boolean supportsForeignKeyDisable() {
        return true;
    }

    @Override
    public boolean disableForeignKeyChecks() {
        return false;
    }

    @Override
    public void enableForeignKeyChecks() {
    }
}
