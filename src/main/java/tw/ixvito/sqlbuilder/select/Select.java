package tw.ixvito.sqlbuilder.select;

/**
 * SELECT builder. Creating it appends the keyword at once, and each column() call appends its
 * text as given, in call order.
 */
public class Select implements NonTerminalExpression {
    private final Context context;

    public Select(final Context context) {
        this.context = context;
        context.append("SELECT");
    }

    public Select column(String column) {
        context.append(column);
        return this;
    }

    public From from() {
        return new From(context);
    }
}
