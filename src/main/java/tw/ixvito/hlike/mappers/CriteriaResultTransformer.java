/*
 * Converts one CriteriaResult into a result value of type T.
 */
package tw.ixvito.hlike.mappers;

import tw.ixvito.hlike.CriteriaResult;

public interface CriteriaResultTransformer<T> {
	public T transform(CriteriaResult result);
}
