/*
 * MySQL dialect. A blank schema becomes an empty string rather than "PUBLIC", and concatenation
 * uses the CONCAT function. Foreign-key checks can be switched off and back on through
 * SqlFactory.NSQL statements run against this database.
 */
package tw.ixvito.db.core;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.commons.lang.StringUtils;

import tw.ixvito.db.SqlFactory;

import tw.ixvito.db.enumerate.SupportedDBTypes;
import tw.ixvito.db.source.DBSource;
import tw.ixvito.sqlbuilder.select.RowMapper;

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
        String schema = getDbSource().getSchema();
        if (StringUtils.isBlank(schema)) {
            schema = "";
        }
        return schema;
    }

    @Override
    public String getConcatSql(String... values) {
        StringBuffer returnString = new StringBuffer();
        returnString.append("CONCAT(");
        for (String value : values) {
            returnString.append(value).append(", ");
        }
        // The trailing ", " becomes the closing parenthesis, so ("a","b") yields "CONCAT(a, b, "
        // and then "CONCAT(a, b)".
        return returnString.toString().replaceFirst(", $", ")");
    }

    @Override
    public boolean supportsForeignKeyDisable() {
        return true;
    }

    /**
     * Turns the checks off on this database's connection and tells whether they were on.
     */
    @Override
    public boolean disableForeignKeyChecks() {
        // The setting is read before it is changed, because reading it afterwards would always
        // give 0. Callers can use the result to turn checks back on only if they were on before.
        Integer checks = SqlFactory.NSQL.single(this, "SELECT @@FOREIGN_KEY_CHECKS", new Object[0],
                new RowMapper<Integer>() {
                    @Override
                    public Integer convert(ResultSet resultSet, int rowNum) throws SQLException {
                        return resultSet.getInt(1);
                    }
                });
        SqlFactory.NSQL.execute(this, "SET FOREIGN_KEY_CHECKS=0", new Object[0]);
        // A null result, or any value other than 1, counts as off.
        return Integer.valueOf(1).equals(checks);
    }

    @Override
    public void enableForeignKeyChecks() {
        SqlFactory.NSQL.execute(this, "SET FOREIGN_KEY_CHECKS=1", new Object[0]);
    }
}
