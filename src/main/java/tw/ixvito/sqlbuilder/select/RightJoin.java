/*
 * Join whose keyword is RIGHT JOIN; both constructors leave the appending to Join.
 */
package tw.ixvito.sqlbuilder.select;

class RightJoin extends Join {

    public RightJoin(final Context context, final String condition) {
        super(context, condition);
    }

    public RightJoin(final Context context) {
        super(context);
    }

    @Override
    protected String expression() {
        return "RIGHT JOIN";
    }

}
