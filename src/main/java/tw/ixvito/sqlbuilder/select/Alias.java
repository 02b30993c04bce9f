package tw.ixvito.sqlbuilder.select;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Holds a table name and the alias used to refer to it in SQL.
 */
public class Alias {
	private static final AtomicLong ALIAS_NUMBER = new AtomicLong();
	private String table;
	private String tableAlias;

	
	/**
	 * View名字,ALIAS內定編號
	 * @param table
	 */
	public Alias(String table) {
		this.table = table;
		// A numbered alias, e.g. "Users" gives "_users_3_". Each alias takes the next number, so two
		// for one table never clash. A null table fails here.
		tableAlias = "_" + table.toLowerCase() + rand();
	}

	
	/**
	 * View名字,ALIAS自訂
	 * @param table
	 * @param alias
	 */
	public Alias(String table, String alias) {
		this.table = table;
		// The alias is taken as given, and null is accepted.
		tableAlias = alias;
	}

	
	/**
	 * View名字,ALIAS固定或編號
	 * @param table
	 * @param fixedAlias 是否要使用固定的ALIAS
	 */
	public Alias(String table, boolean fixedAlias) {
		this.table = table;
        if (fixedAlias) {
        	// A fixed alias, e.g. "Users" gives "_users_". It is the same every time, so two of
        	// these for one table clash in a single query.
        	tableAlias = "_" + table.toLowerCase() + "_";
        } else {
        	tableAlias = "_" + table.toLowerCase() + rand();
        }
    }


	/**
	 * 回傳 TABLE 名 + ALIAS
	 * @return
	 */
	public String getLinkTable() {
		// Concatenation prints a null table as "null" instead of failing.
		return table + " " + tableAlias;
	}


	/**
	 * 回傳 TABLE 名 + AS + ALIAS
	 * @return
	 */
	public String getAsLinkTable() {
		return table + " AS " + tableAlias;
	}


	/**
	 * 回傳ALIAS.COLUMNNAME
	 * @param columnName
	 * @return
	 */
	public String toColumn(String columnName) {
		return tableAlias + "." + columnName;
	}


	/**
	 * 回傳ALIAS.COLUMNNAME COLUMNALIAS
	 * @param columnName
	 * @param alias
	 * @return
	 */
	public String tonAsOmitColumn(String columnName, String alias) {
		// Same as toAsColumn, but without the AS keyword.
		return tableAlias + "." + columnName + " " + alias;
	}


	/**
	 * 回傳ALIAS.COLUMNNAME AS COLUMNALIAS
	 * @param columnName
	 * @param alias
	 * @return
	 */
	public String toAsColumn(String columnName, String alias) {
		return tableAlias + "." + columnName + " AS " + alias;
	}


	/**
	 * 回傳TABLEALIAS
	 */
	@Override
	public String toString() {
		return tableAlias;
	}

	/**
	 * 取出編號
	 * @return
	 */
	private String rand() {
		// The next number of this JVM, e.g. "_5_".
		return "_" + ALIAS_NUMBER.incrementAndGet() + "_";
	}
}
