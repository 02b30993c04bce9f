package tw.dorvoza.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * SQL text helpers.
 */
public class SqlUtils {

	/**
	 * The SQL literal of a value: null gives null, numbers stay as they are, anything else is
	 * quoted with inner quotes doubled (a java.util.Date as yyyy-MM-dd HH:mm:ss).
	 */
	public static String toSqlString(Object obj) {
		if (obj == null) {
			return null;
		}
		if (obj instanceof Number) {
			return obj.toString();
		}
		String text = Date.class.equals(obj.getClass())
				? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) obj) : obj.toString();
		return "'" + text.replace("'", "''") + "'";
	}

	/**
	 * true when the text holds only letters, digits, '_' and '.', so it can stand in ORDER BY.
	 */
	public static boolean checkSqlSymbol(String text) {
		return text != null && text.matches("[A-Za-z0-9_.]+");
	}
}
