/*
 * Paging contract: init first, then total and limit on the same Context.
 */
package tw.ixvito.sqlbuilder.select;

interface Limiter {
    void init(Context context);

    Context limit(int start, int size);

    int total();

}
