/*
 * Contract for a dialect-specific database handle. It exposes the type, data source, schema and
 * metadata, plus SQL concatenation, foreign-key check control, INSERT script generation and
 * closing the source.
 */
package tw.ixvito.db.core;

import java.util.List;

import tw.ixvito.db.enumerate.SupportedDBTypes;
import tw.ixvito.db.source.DBSource;
import tw.ixvito.db.structure.JdbcDatabaseMetaData;

public interface Database{
	
	public SupportedDBTypes getDbType();
	
	public DBSource getDbSource();

	public String getSchema();
	
	public void setDbSource(DBSource source);
	
	public JdbcDatabaseMetaData getMetaData();
	
	public void close();
	
	public String getConcatSql(String ...values);
	
	public boolean supportsForeignKeyDisable();
	
	public boolean disableForeignKeyChecks();
	
	public void enableForeignKeyChecks();

    public String genInsertSql(List<?> objList);
}
