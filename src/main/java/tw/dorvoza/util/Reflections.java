package tw.dorvoza.util;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * Reflection helpers.
 */
public class Reflections {

	/**
	 * Calls the public getter of the property, e.g. "name" calls getName() and "active" a boolean
	 * isActive().
	 */
	public static Object invokeGetter(Object obj, String property) {
		try {
			return PropertyUtils.getProperty(obj, property);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}
}
