package tw.dorvoza.util;

import org.apache.commons.lang3.StringUtils;

/**
 * Reflection helpers.
 */
public class Reflections {

	/**
	 * Calls the public getter of the property, e.g. "name" calls getName().
	 */
	public static Object invokeGetter(Object obj, String property) {
		try {
			return obj.getClass().getMethod("get" + StringUtils.capitalize(property)).invoke(obj);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}
}
