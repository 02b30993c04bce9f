/*
 * Lists the database products that are handled, each with its display name. newInstance converts a
 * display name back to its constant.
 */
package tw.ixvito.db.enumerate;

public enum SupportedDBTypes {
	ORACLE("Oracle"),
	SQLSERVER("Microsoft SQL Server"),
	DB2("DB2"),
    MYSQL("MySQL"),
    POSTGRESQL("PostgreSQL"),
    //人大金仓数据库
    KINGBASE("KingbaseES");
	
	private String dbType;
	
	private SupportedDBTypes(String dbType){
		this.dbType=dbType;
	}
	
	/**
	 * Matching is exact and case-sensitive, so "mysql" or null returns null rather than MYSQL.
	 */
	public static SupportedDBTypes newInstance(String dbType){
		if("Oracle".equals(dbType)){
			return ORACLE;
		}else if("Microsoft SQL Server".equals(dbType)){
			return SQLSERVER;
		}else if("DB2".equals(dbType)){
			return DB2;
        } else if ("MySQL".equals(dbType)) {
            return MYSQL;
        } else if("PostgreSQL".equals(dbType)) {
            return POSTGRESQL;
        } else if("KingbaseES".equals(dbType)) {
            return KINGBASE;
		}
		return null;
	}
	
	public String getValue(){
		return dbType;
	}
	
	/**
	 * Compares display names. Because this is an overload, collections that call Object.equals do
	 * not use it.
	 */
	public boolean equals(String dbType){
		return this.dbType.equals(dbType);
	}
	
	public boolean equals(SupportedDBTypes supportedDBTypes){
		return dbType.equals(supportedDBTypes.getValue());
	}
	
}
