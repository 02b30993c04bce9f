/*
 * Maps each SQL format style name to the PrintFormatter that carries it out, so callers pick a
 * constant and call getFormatter().format(sql). Each constant keeps one formatter instance for its
 * lifetime, shared by all its callers.
 */
package tw.dorvoza.output.sql;

import tw.dorvoza.output.base.PrintFormatter;

public enum SqlFormatStyle {
    /**
     * basic
     */
    BASIC("basic", new SqlBasicFormatterImpl()),
    /**
     * ddl
     */
    DDL("ddl", SqlDDLFormatterImpl.INSTANCE),
    /**
     * none
     */
    NONE("none", NoFormatImpl.INSTANCE);

    /**
     * name
     */
    private final String name;
    private final PrintFormatter formatter;

    SqlFormatStyle(String name, PrintFormatter formatter) {
        this.name = name;
        this.formatter = formatter;
    }

    public String getName() {
        return name;
    }

    public PrintFormatter getFormatter() {
        return formatter;
    }

    private static class NoFormatImpl implements PrintFormatter {
        public static final NoFormatImpl INSTANCE = new NoFormatImpl();

        @Override
        public String format(String source) {
            return source;
        }
    }
}
