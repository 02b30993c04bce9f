/*
 * Maps one CriteriaResult onto a native object of type T.
 */
package tw.ixvito.hlike.mappers;

import tw.ixvito.hlike.CriteriaResult;

public interface NativeObjectMapper<T> {
	public T mapObject(CriteriaResult result);
}
