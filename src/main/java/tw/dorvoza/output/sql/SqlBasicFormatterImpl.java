package tw.dorvoza.output.sql;

import org.hibernate.engine.jdbc.internal.BasicFormatterImpl;

import tw.dorvoza.output.base.PrintFormatter;

/**
 * Formats DML over several indented lines, through Hibernate's formatter.
 */
public class SqlBasicFormatterImpl implements PrintFormatter {
	private final BasicFormatterImpl formatter = new BasicFormatterImpl();

	@Override
	public String format(String msg) {
		return formatter.format(msg);
	}
}
