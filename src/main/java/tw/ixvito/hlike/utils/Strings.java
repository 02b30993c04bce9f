package tw.ixvito.hlike.utils;

public class Strings {

	/**
	 * true for null, "" and text of white space only.
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().isEmpty();
	}
}
