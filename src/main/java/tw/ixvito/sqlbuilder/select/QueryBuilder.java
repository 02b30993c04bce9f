package tw.ixvito.sqlbuilder.select;

import tw.ixvito.db.source.DBSource;

/**
 * Starts a select on a source; a null source takes the default one when the query runs.
 */
public class QueryBuilder {
    private final DBSource source;

    public QueryBuilder(DBSource source) {
        this.source = source;
    }

    public Select select() {
        return new Select(new Context(source));
    }
}
