/*
 * Chooses a Limiter by the source's database type. Oracle and KingBase, MySQL and PostgreSQL, and
 * SQL Server each get a dedicated limiter; any other type gets DefaultLimiter.
 */
package tw.ixvito.sqlbuilder.select;

import tw.ixvito.db.enumerate.SupportedDBTypes;
import tw.ixvito.db.source.DBSource;

class LimiterFactory {

    /**
     * A null source fails at getDbType; Limit sets a default source before calling this.
     */
    Limiter create(DBSource source) {

        if (SupportedDBTypes.ORACLE.equals(source.getDbType()) || SupportedDBTypes.KINGBASE.equals(source.getDbType()))
            return new OracleLimiter();

        if (SupportedDBTypes.MYSQL.equals(source.getDbType()) || SupportedDBTypes.POSTGRESQL.equals(source.getDbType()))
            return new MyPHSQLDBLimiter();

        if (SupportedDBTypes.SQLSERVER.equals(source.getDbType()))
            return new MSSQLDBLimiter();

        return new DefaultLimiter();

    }
}
