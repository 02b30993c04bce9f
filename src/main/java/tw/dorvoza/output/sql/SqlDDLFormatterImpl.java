/*
 * Hands DDL text to Hibernate's shared DDL formatter and returns its output; it keeps no state, so
 * the single INSTANCE can serve every caller.
 */
package tw.dorvoza.output.sql;

import org.hibernate.engine.jdbc.internal.DDLFormatterImpl;

import tw.dorvoza.output.base.PrintFormatter;

/**
 * Formats DDL, through Hibernate's formatter.
 */
public class SqlDDLFormatterImpl implements PrintFormatter {
	public static final SqlDDLFormatterImpl INSTANCE = new SqlDDLFormatterImpl();

	@Override
	public String format(String msg) {
		return DDLFormatterImpl.INSTANCE.format(msg);
	}
}
