/*
 * Join subclass that only supplies LEFT JOIN as its expression() keyword.
 */
package tw.ixvito.sqlbuilder.select;

class LeftJoin extends Join {

    public LeftJoin(final Context context, final String condition) {
        super(context, condition);
    }

    @Override
    protected String expression() {
        return "LEFT JOIN";
    }

}
