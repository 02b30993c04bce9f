/*
 * Join subclass that only supplies INNER JOIN as its expression() keyword.
 */
package tw.ixvito.sqlbuilder.select;

class InnerJoin extends Join {

    public InnerJoin(final Context context, final String condition) {
        super(context, condition);
    }

    @Override
    protected String expression() {
        return "INNER JOIN";
    }

}
